/*
 * A unary node whose exact value is the gcd of its operand's value. It is inexact, differentiate
 * is undefined, and subDerivative is zero only where isDifferentiableAt holds.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class UnaryWrapNode extends UnaryExpression {
  public UnaryWrapNode(Expression lhs) {
    super('\ue905', 5500);
    this.operand = lhs;
  }

  @Override public boolean isExact() { return false; }

  @Override public Expression subDerivative(int index) { return
    isDifferentiableAt(index) ? new NumberExpr(IntegerValue.ZERO) :
      new NumberExpr(RealValue.UNDEFINED);
  }
  @Override public Expression differentiate(int index) {
    return new NumberExpr(RealValue.UNDEFINED);
  }
  @Override public String toString() {
    StringBuilder b = new StringBuilder(String.valueOf('\ue905'));
    if (this.operand instanceof ExprList) {
      Expression[] q = ((ExprList)operand).items;
      String q2;
      for (int i = 0; i < q.length-1; i++) {
        if (q[i].isPositive()) { q2 = q[i].toString();
        } else { q2 = q[i].toPlainText(); b.append('\u2212'); }
        b.append(q2); b.append((char) '\u231f');
      }
      // The last item is written after the loop so that no separator follows it.
      if (q[q.length-1].isPositive()) { q2 = q[q.length-1].toString();
      } else { q2 = q[q.length-1].toPlainText(); b.append('\u2212'); }
      b.append(q2);
    }
    b.append((char) '\u00bb');
    return b.toString();
  }

  /**
   * The value is the greatest common divisor of the operand's list.
   */
  @Override public Value evaluateWith(Value x, Value y, Value z) {
    return operand.evaluateWith(x, y, z).gcd();
  }

  @Override public Expression wrap(Expression operand) {
    return new UnaryWrapNode(operand);
  }
}
