package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Argument extends UnaryExpression {

	public Argument(Expression f) {
		super((char) 59557, 3010);
		operand = f;
	}

	@Override
	public double[] evaluateWithError(double param, int variable) {
		double[] v = operand.evaluateWithError(param, variable);
		double x = v[0];
		// An exact zero whose error flag is -1 counts as negative and gets the half-turn angle.
		// The returned error flag is always 0.
		int error = (int) Math.round(v[1]);
		// a negative real has the half-turn angle in the current angle unit
		double t = (x < 0.0D || (x == 0.0D && error == -1))
				? ((Value.angleMode != 0) ? ((Value.angleMode != 1) ? 200.0D : Math.PI) : 180.0D)
				: (Double.isNaN(x) ? Double.NaN : 0.0D);
		return new double[] { t, 0.0 };
	}

	@Override
	public Expression differentiate(int variable) {
		// Always UNDEFINED, whatever the operand.
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double param1, double param2, double param3, boolean flag) {
		double param1b = operand.evaluate(param1, param2, param3, flag);
		// Here a zero operand always gives 0, because there is no error flag to tell its side. NaN
		// stays NaN.
		return Double.isNaN(param1b) ? Double.NaN : ((param1b < 0.0D)
				? ((Value.angleMode != 0) ? ((Value.angleMode != 1) ? 200.0D : Math.PI) : 180.0D)
				: 0.0D);
	}

	@Override
	public void accumulateGradient(Accumulator pdsdx, Accumulator pdsdy, Accumulator pdsdz, Accumulator arg4,
			boolean param5) {
		operand.accumulateGradient(pdsdx, pdsdy, pdsdz, accumulator, param5);
		Accumulator.argument(accumulator, arg4, param5);
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).arg();
	}

	public Expression subDerivative(int v) {
		return isDifferentiableAt(v) ? new NumberExpr(IntegerValue.ZERO)
				: new NumberExpr(RealValue.UNDEFINED);
	}

	public boolean isExact() {
		return false;
	}

	@Override
	public Expression wrap(Expression q) {
		return new Argument(q);
	}
	
}
