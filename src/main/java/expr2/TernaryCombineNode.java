/*
 * Passes its three operand values in left, middle, right order to
 * DistributionMath.geometricRangeProbability. It does this both from exact values converted to
 * doubles and from plain doubles. differentiate yields UNDEFINED. subDerivative yields zero where
 * isDifferentiableAt holds and UNDEFINED otherwise.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryCombineNode extends TripleExpr {

    public TernaryCombineNode(Expression a, Expression b, Expression c) {
        super('\ue917', 6640);
        this.left = a;
        this.middle = b;
        this.right = c;
    }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        double j = left.evaluateWith(xEnv, dEnv, mode).toDouble();
        double k = middle.evaluateWith(xEnv, dEnv, mode).toDouble();
        double n = right.evaluateWith(xEnv, dEnv, mode).toDouble();
        // Both evaluate paths pass left, middle and right to geometricRangeProbability in the same order,
        // so they agree for the same operand values.
        double result = DistributionMath.geometricRangeProbability(j, k, n);
        return Value.fromDouble(result);
    }

    @Override
    public double evaluate(double x, double dx, double precisionVal, boolean higher) {
        double j = left.evaluate(x, dx, precisionVal, higher);
        double k = middle.evaluate(x, dx, precisionVal, higher);
        double n = right.evaluate(x, dx, precisionVal, higher);
        // Unlike evaluateWith, this path needs no conversion, because the operands already return
        // doubles.
        return DistributionMath.geometricRangeProbability(j, k, n);
    }

    @Override
    public Expression differentiate(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int var) {
        if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression withOperands(Expression instance, Expression property, Expression sort) {
        // The first, second and third arguments become left, middle and right, in that order.
        return new TernaryCombineNode(instance, property, sort);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        // After the symbol, each operand is written as U+2212 plus plain text when not positive.
        // The operands are separated by U+231F and the string is closed by U+1EDB.
        sb.append(left.isPositive() ? left.toString() : "\u2212" + left.toPlainText()); sb.append('\u231f');
        sb.append(middle.isPositive() ? middle.toString() : "\u2212" + middle.toPlainText()); sb.append('\u231f');
        sb.append(right.isPositive() ? right.toString() : "\u2212" + right.toPlainText()); sb.append('\u1edb');
        return sb.toString();
    }

}
