/*
 * Unary node whose double value comes from DistributionMath.digamma2 through logOf, while the
 * Value and Accumulator paths use their digamma methods. Its derivatives multiply the operand's
 * derivative by a SquareRootNode of the operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class LogNode extends UnaryExpression {
  public LogNode(Expression operand) {
    super('\ueb35', 5060);
    this.operand = operand;
  }

  @Override
  public Expression zeroExpr() {
    return new ScaledTerm(this.operand.copy());
  }

  @Override
  public double[] evaluateWithError(double x, int mode) {
    double[] operandResult = this.operand.evaluateWithError(x, mode);
    double operandValue = operandResult[0];
    // The second slot of the operand's result carries an integer code, stored as a double and
    // rounded back here.
    int errorCode = (int) Math.round(operandResult[1]);
    double result = this.logOf(operandValue);
    // At zero or a negative integer, the code replaces the digamma2 result: -1 gives +infinity, 0
    // gives NaN and 1 gives -infinity. Other codes keep the computed value. For example, an
    // operand of -2.0 with code 1 yields -infinity.
    if (operandValue <= 0.0 && operandValue % 1.0 == 0.0) {
      switch (errorCode) {
        case -1:
          result = Double.POSITIVE_INFINITY;
          break;
        case 0:
          result = Double.NaN;
          break;
        case 1:
          result = Double.NEGATIVE_INFINITY;
      }
    }
    // A NaN result always reports code 0; otherwise the operand's code passes through unchanged.
    return new double[] { result, Double.isNaN(result) ? 0 : errorCode };
  }

  @Override
  public Expression differentiate(int variableIndex) {
    // A non-scalar node gets UNDEFINED instead of the product.
    if (this.isNonScalar()) {
      return new NumberExpr(RealValue.UNDEFINED);
    }
    return new Product(this.operand.differentiate(variableIndex),
        new SquareRootNode(this.operand));
  }

  @Override
  public double evaluate(double x, double y, double z, boolean mode) {
    return this.logOf(this.operand.evaluate(x, y, z, mode));
  }

  @Override
  public void accumulateGradient(Accumulator acc1, Accumulator acc2, Accumulator acc3,
      Accumulator accResult, boolean mode) {
    this.operand.accumulateGradient(acc1, acc2, acc3, this.accumulator, mode);
    Accumulator.digamma(this.accumulator, accResult);
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    return this.operand.evaluateWith(x, y, z).digamma();
  }

  @Override
  public Expression subDerivative(int variableIndex) {
    // Where isDifferentiableAt holds, the subDerivative is zero. Otherwise the same product form
    // is built around a copy of the operand.
    if (this.isDifferentiableAt(variableIndex)) {
      return new NumberExpr(IntegerValue.ZERO);
    }
    return new Product(this.operand.subDerivative(variableIndex),
        new SquareRootNode(this.operand.copy()));
  }

  @Override
  public Expression wrap(Expression operand) {
    return new LogNode(operand);
  }

  public double logOf(double x) {
    return DistributionMath.digamma2(x);
  }
}
