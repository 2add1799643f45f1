/*
 * Represents a normal density over three operands (location, scale, point) and evaluates it
 * through DistributionMath.normalPdf in the double, Value and gradient paths. When location and
 * scale are trivial and the node is real scalar, differentiate rebuilds the density as an explicit
 * product and power tree with numeric constants and differentiates that; isExact checks that same
 * condition. subDerivative builds a similar tree that keeps the operands symbolic and requires
 * location and scale to be differentiable at the index. expandAt divides zeroExpr by the point's
 * inner derivative, and evaluateWithError switches to a limit whenever any operand reports a
 * nonzero trend.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Gaussian extends TripleExpr {

   public Gaussian(Expression location, Expression scale, Expression x) {
      super('\uEA87', 6090);
      this.left = location;
      this.middle = scale;
      this.right = x;
   }

   @Override
   public Expression zeroExpr() {
      // Wraps the same three operands in a TernaryFunction; expandAt uses it as the numerator it
      // divides by the inner derivative.
      return new TernaryFunction(this.left, this.middle, this.right);
   }

   @Override
   public Expression expandAt(int varIdx, int order) {
      // If the whole node is differentiable at the index, the expansion is a copy of the node
      // multiplied by the operator for that index.
      if (this.isDifferentiableAt(varIdx)) {
         return new Product(this.copy(), this.operatorFor(varIdx));
      }
      // Otherwise only the point operand may vary with the index: location and scale must both be
      // differentiable there, or the result is UNDEFINED at the end.
      if (this.left.isDifferentiableAt(varIdx) && this.middle.isDifferentiableAt(varIdx)) {
         Expression derivative = this.right.subDerivative(varIdx).normalized();
         // The result divides by the inner derivative, so a pole or an undefined derivative
         // gives UNDEFINED.
         if (derivative.hasPoleAt(varIdx) || derivative.isUndefined()) {
            return new NumberExpr(RealValue.UNDEFINED);
         }

         Expression zero = this.zeroExpr();
         if (zero.isUndefined()) {
            return new NumberExpr(RealValue.UNDEFINED);
         }

         // Result is (inner derivative)^-1 · zeroExpr, written as a power with exponent minus one
         // rather than a division.
         return new Product(new Power3(derivative, new NumberExpr(IntegerValue.MINUS_ONE)), zero);
      }
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public boolean isExact() {
      // Uses the same test as differentiate, so the node is exact exactly when differentiate can
      // build its explicit formula.
      return this.left.isTrivial() && this.middle.isTrivial() && !this.isNonScalar() && !this.isComplex();
   }

   @Override
   public double[] evaluateWithError(double varX, int varMode) {
      // Each operand returns a pair of value and trend; the trend is rounded to an int so it can
      // be compared with zero below.
      double[] locationResult = this.left.evaluateWithError(varX, varMode);
      double location = locationResult[0];
      int locationTrend = (int)Math.round(locationResult[1]);
      double[] scaleResult = this.middle.evaluateWithError(varX, varMode);
      double scale = scaleResult[0];
      int scaleTrend = (int)Math.round(scaleResult[1]);
      double[] pointResult = this.right.evaluateWithError(varX, varMode);
      double point = pointResult[0];
      int pointTrend = (int)Math.round(pointResult[1]);
      // Starting from NaN means a NaN operand leaves the result NaN, and the last line then forces
      // its trend to 0.
      double result = Double.NaN;
      int trend;
      if (!Double.isNaN(location) && !Double.isNaN(scale) && !Double.isNaN(point)) {
         // When any operand is moving, the value comes from limit and the trend from
         // compareAgainstLimit. Otherwise combine is used directly with trend 0.
         if (locationTrend != 0 || scaleTrend != 0 || pointTrend != 0) {
            result = DistributionMath.limit(this, varX, varMode);
            trend = DistributionMath.compareAgainstLimit(this, varX, varMode, result);
         } else {
            double combined = this.combine(location, scale, point);
            // An infinite density is not kept: result stays NaN, so the caller sees an undefined
            // value with trend 0.
            if (!Double.isInfinite(combined)) {
               result = combined;
            }
            trend = 0;
         }
      } else {
         trend = 0;
      }

      // The trend is reported only for a real result; a NaN from limit also gets trend 0 here.
      return new double[]{result, Double.isNaN(result) ? 0 : trend};
   }

   @Override
   public Expression differentiate(int varIdx) {
      if (this.left.isTrivial() && this.middle.isTrivial() && !this.isNonScalar() && !this.isComplex()) {
         // The operands are trivial, so evaluating them at zero gives their constant values.
         // Example: location 1 and scale 2 give mean 1 and variance 4, and the leading factor
         // 1/sqrt(2π·4) ≈ 0.1995.
         double mean = this.left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
         double variance = Math.pow(this.middle.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble(), 2);
         // Builds 1/sqrt(2π·v) · e^(-½·(x - m)²/v) with m and v as plain numbers. The second
         // operand is the standard deviation, squared into v; the result is distributed before
         // differentiating.
         return new Product(
               new NumberExpr(1.0 / Math.sqrt(6.283185307179586 * variance)),
               new Power3(
                  new NumberExpr(Math.E),
                  new Product(
                     new NumberExpr(Rational.NEG_HALF),
                     new Product(
                        new Power3(new SumExpression(this.right, new NumberExpr(-mean)), new NumberExpr(IntegerValue.TWO)),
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
      // Evaluates each operand in the double path with the same arguments and hands the three
      // results to combine.
      return this.combine(
              this.left.evaluate(varX, varY, varZ, varAbs),
              this.middle.evaluate(varX, varY, varZ, varAbs),
              this.right.evaluate(varX, varY, varZ, varAbs));
   }

   @Override
   public void accumulateGradient(Accumulator varX, Accumulator varY, Accumulator varZ, Accumulator varScratch, boolean varAbs) {
      // Each operand writes its gradient into its own buffer, so the three do not overwrite each
      // other before normalPdf combines them into the scratch accumulator.
      this.left.accumulateGradient(varX, varY, varZ, this.buffer1, varAbs);
      this.middle.accumulateGradient(varX, varY, varZ, this.buffer2, varAbs);
      this.right.accumulateGradient(varX, varY, varZ, this.buffer3, varAbs);
      Accumulator.normalPdf(this.buffer1, this.buffer2, this.buffer3, varScratch);
   }

   @Override
   public Value evaluateWith(Value varX, Value varY, Value varZ) {
      // The Value path also goes through doubles, so exact operand values are not kept in the
      // result.
      return Value.fromDouble(DistributionMath.normalPdf(
              this.left.evaluateWith(varX, varY, varZ).toDouble(),
              this.middle.evaluateWith(varX, varY, varZ).toDouble(),
              this.right.evaluateWith(varX, varY, varZ).toDouble()));
   }

   @Override
   public Expression subDerivative(int varIdx) {
      // Zero when the whole node is differentiable at the index.
      if (this.isDifferentiableAt(varIdx)) {
         return new NumberExpr(IntegerValue.ZERO);
      } else {
         // This form uses (2π·second²)^(-½) as the factor and divides (x - first)² by second
         // squared in the exponent. It requires the first two operands to be differentiable at the
         // index.
         return this.left.isDifferentiableAt(varIdx) && this.middle.isDifferentiableAt(varIdx)
            ? new Product(
                  new Power3(
                     new Power3(new Product(new Power3(this.middle, new NumberExpr(IntegerValue.TWO)), new NumberExpr(PiMultiple.TWO_PI)), new NumberExpr(Rational.HALF)),
                     new NumberExpr(IntegerValue.MINUS_ONE)
                  ),
                  new Power3(
                     new EulerConstant(),
                     new Product(
                        new NumberExpr(Rational.NEG_HALF),
                        new Product(
                           new Power3(new SumExpression(this.right, new Product(new NumberExpr(IntegerValue.MINUS_ONE), this.left)), new NumberExpr(IntegerValue.TWO)),
                           new Power3(this.middle, new NumberExpr(IntegerValue.MINUS_TWO))
                        )
                     )
                  )
               )
               .normalized()
               .subDerivative(varIdx)
            : new NumberExpr(RealValue.UNDEFINED);
      }
   }

   @Override
   public String toString() {
      // Non-positive operands are written as a minus sign and their plain text, joined by the
      // separator and closed with the final character.
      StringBuilder builder = new StringBuilder();
      builder.append(this.symbol);
      builder.append(this.left.isPositive() ? this.left.toString() : "\u2212" + this.left.toPlainText());
      builder.append('\u231f');
      builder.append(this.middle.isPositive() ? this.middle.toString() : "\u2212" + this.middle.toPlainText());
      builder.append('\u231f');
      builder.append(this.right.isPositive() ? this.right.toString() : "\u2212" + this.right.toPlainText());
      builder.append('\u1EDB');
      return builder.toString();
   }

   @Override
   public Expression withOperands(Expression left, Expression middle, Expression right) {
      return new Gaussian(left, middle, right);
   }

   /**
    * Shared by evaluate and the no-trend branch of evaluateWithError, so both use the same density
    * computation.
    */
   public double combine(double varX, double varY, double varZ) {
      return DistributionMath.normalPdf(varX, varY, varZ);
   }

}
