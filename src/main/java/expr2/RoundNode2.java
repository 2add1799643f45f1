/*
 * Unary node that rounds its operand, using Math.rint for doubles, Value.round for Values and
 * Accumulator.round for accumulators. zeroExpr rewrites the rounding as an expression built from
 * Floor of the operand plus one half.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class RoundNode2 extends UnaryExpression {
  public RoundNode2(Expression operand) {
    super('\uea57', 1630);
    this.operand = operand;
  }

  @Override
  public Expression zeroExpr() {
    // Builds ½·((2·(a+½) − (floor(a+½)+1))·floor(a+½)) for operand a. For example, a=1.2 gives
    // floor 1, so ½·((3.4−2)·1) = 0.7.
    Rational half = Rational.HALF;
    return new Product(new NumberExpr(half),
        new Product(
            new SumExpression(
                new Product(new NumberExpr(IntegerValue.TWO),
                    new SumExpression(this.operand.copy(), new NumberExpr(half))),
                new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                    new SumExpression(
                        new Floor(new SumExpression(this.operand.copy(), new NumberExpr(half))),
                        new NumberExpr(IntegerValue.ONE)))),
            new Floor(new SumExpression(this.operand.copy(), new NumberExpr(half)))));
  }

  @Override
  public double[] evaluateWithError(double x, int mode) {
    double result;
    double[] operandResult = this.operand.evaluateWithError(x, mode);
    double operandValue = operandResult[0];
    int errorCode = (int) Math.round(operandResult[1]);
    // rint sends ties to the even neighbour, but with code -1 a tie goes to floor instead. For
    // example, 3.5 gives 4 normally and 3 with code -1, while -2.5 gives -2 through rint and -3
    // through floor.
    if (Math.abs(operandValue % 1.0) == 0.5 && errorCode == -1) {
      result = Math.floor(operandValue);
    } else {
      result = Math.rint(operandValue);
    }
    // The error code is always reset to 0 in the returned pair.
    return new double[] { result, 0.0 };
  }

  @Override
  public Expression differentiate(int variableIndex) {
    // UNDEFINED when the node is non-scalar or complex; otherwise SafeBranch of the operand with
    // zero.
    if (this.isNonScalar() || this.isComplex()) {
      return new NumberExpr(RealValue.UNDEFINED);
    }
    return new SafeBranch(this.operand, new NumberExpr(IntegerValue.ZERO));
  }

  @Override
  public double evaluate(double x, double y, double z, boolean mode) {
    return Math.rint(this.operand.evaluate(x, y, z, mode));
  }

  @Override
  public void accumulateGradient(Accumulator accA, Accumulator accB, Accumulator arg3,
      Accumulator accumulator, boolean arg5) {
    this.operand.accumulateGradient(accA, accB, arg3, this.accumulator, arg5);
    // The operand fills this node's accumulator, and Accumulator.round then reads it into the
    // caller's accumulator.
    Accumulator.round(this.accumulator, accumulator);
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    return this.operand.evaluateWith(x, y, z).round();
  }

  @Override
  public Expression subDerivative(int variableIndex) {
    // Returns zero for every index, with no differentiability check.
    return new NumberExpr(IntegerValue.ZERO);
  }

  @Override
  public String toString() {
    StringBuilder builder;
    String operandText;
    // Writes the symbol, then '−' and plain text for a non-positive operand, then the operand text
    // and a closing ';'.
    if (this.operand.isPositive()) {
      builder = new StringBuilder();
      builder.append('\uea57');
      operandText = this.operand.toString();
    } else {
      builder = new StringBuilder();
      builder.append('\uea57');
      builder.append('−');
      operandText = this.operand.toPlainText();
    }
    builder.append(operandText);
    builder.append(';');
    return builder.toString();
  }

  @Override
  public Expression wrap(Expression operand) {
    return new RoundNode2(operand);
  }
}
