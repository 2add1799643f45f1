package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import RalsaTro.CalculatorKey;
import RalsaTro.KeyPairView;
import app.theme.AppSettings;
import expr.Value;

/**
 * The calculator's keys and their pairs: angles in degrees, minutes and seconds and the angle
 * marks, the F⇔D key, the coordinate rows, factorials and the scientific and engineering output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorKeysSweepTest {
    CalculatorActivity calculator;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit();
        for (String hint : CalculatorDialogsTest.HINTS) prefs.putBoolean(hint, false);
        prefs.commit();
        forgetSettings();
        calculator = (CalculatorActivity) StartTest.start(0);
    }

    /** The settings and the angle unit a test switched do not carry into the next. */
    @After
    public void forgetSettings() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Value.angleMode = 0;
    }

    void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            calculator.drawer.computeScroll();
        }
    }

    void touch(View v, float x, float y, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View decor = calculator.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        idle(holdMs);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle(300);
    }

    /** Taps the keys with these ids. */
    void tap(int... ids) {
        for (int id : ids) {
            CalculatorKey key = calculator.keyboard.findKey(id);
            touch(key, key.getWidth() / 2f, key.getHeight() / 2f, 50);
        }
    }

    /** Holds a key; where it offers a pair, picks the left (2) or right (3) half. */
    void hold(int id, int half) {
        CalculatorKey key = calculator.keyboard.findKey(id);
        touch(key, key.getWidth() / 2f, key.getHeight() / 2f, 700);
        View popup = ((ViewGroup) ((ViewGroup) calculator.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        if (popup instanceof KeyPairView) {
            View pick = ((KeyPairView) popup).getChildAt(half - 2);
            touch(pick, pick.getWidth() / 2f, pick.getHeight() / 2f, 50);
        }
        idle(500);
    }

    void row(int id) {
        View row = calculator.findViewById(id);
        assertTrue(row.isShown());
        row.performClick();
        idle(500);
    }

    /** Opens the settings drawer, steps the row's option and goes back to the keys. */
    void setting(int id) {
        calculator.findViewById(R.id.settings_button).performClick();
        idle(600);
        View row = calculator.findViewById(id);
        calculator.settingsMenu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(100);
        touch(row, 0.9f * row.getWidth(), row.getHeight() / 2f, 80);
        calculator.onBackPressed();
        idle(600);
    }

    /** Types keys (\u2192 moves on to the next box). */
    void enter(String keys) {
        for (char c : keys.toCharArray()) {
            if (c == '\u2192') calculator.moveCursorRight();
            else calculator.insertChar(c);
        }
    }

    /** = then the answer shown. */
    String equals() throws Exception {
        tap(12);
        calculator.worker.join(5000);
        idle(300);
        return calculator.answerText;
    }

    /** = then AC; the answer shown. */
    String evaluate() throws Exception {
        String answer = equals();
        tap(11);
        return answer;
    }

    @Test
    public void dmsTypedOnTheKeysAddsUpAndFDTogglesIt() throws Exception {
        // 12°30’15” is 12 + 30/60 + 15/3600 = 12 121/240, written mixed as the default output is.
        tap(1, 2, 36, 3, 0, 36, 1, 5, 36);
        assertEquals("12\u00b030\u201915\u201d", calculator.expression);
        assertEquals("12{121\u231f240}", equals());
        // The DMS key shows it as it was typed; F⇔D goes decimal, fraction, mixed.
        tap(36);
        assertEquals("12\u00b030\u201915\u201d", calculator.answerText);
        tap(24);
        assertEquals("12.5041666666667", calculator.answerText);
        tap(24);
        assertEquals("{3001\u231f240}", calculator.answerText);
        tap(24);
        assertEquals("12{121\u231f240}", calculator.answerText);
        // 12°30’ + 1° = 13.5
        tap(11, 1, 2, 36, 3, 0, 36, 14, 1, 36);
        assertEquals("13{1\u231f2}", evaluate());
    }

    @Test
    public void angleMarksConvertFromTheirOwnUnit() throws Exception {
        // Degrees: 180 gradians (the DMS key's right half) are 162°.
        tap(1, 8, 0);
        hold(36, 3);
        assertEquals("162", evaluate());
        // DRG to radians: 180° is π and sin 90° is 1.
        tap(35, 1, 8, 0, 36);
        assertEquals("\u03c0", evaluate());
        tap(38, 9, 0, 36, 23);
        assertEquals("1", evaluate());
        // DRG to gradians: 90° is 100 gradians.
        tap(35, 9, 0, 36);
        assertEquals("100", evaluate());
    }

    @Test
    public void sphericalToRectangularRow() throws Exception {
        // r 2, θ 60°, φ 30° from the z axis: (2 cos60 sin30, 2 sin60 sin30, 2 cos30).
        hold(24, 3);
        row(R.id.dialogCoordRecS);
        enter("2\u219260\u219230");
        assertEquals("\ueb33{1\u231f2}\u231f{\u221a3@\u231f2}\u231f\u221a3@\u1edb", evaluate());
    }

    @Test
    public void factorialAndGammaOfANumberThatIsNotWhole() throws Exception {
        // 2.5! = Γ(3.5) and Γ(0.5) = √π
        tap(2, 13, 5);
        hold(16, 2);
        assertEquals("3.32335097044785", evaluate());
        hold(0, 2);
        row(R.id.dialogCatGamma);
        tap(13, 5);
        assertEquals("1.77245385090551", evaluate());
    }

    @Test
    public void negativeAnswerInScientificAndEngineeringOutput() throws Exception {
        tap(26, 1, 2, 3, 4, 5);
        assertEquals("-12345", equals());
        setting(R.id.decimalOutput);
        assertEquals("-1.2345\u00d710^4\u00bf", calculator.answerText);
        setting(R.id.decimalOutput);
        assertEquals("-12.345\u00d710^3\u00bf", calculator.answerText);
    }
}
