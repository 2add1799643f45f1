package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Evaluates DistributionMath.binomialQuantile on the three operands, always with the trailing flag
 * set to true.
 */
public class Combine3 extends TripleExpr {

   public Combine3(Expression k, Expression n, Expression p) {
      super('\uEA7D', 6410);
      this.first = k;
      this.second = n;
      this.third = p;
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
      return Value.fromDouble(DistributionMath.binomialQuantile(
              this.first.evaluateWith(x, y, z).toDouble(),
              this.second.evaluateWith(x, y, z).toDouble(),
              this.third.evaluateWith(x, y, z).toDouble(),
              true));
   }

   @Override
   public Expression interiorDerivative(int varIdx) {
      // Zero where isDifferentiableAt holds for the index, otherwise UNDEFINED.
      return this.isDifferentiableAt(varIdx) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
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
      return new Combine3(first, second, third);
   }

}
