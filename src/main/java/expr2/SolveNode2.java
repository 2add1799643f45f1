package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

// Falls back to the four-operand form when the first operand is zero.
public class SolveNode2 extends QuinaryExpr {
  public SolveNode2(Expression lhs, Expression rhs,
        Expression third, Expression fourth, Expression fifth) {
    super('\ue9c6', 8000);
    this.first = lhs;
    this.second = rhs;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }
  @Override public boolean isNonScalar() { return true; }
  @Override public boolean isExact() { return false; }

  @Override public Expression subDerivative(int index) { return new NumberExpr(RealValue.UNDEFINED); }
  @Override public Expression differentiate(int index) { return new NumberExpr(RealValue.UNDEFINED); }
  /**
   * fifth is used without a null check here, in toString and in evaluateWith, so this node needs
   * all five operands.
   */
  @Override public Expression distribute() {
    return new SolveNode2(
        first.distribute(), second.distribute(),
        third.distribute(), fourth.distribute(), fifth.distribute());
  }

  @Override
  public Expression withOperands(
      Expression p, Expression q, Expression r, Expression s, Expression t) {
    return new SolveNode2(p, q, r, s, t);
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
    b.append(q); b.append((char) '\u231f'); if (fifth.isPositive()) { q = fifth.toString();
    } else { q = fifth.toPlainText(); b.append('\u2212'); }
    b.append(q); b.append((char) '\u1edb');
    return b.toString();
  }

  @Override public Value evaluateWith(Value x, Value y, Value z) {
    Value m = first.evaluateWith(x, y, z);
    Value a = second.evaluateWith(x, y, z);
    if (m.isZero()) {
      // Ratio4 receives the operand expressions, not the value a already computed.
      return new Ratio4(
          second, third, fourth, fifth).evaluateWith(x, y, z);
    } else {
      Value b = third.evaluateWith(x, y, z);
      // Example: fourth 5 and fifth 2 give c = 3.
      Value c = fourth.evaluateWith(x, y, z).subtract(
          fifth.evaluateWith(x, y, z));
      Value[] solutions = DistributionMath.buildDerivativeSet(m, a, b, c);
      Value q = solutions[1];
      // solutions must have at least two entries. Only when the second is zero and complex mode is
      // off is the first returned alone; otherwise the whole array is returned.
      return q.isZero() && !Value.complexMode ? solutions[0] : Value.fromArray(
          solutions);
    }
  }
}
