/*
 * Drives the 3D graph screen: onCreate restores the equations, their checked flags and the slider
 * ranges from AppSettings, builds the GL surface and wires the sliders, drawers and three action
 * buttons. updateEquations parses each equation text into expression trees, and refreshAxes then
 * starts a CancellableThread that snapshots trees and ranges, meshes each shown equation off the
 * UI thread and queues the buffers onto the GL thread. A slider change updates the ranges, redraws
 * the scales bitmap and, unless it is only drawing, remeshes. Settings drawer callbacks change
 * AppSettings or ThemeColors and redraw; onPause cancels meshing and writes ranges, flags,
 * equations and colours back.
 */
package zaltara.scientificcalculatorprofadfree;

import expr.IntegerValue;
import expr.Value;
import expr2.NumberExpr;
import expr2.Product;
import expr2.SumExpression;
import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;

import BridaLio.Display;

import GraphPackage.Graph3DSlider;

import RennoRa.Equations;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.drawerlayout.widget.DrawerLayout;

import app.formula.ChartItem;
import app.theme.AppSettings;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import app.theme.TreeBuilder;

import contour.GlRenderer;
import contour.GlSurface;
import contour.SurfaceMesher;

import androidx.activity.result.contract.ActivityResultContracts;


import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import stats.DistributionMath;
import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

/**
 * The 3D graph of up to five equations A to E in x, y and z: each is drawn as the surface where
 * its left side equals its right side, inside the box the three range sliders set. An empty left
 * side stands for z; one typed as spherical is read in r, θ and φ, one typed as cylindrical in r, θ
 * and z, and a parametric one is drawn as its curve. Dragging the graph turns it;
 * the sliders move and zoom each range.
 */
public class Graph3DActivity extends GraphActivityBase
        implements SettingsItemView.SettingsListener, Equations.EquationsListener,
        Graph3DSlider.OnRangeChangeListener, GlRenderer.RenderListener
{
    public Settings settingsMenu;
    public AppSettings appSettings;
    LanguageHelper localizer;
    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    ViewGroup equationsDrawer;
    SimpleTextView appTitleView;

    public Equations graphPanel;
    public LinearLayout graphBackground;
    GlSurface surfaceView;
    public Graph3DSlider xSlider;
    public Graph3DSlider ySlider;
    public Graph3DSlider zSlider;
    public FloatingActionButton actionButtonA;
    public FloatingActionButton actionButtonB;
    public FloatingActionButton actionButtonC;
    /**
     * Indexed by actionButtonType3D: 0 actionButtonA, 1 actionButtonB, 2 actionButtonC, which
     * cycles the angle mode.
     */
    FloatingActionButton[] fabs;
    // the long press opens the two other action buttons above the shown one
    boolean fabMenuOpen = false;
    public Display textDialog;
    public TextView toastText;

    ActivityResultLauncher<Intent> resultLauncher;
    /**
     * The latest mesh thread; refreshAxes flags it stopped before replacing it, so only the newest
     * result reaches the renderer.
     */
    CancellableThread meshThread;
    /**
     * For a non-parametric equation, the tree of left side minus right side, whose zero set is
     * drawn; for a parametric one, its x expression.
     */
    TreeBuilder[] trees = new TreeBuilder[5];
    // a parametric equation's y and z (null for the other types) and its range of t
    TreeBuilder[] treesY = new TreeBuilder[5], treesZ = new TreeBuilder[5];
    /**
     * The parametric t range, evaluated once when the text is parsed, not on each mesh.
     */
    double[] tFrom = new double[5], tTo = new double[5];
    /**
     * Which equations are shown, per slot; restored from and saved back to the checkedA3D to
     * checkedE3D settings.
     */
    boolean[] enabled = new boolean[5];

    /**
     * Meshes the shown equations over the current box and hands the surfaces to the renderer. A
     * newer thread stops the older one through stopRequested, which SurfaceMesher reads too.
     */
    public class CancellableThread extends ViewBase
    {
        /**
         * Field initialisers run on the thread that creates this object, so the box is fixed
         * before run starts and a slider moved during meshing cannot mix old and new ranges.
         */
        final double x0 = xMin, x1 = xMax, y0 = yMin, y1 = yMax, z0 = zMin, z1 = zMax;
        // taken when the thread is made, so an edit meanwhile waits for the next thread
        final TreeBuilder[] trees = Graph3DActivity.this.trees.clone();
        /**
         * Only the arrays are copied; this is enough because parseEquation stores new trees into
         * the slots rather than altering the trees already there.
         */
        final TreeBuilder[] treesY = Graph3DActivity.this.treesY.clone(), treesZ = Graph3DActivity.this.treesZ.clone();
        final double[] tFrom = Graph3DActivity.this.tFrom.clone(), tTo = Graph3DActivity.this.tTo.clone();
        final boolean[] enabled = Graph3DActivity.this.enabled.clone();
        // each equation's graph type from the editor: 0 cartesian, 2 spherical, 3 cylindrical
        final int[] types = {appSettings.coordType3DA, appSettings.coordType3DB, appSettings.coordType3DC, appSettings.coordType3DD, appSettings.coordType3DE};

        @Override
        public void run()
        {
            // A slot that is disabled, empty or fails keeps null vertices and a length of 0 when
            // handed to the renderer.
            final FloatBuffer[] vertices = new FloatBuffer[5];
            final FloatBuffer[] normals = new FloatBuffer[5];
            final int[] lengths = new int[5];
            for (int i = 0; i < 5; i++) {
                // Cancellation is checked between equations and again after each mesh, since one
                // mesh can take long.
                if (stopRequested) return;
                if (!enabled[i] || trees[i] == null) continue;
                try {
                    // 30 cubes a side keeps a surface smooth and a change of range quick; the
                    // spherical equations row adds the points read with negative r
                    float[] mesh = treesZ[i] != null ? ribbon(trees[i], treesY[i], treesZ[i], tFrom[i], tTo[i])
                            : new SurfaceMesher().triangulate(trees[i], z0, y0, x0, x1, y1, z1, 30, types[i] == 2 && appSettings.rNegative, types[i]);
                    if (stopRequested) return;
                    vertices[i] = toBuffer(mesh);
                    lengths[i] = mesh.length;
                    // Normals are derived from the finished triangle list, so they line up with
                    // its vertices.
                    normals[i] = toBuffer(DistributionMath.computeTriangleNormals(mesh));
                } catch (Exception e) {
                    vertices[i] = null;
                }
            }
            // The renderer is only touched on the GL thread; the stop check there keeps a thread
            // cancelled after meshing from overwriting a newer thread's surfaces.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (stopRequested) return;
                    GlRenderer renderer = surfaceView.renderer;
                    renderer.setSurfaceA(vertices[0], normals[0], lengths[0]);
                    renderer.setSurfaceB(vertices[1], normals[1], lengths[1]);
                    renderer.setSurfaceC(vertices[2], normals[2], lengths[2]);
                    renderer.setSurfaceD(vertices[3], normals[3], lengths[3]);
                    renderer.setSurfaceE(vertices[4], normals[4], lengths[4]);
                    surfaceView.requestRender();
                }
            });
        }

        /**
         * The curve (x(t), y(t), z(t)) over t from first to last t, in 400 steps, as a thin cross of
         * two ribbons (one upright, one flat) in the mesh's -1..1 box; steps outside the box are
         * left out.
         */
        float[] ribbon(TreeBuilder fx, TreeBuilder fy, TreeBuilder fz, double t0, double t1)
        {
            // 400 segments, each two ribbons of six vertices of three floats: 2 × 6 × 3 = 36
            // floats a segment.
            float[] mesh = new float[400 * 36];
            int length = 0;
            float[] last = null;
            for (int k = 0; k <= 400; k++) {
                // 401 points for 400 segments; with t from 0 to 4, k = 100 gives t = 1.
                double t = t0 + (t1 - t0) * k / 400;
                // Maps each coordinate from its range onto -1..1; with x from -10 to 10, x = 5
                // gives 15 / 20 × 2 - 1 = 0.5. The curve's t goes in as the first variable.
                float[] p = {(float) ((fx.root.evaluate(t, 0, 0, false) - x0) / (x1 - x0) * 2 - 1),
                        (float) ((fy.root.evaluate(t, 0, 0, false) - y0) / (y1 - y0) * 2 - 1),
                        (float) ((fz.root.evaluate(t, 0, 0, false) - z0) / (z1 - z0) * 2 - 1)};
                // Written as a negated test so that NaN coordinates fail it too; a dropped point
                // breaks the curve on both sides.
                if (!(Math.abs(p[0]) <= 1 && Math.abs(p[1]) <= 1 && Math.abs(p[2]) <= 1)) p = null;
                // Offsetting in x gives the upright ribbon and in z the flat one, each 0.02 wide;
                // y is never offset.
                for (int axis = 0; last != null && p != null && axis < 3; axis += 2) {
                    float[] a = last.clone(), b = p.clone(), c = p.clone(), d = last.clone();
                    a[axis] -= 0.01f;
                    b[axis] -= 0.01f;
                    c[axis] += 0.01f;
                    d[axis] += 0.01f;
                    // The quad a, b, c, d becomes the two triangles a-b-c and a-c-d.
                    for (float[] corner : new float[][]{a, b, c, a, c, d}) {
                        System.arraycopy(corner, 0, mesh, length, 3);
                        length += 3;
                    }
                }
                last = p;
            }
            // Trimmed to the floats written, since steps outside the box write nothing.
            return Arrays.copyOf(mesh, length);
        }
    }

    static FloatBuffer toBuffer(float[] values)
    {
        // Direct and in native byte order, four bytes per float, as GL reads vertex arrays; the
        // position is reset to 0 after the put so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(values)).position(0);
        return buffer;
    }

    /**
     * Reads the five equation texts: a relation character, the left side, the separator U+231F,
     * the right side and an end character; a parametric one (lead U+E962) holds x, y, z, first t
     * and last t between its separators.
     */
    public void updateEquations()
    {
        // Only as many slots as the panel holds, never more than five, are parsed; then all are
        // remeshed once.
        for (int i = 0; i < 5 && i < graphPanel.elementCount; i++)
            parseEquation(graphPanel.texts[i], i);
        refreshAxes();
    }

    void parseEquation(String text, int index)
    {
        // A null treesZ is what run takes as non-parametric, so clearing it here lets an equation
        // change type; trees stays null on any early return, leaving the slot undrawn.
        trees[index] = null;
        treesZ[index] = null;
        try {
            int depth = 0;
            int[] separators = {-1, -1, -1, -1};
            int count = 0;
            // The lead and end characters are skipped, and only separators outside every brace
            // count, so one inside a nested expression is not taken as a split; at most four are
            // kept.
            for (int k = 1; k < text.length() - 1; k++) {
                char c = text.charAt(k);
                if (ExpressionChars.isOpenBrace(c)) depth++;
                else if (ExpressionChars.isCloseBrace(c)) depth--;
                else if (c == '\u231f' && depth == 0 && count < 4) separators[count++] = k;
            }
            int separator = separators[0];
            // No top-level separator, or an empty right side below, leaves the equation undrawn.
            if (separator < 0) return;
            String left = text.substring(1, separator);
            String right = text.substring(separator + 1, text.length() - 1);
            if (right.length() == 0) return;
            if (text.charAt(0) == '\ue962') {
                // the parametric form, read as the 2D graph reads its own
                treesY[index] = ExpressionParser.parse(text.substring(separator + 1, separators[1]));
                treesZ[index] = ExpressionParser.parse(text.substring(separators[1] + 1, separators[2]));
                // The t bounds are evaluated as constants, with every variable 0.
                tFrom[index] = ExpressionParser.parse(text.substring(separators[2] + 1, separators[3])).root.evaluate(0, 0, 0, false);
                tTo[index] = ExpressionParser.parse(text.substring(separators[3] + 1, text.length() - 1)).root.evaluate(0, 0, 0, false);
                trees[index] = ExpressionParser.parse(left);
                return;
            }
            // An empty left side is replaced by this single expression character before parsing.
            if (left.length() == 0) left = "\ue8fa";
            // Builds left + (-1) × right, so the mesher draws where this is zero; x²+y² on the
            // left and 4 on the right give x²+y²-4.
            trees[index] = new TreeBuilder(new SumExpression(ExpressionParser.parse(left).root, new Product(new NumberExpr(IntegerValue.MINUS_ONE), ExpressionParser.parse(right).root)));
        } catch (Exception e) {
            trees[index] = null;
        }
    }

    @Override
    public void setupViews()
    {
        // Pushes the current ranges into the sliders; called after ranges or number formatting
        // change.
        xSlider.setRange(xMin, xMax);
        ySlider.setRange(yMin, yMax);
        zSlider.setRange(zMin, zMax);
    }

    @Override
    public void refreshAxes()
    {
        // The old thread is not joined; it keeps running until its next stop check.
        if (meshThread != null) meshThread.stopRequested = true;
        meshThread = new CancellableThread();
        meshThread.start();
    }

    /**
     * Draws the three sliders' scales into the bitmap the renderer shows under the graph.
     */
    @Override
    public void drawGraph()
    {
        // Kept at least 1 because a bitmap needs a positive height, which the slider lacks before
        // layout.
        int sliderHeight = Math.max(xSlider.getHeight(), 1);
        final Bitmap bitmap = Bitmap.createBitmap(900, sliderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        xSlider.drawAxes(canvas);
        ySlider.drawAxes(canvas);
        zSlider.drawAxes(canvas);
        // The bitmap is handed over on the GL thread; the render request itself can be made from
        // here.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                surfaceView.renderer.setAxesBitmap(bitmap);
            }
        });
        surfaceView.requestRender();
    }

    /**
     * Hands the current colours to the renderer and redraws.
     */
    public void refreshViews(View view)
    {
        // The colours object is taken now, while the queued runnable runs later on the GL thread.
        final ThemeColors colors = themeColors;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GlRenderer renderer = surfaceView.renderer;
                renderer.setGraphColorA(colors.graph3DBlueColor);
                renderer.setGraphColorB(colors.graph3DRedColor);
                renderer.setGraphColorC(colors.graph3DGreenColor);
                renderer.setGraphColorD(colors.graph3DMagentaColor);
                renderer.setGraphColorE(colors.graph3DCyanColor);
                renderer.setAxesColor(colors.axesColor2);
                renderer.backgroundColor = colors.backgroundColor4;
                renderer.applyBackgroundColor();
                renderer.setAmbientLight(appSettings.ambientLight);
            }
        });
        surfaceView.requestRender();
    }

    @Override
    public void onRangeChanged(int index, double min, double max, boolean drawOnly)
    {
        // Index 0 is x, 1 is y and any other index is z.
        if (index == 0) {
            xMin = min;
            xMax = max;
        } else if (index == 1) {
            yMin = min;
            yMax = max;
        } else {
            zMin = min;
            zMax = max;
        }
        drawGraph();
        // While a slider is only drawing, the scales follow it; the surfaces are remeshed only
        // when drawOnly is false.
        if (!drawOnly) refreshAxes();
    }

    void resetAxes()
    {
        // The default ranges, not the ones saved in onPause.
        xMin = appSettings.x13DDef;
        xMax = appSettings.x23DDef;
        yMin = appSettings.y13DDef;
        yMax = appSettings.y23DDef;
        zMin = appSettings.z13DDef;
        zMax = appSettings.z23DDef;
        setupViews();
        drawGraph();
        refreshAxes();
    }

    @Override
    public void onBitmapCaptured(final Bitmap bitmap)
    {
        // The save starts from the UI thread, and its completion hops back there again before the
        // button leaves its busy state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveAsync(bitmap, getContentResolver(), imagesFolder, new ImageSaver.SaveCallback() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                actionButtonB.setProcessing(false);
                            }
                        });
                    }
                });
            }
        });
    }

    void saveGraphImage()
    {
        // Needs a save folder chosen and still present; the images folder is looked up again if it
        // is gone, and the busy state set here is cleared in onBitmapCaptured once saving
        // completes.
        if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists()) {
            if (imagesFolder == null || !imagesFolder.exists())
                findImagesFolder();
            KeyFeedback.playCamera();
            actionButtonB.setProcessing(true);
            surfaceView.renderer.needsRedraw = true;
            surfaceView.requestRender();
            return;
        }
        int[] loc = new int[2];
        actionButtonB.getLocationInWindow(loc);
        // Without a usable folder, asks for one, anchored at the button's centre.
        showFolderPrompt(loc[0] + actionButtonB.getWidth() * 0.5f, loc[1] + actionButtonB.getHeight() * 0.5f, true);
    }

    /**
     * The fab setting picks which action button shows: 0 reset axes, 1 save image.
     */
    void showFab()
    {
        // Hides and lowers every button and marks the menu closed before showing the one chosen.
        fabMenuOpen = false;
        for (FloatingActionButton fab : fabs) {
            fab.hide();
            fab.setTranslationY(0);
        }
        if (!appSettings.showActionButton3D) return;
        // Type 1 shows actionButtonB, 2 actionButtonC and any other value actionButtonA.
        if (appSettings.actionButtonType3D == 1) actionButtonB.show();
        else if (appSettings.actionButtonType3D == 2) actionButtonC.show();
        else actionButtonA.show();
    }

    public void toggleFabMenu()
    {
        KeyFeedback.playKeyFeedback();
        fabMenuOpen = !fabMenuOpen;
        // k counts the other buttons as they rise, so the first goes up 72 scaled units and the
        // second 144; the shown one stays put.
        for (int i = 0, k = 0; i < 3; i++) {
            final FloatingActionButton fab = fabs[i];
            final boolean other = i != appSettings.actionButtonType3D;
            if (fabMenuOpen && other) fab.show();
            // closing, all come down (a picked one too) and the others hide
            fab.animate().translationY(fabMenuOpen && other ? UnitScale.scaleUp(-72.0f) * ++k : 0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Hiding waits for the slide down to end, and the flag is read then, so
                    // reopening mid-animation keeps the buttons shown.
                    if (!fabMenuOpen && other) fab.hide();
                }
            }).start();
        }
    }

    // with the long press row's "open to select", a tap on an opened button makes it the one shown
    boolean pickFab(int type)
    {
        // False lets the click run its usual action. Otherwise closing with the new type hides the
        // old one: with actionButtonB shown, tapping actionButtonA makes type 0, keeps it shown,
        // and lowers and hides the other two.
        if (!fabMenuOpen || appSettings.longPressFabAction != 1) return false;
        appSettings.actionButtonType3D = type;
        settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(type);
        toggleFabMenu();
        return true;
    }

    @Override
    public void onEquationTapped(int index, boolean toggle)
    {
        // A toggle tap flips the equation on or off and remeshes; any other tap opens the editor,
        // whose result comes back through resultLauncher to onEquationEdited.
        KeyFeedback.playKeyFeedback();
        if (toggle) {
            enabled[index] = !enabled[index];
            graphPanel.elements[index].setTicked(enabled[index]);
            refreshAxes();
        } else {
            Intent intent = new Intent(Graph3DActivity.this, EquationEditActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("calculation", graphPanel.texts[index]);
            intent.putExtra("eqNum", index);
            resultLauncher.launch(intent);
        }
    }

    protected void onEquationEdited(int resultCode, Intent data)
    {
        // A cancelled edit or missing data changes nothing; an eqNum other than 0 to 3 goes to the
        // fifth equation.
        if (resultCode == RESULT_OK && data != null) {
            String edited = data.getStringExtra("calculation");
            int eqNum = data.getIntExtra("eqNum", 0);
            if (edited != null) {
                // the editor opens this equation again in the graph type it was typed in
                int type = data.getIntExtra("type", 0);
                if (eqNum == 0) appSettings.coordType3DA = type;
                else if (eqNum == 1) appSettings.coordType3DB = type;
                else if (eqNum == 2) appSettings.coordType3DC = type;
                else if (eqNum == 3) appSettings.coordType3DD = type;
                else appSettings.coordType3DE = type;
                graphPanel.setEquationText(edited, eqNum);
                // Only the edited equation is reparsed before all are remeshed.
                parseEquation(edited, eqNum);
                refreshAxes();
            }
        }
    }

    public void settingsPress(View v)
    {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }

    public void equationsPress(View v)
    {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(equationsDrawer);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first and only leaves the screen when both are closed.
        if (drawerLayout.isDrawerOpen(settingsDrawer))
            drawerLayout.closeDrawer(settingsDrawer);
        else if (drawerLayout.isDrawerOpen(equationsDrawer))
            drawerLayout.closeDrawer(equationsDrawer);
        else
            super.onBackPressed();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_graph3d;
    }

    @Override
    protected void resetPendingRequest()
    {
        // Reapplies the settings menu, texts, colours and system bars together.
        settingsMenu.setup(this);
        localizer.applyGraph3DSettings(this);
        localizer.setupGraph3DOptions(this);
        themeColors.loadGraph3DColors(appSettings.getPreferences(this), this);
        themeColors.applyTheme(this);
        applySystemUiFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The volume keys then set the stream key sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        // Registered in onCreate, since a result launcher must be registered before the activity
        // starts.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        onEquationEdited(result.getResultCode(), result.getData());
                    }
                });

        appSettings = AppSettings.getInstance();
        themeColors = ThemeColors.getInstance();
        localizer = LanguageHelper.getInstance();
        appSettings.currentActivity = 2;
        localizer.setLocale(this, appSettings.languageIndex);
        if (appSettings.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appTitleView = findViewById(R.id.appTitile);
        appTitleView.setTypeface(typeface);
        // Keeps the top level clear of the status and navigation bars by setting its margins to
        // their insets.
        findViewById(R.id.top_level).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                params.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });

        drawerLayout = findViewById(R.id.drawer_top_level);
        settingsDrawer = findViewById(R.id.settingsDrawer);
        equationsDrawer = findViewById(R.id.equationsDrawer);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Closing the settings drawer resets its items and scroll; closing the other
                // resets the equations panel.
                if (view.getId() == R.id.settingsDrawer)
                    settingsMenu.resetItemsAndScrollTop();
                else
                    graphPanel.resetAll();
            }
        });

        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        graphPanel = findViewById(R.id.equationsTop);
        graphPanel.initViews();
        graphPanel.setEquationsListener(this);
        graphPanel.load3DEquations(appSettings.getPreferences(this));
        // Restores which equations are shown and ticks their rows to match.
        boolean[] checked = {appSettings.checkedA3D, appSettings.checkedB3D, appSettings.checkedC3D, appSettings.checkedD3D, appSettings.checkedE3D};
        for (int i = 0; i < 5; i++) {
            enabled[i] = checked[i];
            graphPanel.elements[i].setTicked(checked[i]);
        }
        // The ranges last saved in onPause; setupViews below needs them set first.
        xMin = appSettings.x13D;
        xMax = appSettings.x23D;
        yMin = appSettings.y13D;
        yMax = appSettings.y23D;
        zMin = appSettings.z13D;
        zMax = appSettings.z23D;

        graphBackground = findViewById(R.id.graph3dview);
        surfaceView = new GlSurface(this, 3, "");
        surfaceView.renderer.setRenderListener(this);
        graphBackground.addView(surfaceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        xSlider = findViewById(R.id.xSlider);
        ySlider = findViewById(R.id.ySlider);
        zSlider = findViewById(R.id.zSlider);
        Graph3DSlider[] sliders = {xSlider, ySlider, zSlider};
        for (int i = 0; i < 3; i++) {
            sliders[i].setSliderLetter(i);
            sliders[i].setFont(typeface);
            sliders[i].setRangeListener(this);
        }
        // Runs after the sliders are found, as it sets their ranges.
        setupViews();

        textDialog = findViewById(R.id.textDialog);
        toastText = findViewById(R.id.toastText);

        actionButtonA = findViewById(R.id.fab);
        actionButtonB = findViewById(R.id.fab1);
        actionButtonC = findViewById(R.id.fab2);
        fabs = new FloatingActionButton[] {actionButtonA, actionButtonB, actionButtonC};
        actionButtonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(0)) return;
                KeyFeedback.playKeyFeedback();
                resetAxes();
            }
        });
        actionButtonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(1)) return;
                saveGraphImage();
            }
        });
        actionButtonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(2)) return;
                // the DRG selector: degrees, radians and grads in turn for the trig functions
                KeyFeedback.playKeyFeedback();
                // Cycles 0, 1, 2, then back to 0; the remesh redraws any trigonometric surface in
                // the new mode.
                Value.angleMode = (Value.angleMode + 1) % 3;
                actionButtonC.setIcon(GraphActivity.ANGLE_ICONS[Value.angleMode]);
                themeColors.applyTheme(Graph3DActivity.this);
                refreshAxes();
            }
        });
        // The icon starts matching the current angle mode.
        actionButtonC.setIcon(GraphActivity.ANGLE_ICONS[Value.angleMode]);
        for (FloatingActionButton fab : fabs)
            fab.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the shown button opens the menu; for the others false leaves the long
                    // press unconsumed.
                    if (v != fabs[appSettings.actionButtonType3D]) return false;
                    toggleFabMenu();
                    return true;
                }
            });
        showFab();

        themeColors.applyTheme2(this);
        themeColors.loadGraph3DColors(appSettings.getPreferences(this), this);
        themeColors.applyTheme(this);
        localizer.applyGraph3DSettings(this);
        localizer.setupGraph3DOptions(this);

        findViewById(R.id.top_level).getViewTreeObserver().addOnGlobalLayoutListener(new Graph3DLayoutListener(this));
        // Parses every equation and starts the first mesh.
        updateEquations();
        // the scales are drawn at the sliders' laid-out height
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                drawGraph();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops meshing, then saves ranges, shown flags, equations and colours; commit writes them
        // before pause returns.
        if (meshThread != null) meshThread.stopRequested = true;
        surfaceView.onPause();
        appSettings.x13D = xMin;
        appSettings.x23D = xMax;
        appSettings.y13D = yMin;
        appSettings.y23D = yMax;
        appSettings.z13D = zMin;
        appSettings.z23D = zMax;
        appSettings.checkedA3D = enabled[0];
        appSettings.checkedB3D = enabled[1];
        appSettings.checkedC3D = enabled[2];
        appSettings.checkedD3D = enabled[3];
        appSettings.checkedE3D = enabled[4];
        appSettings.save(this);
        SharedPreferences.Editor editor = appSettings.getEditor(this);
        graphPanel.save3DEquations(editor);
        themeColors.saveGraph3DColors(editor);
        editor.commit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    public void onSelectionChanged(int item, int id, int selection)
    {
        // The colour cases fall through to applyTheme at the end; the other cases return early,
        // and an unknown id changes nothing.
        if (id == R.id.themeColor) themeColors.themeColor = selection;
        else if (id == R.id.themeTextColor) themeColors.themeTextColor = selection;
        else if (id == R.id.graphAColor) themeColors.graph3DBlueColor = selection;
        else if (id == R.id.graphBColor) themeColors.graph3DRedColor = selection;
        else if (id == R.id.graphCColor) themeColors.graph3DGreenColor = selection;
        else if (id == R.id.graphDColor) themeColors.graph3DMagentaColor = selection;
        else if (id == R.id.graphEColor) themeColors.graph3DCyanColor = selection;
        else if (id == R.id.backgroundColor) themeColors.backgroundColor4 = selection;
        else if (id == R.id.axesColor) themeColors.axesColor2 = selection;
        else if (id == R.id.colorScheme || id == R.id.customNumber) {
            // the colours are kept under the scheme and set they were picked in, then loaded
            // under the new ones
            SharedPreferences.Editor editor = appSettings.getEditor(this);
            themeColors.saveGraph3DColors(editor);
            editor.commit();
            if (id == R.id.colorScheme) appSettings.colorScheme = selection;
            else AppSettings.customNumber = selection;
            // Reset colours only is enabled only while customNumber is not 0.
            if (AppSettings.customNumber == 0) settingsMenu.disableResetColorsOnly();
            else settingsMenu.enableResetColorsOnly();
            themeColors.loadGraph3DColors(appSettings.getPreferences(this), this);
        }
        else if (id == R.id.language) {
            appSettings.languageIndex = selection;
            localizer.setLocale(this, selection);
            localizer.applyGraph3DSettings(this);
            localizer.setupGraph3DOptions(this);
            return;
        } else if (id == R.id.fabFunc) {
            appSettings.actionButtonType3D = selection;
            showFab();
            return;
        } else if (id == R.id.fabLongPress) {
            appSettings.longPressFabAction = selection;
            return;
        } else if (id == R.id.decimalMarker) {
            appSettings.decimalMarker = selection;
            setupViews();
            drawGraph();
            return;
        } else if (id == R.id.thouSepType) {
            appSettings.separatorType = selection;
            setupViews();
            return;
        } else if (id == R.id.hiddenMultiplySelect) {
            // Selection 0 turns the option on; the equations are reparsed under the new setting
            // and remeshed.
            AppSettings.hiddenMultiplier = selection == 0;
            updateEquations();
            return;
        } else if (id == R.id.rNegative) {
            // Read by run only for spherical equations, so the remesh changes only those.
            appSettings.rNegative = selection == 0;
            refreshAxes();
            return;
        } else if (id == R.id.powerShrink) {
            ChartItem.TYPE_NONE = selection;
            // Redraws the equation texts after this change.
            graphPanel.refreshTexts();
            return;
        } else return;
        themeColors.applyTheme(this);
    }

    @Override
    public void onStateChanged(int item, int id, boolean state)
    {
        if (id == R.id.keepPhoneOn) {
            appSettings.keepScreenOn = state;
            if (state) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (id == R.id.hideStatusBar) {
            appSettings.hideStatusBar = state;
            applySystemUiFlags();
        } else if (id == R.id.hideNavigationBar) {
            appSettings.hideNavigationBar = state;
            applySystemUiFlags();
        } else if (id == R.id.axesReset) {
            appSettings.showActionButton3D = state;
            showFab();
        } else if (id == R.id.thouSep) {
            appSettings.isSeparator = state;
            // The separator type row shows only while separators are on.
            settingsMenu.getItemById(R.id.thouSepType).setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSliderChanged(int item, int id, float value)
    {
        if (id == R.id.ambientLight) {
            appSettings.ambientLight = value;
            // Ambient light reaches the renderer through refreshViews.
            refreshViews(null);
        }
    }

    @Override
    public void onRangeChanged(int item, int id, int selection)
    {
        // Volume and haptic length are static settings, so they apply across screens.
        if (id == R.id.volume) AppSettings.volume = selection;
        else if (id == R.id.hapticFeedback) AppSettings.vibLength = selection;
    }

    @Override
    public void onTextEntered(int item, int id, int value, String text)
    {
        // the options rows report here; their cases stand with the colour rows' in onSelectionChanged
        onSelectionChanged(item, id, value);
    }

    @Override
    public void onItemSelected(int item, int id)
    {
        // Opens the folder prompt anchored at the centre of the pressed row.
        if (id == R.id.selectSaveFile) {
            int[] loc = new int[2];
            View button = settingsMenu.findViewById(id);
            button.getLocationInWindow(loc);
            showFolderPrompt(loc[0] + 0.5f * button.getWidth(), loc[1] + 0.5f * button.getHeight(), false);
        } else if (id == R.id.resetColors) {
            // Reapplies the theme colours and hands them to the renderer.
            themeColors.applyTheme2(this);
            themeColors.applyTheme(this);
            refreshViews(null);
        }
    }
}
