package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

// integer power node class

public class PowerInt extends BinaryNode {

	public PowerInt(Expression left, Expression right) {
		super('\uEB9B', 5400);
		this.left = left;
		this.right = right;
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
	public Expression subDerivative(int var) {
		if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(symbol);
		if (left.isPositive()) {
			builder.append(left.toString());
		} else {
			builder.append('\u2212');
			builder.append(left.toPlainText());
		}
		builder.append('\u231F');
		if (right.isPositive()) {
			builder.append(right.toString());
		} else {
			builder.append('\u2212');
			builder.append(right.toPlainText());
		}
		builder.append('\u1EDB');
		return builder.toString();
	}

	//the right operand must be a non-negative integer, capped at 500
	@Override
	public double evaluate(double x, double y, double z, boolean fullReal) {
		double exp = right.evaluate(x, y, z, fullReal);
		// Fractional or negative counts give NaN: 2.5 fails the remainder test and −1 fails the
		// sign test.
		if (exp < 0 || exp % 1.0 != 0) return Double.NaN;
		// Counts above 500 are clamped, so 800 is passed as 500.
		int expi = (int) Math.min(exp, 500);
		return DistributionMath.roundToScale(left.evaluate(x, y, z, fullReal), expi);
	}

	@Override
	public void accumulateGradient(Accumulator wrtX, Accumulator wrtY, Accumulator wrtZ,
			Accumulator tmp, boolean fullReal) {
		// Each side writes into its own buffer before shiftLeft combines the two into tmp.
		left.accumulateGradient(wrtX, wrtY, wrtZ, leftBuffer, fullReal);
		right.accumulateGradient(wrtX, wrtY, wrtZ, rightBuffer, fullReal);
		Accumulator.shiftLeft(leftBuffer, rightBuffer, tmp);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return left.evaluateWith(x, y, z).shiftLeft(right.evaluateWith(x, y, z));
	}

	@Override
	public Expression withOperands(Expression l, Expression r) {
		return new PowerInt(l, r);
	}
}
