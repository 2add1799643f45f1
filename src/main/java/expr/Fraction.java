package expr;

import java.math.BigInteger;

/** Common behavior of exact rational values whose numerator and
 *  denominator are exposed as {@link BigInteger}s. */
public abstract class Fraction extends RealValue2 {

    /**
     * Subclasses pass their own kind tag. This class adds no state, so the numerator and
     * denominator live entirely in the subclass.
     */
    public Fraction(int kind) {
        super(kind);
    }

    /** {@link BigInteger} view of the numerator. */
    public abstract BigInteger getNumerator();

    /** {@link BigInteger} view of the denominator. */
    public abstract BigInteger getDenominator();

    /** Pair (numerator, denominator) as BigIntegers. */
    public abstract BigInteger[] toFraction();

    /** True if the numerator or denominator is too large to be kept exact. */
    public abstract boolean exceedsLimit();

    /** The same value with a positive denominator. */
    public Fraction withPositiveDenominator() {
        return this;
    }

    /** Copy of this fraction. */
    public abstract Fraction copy();
}
