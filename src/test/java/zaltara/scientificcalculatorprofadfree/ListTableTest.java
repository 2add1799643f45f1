package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.keyboard.PopUpNumberKeyboard;

/**
 * The list editor's Normal fill spreads its values by the σ entered; the table of values opens its
 * Settings and Functions drawers from the buttons in its bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListTableTest extends CalculatorSteps {
    /** A finger down and up at the centre of view v, through the window. */
    static void touch(View v, View drawer) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = v.getRootView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, x, y, 0);
            decor.dispatchTouchEvent(e);
            e.recycle();
        }
        idle(drawer, 600);
    }

    /** Opens a field of the populate dialog and types keys on its number pad: 15 clears, 18 is OK. */
    static void enter(ListEditorActivity editor, int field, int... keys) {
        touch(editor.findViewById(field), null);
        PopUpNumberKeyboard pad = (PopUpNumberKeyboard) ListEditorDialogsTest.find(
                editor.getWindow().getDecorView(), v -> v instanceof PopUpNumberKeyboard);
        for (int key : keys) pad.onPopUpKeyPressed(key);
        idle(null, 600);
    }

    /** L1's header opens its column menu; its Populate row opens the populate dialog. */
    static void populate(ListEditorActivity editor) {
        float[] centre = new float[2];
        int[] origin = new int[2];
        editor.spreadSheet.getColumnCenter(centre, 1);
        editor.spreadSheet.getLocationInWindow(origin);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            editor.spreadSheet.dispatchTouchEvent(MotionEvent.obtain(t, t, action, centre[0] - origin[0], centre[1] - origin[1], 0));
        }
        idle(null, 600);
        touch(editor.findViewById(R.id.dialogListColPop), null);
    }

    @Test
    public void normalFillHasTheEnteredSpread() throws Exception {
        hintsSeen("showListColumnsHint");
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        // The dialog opens on Normal, μ 0, σ 1
        populate(editor);
        enter(editor, R.id.dialogPopPar1, 15, 1, 0, 18);
        enter(editor, R.id.dialogPopPar2, 15, 3, 18);
        enter(editor, R.id.dialogPopN, 15, 1, 0, 0, 0, 18);
        assertEquals("\u03c3 = 3", ((android.widget.TextView) editor.findViewById(R.id.dialogPopPar2)).getText().toString());
        touch(editor.findViewById(R.id.dialogPopOk), null);
        editor.calcTask.join(5000);
        idle(null, 600);
        BigDecimal[] values = editor.spreadSheet.getColumnValues(1);
        assertEquals(1000, values.length);
        double sum = 0, squares = 0;
        for (BigDecimal v : values) {
            sum += v.doubleValue();
            squares += v.doubleValue() * v.doubleValue();
        }
        double mean = sum / 1000, sd = Math.sqrt(squares / 1000 - mean * mean);
        assertEquals(10, mean, 0.5);
        assertEquals(3, sd, 0.4);
    }

    @Test
    public void clearedCellShowsTheZeroItHolds() throws Exception {
        hintsSeen("showListColumnsHint");
        ListEditorActivity editor = ChartsTest.listEditorWith("1 2 3");
        float w = editor.getResources().getDimension(R.dimen.table_element_width), h = editor.getResources().getDimension(R.dimen.table_element_height);
        // L1's first cell cleared (13) and left for the next row (19), then tapped and left again:
        // its text is what the cell holds, so the zero stays.
        ChartsTest.touch(editor.spreadSheet, h * 1.5f, w, w);
        editor.keypad.findKey(13).performClick();
        editor.keypad.findKey(19).performClick();
        ChartsTest.touch(editor.spreadSheet, h * 1.5f, w, w);
        editor.keypad.findKey(19).performClick();
        BigDecimal[] values = editor.spreadSheet.getColumnValues(1);
        assertEquals(3, values.length);
        assertEquals(0, values[0].signum());
        assertEquals(0, values[1].compareTo(BigDecimal.valueOf(2)));
    }

    @Test
    public void upKeyWithNoCellChosenMovesNothing() throws Exception {
        hintsSeen("showListColumnsHint");
        ListEditorActivity editor = ChartsTest.listEditorWith("1 2");
        // Filling L1 while its append slot is edited leaves no cell chosen; the keyboard's Up then
        // has no cell to move from.
        populate(editor);
        touch(editor.findViewById(R.id.dialogPopOk), null);
        editor.calcTask.join(5000);
        idle(null, 600);
        int filled = editor.spreadSheet.getColumnValues(1).length;
        editor.spreadSheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        editor.spreadSheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        idle(null, 200);
        assertEquals(filled, editor.spreadSheet.getColumnValues(1).length);
    }

    @Test
    public void tableButtonsOpenTheirDrawers() throws Exception {
        hintsSeen("tableTypeHelp");
        TableActivity table = (TableActivity) StartTest.start(5);
        View settings = table.findViewById(R.id.settingsDrawer), functions = table.findViewById(R.id.equationsDrawer);
        touch(table.findViewById(R.id.settings_button), table.drawerLayout);
        assertTrue(table.drawerLayout.isDrawerOpen(settings));
        assertFalse(table.drawerLayout.isDrawerOpen(functions));
        table.onBackPressed();
        idle(table.drawerLayout, 600);
        touch(table.findViewById(R.id.answers_button), table.drawerLayout);
        StartTest.writeScreen(table);
        assertTrue(table.drawerLayout.isDrawerOpen(functions));
        assertFalse(table.drawerLayout.isDrawerOpen(settings));
    }
}
