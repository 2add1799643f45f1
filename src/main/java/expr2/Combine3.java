/*
 * Evaluates a three-operand node by converting each operand's value to a double and passing the
 * three to DistributionMath.binomialQuantile with a trailing true flag. The node reports itself as
 * not exact, has an undefined derivative, and prints its operands in order between separator
 * characters.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Combine3 extends TripleExpr {

   public Combine3(Expression k, Expression n, Expression p) {
      super('\uEA7D', 6410);
      this.left = k;
      this.middle = n;
      this.right = p;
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
      // All three operands are evaluated with the same x, y and z and converted to double, so any
      // exact form of an operand is lost before the quantile is computed and wrapped back with
      // Value.fromDouble.
      return Value.fromDouble(DistributionMath.binomialQuantile(
              this.left.evaluateWith(x, y, z).toDouble(),
              this.middle.evaluateWith(x, y, z).toDouble(),
              this.right.evaluateWith(x, y, z).toDouble(),
              true));
   }

   @Override
   public Expression subDerivative(int varIdx) {
      // Zero when the whole node is differentiable at the index; otherwise the partial derivative
      // is undefined.
      return this.isDifferentiableAt(varIdx) ? new NumberExpr(IntegerValue.ZERO) : new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.symbol);
      // Each operand that is not positive is written as a minus sign followed by its plain text;
      // operands are joined by the same separator and closed with a final character.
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
      // Builds a fresh node from the given operands in left, middle, right order.
      return new Combine3(left, middle, right);
   }

}
