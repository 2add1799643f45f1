package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * SYMBOL: \ueaeb.
 *
 * Computes a three-component statistical result from two data vectors
 * using their sizes, means and sample estimates.
 */
public class RegressionFit extends BinaryNode{

    /** Creates a constructor for this class. */
    public RegressionFit(final Expression left, final Expression right) {
        super('\ueaeb', 7250);

        this.left = left;
        this.right = right;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(final int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }// end differentiate(int)

    /**
     * @return the three results as a vector, or UNDEFINED unless both operands are vectors of at least two values
     */
    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
        final Value vresult1 = left.evaluateWith(val1,val2,val3);
        final Value vresult2 = right.evaluateWith(val1,val2,val3);

        // Both operands must evaluate to vectors; scalars give UNDEFINED.
        if(!vresult1.isVector() || !vresult2.isVector()) return RealValue.UNDEFINED;
        final double[] arr1 = ((VectorValue) vresult1).toDoubleArray(), arr2 = ((VectorValue) vresult2).toDoubleArray();
        // An empty or single-element vector gives UNDEFINED. The two lengths may differ.
        if(arr1.length < 2 || arr2.length < 2) return RealValue.UNDEFINED;

        // Each vector gets its own mean and sigma estimate; the lengths are passed to the test as
        // doubles.
        final double mean1 = DistributionMath.mean(arr1), mean2 = DistributionMath.mean(arr2),
                sigma1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(arr1), arr1.length, mean1),
                sigma2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(arr2), arr2.length, mean2),
                n1 = arr1.length, n2 = arr2.length;

        // Only the first three entries of the returned array are used, in the order returned.
        final double[] results = DistributionMath.pooledTTestLower(mean1, mean2, sigma1, sigma2, n1, n2);

        Value[] valueResults = new Value[]{
                Value.fromDouble(results[0]), Value.fromDouble(results[1]), Value.fromDouble(results[2])};
        return Value.fromArray(valueResults, 9);
    }// end evaluateWith(Value, Value, Value)

    @Override
    public Expression subDerivative(final int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Returns this expression as a String.
     * @return this expression as a String
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        //Put operator symbol in the result
        sb.append(symbol);

        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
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
    public Expression withOperands(final Expression operand0, final Expression operand1) {
        return new RegressionFit(operand0, operand1);
    }

}// end class RegressionFit
