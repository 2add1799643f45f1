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
    public abstract BigInteger numerator();

    /** {@link BigInteger} view of the denominator. */
    public abstract BigInteger denominator();

    /** Pair (numerator, denominator) as BigIntegers. */
    public abstract BigInteger[] splitParts();

    /** True if the fraction is already in reduced form. */
    public abstract boolean isReduced();

    /** Return a reduced representation. */
    public abstract Fraction reduced();

    /** Copy of this fraction. */
    public abstract Fraction copy();
}
