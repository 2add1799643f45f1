/*
 * Extremum computes DistributionMath.permutations(left, right) over doubles, flagged doubles,
 * Value objects (via Value.permutations) and gradient accumulators. It has no symbolic derivative:
 * differentiate always yields an undefined constant, and subDerivative yields zero only where
 * isDifferentiableAt holds. toString writes the node infix and brackets operands of lower
 * precedence.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Binary node computing DistributionMath.permutations of left and right, in that order.
 */
public class Extremum extends BinaryNode {

	public Extremum(Expression x, Expression y) {
		super((char) 59869, 1800, 70);
		left = x;
		right = y;
	}

	public boolean isExact() {
		return false;
	}

	public double[] evaluateWithError(double x, int variable) {
		double[] vx = left.evaluateWithError(x, variable);
		double n = vx[0];
		int p = (int) Math.round(vx[1]);
		double[] vy = right.evaluateWithError(x, variable);
		double d = vy[0];
		int y = (int) Math.round(vy[1]);
		// Any nonzero error flag on either operand makes the result NaN, and the flag slot is
		// always 0. For example, flags 0 and 1 give {NaN, 0}.
		double c = (p == 0 && y == 0) ? DistributionMath.permutations(n, d) : Double.NaN;
		return new double[] { c, 0.0D };
	}

	public Expression differentiate(int variable) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public double evaluate(double x, double u, double v, boolean b) {
		return DistributionMath.permutations(left.evaluate(x, u, v, b), right.evaluate(x, u, v, b));
	}

	public Expression subDerivative(int variable) {
		return isDifferentiableAt(variable) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
	}

	public void accumulateGradient(Accumulator pdsdx, Accumulator pdsdy, Accumulator pdsdz, Accumulator out, boolean b) {
		// Operand gradients are staged in the inherited buffers before Accumulator.permutations
		// writes out.
		left.accumulateGradient(pdsdx, pdsdy, pdsdz, leftBuffer, b);
		right.accumulateGradient(pdsdx, pdsdy, pdsdz, rightBuffer, b);
		Accumulator.permutations(leftBuffer, rightBuffer, out);
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		return left.evaluateWith(x, y, z).permutations(right.evaluateWith(x, y, z));
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The test is strict less-than, so an operand of equal precedence is not bracketed. A
		// non-positive operand is written as char 8722 plus its plain text.
		if (left.precedence < precedence) {
			sb.append('(');
		}

		sb.append(left.isPositive() ? left.toString() : ((char) 8722 + left.toPlainText()));
		if (left.precedence < precedence) {
			sb.append(')');
		}

		sb.append((char) 59869);
		if (right.precedence < precedence) {
			sb.append('(');
		}

		sb.append(right.isPositive() ? right.toString() : ((char) 8722 + right.toPlainText()));
		if (right.precedence < precedence) {
			sb.append(')');
		}

		return sb.toString();
	}

	@Override
	public Expression withOperands(Expression p, Expression q) {
		return new Extremum(p, q);
	}
	
}
