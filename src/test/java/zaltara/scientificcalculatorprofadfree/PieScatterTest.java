package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ZendaTix.Spreadsheet;
import app.theme.Constants;

/** Pie charts and scatter graphs, opened from the list editor's buttons with typed lists. */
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

    /** Taps the sheet's cell and types each value with the keypad, moving down a row after each. */
    static void typeList(ListEditorActivity editor, int column, String... values) {
        Spreadsheet sheet = editor.spreadSheet;
        float[] centre = new float[2];
        int[] origin = new int[2];
        sheet.getColumnCenter(centre, column + 1);
        sheet.getLocationInWindow(origin);
        // The header centre is half a row down; the first row's centre is a row below it.
        float x = centre[0] - origin[0];
        float y = (centre[1] - origin[1]) * 3;
        long now = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        for (String value : values) {
            for (char c : value.toCharArray()) {
                editor.keypad.findKey(c == '.' ? 10 : c == '-' ? 15 : c - '0').performClick();
            }
            editor.keypad.findKey(19).performClick();
        }
        idle();
    }

    static <T> T open(ListEditorActivity editor, Class<T> type) throws Exception {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = type.cast(Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), intent).setup().get());
        idle();
        StartTest.writeScreen((android.app.Activity) activity);
        return activity;
    }

    @Test
    public void pieChartOpensFromTheListEditor() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        editor.fabPie.performClick();
        PieChartActivity pie = open(editor, PieChartActivity.class);
    }

    @Test
    public void scatterGraphOpensFromTheListEditor() throws Exception {
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        typeList(editor, 0, "1", "2", "3");
        typeList(editor, 1, "4", "1", "9");
        editor.fabScatter.performClick();
        ScatterGraphActivity scatter = open(editor, ScatterGraphActivity.class);
    }
}
