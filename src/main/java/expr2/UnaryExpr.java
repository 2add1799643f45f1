/*
 * Models a postfix unary node over one operand: evaluation applies applyPostfix to the operand's
 * value, and differentiate wraps the operand's derivative in a new node of the same type.
 * innerTerm accepts only a Matrix2 operand, and toString brackets the operand when needed and
 * writes the symbol after it.
 */
package expr2;

import expr.Value;

public class UnaryExpr extends UnaryExpression {
	public UnaryExpr(Expression inner) { 
		super('\ue965', 10000, 100);
		operand = inner;
	}
	public Expression differentiate(int loopIndex) {
		return new UnaryExpr(operand.differentiate(loopIndex));
	}
	public Value evaluateWith(Value o1, Value o2, Value o3) {
		return operand.evaluateWith(o1, o2, o3).applyPostfix();
	}
	public Expression innerTerm() {
		pending = true;
		Expression inner = operand.innerTerm();
		// Conjugate then transpose; a non-matrix operand, or a conjugate that is not a Matrix2,
		// gives the undefined number.
		if(inner instanceof Matrix2) {
			inner = Matrix2.conjugate((Matrix2)inner);
			if(inner instanceof Matrix2) {
				inner = Matrix2.transpose((Matrix2)inner);
				return inner;
			}
		}
		return new NumberExpr(expr.RealValue.UNDEFINED);
	}
	public Expression subDerivative(int loopIndex) {
		if(isDifferentiableAt(loopIndex)) {
			return new NumberExpr(expr.IntegerValue.ZERO);
		} else {
			return new UnaryExpr(operand.subDerivative(loopIndex));
		}
	}
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Equal precedence is bracketed too, not only lower precedence.
		if(operand.precedence <= precedence) {
			stringBuilder.append('(');
		}
		String innerText = "";
		if(operand.isPositive()) {
			innerText = operand.toString();
		} else {
			stringBuilder.append('−'); // unicode minus
			innerText = operand.toPlainText();
		}
		stringBuilder.append(innerText);
		
		if(operand.precedence <= precedence) {
			stringBuilder.append(')');
		}
		return stringBuilder.append('\ue965').toString();
	}
	public Expression wrap(Expression operand) {
		return new UnaryExpr(operand);
	}
	public boolean isNonScalar() {
		return true;
	}

}
