/*
 * Hyperbolic sine node: every evaluation path applies sinh to the operand's value. Derivatives
 * follow the chain rule operand' · cosh(operand), and zeroExpr also returns a CoshNode.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class SinhNode extends UnaryExpression {
	public SinhNode(Expression arg) {
		super('\uE87A', 2060);
		operand = arg;
	}

	public Expression wrap(Expression arg) {
		return new SinhNode(arg);
	}

	public Expression zeroExpr() {
		return new CoshNode(operand.copy());
	}

	public double[] evaluateWithError(double epsilon, int reductions) {
		double[] operand = this.operand.evaluateWithError(epsilon, reductions);
		double argument = operand[0];
		// sinh is strictly increasing, so the operand's error sign carries over unchanged; only a
		// NaN result resets it to 0.
		int errorSign = (int) Math.round(operand[1]);
		double result = Math.sinh(argument);
		if (Double.isNaN(result)) {
			errorSign = 0;
		}
		double[] resultArg = new double[2];
		resultArg[0] = result;
		resultArg[1] = errorSign;
		return resultArg;
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		return Math.sinh(operand.evaluate(epsilon, x, y, realLine));
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		operand.accumulateGradient(wrt1, wrt2, wrt3, accumulator, realLine);
		// The operand's gradient goes into this node's accumulator, which Accumulator.sinh then
		// reads to fill output.
		Accumulator.sinh(accumulator, output);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		Value operandValue = operand.evaluateWith(arg1, arg2, arg3);
		return operandValue.sinh();
	}

	public Expression differentiate(int variableID) {
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else {
			// The new CoshNode shares the operand itself here, whereas subDerivative below passes
			// it a copy.
			return new Product(operand.differentiate(variableID), new CoshNode(operand));
		}
	}

	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new Product(operand.subDerivative(variableID), new CoshNode(operand.copy()));
		}
	}
}
