package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.time.Duration;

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
import ZendaTix.Spreadsheet;
import app.theme.AppSettings;
import app.theme.Constants;

/** Pie charts and scatter graphs, opened from the list editor's buttons after typing lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PieScatterTest {

    @Before
    public void freshInstall() {
        // Lists and settings live in statics that outlast each test's activities.
        Constants.fixedNumbers = new BigDecimal[10][0];
        if (AppSettings.getInstance() != null) AppSettings.getInstance().setDefaults(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the column's first cell and types each value on the keypad, moving down a row after each. */
    static void typeList(ListEditorActivity editor, int column, String... values) {
        Spreadsheet sheet = editor.spreadSheet;
        float[] centre = new float[2];
        int[] origin = new int[2];
        sheet.getColumnCenter(centre, column + 1);
        sheet.getLocationInWindow(origin);
        // The header's centre is half a row down, so the first row's centre is three times that.
        tap(sheet, centre[0] - origin[0], (centre[1] - origin[1]) * 3);
        for (String value : values) {
            for (char c : value.toCharArray()) editor.keypad.findKey(c == '-' ? 15 : c - '0').performClick();
            editor.keypad.findKey(19).performClick();
        }
        idle();
    }

    static <T extends Activity> T open(ListEditorActivity editor, Class<T> type) throws Exception {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        StartTest.writeScreen(activity);
        return activity;
    }

    /** A drawer slides as its view is drawn (computeScroll), so this draws the screen frame by frame. */
    static void drawFrames(Activity activity) {
        for (int i = 0; i < 30; i++) {
            drawn(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(pixel -> pixel == color).count();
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

    @Test
    public void pieChartShowsEachValueAsItsShareAndRecoloursATappedSector() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        editor.fabPie.performClick();
        PieChartActivity pie = open(editor, PieChartActivity.class);
        View first = pie.pieChartSheet.getChildAt(0);
        for (int i = 1; !(first instanceof PieSectorView); i++) first = pie.pieChartSheet.getChildAt(i);
        int[] colors = AppSettings.getInstance().pieColors;
        Bitmap drawn = drawn(first);
        int one = count(drawn, colors[0]);
        assertEquals(2.0, count(drawn, colors[1]) / (double) one, 0.1);
        assertEquals(3.0, count(drawn, colors[2]) / (double) one, 0.15);
        // Clockwise from 12 o'clock: a sixth of the pie for 1, then a third for 2.
        assertEquals(colors[1], at(first, 120, 0.7));

        // The start angle slider turns the pie by its value in degrees, and a tap on the turned
        // first sector opens the colour picker for it.
        pie.startAngleSlider.setValue(90f);
        assertEquals(colors[0], at(first, 120, 0.7));
        float[] point = point(first, 120, 0.7);
        tap(first, point[0], point[1]);
        idle();
        ColorPicker picker = (ColorPicker) field(pie.pieChartSheet.sectorColor, "picker");
        assertTrue(picker.isShown());
        RectF hues = (RectF) field(picker, "hueBar");
        // Half way along the hue bar is cyan.
        tap(picker, hues.centerX(), hues.centerY());
        idle();
        float[] hsv = new float[3];
        Color.colorToHSV(colors[0], hsv);
        assertEquals(180, hsv[0], 1);
        assertEquals(colors[0], at(first, 120, 0.7));

        // A doughnut of half the radius hollows out the middle.
        pie.donutSizeSlider.setValue(0.5f);
        assertNotEquals(colors[0], at(first, 120, 0.3));

        pie.findViewById(R.id.settings_button).performClick();
        drawFrames(pie);
        assertTrue(pie.drawerLayout.isDrawerOpen(pie.findViewById(R.id.settingsDrawer)));
    }

    @Test
    public void scatterGraphFitsTheChosenRegression() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        typeList(editor, 1, "3", "5", "7");
        editor.fabScatter.performClick();
        // Hints already seen, so the picture shows the drawer's fit rather than the hints over it.
        AppSettings.getInstance().showGraphSettingsHint = AppSettings.getInstance().showGraphRegClickHint = false;
        ScatterGraphActivity scatter = open(editor, ScatterGraphActivity.class);
        scatter.findViewById(R.id.answers_button).performClick();
        drawFrames(scatter);
        assertTrue(scatter.drawerLayout.isDrawerOpen(scatter.findViewById(R.id.regsDrawer)));
        // The first press on a regression element picks the linear fit, computed on its own thread.
        RegressionElement element = scatter.regressions.elements[0];
        element.performClick();
        String fit = "";
        for (int i = 0; i < 50 && !fit.contains("="); i++) {
            Thread.sleep(20);
            idle();
            fit = ((CharSequence[]) field(element, "texts"))[0].toString();
        }
        idle();
        StartTest.writeScreen(scatter);
        // \ue900 stands for y and \ue8e7 for x: the least-squares line through (1,3) (2,5) (3,7).
        assertEquals("\ue900=2\ue8e7+1", fit);
    }
}
