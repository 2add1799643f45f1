/*
 * Evaluates (right − middle) / left over its three operands, and prints them in order between its
 * symbol and a closing character. It is never exact and has no derivative.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class QuotientNode extends TripleExpr {
	
	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		// Example: left 2, middle 3 and right 11 give (11 − 3) / 2 = 4.
		return this.right.evaluateWith(x, y, z).subtract(this.middle.evaluateWith(x, y, z)).divide(this.left.evaluateWith(x, y, z));
	}
	
	@Override
	public Expression subDerivative(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		
		StringBuilder text = new StringBuilder();
		
		text.append(this.symbol);
		
		// Each non-positive operand is written as a minus sign followed by its plain text.
		if (this.left.isPositive()) text.append(this.left.toString());
		else {
			text.append('\u2212');
			text.append(this.left.toPlainText());
		}
		
		text.append('\u231F');
		
		if (this.middle.isPositive()) text.append(this.middle.toString());
		else {
			text.append('\u2212');
			text.append(this.middle.toPlainText());
		}
		
		text.append('\u231F');
		
		if (this.right.isPositive()) text.append(this.right.toString());
		else {
			text.append('\u2212');
			text.append(this.right.toPlainText());
		}
		
		text.append('\u1EDB');
		
		return text.toString();
	}
	
	@Override
	public Expression withOperands(Expression operand1, Expression operand2, Expression operand3) {
		// Operands keep their order, so withOperands(a, b, c) sets left a, middle b and right c.
		return new QuotientNode(operand1, operand2, operand3);
	}
	
	
	public QuotientNode(Expression left, Expression middle, Expression right) {
		super('\uE9C4', 8030);
		this.left = left;
		this.middle = middle;
		this.right = right;
	}
}
