/*
 * Solves a system of three linear equations in three unknowns from twelve operands taken row by
 * row: each row has three coefficients and then its constant term. Evaluation builds a 3×3
 * coefficient matrix and a 3×1 constant column, multiplies the inverse by the column and
 * transposes the product to a single row. The node is never exact, has undefined derivatives, and
 * always reports itself as non-scalar. distribute, rebuild and toString all keep the operands in
 * constructor order.
 */
package expr2;

import expr.Matrix2;
import expr.RealValue;
import expr.Value;

public class Matrix3 extends CompositeExpr {

   public Matrix3(Expression first, Expression second, Expression third, Expression fourth, Expression fifth, Expression sixth, Expression seventh, Expression eighth, Expression ninth, Expression tenth, Expression eleventh, Expression twelfth) {
      super('\uE9C8', 8060);
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
      this.sixth = sixth;
      this.seventh = seventh;
      this.eighth = eighth;
      this.ninth = ninth;
      this.tenth = tenth;
      this.eleventh = eleventh;
      this.twelfth = twelfth;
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
      // each row holds three coefficients followed by the constant term
      Matrix2 coefficients = Value.fromMatrix(
         new Value[][]{
            {this.first.evaluateWith(x, y, z), this.second.evaluateWith(x, y, z), this.third.evaluateWith(x, y, z)},
            {this.fifth.evaluateWith(x, y, z), this.sixth.evaluateWith(x, y, z), this.seventh.evaluateWith(x, y, z)},
            {this.ninth.evaluateWith(x, y, z), this.tenth.evaluateWith(x, y, z), this.eleventh.evaluateWith(x, y, z)}
         }
      );
      // The constants form a 3×1 column so they can be multiplied by the 3×3 inverse.
      Matrix2 constants = Value.fromMatrix(
         new Value[][]{{this.fourth.evaluateWith(x, y, z)}, {this.eighth.evaluateWith(x, y, z)}, {this.twelfth.evaluateWith(x, y, z)}}
      );
      // Inverse times constants gives a 3×1 column, and transpose turns it into a row. Example:
      // identity coefficients with constants 4, 5, 6 give the row 4, 5, 6.
      return coefficients.inverse().multiply(constants).transpose();
   }

   @Override
   public Expression distribute() {
      // Distributes each of the twelve operands while keeping every one in its slot.
      return new Matrix3(
         this.first.distribute(),
         this.second.distribute(),
         this.third.distribute(),
         this.fourth.distribute(),
         this.fifth.distribute(),
         this.sixth.distribute(),
         this.seventh.distribute(),
         this.eighth.distribute(),
         this.ninth.distribute(),
         this.tenth.distribute(),
         this.eleventh.distribute(),
         this.twelfth.distribute()
      );
   }

   @Override
   public Expression subDerivative(int varIdx) {
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public String toString() {
      // All twelve operands are written in constructor order; non-positive ones become a minus
      // sign and their plain text, with the separator between them and the closing character at
      // the end.
      StringBuilder builder = new StringBuilder();
      builder.append(this.symbol);
      builder.append(this.first.isPositive() ? this.first.toString() : "\u2212" + this.first.toPlainText());
      builder.append('\u231f');
      builder.append(this.second.isPositive() ? this.second.toString() : "\u2212" + this.second.toPlainText());
      builder.append('\u231f');
      builder.append(this.third.isPositive() ? this.third.toString() : "\u2212" + this.third.toPlainText());
      builder.append('\u231f');
      builder.append(this.fourth.isPositive() ? this.fourth.toString() : "\u2212" + this.fourth.toPlainText());
      builder.append('\u231f');
      builder.append(this.fifth.isPositive() ? this.fifth.toString() : "\u2212" + this.fifth.toPlainText());
      builder.append('\u231f');
      builder.append(this.sixth.isPositive() ? this.sixth.toString() : "\u2212" + this.sixth.toPlainText());
      builder.append('\u231f');
      builder.append(this.seventh.isPositive() ? this.seventh.toString() : "\u2212" + this.seventh.toPlainText());
      builder.append('\u231f');
      builder.append(this.eighth.isPositive() ? this.eighth.toString() : "\u2212" + this.eighth.toPlainText());
      builder.append('\u231f');
      builder.append(this.ninth.isPositive() ? this.ninth.toString() : "\u2212" + this.ninth.toPlainText());
      builder.append('\u231f');
      builder.append(this.tenth.isPositive() ? this.tenth.toString() : "\u2212" + this.tenth.toPlainText());
      builder.append('\u231f');
      builder.append(this.eleventh.isPositive() ? this.eleventh.toString() : "\u2212" + this.eleventh.toPlainText());
      builder.append('\u231f');
      builder.append(this.twelfth.isPositive() ? this.twelfth.toString() : "\u2212" + this.twelfth.toPlainText());
      builder.append('\u1EDB');
      return builder.toString();
   }

   @Override
   public Expression rebuild(Expression first, Expression second, Expression third, Expression fourth, Expression fifth, Expression sixth, Expression seventh, Expression eighth, Expression ninth, Expression tenth, Expression eleventh, Expression twelfth) {
      // Builds a new node from twelve operands in the same order the constructor expects.
      return new Matrix3(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth);
   }

   @Override
   public boolean isNonScalar() {
      // Always reported as non-scalar, regardless of the operands.
      return true;
   }

}
