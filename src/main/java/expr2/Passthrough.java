package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * Returns the inner value unchanged in the real double paths, and its real part in the complex
 * double path and in the Value path.
 */
public class Passthrough extends UnaryExpression {

   public Passthrough(Expression arg) {
      super('\uE91E', 2510);
      this.operand = arg;
   }

   @Override
   public boolean isExact() {
      return false;
   }

   @Override
   public double[] evaluateWithError(double arg, int mode) {
      double[] result = this.operand.evaluateWithError(arg, mode);
      double value = result[0];
      int trend = (int)Math.round(result[1]);
      // A NaN value always carries trend 0, whatever the inner trend was.
      return new double[]{value, Double.isNaN(value) ? 0 : trend};
   }

   @Override
   public Expression differentiate(int varIdx) {
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public double evaluate(double varX, double varY, double varZ, boolean varAbs) {
      return this.operand.evaluate(varX, varY, varZ, varAbs);
   }

   @Override
   public void accumulateGradient(Accumulator varX, Accumulator varY, Accumulator varZ, Accumulator varScratch, boolean varAbs) {
      this.operand.accumulateGradient(varX, varY, varZ, this.accumulator, varAbs);
      // Copies the real part into the scratch accumulator, where ScaledTerm adds into it.
      Accumulator.copy(this.accumulator.realPart(), varScratch);
   }

   @Override
   public Value evaluateWith(Value x, Value y, Value z) {
      // asReal is applied only here, not in evaluate.
      return this.operand.evaluateWith(x, y, z).realPart();
   }

   @Override
   public Expression subDerivative(int varIdx) {
      // Zero where isDifferentiableAt holds, otherwise UNDEFINED.
      return this.isDifferentiableAt(varIdx) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public Expression wrap(Expression arg) {
      return new Passthrough(arg);
   }

}
