/*
 * Evaluates a two-sample statistic. The two vector operands are reduced to their means and sizes
 * and, together with two real reference values, passed to DistributionMath.twoSampleZTestLower.
 * The two numbers it returns are packed into a vector Value. Only the Value path is implemented
 * here, and both derivatives are UNDEFINED. toString lists the four operands between the symbol
 * and a closing character.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Takes two samples and two reference values, and yields a two-element vector from
 * twoSampleZTestLower.
 */
public class QuadArgFunction extends QuadNode{

	public QuadArgFunction(Expression op1, Expression op2, Expression op3, Expression op4){
		super('\uEAEE', 7380);
		this.first = op1;
		this.second = op2;
		this.third = op3;
		this.fourth = op4;
	}

	public Expression make(Expression newFirst, Expression newSecond, Expression newThird, Expression newFourth){
		return new QuadArgFunction(newFirst, newSecond, newThird, newFourth);
	}

	public boolean isExact(){
		return false;
	}

	public Expression differentiate(int variableIndex){
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Value evaluateWith(Value value1, Value value2, Value value3){
		Value sample1 = first.evaluateWith(value1, value2, value3);
		Value sample2 = second.evaluateWith(value1, value2, value3);
		Value overallMean1 = third.evaluateWith(value1, value2, value3);
		Value overallMean2 = fourth.evaluateWith(value1, value2, value3);

		// Any operand of the wrong kind returns UNDEFINED, for example a scalar first sample or a
		// vector reference value.
		if (!sample1.isVector() || !sample2.isVector() || !overallMean1.isReal()
				|| !overallMean2.isReal())
			return RealValue.UNDEFINED;

		double[] values1 = ((VectorValue) sample1).toDoubleArray();
		double[] values2 = ((VectorValue) sample2).toDoubleArray();

		// Each sample needs at least two elements, so a one-element vector returns UNDEFINED.
		if (values1.length < 2 || values2.length < 2)
			return RealValue.UNDEFINED;

		double values1Mean = DistributionMath.mean(values1);
		double values2Mean = DistributionMath.mean(values2);
		// The sample sizes are passed as doubles in the last two argument slots; for the sample
		// {1, 2, 3}, the mean is 2 and the size is 3.
		double errorSpecified1 = values1.length;
		double errorSpecified2 = values2.length;

		double[] result = DistributionMath.twoSampleZTestLower(values1Mean, values2Mean, overallMean1.toDouble(), overallMean2.toDouble(), errorSpecified1, errorSpecified2);

		// A null from twoSampleZTestLower means no statistic could be formed, and it becomes
		// UNDEFINED.
		if (result == null)
			return RealValue.UNDEFINED;

		// Both entries of result are read, so a non-null array from twoSampleZTestLower must have
		// at least two elements.
		Value[] elements = new Value[2];
		elements[0] = Value.fromDouble(result[0]);
		elements[1] = Value.fromDouble(result[1]);

		return Value.fromArray(elements, 10);
	}

	public Expression subDerivative(int variableIndex){
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);

		if (first.isPositive()){
			sb.append(first.toString());
		} else{
			sb.append('\u2212');
			sb.append(first.toPlainText());
		}

		// The same separator follows each of the first three operands.
		sb.append('\u231F');

		if (second.isPositive()){
			sb.append(second.toString());
		} else{
			sb.append('\u2212');
			sb.append(second.toPlainText());
		}

		sb.append('\u231F');

		if (third.isPositive()){
			sb.append(third.toString());
		} else{
			sb.append('\u2212');
			sb.append(third.toPlainText());
		}

		sb.append('\u231F');

		if (fourth.isPositive()){
			sb.append(fourth.toString());
		} else{
			sb.append('\u2212');
			sb.append(fourth.toPlainText());
		}
		
		sb.append('\u1EDB');
		return sb.toString();
	}
}
