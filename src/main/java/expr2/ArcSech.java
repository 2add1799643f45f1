/*
 * Inverse hyperbolic secant node of one operand, computed as ln(√(z²−1)+z) where z is the
 * operand's reciprocal, so an operand of 0.5 gives z = 2 and about 1.317. The double, gradient and
 * Value paths each take the reciprocal first and then apply the inverse hyperbolic cosine form.
 * Both derivative methods rebuild the node as ArcCosh of operand^−1 before differentiating.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

//inverse hyperbolic secant class

public class ArcSech extends UnaryExpression {

	//arsech
	public ArcSech(Expression m) {
		super('\uE88E', 2300);
		operand = m;
	}

	public Expression zeroExpr() {
		return new SumExpression(new Product(operand.copy(), new ArcSech(operand.copy())), new Product(
			alternateRange(), new AsinFunction(operand.copy())));
	}

	public Expression wrap(Expression o) {
		return new ArcSech(o);
	}

	public double[] evaluateWithError(double value, int error) {
		double[] xValues = operand.evaluateWithError(value, error);
		double x = xValues[0];
		int operandError = (int) Math.round(xValues[1]);
		double result = 0.0D;
		// Away from 0 and 1 the closed form is used directly; an operand above 1 makes z*z−1
		// negative, and Math.sqrt then yields NaN.
		if (x != 0.0 && x != 1.0) {
			double z = 1 / x;
			result = Math.log(Math.sqrt(z * z - 1) + z);
		} else if (x == 0.0) {
			// At exactly 0 the side flag picks +infinity, and a flag of −1 or 0 gives NaN. At
			// exactly 1 the result stays 0 unless the flag is 1.
			if (operandError != -1 && operandError != 0) result = Double.POSITIVE_INFINITY;
			else result = Double.NaN;
		} else if (operandError == 1) {
			result = Double.NaN;
		}
		// The side flag is negated because taking the reciprocal reverses direction; NaN results
		// carry flag 0.
		return new double[]{result, Double.isNaN(result) ? 0 : -operandError};
	}

	public Expression differentiate(int variable) {
		if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
		return (new ArcCosh(new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE)))).distribute().differentiate(
			variable);
	}

	public double evaluate(double x, double y, double z, boolean fullReal) {
		x = 1 / operand.evaluate(x, y, z, fullReal);
		return Math.log(Math.sqrt(x * x - 1) + x);
	}

	@Override
	public void accumulateGradient(Accumulator wrtX, Accumulator wrtY, Accumulator wrtZ,
			Accumulator tmp, boolean fullReal) {
		// The operand writes into this node's own accumulator. Then tmp receives 1/(re+i·im) by
		// complex division, and arcCosh is applied to tmp in place.
		operand.accumulateGradient(wrtX, wrtY, wrtZ, accumulator, fullReal);
		Accumulator.divide(1.0, 0.0, accumulator.getReal(), accumulator.getImaginary(), tmp);
		Accumulator.arcCosh(tmp, tmp);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return IntegerValue.ONE.divide(operand.evaluateWith(x, y, z)).arcCosh();
	}

	@Override
	public Expression subDerivative(int var) {
		if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
		return new ArcCosh(new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(
			var);
	}
}
