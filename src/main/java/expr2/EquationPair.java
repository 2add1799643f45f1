package expr2;

import expr.IntegerValue;
import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Two equations in x and y, each given as left side minus right side. Linear equations are solved
 * as a 2x2 system, as in MatrixOp; others through a numeric search started near zero, as in
 * MatrixFunc.
 */
public class EquationPair extends BinaryNode {
	public EquationPair(Expression a, Expression b) {
		super('\ueb62', 8055);
		left = a;
		right = b;
	}
	public boolean isExact() { return false; }
	public Expression differentiate(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression subDerivative(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression withOperands(Expression a, Expression b) { return new EquationPair(a, b); }
	public Value evaluateWith(Value a, Value b, Value c) {
		Expression ax = normalizeOf(left.simplify().collapse());
		Expression bx = normalizeOf(right.simplify().collapse());
		if (ax.isSimple() && bx.isSimple()) {
			// Solve the 2x2 linear system built from the two operands
			Value a1 = ax.evaluateNumeric(), a2 = ax.evaluateSymbolic(), a3 = ax.evaluateConstant().negate();
			Value b1 = bx.evaluateNumeric(), b2 = bx.evaluateSymbolic(), b3 = bx.evaluateConstant().negate();
			Matrix2 matrix = Value.fromMatrix(new Value[][] { { a1, a2 }, { b1, b2 } });
			Matrix2 column = Value.fromMatrix(new Value[][] { { a3 }, { b3 } });
			return matrix.inverse().multiply(column).transpose();
		}
		// Otherwise fall back to a numeric search
		if (!ax.isComplex() && !bx.isComplex()) {
			RealValue epsilon = RealValue.SMALL_STEP;
			Value result = DistributionMath.solveSystem(ax.distribute(), bx.distribute(), epsilon, epsilon);
			return result.isBounded() ? RealValue.UNDEFINED : result;
		}
		return RealValue.UNDEFINED;
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if (left.isPositive()) sb.append(left.toString());
		else { sb.append('\u2212'); sb.append(left.toPlainText()); }
		sb.append('\u231F');
		NumberExpr zero = new NumberExpr(IntegerValue.ZERO);
		sb.append(zero.toString());
		sb.append('\u231F');
		if (right.isPositive()) sb.append(right.toString());
		else { sb.append('\u2212'); sb.append(right.toPlainText()); }
		sb.append('\u231F');
		sb.append(zero.toString());
		sb.append('\u1EDB');
		return sb.toString();
	}
	public boolean isNonScalar() { return true; }
}
