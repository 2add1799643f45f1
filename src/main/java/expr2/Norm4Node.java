package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Norm4Node extends QuadNode {
  public Norm4Node(Expression lhs, Expression rhs,
        Expression third, Expression fourth) {
    super('\uea97', 6260);
    this.first = lhs;
    this.second = rhs;
    this.third = third;
    this.fourth = fourth;
  }
  @Override public boolean isExact() { return false; }

  @Override public Expression subDerivative(int index) { return
    isDifferentiableAt(index) ? new NumberExpr(IntegerValue.ZERO) :
      new NumberExpr(RealValue.UNDEFINED);
  }
  @Override public Expression differentiate(int index) { return new NumberExpr(RealValue.UNDEFINED); }

  @Override public Expression make(
      Expression first, Expression second, Expression third, Expression fourth) {
    return new Norm4Node(first, second, third, fourth);
  }

  @Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(symbol); String q;
    if (first.isPositive()) { q = first.toString();
    } else { q = first.toPlainText(); b.append('\u2212'); }
    b.append(q); b.append((char) '\u231f'); if (second.isPositive()) { q = second.toString();
    } else { q = second.toPlainText(); b.append('\u2212'); }
    b.append(q); b.append((char) '\u231f'); if (third.isPositive()) { q = third.toString();
    } else { q = third.toPlainText(); b.append('\u2212'); }
    b.append(q); b.append((char) '\u231f'); if (fourth.isPositive()) { q = fourth.toString();
    } else { q = fourth.toPlainText(); b.append('\u2212'); }
    b.append(q); b.append((char) '\u1edb');
    return b.toString();
  }

  /**
   * Passes its arguments to hypergeometricCdf in the same order and forwards renormalize
   * unchanged.
   */
  public double norm4(double x, double λ, double λ0, double z, boolean renormalize) {
    return DistributionMath.hypergeometricCdf(x, λ, λ0,
        z, renormalize);
  }

  @Override public Value evaluateWith(Value x, Value y, Value z) {
    Value firstValue = first.evaluateWith(x, y, z);
    Value secondValue = second.evaluateWith(x, y, z);
    Value thirdValue = third.evaluateWith(x, y, z);
    Value q = fourth.evaluateWith(x, y, z);
    // renormalize is always true here, whereas evaluate forwards its own flag.
    return Value.fromDouble(DistributionMath.hypergeometricCdf(firstValue.toDouble(), secondValue.toDouble(),
        thirdValue.toDouble(), q.toDouble(), true));
  }

  /**
   * Any NaN operand makes the result NaN. If any operand's flag is nonzero, the value comes from
   * limit and its flag from compareAgainstLimit. Otherwise the value is computed directly with
   * flag 0.
   */
  @Override public double[] evaluateWithError(double x, int angleMode) {
    boolean err = false;
    double[] a;
    a = first.evaluateWithError(x, angleMode);
    double m = a[0];
    // Each flag is rounded to an int, and err becomes true as soon as any operand's flag is
    // nonzero.
    int q1 = (int) Math.round(a[1]); err |= q1 != 0;
    a = second.evaluateWithError(x, angleMode);
    double m2 = a[0];
    int q2 = (int) Math.round(a[1]); err |= q2 != 0;
    a = third.evaluateWithError(x, angleMode);
    double m3 = a[0];
    int q3 = (int) Math.round(a[1]); err |= q3 != 0;
    a = fourth.evaluateWithError(x, angleMode);
    double m4 = a[0];
    int q4 = (int) Math.round(a[1]); err |= q4 != 0;
    int quality = 0;

    if (!Double.isNaN(m) &&
        !Double.isNaN(m2) &&
        !Double.isNaN(m3) &&
        !Double.isNaN(m4)) {
      if (err) {
        m = DistributionMath.limit(this, x, angleMode);
        quality = DistributionMath.compareAgainstLimit(
            this, x, angleMode, m);
      } else {
        m = norm4(m, m2, m3, m4, true);
        // An infinite result is turned into NaN, so this path yields either a finite number or
        // NaN.
        if (!Double.isInfinite(m)) {
        } else m = Double.NaN;
      }
    } else m = Double.NaN;
    // Example: finite values with all four flags 0 give the direct result with flag 0. A NaN
    // result always carries flag 0, even after the limit path.
    return new double[] {m, Double.isNaN(m) ? 0 : quality};
  }

  @Override public double evaluate(double x, double y, double z, boolean renormalize) {
    return norm4(first.evaluate(x, y, z, renormalize),
        second.evaluate(x, y, z, renormalize), third.evaluate(x, y, z, renormalize),
        fourth.evaluate(x, y, z, renormalize),
        renormalize);
  }

  @Override public void accumulateGradient(Accumulator ac1, Accumulator ac2, Accumulator ac3, Accumulator q, boolean hr) {
    // Each operand fills its own cache field on this node, and the four caches are then combined
    // into q.
    first.accumulateGradient(ac1, ac2, ac3, cacheOne, hr);
    second.accumulateGradient(ac1, ac2, ac3, cacheTwo, hr);
    third.accumulateGradient(ac1, ac2, ac3, cacheThree, hr);
    fourth.accumulateGradient(ac1, ac2, ac3, cacheFour, hr);
    Accumulator.hypergeometricCdf(cacheOne, cacheTwo, cacheThree, cacheFour, q);
  }
}
