/*
 * Three-operand node with four evaluation modes that all take the operands in the order left,
 * middle, right: plain doubles (evaluate), doubles with an error sign (evaluateWithError), Values
 * (evaluateWith) and gradient accumulators (accumulateGradient). A symbolic derivative is built
 * only when middle and right are trivial, and isExact reports that same condition. withOperands
 * rebuilds a node of this type, so generic tree rewrites keep the operator.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * The regularized incomplete beta I_left(middle, right): DistributionMath.incompleteBeta on doubles,
 * Value.betaRegularized on Values.
 */
public class Combine3Node extends TripleExpr {
	public Combine3Node(Expression arg1, Expression arg2, Expression arg3) {
		super('\uEA78', 5110);
		left = arg1;
		middle = arg2;
		right = arg3;
	}

	/**
	 * realLine is ignored here: DistributionMath.incompleteBeta always receives true, so the
	 * realLine passed to evaluate has no effect on the result.
	 */
	public double combine(double arg1, double arg2, double arg3, boolean realLine) {
		return DistributionMath.incompleteBeta(arg1, arg2, arg3, true);
	}

	/**
	 * Same protocol as the other three-operand nodes. NaN in any operand gives NaN with sign 0.
	 * Any flagged operand goes through limit and compareAgainstLimit. An infinite direct result
	 * becomes NaN.
	 */
	public double[] evaluateWithError(double epsilon, int reductions) {
		double[] operand1 = left.evaluateWithError(epsilon, reductions);
		double argument1 = operand1[0];
		// The flag is the operand's error sign stored as a double, and rounding turns it into an
		// int before the non-zero test; for example -1.0 becomes -1 and 0.0 becomes 0.
		int errorFlag1 = (int) Math.round(operand1[1]);
		double[] operand2 = middle.evaluateWithError(epsilon, reductions);
		double argument2 = operand2[0];
		int errorFlag2 = (int) Math.round(operand2[1]);
		double[] operand3 = right.evaluateWithError(epsilon, reductions);
		double argument3 = operand3[0];
		int errorFlag3 = (int) Math.round(operand3[1]);
		int errorSign;
		double result;
		if ((Double.isNaN(argument1)) ||
		(Double.isNaN(argument2)) ||
		(Double.isNaN(argument3))) {
			result = Double.NaN;
			errorSign = 0;
		} else {
			if ((errorFlag1 != 0) || (errorFlag2 != 0) || (errorFlag3 != 0)) {
				result = DistributionMath.limit(this, epsilon, reductions);
				errorSign =
					DistributionMath.compareAgainstLimit(
						this,
						epsilon,
						reductions,
						result);
			} else {
				result = combine(argument1, argument2, argument3, true);
				if (Double.isInfinite(result)) {
					result = Double.NaN;
				}
				errorSign = 0;
			}
		}
		double[] resultArg = new double[2];
		resultArg[0] = result;
		// A NaN result always carries sign 0, whether it came from a NaN operand, from limit or
		// from an infinite direct value; for example, combine returning +∞ ends as {NaN, 0}.
		resultArg[1] = Double.isNaN(result) ? 0 : errorSign;
		return resultArg;
	}

	public boolean isExact() {
		return (middle.isTrivial()) && (right.isTrivial());
	}

	public Expression differentiate(int variableID) {
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else {
			// The tree is left' · (SymmetricBinary(middle, right))^−1 · (1 − left)^(right − 1) ·
			// left^(middle − 1). This is the chain rule in left alone, so it needs both middle and
			// right to be trivial; every other case returns UNDEFINED.
			if ((middle.isTrivial()) && (right.isTrivial())) {
				return new Product(
					left.differentiate(variableID),
					new Product(
						new Power3(
							new SymmetricBinary(
								middle,
								right),
							new NumberExpr(IntegerValue.MINUS_ONE)),
						new Product(
							new Power3(
								new SumExpression(
									new NumberExpr(IntegerValue.ONE),
									new Product(
										new NumberExpr(IntegerValue.MINUS_ONE),
										left)),
								new SumExpression(
									right,
									new NumberExpr(IntegerValue.MINUS_ONE))),
							new Power3(
								left,
								new SumExpression(
									middle,
									new NumberExpr(IntegerValue.MINUS_ONE))))));
			} else {
				return new NumberExpr(RealValue.UNDEFINED);
			}
		}
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		double left = this.left.evaluate(epsilon, x, y, realLine);
		double middle = this.middle.evaluate(epsilon, x, y, realLine);
		double right = this.right.evaluate(epsilon, x, y, realLine);
		return combine(left, middle, right, realLine);
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		// Each operand fills its own buffer before Accumulator.incompleteBeta reads all three and
		// writes output. The buffers are node fields that are overwritten on every call, so all
		// three must be filled first.
		left.accumulateGradient(wrt1, wrt2, wrt3, buffer1, realLine);
		middle.accumulateGradient(wrt1, wrt2, wrt3, buffer2, realLine);
		right.accumulateGradient(wrt1, wrt2, wrt3, buffer3, realLine);
		Accumulator.incompleteBeta(buffer1, buffer2, buffer3, output, true);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		Value left = this.left.evaluateWith(arg1, arg2, arg3);
		Value middle = this.middle.evaluateWith(arg1, arg2, arg3);
		Value right = this.right.evaluateWith(arg1, arg2, arg3);
		return left.betaRegularized(middle, right);
	}

	/**
	 * Returns zero when the whole node is differentiable in the variable. Otherwise, if middle and
	 * right are both differentiable, it builds the same product as differentiate from
	 * left.subDerivative and copies of the operands. In any other case it returns UNDEFINED.
	 */
	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else if (
			(middle.isDifferentiableAt(variableID))
				&& (right.isDifferentiableAt(variableID))) {
			return new Product(
				left.subDerivative(variableID),
				new Product(
					new Power3(
						new SymmetricBinary(
							middle.copy(),
							right.copy()),
						new NumberExpr(IntegerValue.MINUS_ONE)),
					new Product(
						new Power3(
							new SumExpression(
								new NumberExpr(IntegerValue.ONE),
								new Product(
									new NumberExpr(IntegerValue.MINUS_ONE),
									left.copy())),
							new SumExpression(
								right.copy(),
								new NumberExpr(IntegerValue.MINUS_ONE))),
						new Power3(
							left,
							new SumExpression(
								middle.copy(),
								new NumberExpr(IntegerValue.MINUS_ONE))))));
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(symbol);
		String leftString;
		if (left.isPositive()) {
			leftString = left.toString();
		} else {
			buffer.append('\u2212');
			leftString = left.toPlainText();
		}
		buffer.append(leftString);
		buffer.append('\u231F');
		String middleString;
		if (middle.isPositive()) {
			middleString = middle.toString();
		} else {
			buffer.append('\u2212');
			middleString = middle.toPlainText();
		}
		buffer.append(middleString);
		buffer.append('\u231F');
		String rightString;
		if (right.isPositive()) {
			rightString = right.toString();
		} else {
			buffer.append('\u2212');
			rightString = right.toPlainText();
		}
		buffer.append(rightString);
		buffer.append('\u1EDB');
		return buffer.toString();
	}

	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new Combine3Node(left, middle, right);
	}
}
