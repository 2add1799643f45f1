package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.linalg.Accumulator;

/**
 * On the f(z) screen the Complex dialog's conj, Re and Im of z, typed in the equation editor, are
 * drawn from the conjugate, the real part and the imaginary part of z.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionZComplexTest {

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
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void conjugateRealAndImaginaryPartsOfZAreDrawn() throws Exception {
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        int[] rows = {R.id.dialogCplxConj, R.id.dialogCplxRe, R.id.dialogCplxIm};
        double[][] wanted = {{3, -4}, {3, 0}, {4, 0}};
        for (int i = 0; i < 3; i++) {
            // A long press on equation i opens the editor; the angle key's third label the dialog.
            fz.onEquationTapped(i, false);
            ShadowActivity.IntentForResult started = shadowOf(fz).getNextStartedActivityForResult();
            EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
            idle();
            editor.onKeyAction(editor.keyboard.findKey(30), 3);
            idle();
            editor.findViewById(R.id.menuFuncs).performClick();
            View row = editor.findViewById(rows[i]);
            row.performClick();
            idle();
            // z, then enter
            editor.onKeyAction(editor.keyboard.findKey(42), 1);
            editor.onKeyAction(editor.keyboard.findKey(12), 1);
            shadowOf(fz).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            fz.graphUpdateTask.join(5000);
            idle();
        }
        StartTest.writeScreen(fz);
        // Each surface is worked out the way the screen samples it, here at z = 3 + 4i.
        app.theme.TreeBuilder[] trees = {fz.equationA, fz.equationB, fz.equationC};
        for (int i = 0; i < 3; i++) {
            Accumulator w = new Accumulator(), z = new Accumulator(3, 4);
            trees[i].root.accumulateGradient(z, z, z, w, true);
            assertEquals(fz.equationsPanel.texts[i], wanted[i][0], w.re, 1e-12);
            assertEquals(fz.equationsPanel.texts[i], wanted[i][1], w.im, 1e-12);
        }
    }
}
