package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A long press on a key at the window's edge opens its pair popup inside the window, as a clipped
 * popup stays, and both its halves pick their function.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatingPopupEdgeTest extends CalculatorSteps {
    /** The pair popup a long press on the key opens, after checking that it lies inside the window. */
    ViewGroup pair(int id) {
        pressKey(id, 700);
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
        start();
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
