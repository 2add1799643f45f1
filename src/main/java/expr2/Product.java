/*
 * Represents a product of factors held in one flat array, and supplies the multiplication
 * behaviour of the expression tree: numeric and exact evaluation, symbolic rewriting passes,
 * product-rule differentiation, exponent merging and printing. Both constructors splice in the
 * factors of any Product argument. Most rewriting methods map the same operation over every
 * factor, then regroup or fold the results. They set the inherited pending flag on entry and clear
 * it only when they return this unchanged, which is how a caller sees that a pass did nothing.
 * evaluateWithError settles 0·∞ and NaN cases through DistributionMath, and toString and
 * toPlainText split factors into numerator and denominator by the sign of their exponent.
 */
package expr2;

import algebra.expansion.PowerExpansion;
import app.linalg.Accumulator;
import expr.Fraction;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.Radical;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import java.util.Arrays;
import stats.DistributionMath;
import stats.StoppableThread;

public class Product extends Expression {
	/**
	 * Receives each factor's gradient in accumulateGradient before it is multiplied into the
	 * result. The same instance is reused on every call, so the result accumulator passed in must
	 * be a different object.
	 */
	Accumulator scratch = new Accumulator();
	/**
	 * The factors, in order. Order matters: isPositive and unwrap look only at the first factor,
	 * compareTo and isEquivalentTo compare position by position, and the printers treat a numeric
	 * first factor as the coefficient.
	 */
	public Expression [] terms;
	/**
	 * Builds a binary product. An argument that is itself a Product contributes all its factors;
	 * any other argument contributes itself. Example: a = x·y and b = z give terms [x, y, z].
	 */
	public Product (Expression a, Expression b) {
		super('$', 1740, 65);
		// The first pass only counts the resulting factors so the array can be sized exactly. The
		// second pass copies in the same order, reusing n as the next free slot.
		int n = 0;
		if (a instanceof Product) {
			n += ((Product)a).terms.length;
		} else {
			n++;
		}
		if (b instanceof Product) {
			n += ((Product)b).terms.length;
		} else {
			n++;
		}
		terms = new Expression [n];
		n = 0;
		if (a instanceof Product) {
			System.arraycopy(((Product)a).terms, 0, terms, n, ((Product)a).terms.length);
			n += ((Product)a).terms.length;
		} else {
			terms[n] = a;
			n++;
		}
		if (b instanceof Product) {
			System.arraycopy(((Product)b).terms, 0, terms, n, ((Product)b).terms.length);
		} else {
			terms[n] = b;
		}
	}
	/**
	 * Builds a product from an array, with the same splicing rule as the binary constructor.
	 */
	public Product (Expression [] terms) {
		super('\u00d7', 1740, 65);
		int n = 0;
		for (Expression ex: terms) {
			if (ex instanceof Product) {
				n += ((Product)ex).terms.length;
			} else {
				n++;
			}
		}
		// When the count equals the array length, the caller's array is kept by reference rather
		// than copied, so later writes into that array show through in this product. Otherwise a
		// fresh array receives the spliced factors.
		if (n == terms.length) {
			this.terms = terms;
		} else {
			this.terms = new Expression [n];
			n = 0;
			for (Expression ex: terms) {
				if (ex instanceof Product) {
					System.arraycopy(((Product)ex).terms, 0, this.terms, n, ((Product)ex).terms.length);
					n += ((Product)ex).terms.length;
				} else {
					this.terms[n] = ex;
					n++;
				}
			}
		}
	}
	/**
	 * True as soon as one factor reports it. containsZ, containsX, isUndefined, isComplex,
	 * isNonScalar, isFunctionCall and hasPoleAt use the same any-factor rule.
	 */
	@Override
	public boolean containsY() {
		for (Expression ex: terms) {
			if (ex.containsY()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean containsZ() {
		for (Expression ex: terms) {
			if (ex.containsZ()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean containsX() {
		for (Expression ex: terms) {
			if (ex.containsX()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Replaces within every factor and rebuilds the product. A factor whose replacement is a
	 * Product is spliced in by the array constructor.
	 */
	@Override
	public Expression replaceChildren(Expression ex1, Expression r1, Expression r2) {
		Expression [] t = new Expression[terms.length];
		for (int i = 0; i < terms.length; i++) {
			t[i] = terms[i].replaceChildren(ex1, r1, r2);
		}
		return new Product(t);
	}
	/**
	 * Splits the factors by isDifferentiableAt(pvar). If all pass, they are multiplied by
	 * operatorFor(pvar). If some pass and some fail, the passing ones become a multiplier and the
	 * method recurses on the failing ones alone, which then enter the all-fail branch. The result
	 * is an undefined number past depth 500, or when the running StoppableThread has a stop
	 * requested.
	 */
	@Override
	public Expression expandAt(int pvar, int recursionDepth) {
		if (recursionDepth > 500 || (Thread.currentThread() instanceof StoppableThread && ((StoppableThread)Thread.currentThread()).stopRequested)) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		// Both arrays are sized for the worst case and only their first nd and nc slots are
		// filled, so later code trims them with copyOfRange or relies on the counts.
		int na = terms.length;
		Expression [] dTerms = new Expression[na];
		Expression [] cTerms = new Expression[na];
		int nd = 0;
		int nc = 0;
		// Each factor is tested first and then copied, so the arrays hold copies rather than this
		// product's own factors.
		for (Expression e: terms) {
			boolean d = e.isDifferentiableAt(pvar);
			e = e.copy();
			if (d) {
				dTerms[nd] = e;
				nd++;
			} else {
				cTerms[nc] = e;
				nc++;
			}
		}
		// No factor failed, so dTerms is completely filled and needs no trimming.
		if (nc == 0){
			return new Product(new Product(dTerms), operatorFor(pvar));
		}
		if (nd == 0) {
			// derivAt stays -1 when no factor is atomic and none has a pole. Example: cTerms [p,
			// q, a], where p and q have poles and a is atomic, gives derivAt 2; [p, q] alone gives
			// 1.
			int derivAt = -1;
			int firstNecessary = -1;
			int firstPole = -1;
			// an atomic factor wins; otherwise the last candidate factor is used
			for (int i = 0; i < nc; i++) {
				if (cTerms[i].isAtomic()) {
					firstNecessary = i;
					break;
				}
				if (cTerms[i].hasPoleAt(pvar)) {
					firstPole = i;
				}
			}
			if (firstNecessary >= 0) {
				derivAt = firstNecessary;
			} else if (firstPole >= 0) {
				derivAt = firstPole;
			}
			if (derivAt >= 0) {
				// other is the product of every remaining factor, or that factor itself when there
				// are exactly two. With a single failing factor, other is a Product with no
				// factors.
				Expression other;
				if (nc == 2) {
					if (derivAt == 0) {
						other = cTerms[1];
					} else {
						other = cTerms[0];
					}
				} else {
					Expression [] ref = new Expression[nc-1];
					System.arraycopy(cTerms, 0, ref, 0, derivAt);
					System.arraycopy(cTerms, derivAt + 1, ref, derivAt, nc - derivAt - 1);
					other = new Product(ref);
				}
				Expression me = cTerms[derivAt];
				Expression deriv = me.subDerivative(pvar);
				// uv is computed at the same recursionDepth. Only the nested call in the rewrite
				// below adds one, so the depth limit counts nesting through that call.
				Expression uv = other.derivative(pvar).expandAt(pvar, recursionDepth);
				// The rewrite me·uv − (deriv·uv)' is used only if none of the four parts is known
				// to be undefined. Otherwise the per-factor search below runs.
				if (!me.isUndefined() && !deriv.isUndefined() && !uv.isUndefined() && !other.isUndefined()) {

					return new SumExpression(new Product(me.copy(), uv.copy()), new Product(new NumberExpr(IntegerValue.MINUS_ONE),
							new Product(deriv.copy(), uv.copy()).derivative(pvar).expandAt(pvar, recursionDepth+1)));
				}
			}
			// Fallback search. For each factor in turn, rest is the product of all the others. For
			// middle indices, rest is built from the shared dis buffer, which the array
			// constructor can keep by reference, so that rest holds only until the next iteration
			// overwrites dis.
			Expression [] dis = new Expression[nc - 1];
			for(int i = 0; i < nc; i++) {
				Expression rest;
				if (i == 0) {
					if (nc == 2) {
						rest = cTerms[1];
					} else {
						rest = new Product(Arrays.copyOfRange(cTerms, 1, nc));
					}
				} else if (i == nc - 1) {
					if (nc == 2) {
						rest = cTerms[0];
					} else {
						rest = new Product(Arrays.copyOfRange(cTerms, 0, nc - 1));
					}
				} else {
					System.arraycopy(cTerms, 0, dis, 0, i);
					System.arraycopy(cTerms, i + 1, dis, i, nc - i - 1);
					rest = new Product(dis);
				}

				// First try: rest divided by the factor's subDerivative, passed through
				// derivative. If the result passes isDifferentiableAt, it is returned multiplied
				// by one half of the factor squared.
				Expression d = new Product(rest, new Power3(cTerms[i].subDerivative(pvar), new NumberExpr(IntegerValue.MINUS_ONE))).derivative(pvar);
				if (d.isDifferentiableAt(pvar)) {
					return new Product(d, new Product(new NumberExpr(Rational.HALF), new Power3(cTerms[i], new NumberExpr(IntegerValue.TWO))));
				}
				// Second try, skipped for sums: the same quotient is built with zeroAt(pvar), and
				// on success the result is multiplied by the factor's zeroExpr(). If no factor
				// succeeds with either try, the product is undefined.
				if (!(cTerms[i] instanceof SumExpression)) {
					d = new Product(rest, new Power3(cTerms[i].zeroAt(pvar), new NumberExpr(IntegerValue.MINUS_ONE))).derivative(pvar);
					if (d.isDifferentiableAt(pvar)) {
						return new Product(d, cTerms[i].zeroExpr());
					}
				}
			}
			return new NumberExpr(RealValue.UNDEFINED);
		}
		// Mixed case: the passing factors form the multiplier and the failing ones the operand of
		// the recursive call. Example: terms [c, f] with only c passing give c × f.expandAt(pvar,
		// recursionDepth).
		Expression otherTerms;
		if (nd == 1) {
			otherTerms = dTerms[0];
		} else {
			otherTerms = new Product(Arrays.copyOfRange(dTerms, 0, nd));
		}
		Expression dependentTerms;
		if (nc == 1) {
			dependentTerms = cTerms[0];
		} else {
			dependentTerms = new Product(Arrays.copyOfRange(cTerms, 0, nc));
		}
		Expression deriv = dependentTerms.expandAt(pvar, recursionDepth);
		return new Product (otherTerms, deriv);
	}
	/**
	 * True only if every factor is exact. With no factors the loop is skipped and the result is
	 * true. isUnit, isRealValued, isTrivial and isDifferentiableAt follow the same all-factor
	 * rule.
	 */
	@Override
	public boolean isExact() {
		for (Expression ex: terms) {
			if (!ex.isExact()) {
				return false;
			}
		}
		return true;
	}
	@Override
	public boolean isUnit() {
		for (Expression ex: terms) {
			if (!ex.isUnit()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Only a two-factor product whose first factor is trivial can be simple, and then it is as
	 * simple as its second factor. The same coefficient-times-term shape gates evaluateConstant
	 * and the other evaluate methods further down.
	 */
	@Override
	public boolean isSimple() {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[1].isSimple();
		}
		return false;
	}
	@Override
	public boolean isRealValued() {
		for (Expression ex: terms) {
			if (!ex.isRealValued()) {
				return false;
			}
		}
		return true;
	}
	@Override
	public boolean isTrivial() {
		for (Expression ex: terms) {
			if (!ex.isTrivial()) {
				return false;
			}
		}
		return true;
	}
	@Override
	public boolean isDifferentiableAt(int pvar) {
		for (Expression ex: terms) {
			if (!ex.isDifferentiableAt(pvar)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Sums the factors' edge values rather than multiplying them, and any negative factor value
	 * makes the whole result -1 at once. Example: factor values 2 and 3 give 5, while 2 and -0.5
	 * give -1; no factors give 0.
	 */
	@Override
	public double edgeValueAt(int pvar) {
		double s = 0;
		for (Expression ex: terms) {
			double d = ex.edgeValueAt(pvar);
			if (d < 0) {
				return -1;
			}
			s += d;
		}
		return s;
	}
	/**
	 * Decided by the first factor alone, so the product needs at least one factor here; later
	 * factors are not consulted.
	 */
	@Override
	public boolean isPositive() {
		return terms[0].isPositive();
	}
	@Override
	public boolean isUndefined() {
		for (Expression ex: terms) {
			if (ex.isUndefined()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * True only when exactly one factor is even at pvar and every other factor passes
	 * isDifferentiableAt. The even test runs first, so the even factor itself need not pass that
	 * check. Example: [c, e] with c passing and e even gives true; two even factors, or a factor
	 * that is neither, gives false.
	 */
	@Override
	public boolean isEvenAt(int pvar) {
		boolean found = false;
		for (Expression ex: terms) {
			if (ex.isEvenAt(pvar)) {
				if (found) {
					return false;
				}
				found = true;
 			} else if (!ex.isDifferentiableAt(pvar)) {
				return false;
			}
		}
		return found;
	}
	/**
	 * Two products are compared factor by factor, and a Power3 argument is compared through its
	 * base; if that base matches this product exactly, the product sorts first (-1). When one
	 * product's factors are a prefix of the other's, the shorter one sorts first. Otherwise the
	 * inherited kind fields decide, and different kinds never compare equal: a smaller kind gives
	 * -1 and anything else gives 1.
	 */
	@Override
	public int compareTo(Expression other) {
		boolean flipped = false;
		if (other instanceof Power3) {
			other = ((Power3)other).left;
			flipped = true;
		}
		if (kind == other.kind && other instanceof Product) {
			Product p2 = (Product)other;
			for (int i = 0; i < terms.length; i++) {
				if (i >= p2.terms.length) {
					return 1;
				}
				int r = terms[i].compareTo(p2.terms[i]);
				if (r != 0) {
					return r;
				}
			}
			if (terms.length == p2.terms.length) {
				if (flipped) {
					return -1;
				}
				return 0;
			}
			return -1;
		}
		if (kind < other.kind) {
			return -1;
		}
		return 1;
	}
	/**
	 * Returns the value and, in the second slot, an integer indicator; each operand's indicator is
	 * read by rounding its second slot, and NaN rounds to 0. nom is the product of every factor
	 * but the last, and denom is the last factor, so longer products recurse from the left; the
	 * split assumes at least two factors. A NaN paired with a finite nonzero value skips the first
	 * branch, and the last line then reports indicator 0.
	 */
	@Override
	public double [] evaluateWithError(double t, int stack) {
		Expression nom;
		Expression denom;
		if (terms.length == 2) {
			nom = terms[0];
			denom = terms[1];
		} else {
			nom = new Product(Arrays.copyOfRange(terms, 0, terms.length - 1));
			denom = terms[terms.length - 1];
		}
		double [] nominator = nom.evaluateWithError(t, stack);
		double vn = nominator[0];
		int sn = (int)Math.round(nominator[1]);
		double [] x = denom.evaluateWithError(t, stack);
		double vd = x[0];
		int sd = (int)Math.round(x[1]);
		double result = vn*vd;
		boolean bothNan = Double.isNaN(vn) && Double.isNaN(vd);
		if (bothNan || ((vn == 0 || Double.isInfinite(vn)) && Double.isNaN(vd)) || (Double.isNaN(vn) && (vd == 0 || Double.isInfinite(vd)))) {
			if (bothNan) {
				// Both operands are NaN: the value comes from a one-sided limit of the pair and
				// the indicator is reset to 0.
				result = DistributionMath.oneSidedLimit(new Product(nom, denom), t, stack);
				sn = 0;
			} else if (Double.isNaN(vn)) {
				// nom is NaN and vd is 0 or infinite. If nom's limit is not finite, the result
				// stays NaN. For an infinite vd the value is limitSign(nom) × vd, with indicator
				// -1 for +∞ and 1 for −∞. For vd = 0 the value is 0 and compareAgainstLimit sets
				// the indicator. Example: limitSign 1 and vd = −∞ give −∞ with indicator 1.
				if (!DistributionMath.isLimitFinite(nom, t, stack)) {
					result = Double.NaN;
					sn = 0;
				} else {
					if (vd != 0) {
						result = DistributionMath.limitSign(nom, t, stack)*vd;
						sn = result == Double.POSITIVE_INFINITY ? -1 : 0;
						sn = result == Double.NEGATIVE_INFINITY ? 1 : sn;
					} else {
						result = 0;
						sn = DistributionMath.compareAgainstLimit(this, t, stack, result);
					}

				}
			} else {
				// vd is NaN here
				if (!DistributionMath.isLimitFinite(denom, t, stack)) {
					result = Double.NaN;
					sn = 0;
				} else {
					// Same handling as the NaN-nom case with the operands swapped. An infinite vn
					// is scaled by denom's limitSign, and a zero vn gives 0 with the indicator
					// from compareAgainstLimit.
					if (vn != 0) {
						result = DistributionMath.limitSign(denom, t, stack)*vn;
						sn = result == Double.POSITIVE_INFINITY ? -1 : 0;
						sn = result == Double.NEGATIVE_INFINITY ? 1 : sn;
					} else {
						result = 0;
						sn = DistributionMath.compareAgainstLimit(this, t, stack, result);
					}
				}
			}
		} else if (sn == 0) {
			// nom has indicator 0, so denom's indicator is carried through vn's sign. The result
			// is 0 when vn or sd is 0. Example: vn = -2 and sd = 1 give -1.
			if (sd != 0) {
				sn = vn < 0 ? -sd : 0;
				sn = vn > 0 ? sd : sn;
			} else {
				sn = 0;
			}
		} else if (sd == 0) {
			// Only nom has an indicator. It is kept when vd is positive, negated when vd is
			// negative, and cleared when vd is 0 or NaN. Example: sn = 1 and vd = -3 give -1.
			if (!(vd > 0)) {
				sn = vd < 0 ? -sn : 0;
			}
		} else if (Double.isInfinite(vn) || Double.isInfinite(vd)) {
			// Both indicators are set and an operand is infinite: productLimit replaces the value
			// before the indicator is compared against it.
			result = DistributionMath.productLimit(nom, denom, t, stack);
			sn = DistributionMath.compareAgainstLimit(this, t, stack, result);
		} else {
			// Ordinary finite case: the plain product stands and only the indicator is recomputed
			// against it.
			sn = DistributionMath.compareAgainstLimit(this, t, stack, result);
		}
		return new double [] {result, Double.isNaN(result) ? 0 : sn};
	}
	/**
	 * Rewrites only two-factor products; longer ones come back unchanged with pending cleared.
	 * Both factors are applied first, and the product is rebuilt if either changed. When one
	 * factor is a SumExpression and the other a Power3 of a SumExpression to the literal -1, with
	 * equal term counts, each pair n_i/d_i is differentiated. If every derivative is equivalent to
	 * the first, that derivative replaces the product. Example: (a+b)·(c+d)^-1 becomes the
	 * derivative of a/c when it matches that of b/d.
	 */
	@Override
	public Expression apply(int pvar) {
		if (terms.length == 2) {
			pending = true;
			Expression nom = terms[0].apply(pvar);
			boolean worthy = nom.pending;
			Expression denom = terms[1].apply(pvar);
			worthy = worthy || denom.pending;
			SumExpression numerator = null;
			SumExpression denominator = null;

			if (nom instanceof SumExpression && denom instanceof Power3) {
				Expression exp = ((Power3) denom).right;
				Expression base = ((Power3) denom).left;
				if (base instanceof SumExpression && exp instanceof NumberExpr && ((NumberExpr)exp).value.isMinusOne()) {
					numerator = (SumExpression)nom;
					denominator = (SumExpression)base;
				}
			}
			if (denom instanceof SumExpression && nom instanceof Power3) {
				Expression exp = ((Power3) nom).right;
				Expression base = ((Power3) nom).left;
				if (base instanceof SumExpression && exp instanceof NumberExpr && ((NumberExpr)exp).value.isMinusOne()) {
					numerator = (SumExpression)denom;
					denominator = (SumExpression)base;
				}
			}

			if (numerator != null && denominator != null && numerator.terms.length == denominator.terms.length) {
				Expression t = new Product(numerator.terms[0], new Power3(denominator.terms[0], new NumberExpr(IntegerValue.MINUS_ONE))).derivative(pvar);
				boolean match = true;
				for (int i = 1; i < numerator.terms.length; i++) {
					Expression t2 = new Product(numerator.terms[i], new Power3(denominator.terms[i], new NumberExpr(IntegerValue.MINUS_ONE))).derivative(pvar);
					if (!t2.isEquivalentTo(t)) {
						match = false;
						break;
					}
				}
				if (match) {
					return t;
				}
			}
			if (worthy) {
				return new Product(nom, denom);
			}
		}
		pending = false;
		return this;
	}
	/**
	 * Applies negate2 to every factor and sorts the results into three groups while counting
	 * SumExpressions in each part. Non-scalar factors form one group. Power3 factors with a
	 * non-positive exponent go to the denominator, stored as the bare base for a literal -1 and
	 * otherwise as the base raised to exponent.unwrap(). Everything else goes to the numerator. If
	 * neither part needs regrouping, the mapped product is returned, or this when nothing changed;
	 * otherwise numerator·denominator^-1 is rebuilt.
	 */
	@Override
	public Expression negate2() {
		pending = true;
		int nt = terms.length;
		Expression [] p = new Expression[nt];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			p[i] = terms[i].negate2();
			changed = changed || p[i].pending;
		}
		Expression [] n = new Expression [nt];
		Expression [] f = new Expression [nt];
		Expression [] x = new Expression [nt];
		int nn = 0;
		int nf = 0;
		int nx = 0;
		int pp = 0;
		int pf = 0;
		for (int i = 0; i < nt; i++) {
			Expression en = p[i];
			if (en.isNonScalar()) {
				x[nx] = en;
				nx++;
			} else if (en instanceof Power3 && !(((Power3) en).right).isPositive()) {
				Expression exp = ((Power3) en).right;
				if (exp instanceof NumberExpr && ((NumberExpr) exp).value.isMinusOne()) {
					en = ((Power3)en).left;
					f[nf] = en;
					if (en instanceof SumExpression) {
						pf++;
					}
					nf++;
				} else {
					f[nf] = new Power3(((Power3)en).left, ((Power3)en).right.unwrap());
					nf++;
				}
			} else {
				n[nn] = en;
				if (en instanceof SumExpression) {
					pp++;
				}
				nn++;
			}
		}
		// No regrouping is needed when each part has no SumExpression, or has exactly one that
		// stands alone. Example: [a+b, c^-1] passes; [a+b, c, d^-1] does not, because the
		// numerator sum sits beside c.
		if ((pp == 0 || (pp == 1 && nn <= 1)) && (pf == 0 || (pf == 1 && nf <= 1))) {
			if (nn == 1) {
				Expression nominator = n[0];
				// This case ignores the changed flag. A lone non-numeric numerator that
				// isFunctionCall, over exactly one denominator factor, is combined through
				// PowerExpansion.product, and any non-scalar factors are multiplied after it.
				if (!(nominator instanceof NumberExpr) && nf == 1 && nominator.isFunctionCall()) {
					nominator = PowerExpansion.product(n[0], new Power3(f[0], new NumberExpr(IntegerValue.MINUS_ONE)));
					if (nx == 0) {
						return nominator;
					} else {
						Expression x2;
						if (nx == 1) {
							x2 = x[0];
						} else {
							x2 = new Product(Arrays.copyOf(x, nx));
						}
						return new Product(nominator, x2);
					}
				}
			}

			if (changed) {
				return new Product(p);
			}
			pending = false;
			return this;
		}
		Expression nominator;
		// A part with two or more sums, or with one sum beside other factors, is multiplied out by
		// regroupAround. An empty part becomes the literal 1, so with no denominator factors the
		// result is numerator·1^-1.
		if (pp >= 2 || (pp == 1 && nn > 1)) {
			nominator = regroupAround(Arrays.copyOf(n, nn));
		} else if (nn == 0) {
			nominator = new NumberExpr(IntegerValue.ONE);
		} else if (nn == 1) {
			nominator = n[0];
		} else {
			nominator = new Product(Arrays.copyOf(n, nn));
		}
		Expression denominator;
		if (pf >= 2 || (pf == 1 && nf > 1)) {
			denominator = regroupAround(Arrays.copyOf(f, nf));
		} else if (nf == 0) {
			denominator = new NumberExpr(IntegerValue.ONE);
		} else if (nf == 1) {
			denominator = f[0];
		} else {
			denominator = new Product(Arrays.copyOf(f, nf));
		}
		Expression r;
		// PowerExpansion.product is used only when the numerator isFunctionCall; otherwise the
		// quotient stays a plain two-factor Product.
		if (nominator.isFunctionCall()) {
			r = PowerExpansion.product(nominator, new Power3(denominator, new NumberExpr(IntegerValue.MINUS_ONE)));
		} else {
			r = new Product(nominator, new Power3(denominator, new NumberExpr(IntegerValue.MINUS_ONE)));
		}
		// Non-scalar factors keep their relative order and always come after the scalar quotient.
		if (nx == 0) {
			return r;
		} else if (nx == 1) {
			return new Product(r, x[0]);
		} else {
			return new Product(r, new Product(Arrays.copyOf(x, nx)));
		}
	}
	/**
	 * Multiplies out, left to right with PowerExpansion.product, a factor list that holds at least
	 * one SumExpression. Each run of non-sum factors between sums counts as one factor, a Product
	 * when the run has two or more. Example: [a, S1, b, c, S2, d] gives
	 * product(product(product(product(a, S1), b·c), S2), d). The list must contain a sum, because
	 * the first and last sum positions are read without a check.
	 */
	private Expression regroupAround(Expression [] other) {
		int [] indices = new int[other.length];
		int n = 0;
		for (int i = 0; i < other.length; i++) {
			if (other[i] instanceof SumExpression) {
				indices[n] = i;
				n++;
			}
		}
		Expression r;
		if (indices[0] > 0) {
			if (indices[0] == 1) {
				r = PowerExpansion.product(other[0], other[1]);
			} else {
				r = PowerExpansion.product(new Product(Arrays.copyOfRange(other, 0, indices[0])), other[indices[0]]);
			}
		} else {
			r = other[0];
		}
		for (int i = 1; i < n; i++) {
			if (indices[i] - indices[i-1] > 1) {
				Expression m;
				if (indices[i] - indices[i-1] == 2) {
					m = other[indices[i-1] + 1];
				} else {
					m =new Product(Arrays.copyOfRange(other, indices[i-1]+1, indices[i]));
				}
				r = PowerExpansion.product(r, m);
			}
			r = PowerExpansion.product(r, other[indices[i]]);
		}
		if (other.length - indices[n-1] > 1) {
			if (other.length - indices[n-1] == 2) {
				r = PowerExpansion.product(r, other[indices[n-1] + 1]);
			} else {
				r = PowerExpansion.product(r, new Product(Arrays.copyOfRange(other, indices[n-1] + 1, other.length)));
			}
		}
		return r;
	}

	/**
	 * Multiplies ex in, merging it into the first factor that is a Power3 with a trivial exponent
	 * and a base equivalent to ex's base. ex counts as base^k when it is such a Power3, else as
	 * ex^1, and the exponents are evaluated to numbers and added. Example: x^2·y with x^3 gives
	 * x^5·y, and with x^-2 gives 1·y. A bare factor x is no Power3, so it does not match; without
	 * a match a copy of ex is appended. Unmatched factors are shared with this product, not
	 * copied.
	 */
	@Override
	public Expression compose(Expression ex) {
		Value consPower;
		Expression target;
		if (ex instanceof Power3 && ((Power3) ex).right.isTrivial()) {
			target = ((Power3) ex).left;
			consPower = ((Power3)ex).right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		} else {
			consPower = IntegerValue.ONE;
			target = ex;
		}
		Expression [] constituentTerms = new Expression[terms.length];
		boolean joined = false;
		for (int i = 0; i < terms.length; i++) {
			Expression t = terms[i];
			if (!joined && t instanceof Power3 && ((Power3)t).right.isTrivial()) {
				Expression test = ((Power3)t).left;
				if (test.isEquivalentTo(target)) {
					consPower = consPower.add(((Power3)t).right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
					if (consPower.isZero()) {
						constituentTerms[i] = new NumberExpr(IntegerValue.ONE);
					} else if (consPower.isOne()) {
						constituentTerms[i] = ((Power3)t).left;
					} else {
						constituentTerms[i] =new Power3(((Power3)t).left, new NumberExpr(consPower));
					}
					joined = true;
					continue;
				}
			}

			constituentTerms[i] = terms[i];
		}
		if (joined) {
			return new Product(constituentTerms);
		} else {
			return new Product(new Product(constituentTerms), ex.copy());
		}
	}
	/**
	 * Copies every factor and applies unwrap to the first one only; the rest are plain copies.
	 */
	@Override
	public Expression unwrap() {
		Expression [] terms2 = new Expression[terms.length];
		terms2[0] = terms[0].copy().unwrap();
		for (int i = 1; i < terms2.length; i++) {
			terms2[i] = terms[i].copy();
		}
		return new Product(terms2);
	}
	/**
	 * Copies each factor through its own copy() into a new product; clone returns the same thing.
	 */
	@Override
	public Expression copy() {
		Expression [] terms2 = new Expression[terms.length];
		for (int i = 0; i < terms2.length; i++) {
			terms2[i] = terms[i].copy();
		}
		return new Product(terms2);
	}

	/**
	 * Simplifies every factor. If all come back as NumberExpr, the product is folded into one
	 * number by evaluateWith on this product with undefined arguments; otherwise the simplified
	 * factors are wrapped in a new product.
	 */
	@Override
	public Expression simplify() {
		Expression [] constituentTerms = new Expression[terms.length];
		for (int i = 0; i < terms.length; i++) {
			constituentTerms[i] = terms[i].simplify();
		}
		for (Expression ex: constituentTerms) {
			if (!(ex instanceof NumberExpr)) {
				return new Product(constituentTerms);
			}
		}
		return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
	}
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Merges Power3 factors whose bases pass isDifferentiableAt(pvar) and whose exponents are
	 * equivalent, so a^k·b^k becomes (a·b)^k. While one power is searching for partners, later
	 * factors that are not such powers are moved ahead of the merged power. Example: [x^2, c, y^2,
	 * z^3] gives [c, (x·y)^2, z^3]. If nothing merged, this is returned and the reordering is
	 * discarded.
	 */
	@Override
	public Expression scaleBy(int pvar) {
		pending = true;
		boolean [] used = new boolean[terms.length];
		Expression [] newterms = new Expression[terms.length];
		int nt = 0;
		boolean combined = false;
		for (int i = 0; i < terms.length; i++) {
			if (used[i]) {
				continue;
			}
			Expression t = terms[i];
			if (t instanceof Power3 && ((Power3) t).left.isDifferentiableAt(pvar)) {
				Expression pow1 = ((Power3) t).right;
				Expression base1 = ((Power3) t).left;
				for (int j = i + 1; j < terms.length; j++) {
					if (used[j]) {
						continue;
					}
					Expression t2 = terms[j];
					if (t2 instanceof Power3 && ((Power3) t2).left.isDifferentiableAt(pvar)) {
						Expression pow2 = ((Power3) t2).right;
						if (pow1.isEquivalentTo(pow2)) {
							base1 =new Product(base1, ((Power3) terms[j]).left);
							used[j] = true;
							combined = true;
						}
					} else {
						newterms[nt] = terms[j];
						nt++;
						used[j] = true;
					}
				}
				newterms[nt] = new Power3(base1, pow1);
			} else {
				newterms[nt] = terms[i];
			}
			nt++;
		}
		if (combined) {
			if (nt == 1) {
				return newterms[0];
			} else {
				return new Product(Arrays.copyOfRange(newterms, 0, nt));
			}
		}
		pending = false;
		return this;

	}
	/**
	 * Maps firstDerivative over the factors without the product rule; differentiate and
	 * subDerivative apply the product rule instead.
	 */
	@Override
	public Expression firstDerivative(int pvar) {
		pending = true;
		Expression [] derivatives = new Expression[terms.length];
		boolean worthy = false;
		for (int i = 0; i < terms.length; i++) {
			derivatives[i] = terms[i].firstDerivative(pvar);
			worthy = worthy || derivatives[i].pending;
		}
		if (worthy) {
			return new Product(derivatives);
		}
		pending = false;
		return this;
	}
	/**
	 * Product rule: one summand per factor, with that factor differentiated and the others copied.
	 * Example: x·y·z gives x'·y·z + x·y'·z + x·y·z', so n factors give n summands of n factors
	 * each.
	 */
	@Override
	public Expression differentiate(int pvar) {
		Expression [] derivatives = new Expression[terms.length];
		for (int i = 0; i < terms.length; i++) {
			Expression [] p = new Expression[terms.length];
			for (int j = 0; j < terms.length; j++) {
				if (i == j) {
					p[j] = terms[j].differentiate(pvar);
				} else {
					p[j] = terms[j].copy();
				}
			}
			derivatives[i] = new Product(p);
		}
		return new SumExpression(derivatives);
	}
	/**
	 * Insertion sort of the expanded factors by compareTo. Equal factors stay after earlier ones.
	 * A non-scalar factor stays at position i, the end of the sorted prefix. Any move counts as a
	 * change.
	 */
	@Override
	public Expression expand() {
		pending = true;
		Expression [] e = new Expression[terms.length];
		// The first factor is expanded but placed without comparison; insertion starts from the
		// second.
		e[0] = terms[0].expand();
		boolean changed = e[0].pending;
		for (int i = 1; i < terms.length; i++) {
			Expression x2 = terms[i].expand();
			changed = changed || x2.pending;
			// Example, taking compareTo to order a before b before c: [c, b, a] becomes [b, c]
			// after the second factor. Then a compares less than both earlier factors, insertPlace
			// falls to 0, and the result is [a, b, c].
			int insertPlace = -1;
			if (!x2.isNonScalar()) {
				for (int j = i - 1; j >= 0; j--) {
					int c = x2.compareTo(e[j]);
					if (c < 0) {
						insertPlace = j;
					} else {
						insertPlace = j + 1;
						break;
					}
				}
				if (insertPlace < 0) {
					insertPlace = 0;
				}
			} else {
				insertPlace = i;
			}
			if (insertPlace < i) {
				System.arraycopy(e, insertPlace, e, insertPlace + 1, i - insertPlace);
				changed = true;
			}
			e[insertPlace] = x2;
		}
		if (changed) {
			return new Product(e);
		}
		pending = false;
		return this;
	}
	/**
	 * Plain floating-point product of the factor values, with the error flag passed to every
	 * factor; an empty product evaluates to 1.
	 */
	@Override
	public double evaluate(double v, double rho, double delta, boolean ignoreError) {
		double total = 1;
		for (Expression ex: terms) {
			total *= ex.evaluate(v, rho, delta, ignoreError);
		}
		return total;
	}
	/**
	 * Starts the result at 1 + 0i and multiplies in each factor's value, written first into
	 * scratch, through Accumulator.multiply with result as both input and output.
	 */
	@Override
	public void accumulateGradient(Accumulator uVal, Accumulator rhoVal, Accumulator zeroVal, Accumulator result, boolean unit) {
		result.setReal(1);
		result.setImag(0);
		for (Expression ex: terms) {
			ex.accumulateGradient(uVal, rhoVal, zeroVal, scratch, unit);
			Accumulator.multiply(result, scratch, result);
		}
	}
	/**
	 * Compares equal-length products position by position, so the same factors in another order
	 * are not equivalent. Each pair is tested from the other product's side.
	 */
	@Override
	public boolean isEquivalentTo(Expression ex) {
		if (ex instanceof Product && ((Product) ex).terms.length == terms.length) {
			for (int i = 0; i < terms.length; i++) {
				if (!((Product)ex).terms[i].isEquivalentTo(terms[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Collapses each factor and always rebuilds, even when no factor changed.
	 */
	@Override
	public Expression collapse() {
		Expression [] collapsedTerms = new Expression [terms.length];
		for (int i = 0; i < terms.length; i++) {
			collapsedTerms[i] = terms[i].collapse();
		}
		return new Product(collapsedTerms);
	}
	/**
	 * Exact product of the factors' values, starting from IntegerValue.ONE, so an empty product is
	 * ONE. The three arguments go unchanged to every factor; within this class, calls with
	 * RealValue.UNDEFINED for all three fold constant factors.
	 */
	@Override
	public Value evaluateWith(Value u, Value rho, Value zero) {
		Value total = IntegerValue.ONE;
		for (Expression ex: terms) {
			total = total.multiply(ex.evaluateWith(u, rho, zero));
		}
		return total;
	}
	/**
	 * Applies sign to every factor, then gathers the factors that share an equivalent Atom base
	 * into one Power3 whose exponent is a SumExpression of their exponents; a bare factor counts
	 * as exponent 1. Example: [x, y, x^2] with x an Atom gives [x^(1+2), y^1]. Every output factor
	 * is rewrapped as a Power3, but the rewrapped list is used only when a factor changed or
	 * something merged.
	 */
	@Override
	public Expression sign() {
		pending = true;
		int nt = terms.length;
		Expression [] p = new Expression[nt];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			p[i] = terms[i].sign();
			changed = changed || p[i].pending;
		}
		boolean [] used = new boolean[nt];
		Expression [] newterms = new Expression[nt];
		int n2 = 0;
		for (int i = 0; i < nt; i++) {
			if (used[i]) {
				continue;
			}
			Expression t = p[i];
			Expression pow1;
			Expression base1;
			if (t instanceof Power3) {
				base1 = ((Power3)t).left;
				pow1 = ((Power3)t).right;
			} else {
				base1 = t;
				pow1 = new NumberExpr(IntegerValue.ONE);
			}
			if (base1 instanceof Atom) {
				for (int j = i + 1; j < nt; j++) {
					if (used[j]) {
						continue;
					}
					Expression t2 = p[j];
					if (t2 instanceof Power3) {
						if (((Power3)t2).left instanceof Atom && base1.isEquivalentTo(((Power3)t2).left)) {
							used[j] = true;
							pow1 = new SumExpression(pow1, ((Power3)p[j]).right);
						}
					} else if (t2 instanceof Atom && base1.isEquivalentTo(t2)) {
						used[j] = true;
						pow1 = new SumExpression(pow1, new NumberExpr(IntegerValue.ONE));
					}
				}
			}
			newterms[n2] = new Power3(base1, pow1);
			n2++;
		}
		// A single remaining factor is returned alone, with pending set so the caller sees the
		// change.
		if (changed || n2 < nt) {
			if (n2 == 1) {
				newterms[0].pending = true;
				return newterms[0];
			} else {
				return new Product(Arrays.copyOfRange(newterms, 0, n2));
			}
		}
		pending = false;
		return this;
	}
	/**
	 * Maps expandProduct over the factors and rebuilds only when some factor reports pending;
	 * combineTerms and markChanged follow the same pattern.
	 */
	@Override
	public Expression expandProduct() {
		pending = true;
		Expression [] e = new Expression[terms.length];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			e[i] = terms[i].expandProduct();
			changed = changed || e[i].pending;
		}
		if (changed) {
			return new Product(e);
		}
		pending = false;
		return this;
	}
	/**
	 * Same grouping as sign, run after flipSign on every factor, but only non-Atom bases are
	 * merged. Two factors with an equivalent non-Atom base s, such as s and s^3, become s^(1+3),
	 * while Atom bases stay separate.
	 */
	@Override
	public Expression flipSign() {
		pending = true;
		int nt = terms.length;
		Expression [] p = new Expression[nt];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			p[i] = terms[i].flipSign();
			changed = changed || p[i].pending;
		}
		boolean [] used = new boolean[nt];
		Expression [] newterms = new Expression[nt];
		int n2 = 0;
		for (int i = 0; i < nt; i++) {
			if (used[i]) {
				continue;
			}
			Expression t = p[i];
			Expression pow1;
			Expression base1;
			if (t instanceof Power3) {
				base1 = ((Power3)t).left;
				pow1 = ((Power3)t).right;
			} else {
				base1 = t;
				pow1 = new NumberExpr(IntegerValue.ONE);
			}
			if (!(base1 instanceof Atom)) {
				for (int j = i + 1; j < nt; j++) {
					if (used[j]) {
						continue;
					}
					Expression t2 = p[j];
					if (t2 instanceof Power3) {
						if (!(((Power3)t2).left instanceof Atom) && base1.isEquivalentTo(((Power3)t2).left)) {
							used[j] = true;
							pow1 = new SumExpression(pow1, ((Power3)p[j]).right);
						}
					} else if (!(t2 instanceof Atom) && base1.isEquivalentTo(t2)) {
						used[j] = true;
						pow1 = new SumExpression(pow1, new NumberExpr(IntegerValue.ONE));
					}
				}
			}
			newterms[n2] = new Power3(base1, pow1);
			n2++;
		}
		if (changed || n2 < nt) {
			if (n2 == 1) {
				newterms[0].pending = true;
				return newterms[0];
			} else {
				return new Product(Arrays.copyOfRange(newterms, 0, n2));
			}
		}
		pending = false;
		return this;
	}
	/**
	 * For a coefficient·term product, the coefficient is evaluated with undefined arguments and
	 * multiplied by the term's evaluateConstant; any other shape yields ZERO. Example: 3·g gives 3
	 * × g.evaluateConstant(), while x·y·z gives ZERO.
	 */
	@Override
	public Value evaluateConstant() {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[0].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).multiply(terms[1].evaluateConstant());
		}
		return IntegerValue.ZERO;
	}
	/**
	 * Applies rewrite to every factor, then merges the factors that share an equivalent Atom base,
	 * as sign does, summing their exponents into one Power3.
	 */
	@Override
	public Expression rewrite() {
		pending = true;
		int nt = terms.length;
		Expression [] p = new Expression[nt];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			p[i] = terms[i].rewrite();
			changed = changed || p[i].pending;
		}
		boolean [] used = new boolean[nt];
		Expression [] newterms = new Expression[nt];
		int n2 = 0;
		for (int i = 0; i < nt; i++) {
			if (used[i]) {
				continue;
			}
			Expression t = p[i];
			Expression pow1;
			Expression base1;
			if (t instanceof Power3) {
				base1 = ((Power3)t).left;
				pow1 = ((Power3)t).right;
			} else {
				base1 = t;
				pow1 = new NumberExpr(IntegerValue.ONE);
			}
			if (base1 instanceof Atom) {
				for (int j = i + 1; j < nt; j++) {
					if (used[j]) {
						continue;
					}
					Expression t2 = p[j];
					if (t2 instanceof Power3) {
						if (((Power3)t2).left instanceof Atom && base1.isEquivalentTo(((Power3)t2).left)) {
							used[j] = true;
							pow1 = new SumExpression(pow1, ((Power3)p[j]).right);
						}
					} else if (t2 instanceof Atom && base1.isEquivalentTo(t2)) {
						used[j] = true;
						pow1 = new SumExpression(pow1, new NumberExpr(IntegerValue.ONE));
					}
				}
			}
			newterms[n2] = new Power3(base1, pow1);
			n2++;
		}
		if (changed || n2 < nt) {
			if (n2 == 1) {
				newterms[0].pending = true;
				return newterms[0];
			} else {
				return new Product(Arrays.copyOfRange(newterms, 0, n2));
			}
		}
		pending = false;
		return this;
	}
	/**
	 * Returns the first non-null inner() among the factors, searching left to right, or null when
	 * no factor has one.
	 */
	@Override
	public Expression inner() {
		for (Expression ex: terms) {
			Expression p = ex.inner();
			if (p != null) {
				return p;
			}
		}
		return null;
	}
	/**
	 * Distributes each factor, then folds the factors that report isConstant into one coefficient
	 * placed first. If all are constant, the product becomes a single number. Example: [2, x, 3]
	 * gives 6·x, and [2, x, 1/2] gives x alone. A zero coefficient gives the literal 0 and drops
	 * the other factors. Without constant factors, the distributed factors are rebuilt through
	 * wrapTerms.
	 */
	@Override
	public Expression distribute() {
		boolean [] d = new boolean[terms.length];
		Expression [] terms2 = new Expression [terms.length];
		int nd = 0;
		for (int i = 0; i < terms.length; i++) {
			terms2[i] = terms[i].distribute();
			// The assignment records which factors were constant, for the second pass.
			if (d[i] = terms2[i].isConstant()) {
				nd++;
			}
		}
		if (terms2.length == nd) {
			Value v = wrapTerms(terms2).evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
			return new NumberExpr(v);
		} else if (nd > 0) {
			Expression [] p = new Expression [terms2.length - nd];
			int n2 = 0;
			Value n = IntegerValue.ONE;
			for (int i = 0; i < terms2.length; i++) {
				if (d[i]) {
					n = n.multiply(terms2[i].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
				} else {
					p[n2] = terms2[i];
					n2++;
				}
			}
			if (n.isZero()) {
				return new NumberExpr(IntegerValue.ZERO);
			} else if (n.isOne()) {
				if (p.length == 1) {
					return p[0];
				} else {
					return new Product(p);
				}
			} else {
				if (p.length == 1) {
					return new Product(new NumberExpr(n), p[0]);
				}
				return new Product(new NumberExpr(n), new Product(p));
			}
		}
		return wrapTerms(terms2);
	}

	/**
	 * Builds the product that distribute and normalizeSign rebuild or evaluate. Because it is
	 * public and non-final, a subclass can change what they produce.
	 */
	public Expression wrapTerms(Expression [] terms2) {
		return new Product(terms2);
	}
	@Override
	public Expression combineTerms() {
		pending = true;
		Expression [] terms2 = new Expression [terms.length];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			terms2[i] = terms[i].combineTerms();
			changed = changed || terms2[i].pending;
		}
		if (changed) {
			return new Product(terms2);
		}
		pending = false;
		return this;
	}
	/**
	 * Same coefficient·term rule as evaluateConstant, recursing into evaluateAt(pvar).
	 */
	@Override
	public Value evaluateAt(int pvar) {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[0].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).multiply(terms[1].evaluateAt(pvar));
		}
		return IntegerValue.ZERO;
	}
	/**
	 * Applies innerTerm to every factor. If no result is a matrix (a Matrix2 node, or a NumberExpr
	 * holding an expr.Matrix2 value), this acts like the other mapping passes. Otherwise all
	 * factors are multiplied left to right with Matrix2.multiply, keeping their order because
	 * matrix products depend on it. An undefined operand or partial result, or a stop request on a
	 * StoppableThread, ends with an undefined number.
	 */
	@Override
	public Expression innerTerm() {
		boolean changed = false;
		boolean matrix = false;
		pending = true;
		Expression [] terms2 = new Expression [terms.length];
		for (int i = 0; i < terms.length; i++) {
			Expression ex = terms[i].innerTerm();
			terms2[i] = ex;
			changed = changed || ex.pending;
			matrix = matrix || ex instanceof Matrix2 || (ex instanceof NumberExpr && ((NumberExpr)ex).value instanceof expr.Matrix2);
		}
		if (!matrix)  {
			if (changed) {
				return new Product(terms2);
			}
			pending = false;
			return this;
		}
		Expression matResult = terms2[0];
		if (matResult.isUndefined()) {
			return new NumberExpr(RealValue.UNDEFINED);
		}
		for (int i = 1; i < terms2.length; i++) {
			if (Thread.currentThread() instanceof StoppableThread && ((StoppableThread)Thread.currentThread()).stopRequested) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			Expression t = terms2[i];
			if (t.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			matResult = Matrix2.multiply(matResult, t);
			if (matResult.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
		}
		return matResult;
	}
	/**
	 * Same coefficient·term rule as evaluateConstant, recursing into evaluateNumeric.
	 */
	@Override
	public Value evaluateNumeric() {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[0].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).multiply(terms[1].evaluateNumeric());
		}
		return IntegerValue.ZERO;
	}
	/**
	 * Same folding as distribute, but run after normalizeSign, with NumberExpr instances as the
	 * foldable factors. A product holding any numeric factor therefore always comes back rebuilt,
	 * never as this; one without comes back rebuilt only if a factor changed. When the coefficient
	 * is one and a single factor remains, that factor is returned with pending set.
	 */
	@Override
	public Expression normalizeSign() {
		pending = true;
		Expression [] ref = this.terms;
		Expression [] terms2 = new Expression[ref.length];
		boolean [] c = new boolean [ref.length];
		int nv = 0;
		boolean changed = false;
		for (int i = 0; i < ref.length; i++) {
			Expression t = ref[i].normalizeSign();
			terms2[i] = t;
			changed = changed || t.pending;
			if (c[i] = (t instanceof NumberExpr)) {
				nv++;
			}
		}
		if (terms2.length == nv) {
			Value v = wrapTerms(terms2).evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
			return new NumberExpr(v);
		} else if (nv > 0) {
			Expression [] p = new Expression [terms2.length - nv];
			int n2 = 0;
			Value n = IntegerValue.ONE;
			for (int i = 0; i < terms2.length; i++) {
				if (c[i]) {
					n = n.multiply(terms2[i].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
				} else {
					p[n2] = terms2[i];
					n2++;
				}
			}
			if (n.isZero()) {
				return new NumberExpr(IntegerValue.ZERO);
			} else if (n.isOne()) {
				if (p.length == 1) {
					p[0].pending = true;
					return p[0];
				} else {
					return new Product(p);
				}
			} else {
				if (p.length == 1) {
					return new Product(new NumberExpr(n), p[0]);
				}
				return new Product(new NumberExpr(n), new Product(p));
			}
		} else if (changed) {
			return new Product(terms2);
		}
		pending = false;
		return this;
	}
	/**
	 * Same coefficient·term rule as evaluateConstant, recursing into evaluateSymbolic.
	 */
	@Override
	public Value evaluateSymbolic() {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[0].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).multiply(terms[1].evaluateSymbolic());
		}
		return IntegerValue.ZERO;
	}
	/**
	 * Product rule as in differentiate, using subDerivative(var) on the chosen factor.
	 */
	@Override
	public Expression subDerivative(int var) {
		Expression [] derivatives = new Expression[terms.length];
		for (int i = 0; i < terms.length; i++) {
			Expression [] p = new Expression[terms.length];
			for (int j = 0; j < terms.length; j++) {
				if (i == j) {
					p[j] = terms[j].subDerivative(var);
				} else {
					p[j] = terms[j].copy();
				}
			}
			derivatives[i] = new Product(p);
		}
		return new SumExpression(derivatives);
	}
	/**
	 * Same coefficient·term rule as evaluateConstant, recursing into evaluateExact.
	 */
	@Override
	public Value evaluateExact() {
		if (terms.length == 2 && terms[0].isTrivial()) {
			return terms[0].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).multiply(terms[1].evaluateExact());
		}
		return IntegerValue.ZERO;
	}
	@Override
	public Expression markChanged() {
		pending = true;
		Expression [] terms2 = new Expression [terms.length];
		boolean changed = false;
		for (int i = 0; i < terms.length; i++) {
			terms2[i] = terms[i].markChanged();
			changed = changed || terms2[i].pending;
		}
		if (changed) {
			return new Product(terms2);
		}
		pending = false;
		return this;
	}
	// A product with a denominator is written as {numerator\u231Fdenominator}
	@Override
	public String toString() {
		// A NumberExpr first factor is read as a coefficient and split by its Value kind. Every
		// later factor, and a non-numeric first factor, goes to the denominator if it is a Power3
		// with a non-positive exponent and to the numerator otherwise.
		StringBuilder sb = new StringBuilder();
		// The coefficient alone can add two numerator entries (a number plus π or a square root)
		// and one denominator entry, so both arrays get spare room.
		Expression [] num = new Expression[terms.length + 5];
		Expression [] denom = new Expression[terms.length + 5];
		// nnum starts at 1 because slot 0 holds the first factor in the default case; the
		// coefficient branches reset it.
		int nnum = 1;
		int nd = 0;
		if (terms[0] instanceof NumberExpr) {
			Value c = ((NumberExpr)terms[0]).value;
			nnum = 0;
			if (!c.isOne()) {
				long ln;
				// As the casts show: '0' is a Rational split into numerator and denominator; '1'
				// is written as a double; '2' is a PiMultiple, its coefficient followed by a
				// PiConstant; '3' is a Radical, its coefficient followed by radicand^(1/2); '6' is
				// an IntegerValue. The other listed kinds are written at once in parentheses ahead
				// of any brace. A numerator of 1 is dropped. Example: Rational 1/4 gives no
				// numerator entry and denominator 4.
				switch (c.kind) {
				case '0':
					Rational r = (Rational)c;
					ln = r.getNumerator().longValue();
					if (ln != 1) {
						num[nnum] = new NumberExpr(ln);
						nnum++;
					}
					nd = 1;
					denom[0] = new NumberExpr(r.getDenominator().longValue());
					break;
				case '1':
					num[0] = new NumberExpr(c.toDouble());
					nnum = 1;
					break;
				case '2':
					Fraction val = ((PiMultiple)c).getValue();
					switch (val.kind) {
					case '0':
						ln = val.getNumerator().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						denom[0] = new NumberExpr(val.getDenominator().longValue());
						nd = 1;
						break;
					case '6':
						ln = ((IntegerValue)val).getValue().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						break;
					}
					num[nnum] = new PiConstant();
					nnum += 1;
					break;
				case '3':
					Radical rad = (Radical)c;
					Fraction rf = rad.getCoefficient();
					switch(rf.kind) {
					case '0':
						ln = rf.getNumerator().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						denom[0] = new NumberExpr(rf.getDenominator().intValue());
						nd = 1;
						break;
					case '6':
						ln = ((IntegerValue)rf).getValue().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						break;
					}
					num[nnum] = new Power3(new NumberExpr(rad.getRadicand()), new NumberExpr(Rational.HALF));
					nnum++;
					break;
				case '4':
				case '5':
				case '7':
				case '8':
				case 'A':
					sb.append('(');
					sb.append(terms[0].toString());
					sb.append(')');
					break;
				case '6':
					ln = ((IntegerValue)c).getValue().longValue();
					if (ln != 1) {
						num[0] = new NumberExpr(ln);
						nnum = 1;
					}
					break;
				default:
					break;
				}
			}
		} else if (terms[0] instanceof Power3 && !((Power3)terms[0]).right.isPositive()) {
			// A leading reciprocal power goes straight to the denominator with its exponent
			// negated: a literal -1 leaves the bare base, -2 becomes base^2, and a symbolic
			// exponent passes through unwrap.
			if (((Power3)terms[0]).right instanceof NumberExpr) {
				Value v = ((NumberExpr)(((Power3)terms[0]).right)).value.negate();
				if (v.isOne()) {
					denom[0] = ((Power3)terms[0]).left;
				} else {
					denom[0] = new Power3(((Power3)terms[0]).left, new NumberExpr(v));
				}
			} else {
				denom[0] = new Power3(((Power3)terms[0]).left, ((Power3)terms[0]).right.unwrap());
			}
			nd = 1;
			nnum = 0;
		} else {
			num[0] = terms[0];
		}
		// Every later factor is sorted by the same exponent rule.
		for (int i = 1; i < terms.length; i++) {
			if (terms[i] instanceof Power3 && !((Power3)terms[i]).right.isPositive()) {
				if (((Power3)terms[i]).right instanceof NumberExpr) {
					Value v = ((NumberExpr)(((Power3)terms[i]).right)).value.negate();
					if (v.isOne()) {
						denom[nd] = ((Power3)terms[i]).left;
					} else {
						denom[nd] = new Power3(((Power3)terms[i]).left, new NumberExpr(v));
					}
				} else {
					denom[nd] = new Power3(((Power3)terms[i]).left, ((Power3)terms[i]).right.unwrap());
				}
				nd++;
			} else {
				num[nnum] = terms[i];
				nnum++;
			}
		}
		// With no numerator entries the output opens as {1⌟. Otherwise the braces and the ⌟
		// separator appear only when there is a denominator. Example: 3·x·y^-2 gives numerator [3,
		// x] and denominator [y^2], written inside braces with ⌟ between them.
		if (nnum == 0) {
			sb.append('{');
			sb.append(1);
			sb.append('\u231F');
		} else {
			if (nd > 0) {
				sb.append('{');
			}
			if (nnum == 1) {
				sb.append(num[0].toString());
			} else {
				for (int i = 0; i < nnum; i++) {
					// A Power3 with a numeric base prints through its own toString unless it
					// follows a NumberExpr and its exponent is not 0.5. Then it is spelled out as
					// (base)^exponent¿, with a leading − and toPlainText for a base that is not
					// positive. Other factors get parentheses when their precedence is below this
					// product's or equals 70, 80 or 90.
					if (i <= 0 || !(num[i-1] instanceof NumberExpr) || !(num[i] instanceof Power3) || !(((Power3)num[i]).left instanceof NumberExpr) 
							|| (((Power3)num[i]).right instanceof NumberExpr && ((NumberExpr)((Power3)num[i]).right).value.toDouble() == 0.5)){
						if (num[i].precedence >= precedence && num[i].precedence != 70 && num[i].precedence != 80 && num[i].precedence != 90) {
							sb.append(num[i].toString());
						} else {
							sb.append('(');
							sb.append(num[i].toString());
							sb.append(')');
						}
					} else {
						Power3 x = (Power3)num[i];
						String z;
						sb.append('(');
						if (!(x.left.isPositive())) {
							sb.append('\u2212');
							z = x.left.toPlainText();
						} else {
							z = x.left.toString();
						}
						sb.append(z);
						sb.append(')');
						sb.append('^');
						sb.append(x.right.toString());
						sb.append('\u00BF');
					}
				}
			}
			if (nd > 0) {
				sb.append('\u231F');
			}
		}
		if (nd > 0) {
			if (nd == 1) {
				sb.append(denom[0].toString());
			} else {
				for (int i = 0; i < nd; i++) {
					if (i <= 0 || !(denom[i-1] instanceof NumberExpr) || !(denom[i] instanceof Power3) || !(((Power3)denom[i]).left instanceof NumberExpr) 
							|| (((Power3)denom[i]).right instanceof NumberExpr && ((NumberExpr)((Power3)denom[i]).right).value.toDouble() == 0.5)){
						if (denom[i].precedence >= precedence && denom[i].precedence != 70 && denom[i].precedence != 80 && denom[i].precedence != 90) {
							sb.append(denom[i].toString());
						} else {
							sb.append('(');
							sb.append(denom[i].toString());
							sb.append(')');
						}
					} else {
						Power3 x = (Power3)denom[i];
						String z;
						sb.append('(');
						if (x.left.isPositive()) {
							z = x.left.toString();
						} else {
							sb.append('\u2212');
							z = x.left.toPlainText();
						}
						sb.append(z);
						sb.append(')');
						sb.append('^');
						sb.append(x.right.toString());
						sb.append('\u00BF');
					}
				}
			}
			sb.append('}');
		}
		return sb.toString();
	}
	/**
	 * Keeps copies of the factors that pass isDifferentiableAt(pvar), drops the rest, and prefixes
	 * -1 when the kept product is not positive. At least one factor must pass, because isPositive
	 * reads the first kept factor. Example: [c, f] with only c passing gives c, or -1·c when c is
	 * not positive.
	 */
	@Override
	public Expression partialAt(int pvar) {
		Expression [] terms2 = new Expression [terms.length];
		int n = 0;
		for (Expression ex: terms) {
			if (ex.isDifferentiableAt(pvar)) {
				terms2[n] = ex.copy();
				n++;
			}
		}
		Product p = new Product(Arrays.copyOf(terms2, n));

		if (!p.isPositive()) {
			return new Product(new NumberExpr(IntegerValue.MINUS_ONE), p);
		}
		return p;
	}
	/**
	 * Same layout as toString, except that a numeric first factor is negated before it is
	 * formatted. A product led by -3 thus prints its coefficient as 3, and one led by -1 prints
	 * none. toString relies on this to print a non-positive base after its own − sign. Other
	 * factors still print through toString.
	 */
	@Override
	public String toPlainText() {
		StringBuilder sb = new StringBuilder();
		Expression [] num = new Expression[terms.length + 5];
		Expression [] denom = new Expression[terms.length + 5];
		int nnum = 1;
		int nd = 0;
		if (terms[0] instanceof NumberExpr) {
			Value c = ((NumberExpr)terms[0]).value.negate();
			nnum = 0;
			if (!c.isOne()) {
				long ln;
				switch (c.kind) {
				case '0':
					Rational r = (Rational)c;
					ln = r.getNumerator().longValue();
					if (ln != 1) {
						num[nnum] = new NumberExpr(ln);
						nnum++;
					}
					nd = 1;
					denom[0] = new NumberExpr(r.getDenominator().longValue());
					break;
				case '1':
					num[0] = new NumberExpr(c.toDouble());
					nnum = 1;
					break;
				case '2':
					Fraction val = ((PiMultiple)c).getValue();
					switch (val.kind) {
					case '0':
						ln = val.getNumerator().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						denom[0] = new NumberExpr(val.getDenominator().longValue());
						nd = 1;
						break;
					case '6':
						ln = ((IntegerValue)val).getValue().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						break;
					}
					num[nnum] = new PiConstant();
					nnum += 1;
					break;
				case '3':
					Radical rad = (Radical)c;
					Fraction rf = rad.getCoefficient();
					switch(rf.kind) {
					case '0':
						ln = rf.getNumerator().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						denom[0] = new NumberExpr(rf.getDenominator().intValue());
						nd = 1;
						break;
					case '6':
						ln = ((IntegerValue)rf).getValue().longValue();
						if (ln != 1) {
							num[nnum] = new NumberExpr(ln);
							nnum++;
						}
						break;
					}
					num[nnum] = new Power3(new NumberExpr(rad.getRadicand()), new NumberExpr(Rational.HALF));
					nnum++;
					break;
				case '4':
				case '5':
				case '7':
				case '8':
				case 'A':
					sb.append('(');
					// The negated coefficient is wrapped in a new NumberExpr for printing, because
					// terms[0] still holds the original value.
					sb.append(new NumberExpr(c).toString());
					sb.append(')');
					break;
				case '6':
					ln = ((IntegerValue)c).getValue().longValue();
					if (ln != 1) {
						num[0] = new NumberExpr(ln);
						nnum = 1;
					}
					break;
				default:
					break;
				}
			}
		} else if (terms[0] instanceof Power3 && !((Power3)terms[0]).right.isPositive()) {
			if (((Power3)terms[0]).right instanceof NumberExpr) {
				Value v = ((NumberExpr)(((Power3)terms[0]).right)).value.negate();
				if (v.isOne()) {
					denom[0] = ((Power3)terms[0]).left;
				} else {
					denom[0] = new Power3(((Power3)terms[0]).left, new NumberExpr(v));
				}
			} else {
				denom[0] = new Power3(((Power3)terms[0]).left, ((Power3)terms[0]).right.unwrap());
			}
			nd = 1;
			nnum = 0;
		} else {
			num[0] = terms[0];
		}
		for (int i = 1; i < terms.length; i++) {
			if (terms[i] instanceof Power3 && !((Power3)terms[i]).right.isPositive()) {
				if (((Power3)terms[i]).right instanceof NumberExpr) {
					Value v = ((NumberExpr)(((Power3)terms[i]).right)).value.negate();
					if (v.isOne()) {
						denom[nd] = ((Power3)terms[i]).left;
					} else {
						denom[nd] = new Power3(((Power3)terms[i]).left, new NumberExpr(v));
					}
				} else {
					denom[nd] = new Power3(((Power3)terms[i]).left, ((Power3)terms[i]).right.unwrap());
				}
				nd++;
			} else {
				num[nnum] = terms[i];
				nnum++;
			}
		}
		if (nnum == 0) {
			sb.append('{');
			sb.append(1);
			sb.append('\u231F');
		} else {
			if (nd > 0) {
				sb.append('{');
			}
			if (nnum == 1) {
				sb.append(num[0].toString());
			} else {
				for (int i = 0; i < nnum; i++) {
					if (i <= 0 || !(num[i-1] instanceof NumberExpr) || !(num[i] instanceof Power3) || !(((Power3)num[i]).left instanceof NumberExpr) 
							|| (((Power3)num[i]).right instanceof NumberExpr && ((NumberExpr)((Power3)num[i]).right).value.toDouble() == 0.5)){
						if (num[i].precedence >= precedence && num[i].precedence != 70 && num[i].precedence != 80 && num[i].precedence != 90) {
							sb.append(num[i].toString());
						} else {
							sb.append('(');
							sb.append(num[i].toString());
							sb.append(')');
						}
					} else {
						Power3 x = (Power3)num[i];
						String z;
						sb.append('(');
						if (!(x.left.isPositive())) {
							sb.append('\u2212');
							z = x.left.toPlainText();
						} else {
							z = x.left.toString();
						}
						sb.append(z);
						sb.append(')');
						sb.append('^');
						sb.append(x.right.toString());
						sb.append('\u00BF');
					}
				}
			}
			if (nd > 0) {
				sb.append('\u231F');
			}
		}
		if (nd > 0) {
			if (nd == 1) {
				sb.append(denom[0].toString());
			} else {
				for (int i = 0; i < nd; i++) {
					if (i <= 0 || !(denom[i-1] instanceof NumberExpr) || !(denom[i] instanceof Power3) || !(((Power3)denom[i]).left instanceof NumberExpr) 
							|| (((Power3)denom[i]).right instanceof NumberExpr && ((NumberExpr)((Power3)denom[i]).right).value.toDouble() == 0.5)){
						if (denom[i].precedence >= precedence && denom[i].precedence != 70 && denom[i].precedence != 80 && denom[i].precedence != 90) {
							sb.append(denom[i].toString());
						} else {
							sb.append('(');
							sb.append(denom[i].toString());
							sb.append(')');
						}
					} else {
						Power3 x = (Power3)denom[i];
						String z;
						sb.append('(');
						if (x.left.isPositive()) {
							z = x.left.toString();
						} else {
							sb.append('\u2212');
							z = x.left.toPlainText();
						}
						sb.append(z);
						sb.append(')');
						sb.append('^');
						sb.append(x.right.toString());
						sb.append('\u00BF');
					}
				}
			}
			sb.append('}');
		}
		return sb.toString();
	}
	/**
	 * Only the first factor that is even at pvar is transformed and returned, and every other
	 * factor is dropped; a product with no even factor is undefined.
	 */
	@Override
	public Expression transformAt(int pvar) {
		for (Expression ex: terms) {
			if (ex.isEvenAt(pvar)) {
				return ex.transformAt(pvar);
			}
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public boolean isComplex() {
		for (Expression ex: terms) {
			if (ex.isComplex()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean isNonScalar() {
		for (Expression ex: terms) {
			if (ex.isNonScalar()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean isFunctionCall() {
		for (Expression ex: terms) {
			if (ex.isFunctionCall()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean hasPoleAt(int pvar) {
		for (Expression ex: terms) {
			if (ex.hasPoleAt(pvar)) {
				return true;
			}
		}
		return false;
	}
}
