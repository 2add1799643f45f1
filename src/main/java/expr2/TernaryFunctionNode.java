/*
 * Evaluates DistributionMath.normalQuantile on its three operand values, passed as p, mean and
 * std, with the fourth argument fixed to true. Of the evaluation methods, only evaluateWith is
 * overridden here. Derivatives are UNDEFINED, except for the zero sub-derivative where
 * isDifferentiableAt holds.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryFunctionNode extends TripleExpr {

    public TernaryFunctionNode(Expression prob, Expression mean, Expression std) {
        super('\uea89', 6490);
        this.left = prob;
        this.middle = mean;
        this.right = std;
    }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Value evaluateWith(Value xEnv, Value dEnv, Value mode) {
        double p = left.evaluateWith(xEnv, dEnv, mode).toDouble();
        double mean = middle.evaluateWith(xEnv, dEnv, mode).toDouble();
        double std = right.evaluateWith(xEnv, dEnv, mode).toDouble();
        // The fourth argument is the constant true, and no operand controls it. The operands reach
        // normalQuantile in left, middle, right order.
        double result = DistributionMath.normalQuantile(p, mean, std, true);
        return Value.fromDouble(result);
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
        return new TernaryFunctionNode(instance, property, sort);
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
