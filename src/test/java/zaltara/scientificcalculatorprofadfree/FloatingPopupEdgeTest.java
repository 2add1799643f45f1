package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.theme.AppSettings;

/**
 * A long press on a key at the window's edge opens its pair popup inside the window, as a clipped
 * popup stays, and both its halves pick their function.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatingPopupEdgeTest {
    CalculatorActivity calculator;

    void idle(long ms) {
        for (long t = 0; t < ms; t += 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    void touch(View v, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = calculator.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The pair popup a long press on the key opens, after checking that it lies inside the window. */
    ViewGroup pair(int id) {
        touch(calculator.keyboard.findKey(id), 700);
        ViewGroup pair = (ViewGroup) ((ViewGroup) ((ViewGroup) calculator.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        pair.getLocationInWindow(at);
        assertTrue("key " + id + " at " + at[0], at[0] >= 0 && at[0] + pair.getWidth() <= calculator.getWindow().getDecorView().getWidth());
        return pair;
    }

    /** Picks the pair's left (0) or right (1) half and returns what it typed. */
    String pick(int id, int half) {
        touch(pair(id).getChildAt(half), 50);
        idle(500);
        String typed = calculator.expression;
        calculator.onClearKeyAction();
        return typed;
    }

    @Test
    public void edgeKeysPairsStayInsideAndBothHalvesPick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit();
        for (String hint : CalculatorDialogsTest.HINTS) {
            prefs.putBoolean(hint, false);
            if (AppSettings.getInstance() != null) AppSettings.class.getField(hint).setBoolean(AppSettings.getInstance(), false);
        }
        prefs.commit();
        calculator = (CalculatorActivity) StartTest.start(0);
        // The left column (7, x) and the right (10^x): each half types its own function.
        assertEquals("\ue9d8", pick(7, 0));
        assertEquals("\ue94d", pick(7, 1));
        assertEquals("\ue900", pick(43, 0));
        assertEquals("10^\u00bf", pick(34, 0));
        assertEquals("\ue93f\u231f\u00a1", pick(34, 1));
        // fn/%'s left half opens the functions dialog; the back key closes it.
        touch(pair(21).getChildAt(0), 50);
        idle(500);
        assertTrue(calculator.findViewById(R.id.dialogfx).isShown());
        View layer = ((ViewGroup) calculator.findViewById(R.id.container)).getChildAt(0);
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
        // The right half of − opens the derivative dialog; its d/dx row types d/dx.
        touch(pair(15).getChildAt(1), 50);
        idle(500);
        touch(calculator.findViewById(R.id.dialogDdx), 50);
        idle(500);
        assertTrue(calculator.expression, calculator.expression.startsWith("\ue93b"));
    }
}
