/*
 * Combines its three operands with DistributionMath.weibullCdf for double and Value evaluation,
 * and with Accumulator.weibullCdf for gradients. Error-tracked evaluation combines directly when
 * all operand signs are 0 and otherwise defers to DistributionMath.limit. Exactness and the
 * symbolic derivative both require trivial left and middle operands and a node that is neither
 * non-scalar nor complex. Only then does differentiate return a product of the right operand's
 * derivative with a TernaryExpression.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Median3 extends TripleExpr{
	
	public Median3(Expression left, Expression middle, Expression right) {
		super('\uea9a', 6320);
		this.left=left;
		this.middle=middle;
		this.right=right;
	}

	@Override
	public boolean isExact() {
		// Uses the same four conditions that differentiate checks, so the node counts as exact
		// exactly when a symbolic derivative is produced.
		return left.isTrivial() && middle.isTrivial() && !isNonScalar()&& ! isComplex();
	}
	
	@Override
	public double[] evaluateWithError(double threshold, int order) {
		double evalLeft = 0;
		double evalRight = 0;
		double evalMiddle = 0;
		
		double[]z;
		
		z = left.evaluateWithError(threshold, order);
		evalLeft = z[0];
		int signLeft = (int)Math.round(z[1]);
		
		z = middle.evaluateWithError(threshold, order);
		evalMiddle = z[0];
		int signMiddle = (int)Math.round(z[1]);

		z = right.evaluateWithError(threshold, order);
		evalRight = z[0];
		int signRight = (int)Math.round(z[1]);

		int sign = 0;
		
		
		if(Double.isNaN(evalLeft) || Double.isNaN(evalMiddle) || Double.isNaN(evalRight))
		{return new double[] {Double.NaN, 0};}

		double result;
		
		if(signLeft==0 && signMiddle==0 && signRight==0)
		{
			result = combine(evalLeft, evalMiddle, evalRight);
			if(Double.isInfinite(result)) { result = Double.NaN;}
			else {sign = 0;}
		}
		else {
			// With any inexact operand, the value comes from Numeric.limit and its sign from
			// compareAgainstLimit against that same value.
			result = DistributionMath.limit(this, threshold, order);
			sign = DistributionMath.compareAgainstLimit(this, threshold, order, result);
		}
		// A NaN result always leaves with sign 0, whichever branch produced it.
		return new double[] {result, Double.isNaN(result)?0:sign};	
	}
	
	@Override
	public Expression differentiate(int i) {
		if(left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex()) {
		RealValue indet = RealValue.UNDEFINED;
		
		// Left and middle are trivial here, so each is evaluated once with UNDEFINED for all three
		// variables and frozen as a NumberExpr constant. Only right is differentiated.
		Value dl = left.evaluateWith(indet, indet, indet);
		Value dr = middle.evaluateWith(indet, indet, indet);
		// Chain-rule shape: the derivative of right multiplied by a TernaryExpression of the two
		// frozen constants and right itself.
		return new Product(right.differentiate(i),
				new TernaryExpression(new NumberExpr(dl), 
						new NumberExpr(dr), 
						right));
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean det) {
		return combine(left.evaluate(x,y,z,det), middle.evaluate(x,y,z,det), right.evaluate(x,y,z,det));
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator delta, boolean detailed) {
		left.accumulateGradient(x, y, z, buffer1, detailed);
		middle.accumulateGradient(x, y, z, buffer2, detailed);
		right.accumulateGradient(x, y, z, buffer3, detailed);
		// The children are written into this node's own buffer1 to buffer3 first, and the combine
		// then reads them into delta.
		Accumulator.weibullCdf(buffer1, buffer2, buffer3, delta);
	}

	
	@Override
	public Value evaluateWith(Value x, Value y, Value z){
		return Value.fromDouble(DistributionMath.weibullCdf(left.evaluateWith(x, y, z).toDouble(), 
				middle.evaluateWith(x, y, z).toDouble(), right.evaluateWith(x, y, z).toDouble()));
	}
	
	@Override
	public Expression subDerivative(int i) {
		if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
		// Unlike differentiate, this branch keeps left and middle as copied expressions instead of
		// evaluating them, and it needs only that both are differentiable at i.
		if(left.isDifferentiableAt(i) && middle.isDifferentiableAt(i))
			return new Product(right.subDerivative(i), new TernaryExpression(left.copy(), middle.copy(), right.copy()));
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append(symbol);
		build.append(left.isPositive()? left.toString() : '\u2212' + left.toPlainText());
		build.append('\u231f');
		build.append(middle.isPositive()? middle.toString() : '\u2212' + middle.toPlainText());
		build.append('\u231f');
		build.append(right.isPositive()? right.toString() : '\u2212' + right.toPlainText());
		build.append('\u1edb');
		return build.toString();
	}

	@Override
	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new Median3(left, middle, right);
	}

	public double combine(double left, double middle, double right) {
		return DistributionMath.weibullCdf(left, middle, right);
	}
	

}
