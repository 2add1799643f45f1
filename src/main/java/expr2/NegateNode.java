/*
 * Unary node that conjugates its operand. evaluateWith and the gradient path take the complex
 * conjugate, while the real-only evaluate returns the operand's value unchanged, which matches
 * conjugation of a real number. normalizeSign and innerTerm push the operation inward through
 * products, sums, numbers and matrices. They use the pending flag to tell callers whether a
 * subtree was rewritten. differentiate returns UNDEFINED.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class NegateNode extends UnaryExpression {
	public NegateNode(Expression arg) {
		super('\uE964', 2990);
		operand = arg;
	}

	public Expression wrap(Expression arg) {
		return new NegateNode(arg);
	}

	public double evaluate(double epsilon, double x, double y, boolean realLine) {
		return operand.evaluate(epsilon, x, y, realLine);
	}

	@Override
	public void accumulateGradient(Accumulator wrt1, Accumulator wrt2, Accumulator wrt3, Accumulator output, boolean realLine) {
		operand.accumulateGradient(wrt1, wrt2, wrt3, accumulator, realLine);
		// The operand's gradient is written into this node's accumulator first, and its conjugate
		// is then copied to output.
		Accumulator.copy(accumulator.conjugate(), output);
	}

	public Value evaluateWith(Value arg1, Value arg2, Value arg3) {
		return operand.evaluateWith(arg1, arg2, arg3).conjugate();
	}

	public Expression differentiate(int variableID) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(int variableID) {
		if (isDifferentiableAt(variableID)) {
			return new NumberExpr(IntegerValue.ZERO);
		} else {
			return new NumberExpr(RealValue.UNDEFINED);
		}
	}

	/**
	 * pending is set on entry and cleared only when this node is returned unchanged. Products and
	 * sums get the negation pushed into copies of each term. A number is conjugated directly, and NaN
	 * becomes -1 times NaN.
	 */
	public Expression normalizeSign() {
		pending = true;
		Expression operand = this.operand.normalizeSign();
		if (operand instanceof Product) {
			Expression[] terms = ((Product) operand).terms;
			Expression[] negationTerms = new Expression[terms.length];
			for (int i = 0; i < terms.length; ++i) {
				negationTerms[i] = new NegateNode(terms[i].copy());
			}
			return new Product(negationTerms);
		} else if (operand instanceof SumExpression) {
			Expression[] terms = ((SumExpression) operand).terms;
			Expression[] negationTerms = new Expression[terms.length];
			for (int i = 0; i < terms.length; ++i) {
				negationTerms[i] = new NegateNode(terms[i].copy());
			}
			return new SumExpression(negationTerms);
		} else if (operand instanceof NumberExpr) {
			return ((NumberExpr) operand).value.conjugate().toTree();
		} else if (operand instanceof NanConstant) {
			return new Product(
				new NumberExpr(IntegerValue.MINUS_ONE),
				new NanConstant());
		} else if (operand instanceof AbsoluteValueFunction) {
			// Unless isTrivial2 holds, the absolute value is returned without this wrapper. When
			// it holds, control falls through to the pending check below.
			AbsoluteValueFunction func = (AbsoluteValueFunction) operand;
			if (!func.isTrivial2()) {
				return operand;
			}
		}
		// A still-pending operand was rewritten by its own normalization, so it is wrapped in a
		// new node. Otherwise nothing changed and this node is returned as it is.
		if (operand.pending) {
			return wrap(operand);
		} else {
			pending = false;
			return this;
		}
	}

	public Expression innerTerm() {
		pending = true;
		Expression operand = this.operand.innerTerm();
		// A matrix is conjugated directly through Matrix2.conjugate instead of being wrapped.
		if (operand instanceof Matrix2) {
			return Matrix2.conjugate((Matrix2) operand);
		}
		if (operand.pending) {
			return new NegateNode(operand);
		} else {
			pending = false;
			return this;
		}
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		String termString;
		if (operand.isPositive()) {
			buffer.append('\uE964');
			termString = operand.toString();
		} else {
			buffer.append('\uE964');
			buffer.append('\u2212');
			termString = operand.toPlainText();
		}
		buffer.append(termString);
		buffer.append('\u1EDB');
		return buffer.toString();
	}

	public boolean isExact() {
		return false;
	}
}
