/*
 * Four-operand node that evaluates each operand and passes the four numbers to
 * DistributionMath.normalRangeProbability. The double path forwards its mode flag. The Value path
 * reduces each operand to a double, always passes true, and wraps the result with
 * Value.fromDouble.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Four-operand node computed by DistributionMath.normalRangeProbability. It is not exact, and its
 * derivative is UNDEFINED.
 */
public class MedianNode extends QuadNode {
  public MedianNode(Expression first, Expression second, Expression third, Expression fourth) {
    super('\ue896', 6620);
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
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
  public double evaluate(double x, double y, double z, boolean mode) {
    // All four operands are evaluated in order, with the same x, y, z and mode.
    return DistributionMath.normalRangeProbability(this.first.evaluate(x, y, z, mode), this.second.evaluate(x, y, z, mode),
        this.third.evaluate(x, y, z, mode), this.fourth.evaluate(x, y, z, mode), mode);
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    // Each operand Value is reduced to a double before the call, so the result is always built
    // from doubles.
    return Value.fromDouble(DistributionMath.normalRangeProbability(this.first.evaluateWith(x, y, z).toDouble(),
        this.second.evaluateWith(x, y, z).toDouble(), this.third.evaluateWith(x, y, z).toDouble(),
        this.fourth.evaluateWith(x, y, z).toDouble(), true));
  }

  @Override
  public Expression subDerivative(int variableIndex) {
    // Unlike differentiate, this returns zero wherever isDifferentiableAt holds and UNDEFINED only
    // elsewhere.
    if (this.isDifferentiableAt(variableIndex)) {
      return new NumberExpr(IntegerValue.ZERO);
    }
    return new NumberExpr(RealValue.UNDEFINED);
  }

  @Override
  public String toString() {
    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    // Layout is the symbol, then the four operands separated by '⌟', then a closing 'ớ'. Each
    // non-positive operand is written as '−' plus its plain text.
    StringBuilder builder = new StringBuilder();
    builder.append(this.symbol);
    if (this.first.isPositive()) {
      firstText = this.first.toString();
    } else {
      builder.append('−');
      firstText = this.first.toPlainText();
    }
    builder.append(firstText);
    builder.append('⌟');
    if (this.second.isPositive()) {
      secondText = this.second.toString();
    } else {
      builder.append('−');
      secondText = this.second.toPlainText();
    }
    builder.append(secondText);
    builder.append('⌟');
    if (this.third.isPositive()) {
      thirdText = this.third.toString();
    } else {
      builder.append('−');
      thirdText = this.third.toPlainText();
    }
    builder.append(thirdText);
    builder.append('⌟');
    if (this.fourth.isPositive()) {
      fourthText = this.fourth.toString();
    } else {
      builder.append('−');
      fourthText = this.fourth.toPlainText();
    }
    builder.append(fourthText);
    builder.append('ớ');
    return builder.toString();
  }

  @Override
  public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
    // Rebuilds the node with the new operands in the same positions.
    return new MedianNode(first, second, third, fourth);
  }
}
