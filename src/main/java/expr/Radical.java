/*
 * Represents exact real numbers of the form coefficient × √radicand, where the coefficient is a
 * Fraction and the radicand is an int, and builds them from square roots of integers and
 * rationals. The static helpers pull the largest square factor out of the radicand and fall back
 * to a double-valued RealValue once numbers grow past 1000 (radicand) or 1,000,000 (input size).
 * Arithmetic stays exact when the other operand is rational or carries kind '3', which this class
 * sets. Any other operand goes to the superclass. The inverse trig methods return exact angles for
 * a few known inputs. The format method prints the root form in base 2, 8, 10 or 16, chosen by
 * media.
 */
package expr;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

import app.theme.AppSettings;
import expr2.Expression;
import expr2.NumberExpr;
import expr2.Power3;
import expr2.Product;
import stats.DistributionMath;

/**
 * The value is always coefficient × √radicand. Both fields are final, and no method shown assigns
 * them, so arithmetic hands back new values or this object unchanged.
 */
public class Radical extends RealValue2 {

    public static final Radical SQRT2 = new Radical(IntegerValue.ONE, 2);
    public static final Radical SQRT3 = new Radical(new IntegerValue(1), 3);
    /**
     * A coefficient of 1/2 with radicand 2 is √2/2, which equals 1/√2, so INV_SQRT2 below aliases
     * the same instance.
     */
    public static final Radical SQRT2_HALF = new Radical(new Rational(1, 2), 2);
    public static final Radical INV_SQRT2 = Radical.SQRT2_HALF;
    public static final Radical SQRT3_HALF = new Radical(new Rational(1, 2), 3);
    public static final Radical SQRT3_THIRD = new Radical(new Rational(1, 3), 3);
    /**
     * √3/3 equals 1/√3, so this is the same object as SQRT3_THIRD.
     */
    public static final Radical INV_SQRT3 = Radical.SQRT3_THIRD;

    final Fraction coefficient;
    /**
     * Kept as a plain int, so radicands are compared with == and passed straight to Math.sqrt.
     */
    final int radicand;

    /**
     * Splits text in the shape toString writes, coefficient then '=' then radicand, at the first
     * '=' or '}'.
     */
    Radical(String string) {
        super(4);
        int i = 0;
        for (; i < string.length() && string.charAt(i) != '}'; i++) {
            if (string.charAt(i) == '=') {
                break;
            }
        }
        // With neither separator found, the split point falls back to index 0.
        if (i >= string.length()) {
            i = 0;
        } else if (string.charAt(i) == '}') {
            i++;
        }
        // The cast assumes the parsed coefficient text yields a Fraction.
        coefficient = (Fraction) Value.parse(string.substring(0, i));
        radicand = Integer.parseInt(string.substring(i + 1));
        // The '3' tag is what add, subtract, multiply and divide test before casting another Value
        // to Radical.
        kind = '3';
    }

    private Radical(Fraction c, int d) {
        super(4);
        coefficient = c;
        radicand = d;
        kind = '3';
    }

    /**
     * Uses √(a/b) = √(ab)/b, so only the integer ab needs a root. For example 3/4 gives ab = 12,
     * whose largest square factor 4 leaves coefficient 2 over 4 and radicand 3, that is √3/2.
     * Negative input gives NaN instead of a complex result.
     */
    static Value simplifyFractionRoot(Rational value) {
        if (value.isNegative()) {
            return new RealValue(Double.NaN);
        }
        BigInteger dab = value.getNumerator().multiply(value.getDenominator());
        // For products of a million or more, no search is done. The result is exact only when
        // numerator and denominator are both perfect squares, and a double otherwise.
        if (dab.compareTo(BigInteger.valueOf(1000000)) >= 0) {
            BigInteger bigNum = BigInteger.valueOf((long) Math.sqrt(value.numerator.abs().doubleValue()));
            BigInteger bigDenom = BigInteger.valueOf((long) Math.sqrt(value.denominator.abs().doubleValue()));
            boolean numPerfectRadical = false;
            boolean denomPerfectRadical = false;
            // The double square root can truncate one below the true root, so n+1 is tried too.
            // The || assigns the incremented value to bigNum only when the first test fails.
            if (bigNum.pow(2).compareTo(value.numerator.abs()) == 0 || (bigNum = bigNum.add(BigInteger.ONE)).pow(2).compareTo(value.numerator.abs()) == 0) {
                numPerfectRadical = true;
            }
            if (bigDenom.pow(2).compareTo(value.denominator.abs()) == 0 || (bigDenom = bigDenom.add(BigInteger.ONE)).pow(2).compareTo(value.denominator.abs()) == 0) {
                denomPerfectRadical = true;
            }
            if (numPerfectRadical && denomPerfectRadical) {
                // Both parts are perfect squares, so this is √a / √b with no radical left.
                return new Rational(bigNum, bigDenom);
            }
            return new RealValue(Math.sqrt(value.toDouble()));
        }
        // binary search for the square root of dab below 1000
        int low = 0;
        int high = 1000;
        int mid;
        while (true) {
            mid = (low + high) / 2;
            // mid never exceeds 1000, so mid * mid stays within int range.
            int c = dab.compareTo(BigInteger.valueOf(mid * mid));
            if (c == 0) {
                // ab is a perfect square, so √(ab)/b is the rational mid/b.
                return new Rational(BigInteger.valueOf(mid), value.getDenominator());
            } else if (c < 0) {
                if (low == mid) {
                    break;
                }
                high = mid;
            } else {
                // The search has narrowed to mid² < ab < (mid+1)². Stepping up keeps the starting
                // point of the factor search at or above √ab, so no square factor is skipped.
                if (low == mid) {
                    mid++;
                    break;
                }
                low = mid;
            }
        }
        // largest square factor of dab
        while (mid > 1) {
            long ii2 = mid * mid;
            // The first square found counting down is the largest. For ab = 12 the search ends at
            // 4; 16 fails, 9 fails, and 4 divides 12, giving coefficient 2/b and radicand 3.
            if (dab.remainder(BigInteger.valueOf(ii2)).compareTo(BigInteger.ZERO) == 0) {
                // A square-free part above 1000 is not kept as a radicand, which holds radicands
                // to 1000 or less on this path.
                if (dab.divide(BigInteger.valueOf(ii2)).compareTo(BigInteger.valueOf(1000)) > 0) {
                    return new RealValue(Math.sqrt(value.toDouble()));
                }
                return new Radical(new Rational(BigInteger.valueOf(mid), value.getDenominator()), dab.divide(BigInteger.valueOf(ii2)).intValue());
            }
            mid--;
        }
        if (dab.compareTo(BigInteger.valueOf(1000)) > 0) {
            return new RealValue(Math.sqrt(value.toDouble()));
        }
        // No square factor above 1, so the whole product stays under the root with coefficient
        // 1/b.
        return new Radical(new Rational(BigInteger.ONE, value.getDenominator()), dab.intValue());
    }

    /**
     * Same method as simplifyFractionRoot with denominator 1. For 50 the search ends at 8, and the
     * countdown finds 25 dividing 50, giving 5√2.
     */
    static Value simplifyIntegerRoot(IntegerValue value) {
        if (value.isNegative()) {
            return new RealValue(Double.NaN);
        }
        BigInteger i = value.getValue();
        if (i.compareTo(BigInteger.valueOf(1000000)) >= 0) {
            BigInteger bigInt = BigInteger.valueOf((long) Math.sqrt(value.value.abs().doubleValue()));
            boolean perfectRadical = false;
            // Corrects a truncated double root by also testing n+1, as in the fraction case.
            if (bigInt.pow(2).compareTo(value.value.abs()) == 0 || (bigInt = bigInt.add(BigInteger.ONE)).pow(2).compareTo(value.value.abs()) == 0) {
                perfectRadical = true;
            }
            if (perfectRadical) {
                return new IntegerValue(bigInt);
            }
            return new RealValue(Math.sqrt(value.toDouble()));
        }
        // binary search for the square root of i below 1000
        int low = 0;
        int high = 1000;
        int mid;
        while (true) {
            mid = (low + high) / 2;
            int c = i.compareTo(BigInteger.valueOf(mid * mid));
            if (c == 0) {
                // An exact square root is returned as an integer, not as a Radical.
                return new IntegerValue(BigInteger.valueOf(mid));
            } else if (c < 0) {
                if (low == mid) {
                    break;
                }
                high = mid;
            } else {
                if (low == mid) {
                    // Raising mid keeps the countdown starting at or above √i.
                    mid++;
                    break;
                }
                low = mid;
            }
        }
        // largest square factor of i
        while (mid > 1) {
            long ii2 = mid * mid;
            if (i.remainder(BigInteger.valueOf(ii2)).compareTo(BigInteger.ZERO) == 0) {
                if (i.divide(BigInteger.valueOf(ii2)).compareTo(BigInteger.valueOf(1000)) > 0) {
                    return new RealValue(Math.sqrt(value.toDouble()));
                }
                return new Radical(new IntegerValue(BigInteger.valueOf(mid)), i.divide(BigInteger.valueOf(ii2)).intValue());
            }
            mid--;
        }
        // A square-free value above 1000 is returned as a double rather than as a radicand.
        if (i.compareTo(BigInteger.valueOf(1000)) > 0) {
            return new RealValue(Math.sqrt(value.toDouble()));
        }
        return new Radical(new IntegerValue(BigInteger.ONE), i.intValue());
    }

    /**
     * Wraps value × √root without reducing root. A radicand above 1000 or a non-rational factor
     * gives a double. The cast assumes every rational value here is a Fraction.
     */
    static Value multiplyByRoot(Value value, int root) {
        value = value.simplify();
        if (value.isRational() && root <= 1000) {
            return new Radical((Fraction) value, root);
        }
        return new RealValue(value.toDouble() * Math.sqrt(root));
    }

    /**
     * Computes value × √root1 × √root2 exactly by using √(r1·r2) = g·√(r1·r2/g²) with g = gcd(r1,
     * r2). For 6 and 10, g = 2, so the result is 2·value·√15. Since g² divides r1·r2, the division
     * is exact.
     */
    private static Value rootOfProduct(Value value, int root1, int root2) {
        int root3;
        value = value.simplify();
        if (value.isRational()) {
            int gcd = DistributionMath.gcd(root1, root2);
            root3 = root1 * root2 / (gcd * gcd);
            value = value.multiply(new IntegerValue(BigInteger.valueOf(gcd)));
            if (value.isRational() && root3 <= 1000) {
                return new Radical((Fraction) value, root3);
            }
            return new RealValue(value.toDouble() * Math.sqrt(root3));
        }
        // A non-rational factor gives up on exact form and multiplies doubles.
        return new RealValue(value.toDouble() * Math.sqrt(root1) * Math.sqrt(root2));
    }

    @Override
    public Value arcTanGradians() {
        // Tripling the coefficient makes 1/3 (√3/3 = 1/√3, 30°) give q = 1 and 1 (√3, 60°) give q
        // = 3, both exact in double arithmetic.
        double q = (3 * coefficient.getNumerator().doubleValue()) / coefficient.getDenominator().doubleValue();
        if (radicand == 3) {
            if (q == 1) {
                // 30° is 100/3 gradians.
                return new Rational(new BigInteger("100"), new BigInteger("3"));
            }
            if (q == 3) {
                return new Rational(new BigInteger("200"), new BigInteger("3"));
            }
            if (q == -1) {
                return new Rational(new BigInteger("-100"), new BigInteger("3"));
            }
            if (q == -3) {
                return new Rational(new BigInteger("-200"), new BigInteger("3"));
            }
        }
        return super.arcTanGradians();
    }

    @Override
    public Value arcTanRadians() {
        // Same q test as arcTanGradians: q = 1 is tan⁻¹(1/√3) = π/6, and q = 3 is tan⁻¹(√3) = π/3.
        double q = (3 * coefficient.getNumerator().doubleValue()) / coefficient.getDenominator().doubleValue();
        if (radicand == 3) {
            if (q == 1) {
                return PiMultiple.PI_OVER_6;
            }
            if (q == 3) {
                return PiMultiple.PI_OVER_3;
            }
            if (q == -1) {
                return PiMultiple.PI_OVER_6.negate();
            }
            if (q == -3) {
                return PiMultiple.PI_OVER_3.negate();
            }
        }
        return super.arcTanRadians();
    }

    @Override
    public boolean isPositive() {
        return coefficient.isPositive();
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public boolean isNegative() {
        return coefficient.isNegative();
    }

    /**
     * A zero numerator always prints "0". Otherwise epsilon 0 or rootPiOutput prints the decimal
     * value, epsilon 1 or 2 prints the root form of the reduced coefficient, and any other epsilon
     * gives an empty string.
     */
    @Override
    public String format(int media, AppSettings appSettings, int epsilon, int allowSeparator, boolean allowEnd, boolean isApprox, int recursed) {
        String str;
        boolean isNegativeNumerator;
        Radical simp = getReduced();
        String frac;
        // Checked on the reduced copy so the sign fixes below work on a positive denominator.
        if (simp.coefficient.getNumerator().compareTo(BigInteger.ZERO) == 0) {
            return "0";
        }
        if (!appSettings.rootPiOutput && epsilon != 0) {
            boolean startWithPlus;
            if (epsilon != 1) {
                if (epsilon != 2) {
                    return "";
                }
            }
            String start;
            String end;
            // Each media value picks an opening root sign and a closing marker character appended
            // after its digits. For media outside 0 to 3, both are empty.
            if (media != 0) {
                if (media == 1) {
                    start = "√";
                    end = "\ue9d9";
                } else if (media == 2) {
                    start = "√";
                    end = "";
                } else if (media != 3) {
                    start = "";
                    end = start;
                } else {
                    start = "√";
                    end = "\ue9da";
                }
            } else {
                start = "√";
                end = "\ue9d8";
            }
            StringBuilder base = new StringBuilder();
            base.append(start);
            // The radicand is written in base 2, 8, 10 or 16 for media 0 to 3, and no digits are
            // written for any other media.
            if (media == 0) {
                base.append(BigInteger.valueOf(simp.radicand).toString(2));
            } else if (media == 1) {
                base.append(BigInteger.valueOf(simp.radicand).toString(8));
            } else if (media == 2) {
                base.append(Integer.toString(simp.radicand));
            } else if (media == 3) {
                base.append(BigInteger.valueOf(simp.radicand).toString(16).toUpperCase(Locale.ENGLISH));
            }
            base.append(end);
            if (media >= 0 && media <= 3) {
                base.append('@');
            }
            String rootStr = base.toString();
            // Whole-number coefficients print before the root with no braces, and ±1 drops the
            // digit. Coefficient 3, radicand 2, media 2 gives "3√2@".
            if (simp.getDenominator().compareTo(BigInteger.ONE) == 0) {
                if (simp.getNumerator().compareTo(BigInteger.ONE) == 0) {
                    return rootStr;
                }
                if (simp.getNumerator().compareTo(new BigInteger("-1")) == 0) {
                    return "-" + rootStr;
                }
                if (media == 0) {
                    return simp.getNumerator().toString(2) + "\ue9d8" + rootStr;
                } else if (media == 1) {
                    return simp.getNumerator().toString(8) + '\ue9d9' + rootStr;
                } else if (media == 2) {
                    return simp.getNumerator().toString() + rootStr;
                } else if (media == 3) {
                    return simp.getNumerator().toString(16).toUpperCase(Locale.ENGLISH) + '\ue9da' + rootStr;
                }
            }
            // The sign is taken from the numerator and denominator parts of getParts, and a minus
            // is written only when they differ in sign. Both are then printed as absolute values.
            BigInteger n0 = simp.getParts()[0];
            BigInteger bigInteger = BigInteger.ZERO;
            if (n0.compareTo(bigInteger) < 0) {
                isNegativeNumerator = true;
            } else {
                isNegativeNumerator = false;
            }
            if (isNegativeNumerator ^ (simp.getParts()[1].compareTo(bigInteger) < 0)) {
                startWithPlus = false;
            } else {
                startWithPlus = true;
            }
            if (startWithPlus) {
                frac = "";
            } else {
                frac = "-";
            }
            // Fractions print in braces with '⌟' between the top and the denominator. Coefficient
            // -1/2, radicand 3, media 2 gives "-{√3@⌟2}"; the numerator 1 is left out.
            if (simp.getNumerator().abs().compareTo(BigInteger.ONE) != 0) {
                if (media == 0) {
                    return frac + '{' + simp.getParts()[0].abs().toString(2) + '\ue9d8' + rootStr + '⌟' + simp.getParts()[1].abs().toString(2) + '\ue9d8' + '}';
                } else if (media == 1) {
                    return frac + '{' + simp.getParts()[0].abs().toString(8) + '\ue9d9' + rootStr + '⌟' + simp.getParts()[1].abs().toString(8) + '\ue9d9' + '}';
                } else if (media == 2) {
                    return frac + '{' + simp.getParts()[0].abs().toString() + rootStr + '⌟' + simp.getParts()[1].abs().toString() + '}';
                } else if (media == 3) {
                    return frac + '{' + simp.getParts()[0].abs().toString(16).toUpperCase(Locale.ENGLISH) + '\ue9da' + rootStr + '⌟' + simp.getParts()[1].abs().toString(16).toUpperCase(Locale.ENGLISH) + '\ue9da' + '}';
                }
            } else if (media == 0) {
                return frac + '{' + rootStr + '⌟' + simp.getParts()[1].abs().toString(2) + '\ue9d8' + '}';
            } else if (media == 1) {
                return frac + '{' + rootStr + '⌟' + simp.getParts()[1].abs().toString(8) + '\ue9d9' + '}';
            } else if (media == 2) {
                return frac + '{' + rootStr + '⌟' + simp.getParts()[1].abs().toString() + '}';
            } else if (media == 3) {
                return frac + '{' + rootStr + '⌟' + simp.getParts()[1].abs().toString(16).toUpperCase(Locale.ENGLISH) + '\ue9da' + '}';
            }
            // Reached only when media is outside 0 to 3.
            str = "";
        } else {
            // Decimal output goes through the double value, so it has double precision only.
            str = formatDouble(toDouble(), media, appSettings, recursed);
        }
        return str;
    }

    @Override
    public BigDecimal toBigDecimal() {
        // Built from the double, so only about 16 significant digits are exact.
        return BigDecimal.valueOf(toDouble());
    }

    @Override
    public boolean isRational() {
        return false;
    }

    @Override
    public Radical copy() {
        return new Radical(coefficient.copy(), radicand);
    }

    @Override
    public Value simplify() {
        if (isZero()) {
            return IntegerValue.ZERO;
        }
        // A coefficient past the Fraction's limit turns the whole value into a double.
        if (coefficientNeedsApproximation()) {
            return new RealValue(toDouble());
        }
        return this;
    }

    @Override
    public boolean isPosInfinity() {
        return coefficient.isPosInfinity();
    }

    @Override
    public int compareTo(double d) {
        return Double.compare(toDouble(), d);
    }

    @Override
    public boolean isNegInfinity() {
        return coefficient.isNegInfinity();
    }

    /**
     * Delegates to the coefficient's toFraction; format reads index 0 as numerator and index 1 as
     * denominator.
     */
    public BigInteger[] getParts() {
        return coefficient.toFraction();
    }

    @Override
    public boolean hasNoMixedNumber() {
        return coefficient.hasNoMixedNumber();
    }

    public BigInteger getDenominator() {
        return coefficient.getDenominator();
    }

    @Override
    public boolean isUndefined() {
        return coefficient.isUndefined();
    }

    public BigInteger getNumerator() {
        return coefficient.getNumerator();
    }

    public int getRadicand() {
        return radicand;
    }

    @Override
    public boolean isZero() {
        // A zero radicand also counts as zero, whatever the coefficient.
        return coefficient.isZero() || radicand == 0;
    }

    public Fraction getCoefficient() {
        return coefficient;
    }

    public Radical getReduced() {
        // Only the coefficient's denominator sign is normalised; the radicand is not re-factored.
        return new Radical(coefficient.withPositiveDenominator(), radicand);
    }

    public boolean coefficientNeedsApproximation() {
        return coefficient.exceedsLimit();
    }

    @Override
    public Value divide(Value value) {
        // Kind '3' is only set by this class, and the casts below rely on that.
        if (value.isRational() || value.kind == '3') {
            Value result;
            if (value.isRational()) {
                result = multiplyByRoot(coefficient.divide(value), radicand);
            } else if (radicand == ((Radical) value).radicand) {
                result = coefficient.divide(((Radical) value).coefficient);
            } else {
                // Uses c1√r1 / (c2√r2) = (c1/c2)·√r1·√r2 / r2. For √6/√2 that is (1/2)·2√3 = √3.
                result = rootOfProduct(coefficient.divide(((Radical) value).coefficient).multiply(new Rational(BigInteger.ONE, BigInteger.valueOf(((Radical) value).radicand))), radicand, ((Radical) value).radicand);
            }
            return result.simplify();
        }
        return super.divide(value);
    }

    @Override
    public Value subtract(Value value) {
        // Only like radicals are combined here, as (c1 − c2)√r. Different radicands go to the
        // superclass.
        if (value.kind == '3' && radicand == ((Radical) value).radicand) {
            if (value.isZero()) {
                return this;
            }
            if (isZero()) {
                return value.negate();
            }
            return multiplyByRoot(coefficient.subtract(((Radical) value).coefficient), radicand).simplify();
        }
        return super.subtract(value);
    }

    @Override
    public boolean equalsValue(Value value) {
        // Compares structure, not numeric value. Two values are equal only if they share a
        // radicand, so 1·√8 and 2·√2 are unequal.
        return ((value instanceof Radical) && coefficient.equalsValue(((Radical) value).coefficient) && radicand == ((Radical) value).radicand);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Value mod(BigInteger bigInteger) {
        if (isUndefined() || isInfinite()) {
            return RealValue.UNDEFINED;
        }
        // Truncates the double toward zero before BigInteger.mod, whose result is never negative.
        // For -√2 mod 3, -1.414 truncates to -1, giving 2.
        return new IntegerValue(BigDecimal.valueOf(toDouble()).toBigInteger().mod(bigInteger));
    }

    @Override
    public double toDouble() {
        return coefficient.toDouble() * Math.sqrt(radicand);
    }

    @Override
    public Value multiply(Value value) {
        if (value.isRational() || value.kind == '3') {
            Value result;
            if (value.isRational()) {
                result = multiplyByRoot(coefficient.multiply(value), radicand);
            } else if (radicand == ((Radical) value).radicand) {
                // Equal radicands square out: c1√r · c2√r = c1·c2·r, for example 2√3 · √3 = 6.
                result = coefficient.multiply(((Radical) value).coefficient).multiply(new IntegerValue(radicand));
            } else {
                // Different radicands are merged into a single radicand by rootOfProduct.
                result = rootOfProduct(coefficient.multiply(((Radical) value).coefficient), radicand, ((Radical) value).radicand);
            }
            return result.simplify();
        }
        return super.multiply(value);
    }

    @Override
    public Expression toTree() {
        // Builds coefficient × radicand^(1/2) as an expression tree.
        return new Product(coefficient.toTree(), new Power3(new NumberExpr(radicand), new NumberExpr(Rational.HALF)));
    }

    @Override
    public Value negate() {
        // Goes through multiplyByRoot, so a radicand above 1000 comes back as a double rather than
        // a Radical.
        return multiplyByRoot(coefficient.negate(), radicand);
    }

    @Override
    public Value add(Value value) {
        // Like radicals add as (c1 + c2)√r. A zero operand returns the other operand unchanged.
        if (value.kind == '3' && radicand == ((Radical) value).radicand) {
            if (value.isZero()) {
                return this;
            }
            if (isZero()) {
                return value;
            }
            return multiplyByRoot(coefficient.add(((Radical) value).coefficient), radicand).simplify();
        }
        return super.add(value);
    }

    @Override
    public boolean isSymbolic() {
        return true;
    }

    @Override
    public Value truncate() {
        if (isInfinite() || isUndefined()) {
            return RealValue.UNDEFINED;
        }
        // Rounds toward zero, using ceil for negatives and floor otherwise, for example -2.449
        // becomes -2.
        return (isNegative() ? new RealValue(Math.ceil(toDouble())) : new RealValue(Math.floor(toDouble()))).simplify();
    }

    @Override
    public boolean isNonNegative() {
        return coefficient.isNonNegative();
    }

    @Override
    public Value arcCosDegrees() {
        // Double division lets an unreduced coefficient such as 2/4 match 0.5 as well. The matches
        // are √2/2 (45°) and √3/2 (30°).
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return new IntegerValue(45);
            }
            if (radicand == 3) {
                return new IntegerValue(30);
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return new IntegerValue(135);
            }
            if (radicand == 3) {
                return new IntegerValue(150);
            }
        }
        return super.arcCosDegrees();
    }

    @Override
    public Value arcCosGradians() {
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return new IntegerValue(50);
            }
            if (radicand == 3) {
                return new Rational(100, 3);
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return new IntegerValue(150);
            }
            if (radicand == 3) {
                return new Rational(500, 3);
            }
        }
        return super.arcCosGradians();
    }

    @Override
    public Value arcCosRadians() {
        // The -0.5 cases give π − π/4 = 3π/4 and π − π/6 = 5π/6, built as rational multiples of π.
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return PiMultiple.PI_OVER_4;
            }
            if (radicand == 3) {
                return PiMultiple.PI_OVER_6;
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return new Rational(3, 4).multiply(PiMultiple.PI);
            }
            if (radicand == 3) {
                return new Rational(5, 6).multiply(PiMultiple.PI);
            }
        }
        return super.arcCosRadians();
    }

    @Override
    public String toString() {
        // Prefixes the kind tag '3' and separates coefficient from radicand with '=', the
        // separator the string constructor splits on.
        return "3" + coefficient.toString() + "=" + radicand;
    }

    @Override
    public Value arcSinDegrees() {
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return new IntegerValue(45);
            }
            if (radicand == 3) {
                // √3/2 is sin 60°, while √2/2 gives 45°.
                return new IntegerValue(60);
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return new IntegerValue(-45);
            }
            if (radicand == 3) {
                return new IntegerValue(-60);
            }
        }
        return super.arcSinDegrees();
    }

    @Override
    public Value pow(Value value) {
        // Only kind '6' exponents take the exact path and are cast to IntegerValue. All others go
        // to the superclass.
        if (value.kind != '6') {
            return super.pow(value);
        }
        if (isUndefined() || value.isUndefined()) {
            return RealValue.UNDEFINED;
        }
        // x⁰ is 1 except for infinite x, where it is undefined.
        if (value.isZero()) {
            if (isInfinite()) {
                return RealValue.UNDEFINED;
            }
            return IntegerValue.ONE;
        }
        Value result;
        IntegerValue p = (IntegerValue) value;
        if (p.value.compareTo(BigInteger.ONE) == 0) {
            result = this;
        } else if (p.value.remainder(new BigInteger("2")).compareTo(BigInteger.ZERO) == 0) {
            // Even powers remove the root: (c√r)^n = cⁿ · r^(n/2). For 2√3 squared this is 4·3 =
            // 12.
            result = coefficient.pow(value).multiply(new IntegerValue(BigInteger.valueOf(radicand)).pow(value.divide(new IntegerValue(new BigInteger("2")))));
        } else {
            // Odd powers keep one √r: (c√r)^n = c^|n| · r^((|n|−1)/2) · √r, so (√2)³ = 2√2. A
            // negative n inverts that product.
            Value value1 = coefficient.pow(value.abs());
            Value value2 = new IntegerValue(BigInteger.valueOf(radicand)).pow(new IntegerValue(p.value.abs().subtract(BigInteger.ONE).divide(BigInteger.valueOf(2))));
            if (value.isNegative()) {
                result = IntegerValue.ONE.divide(multiplyByRoot(value1.multiply(value2), radicand));
            } else {
                result = multiplyByRoot(value1.multiply(value2), radicand);
            }
        }
        if (result.isUndefined()) {
            if (Value.complexMode) {
                // polar form: |x|^n * (cos(n*arg) + i*sin(n*arg))
                Value kTerm = abs().pow(value);
                Value gTerm = argRadians().multiply(value);
                Value cosPart = gTerm.cosRadians();
                // Cosine and sine parts within 1e-14 of zero are set to exact zero so the complex
                // result simplifies cleanly.
                if (cosPart.compareTo(1.e-14) < 0 && cosPart.compareTo(-1.e-14) > 0) {
                    cosPart = IntegerValue.ZERO;
                }
                Value sinPart = gTerm.sinRadians();
                if (sinPart.compareTo(1.e-14) < 0 && sinPart.compareTo(-1.e-14) > 0) {
                    sinPart = IntegerValue.ZERO;
                }
                return new ComplexValue(kTerm.multiply(cosPart), kTerm.multiply(sinPart)).simplify();
            }
        }
        return result.simplify();
    }

    @Override
    public Value arcSinGradians() {
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return new IntegerValue(50);
            }
            if (radicand == 3) {
                // √3/2 is sin 60°, which is 200/3 gradians.
                return new Rational(200, 3);
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return new IntegerValue(-50);
            }
            if (radicand == 3) {
                return new Rational(-200, 3);
            }
        }
        return super.arcSinGradians();
    }

    @Override
    public Value arcSinRadians() {
        double q = coefficient.getNumerator().doubleValue() / coefficient.getDenominator().doubleValue();
        if (q == 0.5) {
            if (radicand == 2) {
                return PiMultiple.PI_OVER_4;
            }
            if (radicand == 3) {
                // √3/2 gives π/3 and √2/2 gives π/4; the negative cases mirror them.
                return PiMultiple.PI_OVER_3;
            }
        }
        if (q == -0.5) {
            if (radicand == 2) {
                return PiMultiple.PI_OVER_4.negate();
            }
            if (radicand == 3) {
                return PiMultiple.PI_OVER_3.negate();
            }
        }
        return super.arcSinRadians();
    }

    @Override
    public boolean isInfinite() {
        return coefficient.isInfinite();
    }

    @Override
    public double realValue() {
        return coefficient.toDouble() * Math.sqrt(radicand);
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public Value arcTanDegrees() {
        // Tripling the coefficient turns 1/3 and 1 into the exact values q = 1 and q = 3, which
        // select 30° and 60°.
        double q = (3 * coefficient.getNumerator().doubleValue()) / coefficient.getDenominator().doubleValue();
        if (radicand == 3) {
            if (q == 1) {
                return new IntegerValue(30);
            }
            if (q == 3) {
                return new IntegerValue(60);
            }
            if (q == -1) {
                return new IntegerValue(-30);
            }
            if (q == -3) {
                return new IntegerValue(-60);
            }
        }
        return super.arcTanDegrees();
    }
}
