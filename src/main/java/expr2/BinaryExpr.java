/*
 * Evaluates a two-operand node that turns two numeric vectors into a five-element array value
 * through DistributionMath, and yields the undefined real for any other operands. Both operands
 * are evaluated with the same three arguments before either result is checked. Both derivative
 * methods return the undefined number. toString writes the symbol, each operand and fixed marker
 * characters, and gives a non-positive operand as a unicode minus plus its plain text.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class BinaryExpr extends BinaryNode {
	public BinaryExpr(Expression lhsOperand, Expression rhsOperand) {
		super('\ueb12', 7100);
		left = lhsOperand; right = rhsOperand;
	}
	/**
	 * Reported as inexact whatever the operands are.
	 */
	public boolean isExact() { return false; }
	public Expression differentiate(int loopIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	public Value evaluateWith(Value o1, Value o2, Value o3) {
		Value evalE = left.evaluateWith(o1, o2, o3);
		Value evalF = right.evaluateWith(o1, o2, o3);
		// A vector paired with a scalar, or two scalars, falls through to the undefined result.
		if(evalE.isVector() && evalF.isVector()) {
			double[] e2 = ((VectorValue)evalE).toDoubleArray();
			double[] f2 = ((VectorValue)evalF).toDoubleArray();
			// Each sample needs two or more entries; for example, lengths 3 and 1 return
			// undefined.
			if(e2.length >= 2 && f2.length >= 2) {
				double n1 = e2.length;
				double n2 = f2.length;
				// Each sample contributes its length, mean and sigma estimate. The five terms from
				// fTest are returned in order as one array value built with 14.
				double x1 = DistributionMath.mean(e2);
				double x2 = DistributionMath.mean(f2);
				double s1 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(e2), n1, x1);
				double s2 = DistributionMath.sigmaEstimate(DistributionMath.sumOfSquares(f2), n2, x2);
				double[] fTestValues = DistributionMath.fTest(s1, s2, n1, n2);
				
				return Value.fromArray(new Value[] {
					Value.fromDouble(fTestValues[0]),
					Value.fromDouble(fTestValues[1]),
					Value.fromDouble(fTestValues[2]),
					Value.fromDouble(fTestValues[3]),
					Value.fromDouble(fTestValues[4])
				}, 14);
			}
			return RealValue.UNDEFINED;
		}
		return RealValue.UNDEFINED;
	}
	public Expression withOperands(Expression left, Expression right) {
		return new BinaryExpr(left, right);
	}
	public Expression subDerivative(int loopIndex) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(symbol);
		String leftText = "";
		// A positive operand prints through its own toString; any other gets the minus here,
		// followed by its plain text.
		if(left.isPositive()) {
			leftText = left.toString();
		} else {
			stringBuilder.append('−'); // unicode minus
			leftText = left.toPlainText();
		}
		stringBuilder.append(leftText);
		stringBuilder.append('\u231f');
		
		String rightText = "";
		if(right.isPositive()) {
			rightText = right.toString();
		} else {
			stringBuilder.append('−'); // unicode minus
			rightText = right.toPlainText();
		}
		stringBuilder.append(rightText);
		stringBuilder.append('\u1edb');
		return stringBuilder.toString();
	}
}
