package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import expr.Value;

/**
 * Distributions and their derivatives, the tails of the hypothesis tests, the two-sample
 * intervals, limits and equations, each entered through the dialog rows from the calculator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculusStatsSweepTest {
    static final String X = CalculusStatsTest.X, NEXT = CalculusStatsTest.NEXT, MINUS = CalculusStatsTest.MINUS;
    static final String SIN = "\ue874", COS = "\ue875", A = "2,4,4,4,5,5,7,9", B = "1,2,3,4,5", C = "2,2,5,4,7";
    final CalculusStatsTest calc = new CalculusStatsTest();

    @Before
    public void setUp() throws Exception {
        // The derivative hint is seen too, so it takes no touch.
        CalculatorSteps.hintsSeen("difHelpShow", "showCalculusHint");
        calc.setUp();
        // DRG until radians.
        while (Value.angleMode != 1) calc.ui.pressKey(35, 50);
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /** Holds − and picks d/dx: the right half of its pair stands past the screen edge, so near its left. */
    void derivative(int row) {
        calc.ui.pressKey(15, 700);
        ViewGroup holder = calc.ui.calculator.findViewById(R.id.container);
        View pick = ((ViewGroup) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).getChildAt(1);
        calc.ui.touch(pick, 20, pick.getHeight() / 2f, 50);
        calc.ui.idle(500);
        calc.ui.tap(row, 500);
    }

    /** d/dx of a distribution row with parameters 2 and 3, at x = 1. */
    String derivativeOf(int distribution) throws Exception {
        derivative(R.id.dialogDdx);
        calc.ui.hold(26, 2);
        return calc.row(distribution, "2" + NEXT + "3" + NEXT + X + NEXT + NEXT + "1");
    }

    /** A statistics row (key ) held) filled with numbers or lists ("#" then items); the p-value shown. */
    String test(int row, String... boxes) throws Exception {
        calc.ui.hold(23, 2);
        calc.ui.tap(row, 500);
        for (String box : boxes) {
            if (box.startsWith("#")) calc.list(box.substring(1).split(","));
            else calc.ui.enter(box + NEXT);
        }
        String answer = calc.ui.typeAndEvaluate("");
        calc.ui.pressKey(11, 50);
        return answer.substring(1, answer.indexOf('\u231f'));
    }

    @Test
    public void exponentialDensityAndDerivativesOfDistributions() throws Exception {
        // 2e^-2, not the gamma density e^-1.
        calc.ui.hold(26, 2);
        assertEquals("0.270670566473225", calc.row(R.id.dialogCatexppdf, "2" + NEXT + "1"));
        // Weibull shape 2, scale 3: d/dx of the pdf the row shows.
        assertEquals("0.154663585622237", derivativeOf(R.id.dialogCatWpdf));
        // The gamma cdf's derivative is the gamma density, not a chi-square interval.
        assertEquals("0.0796145900637544", derivativeOf(R.id.dialogCatGacdf));
        // Normal mean 2, standard deviation 3.
        assertEquals("0.013977156581222", derivativeOf(R.id.dialogCatNpdf));
    }

    @Test
    public void logNormalDensityDerivativeTakesTheSecondParameterAsTheDeviation() throws Exception {
        // Log-normal mu 2, sigma 3 at x = 1: the density the row shows, 0.106482668507451, times -7/9.
        assertEquals("-0.0828198532835731", derivativeOf(R.id.dialogCatLNpdf));
    }

    @Test
    public void derivativeOfZetaIsZetaPrime() throws Exception {
        // d/dx ζ(x) at 2 is ζ'(2) = -0.93754825431584..., not 2 - 1.
        derivative(R.id.dialogDdx);
        calc.ui.hold(0, 2);
        assertEquals(-0.937548254315844, Double.parseDouble(calc.row(R.id.dialogCatZeta, X + ")" + NEXT + "2")), 1e-9);
    }

    @Test
    public void testsTakeTheTailOfTheirRow() throws Exception {
        // One-sample t against 4: two-sided, below, above.
        assertEquals("0.227452818059764", test(R.id.dialogStatTne, "4", "#" + A));
        assertEquals("0.886273590970118", test(R.id.dialogStatTless, "4", "#" + A));
        assertEquals("0.113726409029882", test(R.id.dialogStatTmore, "4", "#" + A));
        // Welch two-sample t.
        assertEquals("0.959647703744364", test(R.id.dialogStatT2less, "#" + A, "#" + B));
        assertEquals("0.0403522962556361", test(R.id.dialogStatT2more, "#" + A, "#" + B));
        // Pooled two-sample t, 8 degrees of freedom.
        assertEquals("0.422579580507016", test(R.id.dialogStatTPne, "#" + B, "#" + C));
        assertEquals("0.211289790253508", test(R.id.dialogStatTPless, "#" + B, "#" + C));
        assertEquals("0.788710209746492", test(R.id.dialogStatTPmore, "#" + B, "#" + C));
        // Slope of the regression line.
        assertEquals("0.979740336823083", test(R.id.dialogStatTLRless, "#" + B, "#" + C));
        assertEquals("0.020259663176917", test(R.id.dialogStatTLRmore, "#" + B, "#" + C));
        // 30 of 50 against p0 = 0.5.
        assertEquals("0.921350396474858", test(R.id.dialogStatZPropless, "0.5", "30", "50"));
        assertEquals("0.0786496035251423", test(R.id.dialogStatZPropmore, "0.5", "30", "50"));
        // 95% intervals of the difference of means: t from the samples, z with sigmas 2 and 1.5.
        assertEquals("-0.291052022920812", test(R.id.dialogT2Int, "0.95", "#" + A, "#" + B));
        assertEquals("0.0896634119455744", test(R.id.dialogZ2Int, "0.95", "2", "1.5", "#" + A, "#" + B));
    }

    @Test
    public void limitsAndEquationsFromTheEquationKey() throws Exception {
        calc.ui.hold(41, 2);
        assertEquals("1", calc.row(R.id.dialogLimit, "0" + NEXT + SIN + X + ")\u00f7" + X));
        calc.ui.hold(41, 2);
        assertEquals("4", calc.row(R.id.dialogLimit, MINUS + "2" + NEXT + X + X));
        calc.ui.hold(41, 2);
        assertEquals("0.739085133215", calc.row(R.id.dialogFuncEqnInit, COS + X + ")" + NEXT + X + NEXT + "1"));
        calc.ui.hold(41, 2);
        assertEquals("2", calc.row(R.id.dialogFuncEqnInit, X + X + X + NEXT + "8" + NEXT + "1"));
        // Degree one: the root −a÷b of 2x − 6.
        calc.ui.hold(41, 2);
        assertEquals("3", calc.row(R.id.dialogFuncEqnInit, "2" + X + "+1" + NEXT + "7" + NEXT + "0"));
        // A negative number in scientific notation.
        assertEquals("-6.0873999999624\u00d710^-6\u00bf", calc.ui.typeAndEvaluate(MINUS + SIN + "0.0000060874)"));
    }

    @Test
    public void derivativeOfArcsineInDegrees() throws Exception {
        // d/dx sin⁻¹x at 0 is 180/π in degrees, not 180π.
        while (Value.angleMode != 0) calc.ui.pressKey(35, 50);
        derivative(R.id.dialogDdx);
        assertEquals("57.2957795130823", calc.ui.typeAndEvaluate("\ue877" + X + ")" + NEXT + "0"));
    }

    @Test
    public void derivativeOfArtanhOutsideItsDomainIsUndefined() throws Exception {
        // artanh is real on (−1, 1) only, so at −2 its derivative is undefined, not −1/3.
        derivative(R.id.dialogDdx);
        assertEquals("\ue9e0", calc.ui.typeAndEvaluate("\ue87f" + X + ")" + NEXT + MINUS + "2"));
    }
}
