package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Calculus, equations and statistics from the calculator, through the keys and the dialog rows
 * they open: definite integrals, a series about a point, equation systems, distributions, and
 * the rows of the matrix, regression and statistics dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculusStatsTest {
    static final String[] HINTS = {"intHelpShow", "showStatMessage", "showRegMessage"};
    static final String X = "\ue8e7", Y = "\ue900", Z = "\ue8fa", NEXT = "\u2192", MINUS = "\u2212";
    final CalculatorSteps ui = new CalculatorSteps();

    @Before
    public void setUp() throws Exception {
        CalculatorSteps.forgetSettings();
        // A user who has seen the integral, statistics and regression hints as well as the
        // first-run hints.
        ui.start(HINTS);
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** Types a list into the list template of the ) key, then moves on to the next box. */
    void list(String... items) {
        ui.hold(23, 3);
        ui.enter(String.join(NEXT, items) + NEXT + NEXT + NEXT);
    }

    /** Taps a dialog row, fills the template it inserts and evaluates; AC clears after. */
    String row(int id, String keys) throws Exception {
        ui.tap(id, 500);
        String answer = ui.typeAndEvaluate(keys);
        ui.pressKey(11, 50);
        return answer;
    }

    @Test
    public void integralKeyWorksOutDefiniteIntegralsWithAConstantTerm() throws Exception {
        ui.pressKey(42, 50);
        assertEquals("15", row(R.id.dialogIntx, "1" + NEXT + "2" + NEXT + "6" + X + X + "+1"));
        ui.pressKey(42, 50);
        assertEquals("1", row(R.id.dialogIntx, "1" + NEXT + "2" + NEXT + "1"));
        ui.pressKey(42, 50);
        assertEquals("1{1\u231f2}", row(R.id.dialogIntx, "0" + NEXT + "1" + NEXT + X + "+1"));
        // x ln x: the closed form is NaN at 0, so the numeric integral is shown.
        ui.pressKey(42, 50);
        assertEquals("-0.25", row(R.id.dialogIntx, "0" + NEXT + "1" + NEXT + X + "\ue880" + X));
    }

    @Test
    public void sumToInfinityAddsTheTermsAfterAZeroFirstTerm() throws Exception {
        // Σ x/2^x for x from 0 to ∞ = 2; the first term is 0.
        ui.hold(42, 2);
        ui.enter("0" + NEXT + "\u221e" + NEXT + X + "\u00f72");
        ui.keys(31);
        assertEquals("2", ui.evaluate(X));
    }

    @Test
    public void tripleIntegralRowsIntegrateInTheOrderTheyShow() throws Exception {
        // Bounds 0..1, 0..2, 0..3, outermost first; the innermost variable integrated: 1 × 2 × 3²/2.
        String bounds = "0" + NEXT + "1" + NEXT + "0" + NEXT + "2" + NEXT + "0" + NEXT + "3" + NEXT;
        ui.pressKey(42, 50);
        assertEquals("9", row(R.id.dialogIntyzx, bounds + Y));
        ui.pressKey(42, 50);
        assertEquals("9", row(R.id.dialogIntzxy, bounds + Z));
    }

    @Test
    public void recursiveTableTakesANegativeSecondStart() throws Exception {
        ui.hold(41, 2);
        ui.tap(R.id.menuTable, 300);
        // xₙ − xₙ₋₁ over 4 terms from x₀ = 1, x₁ = −1.
        assertEquals("\uea01<0\u231f1\u231f2\u231f3><1\u231f-1\u231f-2\u231f-1>]",
                row(R.id.dialogTableRec, "\ue9f6" + MINUS + "\ue9f8" + NEXT + "4" + NEXT + "1" + NEXT + "-1"));
    }

    @Test
    public void gradientRowGivesTheGradientVector() throws Exception {
        ui.pressKey(41, 50);
        // ∇(x²y) = (2xy, x², 0)
        assertEquals("[<2" + X + Y + "><" + X + "^2\u00bf><0>]", row(R.id.dialogSymGrad, X + X + Y));
    }

    @Test
    public void seriesAboutAPointKeepsRealCoefficients() throws Exception {
        ui.hold(14, 3);
        assertEquals("1+3(" + X + MINUS + "1)+3(" + X + MINUS + "1)^2\u00bf",
                row(R.id.dialogSerTayA, X + X + X + NEXT + "1" + NEXT + "2"));
    }

    @Test
    public void equationRowsSolveSystemsOfTwoAndThree() throws Exception {
        ui.hold(41, 2);
        assertEquals("[<2\u231f1>]", row(R.id.dialogSim2Eqn, X + "+" + Y + NEXT + "3" + NEXT + X + MINUS + Y + NEXT + "1"));
        // Not linear: searched for from near zero.
        ui.hold(41, 2);
        assertEquals("[<2\u231f1>]", row(R.id.dialogSim2Eqn, X + X + "+" + Y + NEXT + "5" + NEXT + X + MINUS + Y + NEXT + "1"));
        ui.hold(41, 2);
        assertEquals("[<2\u231f1>]", row(R.id.dialogSim2Init,
                X + "+" + Y + NEXT + "3" + NEXT + "1" + NEXT + X + MINUS + Y + NEXT + "1" + NEXT + "1"));
        ui.hold(41, 2);
        assertEquals("[<1{1\u231f2}\u231f1{1\u231f2}\u231f3>]", row(R.id.dialogSim3Eqn,
                X + "+" + Y + "+" + Z + NEXT + "6" + NEXT + X + MINUS + Y + NEXT + "0" + NEXT + Z + NEXT + "3"));
    }

    @Test
    public void distributionRowsGiveExactBinomialsAndTheGammaDensity() throws Exception {
        ui.hold(26, 2);
        assertEquals("0.24609375", row(R.id.dialogCatBpmf, "10" + NEXT + "0.5" + NEXT + "5"));
        // p outside 0..1 is undefined (the mark the screen shows as Undefined), as in the cdf.
        ui.hold(26, 2);
        assertEquals(ScreensSweepTest.UNDEFINED, row(R.id.dialogCatBpmf, "10" + NEXT + "1.5" + NEXT + "5"));
        ui.hold(26, 2);
        assertEquals("0.623046875", row(R.id.dialogCatBcdf, "10" + NEXT + "0.5" + NEXT + "5"));
        // Shape 2, scale 1 at 1: e^-1.
        ui.hold(26, 2);
        assertEquals("0.367879441171442", row(R.id.dialogCatGapdf, "2" + NEXT + "1" + NEXT + "1"));
    }

    @Test
    public void sineRegressionCountsSamplesOnTheMeanAsCrossings() throws Exception {
        // 3 sin(πx/2) + 1 at x = 0..7: every other sample is on the mean.
        ui.hold(24, 2);
        ui.tap(R.id.dialogSinReg, 500);
        list("0", "1", "2", "3", "4", "5", "6", "7");
        list("1", "4", "1", MINUS + "2", "1", "4", "1", MINUS + "2");
        String answer = ui.typeAndEvaluate("");
        // The phase is 0 to rounding (about 10^-16).
        assertTrue(answer, answer.startsWith(Y + "=3\ue874(1.57079632679" + X + "+"));
        assertTrue(answer, answer.endsWith(")+1"));
    }

    @Test
    public void fillLogisticAndZTestRowsBuildTheirNodes() throws Exception {
        ui.hold(32, 2);
        assertEquals("[<7\u231f7\u231f7><7\u231f7\u231f7>]", row(R.id.dialogMtrxFill, "7" + NEXT + "2" + NEXT + "3"));
        // mu0 1 and sigma 2.5 against the list 1, 2, 3: z = 1/(2.5/sqrt 3), p = P(Z <= z).
        ui.hold(23, 2);
        ui.tap(R.id.dialogStatZless, 500);
        ui.enter("1" + NEXT + "2.5" + NEXT);
        list("1", "2", "3");
        assertEquals("\ueae60.755788841688703\u231f0.692820323027551\u1edb", ui.typeAndEvaluate(""));
        ui.pressKey(11, 50);
        // y = 5/(1 + a e^(-bx)) with the limit 5 given.
        ui.hold(24, 2);
        ui.tap(R.id.dialogLogitLReg, 500);
        list("1", "2", "3", "4", "5");
        list("1", "2", "3", "4", "4.5");
        assertEquals(Y + "=5\u00f7(1+9.47061917999\ue94a^-0.895879734614" + X + "\u00bf)", ui.typeAndEvaluate("5"));
    }
}
