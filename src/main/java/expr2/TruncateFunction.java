/*
 * Passes the operand's double value to DistributionMath.poissonSample and returns the number it
 * produces, or undefined when that number is NaN. isEquivalentTo returns false for every argument,
 * including a node with the same operand, and derivatives are undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/*
 * Applies DistributionMath.poissonSample to the value of the operand.
 */
public class TruncateFunction extends UnaryExpression {

    public TruncateFunction(Expression operand) {
        super('\ue894', 6800);
        this.operand = operand;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        Expression UNDEF = new NumberExpr(RealValue.UNDEFINED);
        return UNDEF;
    }

    @Override
    public boolean isEquivalentTo(Expression expr) {
        return false;
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        Value arg = operand.evaluateWith(value, extra, more);
        double darg = arg.toDouble();
        double result = DistributionMath.poissonSample(darg);
        if (Double.isNaN(result))
            return RealValue.UNDEFINED;
        // The sampled double is wrapped in a NumberExpr and evaluated with the same arguments to
        // get a Value.
        Expression expr = new NumberExpr(result);
        return expr.evaluateWith(value, extra, more);
    }

    @Override
    public Expression distribute() {
        Expression TRUNC = new TruncateFunction(operand.distribute());
        return TRUNC;
    }

    @Override
    public Expression subDerivative(int varIndex) {
        Expression derivative = new NumberExpr(RealValue.UNDEFINED);
        return derivative;
    }

    @Override
    public Expression wrap(Expression operand) {
        return new TruncateFunction(operand);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (operand.isPositive()) {
            builder.append(symbol);
            builder.append(operand.toString());
        } else {
            builder.append(symbol);
            builder.append('\u2212');
            builder.append(operand.toPlainText());
        }
        builder.append('\u1edb');
        return builder.toString();
    }
}
