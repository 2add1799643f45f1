package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import expr.Value;

/**
 * The calculator's keys and their pairs: angles in degrees, minutes and seconds and the angle
 * marks, the F⇔D key, the coordinate rows, factorials and the scientific and engineering output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorKeysSweepTest extends CalculatorSteps {
    @Before
    public void setUp() throws Exception {
        forgetSettings();
        start();
    }

    /** The settings and the angle unit a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        forgetSettings();
        Value.angleMode = 0;
    }

    /** = then the answer shown. */
    String equals() throws Exception {
        keys(12);
        calculator.worker.join(5000);
        idle(300);
        return calculator.answerText;
    }

    /** = then AC; the answer shown. */
    String evaluate() throws Exception {
        String answer = equals();
        keys(11);
        return answer;
    }

    @Test
    public void dmsTypedOnTheKeysAddsUpAndFDTogglesIt() throws Exception {
        // 12°30’15” is 12 + 30/60 + 15/3600 = 12 121/240, written mixed as the default output is.
        keys(1, 2, 36, 3, 0, 36, 1, 5, 36);
        assertEquals("12\u00b030\u201915\u201d", calculator.expression);
        assertEquals("12{121\u231f240}", equals());
        // The DMS key shows it as it was typed; F⇔D goes decimal, fraction, mixed.
        keys(36);
        assertEquals("12\u00b030\u201915\u201d", calculator.answerText);
        keys(24);
        assertEquals("12.5041666666667", calculator.answerText);
        keys(24);
        assertEquals("{3001\u231f240}", calculator.answerText);
        keys(24);
        assertEquals("12{121\u231f240}", calculator.answerText);
        // 12°30’ + 1° = 13.5
        keys(11, 1, 2, 36, 3, 0, 36, 14, 1, 36);
        assertEquals("13{1\u231f2}", evaluate());
    }

    @Test
    public void angleMarksConvertFromTheirOwnUnit() throws Exception {
        // Degrees: 180 gradians (the DMS key's right half) are 162°.
        keys(1, 8, 0);
        hold(36, 3);
        assertEquals("162", evaluate());
        // DRG to radians: 180° is π and sin 90° is 1.
        keys(35, 1, 8, 0, 36);
        assertEquals("\u03c0", evaluate());
        keys(38, 9, 0, 36, 23);
        assertEquals("1", evaluate());
        // DRG to gradians: 90° is 100 gradians.
        keys(35, 9, 0, 36);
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
        keys(2, 13, 5);
        hold(16, 2);
        assertEquals("3.32335097044785", evaluate());
        hold(0, 2);
        row(R.id.dialogCatGamma);
        keys(13, 5);
        assertEquals("1.77245385090551", evaluate());
    }

    @Test
    public void wholeNumberPastALongInHexadecimalAndOctal() throws Exception {
        // 2^70 = 4×16^17 = 2×8^23; the = key's pair steps the answer's base: hex, binary, octal.
        keys(2, 31, 7, 0);
        equals();
        hold(12, 2);
        assertEquals("4" + "0".repeat(17) + "\ue9da", calculator.answerText);
        hold(12, 2);
        hold(12, 2);
        assertEquals("2" + "0".repeat(23) + "\ue9d9", calculator.answerText);
    }

    @Test
    public void negativeAnswerInScientificAndEngineeringOutput() throws Exception {
        keys(26, 1, 2, 3, 4, 5);
        assertEquals("-12345", equals());
        setting(R.id.decimalOutput);
        assertEquals("-1.2345\u00d710^4\u00bf", calculator.answerText);
        setting(R.id.decimalOutput);
        assertEquals("-12.345\u00d710^3\u00bf", calculator.answerText);
    }
}
