/*
 * Unary node that builds a three-component Matrix2 from first-order subDerivatives of its
 * operand's derivative(0), then hands every numeric and symbolic operation to that matrix.
 * buildMatrix runs again on each call, so nothing is cached between calls. The AppSettings
 * vecDirec flag decides whether a 3x1 column or a 1x3 row is accepted, and any other result gives
 * UNDEFINED.
 */
package expr2;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class GradientNode2 extends UnaryExpression {

	public GradientNode2(Expression operand) {
		super('\ueb80', 7860);
		this.operand = operand;
	}

	/**
	 * Each component subtracts subDerivatives taken from the other two entries. Component 0 is
	 * entry 2 at index 4 minus entry 1 at index 5. Component 1 is entry 0 at index 5 minus entry 2
	 * at index 3. Component 2 is entry 1 at index 3 minus entry 0 at index 4.
	 */
	private Expression buildMatrix() {
		Expression inner = this.operand.innerTerm();
		Expression derived = inner.derivative(0);
		if (!(derived instanceof Matrix2)) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		Matrix2 mat = (Matrix2) derived;
		// With vecDirec 0, only a 3-row, 1-column matrix is accepted and a 1x3 matrix falls
		// through to UNDEFINED. With any other vecDirec it is the other way round.
		if (AppSettings.getInstance().vecDirec == 0) {
			if (mat.rows == 3 && mat.columns == 1) {
				Expression[][] result = new Expression[3][1];
				Expression dYdZ = mat.entries[0][0].subDerivative(4);
				Expression dZdX = mat.entries[0][0].subDerivative(5);
				Expression dXdY = mat.entries[1][0].subDerivative(3);
				Expression dZdZ = mat.entries[1][0].subDerivative(5);
				Expression dXdZ = mat.entries[2][0].subDerivative(3);
				Expression dYdZ2 = mat.entries[2][0].subDerivative(4);
				// Subtraction is built as a SumExpression whose second term is a Product with
				// minus one.
				result[0][0] = new SumExpression(dYdZ2.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dZdZ.copy()));
				result[1][0] = new SumExpression(dZdX.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dXdZ.copy()));
				result[2][0] = new SumExpression(dXdY.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dYdZ.copy()));
				Expression transposed = new Matrix2(result);
				// The assembled matrix is passed through derivative(0) once more before it is
				// returned.
				return transposed.derivative(0);
			}
		} else if (mat.rows == 1 && mat.columns == 3) {
			Expression[][] result = new Expression[1][3];
			Expression dYdZ = mat.entries[0][0].subDerivative(4);
			Expression dZdX = mat.entries[0][0].subDerivative(5);
			Expression dXdY = mat.entries[0][1].subDerivative(3);
			Expression dZdZ = mat.entries[0][1].subDerivative(5);
			Expression dXdZ = mat.entries[0][2].subDerivative(3);
			Expression dYdZ2 = mat.entries[0][2].subDerivative(4);
			result[0][0] = new SumExpression(dYdZ2.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dZdZ.copy()));
			result[0][1] = new SumExpression(dZdX.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dXdZ.copy()));
			result[0][2] = new SumExpression(dXdY.copy(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), dYdZ.copy()));
			Expression transposed = new Matrix2(result);
			return transposed.derivative(0);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression expandAt(int variableIndex, int arg1) {
		return this.buildMatrix().expandAt(variableIndex, arg1);
	}

	@Override
	public double[] evaluateWithError(double xVal, int arg1) {
		return this.buildMatrix().evaluateWithError(xVal, arg1);
	}

	@Override
	public Expression differentiate(int variableIndex) {
		return this.buildMatrix().differentiate(variableIndex);
	}

	@Override
	public double evaluate(double voltageX, double currentY, double groundZ, boolean power) {
		return this.buildMatrix().evaluate(voltageX, currentY, groundZ, power);
	}

	@Override
	public void accumulateGradient(Accumulator xInput, Accumulator yInput,
				Accumulator zInput, Accumulator output, boolean sign) {
		// The built matrix writes into this node's own accumulator, not into output. Its real and
		// imaginary parts are then copied into output.
		this.buildMatrix().accumulateGradient(xInput, yInput, zInput, this.accumulator, sign);
		output.setReal(this.accumulator.getReal());
		output.setImag(this.accumulator.getImaginary());
	}

	@Override
	public boolean isEquivalentTo(Expression other) {
		if (other instanceof GradientNode2) {
			return this.operand.isEquivalentTo(((GradientNode2) other).operand);
		}
		return false;
	}

	@Override
	public Value evaluateWith(Value xVal, Value yVal, Value zVal) {
		// The result is a one-string Value: a prefix character followed by the rendered
		// firstDerivative(0). When that derivative is not positive, the prefix is followed by '−'
		// and its plain text instead.
		Expression result = this.buildMatrix().firstDerivative(0);
		if (result.isUndefined()) {
			return RealValue.UNDEFINED;
		}
		if (result.isPositive()) {
			return Value.fromStrings(new String[] {"\ue9d5" + result.toString()});
		}
		return Value.fromStrings(new String[] {String.valueOf('\ue9d5') + "−" + result.toPlainText()});
	}

	@Override
	public Expression subDerivative(int variableIndex) {
		return this.buildMatrix().subDerivative(variableIndex);
	}

	@Override
	public String toString() {
		StringBuilder builder;
		String operandText;
		// Both branches begin with the symbol. Only a non-positive operand adds '−' and switches
		// to plain text, and 'ớ' closes the text.
		if (this.operand.isPositive()) {
			builder = new StringBuilder();
			builder.append(this.symbol);
			operandText = this.operand.toString();
		} else {
			builder = new StringBuilder();
			builder.append(this.symbol);
			builder.append('−');
			operandText = this.operand.toPlainText();
		}
		builder.append(operandText);
		builder.append('ớ');
		return builder.toString();
	}

	@Override
	public Expression wrap(Expression operand) {
		return new GradientNode2(operand);
	}
}
