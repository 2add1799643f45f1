/*
 * Solves its operand for a root. An inexact operand goes to DistributionMath.findRoot. A function
 * with no inner composition, whose derivative reports an integer order from 1 to 3, is solved in
 * closed form from the values derivative.evaluateAt gives at indices 0 to 3. Every other case goes
 * to DistributionMath.newtonSolve. Substitution leaves the node unchanged, and distribute rebuilds
 * it around the distributed operand.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class PowerNode extends UnaryExpression {
	
	@Override
	public Expression replaceChildren(Expression first, Expression second, Expression third) {
		// Substitution returns this node itself, so replacing variables never reaches the operand.
		return this;
	}
	
	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Expression expr = normalizeOf(this.operand.simplify().collapse());
		if (!expr.isExact()) return DistributionMath.findRoot(expr, 0);
		
		Expression function = expr.copy();
		Expression inner = function.inner();
		boolean linear = true;
		// Each pass composes the function with its inner part until inner() returns null; any pass
		// at all disables the closed-form cases.
		while (inner != null) {
			function = function.compose(inner);
			inner = function.inner();
			linear = false;
		}
		
		Expression derivative = derivativeOf(function, 0);
		
		// An undefined SMALL_STEP yields UNDEFINED before either the closed forms or the Newton
		// solve run.
		if (!RealValue.SMALL_STEP.isDefined()) return RealValue.UNDEFINED;
		else if (linear) {
			double order = derivative.edgeValueAt(0);
			if (order >= 1 && order <= 3 && (order % 1) == 0) {
				Value b = derivative.evaluateAt(0);
				Value m = derivative.evaluateAt(1);
				
				// Example: b = 6 and m = 2 give -6 / 2 = -3.
				if (order == 1) return b.negate().divide(m);
				else {
					Value q = derivative.evaluateAt(2);
					
					if (order == 2) {
						Value[] solutions = DistributionMath.quadraticRoots(q, m, b);
						// The roots are returned as an array when the first one is defined, or in
						// complex mode; otherwise the result is UNDEFINED.
						if (!solutions[0].isUndefined() || Value.complexMode) return Value.fromArray(solutions);
						else return RealValue.UNDEFINED;
					}
					else {
						Value c = derivative.evaluateAt(3);
						if (order == 3) {
							
							Value[] solutions = DistributionMath.buildDerivativeSet(c, q, m, b);
							// Outside complex mode, an undefined second entry means only the first
							// value is returned, not an array.
							if (solutions[1].isUndefined() && !Value.complexMode) return solutions[0];
							else return Value.fromArray(solutions);
						}
					}
				}
			}
		}
		
		// Reached when the function was composed, or its order is not an integer from 1 to 3.
		return DistributionMath.newtonSolve(derivative.distribute(), RealValue.SMALL_STEP, expr.distribute());
		
	}
	
	@Override
	public Expression distribute() {
		return new PowerNode(this.operand.distribute());
	}
	
	@Override
	public Expression subDerivative(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		
		text.append(this.symbol);
		
		// A non-positive operand is written as a minus sign followed by its plain text.
		if (this.operand.isPositive()) text.append(this.operand.toString());
		else {
			text.append('\u2212');
			text.append(this.operand.toPlainText());
		}
		
		text.append('\u231F');
		text.append(new NumberExpr(IntegerValue.ZERO).toString());
		text.append('\u1EDB');
		
		return text.toString();
	}
	
	@Override
	public Expression wrap(Expression expr) {
		return new PowerNode(expr);
	}
	
	@Override
	public boolean isComplex() {
		return false;
	}
	
	@Override
	public boolean isNonScalar() {
		return false;
	}
	
	
	public PowerNode(Expression expr) {
		super('\uE9CA', 8010);
		this.operand = expr;
	}
}
