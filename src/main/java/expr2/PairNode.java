/*
 * Two-operand node whose value comes from DistributionMath.primesBetween applied to the operands'
 * Values.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Two-operand node that always reports itself non-scalar and not exact. Its derivatives are always
 * UNDEFINED.
 */
public class PairNode extends BinaryNode {
  public PairNode(Expression left, Expression right) {
    super('\ue9c3', 8160);
    this.left = left;
    this.right = right;
  }

  @Override
  public boolean isNonScalar() {
    return true;
  }

  @Override
  public boolean isExact() {
    return false;
  }

  @Override
  public Expression differentiate(int variableIndex) {
    return new NumberExpr(RealValue.UNDEFINED);
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    // Both operands go to DistributionMath.primesBetween as Values, not converted to double.
    return DistributionMath.primesBetween(this.left.evaluateWith(x, y, z),
        this.right.evaluateWith(x, y, z));
  }

  @Override
  public Expression distribute() {
    // distribute recurses into both operands and wraps them in a new PairNode, so the node itself
    // is never expanded away.
    return new PairNode(this.left.distribute(), this.right.distribute());
  }

  @Override
  public Expression subDerivative(int variableIndex) {
    return new NumberExpr(RealValue.UNDEFINED);
  }

  @Override
  public String toString() {
    String leftText;
    String rightText;
    // Layout is the symbol, then both operands separated by '⌟', then a closing 'ớ'. A
    // non-positive operand is written as '−' plus its plain text.
    StringBuilder builder = new StringBuilder();
    builder.append(this.symbol);
    if (this.left.isPositive()) {
      leftText = this.left.toString();
    } else {
      builder.append('−');
      leftText = this.left.toPlainText();
    }
    builder.append(leftText);
    builder.append('⌟');
    if (this.right.isPositive()) {
      rightText = this.right.toString();
    } else {
      builder.append('−');
      rightText = this.right.toPlainText();
    }
    builder.append(rightText);
    builder.append('ớ');
    return builder.toString();
  }

  @Override
  public Expression withOperands(Expression left, Expression right) {
    // Rebuilds the node from the new operands; PairNode carries no other state.
    return new PairNode(left, right);
  }
}
