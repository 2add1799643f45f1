/*
 * Builds a binary node that evaluates both operands to vectors, converts them to double arrays and
 * passes them to DistributionMath.regressionUpperTest. The first three entries of that result are
 * returned as a vector value. A non-vector operand, a list shorter than three, unequal lengths or
 * a null result each give UNDEFINED. Printing follows the same symbol-and-separator layout as the
 * other binary nodes, and both derivative methods return UNDEFINED.
 */
package expr2;

import stats.DistributionMath;

/**
* Computes three coefficients from two equal-length lists of at least three values.
*/


public class CrossProductOp extends BinaryExpression
{
public CrossProductOp(Expression left, Expression right)
  {
  super('\ueb1e', 7230);
  this.left = left;
  this.right = right;
  }


public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {
  expr.Value a = left.evaluateWith(inVar, inNote, nativeSequence);
  expr.Value b = right.evaluateWith(inVar, inNote, nativeSequence);

  if (!a.isVector() || !b.isVector())
    return expr.RealValue.UNDEFINED;

  // After the isVector check, both lists are read as VectorValue doubles; there is no symbolic path
  // here.
  double[] sequenceA = ((expr.VectorValue) a).toDoubleArray();
  double[] sequenceB = ((expr.VectorValue) b).toDoubleArray();

  // For example, lengths 3 and 3 proceed, while lengths 2 and 2, or 4 and 5, return UNDEFINED
  // before any arithmetic.
  if (sequenceA.length < 3 || sequenceA.length != sequenceB.length)
    return expr.RealValue.UNDEFINED;

  double[] xyz = DistributionMath.regressionUpperTest(sequenceA, sequenceB);
  // A null from regressionUpperTest is reported as UNDEFINED.
  if (xyz == null)
    return expr.RealValue.UNDEFINED;
  // Only indices 0 to 2 are read, so a non-null result from regressionUpperTest must hold at least
  // three entries.
  expr.Value[] vectorEntries =
    { expr.Value.fromDouble(xyz[0]), expr.Value.fromDouble(xyz[1]), expr.Value.fromDouble(xyz[2])};

  return expr.Value.fromArray(vectorEntries, 9);
  }


public boolean isConstant()
  {return false;}

public Expression copyWith(Expression left, Expression right)
  {
  return new CrossProductOp(left, right);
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
