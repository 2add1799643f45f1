/*
 * Builds a binary expression node whose evaluation paths all combine the two operand results
 * through DistributionMath.poissonPmf: evaluateWith on Value objects, evaluate on doubles via add,
 * accumulateGradient on Accumulator buffers, and evaluateWithError on {value, order} pairs. Each
 * path evaluates the left operand before the right. toString wraps both operands between the
 * node's symbol and fixed separator characters. differentiate yields UNDEFINED, while
 * subDerivative yields zero wherever isDifferentiableAt holds.
 */
package expr2;

import stats.DistributionMath;

public class AdditionOp extends BinaryExpression
{
public AdditionOp(Expression left, Expression right)
  {
  super('\uea8a', 6100);
  this.left = left;
  this.right = right;
  }


/**
 * Both operands are reduced to doubles and combined with DistributionMath.poissonPmf, the same
 * combination add uses.
 */
public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {return expr.Value.fromDouble(DistributionMath.poissonPmf(left.evaluateWith(inVar, inNote, nativeSequence).toDouble(), right.evaluateWith(inVar, inNote, nativeSequence).toDouble()));}


public double evaluate(double x, double y, double z, boolean inRads)
  {
  return add(left.evaluate(x, y, z, inRads),
        right.evaluate(x, y, z, inRads));
  }


public void accumulateGradient(app.linalg.Accumulator inVar, app.linalg.Accumulator v, app.linalg.Accumulator c, app.linalg.Accumulator covariance, boolean J)
  {
  // Operand gradients are written into the inherited scratch accumulators buffer1 and buffer2, and
  // both must be filled before the combine step reads them into covariance.
  left.accumulateGradient(inVar, v, c, buffer1, J);
  right.accumulateGradient(inVar, v, c, buffer2, J);
  app.linalg.Accumulator.poissonPmf(buffer1, buffer2, covariance);
  }


public double[] evaluateWithError(double inVar, int inNote)
  {
  double x = Double.NaN;
  int order = 0;
  // Each operand returns a pair {value, order}, with the order stored as a double and rounded back
  // to an int here.
  double[] leftResult = left.evaluateWithError(inVar, inNote);
  double x1 = leftResult[0];
  int order1 = (int) Math.round(leftResult[1]);
  double[] rightResult = right.evaluateWithError(inVar, inNote);
  double x2 = rightResult[0];
  int order2 = (int) Math.round(rightResult[1]);
  // A NaN operand gives {NaN, 0}. A nonzero order on either side defers to DistributionMath.limit
  // and compareAgainstLimit for this whole node. Otherwise the two values are combined directly,
  // and an infinite result leaves x at NaN; for example, an overflowing combination returns {NaN,
  // 0}.
  if (Double.isNaN(x1) || Double.isNaN(x2))
    order = 0;
  else if (order1 != 0 || order2 != 0)
    {
    x = DistributionMath.limit(this, inVar, inNote);
    order = DistributionMath.compareAgainstLimit(this, inVar, inNote, x);
    }
  else
    {
    double x3 = add(x1, x2);
    if (!Double.isInfinite(x3))
      x = x3;
    order = 0;
    }
  // A NaN value never carries a nonzero order, which covers the case where the limit path itself
  // produces NaN.
  if (Double.isNaN(x))
    order = 0;
  return new double[] {x, order};
  }


public double add(double a1, double a2)
  {return DistributionMath.poissonPmf(a1, a2);}

public boolean isConstant()
  {return false;}

public Expression copyWith(Expression left, Expression right)
  {
  return new AdditionOp(left, right);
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
  {
  if (isDifferentiableAt(order))
    return new NumberExpr(expr.IntegerValue.ZERO);
  else
    return new NumberExpr(expr.RealValue.UNDEFINED);
  }

}
