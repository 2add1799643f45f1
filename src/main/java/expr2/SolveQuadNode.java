package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class SolveQuadNode extends QuadNode {
  public SolveQuadNode(Expression lhs, Expression rhs,
        Expression third, Expression fourth) {
    super('\ueb05', 7320);
    this.first = lhs;
    this.second = rhs;
    this.third = third;
    this.fourth = fourth;
  }
  @Override public boolean isExact() { return false; }

  @Override public Expression subDerivative(int index) { return new NumberExpr(RealValue.UNDEFINED); }
  @Override public Expression differentiate(int index) { return new NumberExpr(RealValue.UNDEFINED); }

  @Override public Expression make(
      Expression first, Expression second, Expression third, Expression fourth) {
    return new SolveQuadNode(first, second, third, fourth);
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

  @Override public Value evaluateWith(Value x, Value y, Value z) {
    Value firstValue = first.evaluateWith(x, y, z);
    Value secondValue = second.evaluateWith(x, y, z);
    Value thirdValue = third.evaluateWith(x, y, z);
    Value q = fourth.evaluateWith(x, y, z);
    // Any non-integer operand makes the result UNDEFINED before the test is called.
    if (!firstValue.isInteger() || !thirdValue.isInteger()
        || !secondValue.isInteger() || !q.isInteger()) return RealValue.UNDEFINED;
    // The second and third values swap places: operands (a, b, c, d) are passed as (a, c, b, d).
    double[] m = DistributionMath.twoProportionZTestLower(firstValue.toDouble(), thirdValue.toDouble(),
        secondValue.toDouble(), q.toDouble());
    // A null result from the test gives UNDEFINED. Otherwise both entries become Values and go to
    // fromArray with 10 as its second argument.
    return m == null ? RealValue.UNDEFINED : Value.fromArray(new Value[] {
        Value.fromDouble(m[0]), Value.fromDouble(m[1])}, 10);
  }
}
