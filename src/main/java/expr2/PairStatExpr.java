/*
 * Treats two vector operands as samples and returns the results of an F-test comparing them. Each
 * sample needs at least two elements. Its mean and a sigma estimate, computed from its sum of
 * squares, come from DistributionMath. fTestUpper then takes both sigmas and both sample sizes,
 * and the first four numbers it returns are packed into a Value array. Other operand types give an
 * undefined value, and both derivative methods give an undefined constant.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/** Statistics comparing two samples. */
public class PairStatExpr extends BinaryExpression
{
    public PairStatExpr(Expression left, Expression right)
    {
        super('\uEB14', 7080);
        this.left = left;
        this.right = right;
    } //new PairStatExpr

    public boolean isExact() {return false;}
    public Expression differentiate(int which) {return new NumberExpr(RealValue.UNDEFINED);}
    public Value evaluateWith(Value e0x, Value e0y, Value e0z)
    {
        Value x = left.evaluateWith(e0x, e0y, e0z);
        Value y = right.evaluateWith(e0x, e0y, e0z);
        // If either operand does not evaluate to a vector, the result is undefined.
        if (!(x.isVector() && y.isVector()))
            return RealValue.UNDEFINED;
        double[] data1 = ((VectorValue) x).toDoubleArray();
        double[] data2 = ((VectorValue) y).toDoubleArray();
        // Both samples need at least two elements; with fewer, the result is undefined.
        if (data1.length < 2 || data2.length < 2)
            return RealValue.UNDEFINED;
        // The sample sizes are passed on as doubles for the DistributionMath calls.
        double n1 = data1.length;
        double n2 = data2.length;
        double mean1 = DistributionMath.mean(data1);
        double mean2 = DistributionMath.mean(data2);
        double sigma1 = DistributionMath.sigmaEstimate(
            DistributionMath.sumOfSquares(data1), n1, mean1);
        double sigma2 = DistributionMath.sigmaEstimate(
            DistributionMath.sumOfSquares(data2), n2, mean2);

        // Only entries 0 to 3 of the returned array are read, so fTestUpper must return at least
        // four values.
        double[] fTestValues = DistributionMath.fTestUpper(
            sigma1, sigma2, n1, n2);
        return Value.fromArray(
            new Value[] {Value.fromDouble(fTestValues[0]), Value.fromDouble(fTestValues[1]),
            Value.fromDouble(fTestValues[2]), Value.fromDouble(fTestValues[3])}, 15);
    } //evaluateWith

    public Expression subDerivative(int which) {return new NumberExpr(RealValue.UNDEFINED);}

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Printed in function form: the symbol, the left operand, a U+231F separator, the right
        // operand, then a closing character.
        buffer.append(symbol);
        buffer.append(left.isPositive() ? left.toString() : ('\u2212' + left.toPlainText()));
        buffer.append('\u231F');
        buffer.append(right.isPositive() ? right.toString() : ('\u2212' + right.toPlainText()));
        buffer.append('\u1edb');
        return buffer.toString();
    } //toString

    public Expression copyWith(Expression newLeft, Expression newRight) {
        return new PairStatExpr(newLeft, newRight);
    } //withOperands
} //class PairStatExpr
