/*
 * Evaluates to the array of roots that DistributionMath.quadraticRoots returns for the first
 * operand, the second, and the third minus the fourth. A zero first operand hands the work to a
 * QuotientNode of the other three. The node is never exact and has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Ratio4 extends QuadNode {
	
	public Ratio4(Expression a0, Expression a1, Expression a2, Expression a3) {
		super('\ue9c5', 8040);
		this.first=a0;
		this.second=a1;
		this.third=a2;
		this.fourth=a3;
	}

	
	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int i) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value input, Value u, Value v) {
		Value a0 =first.evaluateWith(input, u, v);
		// The zero check runs before quadraticRoots, so a zero leading argument is never passed to
		// it.
		if(a0.isZero())
		{
			return new QuotientNode(second, third, fourth)
					.evaluateWith(input, u, v);
		}
		
		// Example: first 1, second 0, third 4 and fourth 8 call quadraticRoots(1, 0, -4).
		Value[] roots = DistributionMath.quadraticRoots(a0, second.evaluateWith(input, u, v),
				third.evaluateWith(input, u, v).subtract(fourth.evaluateWith(input, u, v)));
		// An empty first root gives UNDEFINED outside complex mode; in complex mode the array is
		// returned as is.
		if(roots[0].isEmpty() && !Value.complexMode)
			return RealValue.UNDEFINED;
		return Value.fromArray(roots);
	}
	
	@Override
	public Expression distribute() {
		return new Ratio4(first.distribute(), second.distribute(), third.distribute(), fourth.distribute());
	}

	
	@Override
	public Expression subDerivative(int i) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append(symbol);
		build.append(first.isPositive()? first.toString() : '\u2212' + first.toPlainText());
		build.append('\u231f');
		build.append(second.isPositive()? second.toString() : '\u2212' + second.toPlainText());
		build.append('\u231f');
		build.append(third.isPositive()? third.toString() : '\u2212' + third.toPlainText());
		build.append('\u231f');
		build.append(fourth.isPositive()? fourth.toString() : '\u2212' + fourth.toPlainText());
		build.append('\u1edb');
		return build.toString();
	}

	@Override
	public boolean isNonScalar() {
		// isNonScalar always returns true for this node.
		return true;
	}

	@Override
	public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
		return new Ratio4(first, second, third, fourth);
	} 
	
}
