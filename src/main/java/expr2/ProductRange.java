package expr2;

import app.theme.WorkerThread;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * SYMBOL: \ue958.
 * Product of the third operand evaluated for every integer from the first operand
 * to the second operand.
 */
public class ProductRange extends TripleExpr {

    public ProductRange(final Expression operand0, final Expression operand1, final Expression operand2) {
        super('\ue958', 5650);

        left = operand0;// = A (the start val)
        middle = operand1;// = B (the end value)
        right = operand2;// = the operand to product
    }// end constructor

    @Override
    public boolean isExact() {
        return false;
    }


    /** @return DNE (simple) */
    @Override
    public Expression differentiate(final int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }// end differentiate(int)

    @Override
    public Value evaluateWith(final Value x, final Value y, final Value z) {
        // bounds are evaluated without variables
        Value a = RealValue.UNDEFINED, b = RealValue.UNDEFINED, prod = RealValue.UNDEFINED,
              iterator;
        // The bounds are evaluated with every variable UNDEFINED, so they cannot depend on x, y or
        // z.
        a = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        b = middle.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);

        // bounds must be integer scalars with a <= b
        if(!a.isScalar() || !b.isScalar() || a.toDouble() > b.toDouble()
                || a.toDouble() % 1.0 != 0.0 || b.toDouble() % 1.0 != 0.0) {
            // prod is still UNDEFINED here. A non-integer bound or an empty range gives UNDEFINED
            // rather than 1, e.g. a = 3, b = 2 or a = 2.5.
            return prod;
        }

        // first factor
        prod = right.evaluateWith(a, y, z);

        // iterator holds the current index as a Value while n only counts. For a = 1 and b = 4 the
        // loop adds the factors at 2, 3 and 4; for a == b only the first factor is used.
        iterator = a;
        //for each following integer - multiply the term
        for(int n = (int) a.toDouble() + 1; n <= (int) b.toDouble(); n++) {
            iterator = iterator.add(IntegerValue.ONE);

            // The cancel check after each factor casts the current thread to WorkerThread, so this
            // loop must run on one. On cancel it returns UNDEFINED rather than a partial product.
            prod = prod.multiply(right.evaluateWith(iterator, y, z));

            // stop when the worker thread is cancelled
            if (((WorkerThread) Thread.currentThread()).cancelled) return RealValue.UNDEFINED;
        }

        return prod;
    }// end evaluateWith(Value, Value, Value)

    @Override
    public Expression distribute() {
        // The operands keep their positions: start bound, end bound, then the factor.
        final Expression start = left.distribute();
        final Expression end = middle.distribute();
        final Expression operand = right.distribute();

        return new ProductRange(start, end, operand);
    }// end distribute()

    /**
     * Returns the subderivative of this expression with respect to domain variable.
     * @param variableIndex the index of the variable.
     * @return DNE
     */
    @Override
    public Expression subDerivative(final int variableIndex) {
        // No subderivative is defined; the result is always UNDEFINED.
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Returns this expression as a String.
     * @return this expression as a String
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        //Put product operator symbol in the result
        sb.append(symbol);

        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
        }
        sb.append('\u231F');

        if(middle.isPositive())
            sb.append(middle.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(middle.toPlainText());
        }
        sb.append('\u231F');

        if(right.isPositive())
            sb.append(right.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(right.toPlainText());
        }
        sb.append('\u1EDB');// closing character

        return sb.toString();
    }// end toString()

    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1, final Expression operand2) {
        return new ProductRange(operand0, operand1, operand2);
    }
}// end class ProductRange
