/*
 * Solves a system given as three operand expressions. Each operand is simplified, collapsed and
 * normalized. When all three are simple, four values read from each operand form one row of a 3x3
 * matrix plus a right-hand column, and the solution comes from matrix inversion. Otherwise, if no
 * operand is complex, DistributionMath.solveSystem searches numerically. Complex operands give
 * UNDEFINED.
 */
package expr2;

import expr.IntegerValue;
import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class MatrixFunc extends TripleExpr {
	public MatrixFunc(Expression a, Expression b, Expression c) {
		super('\uEB63', 8065);
		left = a;
		middle = b;
		right = c;
	}
	public boolean isExact() { return false; }
	public Expression differentiate(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression subDerivative(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public Expression withOperands(Expression a, Expression b, Expression c) { return new MatrixFunc(a, b, c); }
	public Value evaluateWith(Value a, Value b, Value c) {
		Expression ax = normalizeOf(left.simplify().collapse());
		Expression bx = normalizeOf(middle.simplify().collapse());
		Expression cx = normalizeOf(right.simplify().collapse());
		if (ax.isSimple() && bx.isSimple() && cx.isSimple()) {
			// Solve the 3x3 linear system built from the three operands
			Value a1 = ax.evaluateNumeric(), a2 = ax.evaluateSymbolic(), a3 = ax.evaluateExact(), a4 = ax.evaluateConstant().negate();
			Value b1 = bx.evaluateNumeric(), b2 = bx.evaluateSymbolic(), b3 = bx.evaluateExact(), b4 = bx.evaluateConstant().negate();
			Value c1 = cx.evaluateNumeric(), c2 = cx.evaluateSymbolic(), c3 = cx.evaluateExact(), c4 = cx.evaluateConstant().negate();
			Matrix2 matrix = Value.fromMatrix(new Value[][] {
				{ a1, a2, a3 }, { b1, b2, b3 }, { c1, c2, c3 }
			});
			Matrix2 column = Value.fromMatrix(new Value[][] {
				{ a4 }, { b4 }, { c4 }
			});
			// Inverse times the 3x1 column gives the 3x1 solution, which is transposed so it comes
			// back as a one-row matrix.
			return matrix.inverse().multiply(column).transpose();
		}
		// Otherwise fall back to a numeric search
		if (!ax.isComplex() && !bx.isComplex() && !cx.isComplex()) {
			Expression ad = ax.distribute();
			Expression bd = bx.distribute();
			// One SMALL_STEP value fills all three epsilon arguments of solveSystem.
			RealValue epsilon = RealValue.SMALL_STEP;
			Value result = DistributionMath.solveSystem(ad, bd, cx.distribute(), epsilon, epsilon, epsilon);
			return result.isBounded() ? RealValue.UNDEFINED : result;
		}
		return RealValue.UNDEFINED;
	}
	/**
	 * Each operand is followed by a zero number, with every part split by the separator and the
	 * whole closed by the closing character, so three operands print as six parts.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if (left.isPositive()) sb.append(left.toString());
		else { sb.append('\u2212'); sb.append(left.toPlainText()); }
		sb.append('\u231F');
		NumberExpr zero = new NumberExpr(IntegerValue.ZERO);
		sb.append(zero.toString());
		sb.append('\u231F');
		if (middle.isPositive()) sb.append(middle.toString());
		else { sb.append('\u2212'); sb.append(middle.toPlainText()); }
		sb.append('\u231F');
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
