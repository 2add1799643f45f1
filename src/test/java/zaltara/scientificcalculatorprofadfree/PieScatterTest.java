package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import MelsaNo.RegressionElement;
import QuavaRen.PieSectorView;
import SettingsPackage.ColorPicker;
import app.theme.AppSettings;
import app.theme.Constants;
import storage.ContentTarget;
import storage.FakeDocumentsProvider;

/** Pie charts and scatter graphs, opened with the list editor's buttons after typing lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PieScatterTest {
    ListEditorActivity editor;
    PieChartActivity pie;
    View firstPie;
    int[] colors;

    @Before
    public void freshInstall() throws Exception {
        // Lists and settings live in statics that outlast each test's activities.
        Constants.fixedNumbers = new BigDecimal[10][0];
        if (AppSettings.getInstance() != null) AppSettings.getInstance().setDefaults(RuntimeEnvironment.getApplication());
        editor = (ListEditorActivity) StartTest.start(4);
        // The save folder: an in-memory documents tree.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FakeDocumentsProvider.AUTHORITY;
        Robolectric.buildContentProvider(FakeDocumentsProvider.class).create(provider);
        FakeDocumentsProvider.reset();
        AppSettings.getInstance().saveFolderUri = ContentTarget.fromTreeUri(editor, DocumentsContract.buildTreeDocumentUri(provider.authority, "root")).getUri();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); }

    /** Taps the column's first cell and types each value on the keypad, moving down a row after each. */
    void typeList(int column, String... values) {
        float[] centre = new float[2];
        int[] origin = new int[2];
        editor.spreadSheet.getColumnCenter(centre, column + 1);
        editor.spreadSheet.getLocationInWindow(origin);
        // The header's centre is half a row down, so the first row's centre is three times that.
        tap(editor.spreadSheet, centre[0] - origin[0], (centre[1] - origin[1]) * 3);
        for (String value : values) {
            for (char c : value.toCharArray()) editor.keypad.findKey(c - '0').performClick();
            editor.keypad.findKey(19).performClick();
        }
        idle();
    }

    <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        StartTest.writeScreen(activity);
        return activity;
    }

    /** The pie chart of L1 = 1, 2, 3, opened with the pie button. */
    void openPie() throws Exception {
        typeList(0, "1", "2", "3");
        editor.fabPie.performClick();
        pie = open(PieChartActivity.class);
        firstPie = pie.pieChartSheet.getChildAt(0);
        for (int i = 1; !(firstPie instanceof PieSectorView); i++) firstPie = pie.pieChartSheet.getChildAt(i);
        colors = AppSettings.getInstance().pieColors;
    }

    /** A drawer slides as its view is drawn (computeScroll), so this draws the screen frame by frame. */
    static void drawFrames(Activity activity) {
        for (int i = 0; i < 30; i++, shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))) {
            drawn(activity.getWindow().getDecorView());
        }
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The point at the angle (degrees clockwise from 12 o'clock) and fraction of the radius. */
    static float[] point(View pie, double degrees, double radius) {
        double r = radius * pie.getWidth() / 2, a = Math.toRadians(degrees);
        return new float[] {(float) (pie.getWidth() / 2 + r * Math.sin(a)), (float) (pie.getHeight() / 2 - r * Math.cos(a))};
    }

    static int at(View pie, double degrees, double radius) {
        float[] point = point(pie, degrees, radius);
        return drawn(pie).getPixel((int) point[0], (int) point[1]);
    }

    /** A member the test reads as its view draws it. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for a worker thread's result to reach the screen. */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++, idle()) Thread.sleep(20);
        idle();
    }

    @Test
    public void pieChartShowsEachValueAsItsShareTurnedAndHollowedByItsSliders() throws Exception {
        openPie();
        // Clockwise from 12 o'clock: a sixth of the pie (60 degrees) for 1, a third for 2, a half for 3.
        assertEquals(colors[0], at(firstPie, 50, 0.7));
        assertEquals(colors[1], at(firstPie, 70, 0.7));
        assertEquals(colors[2], at(firstPie, 190, 0.7));
        pie.startAngleSlider.setValue(90f);
        assertEquals(colors[0], at(firstPie, 120, 0.7));
        pie.donutSizeSlider.setValue(0.5f);
        assertNotEquals(colors[0], at(firstPie, 120, 0.3));
    }

    @Test
    public void tappingATurnedSectorRecoloursThatSector() throws Exception {
        openPie();
        pie.startAngleSlider.setValue(90f);
        int green = colors[0];
        // The first sector now spans 90 to 150 degrees; a tap there opens the colour picker.
        float[] point = point(firstPie, 120, 0.7);
        tap(firstPie, point[0], point[1]);
        idle();
        ColorPicker picker = (ColorPicker) field(pie.pieChartSheet.sectorColor, "picker");
        assertTrue(picker.isShown());
        RectF hues = (RectF) field(picker, "hueBar");
        tap(picker, hues.centerX(), hues.centerY());
        idle();
        assertNotEquals(green, colors[0]);
        assertEquals(colors[0], at(firstPie, 120, 0.7));
    }

    @Test
    public void roundButtonSavesThePieAsAPicture() throws Exception {
        openPie();
        // The button stays disabled while the picture is written.
        pie.floatingButton.performClick();
        await(() -> pie.floatingButton.isEnabled());
        ContentTarget picture = pie.imagesFolder.listFiles().get(0);
        assertTrue(picture.getName().endsWith(".png"));
        // (Closing a document stream needs java.io opened to Robolectric, so it is left open.)
        Bitmap saved = BitmapFactory.decodeStream(pie.getContentResolver().openInputStream(picture.getUri()));
        assertEquals(pie.pieChartSheet.getWidth(), saved.getWidth());
        assertTrue(saved.sameAs(drawn(pie.pieChartSheet)));
    }

    @Test
    public void scatterGraphFitsTheChosenRegression() throws Exception {
        typeList(0, "1", "2", "3");
        typeList(1, "3", "5", "7");
        editor.fabScatter.performClick();
        // Hints already seen, so the screen's picture shows the fit rather than hints over it.
        AppSettings settings = AppSettings.getInstance();
        settings.showGraphSettingsHint = settings.showGraphRegClickHint = settings.showGraphRegressionsHint = false;
        ScatterGraphActivity scatter = open(ScatterGraphActivity.class);
        scatter.findViewById(R.id.answers_button).performClick();
        drawFrames(scatter);
        assertTrue(scatter.drawerLayout.isDrawerOpen(scatter.findViewById(R.id.regsDrawer)));
        // The first press on a regression element picks the linear fit, computed on its own thread.
        RegressionElement element = scatter.regressions.elements[0];
        element.performClick();
        CharSequence[] texts = (CharSequence[]) field(element, "texts");
        await(() -> texts[0].toString().contains("="));
        StartTest.writeScreen(scatter);
        // \ue900 stands for y and \ue8e7 for x: the least-squares line through (1,3) (2,5) (3,7).
        assertEquals("\ue900=2\ue8e7+1", texts[0].toString());
    }

    @Test
    public void plainTextColourFileLoadsItsChartBackgroundIntoTheChart() throws Exception {
        typeList(0, "1", "2", "3");
        typeList(1, "3", "5", "7");
        editor.fabScatter.performClick();
        AppSettings settings = AppSettings.getInstance();
        settings.showGraphSettingsHint = settings.showGraphRegClickHint = settings.showGraphRegressionsHint = false;
        settings.showFabHintScatter = settings.showLegacyLoadHint = settings.showDeleteFileHint = false;
        ScatterGraphActivity scatter = open(ScatterGraphActivity.class);
        // An old version's file: background white, text black, chart background yellow, grid, axis, two scatter colours.
        File folder = new File(scatter.getExternalFilesDir(null), "scatter_graph_colors");
        folder.mkdirs();
        Files.write(new File(folder, "yellow.txt").toPath(), "-1\n-16777216\n-256\n-7829368\n-16777216\n-65536\n-16776961\n".getBytes());
        // Settings: the chart background made opaque, then the scatter colours row, its legacy load and the file.
        scatter.findViewById(R.id.settings_button).performClick();
        drawFrames(scatter);
        scatter.findViewById(R.id.transparentChartBack).performClick();
        scatter.findViewById(R.id.saveLoadScatterColors).performClick();
        drawFrames(scatter);
        scatter.findViewById(R.id.dialogLegacyLoad).performClick();
        drawFrames(scatter);
        ((ViewGroup) scatter.findViewById(R.id.loadFiles)).getChildAt(0).performClick();
        scatter.drawerLayout.closeDrawers();
        drawFrames(scatter);
        StartTest.writeScreen(scatter);
        assertEquals(-1, settings.scatterGraphBackgroundColor);
        assertEquals(-256, settings.scatterGraphSubBackgroundColor);
        assertEquals(-1, drawn(scatter.graphSheet).getPixel(1, 1));
        View chart = (View) field(scatter.graphSheet, "graphView");
        assertEquals(-256, drawn(chart).getPixel(chart.getWidth() - 3, 3));
    }
}
