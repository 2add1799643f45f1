/*
 * ScaledExpr holds an operand and a variant code, and hands almost every operation to reduced().
 * reduced() chains innerTerm, derivative(variant), subDerivative(variant) and derivative(variant),
 * built afresh on each call. The variant also picks the precedence and the display symbol.
 * evaluateWith differs from the rest: it returns text made from reduced().firstDerivative(variant)
 * rather than a number.
 */
package expr2;

import app.linalg.Accumulator;
import expr.RealValue;
import expr.Value;

public class ScaledExpr extends UnaryExpression {
	/**
	 * Variant code, fixed at construction and passed on by wrap.
	 */
	final int variant;

	public ScaledExpr(Expression p, int x) {
		super((char) 60278, precedenceFor(x));
		variant = x;
		operand = p;
	}

	private Expression reduced() {
		// Rebuilt on every call, so repeated evaluations repeat innerTerm and the whole derivative
		// chain. innerTerm in Prime and Product3 also sets their pending flag.
		return operand.innerTerm().derivative(variant).subDerivative(variant).derivative(variant);
	}

	private static int precedenceFor(int index) {
		// Three variant codes get their own precedence; any other code, e.g. 0, gets 7800.
		switch (index) {
		case 59975:
			return 7820;
		case 59976:
			return 7830;
		case 59974:
			return 7810;
		}
		return 7800;
	}

	@Override
	public Expression expandAt(int depth, int variable) {
		return reduced().expandAt(depth, variable);
	}

	@Override
	public double[] evaluateWithError(double param, int variable) {
		return reduced().evaluateWithError(param, variable);
	}

	@Override
	public Expression differentiate(int variable) {
		return reduced().differentiate(variable);
	}

	@Override
	public double evaluate(double param1, double param2, double param3, boolean flag) {
		return reduced().evaluate(param1, param2, param3, flag);
	}

	@Override
	public void accumulateGradient(Accumulator pdsdx, Accumulator pdsdy, Accumulator pdsdz, Accumulator out,
			boolean param6) {
		// The result lands in the inherited accumulator field, and its real and imaginary parts
		// are then copied into out.
		reduced().accumulateGradient(pdsdx, pdsdy, pdsdz, accumulator, param6);
		out.setReal(accumulator.getReal());
		out.setImag(accumulator.getImaginary());
	}

	@Override
	public boolean isEquivalentTo(Expression other) {
		if (!(other instanceof ScaledExpr)) {
			return false;
		}
		// Both the variant and the operand must match; an equivalent operand under another variant
		// is not equivalent.
		return (variant == ((ScaledExpr) other).variant) ? operand.isEquivalentTo(((ScaledExpr) other).operand) : false;
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Expression sf = reduced().firstDerivative(variant);
		// An undefined first derivative gives UNDEFINED instead of text.
		return sf.isUndefined() ? RealValue.UNDEFINED
				: (sf.isPositive() ? Value.fromStrings(new String[] { "\uE9D5" + sf.toString() })
						: Value.fromStrings(new String[] { "\uE9D5" + (char) 8722 + sf.toPlainText() }));
	}

	@Override
	public Expression subDerivative(int v) {
		return reduced().subDerivative(v);
	}

	@Override
	public String toString() {
		int prec = 60278;
		// The same three variant codes choose the leading symbol char, and any other code uses
		// 60278. The operand is followed by char 7899.
		switch (variant) {
		case 59975:
			prec = 60280;
			break;
		case 59976:
			prec = 60281;
			break;
		case 59974:
			prec = 60279;
			break;
		}
		return (operand.isPositive()) ? ((char) prec + operand.toString()) + (char) 7899
				: ((char) prec + "" + (char) 8722 + operand.toPlainText()) + (char) 7899;
	}

	@Override
	public Expression wrap(Expression q) {
		return new ScaledExpr(q, variant);
	}
}
