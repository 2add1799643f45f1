/*
 * Computes DistributionMath.weibullPdf(left, middle, right) through double, error-tracked,
 * gradient and Value evaluation, always with the operands in that order. differentiate requires
 * trivial left and middle, reads them as constants and writes the density as an exponential of a
 * log form. It differentiates that form and gates the result with right in a NonNegativeGate.
 * subDerivative builds an explicit product form and takes its subderivative. expandAt combines
 * right's subderivative with zeroExpr's Median3 of the same operands.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryExpression extends TripleExpr {
	
	public TernaryExpression(Expression a, Expression b, Expression c) {
		super('\uEA99', 6120);
		left = a; middle = b; right = c;
	}
	
	@Override
	public Expression zeroExpr() { return new Median3(left, middle, right); }

	@Override
	public Expression expandAt(int x, int n) {
		// When the whole expression is differentiable at x, the expansion is a copy of it times
		// operatorFor(x).
		if (isDifferentiableAt(x)) return new Product(copy(), operatorFor(x));
			if (left.isDifferentiableAt(x) && middle.isDifferentiableAt(x)) {
				Expression p = right.subDerivative(x).normalized();
				// p is combined with MINUS_ONE below, so a pole or an undefined value in p returns
				// UNDEFINED instead.
				if (p.hasPoleAt(x) || p.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
				// Here z is a Median3 of the same three operands, and the result is p to the power
				// −1 times z.
				Expression z = zeroExpr();
				if (z.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
				return new Product(new Power3(p, new NumberExpr(IntegerValue.MINUS_ONE)), z);
			}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public boolean isExact() { return left.isTrivial() && middle.isTrivial() && 
			!isNonScalar() && !isComplex(); }

	@Override
	public double[] evaluateWithError(double x, int n) { 
		double[] ab = left.evaluateWithError(x, n);
		// Each operand returns a pair of value and error flag, and the flag is rounded to an int,
		// so an error entry of 0.4 counts as 0, which means exact.
		double a = ab[0]; int da = (int) Math.round(ab[1]);
		ab = middle.evaluateWithError(x, n);
		double b = ab[0]; int db = (int) Math.round(ab[1]);
		ab = right.evaluateWithError(x, n);
		double c = ab[0]; int dc = (int) Math.round(ab[1]);
		if (Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c)) return new double[] {Double.NaN, 0};
		double y, z;
		// If any operand carries an error, the value and its error come from
		// DistributionMath.limit and compareAgainstLimit rather than a direct combine.
		if (da != 0 || db != 0 || dc != 0) {	// directly uncertain value
			y = DistributionMath.limit(this, x, n);
			z = DistributionMath.compareAgainstLimit(this, x, n, y);
		} else if (!Double.isInfinite(y = combine(a, b, c))) z = 0;
		else return new double[] {Double.NaN, 0};   // overflow
		// A NaN result is always reported with a zero error entry.
		if (Double.isNaN(y)) z = 0;
		return new double[] {y, z};
	}
	
	@Override
	public Expression differentiate(int x) {
		// left (the shape b) and middle (the scale a) are read once with all variables at zero, so
		// only trivial operands are accepted as constants.
		if (!left.isTrivial() || !middle.isTrivial() ||  
				isNonScalar() || isComplex()) return new NumberExpr(RealValue.UNDEFINED);
		// Middle supplies the scale a and left the shape b, both read once with every variable at
		// zero.
		double a = middle.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		double b = left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		// The variable expr refers to right itself, not a copy, and it becomes the gate operand of
		// the returned NonNegativeGate.
		Expression expr = right;
		// e^(log(b/a) + (b-1) ln(x/a) - (x/a)^b)
		Expression derivative2 = new Power3(new NumberExpr(Math.E), new SumExpression(new SumExpression(new NumberExpr(Math.log(b / a)),
				new Product(new NumberExpr(b - 1), new NaturalLog(new Product(right, new Power3(new NumberExpr(a), new NumberExpr(IntegerValue.MINUS_ONE)))))),
				new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(new Product(right, new Power3(new NumberExpr(a), new NumberExpr(IntegerValue.MINUS_ONE))), new NumberExpr(b))))).distribute();
		// The built expression is differentiated by x and then wrapped with right in a NonNegativeGate.
		return new NonNegativeGate(expr, derivative2.differentiate(x));
	}
	
	@Override
	public Expression subDerivative(int x) {
		// Returns zero when the whole expression is differentiable at x, and UNDEFINED when either
		// left or middle is not.
		if (isDifferentiableAt(x)) return new NumberExpr(IntegerValue.ZERO);
		if (!left.isDifferentiableAt(x) || !middle.isDifferentiableAt(x)) return new NumberExpr(RealValue.UNDEFINED);
		// Builds (left/middle)·(right/middle)^(left−1)·e^(−(right/middle)^left), normalizes it,
		// and returns its subderivative.
		Expression ret = new Product(new Product(new Product(left, new Power3(middle, new NumberExpr(IntegerValue.MINUS_ONE))), 
				new Power3(new Product(right, new Power3(middle, new NumberExpr(IntegerValue.MINUS_ONE))), 
						new SumExpression(left, new NumberExpr(IntegerValue.MINUS_ONE)))), 
				new Power3(new EulerConstant(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), 
						new Power3(new Product(right, new Power3(middle, new NumberExpr(IntegerValue.MINUS_ONE))), left))));
		ret = ret.normalized();
		return ret.subDerivative(x);
	}
	
	@Override
	public double evaluate(double x, double y, double z, boolean isZ) {
		// Evaluates all three operands and then combines them with the same formula that
		// evaluateWithError uses on its exact path.
		return combine(left.evaluate(x, y, z, isZ), middle.evaluate(x, y, z, isZ), right.evaluate(x, y, z, isZ)); 
	}

	@Override
	public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator w, 
			boolean is) {
		// Gradients for left, middle and right go into buffer1, buffer2 and buffer3, and
		// Accumulator.weibullPdf combines them into w in that order.
		left.accumulateGradient(x, y, z, buffer1, is);
		middle.accumulateGradient(x, y, z, buffer2, is);
		right.accumulateGradient(x, y, z, buffer3, is);
		Accumulator.weibullPdf(buffer1, buffer2, buffer3, w);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return Value.fromDouble(DistributionMath.weibullPdf(left.evaluateWith(x, y, z).toDouble(), 
				middle.evaluateWith(x, y, z).toDouble(), right.evaluateWith(x, y, z).toDouble())); }

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) { 
		return new TernaryExpression(a, b, c); }
	
	/**
	 * combine is the single double formula shared by evaluate and evaluateWithError.
	 */
	public double combine(double a, double b, double c) { 
		return DistributionMath.weibullPdf(a, b, c); }
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(symbol);
		if (left.isPositive()) ret.append(left.toString());
		else { ret.append('\u2212'); ret.append(left.toPlainText()); }
		ret.append('\u231F');
		if (middle.isPositive()) ret.append(middle.toString());
		else { ret.append('\u2212'); ret.append(middle.toPlainText()); }
		ret.append('\u231F');
		if (right.isPositive()) ret.append(right.toString());
		else { ret.append('\u2212'); ret.append(right.toPlainText()); }
		ret.append('\u1EDB');
		return ret.toString(); }

}
