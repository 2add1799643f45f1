/*
 * Applies DistributionMath.hyperbolicSineIntegral to the operand in every evaluation path. The
 * error path and evaluateWith pass true as the second argument, while evaluate passes its inverse
 * flag. The derivative is built as operand′ · sinh(operand) · operand⁻¹. zeroExpr returns
 * operand·this − cosh(operand).
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class NormalizedAngleNode extends UnaryExpression {

	public NormalizedAngleNode(Expression operand) {
		super('\ueb40',2620);
		this.operand=operand;
	}
	@Override
	public Expression zeroExpr() {
		// Each occurrence of the operand is taken from operand.copy().
		return new SumExpression(
				new Product(operand.copy(),new NormalizedAngleNode(operand.copy())),
				new Product(new NumberExpr(IntegerValue.MINUS_ONE),new CoshNode(operand.copy())));
		
	}

	@Override
	public double[] evaluateWithError(double t, int depth) {
		double[] x = operand.evaluateWithError(t, depth);
		double eval=x[0];
		int errorTotal=(int)Math.round(x[1]);
		
		// The operand's error flag is forwarded unchanged unless the result is NaN, in which case
		// it becomes 0.
		eval=DistributionMath.hyperbolicSineIntegral(eval, true);
		return new double[] {eval,Double.isNaN(eval) ?  0.0 : errorTotal};
	}
	@Override
	public Expression differentiate(int index) {
		if(isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		// Chain rule; this path uses the operand directly, while subDerivative uses copies.
		return new Product(operand.differentiate(index),
                new Product(
                		new SinhNode(operand),
                   new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
	}
	@Override
	public double evaluate(double t, double a, double b,boolean inverse) {
		return DistributionMath.hyperbolicSineIntegral(operand.evaluate(t, a, b, inverse),inverse);
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		operand.accumulateGradient(x,y,z, accumulator, inverse);
		Accumulator.hyperbolicSineIntegral(accumulator,out);
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		Value v = operand.evaluateWith(t, x, y);
		// A non-real operand gives undefined, and true is passed whatever the inverse setting.
		return v.isReal() ? Value.fromDouble(DistributionMath.hyperbolicSineIntegral(v.toDouble(), true)) : RealValue.UNDEFINED;
	}
	@Override
	public Expression subDerivative(int index) {
		if(isDifferentiableAt(index))
			return new NumberExpr(IntegerValue.ZERO);
		return new Product(operand.subDerivative(index),
                new Product(
                		new SinhNode(operand.copy()),
                   new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE))));
	}
	@Override
	public Expression wrap(Expression expression) {
		return new NormalizedAngleNode(expression);
	}

}
