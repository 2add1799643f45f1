/*
 * Evaluates its single operand to a table of non-negative integer counts and returns the three
 * numbers DistributionMath.heterogeneityTest computes from its first two rows. The node has no
 * derivative and prints as an undefined number, and wrap rebuilds it around a new operand.
 */
package expr2;

import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class CurveNode extends UnaryExpression {
	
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
		
		// The operand must evaluate to a matrix whose two rows hold non-negative integers.
		Value result = this.operand.evaluateWith(x, y, z);
		if (result.isMatrix()) {
			
			Matrix2 arguments = (Matrix2) result;
			// entries.length is the row count, and there must be at least two rows and two
			// columns. Only rows 0 and 1 are checked and passed on, so any further rows are
			// ignored.
			if (arguments.entries.length >= 2 && arguments.cols >= 2) {
				for (int x0 = 0; x0 < arguments.cols; x0++) {
					// Every column needs two non-negative integers that are not both zero, e.g. a
					// column (0, 3) passes but (0, 0) makes the whole result UNDEFINED.
					if (arguments.entries[0][x0].isNegative() || !arguments.entries[0][x0].isInteger()
					|| arguments.entries[1][x0].isNegative() || !arguments.entries[1][x0].isInteger()
					|| arguments.entries[0][x0].isZero() && arguments.entries[1][x0].isZero()) return RealValue.UNDEFINED;
				}
				
				double[] pair = DistributionMath.heterogeneityTest(arguments.entries[0], arguments.entries[1]);
				// The three doubles are returned in the order the test produced them.
				return Value.fromArray(new Value[]{Value.fromDouble(pair[0]), Value.fromDouble(pair[1]), Value.fromDouble(pair[2])}, 8);
			}
		}
		
		// Anything that is not a matrix with two or more rows and columns is UNDEFINED.
		return RealValue.UNDEFINED;
	}
	
	@Override
	public Expression subDerivative(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
	
	@Override
	public Expression wrap(Expression expr) {
		return new CurveNode(expr);
	}
	
	
	public CurveNode(Expression expr) {
		super('\uE9E6', 7050);
		this.operand = expr;
	}
}
