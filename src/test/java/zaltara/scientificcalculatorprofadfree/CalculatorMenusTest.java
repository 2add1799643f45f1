package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import RalsaTro.CalculatorKey;

/**
 * The functions the calculator's menus insert (Special, Number, Complex, Constants, Matrices and
 * Vectors), each picked from its dialog row and worked out as the user enters it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorMenusTest extends CalculatorSteps {
    @Before
    public void setUp() throws Exception {
        // A user who has seen the first-run hints, the one on complex answers too.
        forgetSettings();
        start("compRecPolShow");
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    /** A matrix of the size picked on the mtrx key's grid; a touch beside the grid closes it. */
    void matrix(int rows, int cols) {
        pressKey(32, 50);
        View grid = calculator.findViewById(R.id.matSelectView);
        float cell = (grid.getWidth() * 0.85f) / 4.2f, gap = 0.03f * grid.getWidth();
        touch(grid, cols * gap + (cols - 0.5f) * cell, rows * gap + (rows - 0.5f) * cell, 50);
        touch(calculator.findViewById(R.id.container), 5, 5, 50);
    }

    @Test
    public void constantRowsInsertTheirConstants() throws Exception {
        // π held opens the constants; the speed of light row puts c after 2×.
        enter("2\u00d7");
        hold(29, 2);
        row(R.id.constantline1);
        assertEquals("2\u00d7\ue8c5", calculator.expression);
        assertEquals("599584916", evaluate(""));
        hold(29, 2);
        row(R.id.menuMath);
        row(R.id.constantline6a);
        assertEquals("1.61803398874989", evaluate(""));
    }

    @Test
    public void gammaAndGcdRowsGiveTheirFunctions() throws Exception {
        // Γ(5) is 4!, not the double factorial 5!! = 15.
        hold(0, 2);
        row(R.id.dialogCatGamma);
        assertEquals("24", evaluate("5"));
        hold(41, 3);
        row(R.id.dialogNumGcd);
        assertEquals("6", evaluate("12\u219218"));
    }

    @Test
    public void conjugateAndImaginaryPartOfAComplexNumber() throws Exception {
        setting(R.id.compNumOnOff);
        hold(30, 3);
        row(R.id.dialogCplxConj);
        assertEquals("3\u22124\ue8a7", evaluate("3+4\ue8a7"));
        hold(30, 3);
        row(R.id.dialogCplxIm);
        assertEquals("4", evaluate("3+4\ue8a7"));
    }

    @Test
    public void determinantAndPowerOfAMatrix() throws Exception {
        hold(32, 2);
        row(R.id.menuMat);
        row(R.id.dialogMtrxDet);
        matrix(2, 2);
        assertEquals("-2", evaluate("1\u21922\u21923\u21924"));
        // The power key's ^2 multiplies the matrix by itself.
        matrix(2, 2);
        enter("1\u21922\u21923\u21924\u2192");
        CalculatorKey power = calculator.keyboard.findKey(31);
        touch(power, power.getWidth() / 2f, power.getHeight() / 2f, 50);
        assertEquals("[<7\u231f10><15\u231f22>]", evaluate("2"));
        // Its x\u207b\u00b9 (^-1) inverts; a singular matrix has no inverse.
        matrix(2, 2);
        enter("1\u21922\u21923\u21924\u2192");
        hold(31, 2);
        assertEquals("[<-2\u231f1><1{1\u231f2}\u231f-{1\u231f2}>]", evaluate(""));
        matrix(2, 2);
        enter("1\u21922\u21922\u21924\u2192");
        hold(31, 2);
        assertEquals("\ue9e0", evaluate(""));
    }

    @Test
    public void determinantOfASingularMatrixOfDecimalsTimesEIsZero() throws Exception {
        // Column 2 is 3 times column 1; the rounding left below the first pivot is no pivot.
        hold(32, 2);
        row(R.id.menuMat);
        row(R.id.dialogMtrxDet);
        matrix(3, 3);
        assertEquals("0", evaluate("0.1\u00d7\ue94a\u21920.3\u00d7\ue94a\u21921\u21920.7\u00d7\ue94a\u2192"
                + "2.1\u00d7\ue94a\u21925\u21920.2\u00d7\ue94a\u21920.6\u00d7\ue94a\u21923"));
    }

    @Test
    public void determinantOfASingularMatrixTimesEIsZero() throws Exception {
        // [[1,2,3],[4,5,6],[7,8,9]] times e: the rounding is left on the last diagonal entry.
        hold(32, 2);
        row(R.id.menuMat);
        row(R.id.dialogMtrxDet);
        matrix(3, 3);
        assertEquals("0", evaluate("1\u00d7\ue94a\u21922\u00d7\ue94a\u21923\u00d7\ue94a\u21924\u00d7\ue94a\u2192"
                + "5\u00d7\ue94a\u21926\u00d7\ue94a\u21927\u00d7\ue94a\u21928\u00d7\ue94a\u21929\u00d7\ue94a"));
    }

    @Test
    public void conjugateTransposeConjugatesAComplexEntry() throws Exception {
        // Complex numbers on: [[1, i], [2, 3]] typed, then the row puts ᴴ after it.
        setting(R.id.compNumOnOff);
        matrix(2, 2);
        enter("1\u2192\ue8a7\u21922\u21923\u2192");
        hold(32, 2);
        row(R.id.menuMat);
        row(R.id.dialogMtrxConjTrsp);
        assertEquals("[<1\u231f2><-\ue8a7\u231f3>]", evaluate(""));
    }

    @Test
    public void dotProductOfColumnAndOfRowVectors() throws Exception {
        matrix(3, 1);
        enter("1\u21922\u21923\u2192");
        hold(32, 2);
        row(R.id.menuVec);
        row(R.id.dialogVecDot);
        matrix(3, 1);
        assertEquals("32", evaluate("4\u21925\u21926"));
        // With rows as the vector orientation, the grid's rows are the vectors.
        setting(R.id.vecEntry);
        matrix(1, 3);
        enter("1\u21922\u21923\u2192");
        hold(32, 2);
        row(R.id.dialogVecDot);
        matrix(1, 3);
        assertEquals("32", evaluate("4\u21925\u21926"));
    }
}
