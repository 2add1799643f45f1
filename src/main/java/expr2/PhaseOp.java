/*
 * Builds a binary node from a base on the left and an angle on the right. evaluateWith uses
 * Value.polar and turns a complex result into UNDEFINED unless complex mode is on. The double
 * evaluate handles only angles that reduce exactly to a whole or half turn, returning ±base, and
 * gives NaN otherwise. Gradients combine through Accumulator.polar, and toString prints the
 * operands around the angle sign, parenthesising each side whose precedence is lower than this
 * node's.
 */
package expr2;

public class PhaseOp extends BinaryExpression
{
public PhaseOp(Expression left, Expression right)
  {
  super('\u2220', 1020, 90);
  this.left = left;
  this.right = right;
  }

public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {
  expr.Value base = left.evaluateWith(inVar, inNote, nativeSequence);
  expr.Value angle = right.evaluateWith(inVar, inNote, nativeSequence);
  expr.Value stdResult = base.polar(angle);
  if (stdResult.isComplex() && !expr.Value.complexMode)
    return expr.RealValue.UNDEFINED;
  else
    return stdResult;
  }

public double evaluate(double x, double y, double z, boolean inRads)
  {
  double base = left.evaluate(x, y, z, inRads);
  double angle = right.evaluate(x, y, z, inRads);
  // The ratio starts as NaN, so any angle that is not exactly a whole or half turn after reduction
  // returns NaN.
  double phaseRatio = Double.NaN;
  // angle mode: 0 = degrees, 1 = radians, anything else = gradians
  if (expr.Value.angleMode == 1)
    {
    // Java's remainder keeps the sign of the input, so negative results are shifted into [0,
    // period). In degrees, for example, −180 % 360 = −180, adding 360 gives 180, and the ratio
    // becomes −1.
    angle = angle % (2 * Math.PI);
    if (angle < 0)
      angle += 2 * Math.PI;
    // The comparison is exact: the angle must reduce to 0 or to the double Math.PI, and a value
    // off by rounding gives NaN.
    if (angle == 0 || angle == Math.PI)
      phaseRatio = (angle == 0) ? 1: -1;
    }
  else if (expr.Value.angleMode == 0)
    {
    angle = angle % 360;
    if (angle < 0)
      angle += 360;
    if (angle == 0 || angle == 180)
      phaseRatio = (angle == 0) ? 1: -1;
    }
  else
    {
    angle = angle % 400;
    if (angle < 0)
      angle += 400;
    if (angle == 0 || angle == 200)
      phaseRatio = (angle == 0) ? 1: -1;
    }
  return (phaseRatio * base);
  }

public void accumulateGradient(app.linalg.Accumulator inVar, app.linalg.Accumulator v, app.linalg.Accumulator c, app.linalg.Accumulator covariance, boolean J)
  {
  left.accumulateGradient(inVar, v, c, buffer1, J);
  right.accumulateGradient(inVar, v, c, buffer2, J);
  app.linalg.Accumulator.polar(buffer1, buffer2, covariance, J);
  }

public boolean isConstant()
  {return false;}


public Expression differentiate(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}


public Expression subDerivative(int order)
  {
  if (isDifferentiableAt(order))
    return new NumberExpr(expr.IntegerValue.ZERO);
  else
    return new NumberExpr(expr.RealValue.UNDEFINED);
  }

public Expression copyWith(Expression left, Expression right)
  {
  return new PhaseOp(left, right);
  }

public String toString()
  {
  StringBuilder sb = new StringBuilder();
  if (left.precedence < precedence)
    sb.append('(');
  String sE;
  String sF;
  if (left.isPositive())
    sE = left.toString();
  else {sb.append('\u2212');  sE = left.toPlainText();}
  sb.append(sE);
  if (left.precedence < precedence)
    sb.append(')');
  sb.append('\u2220');
  if (right.precedence < precedence)
    sb.append('(');
  if (right.isPositive())
    sF = right.toString();
  else {sb.append('\u2212');  sF = right.toPlainText();}
  sb.append(sF);
  if (right.precedence < precedence)
    sb.append(')');
  return sb.toString();
  }


}
