package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.keyboard.PopUpNumberKeyboard;
import app.theme.AppSettings;

/**
 * A tap on a list's header in the list editor opens its column menu; the menu clears the list
 * (after a confirmation) or opens the populate dialog, which fills the list while a progress
 * dialog offers to cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListEditorDialogsTest {

    ListEditorActivity editor;

    /** Each test starts as a fresh install: no settings from an earlier test class. */
    @Before
    public void freshInstall() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Taps the header of the 1-based column, as a finger would. */
    void tapHeader(int column) {
        float[] centre = new float[2];
        int[] origin = new int[2];
        editor.spreadSheet.getColumnCenter(centre, column);
        editor.spreadSheet.getLocationInWindow(origin);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, centre[0] - origin[0], centre[1] - origin[1], 0);
            editor.spreadSheet.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    void tap(int id) {
        View v = editor.findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** Presses keys of the number pad the populate dialog shows over a field. */
    void typeOnPad(int... keys) {
        View pad = find(editor.getWindow().getDecorView(), v -> v instanceof PopUpNumberKeyboard);
        for (int key : keys) {
            ((PopUpNumberKeyboard) pad).onPopUpKeyPressed(key);
        }
        idle();
    }

    static View find(View view, Predicate<View> wanted) {
        if (view.isShown() && wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    boolean shows(String text) {
        return find(editor.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)) != null;
    }

    String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** The list editor with L2 holding 1 and 10, its column menu open; the column hint was seen. */
    void open(int column) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit()
                .putBoolean("showListColumnsHint", false).commit();
        if (AppSettings.getInstance() != null) {
            AppSettings.getInstance().showListColumnsHint = false;
        }
        editor = (ListEditorActivity) StartTest.start(4);
        AppSettings settings = AppSettings.getInstance();
        settings.popDistribution = 4;
        settings.unidisc1 = "1";
        settings.unidisc2 = "6";
        settings.popN = "100";
        settings.popLittleN = "1";
        editor.spreadSheet.setColumnValues(new BigDecimal[]{BigDecimal.ONE, BigDecimal.TEN}, 2);
        tapHeader(column);
    }

    @Test
    public void columnMenuClearsTheListAfterConfirming() throws Exception {
        open(2);
        StartTest.writeScreen(editor);
        tap(R.id.dialogListColClear);
        assertEquals(editor.getString(R.string.clear_list), text(R.id.confirmText));
        // nothing is cleared until the question is answered yes
        tap(R.id.confirmNo);
        idle();
        assertEquals(2, editor.spreadSheet.getColumnValues(2).length);
        tap(R.id.dialogListColClear);
        tap(R.id.confirmYes);
        idle();
        assertEquals(0, editor.spreadSheet.getColumnValues(2).length);
        assertEquals(null, editor.findViewById(R.id.dialogListColClear));
    }

    @Test
    public void populateFillsTheListWithUniformIntegers() throws Exception {
        open(2);
        tap(R.id.dialogListColPop);
        assertEquals("Populate L2", text(R.id.titleBar));
        // from uniform (continuous) on to uniform integers, with the range kept for them
        tap(R.id.dialogPopDist);
        StartTest.writeScreen(editor);
        assertEquals("Uniform (discrete)", text(R.id.dialogPopDist));
        assertEquals("min = 1", text(R.id.dialogPopPar1));
        assertEquals("max = 6", text(R.id.dialogPopPar2));
        tap(R.id.dialogPopOk);
        editor.calcTask.join(5000);
        idle();
        assertEquals(null, editor.findViewById(R.id.dialogPopOk));
        BigDecimal[] values = editor.spreadSheet.getColumnValues(2);
        assertEquals(100, values.length);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), Arrays.stream(values).map(BigDecimal::intValueExact)
                .distinct().sorted().collect(Collectors.toList()));
    }

    @Test
    public void progressDialogCancelsALongFill() throws Exception {
        open(2);
        tap(R.id.dialogListColPop);
        // a thousand rows, each the mean of a million samples, typed on the number pad
        tap(R.id.dialogPopN);
        typeOnPad(15, 1, 0, 0, 0, 18);
        tap(R.id.dialogPopn);
        typeOnPad(15, 1, 0, 0, 0, 0, 0, 0, 18);
        assertEquals("N = 1000", text(R.id.dialogPopN));
        assertEquals("1000000", AppSettings.getInstance().popLittleN);
        tap(R.id.dialogPopOk);
        StartTest.writeScreen(editor);
        assertEquals("List 2", text(R.id.titleBar));
        tap(R.id.cancel);
        editor.calcTask.join(5000);
        assertTrue("the fill stops", !editor.calcTask.isAlive());
        idle();
        assertEquals(2, editor.spreadSheet.getColumnValues(2).length);
        assertEquals(null, editor.findViewById(R.id.cancel));
    }

    @Test
    public void savingTheFirstListFirstAsksForAFolder() throws Exception {
        open(1);
        tap(R.id.dialogListColSave);
        StartTest.writeScreen(editor);
        assertTrue(shows(editor.getString(R.string.save_folder_message)));
    }

    @Test
    public void legacyLoadOpensTheListLoader() throws Exception {
        open(2);
        tap(R.id.dialogLegacyLoad);
        assertTrue(shows("Load list 2"));
    }
}
