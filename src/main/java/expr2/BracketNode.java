package expr2;

import java.math.BigInteger;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.BernoulliTable;
import stats.ConstantTables;

/**
 * Maps a whole number from 0 to 100 to a constant: table lookup below 21, zero for odd values from
 * 21 up, and a ratio of two big integers for even values from 22 up. It is never exact and has no
 * derivative.
 */
public class BracketNode extends UnaryExpression{

	public BracketNode(Expression operand){
		super('\uE9BF', 1150);
		this.operand = operand;
	}

	public Expression wrap(Expression newOperand) {
		return new BracketNode(newOperand);
	}

	public boolean isExact(){
		return false;
	}

	/**
	 * The second slot of the returned pair is always 0, so callers never see this result as
	 * random.
	 */
	public double[] evaluateWithError(double value1, int symbolizeRand){
		double[] equationValue = operand.evaluateWithError(value1, symbolizeRand);
		double accessoryValue = equationValue[0];
		// Any nonzero operand flag makes the result NaN, because the lookup only makes sense for
		// one fixed integer.
		boolean isRandom = (int) Math.round(equationValue[1]) != 0;

		if(isRandom)
			return new double[]{Double.NaN, 0};

		// Rejects NaN, fractions, negatives and anything above 100, including infinities, so every
		// index below stays in range.
		if (Double.isNaN(accessoryValue) || accessoryValue < 0 || accessoryValue > 100 || accessoryValue % 1 != 0)
			return new double[]{Double.NaN, 0};

		// Even values from 22 to 100 use index (n - 22) / 2, so 22 uses 0 and 100 uses 39. Both
		// string tables therefore need at least 40 entries.
		if ((int) accessoryValue < 21)
			return new double[]{BernoulliTable.doubles[(int) accessoryValue], 0};
		else if((int) accessoryValue % 2 != 0)
			return new double[]{0, 0};
		else
			return new double[]{(new BigInteger(ConstantTables.primaryValues[((int) accessoryValue - 22)/2])).doubleValue() / (new BigInteger(ConstantTables.secondaryValues[((int) accessoryValue - 22)/2])).doubleValue(), 0};
	}

	public Expression differentiate(int variableIndex){
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
		double accessoryValue = operand.evaluate(value1, value2, value3, symbolizeRand);

		// Same domain rule as evaluateWithError. Both methods must change together.
		if (Double.isNaN(accessoryValue) || accessoryValue < 0 || accessoryValue > 100 || accessoryValue % 1 != 0)
			return Double.NaN;

		if ((int) accessoryValue < 21)
			return BernoulliTable.doubles[(int) accessoryValue];
		else if((int) accessoryValue % 2 != 0)
			return 0;
		else
			return (new BigInteger(ConstantTables.primaryValues[((int) accessoryValue - 22)/2])).doubleValue() / (new BigInteger(ConstantTables.secondaryValues[((int) accessoryValue - 22)/2])).doubleValue();
	}

	public void accumulateGradient(Accumulator input1, Accumulator input2, Accumulator input3, Accumulator output, boolean randomize){
		// The operand fills this node's own accumulator before addBracket reads it into output, so
		// these two calls cannot be swapped.
		operand.accumulateGradient(input1, input2, input3, accumulator, randomize);
		Accumulator.copy(accumulator, output);
	}

	public Value evaluateWith(Value value1, Value value2, Value value3){
		Value operand = this.operand.evaluateWith(value1, value2, value3);
		return operand.simplify();
	}

	public Expression subDerivative(int variableIndex){
		if (isDifferentiableAt(variableIndex))
			return new NumberExpr(IntegerValue.ZERO);
		else
			return new NumberExpr(RealValue.UNDEFINED);
	}

	/**
	 * An operand that does not start positive is written with U+2212 and its plain text.
	 */
	public String toString(){
		String result;

		if (operand.isPositive())
			result = String.valueOf('\uE9BF') + operand.toString();
		else
			result = String.valueOf('\uE9BF') + String.valueOf('\u2212') + operand.toPlainText();

		return result + String.valueOf('\u1EDB');
	}

}
