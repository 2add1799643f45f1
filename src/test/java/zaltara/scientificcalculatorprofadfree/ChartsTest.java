package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.theme.AppSettings;
import app.theme.Constants;

/**
 * The bar chart and line graph screens, opened from the list editor's action buttons with
 * numbers typed into its lists. Checks read the sheet's picture: the lists' colours down the
 * column of each row label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartsTest {

    /** Taps the first cell of each list and types its numbers on the keypad, one a row. */
    static ListEditorActivity listEditorWith(String[]... lists) throws Exception {
        Constants.fixedNumbers = new BigDecimal[10][0]; // the lists live in a static, as in the app
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        float w = editor.getResources().getDimension(R.dimen.table_element_width);
        float h = editor.getResources().getDimension(R.dimen.table_element_height);
        for (int list = 0; list < lists.length; list++) {
            long t = SystemClock.uptimeMillis();
            float x = w * (list + 1), y = h * 1.5f;
            editor.spreadSheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            editor.spreadSheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            for (String number : lists[list]) {
                for (char c : number.toCharArray()) {
                    editor.keypad.findKey(c == '-' ? 15 : c - '0').performClick();
                }
                editor.keypad.findKey(19).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editor;
    }

    static <T extends Activity> T open(ListEditorActivity editor, Class<T> type) throws Exception {
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StartTest.writeScreen(activity);
        return activity;
    }

    static Bitmap picture(View sheet) {
        Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
        sheet.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The centres of the sheet's row labels (hints "… 1", "… 2", …), left to right. */
    static List<Integer> rowCentres(ViewGroup sheet) {
        List<Integer> centres = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View child = sheet.getChildAt(i);
            if (child instanceof TextView && String.valueOf(((TextView) child).getHint()).matches(".* \\d+")) {
                centres.add((child.getLeft() + child.getRight()) / 2);
            }
        }
        return centres;
    }

    /** {first row, last row, count} of pixels of the colour in column x. */
    static int[] run(Bitmap bitmap, int x, int color) {
        int[] run = {-1, -1, 0};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == color) {
                run[0] = run[0] < 0 ? y : run[0];
                run[1] = y;
                run[2]++;
            }
        }
        return run;
    }

    @Test
    public void barChartShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith(new String[] {"3", "5", "-2"});
        editor.fabBar.performClick();
        BarChartActivity chart = open(editor, BarChartActivity.class);
        Bitmap bitmap = picture(chart.chartSheet);
        List<Integer> rows = rowCentres(chart.chartSheet);
        assertEquals(3, rows.size());
        int color = AppSettings.getInstance().barColors[0];
        int[] three = run(bitmap, rows.get(0), color), five = run(bitmap, rows.get(1), color),
                minusTwo = run(bitmap, rows.get(2), color);
        // tops step 2 units from 3 to 5; -2 hangs 5 units below the top of 3 (the axis covers 0)
        double unit = (three[0] - five[0]) / 2.0;
        assertTrue(unit > 10);
        assertEquals(5 * unit, minusTwo[1] - three[0], 4);
        assertEquals(3 * unit, three[1] - three[0], 4);
    }

    @Test
    public void stackedBarsPileTheListsOfEachRow() throws Exception {
        ListEditorActivity editor = listEditorWith(new String[] {"3", "5"}, new String[] {"4", "2"});
        editor.fabBar.performClick();
        BarChartActivity chart = open(editor, BarChartActivity.class);
        chart.stackedCheck.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Bitmap bitmap = picture(chart.chartSheet);
        int[] colors = AppSettings.getInstance().barColors;
        List<Integer> rows = rowCentres(chart.chartSheet);
        int[] first = run(bitmap, rows.get(0), colors[0]), second = run(bitmap, rows.get(0), colors[1]),
                secondOfRow2 = run(bitmap, rows.get(1), colors[1]);
        // 3+4 and 5+2 both reach 7; L2's part sits on L1's
        assertEquals(second[0], secondOfRow2[0], 1);
        assertEquals(2.0, second[2] / (double) secondOfRow2[2], 0.05);
        assertEquals(first[0], second[1] + 1, 1);
    }

    @Test
    public void lineGraphShowsTheTypedList() throws Exception {
        ListEditorActivity editor = listEditorWith(new String[] {"3", "5", "-2"});
        editor.fabLine.performClick();
        LineGraphActivity graph = open(editor, LineGraphActivity.class);
        Bitmap bitmap = picture(graph.lineGraphSheet);
        List<Integer> rows = rowCentres(graph.lineGraphSheet);
        assertEquals(3, rows.size());
        double[] y = new double[3];
        for (int i = 0; i < 3; i++) {
            int[] run = run(bitmap, rows.get(i), AppSettings.getInstance().lineColors[0]);
            y[i] = (run[0] + run[1]) / 2.0;
        }
        // points 3, 5, -2: the rise to 5 is 2/5 of the fall to -2
        assertEquals(-0.4, (y[1] - y[0]) / (y[2] - y[0]), 0.03);
    }

    @Test
    public void truncatedAxisSpreadsTheLineOverTheGraph() throws Exception {
        ListEditorActivity editor = listEditorWith(new String[] {"13", "15", "12"});
        editor.fabLine.performClick();
        LineGraphActivity graph = open(editor, LineGraphActivity.class);
        int color = AppSettings.getInstance().lineColors[0];
        List<Integer> rows = rowCentres(graph.lineGraphSheet);
        int before = run(picture(graph.lineGraphSheet), rows.get(2), color)[0]
                - run(picture(graph.lineGraphSheet), rows.get(1), color)[0];
        graph.truncateCheck.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int after = run(picture(graph.lineGraphSheet), rows.get(2), color)[0]
                - run(picture(graph.lineGraphSheet), rows.get(1), color)[0];
        assertTrue(before + " -> " + after, after > 3 * before);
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
        ListEditorActivity editor = listEditorWith(new String[] {"3", "5", "-2"});
        editor.fabBar.performClick();
        BarChartActivity chart = open(editor, BarChartActivity.class);
        int tall = chart.chartSheet.getHeight();
        dragToLeftEnd(chart.heightSlider, 1 / 3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(chart.chartSheet.getHeight() < tall);
    }
}
