/*
 * Computes a two-argument arctangent of left and right. The result is shifted by π when reversed
 * is set, wrapped into [0, 2π) and converted to the unit set by Value.angleMode. The error path
 * computes directly only when both operand flags are zero; otherwise it falls back to
 * DistributionMath.limit. Derivatives come from rewriting the node as ArcTangent of left·right⁻¹.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Atan2Node extends BinaryNode {
	/**
	 * Adds π before wrapping; it is part of equivalence and is carried over by withOperands.
	 */
	boolean reversed;
	public Atan2Node(Expression operand,Expression operand2,boolean reversed) {
		super('\ueb5e', 3020);
		this.left=operand;
		this.right=operand2;
		this.reversed=reversed;
	}
	private double atan2Angle(double x,double y) {
		// Math.atan2 treats its first argument as the y coordinate. Example: left −1 and right 0
		// give −π/2; unreversed this wraps to 3π/2, which is 270 in mode 0; reversed it becomes
		// π/2.
		x=Math.atan2(x,y);
		if(reversed)
			x=x+Math.PI;
		// One wrap step is enough, because atan2's range [−π, π] plus an optional π stays within
		// [−π, 2π].
		if(x<0.0) {
			x=x+Math.PI*2;
		} else if(x>=Math.PI*2) {
			x=x-Math.PI*2;
		}
		// Mode 1 and any unlisted mode leave the result in radians.
		switch(Value.angleMode)
		{
		case 0:
			x=180*x/Math.PI;
			break;
		case 2:
			x=200*x/Math.PI;
			break;
			default:
					break;
		}
		return x;
	}

	@Override
	public double[] evaluateWithError(double t, int depth) {
		double a,b;
		int errorA,errorB;
		double[] eval = left.evaluateWithError(t, depth);
		a=eval[0];
		errorA=(int)Math.round(eval[1]);
			eval=right.evaluateWithError(t, depth);
			b=eval[0];
			errorB=(int)Math.round(eval[1]);
			double out;
			int errorTotal;
			// A NaN in either operand short-circuits to NaN with error 0.
			if(Double.isNaN(a)||Double.isNaN(b)) {
				out=Double.NaN;
				errorTotal=0;
			} else
			if(errorA==0 && errorB==0) {
				out=atan2Angle(a,b);
				if(Double.isInfinite(out)) {
					out=Double.NaN;
				}
				errorTotal=0;
			} else {
				// A nonzero flag on either operand takes the value from DistributionMath.limit and
				// the flag from compareAgainstLimit.
				out=DistributionMath.limit(this, t, depth);
				errorTotal=DistributionMath.compareAgainstLimit(this, t, depth, out);
			}
		
		return new double[] {out,Double.isNaN(out) ? 0 :errorTotal};
	}
	@Override
	public Expression differentiate(int index) {
		if(isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		// The π shift and the wrapping add only piecewise constants, which this rewrite drops.
		return new ArcTangent(new Product(left,new Power3( right,new NumberExpr(IntegerValue.MINUS_ONE)))).distribute().differentiate(index);
	}
	@Override
	public double evaluate(double t, double a, double b,boolean inverse) {
		return atan2Angle(left.evaluate(t, a, b, inverse),right.evaluate(t, a, b, inverse));
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		// leftBuffer and rightBuffer are inherited scratch buffers and must both be filled before
		// Accumulator.atan2 combines them.
		left.accumulateGradient(x,y,z, leftBuffer, inverse);
		right.accumulateGradient(x,y,z, rightBuffer, inverse);
		Accumulator.atan2(leftBuffer,rightBuffer,out,reversed,inverse);
	}
	@Override
	public boolean isEquivalentTo(Expression expression) {
		return expression instanceof Atan2Node && left.isEquivalentTo(((Atan2Node)expression).left) && right.isEquivalentTo(((Atan2Node)expression).right)&& reversed == ((Atan2Node)expression).reversed;
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		return left.evaluateWith(t, x, y).atan2(right.evaluateWith(t, x, y),reversed);
	}
	@Override
	public Expression subDerivative(int index) {
		if(isDifferentiableAt(index))
			return new NumberExpr(IntegerValue.ZERO);
		// Same rewrite as differentiate, but normalized before subDerivative.
		return new ArcTangent(new Product(left,new Power3( right,new NumberExpr(IntegerValue.MINUS_ONE)))).normalized().subDerivative(index);
	}
	@Override
	public Expression withOperands(Expression option1, Expression option2) {
		return new Atan2Node(option1,option2,reversed);
	}
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(symbol);
		if(left.isPositive())
			b.append(left.toString());
		else
			b.append('\u2212').append(left.toPlainText());
		b.append('\u231f');
		if(right.isPositive())
			b.append(right.toString());
		else
			b.append('\u2212').append(right.toPlainText());
		
		return b.append('\u1edb').toString();
	}
}
