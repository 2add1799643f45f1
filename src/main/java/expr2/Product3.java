/*
 * Product3 is a dot-product node. Values combine with Value.dot, and innerTerm uses
 * Matrix2.dotProduct when both inner terms are Matrix2. Derivatives follow the product rule,
 * d(a·b) = a'·b + a·b'. Equivalence ignores operand order, and distribute folds two constant
 * operands into a single number.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Product3 extends BinaryNode {

	public Product3(Expression x, Expression y) {
		super((char) 59884, 9050, 60);
		left = x;
		right = y;
	}

	public Expression differentiate(int variable) {
		return new SumExpression(new Product3(left.differentiate(variable), right), new Product3(left, right.differentiate(variable)));
	}

	public boolean isEquivalentTo(Expression other) {
		// Matches either in the same order or swapped, so a·b and b·a count as equivalent.
		if (other instanceof Product3) {
			return (left.isEquivalentTo(((Product3) other).left) && right.isEquivalentTo(((Product3) other).right))
					|| (left.isEquivalentTo(((Product3) other).right) && right.isEquivalentTo(((Product3) other).left));
		}
		return false;
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		return left.evaluateWith(x, y, z).dot(right.evaluateWith(x, y, z));
	}

	public Expression distribute() {
		Expression p = left.distribute();
		Expression q = right.distribute();
		// With both distributed operands constant, the node is evaluated with zero inputs and
		// replaced by the resulting number. evaluateWith reads left and right, not p and q.
		if (p.isConstant() && q.isConstant()) {
			Value num = evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
			return new NumberExpr(num);
		}
		return new Product3(p, q);
	}

	public Expression innerTerm() {
		// Sets pending before recursing. If either inner term is not a Matrix2 the result is an
		// undefined constant.
		pending = true;
		Expression p = left.innerTerm();
		Expression q = right.innerTerm();
		return (p instanceof Matrix2 && q instanceof Matrix2) ? Matrix2.dotProduct((Matrix2) p, (Matrix2) q)
				: new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(int variable) {
		// The non-differentiable branch applies the product rule with subDerivative on one factor
		// and a copy of the other in each term.
		return isDifferentiableAt(variable) ? new NumberExpr(IntegerValue.ZERO) : new SumExpression(new Product3(left.subDerivative(variable), right.copy()), new Product3(left.copy(), right.subDerivative(variable)));
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Operands of lower precedence are bracketed, and non-positive ones are written as char
		// 8722 plus plain text.
		if (left.precedence < precedence) {
			sb.append('(');
		}

		sb.append(left.isPositive() ? left.toString() : ((char) 8722 + left.toPlainText()));
		if (left.precedence < precedence) {
			sb.append(')');
		}

		sb.append((char) 59884);
		if (right.precedence < precedence) {
			sb.append('(');
		}

		sb.append(right.isPositive() ? right.toString() : ((char) 8722 + right.toPlainText()));
		if (right.precedence < precedence) {
			sb.append(')');
		}

		return sb.toString();
	}

	@Override
	public Expression withOperands(Expression p, Expression q) {
		return new Product3(p, q);
	}

	public boolean isNonScalar() {
		return false;
	}
	
}
