/*
 * Three-operand node whose value is a derivative of the left operand, evaluated at the values of
 * the middle and right operands. The mode field picks which differentiate indices are applied, and
 * the same mode picks the leading symbol in toString. Derivatives of the node itself are always
 * UNDEFINED, and it never reports itself exact.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class ChainNode extends TripleExpr {
  /**
   * Selects the differentiation sequence in evaluateWith and the symbol in toString. Any value
   * other than 1, 3, 4 or 5 takes the default branch, a single differentiate(1).
   */
  int mode;

  public ChainNode(Expression left, Expression middle, Expression right, int mode) {
    super('\uea44', 7740);
    this.left = left;
    this.middle = middle;
    this.right = right;
    this.mode = mode;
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
  public boolean isEquivalentTo(Expression other) {
    return other instanceof ChainNode ? this.left.isEquivalentTo(((ChainNode) other).left)
        && this.middle.isEquivalentTo(((ChainNode) other).middle)
        && this.right.isEquivalentTo(((ChainNode) other).right)
        && this.mode == ((ChainNode) other).mode : false;
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    // The left operand is simplified before differentiation. The middle and right operands ignore
    // the x, y and z passed in, so any variable they contain sees UNDEFINED.
    Expression exprNode = this.left.simplify();
    Value v1 = this.middle.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED,
        RealValue.UNDEFINED);
    Value v2 = this.right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED,
        RealValue.UNDEFINED);
    // If either operand value is unbounded, no differentiation happens and the result is
    // UNDEFINED.
    if (v1.isBounded() && v2.isBounded()) {
      switch (this.mode) {
        // Every differentiate call is preceded by distribute. For example, mode 3 applies index 1
        // twice, mode 4 applies index 1 then index 2, and mode 5 applies index 2 twice.
        case 1:
          exprNode = exprNode.distribute().differentiate(2);
          break;
        case 3:
          exprNode = exprNode.distribute().differentiate(1).distribute().differentiate(1);
          break;
        case 4:
          exprNode = exprNode.distribute().differentiate(1);
          exprNode = exprNode.distribute().differentiate(2);
          break;
        case 5:
          exprNode = exprNode.distribute().differentiate(2);
          exprNode = exprNode.distribute().differentiate(2);
          break;
        default:
          exprNode = exprNode.distribute().differentiate(1);
      }
      // The derivative is evaluated with v1 as x, v2 as y and z UNDEFINED, and an infinite result
      // is reported as UNDEFINED.
      Value dResult = exprNode.evaluateWith(v1, v2, RealValue.UNDEFINED);
      if (dResult.isInfinite()) {
        dResult = RealValue.UNDEFINED;
      }
      return dResult;
    }
    return RealValue.UNDEFINED;
  }

  @Override
  public Expression subDerivative(int variableIndex) {
    return new NumberExpr(RealValue.UNDEFINED);
  }

  @Override
  public String toString() {
    char symbol;
    String leftText;
    String middleText;
    String rightText;
    switch (this.mode) {
      case 1:
        symbol = 59973;
        break;
      case 3:
        symbol = 59978;
        break;
      case 4:
        symbol = 59980;
        break;
      case 5:
        symbol = 59979;
        break;
      default:
        symbol = 59972;
    }
    // Layout is the symbol, then the three operands separated by '⌟', then a closing 'ộ'. An
    // operand that is not positive is written as '−' followed by its plain text.
    StringBuilder builder = new StringBuilder();
    builder.append(symbol);
    if (this.left.isPositive()) {
      leftText = this.left.toString();
    } else {
      builder.append('−');
      leftText = this.left.toPlainText();
    }
    builder.append(leftText);
    builder.append('⌟');
    if (this.middle.isPositive()) {
      middleText = this.middle.toString();
    } else {
      builder.append('−');
      middleText = this.middle.toPlainText();
    }
    builder.append(middleText);
    builder.append('⌟');
    if (this.right.isPositive()) {
      rightText = this.right.toString();
    } else {
      builder.append('−');
      rightText = this.right.toPlainText();
    }
    builder.append(rightText);
    builder.append('ộ');
    return builder.toString();
  }

  @Override
  public Expression withOperands(Expression left, Expression middle, Expression right) {
    // The mode is carried over so a rebuilt node differentiates and prints the same way.
    return new ChainNode(left, middle, right, this.mode);
  }
}
