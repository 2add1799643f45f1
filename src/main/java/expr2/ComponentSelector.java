/*
 * A unary node that never evaluates its operand directly: every evaluation, differentiation and
 * expansion method first rebuilds a derived expression with simplifyComponents and delegates to
 * it, so that expression is recomputed on each call. The rebuild starts from derivative(0) of the
 * operand's inner term. For each of variables 3, 4 and 5 it applies subDerivative, derivative(0)
 * and subDerivative again, then sums the three results. A three-component matrix is handled cell
 * by cell, with the expected shape taken from the global AppSettings vecDirec setting.
 * evaluateWith turns the result into a one-string Value rather than a number.
 */
package expr2;

import app.theme.AppSettings;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class ComponentSelector extends UnaryExpression {
	public ComponentSelector(Expression a) {
		super('\uEB81', 7860);
		operand = a;
	}

	// sums the repeated sub-derivatives in variables 3, 4 and 5, per vector component
	private Expression simplifyComponents() {

		Expression deriv = operand.innerTerm().derivative(0);
		if (deriv instanceof Matrix2) {
			Matrix2 mat = (Matrix2) deriv;
			// A vecDirec of 0 expects a 3×1 column, and any other value expects a 1×3 row; a
			// matrix of the other shape gives UNDEFINED rather than being transposed.
			if (AppSettings.getInstance().vecDirec == 0) {
				if (mat.rows != 3 || mat.columns != 1) {
					return new NumberExpr(RealValue.UNDEFINED);
				} else {
					Expression[] sumCells = new Expression[3];
					Expression xx, yy, zz;
					for (int cell = 0; cell < 3; cell++) {
						xx = mat.entries[cell][0].subDerivative(3).derivative(0).subDerivative(3);
						yy = mat.entries[cell][0].subDerivative(4).derivative(0).subDerivative(4);
						zz = mat.entries[cell][0].subDerivative(5).derivative(0).subDerivative(5);
						// Each cell becomes xx + (yy + zz), nested to the right and built from
						// copies of the three terms.
						sumCells[cell] = new SumExpression(xx.copy(), new SumExpression(yy.copy(), zz.copy()));
					}
					Expression[][] sumMat = new Expression[3][1];
					sumMat[0][0] = sumCells[0];
					sumMat[1][0] = sumCells[1];
					sumMat[2][0] = sumCells[2];
					// The rebuilt column goes through derivative(0) once more, the same final step
					// the row and scalar branches take.
					return new Matrix2(sumMat).derivative(0);
				}
			} else {
				if (mat.rows != 1 || mat.columns != 3) {
					return new NumberExpr(RealValue.UNDEFINED);
				} else {
					Expression[] sumCells = new Expression[3];
					Expression xx, yy, zz;
					for (int cell = 0; cell < 3; cell++) {
						xx = mat.entries[0][cell].subDerivative(3).derivative(0).subDerivative(3);
						yy = mat.entries[0][cell].subDerivative(4).derivative(0).subDerivative(4);
						zz = mat.entries[0][cell].subDerivative(5).derivative(0).subDerivative(5);
						sumCells[cell] = new SumExpression(xx.copy(), new SumExpression(yy.copy(), zz.copy()));
					}
					Expression[][] sumMat = new Expression[1][3];
					sumMat[0][0] = sumCells[0];
					sumMat[0][1] = sumCells[1];
					sumMat[0][2] = sumCells[2];
					return new Matrix2(sumMat).derivative(0);
				}
			}
		} else {
			// A non-matrix derivative gets the same three-variable treatment as a single cell.
			Expression xx = deriv.subDerivative(3).derivative(0).subDerivative(3);
			Expression yy = deriv.subDerivative(4).derivative(0).subDerivative(4);
			Expression zz = deriv.subDerivative(5).derivative(0).subDerivative(5);
			return new SumExpression(xx.copy(), new SumExpression(yy.copy(), zz.copy()))
					.derivative(0);
		}
	}
	
	@Override
	public Expression expandAt(int index, int n) {
		return simplifyComponents().expandAt(index, n);
	}

	@Override
	public double[] evaluateWithError(double t, int variableCount) {
		return simplifyComponents().evaluateWithError(t, variableCount);
	}

	@Override
	public Expression differentiate(int a) {
		return simplifyComponents().differentiate(a);
	}

	@Override
	public double evaluate(double a, double b, double c, boolean csload) {
		return simplifyComponents().evaluate(a, b, c, csload);
	}

	@Override
	public void accumulateGradient(Accumulator nextGradient, Accumulator nextVal, Accumulator grad, Accumulator val, boolean contextswitch) {
		// The delegate writes into this node's inherited accumulator, and only its real and
		// imaginary parts are then copied into val.
		simplifyComponents().accumulateGradient(nextGradient, nextVal, grad, accumulator, contextswitch);
		val.setReal(accumulator.getReal());
		val.setImag(accumulator.getImaginary());
	}

	@Override
	public boolean isEquivalentTo(Expression n) {
		// Equivalence is structural: only another ComponentSelector with an equivalent operand
		// matches.
		if (n instanceof ComponentSelector) {
			return operand.isEquivalentTo(((ComponentSelector) n).operand);
		} else {
			return false;
		}
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// firstDerivative(0) is applied to the rebuilt expression, and the result is returned as
		// text after a marker character, with a minus sign inserted when the result does not
		// report positive.
		Expression d = simplifyComponents().firstDerivative(0);

		if (d.isUndefined()) {
			return RealValue.UNDEFINED;
		} else if (d.isPositive()) {
			return Value.fromStrings(new String[] { "\uE9D5" + d.toString() });
		} else {
			return Value.fromStrings(new String[] { String.valueOf('\uE9D5') + "\u2212" + d.toPlainText() });
		}
	}

	@Override
	public Expression subDerivative(int a) {
		return simplifyComponents().subDerivative(a);
	}

	@Override
	public String toString() {
		StringBuilder sb;
		String str;
		if (operand.isPositive()) {
			sb = new StringBuilder();
			sb.append(symbol);
			str = operand.toString();
		}
		else {
			sb = new StringBuilder();
			sb.append(String.valueOf(symbol));
			sb.append('\u2212');
			str = operand.toPlainText();
		}
		return sb.append(str).append('\u1EDB').toString();
	}
	
	@Override
	public Expression wrap(Expression arg) {
		return new ComponentSelector(arg);
	}
}
