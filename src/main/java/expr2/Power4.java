/*
 * Combines two operands with DistributionMath.lambertWBranch, and with Accumulator.lambertW for
 * gradients. Outside the zero case for a node differentiable at the variable, derivatives exist
 * only when left is trivial or differentiable there. They take the form: the right operand's
 * derivative times (right plus e raised to a Power4 of the same operands) to the power -1.
 * zeroExpr and expandAt also build on new Power4 nodes. Error-tracked evaluation treats the
 * operand values -1 and 0 as a special case.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Power4 extends BinaryNode {
	
	public Power4(Expression left, Expression right) {
		super('\ueaa6', 5160);
		this.left=left;
		this.right=right;
	}

	
	@Override
	public Expression zeroExpr() {
		// Builds right·P − right + e^P, where P is a new Power4 of the operands. The first P
		// reuses left and right without copying them.
		return new SumExpression(new SumExpression(new Product(right.copy(), new Power4(left, right)),
				new Product(new NumberExpr(IntegerValue.MINUS_ONE), right.copy())),
				
				new Power3(new EulerConstant(), new Power4(left.copy(), right.copy()))
				);
	}
	
	@Override
	public Expression expandAt(int free, int depth) {
		if(isDifferentiableAt(free))
		{
			return new Product(copy(), operatorFor(free));
		}
		if(left instanceof NumberExpr)
		{
			RealValue indet = RealValue.UNDEFINED;
			// A constant left operand must evaluate to an integer, otherwise the expansion is
			// UNDEFINED.
			if(!left.evaluateWith(indet, indet, indet).isInteger())
				return new NumberExpr(indet);
			Expression sq = right.subDerivative(free).normalized();
			// The inner derivative sq is later raised to -1, so a pole or an undefined value in it gives
			// UNDEFINED.
			if(sq.hasPoleAt(free) || sq.isUndefined())
				return new NumberExpr(indet);
			Expression df = zeroExpr();
			if(df.isUndefined())
				return new NumberExpr(indet);
			// The result is sq raised to -1 times zeroExpr.
			return new Product(
					new Power3(sq
							, new NumberExpr(IntegerValue.MINUS_ONE)),
					df);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public boolean isExact() {
		return left.isTrivial();
	}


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
		
		int sign = 0;
		
		
		
		if(Double.isNaN(evalLeft) || Double.isNaN(evalRight))
		{return new double[] {Double.NaN, 0};}
		
		
		double result;
		
		// Operand values exactly -1 and 0 are decided here. A sign-0 left with a sign -1 right
		// gives {-Infinity, 1}, because the NaN test on the return line leaves an infinite value's
		// sign alone. Any other signs give {NaN, 0}.
		if(evalLeft == -1 && evalRight==0)
		{
			if(signLeft == 0 && signRight==-1)
			{
				result = Double.NEGATIVE_INFINITY;
				sign = 1;
			}
			else
			{
				result = Double.NaN;
			}
			
		}
		else
		{
		// Either operand being inexact sends the value through Numeric.limit.
		if(signLeft!=0 || signRight!=0)
		{
			result = DistributionMath.limit(this, threshold, order);
			sign = DistributionMath.compareAgainstLimit(this, threshold, order, result);	
		}
		else
		{
			result = combine(evalLeft, evalRight);
			// With both signs 0, an infinite combine result becomes NaN and leaves with sign 0.
			if(Double.isInfinite(result)) { result = Double.NaN;}
			else {sign = 0;}

		}
		}
		return new double[] {result, Double.isNaN(result)?0:sign};	
	}
	
	@Override
	public Expression differentiate(int free) {
		if(isNonScalar())
			return new NumberExpr(RealValue.UNDEFINED);
		if(left.isTrivial()) {
		return new Product(right.differentiate(free), 
				new Power3(
						new SumExpression(
								right
								, new Power3(
										new NumberExpr(RealValue.E_CONSTANT)
										, new Power4(left, right)))
						, new NumberExpr(IntegerValue.MINUS_ONE)));
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public double evaluate(double x, double y, double z, boolean det) {
		return combine(left.evaluate(x,y,z,det), right.evaluate(x,y,z,det));
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator delta, boolean detailed) {
		left.accumulateGradient(x, y,z, leftBuffer, detailed);
		right.accumulateGradient(x,y,z, rightBuffer, detailed);
		Accumulator.lambertW(leftBuffer, rightBuffer, delta);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value k = left.evaluateWith(x, y, z), v = right.evaluateWith(x, y, z);
		// Only a pair of real operand values is combined; any other pair gives UNDEFINED.
		return k.isReal() && v.isReal() ? Value.fromDouble(combine(k.toDouble(), v.toDouble())) : RealValue.UNDEFINED;
	}
		
	@Override
	public Expression subDerivative(int i) {
		if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
		// Needs only left to be differentiable at i. The formula matches differentiate but uses
		// copies of both operands.
		if(left.isDifferentiableAt(i))
			return new Product(right.subDerivative(i),
					new Power3(
							new SumExpression(right.copy(), new Power3(new NumberExpr(RealValue.E_CONSTANT), new Power4(left.copy(), right.copy())))
					, new NumberExpr(IntegerValue.MINUS_ONE))
			);
		
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append(symbol);
		build.append(left.isPositive()? left.toString() : '\u2212' + left.toPlainText());	
		build.append('\u231f');
		build.append(right.isPositive()? right.toString() : '\u2212' + right.toPlainText());	
		build.append('\u00a1');
		return build.toString();
	}


	@Override
	public Expression withOperands(Expression left, Expression right) {
		return new Power4(left, right);
	}

	public double combine(double left, double right) {
		return DistributionMath.lambertWBranch(left, right);
	}

}
