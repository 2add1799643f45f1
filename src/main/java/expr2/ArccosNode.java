/*
 * Computes arccos of the reciprocal of its operand. evaluate and evaluateWithError work in doubles
 * and convert the radian result by Value.angleMode: 0 gives degrees, 1 radians and any other value
 * grads. evaluateWith uses exact Value arithmetic instead. differentiate, and one branch of
 * subDerivative, hand the work to an AngleExpr over the operand raised to −1.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

// The inverse secant, evaluated as arccos(1/x) in the current angle unit.
public class ArccosNode extends UnaryExpression {
  public ArccosNode(Expression operand) { super('\ue888', 2240);
    this.operand = operand;
  }
  @Override public Expression wrap(Expression operand) {
    return new ArccosNode(operand);
  }

  @Override public Expression zeroExpr() {
    Expression d2 = Expression.defaultRange();
    Expression a2 = operand.copy();
    Expression d1 = Expression.alternateRange();
    Expression a1 = operand.copy();
    // The sum is operand·alternateRange()·(a new ArccosNode of the operand) minus ln|operand·(1 +
    // (1 − operand^−2)^½)|, and the whole sum is scaled by defaultRange(). Each occurrence of the
    // operand is a separate operand.copy().
    Expression retr = new SumExpression(
        new Product(
            a2,
            new Product(
            d1, new ArccosNode(a1))),
        new Product(
            new NumberExpr(IntegerValue.MINUS_ONE),
            new NaturalLog(new AbsoluteValueFunction(
          new Product(operand.copy(), new SumExpression(
              new NumberExpr(IntegerValue.ONE),
              new Power3(
            new SumExpression(
            new NumberExpr(IntegerValue.ONE),
            new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_TWO)))), new NumberExpr(Rational.HALF)))),
          0))));
    return new Product(d2, retr);
  }
  @Override public Expression subDerivative(int index) {
    // Zero is returned whenever isDifferentiableAt(index) holds; only the other case goes to the
    // normalized rewrite.
    if (isDifferentiableAt(index)) {
      return new NumberExpr(IntegerValue.ZERO);
    } else { return new AngleExpr(
          new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(index);
    }
  }
  @Override public Expression differentiate(int index) {
    return isNonScalar() ? new NumberExpr(RealValue.UNDEFINED) : new AngleExpr(
          new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))).distribute().differentiate(index);
  }

  @Override public double evaluate(double x, double y, double z, boolean b) {
    int angleMode = Value.angleMode;
    // Example: operand 2 gives acos(0.5) = π/3, about 1.0472 in radians, 60 in degrees and 66.67
    // in grads. Operand 0 gives 1/0 = Infinity, and acos of that is NaN.
    return angleMode != 0 ? angleMode == 1 ?
      Math.acos(1 / operand.evaluate(x, y, z, b)) :
      Math.acos(1 / operand.evaluate(x, y, z, b)) * 200.0 / Math.PI :
      Math.acos(1 / operand.evaluate(x, y, z, b)) * 180.0 / Math.PI;
  }
  @Override public double[] evaluateWithError(double x, int angleMode) {
    double[] a = operand.evaluateWithError(x, angleMode);
    double m = a[0]; int q = (int) Math.round(a[1]);
    // Exactly −1 and 1 are decided by the operand's flag q, not by acos. At −1 the result is the
    // half turn (π, 180 or 200) unless q is 1. At 1 the result is 0 unless q is −1. Those excluded
    // flags give NaN.
    if (m == -1 || m == 1) {
    if (m == -1) m = q != 1 ? Value.angleMode != 0
      ? Value.angleMode == 1 ? Math.PI : 200.0
      : 180.0 : Double.NaN;
    else m = q != -1 ? 0 : Double.NaN;
    } else {
      m = 1 / m;
      m = Value.angleMode != 0 ? Value.angleMode == 1 ? Math.acos(m) :
        Math.acos(m) * 200.0 / Math.PI :
        Math.acos(m) * 180.0 / Math.PI;
    }
    return new double[] {m, Double.isNaN(m) ? 0 : q};
  }

  @Override public void accumulateGradient(Accumulator ac1, Accumulator ac2, Accumulator ac3, Accumulator quality, boolean hr) {
    // The operand writes into this node's accumulator field, not into quality. divide then takes 1
    // and 0 with that field's real and imaginary parts and writes to quality, which arcCos uses as
    // both input and output.
    operand.accumulateGradient(ac1, ac2, ac3, accumulator, hr);
    Accumulator.divide(1, 0, accumulator.getReal(), accumulator.getImaginary(), quality);
    Accumulator.arcCos(quality, quality, hr);
  }

  @Override public Value evaluateWith(Value x, Value y, Value z) {
    return IntegerValue.ONE.divide(operand.evaluateWith(x, y, z)).arcCos();
  }
}
