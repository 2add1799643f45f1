/*
 * Four-operand selector that compares the first two operands. It yields the third operand when the
 * first is smaller and the fourth when the second is smaller. When neither is smaller, as with
 * equal values or NaN, it yields NaN or UNDEFINED. The double, Accumulator and Value paths all
 * follow this rule, and differentiate keeps the two compared operands while differentiating only
 * the two branches.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class SelectMinNode extends QuadNode {
	public SelectMinNode(Expression first, Expression second,
			 Expression third, Expression fourth) {
		super('\ueb55', 5311);
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public Expression differentiate(int variableIndex) {
		return new SelectMinNode(this.first, this.second,
				this.third.differentiate(variableIndex), this.fourth.differentiate(variableIndex));
	}

	@Override
	public double evaluate(double xVal, double yVal, double zVal, boolean negate) {
		// When the first test fails, operands one and two are evaluated a second time. For
		// example, 3 against 5 picks the third operand, 5 against 3 the fourth, and 4 against 4
		// gives NaN.
		if (this.first.evaluate(xVal, yVal, zVal, negate) < this.second.evaluate(xVal, yVal, zVal, negate)) {
			return this.third.evaluate(xVal, yVal, zVal, negate);
		}
		if (this.second.evaluate(xVal, yVal, zVal, negate) < this.first.evaluate(xVal, yVal, zVal, negate)) {
			return this.fourth.evaluate(xVal, yVal, zVal, negate);
		}
		return Double.NaN;
	}

	@Override
	public void accumulateGradient(Accumulator xVal, Accumulator yVal,
				Accumulator zVal, Accumulator output, boolean negate) {
		// All four cache accumulators are filled before any comparison, so both branches are
		// evaluated even though only one is copied out.
		this.first.accumulateGradient(xVal, yVal, zVal, this.cacheOne, negate);
		this.second.accumulateGradient(xVal, yVal, zVal, this.cacheTwo, negate);
		this.third.accumulateGradient(xVal, yVal, zVal, this.cacheThree, negate);
		this.fourth.accumulateGradient(xVal, yVal, zVal, this.cacheFour, negate);
		// A NaN in any cache, including the branch that would not be chosen, makes the output NaN.
		if (this.cacheOne.isNaN() || this.cacheTwo.isNaN() || this.cacheThree.isNaN()
				|| this.cacheFour.isNaN()) {
			Accumulator.setNaN(output);
			return;
		}
		// Only real parts are compared; imaginary parts play no part in the choice.
		if (this.cacheOne.getReal() < this.cacheTwo.getReal()) {
			Accumulator.copy(this.cacheThree, output);
			return;
		}
		if (this.cacheTwo.getReal() < this.cacheOne.getReal()) {
			Accumulator.copy(this.cacheFour, output);
			return;
		}
		Accumulator.setNaN(output);
	}

	@Override
	public Value evaluateWith(Value xVal, Value yVal, Value zVal) {
		// The comparison is made on doubles, but the chosen branch is returned as its own Value.
		if (this.first.evaluateWith(xVal, yVal, zVal).toDouble() < this.second.evaluateWith(xVal, yVal, zVal).toDouble()) {
			return this.third.evaluateWith(xVal, yVal, zVal);
		}
		if (this.second.evaluateWith(xVal, yVal, zVal).toDouble() < this.first.evaluateWith(xVal, yVal, zVal).toDouble()) {
			return this.fourth.evaluateWith(xVal, yVal, zVal);
		}
		return RealValue.UNDEFINED;
	}

	@Override
	public Expression subDerivative(int variableIndex) {
		// Zero wherever isDifferentiableAt holds, UNDEFINED elsewhere.
		if (this.isDifferentiableAt(variableIndex)) {
			return new NumberExpr(IntegerValue.ZERO);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		// Renders as an UNDEFINED number, whatever the operands are.
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}

	@Override
	public Expression make(Expression first, Expression second,
			Expression third, Expression fourth) {
		return new SelectMinNode(first, second, third, fourth);
	}
}
