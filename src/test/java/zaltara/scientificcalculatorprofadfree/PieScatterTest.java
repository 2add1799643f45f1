package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.RectF;

import java.lang.reflect.Field;
import java.math.BigDecimal;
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
        // The lists and settings live in statics that outlast each test's activities.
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
        float x = centre[0] - origin[0];
        float y = (centre[1] - origin[1]) * 3;
        tap(sheet, x, y);
        for (String value : values) {
            for (char c : value.toCharArray()) {
                editor.keypad.findKey(c == '-' ? 15 : c - '0').performClick();
            }
            editor.keypad.findKey(19).performClick();
        }
        idle();
    }

    static <T extends Activity> T open(ListEditorActivity editor, Class<T> type) throws Exception {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        StartTest.writeScreen(activity);
        return activity;
    }

    /** A drawer slides as its view is drawn (computeScroll), so this draws the screen frame by frame. */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) found++;
            }
        }
        return found;
    }

    /** The pixel at the angle (degrees clockwise from 12 o'clock) and fraction of the radius. */
    static int at(Bitmap pie, double degrees, double radius) {
        double r = radius * pie.getWidth() / 2, a = Math.toRadians(degrees);
        return pie.getPixel((int) (pie.getWidth() / 2 + r * Math.sin(a)), (int) (pie.getHeight() / 2 - r * Math.cos(a)));
    }

    /** The pie chart of L1 = 1, 2, 3, opened with the list editor's pie button; returns its first pie. */
    static View firstPie(PieChartActivity[] opened) throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        editor.fabPie.performClick();
        PieChartActivity pie = opened[0] = open(editor, PieChartActivity.class);
        for (int i = 0; ; i++) {
            if (pie.pieChartSheet.getChildAt(i) instanceof PieSectorView) return pie.pieChartSheet.getChildAt(i);
        }
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pieChartShowsEachValueAsItsShareOfThePie() throws Exception {
        PieChartActivity[] opened = new PieChartActivity[1];
        View first = firstPie(opened);
        PieChartActivity pie = opened[0];
        int[] colors = AppSettings.getInstance().pieColors;
        Bitmap drawn = drawn(first);
        int one = count(drawn, colors[0]);
        assertEquals(2.0, count(drawn, colors[1]) / (double) one, 0.1);
        assertEquals(3.0, count(drawn, colors[2]) / (double) one, 0.15);
        // The first sector runs clockwise from 12 o'clock over a sixth of the pie.
        assertEquals(colors[0], at(drawn, 30, 0.7));
        assertEquals(colors[1], at(drawn, 120, 0.7));

        // The start angle slider turns the pie by its value in degrees.
        pie.startAngleSlider.setValue(90f);
        assertEquals(colors[0], at(drawn(first), 120, 0.7));

        // A doughnut of half the radius hollows out the middle.
        pie.donutSizeSlider.setValue(0.5f);
        drawn = drawn(first);
        assertEquals(colors[0], at(drawn, 120, 0.7));
        assertNotEquals(colors[0], at(drawn, 120, 0.3));

        pie.findViewById(R.id.settings_button).performClick();
        drawFrames(pie);
        assertTrue(pie.drawerLayout.isDrawerOpen(pie.findViewById(R.id.settingsDrawer)));
    }

    @Test
    public void tappingATurnedSectorRecoloursThatSector() throws Exception {
        PieChartActivity[] opened = new PieChartActivity[1];
        View first = firstPie(opened);
        opened[0].startAngleSlider.setValue(90f);
        // The first sector now spans 90 to 150 degrees; a tap there opens the colour picker.
        double a = Math.toRadians(120);
        tap(first, (float) (first.getWidth() / 2 * (1 + 0.7 * Math.sin(a))), (float) (first.getHeight() / 2 * (1 - 0.7 * Math.cos(a))));
        idle();
        ColorPicker picker = find(opened[0].findViewById(R.id.container), ColorPicker.class);
        Field bar = ColorPicker.class.getDeclaredField("hueBar");
        bar.setAccessible(true);
        RectF hues = (RectF) bar.get(picker);
        // Half way along the hue bar is cyan.
        tap(picker, hues.centerX(), hues.centerY());
        idle();
        int picked = AppSettings.getInstance().pieColors[0];
        float[] hsv = new float[3];
        Color.colorToHSV(picked, hsv);
        assertEquals(180, hsv[0], 1);
        assertEquals(picked, at(drawn(first), 120, 0.7));
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void scatterGraphFitsTheChosenRegression() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        typeList(editor, 1, "3", "5", "7");
        editor.fabScatter.performClick();
        // Hints already seen, so the picture shows the drawer's fit rather than the hints over it.
        AppSettings.getInstance().showGraphSettingsHint = false;
        AppSettings.getInstance().showGraphRegClickHint = false;
        ScatterGraphActivity scatter = open(editor, ScatterGraphActivity.class);

        scatter.findViewById(R.id.answers_button).performClick();
        drawFrames(scatter);
        assertTrue(scatter.drawerLayout.isDrawerOpen(scatter.findViewById(R.id.regsDrawer)));
        // The first press on a regression element picks the linear fit, computed on its own thread.
        RegressionElement element = scatter.regressions.elements[0];
        element.performClick();
        Field texts = RegressionElement.class.getDeclaredField("texts");
        texts.setAccessible(true);
        String fit = "";
        for (int i = 0; i < 50 && !fit.contains("="); i++) {
            Thread.sleep(20);
            idle();
            fit = ((CharSequence[]) texts.get(element))[0].toString();
        }
        idle();
        StartTest.writeScreen(scatter);
        // \ue900 stands for y and \ue8e7 for x: the least-squares line through (1,3) (2,5) (3,7).
        assertEquals("\ue900=2\ue8e7+1", fit);
    }

    @Test
    public void chartButtonsRefuseListsTheyCannotDraw() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "4", "-1");
        editor.fabPie.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Scatter pairs L1 with L2, which must be as long.
        typeList(editor, 1, "2");
        editor.fabScatter.performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
