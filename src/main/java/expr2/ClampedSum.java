/*
 * Defines a three-operand node whose value is DistributionMath.betaQuantile of the three operands,
 * each converted to double, with true passed as a fourth flag. It has no symbolic derivative:
 * differentiate gives UNDEFINED, and subDerivative gives zero only where the node is
 * differentiable. toString writes the symbol, then the three operands with a fixed marker between
 * them, then a closing marker.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class ClampedSum extends TripleExpr {
    public ClampedSum(Expression expr1, Expression expr2, Expression expr3) {
	super('\ueaa4', 6400);
	left = expr1; middle = expr2; right = expr3;
    }

    public boolean isExact() { return false; }

    public Expression differentiate(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public Value evaluateWith(Value x, Value y, Value z)
	{ return Value.fromDouble(DistributionMath.betaQuantile
			   (left.evaluateWith(x, y, z).toDouble(),
			    middle.evaluateWith(x, y, z).toDouble(),
			    right.evaluateWith(x, y, z).toDouble(),
			    true)); }
    public Expression subDerivative(int varIndex) {
	// Differentiable points yield the constant zero; every other point yields UNDEFINED.
	if (isDifferentiableAt(varIndex))
	    return new NumberExpr(IntegerValue.ZERO);
	return new NumberExpr(RealValue.UNDEFINED);
    }
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append(symbol);
	if (left.isPositive())
	    sb.append(left);
	else { sb.append('\u2212'); sb.append(left.toPlainText()); }
	sb.append('\u231F');
	if (middle.isPositive())
	    sb.append(middle);
	else { sb.append('\u2212'); sb.append(middle.toPlainText()); }
	sb.append('\u231F');
	if (right.isPositive())
	    sb.append(right);
	else { sb.append('\u2212'); sb.append(right.toPlainText()); }
	sb.append('\u1EDB');
	return sb.toString();
    }

    public Expression withOperands(Expression expr1, Expression expr2, Expression expr3)
	{ return new ClampedSum(expr1, expr2, expr3); }
}
