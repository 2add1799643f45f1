/*
 * Evaluates log-gamma of its operand in the double, gradient and Value paths. In the double path
 * negative inputs give NaN. evaluateWithError adds a trend for the result: it derives the trend
 * from the operand's trend, reverses it for values up to 1.4, and computes it through
 * compareAgainstLimit between 1.4 and 1.5. Its derivative is written as the operand's derivative
 * times a LogNode of the operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class ScaledTerm extends UnaryExpression {

   public ScaledTerm(Expression arg) {
      super('\uE907', 5010);
      this.operand = arg;
   }

   @Override
   public double[] evaluateWithError(double arg, int mode) {
      double[] result = this.operand.evaluateWithError(arg, mode);
      double value = result[0];
      int direction = (int)Math.round(result[1]);
      double trend = (double)direction;
      double logValue = Double.NaN;
      // At exactly zero, an operand trending upward (direction 1) gives +∞ with trend −1; any
      // other direction leaves the value NaN.
      if (value == 0.0) {
         if (direction == 1) {
            logValue = Double.POSITIVE_INFINITY;
            trend = -1.0;
         } else {
            trend = 0.0;
         }
      } else if (value < 0.0) {
         trend = 0.0;
      } else {
         logValue = DistributionMath.logGamma(value);
         // Up to 1.4 the trend is reversed. Example: operand 0.5 with direction 1 gets trend −1.
         if (value > 0.0 && value <= 1.4) {
            trend = (double)(-1 * direction);
         }

         // Between 1.4 and 1.5 the trend is not taken from the operand but computed by
         // compareAgainstLimit against the log-gamma value just found.
         if (value > 1.4 && value < 1.5) {
            trend = DistributionMath.compareAgainstLimit(this, arg, mode, logValue);
         }
      }

      // A NaN result always carries trend 0.
      return new double[]{logValue, Double.isNaN(logValue) ? 0.0 : trend};
   }

   @Override
   public Expression differentiate(int varIdx) {
      // A non-scalar operand gives an undefined derivative.
      return this.isNonScalar()
         ? new NumberExpr(RealValue.UNDEFINED)
         : new Product(this.operand.differentiate(varIdx), new LogNode(this.operand));
   }

   @Override
   public double evaluate(double varX, double varY, double varZ, boolean varAbs) {
      double value = this.operand.evaluate(varX, varY, varZ, varAbs);
      // Only negative inputs are turned into NaN here; zero and positive values go to logGamma.
      return value < 0.0 ? Double.NaN : DistributionMath.logGamma(value);
   }

   @Override
   public void accumulateGradient(Accumulator varX, Accumulator varY, Accumulator varZ, Accumulator varScratch, boolean varAbs) {
      // The operand's gradient goes into this node's own accumulator first, then logGamma writes
      // the transformed result into the scratch accumulator.
      this.operand.accumulateGradient(varX, varY, varZ, this.accumulator, varAbs);
      Accumulator.logGamma(this.accumulator, varScratch);
   }

   @Override
   public Value evaluateWith(Value varX, Value varY, Value varZ) {
      return this.operand.evaluateWith(varX, varY, varZ).logGamma();
   }

   @Override
   public Expression subDerivative(int varIdx) {
      // When the node is not differentiable at the index, the partial derivative uses the same
      // product form as differentiate, with a copy of the operand inside the LogNode.
      return this.isDifferentiableAt(varIdx) ? new NumberExpr(IntegerValue.ZERO) : new Product(this.operand.subDerivative(varIdx), new LogNode(this.operand.copy()));
   }

   @Override
   public Expression wrap(Expression arg) {
      return new ScaledTerm(arg);
   }

}
