/*
 * Summarizes a data operand into an eleven-slot array: mean, sum, sum of squares, two standard
 * deviations, count, first sorted value, lower quartile, median, upper quartile and last sorted
 * value. Expression lists use the Value methods for the first six slots and sorted terms for the
 * rest. Decimal vectors are turned into doubles, sorted, and every slot is computed from that
 * array. Any other operand, or an empty sorted array, gives UNDEFINED.
 */
package expr2;

import expr.DecimalVector;
import expr.ExpressionList2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Statistics extends UnaryExpression {

   public Statistics(Expression arg) {
      super('\uEAD0', 7110);
      this.operand = arg;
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
   public Expression differentiate(int varIdx) {
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public Value evaluateWith(Value x, Value y, Value z) {
      Value data = this.operand.evaluateWith(x, y, z);
      // For a list the first six slots are computed before sorting, so an empty list still runs
      // those methods before the length check returns UNDEFINED.
      if (data.isExpressionList()) {
         Value[] summary = new Value[11];
         summary[0] = data.mean();
         summary[1] = data.sum();
         summary[2] = data.sumOfSquares();
         summary[3] = data.populationStdDev();
         summary[4] = data.sampleStdDev();
         summary[5] = data.count();
         // The list's elements are sorted so that the first and last entries and the quartile and
         // median helpers see ordered data.
         Value[] sorted = DistributionMath.sortTerms(((ExpressionList2)data).elements);
         if (sorted.length == 0) {
            return RealValue.UNDEFINED;
         }
         summary[6] = sorted[0];
         summary[7] = DistributionMath.lowerQuartile(sorted);
         summary[8] = DistributionMath.median(sorted);
         summary[9] = DistributionMath.upperQuartile(sorted);
         summary[10] = sorted[sorted.length - 1];
         return Value.fromArray(summary, 1);
      } else if (data.isDecimalVector()) {
         // The vector is sorted before any statistic, and an empty one returns UNDEFINED before
         // anything else is computed.
         double[] sorted = DistributionMath.sortValues(((DecimalVector)data).toDoubleArray());
         if (sorted.length == 0) {
            return RealValue.UNDEFINED;
         } else {
            // Slot order: mean, sum, sum of squares, stdDev, sampleStdDev, count, first sorted
            // value, lower quartile, median, upper quartile, last sorted value.
            Value[] summary = new Value[11];
            double mean = DistributionMath.mean(sorted);
            double count = (double)sorted.length;
            double sum = DistributionMath.sum(sorted);
            double sumOfSquares = DistributionMath.sumOfSquares(sorted);
            // The population deviation is derived from the sum of squares, the count and the mean
            // rather than from the raw values.
            double stdDev = DistributionMath.populationStandardDeviation(sumOfSquares, count, mean);
            // The sample deviation scales the population one by sqrt(n/(n−1)). Example: n = 4 and
            // population deviation 2 give sqrt(4/3)·2 ≈ 2.309.
            double sampleStdDev = Math.sqrt(count / (count - 1.0)) * stdDev;
            summary[0] = Value.fromDouble(mean);
            summary[1] = Value.fromDouble(sum);
            summary[2] = Value.fromDouble(sumOfSquares);
            summary[3] = Value.fromDouble(stdDev);
            summary[4] = Value.fromDouble(sampleStdDev);
            summary[5] = Value.fromDouble(count);
            summary[6] = Value.fromDouble(sorted[0]);
            summary[7] = Value.fromDouble(DistributionMath.lowerQuartile(sorted));
            summary[8] = Value.fromDouble(DistributionMath.median(sorted));
            summary[9] = Value.fromDouble(DistributionMath.upperQuartile(sorted));
            summary[10] = Value.fromDouble(sorted[sorted.length - 1]);
            return Value.fromArray(summary, 1);
         }
      } else {
         // Operands that are neither an expression list nor a decimal vector give UNDEFINED.
         return RealValue.UNDEFINED;
      }
   }

   @Override
   public Expression subDerivative(int varIdx) {
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public String toString() {
      // Writes the single operand between the opening and closing characters, as a minus sign and
      // its plain text when it is not positive.
      return new StringBuilder()
         .append('\uEAD0')
         .append(this.operand.isPositive() ? this.operand.toString() : "\u2212" + this.operand.toPlainText())
         .append('\u1EDB')
         .toString();
   }

   @Override
   public Expression wrap(Expression arg) {
      return new Statistics(arg);
   }

}
