/*
 * Builds an element-wise product node, marked non-scalar, that multiplies operand values with
 * multiplyElementwise. On a pair of matrix inner terms it uses Matrix2.hadamardProduct.
 * Derivatives follow the product rule as a SumExpression of two Product2 nodes, and equivalence
 * ignores operand order.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class Product2 extends BinaryNode {
	
	public Product2(Expression left, Expression right) {
		super('\ueb45', 10000, 60);
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean isNonScalar() { return true; }
	
    @Override
    public Expression differentiate(int free) {
		return new SumExpression(new Product2(left.differentiate(free), right), new Product2(left, right.differentiate(free)));
	}
    
    @Override
    public boolean isEquivalentTo(Expression exp) {
    	// && binds tighter than ||, so the instanceof test guards both orderings. For example, a
    	// with b matches b with a.
    	return (exp instanceof Product2) &&
    			   (left.isEquivalentTo(((Product2)exp).left) && right.isEquivalentTo(((Product2)exp).right)
    			|| left.isEquivalentTo(((Product2)exp).right) && right.isEquivalentTo(((Product2)exp).left));
    }
    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
    	return left.evaluateWith(x, y, z).multiplyElementwise(right.evaluateWith(x, y, z));
    }
	
	@Override
	public Expression distribute() {
		Expression l = left.distribute();
		Expression r = right.distribute();
		// When both distributed operands are constant, the product is folded to a number. The
		// three zero arguments fill the variables, which constant operands do not read.
		if(l.isConstant() && r.isConstant())
		{
			return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		}
		return new Product2(l,r);
	}

	@Override
	public Expression innerTerm() {
		// Sets the inherited pending flag before the operands' inner terms are computed.
		pending = true;
		Expression l = left.innerTerm();
		Expression r = right.innerTerm();
		// Only a pair of Matrix2 inner terms gives a product; any other pair gives UNDEFINED.
		if(l instanceof Matrix2 && r instanceof Matrix2)
		{return Matrix2.hadamardProduct((Matrix2)l, (Matrix2)r);}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression subDerivative(int i) {
		if(isDifferentiableAt(i)) return new NumberExpr(IntegerValue.ZERO);
		return new SumExpression(new Product2(left.subDerivative(i), right.copy()), new Product2(left.copy(), right.subDerivative(i)));
		
	}
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		if(left.precedence<precedence) {
			build.append('(');
		}
		build.append(left.isPositive()? left.toString() : '\u2212' + left.toPlainText());	
		if(left.precedence<precedence) {
			build.append(')');
		}
		build.append('\ueb45');
		if(right.precedence<precedence) {
			build.append('(');
		}
		build.append(right.isPositive()? right.toString() : '\u2212' + right.toPlainText());	
		if(right.precedence<precedence) {
			build.append(')');
		}
		return build.toString();
	}

	@Override
	public Expression withOperands(Expression left, Expression right) {
		return new Product2(left, right);
	}
}
