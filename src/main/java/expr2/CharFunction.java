/*
 * Unary node that passes its operand's value through UnitConverter, keyed by the stored opCode
 * character. The double, error-tracked and gradient paths call UnitConverter.toBaseUnit. The Value
 * path calls UnitConverter.convertQuantity instead, so the two kinds of result come from different
 * calls. differentiate always yields the undefined constant, and subDerivative yields only zero or
 * undefined.
 */
package expr2;

import app.linalg.Accumulator;
import app.theme.UnitConverter;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * CharFunction — applies the conversion selected by a character code to its operand.
 * Renders as the operand followed by the code character.
 */
public class CharFunction extends UnaryExpression {

	/**
	 * Part of the node's identity: isEquivalentTo compares it, and wrap carries it over to the new
	 * node.
	 */
	char opCode;

	public CharFunction(Expression operand, char opCode) {
		super('\ueb4a', 1030, 100);
		this.operand = operand;
		this.opCode = opCode;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public double[] evaluateWithError(
			double value, int derivListLen) {
		double[] operandEval =
				this.operand.evaluateWithError(
						value, derivListLen);
		double numericResult =
				operandEval[0];
		int errLevel =
				(int) Math.round(operandEval[1]);
		numericResult = UnitConverter.toBaseUnit(
				this.opCode, numericResult);
		double[] result = new double[2];
		result[0] = numericResult;
		result[1] = (Double.isNaN(numericResult))
				? 0 : errLevel;
		return result;
	}

	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(
				(Value) RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double v0, double v1,
			double v2, boolean m) {
		double t = this.operand.evaluate(
				v0, v1, v2, m);
		return UnitConverter.toBaseUnit(this.opCode, t);
	}

	@Override
	public void accumulateGradient(
			Accumulator acc1, Accumulator acc2,
			Accumulator acc3, Accumulator out,
			boolean m) {
		this.operand.accumulateGradient(
				acc1, acc2, acc3, this.accumulator, m);
		double v = UnitConverter.toBaseUnit(
				this.opCode,
				this.accumulator.getReal());
		out.setReal(v);
		out.setImag(0.0);
	}

	/**
	 * Equivalent only to another CharFunction with the same opCode and an equivalent operand. A
	 * different opCode on the same operand is not equivalent.
	 */
	@Override
	public boolean isEquivalentTo(Expression o) {
		return o instanceof CharFunction
				&& this.operand.isEquivalentTo(
				((CharFunction) o).operand)
				&& this.opCode
				== ((CharFunction) o).opCode;
	}

	@Override
	public Value evaluateWith(
			Value v0, Value v1, Value v2) {
		return UnitConverter.convertQuantity(
				this.opCode,
				this.operand.evaluateWith(v0, v1, v2));
	}

	@Override
	public Expression subDerivative(int var) {
		if (this.isDifferentiableAt(var)) {
			return new NumberExpr(
					IntegerValue.ZERO);
		}
		return new NumberExpr(
				(Value) RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Operands binding no tighter than this node are parenthesised
		if (this.operand.precedence <= this.precedence) {
			sb.append('(');
		}
		if (this.operand.isPositive()) {
			sb.append((CharSequence)
					this.operand.toString());
		} else {
			sb.append('\u2212');
			sb.append(this.operand.toPlainText());
		}
		if (this.operand.precedence <= this.precedence) {
			sb.append(')');
		}
		sb.append(this.opCode);
		return sb.toString();
	}

	@Override
	public Expression wrap(Expression x) {
		return new CharFunction(x, this.opCode);
	}
}
