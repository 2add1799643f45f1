/*
 * Combines its three operands with DistributionMath.binomialPmf for double and Value evaluation,
 * and with Accumulator.binomialPmf for gradients. Each evaluation path evaluates all three
 * children first and then merges their results. Error-tracked evaluation combines directly only
 * when every operand sign is 0; otherwise it defers to DistributionMath.limit. The node reports
 * itself inexact and has no symbolic derivative.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Max3 extends TripleExpr{
	
	public Max3(Expression left, Expression middle, Expression right) {
		super('\uea7b', 6010);
		this.left=left;
		this.middle=middle;
		this.right=right;
	}

	
	
	@Override
	public boolean isExact() {
		return false;
		
	}
	
	
	@Override
	public double[] evaluateWithError(double threshold, int order) {
		double evalLeft = 0;
		double evalRight = 0;
		double evalMiddle = 0;
		
		double[]z;
		
		// Each child returns a pair, with its value in slot 0 and an error sign in slot 1. The
		// sign is rounded to an int here so that -1, 0 and 1 can be compared exactly.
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
		
		
		// NaN in any operand short-circuits to {NaN, 0} before either branch runs.
		if(Double.isNaN(evalLeft) || Double.isNaN(evalMiddle) || Double.isNaN(evalRight))
		{return new double[] {Double.NaN, 0};}

		double result;
		
		if(signLeft==0 && signMiddle==0 && signRight==0)
		{
			result = combine(evalLeft, evalMiddle, evalRight);
			// An infinite combine result is turned into NaN, and the return line then forces its
			// sign to 0. For example, a pmf that overflows to Infinity comes back as {NaN, 0}.
			if(Double.isInfinite(result)) { result = Double.NaN;}
			else {sign = 0;}
		}
		else {
			// With any inexact operand, the value comes from Numeric.limit and its sign from
			// compareAgainstLimit against it.
			result = DistributionMath.limit(this, threshold, order);
			sign = DistributionMath.compareAgainstLimit(this, threshold, order, result);
		}
		return new double[] {result, Double.isNaN(result)?0:sign};	
	}
	
	@Override
	public Expression differentiate(int i) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

@Override
public double evaluate(double x, double y, double z, boolean det) {
	return combine(left.evaluate(x,y,z,det), middle.evaluate(x,y,z,det), right.evaluate(x,y,z,det));
}

@Override
public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, boolean det) {
	// The three buffers are fields of this node, so each child writes its own buffer before the
	// combine reads all three into out.
	left.accumulateGradient(x, y, z, buffer1, det);
	middle.accumulateGradient(x, y, z, buffer2, det);
	right.accumulateGradient(x, y, z, buffer3, det);
	Accumulator.binomialPmf(buffer1, buffer2, buffer3, out);
}

@Override
public Value evaluateWith(Value x, Value y, Value z) {
	return Value.fromDouble(DistributionMath.binomialPmf(left.evaluateWith(x, y, z).toDouble(),
			middle.evaluateWith(x, y, z).toDouble(), right.evaluateWith(x, y, z).toDouble()));
	
}

@Override
public Expression subDerivative(int i) {
	if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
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
	return new Max3(left, middle, right);
}

public double combine(double left, double middle, double right) {
	return DistributionMath.binomialPmf(left, middle, right);
}

}
