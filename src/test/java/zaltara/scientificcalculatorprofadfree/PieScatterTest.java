package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import MelsaNo.RegressionElement;
import ZendaTix.Spreadsheet;
import app.theme.AppSettings;
import app.theme.Constants;

/** Pie charts and scatter graphs, opened from the list editor's buttons after typing lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PieScatterTest {

    @Before
    public void emptyLists() {
        // The lists live in a static that outlasts each test's activities.
        Constants.fixedNumbers = new BigDecimal[10][0];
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
        long now = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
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

    /** Pixels of the view, drawn at its own size, that have exactly the given colour. */
    static int count(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) found++;
            }
        }
        return found;
    }

    @Test
    public void pieChartShowsEachValueAsItsShareOfThePie() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        editor.fabPie.performClick();
        PieChartActivity pie = open(editor, PieChartActivity.class);

        int[] colors = AppSettings.getInstance().pieColors;
        int one = count(pie.pieChartSheet, colors[0]);
        assertEquals(2.0, count(pie.pieChartSheet, colors[1]) / (double) one, 0.1);
        assertEquals(3.0, count(pie.pieChartSheet, colors[2]) / (double) one, 0.15);

        // A doughnut of half the radius leaves three quarters of each sector.
        pie.donutSizeSlider.setValue(0.5f);
        assertEquals(0.75, count(pie.pieChartSheet, colors[0]) / (double) one, 0.1);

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
