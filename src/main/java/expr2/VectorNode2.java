/*
 * A unary node whose value is the operand's Value passed through lcm. It is not exact,
 * differentiate gives UNDEFINED, and subDerivative gives zero only when isDifferentiableAt holds.
 * toString prints the items of an ExprList operand, separated by a separator character, between
 * the symbol and a closing character.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class VectorNode2 extends UnaryExpression {

	public VectorNode2(Expression a) {
		super('\uE906', 5510);
		operand = a;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int a) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).lcm();
	}
	
	@Override
	public Expression subDerivative(int a) {
		if (isDifferentiableAt(a)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf('\uE906'));
		// An operand that is not an ExprList prints nothing between the symbol and the closing
		// character.
		if (operand instanceof ExprList) {
			Expression[] e = ((ExprList) operand).items;

			String str;
			// Every item except the last is followed by a separator, so n items give n − 1
			// separators.
			for (int i = 0; i < e.length - 1; i++) {
				if (e[i].isPositive()) {
					str = e[i].toString();
				}
				else {
					sb.append('\u2212');
					str = e[i].toPlainText();
				}
				sb.append(str);
				sb.append('\u231F');
			}
			if (e[e.length - 1].isPositive()) {
				str = e[e.length - 1].toString();
			}
			else {
				sb.append('\u2212');
				str = e[e.length - 1].toPlainText();
			}
			sb.append(str);
		}
		return sb.append('\u00BB').toString();
	}
	
	@Override
	public Expression wrap(Expression arg) {
		return new VectorNode2(arg);
	}
}
