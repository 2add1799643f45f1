/*
 * Builds a binary node that takes values on the left and frequencies on the right and returns an
 * 11-entry array: mean, sum, sum of squares, population and sample standard deviation, count, then
 * minimum, lower quartile, median, upper quartile and maximum. When both operands are expression
 * lists, it works on symbolic Values through a Matrix2. Otherwise it converts both operands to
 * doubles and uses DistributionMath's double routines. Both paths reject unequal lengths and
 * frequencies that are non-integer, negative or all zero, and isNonScalar reports true for this
 * array result.
 */
package expr2;

import stats.DistributionMath;

/**
Computes summary statistics from a list of values and a list of their frequencies.
*/


public class PairStatsOp extends BinaryExpression
{

public PairStatsOp(Expression left, Expression right)
  {
  super('\uead1', 7120);
  this.left = left;
  this.right = right;
  }


public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {
  expr.Value a = left.evaluateWith(inVar, inNote, nativeSequence);
  expr.Value b = right.evaluateWith(inVar, inNote, nativeSequence);

  if (!a.isVector() || !b.isVector())
    return expr.RealValue.UNDEFINED;

  // The symbolic path runs only when both operands are expression lists; a list paired with a
  // plain vector goes to the double path.
  if (a.isExpressionList() && b.isExpressionList())
    {
    if (((expr.ExpressionList2) a).size != ((expr.ExpressionList2) b).size)
      return expr.RealValue.UNDEFINED;
    expr.Value[][] data =
        { ((expr.ExpressionList2) a).elements, ((expr.ExpressionList2) b).elements };
    // Row 0 holds the values and row 1 the frequencies, so pairs.cols is the list length and the
    // checks below read row 1.
    expr.Matrix2 pairs = expr.Value.fromMatrix(data);

    boolean valuesAreInts = true;
    boolean allZeroValues = true;
    boolean anyNegativeValues = false;
    for (int n = 0; n < pairs.cols; n++)
      {
      valuesAreInts &= pairs.entries[1][n].isInteger();
      allZeroValues &= pairs.entries[1][n].isZero();
      anyNegativeValues |= pairs.entries[1][n].isNegative();
      }

    // For example, frequencies {2, 0, 1} pass, while {1.5, 2}, {-1, 3} and {0, 0} return
    // UNDEFINED. An empty list also lands here, because allZeroValues stays true when the loop
    // never runs.
    if (!valuesAreInts || anyNegativeValues || allZeroValues)
      return expr.RealValue.UNDEFINED;

    expr.Value[] results = new expr.Value[11];
    results[0] = pairs.mean();
    results[1] = pairs.sum();
    results[2] = pairs.sumOfSquares();
    results[3] = pairs.populationStdDev();
    results[4] = pairs.sampleStdDev();
    results[5] = pairs.count();
    // The five order statistics read the sorted copy returned by sortPairs, whereas the first six
    // entries were computed on pairs directly.
    expr.Value[][] sortedEntries = DistributionMath.sortPairs(pairs.entries);
    results[6] = DistributionMath.minimum(sortedEntries);
    results[7] = DistributionMath.lowerQuartile(sortedEntries);
    // This path uses weightedMedian, while the double path below uses median.
    results[8] = DistributionMath.weightedMedian(sortedEntries);
    results[9] = DistributionMath.upperQuartile(sortedEntries);
    results[10] = DistributionMath.maximum(sortedEntries);
    return expr.Value.fromArray(results, 1);
    }

  double[] sequenceA = ((expr.VectorValue) a).toDoubleArray();
  double[] sequenceB = ((expr.VectorValue) b).toDoubleArray();

  // Empty input is rejected explicitly here, whereas the symbolic path relies on the all-zero
  // check.
  if (sequenceA.length == 0 || sequenceA.length != sequenceB.length)
    return expr.RealValue.UNDEFINED;

  boolean valuesAreInts = true;
  boolean negativeValues = false;
  boolean allZeroValues = true;
  for (int n = 0; n < sequenceA.length; n++)
    {
    // x % 1 == 0 tests for a whole number, so 3.0 passes and 2.5 fails.
    valuesAreInts &= (sequenceB[n] % 1 == 0);
    allZeroValues &= (sequenceB[n] == 0);
    negativeValues |= (sequenceB[n] < 0);
    }

  if (!valuesAreInts || negativeValues || allZeroValues)
    return expr.RealValue.UNDEFINED;

  double S0 = DistributionMath.totalFrequency(sequenceB);
  double t03 = DistributionMath.weightedSum(sequenceA, sequenceB);
  double m2 = DistributionMath.weightedMean(sequenceA, sequenceB, S0);
  double sSq = DistributionMath.weightedSumOfSquares(sequenceA, sequenceB);
  double s = DistributionMath.populationStdDev(sSq, S0, m2);
  // The sample deviation rescales the population deviation by sqrt(S0 / (S0 - 1)); for example, a
  // total frequency of 4 multiplies by sqrt(4/3), about 1.155.
  double sApp = s * Math.sqrt(S0 / (S0 - 1));

  expr.Value[] results = new expr.Value[11];

  results[0] = expr.Value.fromDouble(m2);
  results[1] = expr.Value.fromDouble(t03);
  results[2] = expr.Value.fromDouble(sSq);
  results[3] = expr.Value.fromDouble(s);
  results[4] = expr.Value.fromDouble(sApp);
  results[5] = expr.Value.fromDouble(S0);

  // Values and frequencies are sorted together as pairs, so each frequency stays attached to its
  // value before the order statistics are read.
  double[][] pairs = DistributionMath.sortPairValues(new double[][] { sequenceA, sequenceB });
  results[6] = expr.Value.fromDouble(DistributionMath.minimum(pairs));
  results[7] = expr.Value.fromDouble(DistributionMath.lowerQuartile(pairs));
  results[8] = expr.Value.fromDouble(DistributionMath.median(pairs));
  results[9] = expr.Value.fromDouble(DistributionMath.upperQuartile(pairs));
  results[10] = expr.Value.fromDouble(DistributionMath.maximum(pairs));

  return expr.Value.fromArray(results, 1);
  }


public boolean isNonScalar()
  {return true;}

public boolean isConstant()
  {return false;}

public Expression copyWith(Expression left, Expression right)
  {
  return new PairStatsOp(left, right);
  }

public String toString()
  {
  StringBuilder sb = new StringBuilder();
  sb.append(symbol);
  String sE;
  String sF;
  if (left.isPositive())
    sE = left.toString();
  else {sb.append('\u2212');  sE = left.toPlainText();}
  sb.append(sE);
  sb.append('\u231F');
  if (right.isPositive())
    sF = right.toString();
  else {sb.append('\u2212');  sF = right.toPlainText();}
  sb.append(sF);
  sb.append('\u1EDB');
  return sb.toString();
  }

public Expression differentiate(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}


public Expression subDerivative(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}

}
