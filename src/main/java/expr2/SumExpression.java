/*
 * Represents a sum of any number of expression terms as one flat array in which a nested
 * SumExpression argument is spliced into its parent's term list. Most methods either combine the
 * terms' answers (any-term or all-term predicates, or values added from IntegerValue.ZERO) or map
 * an operation over every term and build a new SumExpression from the results. Many rewriting
 * methods share one protocol on the inherited pending flag: they set it on entry, note whether any
 * rebuilt term is pending, and return this with pending cleared when none is. Otherwise they
 * return a new sum and leave this marked pending. evaluateWithError adds two operands at a time
 * and works out the direction of the error, with special handling for NaN and infinite operands.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import java.util.Arrays;
import stats.DistributionMath;
import stats.StoppableThread;

public class SumExpression extends Expression {
  /**
   * Ordered term list that every method reads. The array constructor may keep the caller's own
   * array here, so a later write to that array changes this sum.
   */
  public Expression terms[];

  // Nested sums on either side are flattened into a single term list.
  public SumExpression(Expression a, Expression b) {
    super('+', 1710, 50);
    // After the next two steps rightCount holds the total length, not just the right side's.
    // Example: a is a three-term sum and b is a single term, so leftCount is 3 and rightCount is
    // 4.
    int leftCount = 0;
    if (a instanceof SumExpression) leftCount = leftCount + ((SumExpression)a).terms.length;
    else leftCount = leftCount + 1;
    int rightCount = leftCount;
    if (b instanceof SumExpression) rightCount = rightCount + ((SumExpression)b).terms.length;
    else rightCount = rightCount + 1;
    this.terms = new Expression[rightCount];
    int c = 0;
    // Left terms are copied first and right terms after them, so term order is kept. Methods that
    // care about order, such as compareTo and isEquivalentTo, depend on this.
    if (a instanceof SumExpression) {
      System.arraycopy(((SumExpression)a).terms, 0, this.terms, c, ((SumExpression)a).terms.length);
      c = c + ((SumExpression)a).terms.length;
    } else this.terms[c++] = a;
    if (b instanceof SumExpression) {
      System.arraycopy(((SumExpression)b).terms, 0, this.terms, c, ((SumExpression)b).terms.length);
      c = c + ((SumExpression)b).terms.length;
    } else this.terms[c++] = b;
  }

  public SumExpression(Expression terms[]) {
    super('+', 1710, 50);
    // The first pass only counts the flattened length so the array can be sized exactly before the
    // second pass copies into it.
    int count = 0;
    for (Expression t : terms) {
      if (t instanceof SumExpression) count = count + ((SumExpression)t).terms.length;
      else count++;
    }
    // Equal counts mean no element needs splicing, so the given array is used without copying.
    // Because the test is only on the count, a nested sum holding exactly one term also stays
    // nested.
    if (count == terms.length) this.terms = terms;
    else {
      this.terms = new Expression[count];
      int c = 0;
      for (Expression t : terms) {
        if (t instanceof SumExpression) {
          System.arraycopy(((SumExpression)t).terms, 0, this.terms, c, ((SumExpression)t).terms.length);
          c = c + ((SumExpression)t).terms.length;
        } else this.terms[c++] = t;
      }
    }
  }

  @Override
  public boolean containsX() {
    // Returns at the first term that reports the variable, so later terms are not visited.
    for (Expression t : this.terms) {
      if (t.containsX()) return true;
    }
    return false;
  }

  @Override
  public boolean containsY() {
    for (Expression t : this.terms) {
      if (t.containsY()) return true;
    }
    return false;
  }

  @Override
  public boolean containsZ() {
    for (Expression t : this.terms) {
      if (t.containsZ()) return true;
    }
    return false;
  }

  @Override
  public Expression replaceChildren(Expression a, Expression b, Expression c) {
    // The results go back through the array constructor, so any term that became a sum is
    // flattened again.
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].replaceChildren(a, b, c);
    }
    return new SumExpression(terms);
  }

  @Override
  public Expression expandAt(int a, int b) {
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].expandAt(a, b);
    }
    return new SumExpression(terms);
  }

  @Override
  public boolean isExact() {
    // All-terms test: a false term ends the loop early, and a sum with no terms gives true.
    for (Expression t : this.terms) {
      if (!t.isExact()) return false;
    }
    return true;
  }

  @Override
  public boolean isUnit() {
    for (Expression t : this.terms) {
      if (!t.isUnit()) return false;
    }
    return true;
  }

  @Override
  public boolean isSimple() {
    for (Expression t : this.terms) {
      if (!t.isSimple()) return false;
    }
    return true;
  }

  @Override
  public boolean isRealValued() {
    for (Expression t : this.terms) {
      if (!t.isRealValued()) return false;
    }
    return true;
  }

  @Override
  public boolean isTrivial() {
    for (Expression t : this.terms) {
      if (!t.isTrivial()) return false;
    }
    return true;
  }

  @Override
  public boolean isDifferentiableAt(int x) {
    for (Expression t : this.terms) {
      if (!t.isDifferentiableAt(x)) return false;
    }
    return true;
  }

  @Override
  public double edgeValueAt(int x) {
    // Despite its name, min keeps the largest term value, floored at 0. A -1 from any term is
    // passed straight back. Example: term values 0.5 and 2 give 2, while 0.5 and -1 give -1.
    double min = 0;
    for (Expression t : this.terms) {
      double d = t.edgeValueAt(x);
      if (d == -1) return -1;
      min = Math.max(min, d);
    }
    return min;
  }

  @Override
  public boolean isUndefined() {
    for (Expression t : this.terms) {
      if (t.isUndefined()) return true;
    }
    return false;
  }

  @Override
  public boolean hasSingularityAt(int index) {
    // Holds only for two-term sums in which terms[0] is even at index, terms[1] is differentiable
    // there, terms[0] is not positive and terms[1] is positive. isRealAt covers the opposite signs
    // and isPeriodicAt covers matching signs.
    return this.terms.length == 2 && this.terms[0].isEvenAt(index) && this.terms[1].isDifferentiableAt(index) && !this.terms[0].isPositive() && this.terms[1].isPositive();
  }

  @Override
  public boolean isPeriodicAt(int index) {
    return this.terms.length == 2 && this.terms[0].isEvenAt(index) && this.terms[1].isDifferentiableAt(index) && ((this.terms[0].isPositive() && this.terms[1].isPositive()) || (!this.terms[0].isPositive() && !this.terms[1].isPositive()));
  }

  @Override
  public boolean isOddAt(int index) {
    // Reads terms[0] and terms[1] without a length check, so the sum needs at least two terms. The
    // index is not used, and the result is true only when neither of the two is positive.
    if (this.terms[0].isPositive() || this.terms[1].isPositive()) return false;
    else return true;
  }

  @Override
  public boolean isRealAt(int index) {
    return this.terms.length == 2 && this.terms[0].isEvenAt(index) && this.terms[1].isDifferentiableAt(index) && this.terms[0].isPositive() && !this.terms[1].isPositive();
  }

  @Override
  public int compareTo(Expression b) {
    // When b is a Power3, the comparison is made against its left operand. If that operand matches
    // this sum exactly, the result is -1, which places the plain sum before the Power3.
    boolean mul2 = false;
    if (b instanceof Power3) {
      mul2 = true;
      b = ((Power3)b).left;
    }
    if (this.kind == b.kind && b instanceof SumExpression) {
      int ordering = 0;
      Expression terms[] = ((SumExpression)b).terms;
      // Terms are compared in order and the first difference decides. If every term of b matches,
      // this sum being longer gives 1, and b being longer gives -1.
      for (int i = 0; i < this.terms.length; i++) {
        if (i >= terms.length) return 1;
        ordering = this.terms[i].compareTo(terms[i]);
        if (ordering != 0) return ordering;
      }
      if (this.terms.length == terms.length) {
        if (mul2) return -1;
        return 0;
      }
      return -1;
    }
    // A b that has the same kind but is not a SumExpression falls through to here and gives 1.
    if (this.kind < b.kind) return -1;
    return 1;
  }

  @Override
  public double[] evaluateWithError(double x, int direction) {
    Expression a, b;
    // A sum of more than two terms is split into the sum of all but the last term plus the last
    // term. The left part recurses through this same method until only pairs remain.
    if (this.terms.length == 2) {
      a = this.terms[0];
      b = this.terms[1];
    } else {
      a = new SumExpression(Arrays.copyOfRange(this.terms, 0, this.terms.length - 1));
      b = this.terms[this.terms.length - 1];
    }
    double d[] = a.evaluateWithError(x, direction);
    double av = d[0];
    // The second element of each result is a direction flag stored as a double, so it is rounded
    // back to an int.
    int ae = (int)Math.round(d[1]);
    d = b.evaluateWithError(x, direction);
    double bv = d[0];
    int be = (int)Math.round(d[1]);
    double result = av + bv;
    double v;
    int error;
    // One side undefined while the other is infinite: the infinite side wins if the undefined side has a finite limit.
    if ((Double.isInfinite(av) && Double.isNaN(bv)) || (Double.isNaN(av) && Double.isInfinite(bv))) {
      if (Double.isNaN(av)) {
        if (DistributionMath.isLimitFinite(a, x, direction)) {
          // An infinite side paired with an undefined side that has a finite limit decides the
          // result. +∞ gets error -1 and −∞ gets error 1. Example: av is NaN with a finite limit
          // and bv is −∞, giving {−∞, 1}.
          if (bv == Double.POSITIVE_INFINITY) {
            v = Double.POSITIVE_INFINITY;
            error = -1;
          }
          else {
            v = Double.NEGATIVE_INFINITY;
            error = 1;
          }
        } else {
          // The undefined side has no finite limit, so the sum stays undefined and carries no
          // direction.
          v = Double.NaN;
          error = 0;
        }
      } else {
        if (DistributionMath.isLimitFinite(b, x, direction)) {
          if (av == Double.POSITIVE_INFINITY) {
            v = Double.POSITIVE_INFINITY;
            error = -1;
          }
          else {
            v = Double.NEGATIVE_INFINITY;
            error = 1;
          }
        } else {
          v = Double.NaN;
          error = 0;
        }
      }
    } else if (Double.isNaN(av) && Double.isNaN(bv)) {
      // Both sides undefined: the value comes from oneSidedLimit on a fresh two-term sum.
      v = DistributionMath.oneSidedLimit(new SumExpression(a, b), x, direction);
      error = 0;
    } else {
      v = result;
      error = ae;
      // With one side exact the other side's direction is kept; with both nonzero, opposite
      // infinities are replaced by sumLimit and the direction is rederived from the value.
      if (ae == 0) {
        // Example: ae = 0 and be = -1 give error -1. If ae is nonzero and be is zero, ae is kept
        // unchanged from the assignment above.
        if (be != 0) error = be;
        else error = 0;
      } else if (be != 0) {
        // Adding +∞ and −∞ would give NaN, so the value comes from sumLimit instead. In every case
        // where both errors are nonzero, the direction is then recomputed by compareAgainstLimit
        // against the final value.
        if ((av == Double.POSITIVE_INFINITY && bv == Double.NEGATIVE_INFINITY) || (bv == Double.POSITIVE_INFINITY && av == Double.NEGATIVE_INFINITY)) v = DistributionMath.sumLimit(a, b, x, direction);
        error = DistributionMath.compareAgainstLimit(this, x, direction, v);
      }
    }
    // A NaN value always reports error 0, whichever branch produced it.
    return new double[] { v, Double.isNaN(v) ? 0 : error };
  }

  @Override
  public Expression apply(int direction) {
    // pending stays set on this while the terms are rebuilt. Once p becomes true it remains true,
    // so a single pending term is enough to return a new sum.
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean p = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].apply(direction);
      if (p || terms[i].pending) p = true;
    }
    if (p) return new SumExpression(terms);
    // No term changed, so the rebuilt array is dropped and this is returned with pending cleared.
    pending = false;
    return this;
  }

  @Override
  public Expression negate2() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    // This local shadows the field, so the field must be written through this.pending further
    // down. Writing the bare name would only change the local.
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].negate2();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Expression compose(Expression a) {
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].compose(a);
    }
    return new SumExpression(terms);
  }

  @Override
  public Expression copy() {
    Expression terms[] = new Expression[this.terms.length];
    // Each term is copied deeply before the new sum is built, so the copy shares no terms with
    // this one.
    for (int i = 0; i < this.terms.length; i++) terms[i] = this.terms[i].copy();
    return new SumExpression(terms);
  }

  @Override
  public Expression simplify() {
    int limit = this.terms.length;
    Expression terms[] = new Expression[limit];
    for (int i = 0; i < this.terms.length; i++) terms[i] = this.terms[i].simplify();
    // Any term that is not a NumberExpr after simplification stops the fold, and the simplified
    // terms are returned as a sum.
    for (int i = 0; i < limit; i++) {
      if (!(terms[i] instanceof NumberExpr)) return new SumExpression(terms);
    }
    // Every term became a number, so the whole sum is folded into one NumberExpr. It is evaluated
    // with RealValue.UNDEFINED for all three variables. A sum with no terms folds to
    // IntegerValue.ZERO.
    return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
  }

  @Override
  public Object clone() {
    // Delegates to copy, so a clone is deep.
    return copy();
  }

  @Override
  public Expression scaleBy(int factor) {
    // Follows the same pending protocol as apply, passing factor down to every term.
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean p = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].scaleBy(factor);
      if (p || terms[i].pending) p = true;
    }
    if (p) return new SumExpression(terms);
    pending = false;
    return this;
  }

  // Transforms each term and insertion-sorts the results by their edge value.
  @Override
  public Expression firstDerivative(int x) {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    terms[0] = this.terms[0].firstDerivative(x);
    boolean p = terms[0].pending;
    for (int i = 1; i < this.terms.length; i++) {
      Expression y = this.terms[i].firstDerivative(x);
      if (p || y.pending) p = true;
      // Scans back from the end of the sorted prefix and stops at the first earlier result with a
      // larger edge value, placing y just after it. A NumberExpr y stops at once and keeps its
      // position. Equal values do not stop the scan, so y moves in front of them.
      int dest = i - 1;
      while (dest >= 0) {
        if (y.edgeValueAt(x) < terms[dest].edgeValueAt(x) || y instanceof NumberExpr) {
          dest++;
          break;
        }
        dest--;
      }
      // No earlier result has a larger value, so y goes to the front. Example: edges 1 and 3 first
      // sort to [3, 1], and then a term with edge 2 is placed between them, giving [3, 2, 1].
      if (dest < 0) dest = 0;
      if (dest < i) {
        System.arraycopy(terms, dest, terms, dest + 1, i - dest);
        // Moving a term counts as a change, so a new sum is returned even if no term is pending
        // itself.
        p = true;
      }
      terms[dest] = y;
    }
    if (p) return new SumExpression(terms);
    pending = false;
    return this;
  }

  @Override
  public Expression differentiate(int x) {
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      // Differentiates term by term into a new sum, with no pending bookkeeping.
      terms[i] = this.terms[i].differentiate(x);
    }
    return new SumExpression(terms);
  }

  // Transforms each term and insertion-sorts the results by their ordering.
  @Override
  public Expression expand() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    terms[0] = this.terms[0].expand();
    boolean p = terms[0].pending;
    for (int i = 1; i < this.terms.length; i++) {
      Expression y = this.terms[i].expand();
      if (p || y.pending) p = true;
      // Scans back and places y just after the first earlier term it compares greater than or
      // equal to. The result is in ascending compareTo order, and y goes after any earlier terms
      // that compare equal.
      int dest = i - 1;
      while (dest >= 0) {
        if (y.compareTo(terms[dest]) >= 0) {
          dest++;
          break;
        }
        dest--;
      }
      // Example: if the results compare as a < c < b and arrive in the order b, a, c, then a goes
      // to the front and c goes between a and b, giving [a, c, b].
      if (dest < 0) dest = 0;
      if (dest < i) {
        System.arraycopy(terms, dest, terms, dest + 1, i - dest);
        p = true;
      }
      terms[dest] = y;
    }
    if (p) return new SumExpression(terms);
    pending = false;
    return this;
  }

  @Override
  public double evaluate(double x, double y, double z, boolean complex) {
    // Adds the terms' double values in term order, so an empty sum evaluates to 0.
    double total = 0;
    for (Expression term : this.terms) {
      total = total + term.evaluate(x, y, z, complex);
    }
    return total;
  }

  /**
   * One buffer per instance, reused by every call and every term. Each term's result is added into
   * output before the next term overwrites it.
   */
  Accumulator scratch = new Accumulator();
  @Override
  public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator output, boolean complex) {
    // output is zeroed first because each term's contribution is added into it in turn.
    output.setReal(0);
    output.setImag(0);
    for (Expression term : this.terms) {
      term.accumulateGradient(x, y, z, this.scratch, complex);
      Accumulator.add(output, this.scratch, output);
    }
  }

  @Override
  public boolean isEquivalentTo(Expression expression) {
    // Equivalence is checked position by position, so the same terms in a different order are not
    // equivalent. Note that the other sum's term is the one that calls isEquivalentTo.
    if (expression instanceof SumExpression && ((SumExpression)expression).terms.length == this.terms.length) {
      for (int i = 0; i < this.terms.length; i++) {
        if (!((SumExpression)expression).terms[i].isEquivalentTo(this.terms[i])) return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public Expression collapse() {
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].collapse();
    }
    return new SumExpression(terms);
  }

  @Override
  public Value evaluateWith(Value x, Value y, Value z) {
    // Values are added from IntegerValue.ZERO in term order, so an empty sum gives zero.
    Value v = IntegerValue.ZERO;
    for (Expression term : this.terms) {
      v = v.add(term.evaluateWith(x, y, z));
    }
    return v;
  }

  @Override
  public Expression sign() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    // The local pending shadows the field, as in negate2.
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].sign();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Expression expandProduct() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].expandProduct();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Expression flipSign() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].flipSign();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Value evaluateConstant() {
    Value v = IntegerValue.ZERO;
    for (Expression term : this.terms) {
      v = v.add(term.evaluateConstant());
    }
    return v;
  }

  @Override
  public Expression rewrite() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].rewrite();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    // Same pending protocol as negate2, applied through rewrite.
    return this;
  }

  @Override
  public Expression inner() {
    // Returns the first non-null inner result in term order, or null when no term has one.
    for (Expression t : this.terms) {
      Expression result = t.inner();
      if (result != null) return result;
    }
    return null;
  }

  // Numeric terms are summed into one constant placed in front of the remaining terms.
  @Override
  public Expression distribute() {
    boolean isNumber[] = new boolean[this.terms.length];
    Expression terms[] = new Expression[this.terms.length];
    int count = 0;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].distribute();
      // Records which distributed terms are constant, so the second pass can tell constants from
      // the rest without calling isConstant again.
      if (isNumber[i] = terms[i].isConstant()) count++;
    }
    if (terms.length == count) {
      // When every term is constant, the new terms are wrapped as a sum and evaluated once into a
      // single NumberExpr.
      return new NumberExpr(wrapTerms(terms).evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
    }
    if (count > 0) {
      Expression subterms[] = new Expression[terms.length - count];
      Value constant = IntegerValue.ZERO;
      int c = 0;
      for (int i = 0; i < terms.length; i++) {
        if (isNumber[i]) constant = constant.add(terms[i].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
        else subterms[c++] = terms[i];
      }
      // A zero constant is dropped, and a single remaining term is returned bare. Example: 1 + x +
      // (−1) becomes x.
      if (constant.isZero()) {
        if (subterms.length == 1) return subterms[0];
        else return new SumExpression(subterms);
      } else {
        // A nonzero constant becomes the first term. Example: 2 + x + 3 becomes 5 + x. The
        // two-argument constructor flattens the nested sum into one list.
        if (subterms.length == 1) return new SumExpression(new NumberExpr(constant), subterms[0]);
        else return new SumExpression(new NumberExpr(constant), new SumExpression(subterms));
      }
    }
    // With no constant terms, the distributed terms are returned as a new sum. This method does
    // not use the pending flag.
    return this.wrapTerms(terms);
  }

  // Like terms are merged by adding their numeric coefficients.
  @Override
  public Expression combineTerms() {
    pending = true;
    int limit = this.terms.length;
    Expression terms[] = new Expression[limit];
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].combineTerms();
      if (pending || terms[i].pending) pending = true;
    }
    Expression output[] = new Expression[limit];
    int count = 0;
    boolean handled[] = new boolean[limit];
    for (int i = 0; i < limit; i++) {
      if (!handled[i]) {
        // Splits a term into a coefficient and a remainder. A Product starting with a NumberExpr
        // gives that number as the coefficient and the remaining factor, or a Product of the
        // remaining factors, as the remainder. Every other term gets coefficient 1.
        Expression x = terms[i], coe;
        if (x instanceof Product) {
          if (((Product)x).terms[0] instanceof NumberExpr) {
            if (((Product)x).terms.length == 2) x = ((Product)x).terms[1];
            else x = new Product(Arrays.copyOfRange(((Product)x).terms, 1, ((Product)x).terms.length));
            coe = ((Product)terms[i]).terms[0];
          } else coe = new NumberExpr(IntegerValue.ONE);
        } else coe = new NumberExpr(IntegerValue.ONE);
        // Compares against every later term that has not yet been merged. A matching remainder
        // adds its coefficient in and marks that term handled, so no term is counted twice.
        for (int j = i + 1; j < limit; j++) {
          if (!handled[j]) {
            Expression xj = terms[j], coej = null;
            if (xj instanceof Product) {
              if (((Product)xj).terms[0] instanceof NumberExpr) {
                if (((Product)xj).terms.length == 2) xj = ((Product)xj).terms[1];
                else xj = new Product(Arrays.copyOfRange(((Product)xj).terms, 1, ((Product)xj).terms.length));
                coej = ((Product)terms[j]).terms[0];
              } else coej = new NumberExpr(IntegerValue.ONE);
            } else coej = new NumberExpr(IntegerValue.ONE);
            if (x.isEquivalentTo(xj)) {
              handled[j] = true;
              coe = new NumberExpr(((NumberExpr)coe).value.add(((NumberExpr)coej).value));
            }
          }
        }
        // Each group is written as Product(coefficient, remainder), even when the coefficient is
        // 1. Example: 2·x + y + 3·x gives 5·x and 1·y.
        output[count++] = new Product(coe, x);
      }
    }
    // When no term is pending and no merge happened, the Product wrappers are thrown away and this
    // is returned unchanged.
    if (!pending && count >= limit) {
      this.pending = false;
      return this;
    }
    // Everything merged into one term, so that Product is marked pending and returned without a
    // surrounding sum.
    if (count == 1) {
      output[0].pending = true;
      return output[0];
    } else return new SumExpression(Arrays.copyOfRange(output, 0, count));
  }

  @Override
  public Value evaluateAt(int index) {
    Value v = IntegerValue.ZERO;
    for (Expression t : this.terms) v = v.add(t.evaluateAt(index));
    return v;
  }

  // A sum involving matrices is only defined when every term is a matrix.
  @Override
  public Expression innerTerm() {
    pending = true;
    int limit = this.terms.length;
    Expression terms[] = new Expression[limit];
    boolean pending = false;
    boolean mat = false;
    for (int i = 0; i < this.terms.length; i++) {
      Expression x = this.terms[i].innerTerm();
      terms[i] = x;
      if (pending || x.pending) pending = true;
      // A term counts as a matrix if it is a Matrix2 or a NumberExpr holding an expr.Matrix2
      // value. Once a matrix is seen, the whole sum takes the matrix path below.
      if (mat || x instanceof Matrix2 || x instanceof NumberExpr && ((NumberExpr)x).value instanceof expr.Matrix2) mat = true;
    }
    if (mat) {
      Expression a = terms[0];
      // The first term must be a Matrix2. Every later term must also be a Matrix2 and is added
      // with Matrix2.sum. A wrapped matrix value, or any sum that is not a Matrix2, gives the
      // undefined number.
      if (a instanceof Matrix2) {
        for (int i = 1; i < limit; i++) {
          // A stop request on a StoppableThread abandons the sum and returns the undefined number.
          if (Thread.currentThread() instanceof StoppableThread && ((StoppableThread)Thread.currentThread()).stopRequested) return new NumberExpr(RealValue.UNDEFINED);
          Expression b = terms[i];
          if (b instanceof Matrix2) a = Matrix2.sum((Matrix2)a, (Matrix2)b);
          else return new NumberExpr(RealValue.UNDEFINED);
          if (!(a instanceof Matrix2)) return new NumberExpr(RealValue.UNDEFINED);
        }
        return a;
      }
      return new NumberExpr(RealValue.UNDEFINED);
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Value evaluateNumeric() {
    Value v = IntegerValue.ZERO;
    for (Expression t : this.terms) v = v.add(t.evaluateNumeric());
    return v;
  }

  @Override
  public Expression normalizeSign() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean pending = false;
    boolean constant[] = new boolean[this.terms.length];
    int numbers = 0;
    for (int i = 0; i < this.terms.length; i++) {
      Expression x = this.terms[i].normalizeSign();
      terms[i] = x;
      if (pending || x.pending) pending = true;
      // The same split into constant and other terms as distribute, but here only NumberExpr terms
      // count as constant.
      if (constant[i] = x instanceof NumberExpr) numbers++;
    }
    if (terms.length == numbers) {
      return new NumberExpr(wrapTerms(terms).evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
    }
    if (numbers > 0) {
      Expression subterms[] = new Expression[terms.length - numbers];
      Value constantSum = IntegerValue.ZERO;
      int T = 0;
      for (int i = 0; i < terms.length; i++) {
        if (constant[i]) constantSum = constantSum.add(terms[i].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
        else subterms[T++] = terms[i];
      }
      if (constantSum.isZero()) {
        if (subterms.length == 1) {
          // A single term left after dropping a zero constant is marked pending before it is
          // returned bare, so callers see that something changed.
          subterms[0].pending = true;
          return subterms[0];
        } else return new SumExpression(subterms);
      } else {
        if (subterms.length == 1) return new SumExpression(new NumberExpr(constantSum), subterms[0]);
        else return new SumExpression(new NumberExpr(constantSum), new SumExpression(subterms));
      }
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public Value evaluateSymbolic() {
    Value v = IntegerValue.ZERO;
    for (Expression t : this.terms) v = v.add(t.evaluateSymbolic());
    return v;
  }

  @Override
  public Expression subDerivative(int x) {
    Expression terms[] = new Expression[this.terms.length];
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].subDerivative(x);
    }
    return new SumExpression(terms);
  }

  @Override
  public Value evaluateExact() {
    Value v = IntegerValue.ZERO;
    for (Expression t : this.terms) v = v.add(t.evaluateExact());
    return v;
  }

  @Override
  public Expression substituteAt(int index) {
    // Requires at least two terms and reads only terms[1], using it directly when positive and
    // multiplied by −1 otherwise. It builds Power3(Product(that term, Power3(partialAt(index),
    // −1)), Rational.HALF).
    if (this.terms[1].isPositive()) {
      return new Power3(new Product(this.terms[1], new Power3(partialAt(index), new NumberExpr(IntegerValue.MINUS_ONE))), new NumberExpr(Rational.HALF));
    } else return new Power3(new Product(new Product(new NumberExpr(IntegerValue.MINUS_ONE), this.terms[1]), new Power3(partialAt(index), new NumberExpr(IntegerValue.MINUS_ONE))), new NumberExpr(Rational.HALF));
  }

  @Override
  public Expression markChanged() {
    pending = true;
    Expression terms[] = new Expression[this.terms.length];
    boolean pending = false;
    for (int i = 0; i < this.terms.length; i++) {
      terms[i] = this.terms[i].markChanged();
      if (pending || terms[i].pending) pending = true;
    }
    if (pending) return new SumExpression(terms);
    this.pending = false;
    return this;
  }

  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();
    // A positive term is written with toString and wrapped in parentheses when its precedence is
    // lower than the sum's. A non-positive term gets U+2212 followed by its toPlainText.
    if (this.terms[0].isPositive()) {
      if (this.terms[0].precedence < this.precedence) s.append('(');
      s.append(this.terms[0].toString());
      if (this.terms[0].precedence < this.precedence) s.append(')');
    } else {
      s.append('\u2212');
      s.append(this.terms[0].toPlainText());
    }
    for (int i = 1; i < this.terms.length; i++) {
      // MinuteAngle and AngleUnitScale terms are appended directly, with no sign written in front
      // of them.
      if (this.terms[i] instanceof MinuteAngle || this.terms[i] instanceof AngleUnitScale) s.append(this.terms[i].toString());
      else if (this.terms[i].isPositive()) {
        s.append('+');
        if (this.terms[i].precedence < this.precedence) s.append('(');
        s.append(this.terms[i].toString());
        if (this.terms[i].precedence < this.precedence) s.append(')');
      } else {
        s.append('\u2212');
        s.append(this.terms[i].toPlainText());
      }
    }
    return s.toString();
  }

  @Override
  public Expression partialAt(int x) {
    // Only the first term is used, and the other terms do not affect the result.
    return this.terms[0].partialAt(x);
  }

  @Override
  public Expression transformAt(int direction) {
    // Delegates only to the first term, as partialAt does.
    return this.terms[0].transformAt(direction);
  }

  public Expression wrapTerms(Expression terms[]) {
    // Always builds a plain SumExpression from the given array. distribute and normalizeSign
    // evaluate an array of terms through it.
    return new SumExpression(terms);
  }

  @Override
  public boolean isComplex() {
    for (Expression t : this.terms) {
      if (t.isComplex()) return true;
    }
    return false;
  }

  @Override
  public boolean isNonScalar() {
    for (Expression t : this.terms) {
      if (t.isNonScalar()) return true;
    }
    return false;
  }

  @Override
  public boolean isFunctionCall() {
    for (Expression t : this.terms) {
      if (t.isFunctionCall()) return true;
    }
    return false;
  }

  @Override
  public boolean hasPoleAt(int index) {
    // True as soon as any term has a pole at index, and false for an empty sum.
    for (Expression t : this.terms) {
      if (t.hasPoleAt(index)) return true;
    }
    return false;
  }
}
