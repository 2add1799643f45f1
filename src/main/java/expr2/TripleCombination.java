/*
 * Computes DistributionMath.fDensity(b, c, w), with the left and middle operands as the two
 * parameters and the right operand as the point. The numeric, flagged, Value and gradient paths
 * all go through fDensity. differentiate needs both parameters to be trivial and the node to be
 * scalar and real. It then evaluates the parameters to numbers, writes the density as e raised to
 * a log-form expression in w, differentiates that tree and gates the result on w with
 * NonNegativeGate. subDerivative instead keeps the parameters symbolic and uses a closed form in
 * which SymmetricBinary supplies the beta function.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Rational;
import expr.Value;
import stats.DistributionMath;

public class TripleCombination extends TripleExpr {
	public TripleCombination(Expression left, Expression middle, Expression right) {
		super('\uEA7e', 6030);
		this.left = left;
		this.middle = middle;
		this.right = right;
	}
	@Override public Expression zeroExpr() {
		// The sum of the same three operands is what expandAt multiplies by the reciprocal of the
		// right operand's sub-derivative.
		return new TernarySum(left,middle,right);
		
	}
	@Override public Expression expandAt(int variableIndex, int expandPairsInsteadOfZerosIfNonNegative) {
		 // When isDifferentiableAt holds, the expansion is a copy times
		 // operatorFor(variableIndex); otherwise both parameters must pass isDifferentiableAt or
		 // the result is undefined.
		 if (isDifferentiableAt(variableIndex))
			 return new Product(copy(),  operatorFor(variableIndex));
		 if (!left.isDifferentiableAt(variableIndex) || !middle.isDifferentiableAt(variableIndex))
			return new NumberExpr(RealValue.UNDEFINED);
		Expression derivative = right.subDerivative(variableIndex).normalized();
		// The derivative is raised to -1 below, so a pole or an undefined value there makes the quotient
		// undefined.
		if (derivative.hasPoleAt(variableIndex) || derivative.isUndefined())
			return new NumberExpr(RealValue.UNDEFINED);
		Expression expr = zeroExpr();
		 // An undefined zeroExpr gives undefined.
		 if (expr.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
		 else return new Product(new Power3(derivative,new NumberExpr(IntegerValue.MINUS_ONE)),expr);
	}
	@Override public boolean isExact() {
		// These are the same conditions differentiate checks before it builds its tree.
		return left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex();
	}
	@Override public double[] evaluateWithError(double val, int variableIndex) {
		double[] lRes = left.evaluateWithError(val, variableIndex);
		double a = lRes[0];
		int err = (int) Math.round(lRes[1]);
		double[] cRes = middle.evaluateWithError(val, variableIndex);
		double b = cRes[0];
		int err2 = (int) Math.round(cRes[1]);
		double[] rRes = right.evaluateWithError(val, variableIndex);
		double c = rRes[0];
		int err3 = (int) Math.round(rRes[1]);
		// NaN in any operand takes precedence over flags; with all flags zero, fDensity is used
		// directly and an infinite value becomes NaN with flag 0.
		double res;
		if (Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c))
			res = Double.NaN;
		else if (err == 0 && err2 == 0 && err3 == 0) {
			res = combine3(a, b, c);
				if (Double.isInfinite(res))
					res = Double.NaN;
				err = 0;
		} else {
			// With any flagged operand, the value comes from limit and the flag is recomputed
			// against the limit.
			res = DistributionMath.limit(this, val, variableIndex);
			err = DistributionMath.compareAgainstLimit(this, val, variableIndex, res);
		}
		return new double[] {res, Double.isNaN(res) ? 0 : err};
	}
	@Override public Expression differentiate(int variableIndex) {
		if (!left.isTrivial() || !middle.isTrivial() || isNonScalar() || isComplex())
		    return new NumberExpr(RealValue.UNDEFINED);
		// The trivial parameters are evaluated once with all variables zero. For b = 4 and c = 6
		// the constants are x1 = 2·ln(2/3), x2 = 1, x6 = 5 and x8 = 2/3.
		double b = left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		double c = middle.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		Expression w = right;
		Expression exp = new NumberExpr(Math.E);
		Expression x1 = new NumberExpr((b / 2.0) * Math.log(b / c));
		Expression x2 = new NumberExpr((b / 2.0) - 1.0);
		Expression x3 = new NaturalLog(right);
		x2 = new Product(x2,x3);
		Expression x4 = new SumExpression(x1,x2);
		Expression x5 = new NumberExpr(IntegerValue.MINUS_ONE);
		Expression x6 = new NumberExpr((b / 2.0) + ((c / 2.0)));
		Expression x7 = new NumberExpr(IntegerValue.ONE);
		Expression x8 = new NumberExpr(b / c);
		Expression x9 = right;
		x9 = new Product(x8,x9);
		x9 = new SumExpression(x7,x9);
		x9 = new NaturalLog(x9);
		x9 = new Product(x6,x9);
		x9 = new Product(x5,x9);
		Expression x10 = new SumExpression(x4,x9);
		Expression x11 = new NumberExpr(IntegerValue.MINUS_ONE);
		double b2 = (b / 2.0);
		double c2 = (c / 2.0);
		Expression x12 = new NumberExpr(DistributionMath.logBeta(b2, c2));
		x12 = new Product(x11,x12);
		Expression x13 = new SumExpression(x10,x12);
		// The exponent is x1 + (b/2 − 1)·ln w − ((b+c)/2)·ln(1 + (b/c)·w) − logBeta(b/2, c/2), so
		// f is the density written as e to that power before it is distributed and differentiated.
		Expression f = new Power3(exp,x13);
		f = f.distribute();
		f = f.differentiate(variableIndex);
		// The gate is paired with w, the right operand as given, not with a copy.
		return new NonNegativeGate(w,f);
	}
	@Override public double evaluate(double x, double y, double z, boolean deg) {
		return combine3(left.evaluate(x, y, z, deg),middle.evaluate(x, y, z, deg),right.evaluate(x, y, z, deg));
	}
	@Override public void accumulateGradient(Accumulator aX, Accumulator aY, Accumulator aZ, Accumulator out, boolean deg) {
		left.accumulateGradient(aX, aY, aZ, buffer1, deg);
		middle.accumulateGradient(aX, aY, aZ, buffer2, deg);
		right.accumulateGradient(aX, aY, aZ, buffer3, deg);
		// Three separate buffer fields keep each operand's gradient intact until
		// Accumulator.fDensity combines them.
		Accumulator.fDensity(buffer1, buffer2, buffer3, out);
	}
	@Override public Value evaluateWith(Value x, Value y, Value z) {
		double x_b = left.evaluateWith(x, y, z).toDouble();
		double y_c = middle.evaluateWith(x, y, z).toDouble();
		double z_w = right.evaluateWith(x, y, z).toDouble();
		double res = DistributionMath.fDensity(x_b, y_c, z_w);
		return Value.fromDouble(res);
	}
	@Override public Expression subDerivative(int variableIndex) {
		if (isDifferentiableAt(variableIndex))
			return new NumberExpr(IntegerValue.ZERO);
		// A parameter that fails isDifferentiableAt gives undefined, as in expandAt. The formula
		// below is built from the operand nodes themselves, so b and c stay symbolic.
		if (!left.isDifferentiableAt(variableIndex) || !middle.isDifferentiableAt(variableIndex))
			return new NumberExpr(RealValue.UNDEFINED);
		// sqrt((b*w)^b * c^c / (b*w + c)^(b+c)) / (w * B(b/2, c/2))
		Expression x1 = new Product(left,right);
		x1 = new Power3(x1,left);
		Expression x2 = new Power3(middle,middle);
		x1 = new Product(x1,x2);
		x2 = new Product(left,right);
		x2 = new SumExpression(x2,middle);
		Expression x3 = new SumExpression(left,middle);
		x2 = new Power3(x2,x3);
		x3 = new NumberExpr(IntegerValue.MINUS_ONE);
		x2 = new Power3(x2,x3);
		x1 = new Product(x1,x2);
		x1 = new Power3(x1,new NumberExpr(Rational.HALF));
		x2 = new Product(new NumberExpr(Rational.HALF),left);
		x3 = new Product(new NumberExpr(Rational.HALF),middle);
		// The two arguments are half of each parameter, giving B(b/2, c/2) in the denominator.
		x2 = new SymmetricBinary(x2,x3);
		x2 = new Product(right,x2);
		x2 = new Power3(x2,new NumberExpr(IntegerValue.MINUS_ONE));
		return new Product(x1,x2).normalized().subDerivative(variableIndex);
	}
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(symbol);
		if (left.isPositive()) b.append(left.toString());
		else {
		    b.append('\u2212');
		    b.append(left.toPlainText());
		}
		b.append('\u231F');
		if (middle.isPositive()) b.append(middle.toString());
		else {
		    b.append('\u2212');
		    b.append(middle.toPlainText());
		}
		b.append('\u231F');
		if (right.isPositive()) b.append(right.toString());
		else {
		    b.append('\u2212');
		    b.append(right.toPlainText());
		}
		b.append('\u1EDB');
		return b.toString();
	}
	@Override public Expression withOperands(Expression a, Expression b, Expression c) {
		return new TripleCombination(a,b,c);
	}
	public double combine3(double b,double c,double w) {
	    // This is the shared numeric kernel for evaluate and for the unflagged branch of
	    // evaluateWithError.
	    return DistributionMath.fDensity(b, c, w);
	}
}
