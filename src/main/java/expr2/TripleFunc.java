/*
 * A three-operand node built on DistributionMath.negativeBinomialPmf, with four evaluation paths:
 * Value arguments, plain doubles, accumulators, and a result-and-marker pair from
 * evaluateWithError. It is treated as inexact, its derivative is UNDEFINED, and its sub-derivative
 * is zero or UNDEFINED depending on isDifferentiableAt.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TripleFunc extends TripleExpr {
	public TripleFunc(Expression a, Expression b, Expression c) {
		super('\uEA93', 6080);
		left = a;
		middle = b;
		right = c;
	}
	public boolean isExact() { return false; }
	/**
	 * Each child returns {value, marker}, and the marker is rounded to an int. Any NaN operand
	 * gives {NaN, 0}. When all markers are 0, apply3 runs directly and an infinite result becomes
	 * NaN. Otherwise DistributionMath.limit supplies the value and compareAgainstLimit supplies
	 * the marker. A NaN result always reports marker 0. Example: three NumberExpr operands each
	 * report 0 and take the direct path.
	 */
	public double[] evaluateWithError(double v, int varId) {
		double[] r1 = left.evaluateWithError(v, varId);
		double a = r1[0];
		int ak = (int) Math.round(r1[1]);
		double[] r2 = middle.evaluateWithError(v, varId);
		double b = r2[0];
		int bk = (int) Math.round(r2[1]);
		double[] r3 = right.evaluateWithError(v, varId);
		double c = r3[0];
		int ck = (int) Math.round(r3[1]);
		double result;
		int outK;
		if (!Double.isNaN(a) && !Double.isNaN(b) && !Double.isNaN(c)) {
			if (ak == 0 && bk == 0 && ck == 0) {
				result = apply3(a, b, c);
				if (Double.isInfinite(result)) result = Double.NaN;
				outK = 0;
			} else {
				result = DistributionMath.limit(this, v, varId);
				outK = DistributionMath.compareAgainstLimit(this, v, varId, result);
			}
		} else {
			result = Double.NaN;
			outK = 0;
		}
		return new double[] { result, Double.isNaN(result) ? 0 : outK };
	}
	public Expression differentiate(int varId) { return new NumberExpr(RealValue.UNDEFINED); }
	public double apply3(double p, double q, double r) { return DistributionMath.negativeBinomialPmf(p, q, r); }
	public double evaluate(double a, double b, double c, boolean flag) {
		return apply3(left.evaluate(a, b, c, flag), middle.evaluate(a, b, c, flag), right.evaluate(a, b, c, flag));
	}
	/**
	 * Children write into this node's buffer1, buffer2 and buffer3, which are then combined into
	 * result. The buffers are reused on every call, so their contents hold only until the next
	 * call.
	 */
	public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator v3, Accumulator result, boolean flag) {
		left.accumulateGradient(v1, v2, v3, buffer1, flag);
		middle.accumulateGradient(v1, v2, v3, buffer2, flag);
		right.accumulateGradient(v1, v2, v3, buffer3, flag);
		Accumulator.negativeBinomialPmf(buffer1, buffer2, buffer3, result);
	}
	public Value evaluateWith(Value a, Value b, Value c) {
		return Value.fromDouble(DistributionMath.negativeBinomialPmf(
				left.evaluateWith(a, b, c).toDouble(),
				middle.evaluateWith(a, b, c).toDouble(),
				right.evaluateWith(a, b, c).toDouble()));
	}
	public Expression subDerivative(int varId) {
		if (this.isDifferentiableAt(varId)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}
	public Expression withOperands(Expression a, Expression b, Expression c) { return new TripleFunc(a, b, c); }
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		if (left.isPositive()) sb.append(left.toString());
		else { sb.append('\u2212'); sb.append(left.toPlainText()); }
		sb.append('\u231F');
		if (middle.isPositive()) sb.append(middle.toString());
		else { sb.append('\u2212'); sb.append(middle.toPlainText()); }
		sb.append('\u231F');
		if (right.isPositive()) sb.append(right.toString());
		else { sb.append('\u2212'); sb.append(right.toPlainText()); }
		sb.append('\u1EDB');
		return sb.toString();
	}
}
