/*
 * Takes a list operand whose first element is a parameter and whose other elements are data. It
 * computes the mean, the sample standard deviation and the count of the data, and passes them with
 * the parameter to DistributionMath.tInterval. The two limits it returns are packed into a Value
 * array. A non-list, a list shorter than three elements or a null interval gives an undefined
 * value, and toString prints the text of an undefined constant.
 */
package expr2;

import java.util.Arrays;

import expr.ExpressionList2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/** Takes a list whose first element is a parameter and whose remaining elements are data.
  * Evaluates to a list of two limits.
  */
public class UnaryFitExpr extends UnaryExpression
{
    public UnaryFitExpr(Expression argument)
    {
        super('\uE9E5', 7070);
        operand = argument;
    } //new UnaryFitExpr

    public boolean isExact() {return false;}
    public Expression differentiate(int which) {return new NumberExpr(RealValue.UNDEFINED);}
    public Value evaluateWith(Value e0x, Value e0y, Value e0z)
    {
        Value v = operand.evaluateWith(e0x, e0y, e0z);
        // Any value that is not a list gives an undefined result.
        if (!v.isList())
            return RealValue.UNDEFINED;
        ExpressionList2 list = (ExpressionList2) v;
        // At least three elements are needed, so that two data values remain after the parameter.
        if (list.size < 3)
            return RealValue.UNDEFINED;
        Value[] data = list.elements;
        Value n = data[0];
        // Drops element 0, the parameter, so the statistics below see only the data. For example,
        // [p, 4, 6] leaves [4, 6], with mean 5 and count 2.
        list = Value.fromArray(Arrays.copyOfRange(data, 1, data.length), true);
        Value fit = list.mean();
        Value sDegsFreedom = list.sampleStdDev();
        Value errorVar = list.count();

        // Arguments are passed in this order: mean, standard deviation, count, then the parameter
        // taken from element 0.
        double[] limits = DistributionMath.tInterval(fit.toDouble(), sDegsFreedom.toDouble(), errorVar.toDouble(),
            n.toDouble());
        // A null result from tInterval is reported as undefined, not as an error.
        if (limits == null)
            return RealValue.UNDEFINED;
        else
            return Value.fromArray(
                new Value[] {Value.fromDouble(limits[0]), Value.fromDouble(limits[1])},
                3);
    } //evaluateWith

    public Expression subDerivative(int which) {return new NumberExpr(RealValue.UNDEFINED);}

    public String toString()
    {
        // The node never prints its operand; it always shows the text of an undefined constant.
        return new NumberExpr(RealValue.UNDEFINED).toString();
    } //toString

    public Expression wrap(Expression argument)
    {
        return new UnaryFitExpr(argument);
    } //wrap
} //class UnaryFitExpr
