/*
 * Builds a binary infix node whose value is DistributionMath.binomialCoefficient of its two
 * operands in double form, and Value.binomialCoefficient in Value form. Error-tracked evaluation
 * gives a number only when both operand signs are 0, and it always reports sign 0. The node has no
 * symbolic derivative.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Min2 extends BinaryNode {
	
	public Min2(Expression left, Expression right) {
		super('\ue9dc', 1790, 70);
		this.left = left;
		this.right = right;
	}


	@Override
	public boolean isExact() {return false;}
	
	@Override
	public double[] evaluateWithError(double threshold, int order) {
		double evalLeft = 0;
		double evalRight = 0;
		double z[];
		
		z = left.evaluateWithError(threshold, order);
		evalLeft = z[0];
		int signLeft = (int)Math.round(z[1]);
		
		z = right.evaluateWithError(threshold, order);
		evalRight = z[0];
		int signRight = (int)Math.round(z[1]);

		double result = Double.NaN;
		int signResult = 0;
		
		// only exact operands give a value
		if(signLeft==0 && signRight==0)
			result = DistributionMath.binomialCoefficient(evalLeft, evalRight);
		
		return new double[] {result,  signResult};
	}
	
    @Override
    public Expression differentiate(int free) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	
	@Override
	public double evaluate(double x, double y, double z, boolean det) {
		return DistributionMath.binomialCoefficient(left.evaluate(x,y,z,det), right.evaluate(x,y,z,det));
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator delta, boolean detailed) {
		left.accumulateGradient(x, y, z, leftBuffer, detailed);
		right.accumulateGradient(x, y, z, rightBuffer, detailed);
		Accumulator.binomialCoefficient(leftBuffer, rightBuffer, delta);
	}
		
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// This path stays in Value arithmetic instead of converting the operands to doubles.
		return left.evaluateWith(x, y, z).binomialCoefficient(
				right.evaluateWith(x, y, z)
				);
	}

	@Override
	public Expression subDerivative(int i) {
		if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		// An operand whose precedence is lower than this node's is wrapped in parentheses so the
		// printed form keeps its grouping. The same test decides both the opening and the closing
		// bracket.
		if(left.precedence<precedence) {
			build.append('(');
		}
		build.append(left.isPositive()? left.toString() : '\u2212' + left.toPlainText());	
		if(left.precedence<precedence) {
			build.append(')');
		}
		build.append('\ue9dc');
		if(right.precedence<precedence) {
			build.append('(');
		}
		build.append(right.isPositive()? right.toString() : '\u2212' + right.toPlainText());	
		if(right.precedence<precedence) {
			build.append(')');
		}
		return build.toString();
	}

	@Override
	public Expression withOperands(Expression left, Expression right) {
		return new Min2(left, right);
	}
}
