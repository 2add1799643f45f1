/*
 * Finds the values between the first two operands at which the third operand, read as an equation
 * in the first variable, is zero. The bounds are evaluated with UNDEFINED for every variable, and
 * equal bounds are tested as a single point. An equation that is not exact after simplifying is
 * handed to DistributionMath.findRoots. An exact one is composed from its chained parts and
 * reduced through derivativeOf; when it has no chained parts and its degree is 1, 2 or 3, the
 * roots come from closed forms and are filtered to the inclusive interval. All other exact cases
 * go to findPolynomialRoots.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class IntervalRoot extends TripleExpr {

   public IntervalRoot(Expression a, Expression b, Expression equation) {
      super('\uE9C9', 8020);
      this.left = a;
      this.middle = b;
      this.right = equation;
   }

   @Override
   public boolean isComplex() {
      return false;
   }

   @Override
   public boolean isNonScalar() {
      return false;
   }

   @Override
   public Expression replaceChildren(Expression r, Expression nf, Expression ns) {
      // Ignores the given children and returns this node unchanged.
      return this;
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
      // Any complex operand gives UNDEFINED at the end.
      if (!left.isComplex() && !middle.isComplex() && !right.isComplex()) {
         RealValue undefined = RealValue.UNDEFINED;
         // Bounds are evaluated with UNDEFINED for all three variables, so a bound that depends on
         // a variable gives no usable number.
         Value upperValue = this.middle.evaluateWith(undefined, undefined, undefined);
         double upper = upperValue.toDouble();
         double lower = this.left.evaluateWith(undefined, undefined, undefined).toDouble();
         if (upper == lower) {
            // With equal bounds the only candidate is that point: the equation is evaluated with
            // it as the first variable and the point is returned only when the result is zero.
            // Example: bounds 2 and 2 with equation x − 2 return 2.
            return right.evaluateWith(upperValue, undefined, undefined).isZero() ? upperValue : undefined;
         } else if (!Double.isNaN(upper) && !Double.isNaN(lower) && lower <= upper) {
            // The equation is simplified, collapsed and normalized first; whether the numeric or
            // the polynomial route is taken depends on that normalized form.
            Expression equation = Expression.normalizeOf(this.right.simplify().collapse());
            if (!equation.isExact()) {
               return DistributionMath.findRoots(equation, lower, upper);
            } else {
               // merge the chained parts into one expression
               Expression combined = equation.copy();
               // Each inner part is composed into the running expression until inner returns null;
               // unchained stays true only when there was no inner part at all.
               Expression next = combined.inner();
               boolean unchained = true;
               while (next != null) {
                  combined = combined.compose(next);
                  next = combined.inner();
                  unchained = false;
               }

               // The coefficients used below are read from this expression with evaluateAt(i) as
               // the coefficient of degree i.
               Expression polynomial = Expression.derivativeOf(combined, 0);
               if (unchained) {
                  // Only equations with no chained parts get the closed forms; the degree must be
                  // a whole number from 1 to 3.
                  double degree = polynomial.edgeValueAt(0);
                  // closed-form roots for degree 1 to 3
                  if (degree >= 1.0 && degree <= 3.0 && degree % 1.0 == 0.0) {
                     Value c0 = polynomial.evaluateAt(0);
                     Value c1 = polynomial.evaluateAt(1);
                     if (degree == 1.0) {
                        // Solves c1·x + c0 = 0. Example: c0 = −6, c1 = 2 give root 3, returned
                        // only if lower ≤ 3 ≤ upper.
                        Value root = c0.negate().divide(c1);
                        return root.toDouble() >= lower && root.toDouble() <= upper ? root : RealValue.UNDEFINED;
                     }
                     Value c2 = polynomial.evaluateAt(2);
                     if (degree == 2.0) {
                        // Coefficients are passed highest degree first; an undefined first root
                        // ends with UNDEFINED.
                        Value[] roots = DistributionMath.quadraticRoots(c2, c1, c0);
                        if (roots[0].isUndefined()) {
                           return RealValue.UNDEFINED;
                        } else {
                           boolean[] inRange = new boolean[]{roots[0].toDouble() >= lower && roots[0].toDouble() <= upper, roots[1].toDouble() >= lower && roots[1].toDouble() <= upper};
                           if (inRange[0]) {
                              // Both roots in range give an array of both; one in range gives that
                              // root alone; none gives UNDEFINED.
                              return inRange[1] ? Value.fromArray(roots) : roots[0];
                           } else {
                              return inRange[1] ? roots[1] : RealValue.UNDEFINED;
                           }
                        }
                     }
                     Value c3 = polynomial.evaluateAt(3);
                     if (degree == 3.0) {
                        // Coefficients are again passed highest degree first.
                        Value[] roots = DistributionMath.buildDerivativeSet(c3, c2, c1, c0);
                        // With no second root, the first root is returned only inside the inclusive range.
                        if (roots[1].isUndefined()) {
                           return roots[0].toDouble() >= lower && roots[0].toDouble() <= upper ? roots[0] : RealValue.UNDEFINED;
                        }
                        boolean[] inRange = new boolean[]{
                           roots[0].toDouble() >= lower && roots[0].toDouble() <= upper, roots[1].toDouble() >= lower && roots[1].toDouble() <= upper, roots[2].toDouble() >= lower && roots[2].toDouble() <= upper
                        };
                        boolean anyInRange = inRange[0] | inRange[1] | inRange[2];
                        if (!anyInRange) {
                           return RealValue.UNDEFINED;
                        }
                        // The array is sized to the number of roots in range and filled in their
                        // original order. Example: in-range flags true, false, true give two slots
                        // holding roots[0] and roots[2].
                        Value[] found = new Value[(!inRange[0] ? 0 : 1) + (!inRange[1] ? 0 : 1) + (!inRange[2] ? 0 : 1)];
                        int count = 0;
                        if (inRange[0]) {
                           found[0] = roots[0];
                           count = 1;
                        }
                        if (inRange[1]) {
                           found[count] = roots[1];
                           ++count;
                        }
                        if (inRange[2]) {
                           found[count] = roots[2];
                           ++count;
                        }
                        // A single root is returned on its own rather than as a one-element array.
                        return found.length == 1 ? found[0] : Value.fromArray(found);
                     }
                  }
               }
               // Reached for chained equations and for degrees outside 1 to 3 or not whole; both
               // the coefficient form and the equation are distributed before the search.
               return DistributionMath.findPolynomialRoots(polynomial.distribute(), lower, upper, equation.distribute());
            }
         } else {
            // NaN bounds or a lower bound above the upper one give no roots.
            return undefined;
         }
      } else {
         return RealValue.UNDEFINED;
      }
   }

   @Override
   public Expression subDerivative(int varIdx) {
      return new NumberExpr(RealValue.UNDEFINED);
   }

   @Override
   public Expression distribute() {
      // Distributes every operand but keeps their positions.
      return new IntervalRoot(this.left.distribute(), this.middle.distribute(), this.right.distribute());
   }

   @Override
   public String toString() {
      // Writes the three operands and then a fixed zero as a fourth slot before the closing
      // character.
      StringBuilder builder = new StringBuilder();
      builder.append(this.symbol);
      builder.append(this.left.isPositive() ? this.left.toString() : "\u2212" + this.left.toPlainText());
      builder.append('\u231f');
      builder.append(this.middle.isPositive() ? this.middle.toString() : "\u2212" + this.middle.toPlainText());
      builder.append('\u231f');
      builder.append(this.right.isPositive() ? this.right.toString() : "\u2212" + this.right.toPlainText());
      builder.append('\u231f');
      builder.append(new NumberExpr(IntegerValue.ZERO).toString());
      builder.append('\u1EDB');
      return builder.toString();
   }

   @Override
   public Expression withOperands(Expression left, Expression middle, Expression right) {
      return new IntervalRoot(left, middle, right);
   }

}
