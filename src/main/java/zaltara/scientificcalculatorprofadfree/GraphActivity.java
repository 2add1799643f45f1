package zaltara.scientificcalculatorprofadfree;

import expr.IntegerValue;
import expr.Value;
import expr2.Expression;
import expr2.NumberExpr;
import expr2.Product;
import expr2.SumExpression;
import ZendaTix.AreaSelectorButton;
import ZendaTix.CursorMoveButton;
import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;

import BridaLio.Display;

import GraphPackage.Graph;

import RennoRa.Equations;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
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

import contour.ContourBuilder;
import contour.ContourTracer;

import androidx.activity.result.contract.ActivityResultContracts;


import stats.DistributionMath;
import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

/**
 * The graph of up to five equations A to E in x and y. An equation whose left side is y is drawn
 * as a curve over x, one whose left side is x as a curve over y, one whose left side is r as a
 * polar curve over a turn of θ, a parametric one (x, y, first and last t) as a curve over t, any
 * other as the zero line of left minus right. A relation other than = shades the side that holds.
 * Dragging moves the view, two fingers zoom it, and a tap traces the first shown equation at that
 * x. After the area select button, a drag marks an area that the area select mode acts on; a
 * cursor placed there shows the four move buttons, which step it along its curve or to the next
 * curve.
 */
public class GraphActivity extends GraphActivityBase
        implements SettingsItemView.SettingsListener, Equations.EquationsListener
{
    public Settings settingsMenu;
    public AppSettings appSettings;
    ThemeColors themeSettings;
    LanguageHelper localizer;
    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    ViewGroup equationsDrawer;
    View settingsButton;
    View answersButton;
    SimpleTextView appTitleView;

    /**
     * The graph view. The 3D screens keep their colours in GraphActivityBase.themeColors; here
     * the colours are in themeSettings.
     */
    public Graph graphView;
    public Equations topBar;
    public FloatingActionButton mainFab;
    public FloatingActionButton secondaryFab;
    public FloatingActionButton tertiaryFab;
    FloatingActionButton[] fabs;
    // the long press opens the two other action buttons above the shown one
    boolean fabMenuOpen = false;
    // the area select button
    public AreaSelectorButton transformFab;
    public Bitmap transformIcon;
    // move buttons: right, left, up and down
    public CursorMoveButton moveRightButton;
    public CursorMoveButton moveLeftButton;
    public CursorMoveButton moveUpButton;
    public CursorMoveButton moveDownButton;
    CursorMoveButton[] moveButtons;
    // the curve and x of the cursor that the move buttons step
    int cursorCurve;
    double cursorX;
    public TextView toastText;
    public Display textDialog;

    ActivityResultLauncher<Intent> resultLauncher;
    CalcThread calcThread;
    // the next drag on the graph selects an area, from the data point (selectX, selectY)
    boolean selecting = false;
    double selectX, selectY;

    // the parsed left minus right of each equation, null where the text does not parse
    TreeBuilder[] trees = new TreeBuilder[5];
    // 0 curve over x, 1 curve over y, 2 zero line of left minus right, 3 polar, 4 parametric
    int[] kinds = new int[5];
    // a parametric equation's y and its range of t
    TreeBuilder[] treesY = new TreeBuilder[5];
    double[] tFrom = new double[5], tTo = new double[5];
    // 0 for =, 1 for <, 2 for >
    int[] relations = new int[5];
    boolean[] enabled = new boolean[5];

    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    // the DRG selector's icon for each angle unit
    static final int[] ANGLE_ICONS = {R.drawable.d, R.drawable.r, R.drawable.g};

    /**
     * Computes the curves, implicit lines and shaded regions of the shown equations for the
     * current view, then hands them to the graph view on the main thread. A newer thread stops
     * the older one through stopRequested, which the contour code reads too.
     */
    public class CalcThread extends ViewBase
    {
        final double x0 = xMin, x1 = xMax, y0 = yMin, y1 = yMax;
        final int w = graphView.width, h = graphView.height;
        // taken when the thread is made, so an edit meanwhile waits for the next thread
        final TreeBuilder[] trees = GraphActivity.this.trees.clone();
        final int[] kinds = GraphActivity.this.kinds.clone(), relations = GraphActivity.this.relations.clone();
        final TreeBuilder[] treesY = GraphActivity.this.treesY.clone();
        final double[] tFrom = GraphActivity.this.tFrom.clone(), tTo = GraphActivity.this.tTo.clone();
        final boolean[] enabled = GraphActivity.this.enabled.clone();

        @Override
        public void run()
        {
            final double[][] curves = new double[5][];
            final float[][] lines = new float[5][];
            final float[][][] regions = new float[5][][];
            for (int i = 0; i < 5; i++) {
                if (stopRequested) return;
                TreeBuilder tree = trees[i];
                if (!enabled[i] || tree == null) continue;
                try {
                    if (kinds[i] > 2) {
                        // 400 segments in pixels; θ runs a turn in the angle unit its functions use
                        double turn = Value.angleMode == 0 ? 360 : Value.angleMode == 1 ? 2 * Math.PI : 400;
                        double t0 = kinds[i] == 3 ? 0 : tFrom[i], t1 = kinds[i] == 3 ? turn : tTo[i];
                        float[] segments = new float[1600];
                        // an inequality's region: the sectors from the origin (where r is left out) to the curve
                        float[] polygon = new float[804];
                        polygon[0] = (float) (-x0 / (x1 - x0) * w);
                        polygon[1] = (float) (y1 / (y1 - y0) * h);
                        for (int k = 0; k <= 400; k++) {
                            double t = t0 + (t1 - t0) * k / 400, r = tree.root.evaluate(t, t, 0, false);
                            // the polar equations row: a negative r is drawn or left out
                            if (kinds[i] == 3 && r < 0 && !appSettings.rNegative) r = Double.NaN;
                            double x = kinds[i] == 3 ? r * Math.cos(t * 2 * Math.PI / turn) : r;
                            double y = kinds[i] == 3 ? r * Math.sin(t * 2 * Math.PI / turn) : treesY[i].root.evaluate(t, 0, 0, false);
                            float px = (float) ((x - x0) / (x1 - x0) * w), py = (float) ((y1 - y) / (y1 - y0) * h);
                            if (k < 400) { segments[4 * k] = px; segments[4 * k + 1] = py; }
                            if (k > 0) { segments[4 * k - 2] = px; segments[4 * k - 1] = py; }
                            polygon[2 * k + 2] = Float.isNaN(px) ? polygon[0] : px;
                            polygon[2 * k + 3] = Float.isNaN(py) ? polygon[1] : py;
                        }
                        lines[i] = segments;
                        // as for a cartesian inequality: r < shades inside, r > outside (the view's edge, drawn the
                        // other way round, about them), the other way with shading turned out
                        if (kinds[i] == 3 && relations[i] != 0)
                            regions[i] = (relations[i] == 1) == appSettings.shadeIn ? new float[][] {polygon}
                                    : new float[][] {polygon, {-10, -10, w + 10, -10, w + 10, h + 10, -10, h + 10}};
                    } else if (kinds[i] == 2) {
                        // ~3 px cells: enough for smooth lines without slowing a drag
                        int cols = Math.max(w / 3, 1), rows = Math.max(h / 3, 1);
                        if (relations[i] == 0)
                            lines[i] = new ContourTracer().traceContours(tree, x0, y0, x1, y1, cols, rows, w, h);
                        else
                            regions[i] = new ContourBuilder().buildContours(tree, x0, y0, x1, y1, cols, rows, w, h);
                    } else {
                        int n = (kinds[i] == 0 ? w : h) + 1;
                        double[] values = new double[n];
                        for (int k = 0; k < n; k++) {
                            if (kinds[i] == 0)
                                values[k] = tree.root.evaluate(x0 + (x1 - x0) * k / (n - 1), 0, 0, false);
                            else
                                values[k] = tree.root.evaluate(0, y0 + (y1 - y0) * k / (n - 1), 0, false);
                        }
                        curves[i] = values;
                    }
                } catch (Exception e) {
                    curves[i] = null;
                }
            }
            if (stopRequested) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stopRequested) return;
                    showResults(curves, lines, regions, kinds, relations);
                }
            });
        }
    }

    /**
     * Reads the five equation texts from the equations panel. Each text is a relation character,
     * the left side, the separator U+231F, the right side and an end character.
     */
    public void updateEquations()
    {
        for (int i = 0; i < 5 && i < topBar.elementCount; i++)
            parseEquation(topBar.texts[i], i);
        refreshAxes();
    }

    void parseEquation(String text, int index)
    {
        trees[index] = null;
        try {
            // the separator at depth 0 splits the two sides, as in the calculator's editing
            int depth = 0;
            int[] separators = {-1, -1, -1};
            int count = 0;
            for (int k = 1; k < text.length() - 1; k++) {
                char c = text.charAt(k);
                if (ExpressionChars.isOpenBrace(c)) depth++;
                else if (ExpressionChars.isCloseBrace(c)) depth--;
                else if (c == '\u231f' && depth == 0 && count < 3) separators[count++] = k;
            }
            int separator = separators[0];
            if (separator < 0) return;
            String left = text.substring(1, separator);
            String right = text.substring(separator + 1, text.length() - 1);
            if (right.length() == 0) return;
            if (text.charAt(0) == '\ue961') {
                // the parametric form: x, y, first t, last t
                kinds[index] = 4;
                treesY[index] = ExpressionParser.parse(text.substring(separator + 1, separators[1]));
                tFrom[index] = ExpressionParser.parse(text.substring(separators[1] + 1, separators[2])).root.evaluate(0, 0, 0, false);
                tTo[index] = ExpressionParser.parse(text.substring(separators[2] + 1, text.length() - 1)).root.evaluate(0, 0, 0, false);
                trees[index] = ExpressionParser.parse(left);
                return;
            }
            // legacy relation codes: 0xEB86 =, 0xEB87 <, 0xEB88 >
            relations[index] = text.charAt(0) == '\ueb87' ? 1 : text.charAt(0) == '\ueb88' ? 2 : 0;
            TreeBuilder rightTree = ExpressionParser.parse(right);
            if (left.equals("\ue900") || left.length() == 0) {
                kinds[index] = 0;
                trees[index] = rightTree;
            } else if (left.equals("\ue8e7")) {
                kinds[index] = 1;
                trees[index] = rightTree;
            } else if (left.equals("r")) {
                kinds[index] = 3;
                trees[index] = rightTree;
            } else {
                kinds[index] = 2;
                // The region builder fills where its tree is above zero: left minus right for >,
                // right minus left for <, the other way round with shading turned out. Both have
                // the same zero line.
                TreeBuilder leftTree = ExpressionParser.parse(left);
                if ((relations[index] == 1) == appSettings.shadeIn)
                    trees[index] = new TreeBuilder(new SumExpression(rightTree.root, new Product(new NumberExpr(IntegerValue.MINUS_ONE), leftTree.root)));
                else
                    trees[index] = new TreeBuilder(new SumExpression(leftTree.root, new Product(new NumberExpr(IntegerValue.MINUS_ONE), rightTree.root)));
            }
        } catch (Exception e) {
            trees[index] = null;
        }
    }

    void showResults(double[][] curves, float[][] lines, float[][][] regions, int[] kinds, int[] relations)
    {
        // with shading turned out (inequalities setting), the curve fills the other side
        int[] modes = new int[5];
        for (int i = 0; i < 5; i++) {
            modes[i] = relations[i];
            if (relations[i] != 0 && !appSettings.shadeIn) modes[i] = 3 - relations[i];
        }
        graphView.setFunctionA(curves[0], modes[0], kinds[0] == 0);
        graphView.setFunctionB(curves[1], modes[1], kinds[1] == 0);
        graphView.setFunctionC(curves[2], modes[2], kinds[2] == 0);
        graphView.setFunctionD(curves[3], modes[3], kinds[3] == 0);
        graphView.setFunctionE(curves[4], modes[4], kinds[4] == 0);
        graphView.setImplicitPointsa(lines[0]);
        graphView.setImplicitPointsb(lines[1]);
        graphView.setImplicitPointsc(lines[2]);
        graphView.setImplicitPointsd(lines[3]);
        graphView.setImplicitPointse(lines[4]);
        graphView.setInequalityA(regions[0]);
        graphView.setInequalityB(regions[1]);
        graphView.setInequalityC(regions[2]);
        graphView.setInequalityD(regions[3]);
        graphView.setInequalityE(regions[4]);
        graphView.invalidate();
    }

    @Override
    public void setupViews()
    {
        if (appSettings.polarAxis) {
            setupPolarGrid();
            return;
        }
        // Grid lines fall on multiples of a power of ten; every tenth is a major line. The fade
        // grows as the lines get denser: 10 lines across shows them solid, 100 nearly hidden.
        double xRange = xMax - xMin, yRange = yMax - yMin;
        double xStep = Math.pow(10, Math.floor(Math.log10(xRange / 10)));
        double yStep = Math.pow(10, Math.floor(Math.log10(yRange / 10)));
        double xFade = Math.log10(xRange / xStep) - 1, yFade = Math.log10(yRange / yStep) - 1;

        double[] xTicks = ticks(xMin, xMax, xStep), yTicks = ticks(yMin, yMax, yStep);
        double[] xMajor = ticks(xMin, xMax, xStep * 10), yMajor = ticks(yMin, yMax, yStep * 10);
        graphView.setGridLines(fractions(xTicks, xMin, xMax), fractions(yTicks, yMin, yMax), xFade, yFade,
                fractions(xMajor, xMin, xMax), fractions(yMajor, yMin, yMax));
        graphView.setTickValues(xTicks, fractions(xTicks, xMin, xMax), yTicks, fractions(yTicks, yMin, yMax),
                xFade, yFade, xStep, yStep);
    }

    /**
     * Circles at multiples of a power of ten (every tenth drawn stronger) between the nearest and
     * farthest point of the view, radial lines every 15 degrees, labelled every 30.
     */
    void setupPolarGrid()
    {
        double maxR = Math.max(Math.hypot(Math.max(-xMin, xMax), Math.max(-yMin, yMax)), Double.MIN_VALUE);
        double nearX = Math.max(xMin, Math.min(0, xMax)), nearY = Math.max(yMin, Math.min(0, yMax));
        double minR = Math.hypot(nearX, nearY);
        // the step follows the span of radii in view, so a view far from the origin gets circles too
        double rStep = Math.pow(10, Math.floor(Math.log10((maxR - minR) / 10)));
        double rFade = Math.log10((maxR - minR) / rStep) - 1;
        double[] radii = ticks(minR, maxR, rStep), majorRadii = ticks(minR, maxR, rStep * 10);
        double[] angles = new double[25], labelAngles = new double[12], labels = new double[12];
        for (int i = 0; i < 25; i++) angles[i] = i * Math.PI / 12;
        for (int i = 0; i < 12; i++) {
            labelAngles[i] = i * Math.PI / 6;
            labels[i] = i * 30;
        }
        graphView.setTickSpacing(radii, rFade, majorRadii, angles, 0, labelAngles, rStep, Math.PI / 12, labels);
    }

    static double[] ticks(double min, double max, double step)
    {
        double first = Math.ceil(min / step);
        int count = (int) Math.max(0, Math.floor(max / step) - first + 1);
        double[] values = new double[count];
        for (int i = 0; i < count; i++) values[i] = (first + i) * step;
        return values;
    }

    static double[] fractions(double[] values, double min, double max)
    {
        double[] f = new double[values.length];
        for (int i = 0; i < values.length; i++) f[i] = (values[i] - min) / (max - min);
        return f;
    }

    @Override
    public void refreshAxes()
    {
        // a traced point belongs to the old view
        markPoint(-1, Double.NaN, Double.NaN);
        if (appSettings.lock2Daspect && graphView.width > 1 && graphView.height > 1) {
            // y follows x so one unit is as long on both axes
            double mid = (yMin + yMax) * 0.5;
            double half = (xMax - xMin) * 0.5 * graphView.height / graphView.width;
            yMin = mid - half;
            yMax = mid + half;
        }
        graphView.setBounds(yMin, yMax, xMin, xMax);
        graphView.setAxesPosition(-yMin / (yMax - yMin), -xMin / (xMax - xMin));
        setupViews();
        graphView.invalidate();
        drawGraph();
    }

    @Override
    public void drawGraph()
    {
        if (calcThread != null) calcThread.stopRequested = true;
        calcThread = new CalcThread();
        calcThread.start();
    }

    /**
     * Redraws with the current colours and settings.
     */
    public void refreshDisplay(View view)
    {
        graphView.setLineThickness(appSettings.lineWidth);
        graphView.setxHorizontal(appSettings.xHorizontal);
        refreshAxes();
    }

    void moveBy(double dx, double dy)
    {
        xMin += dx;
        xMax += dx;
        yMin += dy;
        yMax += dy;
        refreshAxes();
    }

    void resetAxes()
    {
        xMin = appSettings.x1Def;
        xMax = appSettings.x2Def;
        yMin = appSettings.y1Def;
        yMax = appSettings.y2Def;
        refreshAxes();
    }

    /**
     * Marks the first shown curve over x at the tapped x and writes its point beside the mark.
     */
    void trace(float px)
    {
        for (int i = 0; i < 5; i++) {
            if (enabled[i] && trees[i] != null && kinds[i] == 0) {
                double x = xMin + (xMax - xMin) * px / graphView.width;
                markPoint(i, x, trees[i].root.evaluate(x, 0, 0, false));
                return;
            }
        }
        markPoint(-1, Double.NaN, Double.NaN);
    }

    /**
     * Marks the point of curve i and writes its coordinates beside it; NaN hides the mark.
     */
    void markPoint(int i, double x, double y)
    {
        graphView.traceVisible = false;
        graphView.setCoordinateText(x, y);
        graphView.setMarkerB((x - xMin) / (xMax - xMin), (y - yMin) / (yMax - yMin));
        toastText.setText(String.valueOf((char) ('A' + i)));
        toastText.setVisibility(i < 0 ? View.GONE : View.VISIBLE);
        for (CursorMoveButton b : moveButtons) b.setVisibility(View.GONE);
    }

    /**
     * Marks the cursor on curve i at x and shows the move buttons.
     */
    void placeCursor(int i, double x)
    {
        markPoint(i, x, trees[i].root.evaluate(x, 0, 0, false));
        cursorCurve = i;
        cursorX = x;
        for (CursorMoveButton b : moveButtons) b.setVisibility(View.VISIBLE);
    }

    /**
     * The area select mode (graphBoxType) acts on the area: 1 zooms to it; the others mark the
     * first point of the shown curves over x that falls in it: 0 where two curves cross, 2 a root,
     * 3 the y-intercept, 4 the middle (place cursor), 5 the middle with the gradient there, 6 a
     * minimum or maximum. Roots are found by Newton's method from the middle.
     */
    void selectArea(double x0, double x1, double y0, double y1)
    {
        int mode = appSettings.graphBoxType;
        if (mode == 1) {
            xMin = x0;
            xMax = x1;
            yMin = y0;
            yMax = y1;
            refreshAxes();
            return;
        }
        for (int i = 0; i < 5; i++)
            for (int j = i; j < 5; j++) {
                // a pair of curves for an intersection, one curve for the rest
                if (!enabled[i] || trees[i] == null || kinds[i] != 0 || !enabled[j] || trees[j] == null || kinds[j] != 0 || (mode == 0) == (i == j))
                    continue;
                Expression f = trees[i].root;
                double x = mode == 3 ? 0 : (x0 + x1) / 2;
                if (mode == 0)
                    x = solve(new SumExpression(f, new Product(new NumberExpr(IntegerValue.MINUS_ONE), trees[j].root)), x);
                else if (mode == 2)
                    x = solve(f, x);
                else if (mode == 6)
                    x = solve(f.differentiate(0), x);
                double y = f.evaluate(x, 0, 0, false);
                if (x >= x0 && x <= x1 && y >= y0 && y <= y1) {
                    if (mode == 4) placeCursor(i, x);
                    else markPoint(i, x, y);
                    if (mode == 5) {
                        // the tangent across the area, its slope written beside the point
                        double m = f.differentiate(0).evaluate(x, 0, 0, false);
                        graphView.setTraceValues((x - xMin) / (xMax - xMin), (y - yMin) / (yMax - yMin), (x0 - xMin) / (xMax - xMin),
                                (y + m * (x0 - x) - yMin) / (yMax - yMin), (x1 - xMin) / (xMax - xMin), (y + m * (x1 - x) - yMin) / (yMax - yMin),
                                (x - xMin) / (xMax - xMin), (y - yMin) / (yMax - yMin), m);
                    }
                    return;
                }
            }
        markPoint(-1, Double.NaN, Double.NaN);
    }

    static double solve(Expression e, double guess)
    {
        return DistributionMath.solveNear(e.differentiate(0), Value.fromDouble(guess), e).toDouble();
    }

    @Override
    public void onEquationTapped(int index, boolean toggle)
    {
        KeyFeedback.playKeyFeedback();
        if (toggle) {
            enabled[index] = !enabled[index];
            topBar.elements[index].setTicked(enabled[index]);
            drawGraph();
        } else {
            Intent intent = new Intent(GraphActivity.this, EquationEditActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("calculation", topBar.texts[index]);
            intent.putExtra("eqNum", index);
            resultLauncher.launch(intent);
        }
    }

    protected void onEquationEdited(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && data != null) {
            String edited = data.getStringExtra("calculation");
            int eqNum = data.getIntExtra("eqNum", 0);
            if (edited != null) {
                // the editor opens this equation again in the graph type it was typed in
                int type = data.getIntExtra("type", 0);
                if (eqNum == 0) appSettings.coordTypeA = type;
                else if (eqNum == 1) appSettings.coordTypeB = type;
                else if (eqNum == 2) appSettings.coordTypeC = type;
                else if (eqNum == 3) appSettings.coordTypeD = type;
                else appSettings.coordTypeE = type;
                topBar.setEquationText(edited, eqNum);
                parseEquation(edited, eqNum);
                // a cursor on the old curve would step a curve that may no longer parse
                markPoint(-1, Double.NaN, Double.NaN);
                drawGraph();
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
        return R.layout.activity_graph;
    }

    @Override
    protected void resetPendingRequest()
    {
        settingsMenu.setup(this);
        localizer.applyGraphSettings(this);
        localizer.setupGraphOptions(this);
        themeSettings.loadGraphColors(appSettings.getPreferences(this), this);
        themeSettings.applyTheme(this);
        applySystemUiFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        onEquationEdited(result.getResultCode(), result.getData());
                    }
                });

        appSettings = AppSettings.getInstance();
        themeSettings = ThemeColors.getInstance();
        localizer = LanguageHelper.getInstance();
        appSettings.currentActivity = 1;
        localizer.setLocale(this, appSettings.languageIndex);
        if (appSettings.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settingsButton = findViewById(R.id.settings_button);
        answersButton = findViewById(R.id.answers_button);
        appTitleView = findViewById(R.id.appTitile);
        appTitleView.setTypeface(typeface);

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
                if (view.getId() == R.id.settingsDrawer)
                    settingsMenu.resetItemsAndScrollTop();
                else
                    topBar.resetAll();
            }
        });

        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        topBar = findViewById(R.id.equationsTop);
        topBar.initViews();
        topBar.setEquationsListener(this);
        topBar.loadEquations(appSettings.getPreferences(this));
        boolean[] checked = {appSettings.checkedA, appSettings.checkedB, appSettings.checkedC, appSettings.checkedD, appSettings.checkedE};
        for (int i = 0; i < 5; i++) {
            enabled[i] = checked[i];
            topBar.elements[i].setTicked(checked[i]);
        }
        xMin = appSettings.x1;
        xMax = appSettings.x2;
        yMin = appSettings.y1;
        yMax = appSettings.y2;

        graphView = findViewById(R.id.graphView);
        graphView.setFont(typeface);
        graphView.setLineThickness(appSettings.lineWidth);
        graphView.setxHorizontal(appSettings.xHorizontal);
        graphView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // the sampling follows the pixel size, so a new size needs new samples
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
                    refreshAxes();
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(distanceX * (xMax - xMin) / graphView.width, -distanceY * (yMax - yMin) / graphView.height);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                trace(e.getX());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // the point under the fingers stays put
                double zoom = 1.0 / detector.getScaleFactor();
                double fx = xMin + (xMax - xMin) * detector.getFocusX() / graphView.width;
                double fy = yMin + (yMax - yMin) * (1 - detector.getFocusY() / graphView.height);
                xMin = fx - (fx - xMin) * zoom;
                xMax = fx + (xMax - fx) * zoom;
                yMin = fy - (fy - yMin) * zoom;
                yMax = fy + (yMax - fy) * zoom;
                refreshAxes();
                return true;
            }
        });
        graphView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selecting) {
                    double x = xMin + (xMax - xMin) * event.getX() / graphView.width;
                    double y = yMax - (yMax - yMin) * event.getY() / graphView.height;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        selectX = x;
                        selectY = y;
                        graphView.setMarkerA(x, y);
                    } else {
                        graphView.setMarkerC(x, y);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        selecting = false;
                        graphView.clearMarkers();
                        selectArea(Math.min(selectX, x), Math.max(selectX, x), Math.min(selectY, y), Math.max(selectY, y));
                    }
                    return true;
                }
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress())
                    gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        toastText = findViewById(R.id.toastText);
        textDialog = findViewById(R.id.textDialog);

        moveRightButton = findViewById(R.id.moveRight);
        moveLeftButton = findViewById(R.id.moveLeft);
        moveUpButton = findViewById(R.id.moveUp);
        moveDownButton = findViewById(R.id.moveDown);
        moveButtons = new CursorMoveButton[] {moveRightButton, moveLeftButton, moveUpButton, moveDownButton};
        for (int i = 0; i < 4; i++) {
            // right and up step forward, left and down back
            final int button = i, step = i % 2 == 0 ? 1 : -1;
            // laid out, type 0 points left and 1 right
            moveButtons[i].setType(new int[] {1, 0, 2, 3}[i]);
            moveButtons[i].setActive(true);
            moveButtons[i].setVisibility(View.GONE);
            moveButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyFeedback.playKeyFeedback();
                    // right and left step x by a hundredth of the view, up and down to the next shown curve over x
                    if (button < 2) placeCursor(cursorCurve, cursorX + step * (xMax - xMin) / 100);
                    else for (int n = (cursorCurve + 5 + step) % 5; n != cursorCurve; n = (n + 5 + step) % 5)
                        if (enabled[n] && trees[n] != null && kinds[n] == 0) {
                            placeCursor(n, cursorX);
                            return;
                        }
                }
            });
        }

        mainFab = findViewById(R.id.fab);
        secondaryFab = findViewById(R.id.fab1);
        tertiaryFab = findViewById(R.id.fab2);
        transformFab = findViewById(R.id.transformFab);
        transformIcon = makeMoveIcon();
        fabs = new FloatingActionButton[] {mainFab, secondaryFab, tertiaryFab};
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(0)) return;
                KeyFeedback.playKeyFeedback();
                resetAxes();
            }
        });
        secondaryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(1)) return;
                saveGraphImage();
            }
        });
        tertiaryFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickFab(2)) return;
                // the DRG selector: degrees, radians and grads in turn for the trig functions
                KeyFeedback.playKeyFeedback();
                Value.angleMode = (Value.angleMode + 1) % 3;
                tertiaryFab.setIcon(ANGLE_ICONS[Value.angleMode]);
                themeSettings.applyTheme(GraphActivity.this);
            }
        });
        tertiaryFab.setIcon(ANGLE_ICONS[Value.angleMode]);
        for (FloatingActionButton fab : fabs)
            fab.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (v != fabs[appSettings.actionButtonType]) return false;
                    toggleFabMenu();
                    return true;
                }
            });
        transformFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyFeedback.playKeyFeedback();
                selecting = true;
            }
        });
        transformFab.setVisibility(appSettings.showAreaSelect ? View.VISIBLE : View.GONE);
        showFab();

        themeSettings.applyTheme2(this);
        themeSettings.loadGraphColors(appSettings.getPreferences(this), this);
        themeSettings.applyTheme(this);
        localizer.applyGraphSettings(this);
        localizer.setupGraphOptions(this);

        findViewById(R.id.top_level).getViewTreeObserver().addOnGlobalLayoutListener(new GraphLayoutListener(this));
    }

    /**
     * The fab setting picks which action button shows: 0 reset axes, 1 save image.
     */
    void showFab()
    {
        fabMenuOpen = false;
        for (FloatingActionButton fab : fabs) {
            fab.hide();
            fab.setTranslationY(0);
        }
        if (!appSettings.showActionButton) return;
        if (appSettings.actionButtonType == 1) secondaryFab.show();
        else if (appSettings.actionButtonType == 2) tertiaryFab.show();
        else mainFab.show();
    }

    public void toggleFabMenu()
    {
        KeyFeedback.playKeyFeedback();
        fabMenuOpen = !fabMenuOpen;
        for (int i = 0, k = 0; i < 3; i++) {
            final FloatingActionButton fab = fabs[i];
            final boolean other = i != appSettings.actionButtonType;
            if (fabMenuOpen && other) fab.show();
            // closing, all come down (a picked one too) and the others hide
            fab.animate().translationY(fabMenuOpen && other ? UnitScale.scaleUp(-72.0f) * ++k : 0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!fabMenuOpen && other) fab.hide();
                }
            }).start();
        }
    }

    // with the long press row's "open to select", a tap on an opened button makes it the one shown
    boolean pickFab(int type)
    {
        if (!fabMenuOpen || appSettings.longPressFabAction != 1) return false;
        appSettings.actionButtonType = type;
        settingsMenu.getItemById(R.id.fabFunc).setValueTextIndex(type);
        toggleFabMenu();
        return true;
    }

    void saveGraphImage()
    {
        if (appSettings.saveFolderUri != null && currentFolder != null && currentFolder.exists()) {
            if (imagesFolder == null || !imagesFolder.exists())
                findImagesFolder();
            KeyFeedback.playCamera();
            secondaryFab.setProcessing(true);
            Bitmap bitmap = Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888);
            graphView.draw(new Canvas(bitmap));
            ImageSaver.saveAsync(bitmap, getContentResolver(), imagesFolder, new ImageSaver.SaveCallback() {
                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondaryFab.setProcessing(false);
                        }
                    });
                }
            });
            return;
        }
        int[] loc = new int[2];
        secondaryFab.getLocationInWindow(loc);
        showFolderPrompt(loc[0] + secondaryFab.getWidth() * 0.5f, loc[1] + secondaryFab.getHeight() * 0.5f, true);
    }

    // four arrow heads pointing out from the middle, white so the theme can tint it
    Bitmap makeMoveIcon()
    {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        Path arrow = new Path();
        arrow.moveTo(size * 0.5f, 0);
        arrow.lineTo(size * 0.35f, size * 0.2f);
        arrow.lineTo(size * 0.65f, size * 0.2f);
        arrow.close();
        for (int i = 0; i < 4; i++) {
            canvas.drawPath(arrow, paint);
            canvas.rotate(90, size * 0.5f, size * 0.5f);
        }
        canvas.drawRect(size * 0.45f, size * 0.15f, size * 0.55f, size * 0.85f, paint);
        canvas.drawRect(size * 0.15f, size * 0.45f, size * 0.85f, size * 0.55f, paint);
        return icon;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (calcThread != null) calcThread.stopRequested = true;
        appSettings.x1 = xMin;
        appSettings.x2 = xMax;
        appSettings.y1 = yMin;
        appSettings.y2 = yMax;
        appSettings.checkedA = enabled[0];
        appSettings.checkedB = enabled[1];
        appSettings.checkedC = enabled[2];
        appSettings.checkedD = enabled[3];
        appSettings.checkedE = enabled[4];
        appSettings.save(this);
        SharedPreferences.Editor editor = appSettings.getEditor(this);
        topBar.saveEquations(editor);
        themeSettings.saveGraphColors(editor);
        editor.commit();
    }

    @Override
    public void onSelectionChanged(int item, int id, int selection)
    {
        if (id == R.id.themeColor) themeSettings.themeColor = selection;
        else if (id == R.id.themeTextColor) themeSettings.themeTextColor = selection;
        else if (id == R.id.graphAColor) themeSettings.graphAColor = selection;
        else if (id == R.id.graphBColor) themeSettings.graphBColor = selection;
        else if (id == R.id.graphCColor) themeSettings.graphCColor = selection;
        else if (id == R.id.graphDColor) themeSettings.graphDColor = selection;
        else if (id == R.id.graphEColor) themeSettings.graphEColor = selection;
        else if (id == R.id.backgroundColor) themeSettings.backgroundColor3 = selection;
        else if (id == R.id.axesColor) themeSettings.axesColor = selection;
        else if (id == R.id.gridLinesColor) themeSettings.graphLinesColor = selection;
        else if (id == R.id.colorScheme || id == R.id.customNumber) {
            // the colours are kept under the scheme and set they were picked in, then loaded
            // under the new ones
            SharedPreferences.Editor editor = appSettings.getEditor(this);
            themeSettings.saveGraphColors(editor);
            editor.commit();
            if (id == R.id.colorScheme) appSettings.colorScheme = selection;
            else AppSettings.customNumber = selection;
            if (AppSettings.customNumber == 0) settingsMenu.disableResetColorsOnly();
            else settingsMenu.enableResetColorsOnly();
            themeSettings.loadGraphColors(appSettings.getPreferences(this), this);
        }
        else if (id == R.id.language) {
            appSettings.languageIndex = selection;
            localizer.setLocale(this, selection);
            localizer.applyGraphSettings(this);
            localizer.setupGraphOptions(this);
            return;
        } else if (id == R.id.fabFunc) {
            appSettings.actionButtonType = selection;
            showFab();
            return;
        } else if (id == R.id.fabLongPress) {
            appSettings.longPressFabAction = selection;
            return;
        } else if (id == R.id.rNegative) {
            appSettings.rNegative = selection == 0;
            drawGraph();
            return;
        } else if (id == R.id.axesCoords) {
            appSettings.polarAxis = selection == 1;
            refreshAxes();
            return;
        } else if (id == R.id.xAxisDirection) {
            appSettings.xHorizontal = selection == 0;
            refreshDisplay(null);
            return;
        } else if (id == R.id.inequalities) {
            appSettings.shadeIn = selection == 0;
            updateEquations();
            return;
        } else if (id == R.id.decimalMarker) {
            appSettings.decimalMarker = selection;
            graphView.invalidate();
            return;
        } else if (id == R.id.thouSepType) {
            appSettings.separatorType = selection;
            graphView.invalidate();
            return;
        } else if (id == R.id.areaSelect) {
            appSettings.graphBoxType = selection;
            return;
        } else if (id == R.id.hiddenMultiplySelect) {
            AppSettings.hiddenMultiplier = selection == 0;
            updateEquations();
            return;
        } else if (id == R.id.powerShrink) {
            ChartItem.TYPE_NONE = selection;
            topBar.refreshTexts();
            return;
        } else return;
        themeSettings.applyTheme(this);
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
            appSettings.showActionButton = state;
            showFab();
        } else if (id == R.id.lockAspectRatio) {
            appSettings.lock2Daspect = state;
            refreshAxes();
        } else if (id == R.id.thouSep) {
            appSettings.isSeparator = state;
            settingsMenu.getItemById(R.id.thouSepType).setVisibility(state ? View.VISIBLE : View.GONE);
            graphView.invalidate();
        } else if (id == R.id.areaSelectButtonShow) {
            appSettings.showAreaSelect = state;
            transformFab.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRangeChanged(int item, int id, int selection)
    {
        if (id == R.id.volume) AppSettings.volume = selection;
        else if (id == R.id.hapticFeedback) AppSettings.vibLength = selection;
        else if (id == R.id.lineWidth) {
            appSettings.lineWidth = selection;
            graphView.setLineThickness(selection);
        }
    }

    @Override
    public void onSliderChanged(int item, int id, float value)
    {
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
        if (id == R.id.selectSaveFile) {
            int[] loc = new int[2];
            View button = settingsMenu.findViewById(id);
            button.getLocationInWindow(loc);
            showFolderPrompt(loc[0] + 0.5f * button.getWidth(), loc[1] + 0.5f * button.getHeight(), false);
        } else if (id == R.id.resetColors) {
            themeSettings.applyTheme2(this);
            themeSettings.applyTheme(this);
        }
    }
}
