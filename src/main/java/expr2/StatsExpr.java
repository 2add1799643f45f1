/*
 * Builds a unary node that evaluates its operand and checks that the result is a matrix of at
 * least two rows whose second row is all real, has no negative entry and is not all zero. When
 * those checks pass, it returns eleven statistics as one array value. The first six come from the
 * Value's own methods and the last five from DistributionMath, computed on the pairs after
 * sortPairs. Otherwise the result is undefined. The node is inexact, has no derivative and prints
 * as undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

// Summary statistics of a matrix whose second row holds the weights.
public class StatsExpr extends UnaryExpression
{
	public StatsExpr(Expression n) {
		super('\ue9e2',7130);
		operand = n;
	}

	@Override
	public boolean isExact() { return false; }

	@Override
	public Expression differentiate(int d) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value m = operand.evaluateWith(x,y,z);
		if (!m.isMatrix())
			return RealValue.UNDEFINED;
		expr.Matrix2 matrix = (expr.Matrix2)m;
		if (matrix.entries.length < 2)
			return RealValue.UNDEFINED;
		// s1 stays true only if every entry of the second row is real, s2 only if every entry is
		// zero, and s3 turns true at the first negative entry. A matrix with no columns leaves s2
		// true and is refused; a row such as [1, 0, 2] gives true, false, false and is accepted.
		boolean s1 = true;
		boolean s2 = true;
		boolean s3 = false;
		for (int i=0;i<matrix.cols;++i) {
			s1 &= matrix.entries[1][i].isReal();
			s2 &= matrix.entries[1][i].isZero();
			s3 |= matrix.entries[1][i].isNegative();
		}
		if (!s1 || s3 || s2)
			return RealValue.UNDEFINED;

		Value[] stat = new Value[11];
		stat[0] = m.mean();
		stat[1] = m.sum();
		stat[2] = m.sumOfSquares();
		stat[3] = m.sampleStdDev();
		stat[4] = m.populationStdDev();
		stat[5] = m.count();
		// sortPairs works on the raw entries, and stat[6] through stat[10] all read this one
		// sorted result.
		Value[][] sorted = DistributionMath.sortPairs(matrix.entries);
		stat[6] = DistributionMath.minimum(sorted);
		stat[7] = DistributionMath.lowerQuartile(sorted);
		stat[8] = DistributionMath.weightedMedian(sorted);
		stat[9] = DistributionMath.upperQuartile(sorted);
		stat[10] = DistributionMath.maximum(sorted);
		return Value.fromArray(stat, 0x01);
	}

	@Override
	public Expression subDerivative(int n) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public String toString() {
		// The operand is ignored; the text is that of an undefined number.
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}

	/**
	 * Always reports complex, whatever the operand.
	 */
	@Override
	public boolean isComplex() { return true; }

	@Override
	public Expression wrap(Expression n) {
		return new StatsExpr(n);
	}
}
