/*
 * Builds a table of values. evaluateWith steps x from a start by a fixed step for a given number
 * of rows, evaluates the fourth and optional fifth operand at each x, and returns the columns as a
 * matrix. The node counts as non-scalar and inexact and has no derivative. Each rewriting pass
 * from negate2 to expand applies itself to every operand; using the pending flag, it then returns
 * this node unchanged or a new one made by withOperands. distribute always builds a new node.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

// Tabulates values: the first operand is the start, the second the step, the
// third the number of rows (1 to 100). The fourth and, if present, the fifth
// operand are evaluated at each point.
public class LexicographicNode extends QuinaryExpr {
  public LexicographicNode(Expression lhs, Expression rhs,
        Expression third, Expression fourth, Expression fifth) {
    // The fifth operand may be null; every method here that reads it checks for null first.
    super('\ue902', 8190);
    this.first = lhs;
    this.second = rhs;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  /**
   * Reports non-scalar whatever the operands are; toString prints an undefined number.
   */
  @Override public boolean isNonScalar() { return true; }
  @Override public boolean isExact() { return false; }

  @Override public String toString() {
    return new NumberExpr(RealValue.UNDEFINED).toString();
  }

  @Override public int compareTo(Expression rhs) {
    // A power is compared by its base and sorts after an otherwise equal node.
    boolean superneg = false;
    // k is this node's kind. If the kinds match but rhs is not a QuinaryExpr, the final else
    // returns 1, since k < rhs.kind is false.
    int k = kind; if (rhs instanceof Power3) {
      superneg = true;
      rhs = ((Power3) rhs).left;
    }
    // A node of a different kind orders by kind alone. A node of the same kind is compared
    // operand by operand, and the first operand that differs decides.
    if (k == rhs.kind && rhs instanceof QuinaryExpr) {
      QuinaryExpr right = (QuinaryExpr) rhs;
      int c = first.compareTo(right.first);
      if (c == 0) {
      c = second.compareTo(right.second);
      if (c == 0) {
      c = third.compareTo(right.third);
      if (c == 0) {
      c = fourth.compareTo(right.fourth);
      // When this node has no fifth operand, right's fifth is never compared. A four-operand node
      // therefore ties (returns 0) with a five-operand one whose first four operands match, unless
      // rhs was a power.
      if (fifth != null) {
        if (c == 0) {
        // If this node has a fifth operand and right does not, this node sorts after it (1).
        c = right.fifth == null ? 1 : fifth.compareTo(right.fifth);
        if (c == 0 && superneg) { return -1; }
        }
      } else if (c == 0 && superneg) { return -1; }
      } } }
      return c;
    } else return k < rhs.kind ? -1 : 1;
  }

  @Override public Expression subDerivative(int index) { return new NumberExpr(RealValue.UNDEFINED); }
  @Override public Expression differentiate(int index) { return new NumberExpr(RealValue.UNDEFINED); }

  /**
   * pending is set before the operands are visited. It is cleared only when no transformed operand
   * is pending, and then this node itself is returned. Otherwise a new node is built from the
   * transformed operands, and this one stays marked pending.
   */
  @Override public Expression negate2() {
    pending = true;
    Expression first2 = first.negate2();
    Expression second2 = second.negate2();
    Expression third2 = third.negate2();
    Expression fourth2 = fourth.negate2();
    Expression fifth2 = fifth == null ? null : fifth.negate2();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  /**
   * Same pattern as negate2, with normalizeSign applied to each operand.
   */
  @Override public Expression normalizeSign() {
    pending = true;
    Expression first2 = first.normalizeSign();
    Expression second2 = second.normalizeSign();
    Expression third2 = third.normalizeSign();
    Expression fourth2 = fourth.normalizeSign();
    Expression fifth2 = fifth == null ? null : fifth.normalizeSign();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  @Override public Expression sign() {
    pending = true;
    Expression first2 = first.sign();
    Expression second2 = second.sign();
    Expression third2 = third.sign();
    Expression fourth2 = fourth.sign();
    Expression fifth2 = fifth == null ? null : fifth.sign();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  @Override
        public Expression expandProduct() {
    pending = true;
    Expression first2 = first.expandProduct();
    Expression second2 = second.expandProduct();
    Expression third2 = third.expandProduct();
    Expression fourth2 = fourth.expandProduct();
    Expression fifth2 = fifth == null ? null : fifth.expandProduct();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  @Override public Expression rewrite() {
    pending = true;
    Expression first2 = first.rewrite();
    Expression second2 = second.rewrite();
    Expression third2 = third.rewrite();
    Expression fourth2 = fourth.rewrite();
    Expression fifth2 = fifth == null ? null : fifth.rewrite();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  @Override public Expression flipSign() {
    pending = true;
    Expression first2 = first.flipSign();
    Expression second2 = second.flipSign();
    Expression third2 = third.flipSign();
    Expression fourth2 = fourth.flipSign();
    Expression fifth2 = fifth == null ? null : fifth.flipSign();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }

  @Override public Expression combineTerms() {
    pending = true;
    Expression first2 = first.combineTerms();
    Expression second2 = second.combineTerms();
    Expression third2 = third.combineTerms();
    Expression fourth2 = fourth.combineTerms();
    Expression fifth2 = fifth == null ? null : fifth.combineTerms();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }
  @Override public Expression expand() {
    pending = true;
    Expression first2 = first.expand();
    Expression second2 = second.expand();
    Expression third2 = third.expand();
    Expression fourth2 = fourth.expand();
    Expression fifth2 = fifth == null ? null : fifth.expand();
    if (!first2.pending && !second2.pending && !third2.pending &&
        !fourth2.pending && (fifth2 == null || !fifth2.pending)) {
      pending = false; return this;
    } else return withOperands(first2, second2, third2, fourth2, fifth2);
  }

  /**
   * Start, step and row count are all evaluated before the checks. If any check fails, UNDEFINED
   * is returned and neither the fourth nor the fifth operand is evaluated.
   */
  @Override public Value evaluateWith(Value x, Value y, Value z) {
    Value lhs = first.evaluateWith(x, y, z);
    Value rhs = second.evaluateWith(x, y, z);
    Value rows = third.evaluateWith(x, y, z);

    // The row count must be an integer from 1 to 100.
    if (!rows.isInteger()
        || rows.toDouble() > 100
        || rows.toDouble() < 1
        || !rhs.isReal() || !lhs.isReal()) return RealValue.UNDEFINED;
    // Tabulate start + step * index with the fourth (and fifth) operand
    // evaluated at each point.
    final int count = ((IntegerValue) rows).getValue().intValue();
    // Row 0 of tab holds the x values, and rows 1 and 2 hold the fourth and fifth operand at each
    // x. group is 5 for the two-row table and 6 for the three-row one, and it goes to
    // Value.fromMatrix with the table.
    Value[][] tab;
    int group;
    if (fifth == null) {
      tab = new Value[2][count];
      group = 5;
      for (int index = 0; index < count; index++) {
      // Example: start 1, step 0.5 and 3 rows give x values 1, 1.5 and 2. The index counts from 0,
      // so the first x is the start itself.
      tab[0][index] = lhs.add(rhs.multiply(Value.fromLong(index)));
      // Only x is replaced by the tabulated value; y and z pass through unchanged.
      tab[1][index] = fourth.evaluateWith(tab[0][index], y, z);
      }
    } else {
      tab = new Value[3][count];
      group = 6;
      for (int index = 0; index < count; index++) {
      tab[0][index] = lhs.add(rhs.multiply(Value.fromLong(index)));
      tab[1][index] = fourth.evaluateWith(tab[0][index], y, z);
      tab[2][index] = fifth.evaluateWith(tab[0][index], y, z);
      }
    }
    return Value.fromMatrix(tab, group);
  }

  /**
   * Unlike the passes above, distribute builds a new node every time and keeps a null fifth
   * operand as null.
   */
  @Override public Expression distribute() { return new LexicographicNode(
      first.distribute(), second.distribute(),
      third.distribute(), fourth.distribute(),
      fifth == null ? null : fifth.distribute());
  }
  /**
   * The rewriting passes call this to build the replacement node.
   */
  @Override public Expression withOperands(
      Expression p, Expression q, Expression r, Expression s, Expression t) {
    return new LexicographicNode(p, q, r, s, t);
  }
}
