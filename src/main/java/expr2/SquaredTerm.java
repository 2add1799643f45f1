/*
 * Unary matrix node whose value is the adjugate of its operand: evaluateWith transposes the
 * cofactor matrix, and innerTerm builds the transposed inverse of a Matrix2 operand.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class SquaredTerm extends UnaryExpression {
	public SquaredTerm(Expression x) {
		super((char) 0xe9d7, 10000);
		operand = x;
	}

	@Override
	public Expression differentiate(int var) {
		// Differentiates by rewriting as AbsoluteValueFunction(operand, 2) times operand^-1,
		// distributed first; subDerivative reuses the same product.
		return new Product(new AbsoluteValueFunction(operand, 2),
				new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).distribute().differentiate(var);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return operand.evaluateWith(x, y, z).cofactorMatrix().transpose();
	}

	@Override
	public Expression innerTerm() {
		pending = true;
		Expression inner = operand.innerTerm();
		if (inner instanceof Matrix2) {
			Expression result = Matrix2.inverse((Matrix2) inner);
			if (result instanceof Matrix2)
				return Matrix2.transpose((Matrix2) result);
		}
		// A non-matrix operand, or an inverse that is not a Matrix2, gives UNDEFINED.
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression subDerivative(int var) {
		if (isDifferentiableAt(var))
			return new NumberExpr(IntegerValue.ZERO);
		else {
			Expression dDenom = new Product(new AbsoluteValueFunction(operand.copy(), 2),
					new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE)));
			return dDenom.normalized().subDerivative(var);

		}
	}

	@Override
	public boolean isNonScalar() {
		return true;
	}

	@Override
	public Expression wrap(Expression x) {
		return new SquaredTerm(x);
	}

}
