package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.StoppableThread;

// power function class, recursively creates nodes
//with other exponents if the exponents are integers
//mantissa ^ exponent

public class Power2 extends UnaryExpression {

	public Expression exponent;

	/**
	 * The operand is the base; the exponent lives in its own field, so wrap keeps it unchanged.
	 */
	public Power2(Expression m, Expression e) {
		super('\ueb56', 10000, 100);
		operand = m;
		exponent = e;
	}

	@Override
	public Expression wrap(Expression o) {
		return new Power2(o, exponent);
	}

	public Expression differentiate(int var) {
		// The exponent is evaluated with all variables undefined, so only a constant exponent can
		// pass the range check below.
		Value exp = exponent.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		// Only integer exponents from -1 up to 999999 are expanded; any other exponent makes the
		// derivative undefined.
		if (!(exp.isInteger() && exp.toDouble() >= -1 && exp.toDouble() < 1000000)) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		int i = (int) exp.toDouble();
		// For -1 the result is -(u^-1 · u' · u^-1), written so that u and u' need not commute.
		if (i == -1) {
			return new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Product(
				new Product(new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE)), operand.differentiate(var)),
				new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))
			));
		}
		if (i == 0) return new NumberExpr(IntegerValue.ZERO);
		if (i == 1) return operand.differentiate(var);
		// For i >= 2 this builds i product-rule terms u^x·u'·u^(i-1-x) for x = 0..i-1, in that
		// order. With i = 3 it gives u'u² + u u' u + u² u'.
		Expression newExpr = new Product(operand.differentiate(var),
			new Power3(operand, new NumberExpr(Value.fromLong(i - 1))));
		for (int x = 1; x < i - 1; x++) {
			newExpr = new SumExpression(newExpr, new Product(new Product(
				new Power3(operand, new NumberExpr(Value.fromLong(x))), operand.differentiate(var)),
				new Power3(operand, new NumberExpr(Value.fromLong(i - x - 1)))));
			// The loop can run close to a million times, so a stop request checked on every pass
			// returns undefined at once.
			if (Thread.currentThread() instanceof StoppableThread
					&& ((StoppableThread) Thread.currentThread()).stopRequested) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
		}
		return new SumExpression(newExpr, new Product(new Power3(operand, new NumberExpr(Value.fromLong(i - 1))),
			operand.differentiate(var)));
	}

	@Override
	public Expression subDerivative(int var) {
		// Same expansion and exponent limits as differentiate, built from subDerivative instead.
		if (isDifferentiableAt(var)) return new NumberExpr(IntegerValue.ZERO);
		Value exp = exponent.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		if (!(exp.isInteger() && exp.toDouble() >= -1 && exp.toDouble() < 1000000)) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		int i = (int) exp.toDouble();
		if (i == -1) {
			return new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Product(
				new Product(new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE)),
					operand.subDerivative(var)), new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE))));
		}
		if (i == 0) return new NumberExpr(IntegerValue.ZERO);
		if (i == 1) return operand.subDerivative(var);
		Expression newExpr = new Product(operand.subDerivative(var),
			new Power3(operand.copy(), new NumberExpr(Value.fromLong(i - 1))));
		for (int x = 1; x < i - 1; x++) {
			newExpr = new SumExpression(newExpr, new Product(
				new Product(new Power3(operand.copy(), new NumberExpr(Value.fromLong(x))), operand.subDerivative(var)),
				new Power3(operand.copy(), new NumberExpr(Value.fromLong(i - x - 1)))));
			if (Thread.currentThread() instanceof StoppableThread
					&& ((StoppableThread) Thread.currentThread()).stopRequested) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
		}
		return new SumExpression(newExpr, new Product(
			new Power3(operand.copy(), new NumberExpr(Value.fromLong(i - 1))), operand.subDerivative(var)));
	}

	//f(x)^u, with the base parenthesized
	//if its precedence is not higher than this node's
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (operand.precedence <= precedence) sb.append('(');
		if (operand.isPositive()) {
			sb.append(operand.toString());
		} else {
			sb.append('\u2212');
			sb.append(operand.toPlainText());
		}
		if (operand.precedence <= precedence) sb.append(')');
		sb.append('^');
		sb.append(exponent.toString());
		sb.append('\u00BF');
		return sb.toString();
	}

	@Override
	public boolean isEquivalentTo(Expression o) {
		return o instanceof Power2 && operand.isEquivalentTo(((Power2) o).operand) &&
		       exponent.isEquivalentTo(((Power2) o).exponent);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value base = operand.evaluateWith(x, y, z);
		Value power = exponent.evaluateWith(x, y, z);
		// An invalid base gives undefined without calling pow2.
		if (base.isValidBase()) {
			return base.pow(power);
		}
		return RealValue.UNDEFINED;
	}

	/**
	 * Returns a new node that holds the same operand and exponent objects.
	 */
	public Expression distribute() {
		return new Power2(operand, exponent);
	}

	//for -1, multiply the transposed inverse by the determinant to the power of -1
	//otherwise multiply the identity by the matrix n times
	public Expression innerTerm() {
		Value exp = exponent.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		if (!(exp.isInteger() && exp.toDouble() >= -1 && exp.toDouble() < 1000000)) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		int power = (int) exp.toDouble();
		Expression base = operand.innerTerm();
		// Only bases whose inner term is a Matrix2 are raised; anything else gives
		// undefined.
		if (base instanceof Matrix2) {
			Matrix2 mat = (Matrix2) base;
			if (mat.rows != mat.columns) {
				//cannot raise non-square matrix to power
				return new NumberExpr(RealValue.UNDEFINED);
			}
			if (power == -1) {
				Expression inverse = Matrix2.inverse(mat);
				// If inverse returns something other than a matrix, the result is undefined.
				if (inverse instanceof Matrix2) {
					inverse = Matrix2.transpose((Matrix2) inverse);
					Expression factor = new Power3(Matrix2.determinant(mat),
						new NumberExpr(IntegerValue.MINUS_ONE));
					return Matrix2.multiply(factor, inverse);
				}
				return new NumberExpr(RealValue.UNDEFINED);
			}
			// The identity is the starting value, so power 0 returns it. For example, power 3
			// gives I·M·M·M.
			Expression[][] products = new Expression[mat.rows][mat.columns];
			for (int x = 0; x < mat.rows; x++) {
				for (int y = 0; y < mat.columns; y++) {
					if (x == y) products[x][y] = new NumberExpr(IntegerValue.ONE);
					else products[x][y] = new NumberExpr(IntegerValue.ZERO);
				}
			}
			Expression result = new Matrix2(products);
			for (int pw = 0; pw < power; pw++) result = Matrix2.multiply(result, mat);
			return result;
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
}
