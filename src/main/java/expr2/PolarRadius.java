/*
 * Computes the length of the vector (left, right), negated when the negate flag is set, in the
 * double, error-tracking, gradient and Value paths. The symbolic derivatives rewrite the node as
 * plus or minus (left^2 + right^2)^(1/2) and differentiate that form. Because of this,
 * withOperands must carry negate over and isEquivalentTo must compare it. toString writes the
 * symbol, then both operands with a separator between them, then a closing character.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class PolarRadius extends BinaryNode{

	/**
	 * When this flag is true, every numeric path returns the negated magnitude, for example -5 for
	 * operands 3 and 4.
	 */
	boolean negate;

	public PolarRadius(Expression op1, Expression op2, boolean negate){
		super('\uEB5F', 3030);
		this.left = op1;
		this.right = op2;
		this.negate = negate;
	}

	public Expression withOperands(Expression newLeft, Expression newRight) {
        return new PolarRadius(newLeft, newRight, negate);
    }

	public double[] evaluateWithError(double value1, int symbolizeRand){
		double[] yValue = left.evaluateWithError(value1, symbolizeRand);
		double y = yValue[0];
        boolean yRandom = (int) Math.round(yValue[1]) != 0;
		double[] xValue = right.evaluateWithError(value1, symbolizeRand);
		double x = xValue[0];
        boolean xRandom = (int) Math.round(xValue[1]) != 0;
        double value = Double.NaN;
        int randomFlag = 0;

		// A NaN in either operand leaves the value as NaN.
		if (!Double.isNaN(y) && !Double.isNaN(x)){
            if (!yRandom && !xRandom){
                // When both operands are fixed, an infinite magnitude is discarded and the value
                // stays NaN.
                double magnitude = signedHypot(y, x);

                if (!Double.isInfinite(magnitude))
                    value = magnitude;
            } else{
                // If either operand is random, the value comes from DistributionMath.limit, and
                // its flag comes from compareAgainstLimit applied to that value.
                value = DistributionMath.limit(this, value1, symbolizeRand);
                randomFlag = DistributionMath.compareAgainstLimit(this, value1, symbolizeRand, value);
            }
		}

		// A NaN result always carries flag 0, whatever compareAgainstLimit returned.
		return new double[]{value, Double.isNaN(value) ? 0 : randomFlag};
	}

	public Expression differentiate(int variableIndex){
		if (isNonScalar()) {
			return new NumberExpr(RealValue.UNDEFINED);
		} else{
			// When negated, the square-root form is multiplied by -1, then distributed and
			// differentiated.
			if(negate)
				return (new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(new SumExpression(new Power3(left, new NumberExpr(IntegerValue.TWO)), new Power3(right, new NumberExpr(IntegerValue.TWO))), new NumberExpr(Rational.HALF)))).distribute().differentiate(variableIndex);
			else
				return (new Power3(new SumExpression(new Power3(left, new NumberExpr(IntegerValue.TWO)), new Power3(right, new NumberExpr(IntegerValue.TWO))), new NumberExpr(Rational.HALF))).distribute().differentiate(variableIndex);
		}
	}

	public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
		double y = left.evaluate(value1, value2, value3, symbolizeRand);
		double x = right.evaluate(value1, value2, value3, symbolizeRand);

		return signedHypot(y, x);
	}

	public void accumulateGradient(Accumulator input1, Accumulator input2, Accumulator input3, Accumulator output, boolean randomize){
		// Each operand writes into its own buffer, and both buffers must be filled before
		// hypotenuse combines them into output.
		left.accumulateGradient(input1, input2, input3, leftBuffer, randomize);
		right.accumulateGradient(input1, input2, input3, rightBuffer, randomize);
		Accumulator.hypotenuse(leftBuffer, rightBuffer, output, negate);
	}

    public boolean isEquivalentTo(Expression other){
        if (other instanceof PolarRadius)
            return (left.isEquivalentTo(((PolarRadius) other).left) && right.isEquivalentTo(((PolarRadius) other).right) && negate == ((PolarRadius) other).negate);
        return false;
    }

	public Value evaluateWith(Value value1, Value value2, Value value3){
		Value y = left.evaluateWith(value1, value2, value3);
		Value x = right.evaluateWith(value1, value2, value3);
		return y.hypotenuse(x, negate);
	}

	public Expression subDerivative(int variableIndex){
		// Where isDifferentiableAt holds, the result is zero; otherwise the square-root form is
		// normalized and its subDerivative is taken.
		if (isDifferentiableAt(variableIndex))
			return new NumberExpr(IntegerValue.ZERO);
		else{
			if(negate)
				return (new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(new SumExpression(new Power3(left, new NumberExpr(IntegerValue.TWO)), new Power3(right, new NumberExpr(IntegerValue.TWO))), new NumberExpr(Rational.HALF)))).normalized().subDerivative(variableIndex);
			else
				return (new Power3(new SumExpression(new Power3(left, new NumberExpr(IntegerValue.TWO)), new Power3(right, new NumberExpr(IntegerValue.TWO))), new NumberExpr(Rational.HALF))).normalized().subDerivative(variableIndex);
		}
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);

		if (left.isPositive()){
			sb.append(left.toString());
		} else{
			sb.append('\u2212');
			sb.append(left.toPlainText());
		}

		sb.append('\u231F');

		if (right.isPositive()){
			sb.append(right.toString());
		} else{
			sb.append('\u2212');
			sb.append(right.toPlainText());
		}

		sb.append('\u1EDB');
		return sb.toString();
	}

	public double signedHypot(double x, double y){
		boolean negativeTest = negate;
		// Math.hypot is symmetric, so callers that pass (y, x) get the same magnitude; operands 3
		// and 4 give 5.
		double value = Math.hypot(x, y);

		return negativeTest ? -value : value;
	}
}
