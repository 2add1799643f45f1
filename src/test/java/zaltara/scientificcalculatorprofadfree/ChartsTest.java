package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ZendaTix.Spreadsheet;

import app.theme.Constants;

/**
 * The bar chart and line graph screens, opened from the list editor's action buttons with
 * numbers typed into its lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartsTest {

    /** Taps the first cell of list L1 and types each number on the keypad, one a row. */
    static ListEditorActivity listEditorWith(String... numbers) throws Exception {
        Constants.fixedNumbers = new BigDecimal[10][0]; // the lists live in a static, as in the app
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        Spreadsheet sheet = editor.spreadSheet;
        long t = SystemClock.uptimeMillis();
        float w = editor.getResources().getDimension(R.dimen.table_element_width);
        float h = editor.getResources().getDimension(R.dimen.table_element_height);
        float x = w, y = h * 1.5f;
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (String number : numbers) {
            for (char c : number.toCharArray()) {
                editor.keypad.findKey(c == '-' ? 15 : c == '.' ? 10 : c - '0').performClick();
            }
            editor.keypad.findKey(19).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editor;
    }

    static <T> T open(ListEditorActivity editor, Class<T> type) throws Exception {
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity((Class<? extends android.app.Activity>) type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StartTest.writeScreen((android.app.Activity) activity);
        return activity;
    }

    @Test
    public void barChartShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith("3", "5", "-2");
        editor.fabBar.performClick();
        BarChartActivity chart = open(editor, BarChartActivity.class);
        assertTrue(chart.chartSheet.isShown());
    }

    @Test
    public void lineGraphShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith("3", "5", "-2");
        editor.fabLine.performClick();
        LineGraphActivity graph = open(editor, LineGraphActivity.class);
        assertTrue(graph.lineGraphSheet.isShown());
    }

    /** Drags the slider's thumb, standing at the given fraction of its track, to the far left. */
    static void dragToLeftEnd(View slider, float at) {
        long t = SystemClock.uptimeMillis();
        float x = slider.getWidth() * at + 5, y = slider.getHeight() * 0.7f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, -slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -slider.getWidth(), y, 0));
    }

    @Test
    public void lowestGraphHeightStillDrawsTheChart() throws Exception {
        ListEditorActivity editor = listEditorWith("3", "5", "-2");
        editor.fabBar.performClick();
        BarChartActivity chart = open(editor, BarChartActivity.class);
        int tall = chart.chartSheet.getHeight();
        dragToLeftEnd(chart.heightSlider, 1 / 3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StartTest.writeScreen(chart);
        assertTrue(chart.chartSheet.getHeight() < tall);
    }
}
