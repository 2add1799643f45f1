/*
 * Prime is a postfix transpose node. Values are transposed via Value.transpose, derivatives pass
 * through the transpose, and innerTerm transposes a Matrix2 inner term. It always reports itself
 * as non-scalar.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Prime extends UnaryExpression {
	
	public Prime(Expression arg) {
		super((char) 59622, 10000, 100);
		operand = arg;
	}

	public Expression differentiate(int variable) {
		return new Prime(operand.differentiate(variable));
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).transpose();
	}

	public Expression innerTerm() {
		// Sets the inherited pending flag before recursing into the operand. A non-Matrix2 inner
		// term gives an undefined constant.
		pending = true;
		Expression ti = operand.innerTerm();
		return (ti instanceof Matrix2) ? Matrix2.transpose((Matrix2) ti) : new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(int v) {
		return isDifferentiableAt(v) ? new NumberExpr(IntegerValue.ZERO) : new Prime(operand.subDerivative(v));
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The test is less-than-or-equal, so an operand of equal precedence is bracketed too. The
		// symbol follows the operand.
		if (operand.precedence <= precedence) {
			sb.append('(');
		}
		sb.append(operand.isPositive() ? operand.toString() : (char) 8722 + operand.toPlainText());
		if (operand.precedence <= precedence) {
			sb.append(')');
		}
		sb.append((char) 59622);
		return sb.toString();
	}

	public Expression wrap(Expression q) {
		return new Prime(q);
	}

	public boolean isNonScalar() {
		return true;
	}
	
}
