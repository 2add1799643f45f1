package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Normal density of the third operand, with the first and second operands as the distribution
 * parameters.
 */
public class Gaussian extends TripleExpr {

   public Gaussian(Expression location, Expression scale, Expression x) {
      super('\uEA87', 6090);
      this.first = location;
      this.second = scale;
      this.third = x;
   }

   @Override
   public Expression zeroExpr() {
      return new TernaryFunction(this.first, this.second, this.third);
   }

   @Override
   public Expression expandAt(int varIdx, int order) {
      if (this.isDifferentiableAt(varIdx)) {
         return new Product(this.copy(), this.operatorFor(varIdx));
      }
      if (this.first.isDifferentiableAt(varIdx) && this.second.isDifferentiableAt(varIdx)) {
         Expression derivative = this.third.interiorDerivative(varIdx).normalized();
         // The result divides by the inner derivative, so a pole or an identically zero derivative
         // gives UNDEFINED.
         if (derivative.hasPoleAt(varIdx) || derivative.isZeroValued()) {
            return new NumberExpr(RealValue.UNDEFINED);
         }

         Expression zero = this.zeroExpr();
         if (zero.isZeroValued()) {
            return new NumberExpr(RealValue.UNDEFINED);
         }

         // zeroExpr multiplied by the reciprocal of the inner derivative.
         return new Product(new Power3(derivative, new NumberExpr(IntegerValue.MINUS_ONE)), zero);
      }
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public boolean isExact() {
      // Same condition that differentiate requires for its symbolic form.
      return this.first.isTrivial() && this.second.isTrivial() && !this.isUndefined() && !this.isBounded();
   }

   @Override
   public double[] evaluateWithError(double varX, int varMode) {
      double[] locationResult = this.first.evaluateWithError(varX, varMode);
      double location = locationResult[0];
      int locationTrend = (int)Math.round(locationResult[1]);
      double[] scaleResult = this.second.evaluateWithError(varX, varMode);
      double scale = scaleResult[0];
      int scaleTrend = (int)Math.round(scaleResult[1]);
      double[] pointResult = this.third.evaluateWithError(varX, varMode);
      double point = pointResult[0];
      int pointTrend = (int)Math.round(pointResult[1]);
      double result = Double.NaN;
      int trend;
      if (!Double.isNaN(location) && !Double.isNaN(scale) && !Double.isNaN(point)) {
         // When any operand is moving, the value comes from tRounded and the trend from
         // compareAgainstLimit. Otherwise combine is used directly with trend 0.
         if (locationTrend != 0 || scaleTrend != 0 || pointTrend != 0) {
            result = DistributionMath.tRounded(this, varX, varMode);
            trend = DistributionMath.compareAgainstLimit(this, varX, varMode, result);
         } else {
            double combined = this.combine(location, scale, point);
            // An infinite combined value is dropped, leaving NaN.
            if (!Double.isInfinite(combined)) {
               result = combined;
            }
            trend = 0;
         }
      } else {
         trend = 0;
      }

      // NaN always carries trend 0.
      return new double[]{result, Double.isNaN(result) ? 0 : trend};
   }

   @Override
   public Expression differentiate(int varIdx) {
      if (this.first.isTrivial() && this.second.isTrivial() && !this.isUndefined() && !this.isBounded()) {
         // Both parameters are evaluated with every variable at zero, which is meaningful only
         // because isTrivial was checked above.
         double mean = this.first.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
         double variance = this.second.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
         // Builds 1/sqrt(2π·v) · e^(-½·(x - m)²/v) with m and v as plain numbers. Here the second
         // operand acts as the variance; the result is distributed before differentiating.
         return new Product(
               new NumberExpr(1.0 / Math.sqrt(6.283185307179586 * variance)),
               new Power3(
                  new NumberExpr(Math.E),
                  new Product(
                     new NumberExpr(Rational.NEG_HALF),
                     new Product(
                        new Power3(new SumExpression(this.third, new NumberExpr(-mean)), new NumberExpr(IntegerValue.TWO)),
                        new Power3(new NumberExpr(variance), new NumberExpr(IntegerValue.MINUS_ONE))
                     )
                  )
               )
            )
            .distribute()
            .differentiate(varIdx);
      } else {
         return new NumberExpr(RealValue.UNDEFINED);
      }
   }

   @Override
   public double evaluate(double varX, double varY, double varZ, boolean varAbs) {
      return this.combine(
              this.first.evaluate(varX, varY, varZ, varAbs),
              this.second.evaluate(varX, varY, varZ, varAbs),
              this.third.evaluate(varX, varY, varZ, varAbs));
   }

   @Override
   public void accumulateGradient(Accumulator varX, Accumulator varY, Accumulator varZ, Accumulator varScratch, boolean varAbs) {
      // Each operand writes into its own buffer, and all three are then added into the scratch
      // accumulator.
      this.first.accumulateGradient(varX, varY, varZ, this.buffer1, varAbs);
      this.second.accumulateGradient(varX, varY, varZ, this.buffer2, varAbs);
      this.third.accumulateGradient(varX, varY, varZ, this.buffer3, varAbs);
      Accumulator.normalPdf(this.buffer1, this.buffer2, this.buffer3, varScratch);
   }

   @Override
   public Value evaluateWith(Value varX, Value varY, Value varZ) {
      return Value.fromDouble(DistributionMath.normalPdf(
              this.first.evaluateWith(varX, varY, varZ).toDouble(),
              this.second.evaluateWith(varX, varY, varZ).toDouble(),
              this.third.evaluateWith(varX, varY, varZ).toDouble()));
   }

   @Override
   public Expression interiorDerivative(int varIdx) {
      if (this.isDifferentiableAt(varIdx)) {
         return new NumberExpr(IntegerValue.ZERO);
      } else {
         // This form uses (2π·second)^(-½) as the factor and divides (x - first)² by second
         // squared in the exponent. It requires the first two operands to be differentiable at the
         // index.
         return this.first.isDifferentiableAt(varIdx) && this.second.isDifferentiableAt(varIdx)
            ? new Product(
                  new Power3(
                     new Power3(new Product(this.second, new NumberExpr(PiMultiple.TWO_PI)), new NumberExpr(Rational.HALF)),
                     new NumberExpr(IntegerValue.MINUS_ONE)
                  ),
                  new Power3(
                     new EulerConstant(),
                     new Product(
                        new NumberExpr(Rational.NEG_HALF),
                        new Product(
                           new Power3(new SumExpression(this.third, new Product(new NumberExpr(IntegerValue.MINUS_ONE), this.first)), new NumberExpr(IntegerValue.TWO)),
                           new Power3(this.second, new NumberExpr(IntegerValue.MINUS_TWO))
                        )
                     )
                  )
               )
               .normalized()
               .interiorDerivative(varIdx)
            : new NumberExpr(RealValue.UNDEFINED);
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.symbol);
      builder.append(this.first.isStandardForm() ? this.first.toString() : "\u2212" + this.first.toPlainText());
      builder.append('\u231f');
      builder.append(this.second.isStandardForm() ? this.second.toString() : "\u2212" + this.second.toPlainText());
      builder.append('\u231f');
      builder.append(this.third.isStandardForm() ? this.third.toString() : "\u2212" + this.third.toPlainText());
      builder.append('\u1EDB');
      return builder.toString();
   }

   @Override
   public Expression withOperands(Expression first, Expression second, Expression third) {
      return new Gaussian(first, second, third);
   }

   /**
    * Shared double path for evaluate and evaluateWithError.
    */
   public double combine(double varX, double varY, double varZ) {
      return DistributionMath.normalPdf(varX, varY, varZ);
   }

}
