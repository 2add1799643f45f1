package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.linalg.Accumulator;
import app.theme.ExpressionParser;
import app.theme.TreeBuilder;

/**
 * The rows of the Special, Number, Complex and Matrices menus and the nCr and nPr keys give what
 * their labels name, on the calculator and in the graphs and f(z) plots of the same functions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorMenusSweepTest extends CalculatorSteps {
    static final String NEXT = "\u2192";

    @Before
    public void setUp() throws Exception {
        forgetSettings();
        start("compRecPolShow");
    }

    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    /** Holds a key for its menu and taps the row, on the tab given first if any. */
    void row(int key, int half, int... ids) {
        hold(key, half);
        for (int id : ids) row(id);
    }

    double number(String keys) throws Exception {
        return Double.parseDouble(evaluate(keys));
    }

    /** A Special row (0 held, left half) with its arguments typed. */
    double special(int id, String keys) throws Exception {
        row(0, 2, id);
        return number(keys);
    }

    /** A Matrices row on the 2×2 matrix typed after it. */
    String matrixRow(int id, String entries) throws Exception {
        row(32, 2, R.id.menuMat, id);
        calculator.onSizeSelected(2, 2);
        return evaluate(entries);
    }

    @Test
    public void stepAndIntegralRowsGiveTheirFunctions() throws Exception {
        // Heaviside is the step 0, 1/2, 1 (not the sign); the rectangle is 1 only inside ±1/2.
        assertEquals(0, special(R.id.dialogCatHeaviside, "-2"), 0);
        assertEquals(0, special(R.id.dialogCatRect, "1"), 0);
        assertEquals(1.0572508753757285, special(R.id.dialogCatShi, "1"), 1e-14);
        assertEquals(0.3374039229009681, special(R.id.dialogCatCi, "1"), 1e-14);
        assertEquals(0.8378669409802082, special(R.id.dialogCatChi, "1"), 1e-14);
        assertEquals(0.8427007929497149, special(R.id.dialogCatErf, "1"), 1e-14);
    }

    @Test
    public void gammaFamilyRowsGiveTheirFunctions() throws Exception {
        assertEquals(1.329340388179137, special(R.id.dialogCatGamma, "2.5"), 1e-14);
        assertEquals(-0.5772156649015329, special(R.id.dialogCatDiGamma, "1"), 1e-14);
        assertEquals(Math.PI * Math.PI / 6, special(R.id.dialogCatTriGamma, "1"), 1e-14);
        assertEquals(-2.4041138063191885, special(R.id.dialogCatPolyGamma, "2" + NEXT + "1"), 1e-13);
        // γ(2, 1) = 1 − 2/e and Γ(2, 1) = 2/e; regularised the same, as Γ(2) = 1.
        double lower = 1 - 2 / Math.E, upper = 2 / Math.E;
        assertEquals(lower, special(R.id.dialogCatLowGamma, "2" + NEXT + "1"), 1e-14);
        assertEquals(upper, special(R.id.dialogCatUpGamma, "2" + NEXT + "1"), 1e-14);
        assertEquals(lower, special(R.id.dialogCatRegLowGamma, "2" + NEXT + "1"), 1e-14);
        assertEquals(upper, special(R.id.dialogCatRegUpGamma, "2" + NEXT + "1"), 1e-14);
        assertEquals(0.14849550677592205, special(R.id.dialogCatEn, "2" + NEXT + "1"), 1e-14);
        assertEquals(0.5671432904097838, special(R.id.dialogCatWZero, "0" + NEXT + "1"), 1e-14);
    }

    @Test
    public void zetaRowAtZeroIsMinusOneHalf() throws Exception {
        assertEquals(-0.5, special(R.id.dialogCatZeta, "0"), 0);
    }

    @Test
    public void roundingCountingAndRootsOfUnity() throws Exception {
        row(0, 2, R.id.dialogCatRndDp);
        assertEquals("3{7\u231f50}", evaluate("3.14159" + NEXT + "2"));
        row(0, 2, R.id.dialogCatRndSf);
        assertEquals("3{7\u231f50}", evaluate("3.14159" + NEXT + "3"));
        // + held gives nCr, − held nPr.
        calculator.insertChar('5');
        hold(14, 2);
        assertEquals("10", evaluate("2"));
        calculator.insertChar('5');
        hold(15, 2);
        assertEquals("20", evaluate("2"));
        // A negative number past 10^-5 in scientific notation.
        assertEquals("-8.88\u00d710^-16\u00bf", evaluate("-0.000000000000000888"));
        // Complex numbers on in the settings drawer, then cplx held: nth root.
        setting(R.id.compNumOnOff);
        row(30, 3, R.id.dialogCplxNRoot);
        assertEquals("[<1\u231f\ue8a7\u231f-1\u231f-\ue8a7>]", evaluate("4"));
    }

    @Test
    public void matrixRowsGiveTheirMatrices() throws Exception {
        String a = "1" + NEXT + "2" + NEXT + "3" + NEXT + "4";
        assertEquals("[<4\u231f-3><-2\u231f1>]", matrixRow(R.id.dialogMtrxCof, a));
        assertEquals("[<4\u231f-2><-3\u231f1>]", matrixRow(R.id.dialogMtrxAdj, a));
        // A = L×U, and PLU with the rows swapped to the larger pivot.
        assertEquals("[<1\u231f0><3\u231f1>]\u00d7[<1\u231f2><0\u231f-2>]", matrixRow(R.id.dialogMtrxLU, a));
        assertEquals("[<0\u231f1><1\u231f0>]\u00d7[<1\u231f0><{1\u231f3}\u231f1>]\u00d7[<3\u231f4><0\u231f{2\u231f3}>]",
                matrixRow(R.id.dialogMtrxPLU, a));
        calculator.onSizeSelected(2, 2);
        enter(a + NEXT);
        row(32, 2, R.id.dialogMtrxHad);
        calculator.onSizeSelected(2, 2);
        assertEquals("[<5\u231f12><21\u231f32>]", evaluate("5" + NEXT + "6" + NEXT + "7" + NEXT + "8"));
    }

    /** The graphs evaluate the same trees on doubles, f(z) on complex numbers. */
    @Test
    public void graphsAndComplexPlotsAgreeWithTheAnswer() {
        String[] texts = {"\ue947(-2)", "\ue948(1)", "\ueb40(1)", "\ueb3f(1)", "\ueb41(1)", "\uea7a(1)", "\ueb36(1)",
                "\ueb372\u231f1\u00a1", "\uea732\u231f1\u1edb", "\uea742\u231f1\u1edb", "\uea752\u231f1\u1edb",
                "\ueb3c2\u231f1\u00a1", "\ueaa60\u231f1\u00a1", "\uea780.5\u231f2\u231f3\u1edb", "5\ue9dc2", "5\ue9dd2",
                "\ueb9b3.14159\u231f2\u1edb", "\ueb9c3.14159\u231f3\u1edb"};
        for (String text : texts) {
            TreeBuilder tree = ExpressionParser.parse(text);
            double answer = tree.evaluate().toDouble();
            Accumulator z = new Accumulator(), w = new Accumulator();
            tree.root.accumulateGradient(z, z, z, w, true);
            assertFalse(text, Double.isNaN(answer));
            assertEquals(text, answer, tree.root.evaluate(0, 0, 0, false), 1e-12);
            assertEquals(text, answer, w.re, 1e-12);
        }
    }

    /** The negative binomial cdf, r = 3, p = 1/2, at 5: 1/8 + 3/16 + 3/16 on both paths. */
    @Test
    public void negativeBinomialCdfPlotAgreesWithTheAnswer() {
        TreeBuilder tree = ExpressionParser.parse("\uea943\u231f0.5\u231f5\u1edb");
        Accumulator z = new Accumulator(), w = new Accumulator();
        tree.root.accumulateGradient(z, z, z, w, true);
        assertEquals(0.5, tree.evaluate().toDouble(), 1e-12);
        assertEquals(0.5, w.re, 1e-12);
    }
}
