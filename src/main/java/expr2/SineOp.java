/*
 * Builds a unary sine node whose double evaluation honours the global angle mode (0 for degrees, 1
 * for radians, any other value for gradians) and returns exact 0, 1 or −1 at quarter turns.
 * evaluateWithError computes the same value and also transforms the operand's order flag according
 * to where the angle falls on the circle. evaluateWith defers to Value.sin. differentiate
 * multiplies by a mode-dependent scale and a Cosine of the operand, while zeroExpr and
 * subDerivative build other Product forms around Cosine.
 */
package expr2;

public class SineOp extends UnaryExpression
{
public SineOp(Expression operand)
  {
  super('\ue874', 2000);
  this.operand = operand;
  }


public double[] evaluateWithError(double inVar, int inNote)
  {
  double x = Double.NaN;
  int order = 0;
  // The operand supplies {value, order}, and the order is rounded back to an int.
  double[] d = operand.evaluateWithError(inVar, inNote);
  double operandValue = d[0];
  order = (int) Math.round(d[1]);

  // angle mode: 0 = degrees, 1 = radians, anything else = gradians
  if (expr.Value.angleMode == 1)
    {
    // Arguments strictly between −1 and 1 go straight to Math.sin. Larger ones are first reduced
    // by 2π, and a result within 1e−14 of zero is snapped to 0, so sin(Math.PI) returns 0 instead
    // of about 1.2e−16.
    if (operandValue > -1 && operandValue < 1)
      x = Math.sin(operandValue);
    else
      {
      operandValue = operandValue % (2.0 * Math.PI);
      x = Math.sin(operandValue);
      if (x > -1e-14 && x < 1e-14)
        x = 0;
      }
    }
  else if (expr.Value.angleMode == 0)
    {
    // Degrees are reduced into [0, 360) so the quarter-turn checks match exactly; for example, −90
    // becomes 270 and returns −1.
    operandValue = operandValue % 360;
    if (operandValue < 0)
      operandValue += 360;
    if (operandValue == 0)
      x = 0;
    else if (operandValue == 180)
      x = 0;
    else if (operandValue == 90)
      x = 1;
    else if (operandValue == 270)
      x = -1;
    else
      x = Math.sin(operandValue * Math.PI / 180);
    }
  else
    {
    // Gradians use a period of 400, with quarter turns at 100, 200 and 300; for example, 500
    // reduces to 100 and returns 1.
    operandValue = operandValue % 400;
    if (operandValue < 0)
      operandValue += 400;
    if (operandValue == 0)
      x = 0;
    else if (operandValue == 200)
      x = 0;
    else if (operandValue == 100)
      x = 1;
    else if (operandValue == 300)
      x = -1;
    else
      x = Math.sin(operandValue * Math.PI / 200);
    }

  // A zero order passes through unchanged. Otherwise the order keeps its sign where the cosine of
  // the angle is positive and is negated where it is negative. At the top and bottom of the circle
  // it is set to −1 and 1.
  if (order == 0)
    order = 0;
  else
    {
    if (expr.Value.angleMode == 1)
      {
      // The radian value may be unreduced (small inputs skip reduction) or negative, so it is
      // brought into [0, 2π); for example, −π/4 becomes 7π/4 and the order keeps its sign.
      operandValue = operandValue % (2 * Math.PI);
      if (operandValue < 0)
        operandValue += 2 * Math.PI;
      // Comparisons against Math.PI / 2 are exact, so only an operand that reduces to exactly that
      // double reaches the −1 case.
      if (operandValue < Math.PI / 2 || operandValue > 3 * Math.PI / 2)
        order = order;
      else if (operandValue > Math.PI / 2 && operandValue < 3 * Math.PI / 2)
        order = -order;
      else if (operandValue == Math.PI / 2)
        order = -1;
      else if (operandValue == 3.0 * Math.PI / 2.0)
        order = 1;
      else
        order = 0;
      }
    else if (expr.Value.angleMode == 0)
      {
      operandValue = operandValue % 360;
      if (operandValue < 0)
        operandValue += 360;
      if (operandValue < 90 || operandValue > 270)
        order = order;
      else if (operandValue > 90 && operandValue < 270)
        order = -order;
      else if (operandValue == 90)
        order = -1;
      else if (operandValue == 270)
        order = 1;
      else
        order = 0;
      }
    else
      {
      operandValue = operandValue % 400;
      if (operandValue < 0)
        operandValue += 400;
      if (operandValue < 100 || operandValue > 300)
        order = order;
      else if (operandValue > 100 && operandValue < 300)
        order = -order;
      else if (operandValue == 100)
        order = -1;
      else if (operandValue == 300)
        order = 1;
      else
        order = 0;
      }
    }
  // A NaN value never carries a nonzero order.
  if (Double.isNaN(x))
    order = 0;
  return new double[] {x, order};
  }


public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {return operand.evaluateWith(inVar, inNote, nativeSequence).sin();}


/**
 * Uses the same angle handling as the value part of evaluateWithError; change both together.
 */
public double evaluate(double x, double y, double z, boolean inRads)
  {
  double v = operand.evaluate(x, y, z, inRads);
  if (expr.Value.angleMode == 1)
    {
    if (v > -1 && v < 1)
      return Math.sin(v);
    else
      {
      // The x parameter is reused here to hold the sine, since its incoming value has already been
      // passed to the operand.
      x = Math.sin(v % (2.0 * Math.PI));
      return (x > -1e-14 && x < 1e-14) ? 0: x;
      }
    }
  else if (expr.Value.angleMode == 0)
    {
    v = v % 360;
    if (v < 0)
      v += 360;
    if (v == 0)
      return 0;
    else if (v == 180)
      return 0;
    else if (v == 90)
      return 1;
    else if (v == 270)
      return -1;
    else
      return Math.sin(v * Math.PI / 180);
    }
  else
    {
    v = v % 400;
    if (v < 0)
      v += 400;
    if (v == 0)
      return 0;
    else if (v == 200)
      return 0;
    else if (v == 100)
      return 1;
    else if (v == 300)
      return -1;
    else
      return Math.sin(v * Math.PI / 200);
    }
  }


public void accumulateGradient(app.linalg.Accumulator inVar, app.linalg.Accumulator v, app.linalg.Accumulator c, app.linalg.Accumulator covariance, boolean J)
  {
  // The operand's gradient is written into the inherited scratch accumulator, and Accumulator.sin
  // then maps it into covariance.
  operand.accumulateGradient(inVar, v, c, accumulator, J);
  app.linalg.Accumulator.sin(accumulator, covariance, J);
  }


public Expression wrap(Expression newOperand)
  {return new SineOp(newOperand);}

public Expression zeroExpr()
  {
  // Builds −1 · (defaultRange · cos(operand)), using operand.copy() for the Cosine.
  return new Product(new NumberExpr(expr.IntegerValue.MINUS_ONE),
    new Product(Expression.defaultRange(), new Cosine(operand.copy())));
  }


public Expression differentiate(int order)
  {
  // Returns UNDEFINED whenever isNonScalar holds.
  if (isNonScalar())
    return new NumberExpr(expr.RealValue.UNDEFINED);
  else
    {
    // The chain-rule factor is 1 by default, π/180 in degree mode and π/200 in mode 2. Any other
    // mode keeps 1, even though evaluate treats such modes as gradians.
    expr.Value scale = expr.IntegerValue.ONE;
    if (expr.Value.angleMode == 0)
      scale = expr.PiMultiple.PI.divide(expr.Value.fromLong(180L));
    else if (expr.Value.angleMode == 2)
      scale = expr.PiMultiple.PI.divide(expr.Value.fromLong(200L));
    // Unlike zeroExpr and subDerivative, this passes operand itself to Cosine rather than a copy.
    return new Product(new NumberExpr(scale),
      new Product(operand.differentiate(order), new Cosine(operand)));
    }
  }


public Expression subDerivative(int order)
  {
    // Where isDifferentiableAt holds the result is 0; otherwise it is alternateRange · (operand's
    // subDerivative · cos(operand copy)).
    if (isDifferentiableAt(order))
      return new NumberExpr(expr.IntegerValue.ZERO);
    return new Product(Expression.alternateRange(), new Product(operand.subDerivative(order), new Cosine(operand.copy())));
  }

}
