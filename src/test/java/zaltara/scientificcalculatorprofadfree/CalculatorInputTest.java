package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import RalsaTro.CalculatorKey;
import app.theme.AppSettings;

/**
 * What the calculator makes of its input: the negative sign, lone keys and syntax errors, the
 * fraction template and the Transpose row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorInputTest {
    static final String ERROR = "\ue9ea";
    CalculatorActivity calculator;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit();
        for (String hint : CalculatorDialogsTest.HINTS) {
            prefs.putBoolean(hint, false);
            if (AppSettings.getInstance() != null) AppSettings.class.getField(hint).setBoolean(AppSettings.getInstance(), false);
        }
        prefs.commit();
        calculator = (CalculatorActivity) StartTest.start(0);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the keys with these ids through the window, as a finger does. */
    void tap(int... ids) {
        View decor = calculator.getWindow().getDecorView();
        for (int id : ids) {
            CalculatorKey key = calculator.keyboard.findKey(id);
            int[] at = new int[2];
            key.getLocationInWindow(at);
            float x = at[0] + key.getWidth() / 2f, y = at[1] + key.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            idle(50);
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle(300);
        }
    }

    /** The answer once the worker is done; it never stays at "Calculating…". */
    String answer() throws Exception {
        if (calculator.worker != null) calculator.worker.join(5000);
        idle(300);
        assertFalse(calculator.calculating);
        return calculator.answerText;
    }

    /** Types the chars as their keys insert them (\u2192 moves to the next box), then =. */
    String type(String chars) throws Exception {
        for (char c : chars.toCharArray()) {
            if (c == '\u2192') calculator.moveCursorRight();
            else calculator.insertChar(c);
        }
        calculator.onEqualsKeyAction(1);
        return answer();
    }

    @Test
    public void negativeSignAndErrorsTypedOnTheKeys() throws Exception {
        // ( 5 × (−) 3 =: the lone "(" is evaluated as it is typed.
        tap(22, 5, 16, 26, 3, 12);
        assertEquals("-15", answer());
        // AC + = gives the error mark, and so does AC 5 + × =, whose evaluation fails.
        tap(11, 14, 12);
        assertEquals(ERROR, answer());
        tap(11, 5, 14, 16, 12);
        assertEquals(ERROR, answer());
        // The calculator goes on: AC 3 − (−) 2 =
        tap(11, 3, 15, 26, 2, 12);
        assertEquals("5", answer());
    }

    @Test
    public void aSignNegatesTheOperandAfterIt() throws Exception {
        // A − first or after an operator is a sign: − 3 + 5 =, 5 × − 3 =
        tap(15, 3, 14, 5, 12);
        assertEquals("2", answer());
        tap(11, 5, 16, 15, 3, 12);
        assertEquals("-15", answer());
        // It binds looser than a power: (−) 2 x² is −4. The x⁻¹ key writes ^-1.
        tap(11, 26, 2);
        calculator.onSquareKeyAction(1);
        assertEquals("-4", type(""));
        tap(11, 4);
        calculator.onPowerKeyAction(2);
        assertEquals("{1\u231f4}", type(""));
    }

    @Test
    public void recalledMixedNumberIsItsValue() throws Exception {
        // 15 ÷ 2 stored in M2 is recalled as 7{1⌟2}: a whole number and a fraction.
        tap(1, 5, 17, 2);
        calculator.onMemoryKeyAction(calculator.keyboard.findKey(18), 2);
        idle(500);
        calculator.findViewById(R.id.dialogtoM2).performClick();
        idle(500);
        tap(12, 11);
        calculator.onMemoryKeyAction(calculator.keyboard.findKey(18), 2);
        idle(500);
        calculator.findViewById(R.id.dialogM2).performClick();
        idle(500);
        assertEquals("7{1\u231f2}", calculator.expression);
        tap(16, 4, 12);
        assertEquals("30", answer());
    }

    @Test
    public void transposeRowTransposesTheMatrixTypedInIt() throws Exception {
        calculator.onMatrixSettingsKeyAction(calculator.keyboard.findKey(32), 2);
        idle(500);
        calculator.findViewById(R.id.dialogMtrxTrsp).performClick();
        idle(500);
        calculator.onSizeSelected(2, 3);
        assertEquals("[<1\u231f4><2\u231f5><3\u231f6>]", type("1\u21922\u21923\u21924\u21925\u21926"));
    }
}
