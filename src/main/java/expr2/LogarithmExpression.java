/*
 * Models the exponential integral of its operand u. Numeric evaluation, the Value path and
 * gradient accumulation each delegate to an exponentialIntegral routine. zeroExpr builds u·Ei(u) −
 * e^u, whose derivative with respect to u is Ei(u). evaluateWithError carries an integer flag from
 * the operand along with the value.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * The numeric paths use DistributionMath.exponentialIntegral. The exact path and gradients use exponentialIntegral. The
 * derivative is u'·e^u/u.
 */
public class LogarithmExpression extends UnaryExpression {
	public LogarithmExpression(Expression operand) {
		super('\uEB3B', 2570);
		this.operand = operand;
	}
	@Override public Expression zeroExpr() {
		// Each occurrence of the operand in the built tree u·Ei(u) + (−1)·e^u comes from a
		// separate operand.copy() call.
		Expression expr2 = new LogarithmExpression(operand.copy());
		Expression expr1 = new Product(operand.copy(),expr2);
		Expression expr3 = new NumberExpr(IntegerValue.MINUS_ONE);
		Expression expr4 = new EulerConstant();
		expr4 = new Power3(expr4,operand.copy());
		expr3 = new Product(expr3,expr4);
		return new SumExpression(expr1,expr3);
	}
	@Override public double[] evaluateWithError(double val, int variableIndex) {
		double[] subRes = operand.evaluateWithError(val, variableIndex);
		double num = subRes[0];
		int err = (int) Math.round(subRes[1]);
		double res = DistributionMath.exponentialIntegral(num, true);
		// At a zero operand, an unflagged zero gives NaN with flag 0 and a flagged zero gives
		// negative infinity with flag 1. For a negative operand the flag's sign is flipped, so
		// flag 1 at u = −2 becomes −1.
		if (num == 0) {
			if (err == 0) {
				res = Double.NaN;
				err = 0;
			} else {
				res = Double.NEGATIVE_INFINITY;
				err = 1;
			}
		} else if (num < 0)
			err = -err;
		// A NaN result always reports flag 0.
		return new double[] {res, Double.isNaN(res) ? 0 : err};
	}
	/**
	 * Returns u'·e^u·u^(-1). Non-scalar nodes give undefined.
	 */
	@Override public Expression differentiate(int variableIndex) {
		if (isNonScalar())
			return new NumberExpr(RealValue.UNDEFINED);
		Expression d = operand.differentiate(variableIndex);
		Expression x = new NumberExpr(Math.E);
		// Unlike subDerivative, this tree places the operand node itself in both powers rather
		// than copies of it.
		Expression d2 = operand;
		x = new Power3(x,d2);
		d2 = new NumberExpr(IntegerValue.MINUS_ONE);
		d2 = new Power3(operand,d2);
		x = new Product(x,d2);
		x = new Product(d,x);
		return x;
	}
	@Override public double evaluate(double x, double y, double z,boolean deg) {
		return DistributionMath.exponentialIntegral(operand.evaluate(x, y, z, deg), deg);
	}
	@Override public void accumulateGradient(Accumulator aX, Accumulator aY, Accumulator aZ, Accumulator out, boolean deg) {
		// The operand's gradient is written into this node's accumulator field first, and
		// exponentialIntegral then reads that field to fill out.
		operand.accumulateGradient(aX, aY, aZ, accumulator, deg);
		Accumulator.exponentialIntegral(accumulator, out, deg);
	}
	@Override public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).exponentialIntegral();
	}
	@Override public Expression subDerivative(int variableIndex) {
		// When isDifferentiableAt holds for the index the result is a constant zero; otherwise the
		// same u'·e^u·u^(-1) shape is built from the operand's subDerivative.
		if (isDifferentiableAt(variableIndex))
			return new NumberExpr(IntegerValue.ZERO);
		Expression d = operand.subDerivative(variableIndex);
		Expression x = new NumberExpr(Math.E);
		Expression d2 = operand.copy();
		x = new Power3(x,d2);
		d2 = new NumberExpr(IntegerValue.MINUS_ONE);
		d2 = new Power3(operand.copy(),d2);
		x = new Product(x,d2);
		x = new Product(d,x);
		return x;
	}
	@Override public Expression wrap(Expression operand) {
		return new LogarithmExpression(operand);
	}
}
