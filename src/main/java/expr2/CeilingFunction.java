/*
 * Rounds the operand up to an integer in the double, error-tracking, gradient and Value paths. It
 * also builds a zeroExpr and treats its derivative as a step function. subDerivative is always
 * zero, and differentiate wraps the operand in a NonIntegerNode when the node is scalar and not
 * complex.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class CeilingFunction extends UnaryExpression{

	public CeilingFunction(Expression operand){
		super('\u2308', 1610);
		this.operand = operand;
	}

	public Expression wrap(Expression newOperand) {
		return new CeilingFunction(newOperand);
	}

	public Expression zeroExpr(){
		// Builds x(floor(x)+1) - (1/2)(floor(x)+1)floor(x) from fresh copies of the operand; for x
		// = 2.5 this gives 7.5 - 3 = 4.5.
		return new SumExpression(new Product(operand.copy(), new SumExpression(new Floor(operand.copy()), new NumberExpr(IntegerValue.ONE))), new Product(new NumberExpr(Rational.NEG_HALF), new Product(new SumExpression(new Floor(operand.copy()), new NumberExpr(IntegerValue.ONE)), new Floor(operand.copy()))));
	}

	public double[] evaluateWithError(double value1, int symbolizeRand){
		double[] equationValue = operand.evaluateWithError(value1, symbolizeRand);
		double value = equationValue[0];
		boolean isRandom = (int) Math.round(equationValue[1]) == 1;

		// An integer value whose random flag is exactly 1 steps to the next integer, so 3 becomes
		// 4; every other case, including flag -1, uses Math.ceil, so 3 stays 3.
		if (value % 1 == 0 && isRandom)
			value++;
		else
			value = Math.ceil(value);

		// The returned flag is always 0, so no random marker passes beyond this node.
		return new double[]{value, 0};
	}

	public Expression differentiate(int variableIndex){
		// The derivative is a step derivative around the operand, except when this node is complex
		// or non-scalar.
		if (!isComplex() && !isNonScalar())
			return new NonIntegerNode(operand, new NumberExpr(IntegerValue.ZERO));
		else
			return new NumberExpr(RealValue.UNDEFINED);
	}

	public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
		return Math.ceil(operand.evaluate(value1, value2, value3, symbolizeRand));
	}

	public void accumulateGradient(Accumulator input1, Accumulator input2, Accumulator input3, Accumulator output, boolean randomize){
		operand.accumulateGradient(input1, input2, input3, accumulator, randomize);
		Accumulator.ceil(accumulator, output);
	}

	public Value evaluateWith(Value value1, Value value2, Value value3){
		Value operand = this.operand.evaluateWith(value1, value2, value3);
		return operand.ceil();
	}

	public Expression subDerivative(int variableIndex){
		return new NumberExpr(IntegerValue.ZERO);
	}

	public String toString(){
		String result;

		if (operand.isPositive())
			result = String.valueOf('\u2308') + operand.toString();
		else
			result = String.valueOf('\u2308') + String.valueOf('\u2212') + operand.toPlainText();

		// The operand text is closed with a semicolon, not with the trailing character that the
		// bracket-style nodes append.
		return result + ";";
	}

}
