/*
 * Produces a two-element array from DistributionMath.proportionConfidenceInterval. The middle and
 * right operands are its first two arguments and the left operand comes last. evaluateWith is the
 * class's only evaluation override. The node is never exact, and both derivative methods return
 * UNDEFINED.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class QuadraticRoots extends TripleExpr {

	public QuadraticRoots(Expression a,Expression b,Expression c) {
		super('\ueaff', 7300);
		left = a;
		middle = b;
		right = c;
	}

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) {
		return new QuadraticRoots(a, b, c);
	}

	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		Value a = left.evaluateWith(x, y, z);
		Value b = middle.evaluateWith(x, y, z);
		Value c = right.evaluateWith(x, y, z);
		// The middle and right values must be integers and the left a scalar, or the result is
		// UNDEFINED before any interval is computed.
		if (!b.isInteger() || !c.isInteger() || !a.isScalar())
			return RealValue.UNDEFINED;
		double[] roots = DistributionMath.proportionConfidenceInterval(b.toDouble(),c.toDouble(),a.toDouble()); 
		// A null interval also yields UNDEFINED. Otherwise both bounds are wrapped with
		// Value.fromDouble in the order they were returned.
		if (roots==null)
			return RealValue.UNDEFINED;
		return Value.fromArray(new Value[] {Value.fromDouble(roots[0]),Value.fromDouble(roots[1])},12);
	}

	@Override
	public Expression subDerivative(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(symbol);
	    output.append(left.isPositive() ? left.toString() : "\u2212"+left.toPlainText());
	    output.append('\u231f');
	    output.append(middle.isPositive() ? middle.toString() : "\u2212"+middle.toPlainText());
	    output.append('\u231f');
	    output.append(right.isPositive() ? right.toString() : "\u2212"+right.toPlainText());
	    output.append('\u1edb');
	    return output.toString();
	}

}
