/*
 * Exercises exact arithmetic on Value and its subclasses: fractions, radicals, multiples of pi,
 * complex numbers, factorial and Bernoulli tables, matrices, and number formatting. Before each
 * test the language, theme and app settings singletons are initialised, because formatting takes
 * an AppSettings instance.
 */
package expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.AppSettings;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import stats.BernoulliTable;
import stats.FactorialTable;

@RunWith(RobolectricTestRunner.class)
public class ValueTest {
    @Before
    public void settings() {
        LanguageHelper.init(RuntimeEnvironment.getApplication());
        ThemeColors.ensureInstance();
        AppSettings.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Compares with equalsValue rather than equals, and puts both values in the failure message.
     */
    private static void same(Value expected, Value actual) {
        assertTrue(expected + " expected, got " + actual, expected.equalsValue(actual));
    }

    @Test
    public void fractionsStayExact() {
        same(Value.fraction(5, 6), Value.fraction(1, 2).add(Value.fraction(1, 3)));
        same(Value.fraction(3, 2), Value.fraction(6, 4));
        // 2^−2 must stay the exact fraction 1/4 rather than becoming a double.
        same(Value.fraction(1, 4), Value.fromLong(2).pow(Value.fromLong(-2)));
        // 8^(2/3) = (∛8)² = 2² = 4; the next line takes an odd root of a negative base, (−8)^(1/3)
        // = −2.
        same(Value.fromLong(4), Value.fromLong(8).pow(Value.fraction(2, 3)));
        same(Value.fromLong(-2), Value.fromLong(-8).pow(Value.fraction(1, 3)));
    }

    @Test
    public void rootsAreRadicals() {
        Value root8 = Value.fromLong(8).sqrt();
        assertTrue(root8 instanceof Radical);
        // √8 must equal √2 + √2 = 2√2, so radicals with the same radicand combine; √2·√2 collapses
        // to the integer 2.
        same(root8, Value.fromLong(2).sqrt().add(Value.fromLong(2).sqrt()));
        same(Value.fromLong(2), Value.fromLong(2).sqrt().multiply(Value.fromLong(2).sqrt()));
        // √(3/4) = √3/2, compared with the named constant.
        same(Radical.SQRT3_HALF, Value.fraction(3, 4).sqrt());
    }

    @Test
    public void anglesFollowTheAngleMode() {
        // angleMode is static, so the finally block restores the earlier mode. In mode 0, 30 is
        // read as degrees (sin 30 = 1/2); in mode 1 the results are exact multiples of pi, such as
        // arctan 1 = π/4.
        int mode = Value.angleMode;
        try {
            Value.angleMode = 0;
            same(Rational.HALF, Value.fromLong(30).sin());
            same(Value.fromLong(30), Rational.HALF.arcSin());
            Value.angleMode = 1;
            same(Rational.HALF, PiMultiple.PI_OVER_6.sin());
            same(PiMultiple.PI_OVER_4, Value.fromLong(1).arcTan());
            same(PiMultiple.TWO_PI, PiMultiple.PI.add(PiMultiple.PI));
        } finally {
            Value.angleMode = mode;
        }
    }

    @Test
    public void complexArithmetic() {
        Value.complexMode = true;
        // FunctionWrapper.INSTANCE acts as i: i·i = −1, (1+i)² = 1 + 2i − 1 = 2i, |3+4i| = √(9+16)
        // = 5, e^{iπ} = −1 and ln(−1) = iπ.
        Value i = FunctionWrapper.INSTANCE;
        same(IntegerValue.MINUS_ONE, i.multiply(i));
        Value z = new ComplexValue(Value.fromLong(1), Value.fromLong(1));
        same(new FunctionWrapper(Value.fromLong(2)), z.multiply(z));
        same(Value.fromLong(5), new ComplexValue(Value.fromLong(3), Value.fromLong(4)).abs());
        same(IntegerValue.MINUS_ONE, new FunctionWrapper(PiMultiple.PI).exp());
        same(new FunctionWrapper(PiMultiple.PI), Value.fromLong(-1).ln());
    }

    @Test
    public void factorialAndBernoulliTables() {
        // Both tables are filled before use. 5! = 120, 7!! = 7·5·3·1 = 105, B₄ = −1/30 and B₂₂ =
        // 854513/138.
        FactorialTable.initTables();
        BernoulliTable.init();
        same(Value.fromLong(120), Value.fromLong(5).factorial());
        same(Value.fromLong(105), Value.fromLong(7).doubleFactorial());
        same(Value.fraction(-1, 30), Value.fromLong(4).bernoulli());
        same(Value.fraction(854513, 138), Value.fromLong(22).bernoulli());
    }

    @Test
    public void matricesAndVectors() {
        // For [[1,2],[3,4]] the determinant is 1·4 − 2·3 = −2, and the square is [[1+6, 2+8],
        // [3+12, 6+16]] = [[7,10],[15,22]].
        Value m = Value.fromMatrix(new Value[][] {{Value.fromLong(1), Value.fromLong(2)}, {Value.fromLong(3), Value.fromLong(4)}});
        same(Value.fromLong(-2), m.determinant());
        same(Value.fromMatrix(new Value[][] {{Value.fromLong(7), Value.fromLong(10)}, {Value.fromLong(15), Value.fromLong(22)}}), m.multiply(m));
        // For the vector (2, 4) the mean is 3 and the sample variance is ((−1)² + 1²)/(2 − 1) = 2,
        // so the standard deviation is √2, still a radical.
        Value v = Value.fromArray(new Value[] {Value.fromLong(2), Value.fromLong(4)}, true);
        same(Value.fromLong(3), v.mean());
        same(Value.fromLong(2).sqrt(), v.sampleStdDev());
    }

    @Test
    public void decimalsFollowTheSettings() {
        app.theme.AppSettings s = app.theme.AppSettings.getInstance();
        // Under these arguments 12345.678 comes out rounded to the whole number 12346.
        assertEquals("12346", Value.formatDouble(12345.678, 2, s, 5));
        assertEquals("FF\ue9da", Value.fromLong(255).format(3, s, 1, 8, false, false, -1));
    }
}
