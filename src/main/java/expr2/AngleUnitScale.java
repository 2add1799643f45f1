/*
 * Converts its operand's value by a factor chosen from the global Value.angleMode on every call,
 * so the same tree gives different numbers after the mode changes. The plain and error-tracking
 * evaluators apply the same three-way scale themselves. The Value and gradient paths hand the
 * conversion to toArcSeconds helpers instead. The node is never exact, its symbolic derivative is
 * undefined, and it prints as a postfix symbol after its operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

//
// Scales angle calculations according to current angle unit setting
// 

public class AngleUnitScale extends UnaryExpression {

	public AngleUnitScale(Expression a) {
		super('\u201d', 1530, 100);
		operand = a;
	}

	@Override
	public Expression wrap(Expression a) {
		return new AngleUnitScale(a);
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		double[] innerResult = operand.evaluateWithError(x, range);
		double innerValue = innerResult[0];
		int innerRange = (int) Math.round(innerResult[1]);

		double result;
		// Mode 0 divides by 3600, so 7200 gives 2. Mode 1 multiplies by pi/648000, so 648000 gives
		// pi. Any other mode takes the last branch, so 32400 gives 10.
		int unit = Value.angleMode;
		if (unit == 0)
			// arcseconds to degrees
			result = innerValue/3600;
		else if (unit == 1)
			// arcseconds to radians
			result = innerValue*Math.PI/648000;
		else
			// arcseconds to gradians
			result = innerValue*10/32400;
		    	
		// The operand's range flag passes through unchanged, but a NaN result resets it to 0.
		return new double[] {result, Double.isNaN(result) ? 0 : innerRange};
	}

	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
	    double result;
		int unit = Value.angleMode;
		if (unit == 0)
			result = operand.evaluate(x, y, z, reciprocal)/3600;
		else if (unit == 1)
			result = operand.evaluate(x, y, z, reciprocal)*Math.PI/648000;
		else
			result = operand.evaluate(x, y, z, reciprocal)*10/32400;
		    	
	    return result;
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator target,boolean reciprocal) {
		// The inherited accumulator serves as scratch space: the operand's gradient lands there
		// first and is then converted into target.
		operand.accumulateGradient(x, y, z, accumulator, reciprocal);
		Accumulator.toArcSeconds(accumulator,target,reciprocal);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		return operand.evaluateWith(x,y,z).toArcSeconds();
	}

	@Override
	public Expression subDerivative(int var) {
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    // Parentheses wrap the operand whenever its precedence is not higher than this node's, and
	    // the same test closes them below.
	    if (operand.precedence<=precedence)
	    	output.append('(');
	    output.append(operand.isPositive() ? operand.toString() : "\u2212"+operand.toPlainText());
	    if (operand.precedence<=precedence)
	    	output.append(')');
	    output.append('\u201d');
	    return output.toString();
	}

}
