package expr;

/** Base of the one-dimensional values, ExpressionList2 ('A') and DecimalVector ('B'). */
public abstract class VectorValue extends Value {
    VectorValue(int rank) {
        super(rank);
    }

    /** The elements as doubles. */
    public abstract double[] toDoubleArray();
}
