/*
 * Wraps a single Value as a leaf expression. The value comes from a double, a parsed token or a
 * given Value. Every evaluation path returns it unchanged whatever the arguments, and derivatives
 * are the value's own zero. Most predicates defer to the Value, and text output uses the
 * activity's answer format with the shared settings.
 */
package expr2;

import java.math.BigDecimal;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ExpressionChars;
import app.theme.Token;
import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class NumberExpr extends Atom {
	public Value value;
	/**
	 * NaN becomes UNDEFINED and each infinity becomes its signed constant. A finite double goes
	 * through new BigDecimal(double), which keeps the exact binary expansion, so 0.1 becomes
	 * 0.1000000000000000055511151231257827... rather than 0.1.
	 */
	public NumberExpr(double rhs) {
		super('#', 0);
		this.value = Double.isNaN(rhs) || Double.isInfinite(rhs)
				? (Double.isNaN(rhs)
						? RealValue.UNDEFINED
						: (rhs == Double.POSITIVE_INFINITY
								? RealValue.POS_INFINITY
								: RealValue.NEG_INFINITY))
				: Value.fromBigDecimal(new BigDecimal(rhs));
	}
	public boolean isExact() { return value.isExact(); }
	public boolean isUnit() { return value.isReal(); }
	public boolean isConstant() { return true; }
	public boolean isRealValued() { return value.isReal(); }
	public boolean isTrivial() { return value.isReal(); }
	/**
	 * Zero counts as positive, since only a negative value returns false.
	 */
	public boolean isPositive() { return !value.isNegative(); }
	public boolean isUndefined() { return value.isUndefined(); }
	/**
	 * When the other side is a Power3, its left operand is compared instead, and a tie returns −1.
	 * Example: 2 against a Power3 whose left is NumberExpr 2 yields −1, while against a plain
	 * NumberExpr 2 it yields 0. Any other operand is ordered by kind, and equal kinds that are not
	 * numbers give 1.
	 */
	public int compareTo(Expression other) {
		boolean negated = false;
		if (other instanceof Power3) {
			negated = true;
			other = ((Power3) other).left;
		}
		if (this.kind == other.kind && other instanceof NumberExpr) {
			int cmp = value.compareValue(((NumberExpr) other).value);
			if (cmp == 0 && negated) return -1;
			return cmp;
		}
		if (this.kind < other.kind) return -1;
		return 1;
	}
	/**
	 * The second slot is always 0, so TripleFunc.evaluateWithError takes its direct path when all
	 * its operands are numbers.
	 */
	public double[] evaluateWithError(double v, int varId) {
		return new double[] { value.toDouble(), 0.0 };
	}
	public Expression unwrap() { return new NumberExpr(value.negate()); }
	public Expression differentiate(int varId) { return new NumberExpr(value.zero()); }
	public double evaluate(double a, double b, double c, boolean flag) { return value.toDouble(); }
	public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator v3, Accumulator result, boolean flag) {
		result.setReal(value.realPart().toDouble());
		result.setImag(value.imagPart().toDouble());
	}
	public boolean isEquivalentTo(Expression other) {
		return other instanceof NumberExpr && value.equalsValue(((NumberExpr) other).value);
	}
	public Value evaluateWith(Value a, Value b, Value c) { return value; }
	public Expression subDerivative(int varId) { return new NumberExpr(value.zero()); }
	public String toString() {
		return value.format(CalculatorActivity.answerFormat, AppSettings.getInstance(), 1, 64, false, AppSettings.getInstance().defaultCompPolOutput, 15);
	}
	/**
	 * Formats the negated value; callers print a minus sign first, so −5 appears as a minus sign
	 * followed by 5.
	 */
	public String toPlainText() {
		return value.negate().format(CalculatorActivity.answerFormat, AppSettings.getInstance(), 1, 64, false, AppSettings.getInstance().defaultCompPolOutput, 15);
	}
	public Expression newInstance() { return new NumberExpr(value.duplicate()); }
	public boolean isComplex() { return value.isComplex(); }
	public boolean isNonScalar() { return value.isInfinite() || value.isUndefined(); }
	public boolean isFunctionCall() { return value.hasUndefinedPart(); }
	/**
	 * A displayable symbol maps to a looked-up quantity, except one symbol that yields UNDEFINED
	 * while complex mode is off. Any other token text is parsed as a decimal.
	 */
	public NumberExpr(Token token) {
		super('#', 0);
		this.value = ExpressionChars.isDisplayableSymbol(token.ch)
				? (token.ch == '\uE8A7' && !Value.complexMode
						? RealValue.UNDEFINED
						: Constants.lookupQuantity(token.ch))
				: Value.fromBigDecimal(ExpressionChars.parseBigDecimal(token.text));
	}
	public NumberExpr(Value val) { super('#', 0); this.value = val; }
}
