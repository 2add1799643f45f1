/*
 * Acts as a pass-through wrapper: expansion, flagged evaluation, differentiation, numeric
 * evaluation, gradients and sub-derivatives all forward to the operand. Equivalence requires the
 * other expression to be the same wrapper type with an equivalent operand. evaluateWith behaves
 * differently. It ignores x, y and z, takes the operand's innerTerm, applies derivative(3) and
 * then firstDerivative(3), and returns the result rendered as a one-string value.
 */
package expr2;

import app.linalg.Accumulator;
import expr.RealValue;
import expr.Value;

public class ParenthesizedExpression extends UnaryExpression {
	public ParenthesizedExpression(Expression operand) {
		super('\uEB7d', 7900);
		this.operand = operand;
	}
	@Override public Expression expandAt(int variableIndex, int expandPairsInsteadOfZerosIfNonNegative) {
		return operand.expandAt(variableIndex, expandPairsInsteadOfZerosIfNonNegative);
	}
	@Override public double[] evaluateWithError(double val, int variableIndex) {
		return operand.evaluateWithError(val, variableIndex);
	}
	@Override public Expression differentiate(int variableIndex) {
		return operand.differentiate(variableIndex);
	}
	@Override public double evaluate(double x, double y, double z, boolean deg) {
		return operand.evaluate(x, y, z, deg);
	}
	@Override public void accumulateGradient(Accumulator aX, Accumulator aY, Accumulator aZ, Accumulator out, boolean deg) {
		operand.accumulateGradient(aX, aY, aZ, accumulator, deg);
		// Copying the real and imaginary parts out of the accumulator field passes the operand's
		// gradient result to out unchanged.
		out.setReal(accumulator.getReal());
		out.setImag(accumulator.getImaginary());
	}
	@Override public boolean isEquivalentTo(Expression that) {
		if (that instanceof ParenthesizedExpression)
			return operand.isEquivalentTo(((ParenthesizedExpression)that).operand);
		return false;
	}
	@Override public Value evaluateWith(Value x, Value y, Value z) {
		Expression res = operand.innerTerm();
        res = res.derivative(3);
        res = res.firstDerivative(3);
        // An undefined result gives undefined instead of text.
        if (res.isUndefined())
            return RealValue.UNDEFINED;
        // A positive result is rendered with toString after a fixed prefix character; any other
        // defined result gets the same prefix, a minus sign and its plain text.
        if (res.isPositive())
            return Value.fromStrings(new String[] {"\ue9d5" + res.toString()});
		return Value.fromStrings(new String[] {String.valueOf('\ue9d5') + "\u2212" + res.toPlainText()});
	}
	@Override public Expression subDerivative(int variableIndex) {
		return operand.subDerivative(variableIndex);
	}
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		if (operand.isPositive()) b.append('\ueb7d').append(operand.toString());
		else b.append('\ueb7d').append('\u2212').append(operand.toPlainText());
		b.append('\u1EDB');
		return b.toString();
	}
	@Override public Expression wrap(Expression operand) {
		return new ParenthesizedExpression(operand);
	}
}
