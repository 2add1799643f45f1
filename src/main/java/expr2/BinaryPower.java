/*
 * A binary node evaluated as DistributionMath.exponentialPdf, with the left operand as the first
 * argument and the right operand as the second; evaluateWith, combine and the error-tracking
 * evaluator all use it. differentiate treats the left operand as a constant k, read by evaluating
 * it at zero, and differentiates k·e^(−k·right) under a NonNegativeGate on the right operand. The
 * gradient pass fills the inherited leftBuffer and rightBuffer from the operands before combining
 * them into t, so those buffers are scratch space written on every call.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class BinaryPower extends BinaryNode {
	public BinaryPower(Expression ka, Expression va) {
		super('\uEA81', 6020);
		left = ka;
		right = va;
	}

	@Override
	public Expression zeroExpr() {
		return new Addition(left, right);
	}
	
	@Override
	public Expression expandAt(int index, int n) {
		if (isDifferentiableAt(index)) {
			return new Product(this.copy(), operatorFor(index));
		} else if (left.isDifferentiableAt(index)) {
			Expression d = right.subDerivative(index).normalized();

			// d is raised to -1 below, so a pole or an undefined value for d gives UNDEFINED.
			if (d.hasPoleAt(index) || d.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			}

			// zeroExpr is left + right, and the result is d^-1 · (left + right) unless that sum is
			// undefined.
			Expression sum = zeroExpr();
			if (sum.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			} else {
				return new Product(new Power3(d, new NumberExpr(IntegerValue.MINUS_ONE)),
						sum);
			}
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	@Override
	public boolean isExact() {
		// Exact only when the left operand is trivial and the node is scalar and real, which are
		// the same conditions differentiate needs to build a derivative.
		return left.isTrivial() && !isNonScalar() && !isComplex();
	}

	@Override
	public double[] evaluateWithError(double x, int n) {
		double[] l = left.evaluateWithError(x, n);
		// From here on, the local names left and right shadow the operand fields.
		double left = l[0];
		// Element 1 of each pair is an integer flag stored as a double, so it is rounded back to
		// an int.
		int leftFlag = (int) (Math.round(l[1]));

		double[] r = right.evaluateWithError(x, n);
		double right = r[0];
		int rightFlag = (int) (Math.round(r[1]));
		
		if (Double.isNaN(left) || Double.isNaN(right)) {
			return new double[] { Double.NaN, 0 };
		}

		double[] computed;
		double value;
		// A nonzero flag from either side routes the value through limit. The flag is reset to
		// 0 whenever that value is NaN.
		if (leftFlag != 0 || rightFlag != 0) {
			value = DistributionMath.limit(this, x, n);
			int flag = DistributionMath.compareAgainstLimit(this, x, n, value);
			computed = new double[] { value, Double.isNaN(value) ? 0 : flag };
		} else {
			value = combine(left, right);
			// A result from unflagged finite inputs that overflows to infinity is reported as NaN
			// with flag 0.
			if (Double.isInfinite(value)) {
				value = Double.NaN;
			}
			computed = new double[] { value, 0 };
		}
		return computed;
	}

	@Override
	public Expression differentiate(int d) {

		if (!left.isTrivial() || isNonScalar() || isComplex()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}

		// The left operand is read as the constant k by evaluating it with x, y and z all zero;
		// the guard above requires it to be trivial.
		double k = left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();

		// The result is the derivative of k·e^(−k·right) with respect to variable d, passed
		// together with right to NonNegativeGate.
		return new NonNegativeGate(
				right,
				new Product(new NumberExpr(k),
						new Power3(new NumberExpr(Math.E),
								new Product(new NumberExpr(-k),
										right))
				).distribute().differentiate(d)
				);
	}
	
	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator t, boolean contextswitch) {
		// Both operands write into this node's own buffers before exponentialPdf combines them, so
		// the two operand calls must come first.
		left.accumulateGradient(x, y, z, leftBuffer, contextswitch);
		right.accumulateGradient(x, y, z, rightBuffer, contextswitch);
		Accumulator.exponentialPdf(leftBuffer, rightBuffer, t);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return Value.fromDouble(DistributionMath.exponentialPdf(
				left.evaluateWith(x, y, z).toDouble(),
				right.evaluateWith(x, y, z).toDouble()));
	}
	
	@Override
	public Expression subDerivative(int a) {
		if (isDifferentiableAt(a)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else if (left.isDifferentiableAt(a)) {
			// Builds left·e^(−left·right) from the Euler constant and takes subDerivative of its
			// normalized form.
			Expression d = new Product(left, new Power3(new EulerConstant(),
					new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Product(left, right))));
			return d.normalized().subDerivative(a);
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new BinaryPower(a, b);
	}

	/**
	 * Applies the same formula as evaluateWith to plain doubles; evaluateWithError calls it when
	 * neither operand raised a flag.
	 */
	public double combine(double k, double n) {
		return DistributionMath.exponentialPdf(k, n);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		String str;
		if (left.isPositive()) {
			str = left.toString();
		}
		else {
			sb.append('\u2212');
			str = left.toPlainText();
		}
		sb.append(str);
		sb.append('\u231F');
		if (right.isPositive()) {
			str = right.toString();
		}
		else {
			sb.append('\u2212');
			str = right.toPlainText();
		}
		sb.append(str);
		return sb.append('\u1EDB').toString();
	}
}
