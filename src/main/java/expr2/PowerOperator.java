/*
 * Builds towers of exponents, where the right operand, a whole number from 0 to 10000, gives how
 * many copies of the left operand are stacked. power does the numeric work for evaluate and
 * evaluateWithError, while evaluateWith and the gradient path use Value power and
 * Accumulator.power. Symbolic derivatives need a constant integer exponent. They expand the tower
 * into nested Power3 nodes and differentiate that expansion. toString prints the two operands
 * around the symbol with no parentheses.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class PowerOperator extends BinaryNode {

	public PowerOperator(Expression a, Expression b) {
		super('\ueaa5', 1770, 80);
		left = a;
		right = b;
	}

	@Override
	public Expression withOperands(Expression a, Expression b) {
		return new PowerOperator(a, b);
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		double[] baseResult = left.evaluateWithError(x, range);
		double base = baseResult[0];
		int baseRange = (int) Math.round(baseResult[1]);

		double[] exponentResult = right.evaluateWithError(x, range);
		double exponent = exponentResult[0];
		int exponentRange = (int) Math.round(exponentResult[1]);

		double result = Double.NaN;
		int resultRange = 0;
		// A NaN operand gives NaN with range 0. A nonzero operand range hands off to
		// DistributionMath.limit, and an infinite tower becomes NaN.
		if (!Double.isNaN(base) && !Double.isNaN(exponent)) {
			if (baseRange!=0 || exponentRange!=0) {
				result = DistributionMath.limit(this, x, range);
				resultRange = DistributionMath.compareAgainstLimit(this, x, range, result);
			}
			else {
				double value = power(base, exponent);
				if (!Double.isInfinite(value))
					result = value;
			}
		}
		return new double[] {result, Double.isNaN(result) ? 0 : resultRange};
	}
	
	@Override
	public Expression differentiate(int var) {
		if (isNonScalar())
			return new NumberExpr(RealValue.UNDEFINED);
		Expression exponent = right.distribute();
		if (!exponent.isTrivial())
			return new NumberExpr(RealValue.UNDEFINED);
		Value x = exponent.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
		if (!x.isIntegerType())
			return new NumberExpr(RealValue.UNDEFINED);
		IntegerValue c = (IntegerValue) x;
		// Exponents above 10000 or below 0 make the derivative undefined. An exponent of 0 gives
		// the constant 0.0, because the tower is then 1.
		if (c.compareTo(10000.0)>0 || c.isNegative())
			return new NumberExpr(RealValue.UNDEFINED);
		int exp = (int) Math.round(c.toDouble());
		if (exp==0)
			return new NumberExpr(0.0);
		Expression acc = left;
		// For exp 3 this builds Power3(left, Power3(left, left)), adding one Power3 layer for each
		// copy after the first.
		for (int n = 1;n<exp;n++)
			acc = new Power3(left, acc);
		return acc.distribute().differentiate(var);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		return power(left.evaluate(x, y, z, reciprocal),right.evaluate(x, y, z, reciprocal));
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z, Accumulator target, boolean reciprocal) {
		left.accumulateGradient(x, y, z, leftBuffer, reciprocal);
		right.accumulateGradient(x, y, z, rightBuffer, reciprocal);
		Accumulator.power(leftBuffer, rightBuffer, target);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		return left.evaluateWith(x, y, z).power(right.evaluateWith(x, y, z));
	}

	@Override
	public Expression distribute() {
		return new PowerOperator(left.distribute(),right.distribute());
	}

	@Override
	public Expression subDerivative(int var) {
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
		// Mirrors differentiate, but normalizes instead of distributing and caps the exponent at
		// 1000 instead of 10000.
		Expression exponent = right.normalized();
		if (!exponent.isTrivial())
			return new NumberExpr(RealValue.UNDEFINED);
		Value x = exponent.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
		if (!x.isIntegerType())
			return new NumberExpr(RealValue.UNDEFINED);
		IntegerValue c = (IntegerValue) x;
		if (c.compareTo(1000.0)>0 || c.isNegative())
			return new NumberExpr(RealValue.UNDEFINED);
		int exp = (int) Math.round(c.toDouble());
		if (exp==0)
			return new NumberExpr(0.0);
		Expression acc = left;
		for (int n = 1;n<exp;n++)
			acc = new Power3(left, acc);
		return acc.normalized().subDerivative(var);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(left.isPositive() ? left.toString() : "\u2212"+left.toPlainText());
	    output.append('\ueaa5');
	    output.append(right.isPositive() ? right.toString() : "\u2212"+right.toPlainText());
	    return output.toString();
	}

    // iterated exponentiation: x raised to itself y times
    public double power(double x,double y) {
        // Negative, over-10000 and fractional exponents all give NaN, so only whole counts reach
        // the loop.
        if (y<0 || y>10000)
            return Double.NaN;
        if (y%1!=0)
            return Double.NaN;
        int ny = (int) Math.round(y);
        // Starts from 1 and raises x to the running result ny times. With x=2 and y=3 the steps
        // give 2, then 4, then 16, and y=0 returns 1.
        double count = 1;
        for (int i = 0;i<ny;i++)
                count = Math.pow(x, count);
        return count;
    }

}
