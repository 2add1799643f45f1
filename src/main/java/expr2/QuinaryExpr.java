/*
 * Abstract base for expression nodes with five operands held in public fields. Structural queries
 * combine the operands' answers, and transformations recurse into all five in order and rebuild
 * through the abstract withOperands factory. simplify and distribute fold the node to a number
 * when its operands reduce to numbers or constants. Most transformations use the pending flag on
 * each node to tell whether anything changed, returning this same instance when nothing did.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;

public abstract class QuinaryExpr extends Expression {
	/**
	 * Operand slots, in the fixed order used by withOperands, compareTo and isEquivalentTo.
	 */
	public Expression first;
	public Expression second;
	public Expression third;
	public Expression fourth;
	public Expression fifth;
	/**
	 * Passes the symbol and le to the Expression constructor together with a fixed 1000.
	 */
	QuinaryExpr(char symbol, int le) {
		super(symbol, le, 1000);
	}
	/**
	 * True when any operand qualifies. The same any-of rule holds for containsY, containsZ,
	 * isUndefined, isComplex, isNonScalar and hasPoleAt.
	 */
	@Override
	public boolean containsX() {
		return first.containsX() || second.containsX() ||
			third.containsX() || fourth.containsX() || fifth.containsX();
	}
	@Override
	public boolean containsY() {
		return first.containsY() || second.containsY() || third.containsY() || fourth.containsY() || fifth.containsY();
	}
	@Override
	public boolean containsZ() {
		return first.containsZ() || second.containsZ() || third.containsZ() || fourth.containsZ() || fifth.containsZ();
	}
	@Override
	public Expression replaceChildren(Expression oldExpr, Expression newExpr, Expression context) {
		// Replacement runs in every operand and always yields a new node, even when nothing
		// matched.
		return withOperands(first.replaceChildren(oldExpr, newExpr, context), second.replaceChildren(oldExpr, newExpr, context),
			third.replaceChildren(oldExpr, newExpr, context), fourth.replaceChildren(oldExpr, newExpr, context), fifth.replaceChildren(oldExpr, newExpr, context));
	}
	/**
	 * Unlike the any-of queries, isUnit, isRealValued, isTrivial and isDifferentiableAt need all
	 * five operands to agree.
	 */
	@Override
	public boolean isUnit() {
		return first.isUnit() && second.isUnit() && third.isUnit() && fourth.isUnit() && fifth.isUnit();
	}
	@Override
	public boolean isRealValued() {
		return first.isRealValued() && second.isRealValued() && third.isRealValued() && fourth.isRealValued() && fifth.isRealValued();
	}
	@Override
	public boolean isTrivial() {
		return first.isTrivial() && second.isTrivial() && third.isTrivial() && fourth.isTrivial() && fifth.isTrivial();
	}
	@Override
	public boolean isDifferentiableAt(int at) {
		return first.isDifferentiableAt(at) && second.isDifferentiableAt(at) && third.isDifferentiableAt(at) && fourth.isDifferentiableAt(at) && fifth.isDifferentiableAt(at);
	}
	@Override
	public boolean isUndefined() {
		return first.isUndefined() || second.isUndefined() || third.isUndefined() || fourth.isUndefined() || fifth.isUndefined();
	}
	@Override
	public int compareTo(Expression expression) {
		// Ordering is by kind first, and different kinds order by kind value alone. Only a
		// same-kind QuinaryExpr is compared operand by operand, left to right, stopping at the
		// first nonzero result. A same-kind node that is not a QuinaryExpr falls to the last
		// branch and compares as greater.
		Expression c = expression;
		// Records that the argument was a power, so that a full tie can be broken.
		boolean raised = false;
		int leo;
		
		// a power is compared by its base and sorts first on a tie
		if(expression instanceof Power3) {
			c = ((Power3) expression).left;
			raised = true;
		}
		if(kind == c.kind && c instanceof QuinaryExpr) {
			leo = first.compareTo(((QuinaryExpr) c).first);
			if(leo == 0) {
				leo = second.compareTo(((QuinaryExpr) c).second);
				if(leo == 0) {
					leo = third.compareTo(((QuinaryExpr) c).third);
					if(leo == 0) {
						leo = fourth.compareTo(((QuinaryExpr) c).fourth);
						if(leo == 0) {
							leo = fifth.compareTo(((QuinaryExpr) c).fifth);
							// Comparing f(a,b,c,d,e) with f(a,b,c,d,e)^2 ties on all five operands
							// and returns -1, so the plain node orders before the power.
							if(leo == 0 && raised) leo = -1;
						}
					}
				}
			}
			return leo;
		}
		else if(kind < c.kind) return -1;
		else return 1;
	}
	/**
	 * The node stays flagged pending while its operands are processed. If all five come back with
	 * pending cleared, the flag is cleared and this same instance is returned. Otherwise a new
	 * node is built from the results. negate2, scaleBy, firstDerivative, expand, sign,
	 * expandProduct, flipSign, rewrite, combineTerms, innerTerm and normalizeSign follow the same
	 * pattern.
	 */
	@Override
	public Expression apply(int value) {
		pending = true;
		// All five calls run, first to fifth, even when an earlier operand already reported a
		// change.
		Expression p0 = first.apply(value);
		Expression p1 = second.apply(value);
		Expression p2 = third.apply(value);
		Expression p3 = fourth.apply(value);
		Expression p4 = fifth.apply(value);
		
		// If any result is still pending, a new node is returned and this instance keeps pending
		// set to true.
		if(!p0.pending && !p1.pending && !p2.pending && !p3.pending && !p4.pending) {
			pending = false;
			return this;
		}
		return withOperands(p0, p1, p2, p3, p4);
	}
	@Override
	public Expression negate2() {
		pending = true;
		Expression r0 = first.negate2();
		Expression r1 = second.negate2();
		Expression r2 = third.negate2();
		Expression r3 = fourth.negate2();
		Expression r4 = fifth.negate2();
		
		if(!r0.pending && !r1.pending && !r2.pending && !r3.pending && !r4.pending) {
			pending = false;
			return this;
		}
		return withOperands(r0, r1, r2, r3, r4);
	}
	/**
	 * Factory each subclass supplies to build a node of its own type from five operands; copy,
	 * replaceChildren, collapse and every rebuild here go through it.
	 */
	public abstract Expression withOperands(Expression operand1, Expression operand2, Expression operand3, Expression operand4, Expression operand5);
	@Override
	public Expression copy() {
		// Deep copy: each operand is copied before the rebuild.
		return withOperands(first.copy(), second.copy(), third.copy(), fourth.copy(), fifth.copy());
	}
	@Override
	public Expression simplify() {
		Expression s0 = first.simplify();
		Expression s1 = second.simplify();
		Expression s2 = third.simplify();
		Expression s3 = fourth.simplify();
		Expression s4 = fifth.simplify();
		
		// The folded value comes from evaluateWith on this node, with zero for all three inputs,
		// rather than from s0 to s4. If any operand is not a NumberExpr, a new node of the
		// simplified operands is returned, even when none of them changed.
		if(s0 instanceof NumberExpr && s1 instanceof NumberExpr && s2 instanceof NumberExpr && s3 instanceof NumberExpr && s4 instanceof NumberExpr) {
			return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		}
		else return withOperands(s0, s1, s2, s3, s4);
	}
	@Override
	public Object clone() {
		// Returns the same deep copy as copy, typed as Object.
		return copy();
	}
	@Override
	public Expression scaleBy(int constant) {
		pending = true;
		Expression s0 = first.scaleBy(constant);
		Expression s1 = second.scaleBy(constant);
		Expression s2 = third.scaleBy(constant);
		Expression s3 = fourth.scaleBy(constant);
		Expression s4 = fifth.scaleBy(constant);
		
		if(!s0.pending && !s1.pending && !s2.pending && !s3.pending && !s4.pending) {
			pending = false;
			return this;
		}
		return withOperands(s0, s1, s2, s3, s4);
	}
	@Override
	public Expression firstDerivative(int differentialOrder) {
		pending = true;
		Expression fd0 = first.firstDerivative(differentialOrder);
		Expression fd1 = second.firstDerivative(differentialOrder);
		Expression fd2 = third.firstDerivative(differentialOrder);
		Expression fd3 = fourth.firstDerivative(differentialOrder);
		Expression fd4 = fifth.firstDerivative(differentialOrder);
		
		if(!fd0.pending && !fd1.pending && !fd2.pending && !fd3.pending && !fd4.pending) {
			pending = false;
			return this;
		}
		return withOperands(fd0, fd1, fd2, fd3, fd4);
	}
	@Override
	public Expression expand() {
		pending = true;
		Expression e0 = first.expand();
		Expression e1 = second.expand();
		Expression e2 = third.expand();
		Expression e3 = fourth.expand();
		Expression e4 = fifth.expand();
		
		if(!e0.pending && !e1.pending && !e2.pending && !e3.pending && !e4.pending) {
			pending = false;
			return this;
		}
		return withOperands(e0, e1, e2, e3, e4);
	}
	@Override
	public boolean isEquivalentTo(Expression expression) {
		// Needs a QuinaryExpr with the same symbol and pairwise-equivalent operands in the same
		// slots, so swapped operands do not match.
		if(expression instanceof QuinaryExpr && symbol == expression.symbol)
			return first.isEquivalentTo(((QuinaryExpr) expression).first) &&
				second.isEquivalentTo(((QuinaryExpr) expression).second) &&
				third.isEquivalentTo(((QuinaryExpr) expression).third) &&
				fourth.isEquivalentTo(((QuinaryExpr) expression).fourth) &&
				fifth.isEquivalentTo(((QuinaryExpr) expression).fifth);
		return false;
	}
	@Override
	public Expression collapse() {
		// Always rebuilds, even when no operand changed.
		return withOperands(first.collapse(), second.collapse(), third.collapse(), fourth.collapse(), fifth.collapse());
	}
	@Override
	public Expression sign() {
		pending = true;
		Expression s0 = first.sign();
		Expression s1 = second.sign();
		Expression s2 = third.sign();
		Expression s3 = fourth.sign();
		Expression s4 = fifth.sign();
		
		if(!s0.pending && !s1.pending && !s2.pending && !s3.pending && !s4.pending) {
			pending = false;
			return this;
		}
		return withOperands(s0, s1, s2, s3, s4);
	}
	@Override
	public Expression expandProduct() {
		pending = true;
		Expression ep0 = first.expandProduct();
		Expression ep1 = second.expandProduct();
		Expression ep2 = third.expandProduct();
		Expression ep3 = fourth.expandProduct();
		Expression ep4 = fifth.expandProduct();
		
		if(!ep0.pending && !ep1.pending && !ep2.pending && !ep3.pending && !ep4.pending) {
			pending = false;
			return this;
		}
		return withOperands(ep0, ep1, ep2, ep3, ep4);
	}
	@Override
	public Expression flipSign() {
		pending = true;
		Expression f0 = first.flipSign();
		Expression f1 = second.flipSign();
		Expression f2 = third.flipSign();
		Expression f3 = fourth.flipSign();
		Expression f4 = fifth.flipSign();
		
		if(!f0.pending && !f1.pending && !f2.pending && !f3.pending && !f4.pending) {
			pending = false;
			return this;
		}
		return withOperands(f0, f1, f2, f3, f4);
	}
	@Override
	public Expression rewrite() {
		pending = true;
		Expression rw0 = first.rewrite();
		Expression rw1 = second.rewrite();
		Expression rw2 = third.rewrite();
		Expression rw3 = fourth.rewrite();
		Expression rw4 = fifth.rewrite();
		
		if(!rw0.pending && !rw1.pending && !rw2.pending && !rw3.pending && !rw4.pending) {
			pending = false;
			return this;
		}
		return withOperands(rw0, rw1, rw2, rw3, rw4);
	}
	@Override
	public Expression distribute() {
		// Unlike simplify, the fold test is isConstant rather than NumberExpr, and pending is not
		// touched here.
		Expression d0 = first.distribute();
		Expression d1 = second.distribute();
		Expression d2 = third.distribute();
		Expression d3 = fourth.distribute();
		Expression d4 = fifth.distribute();
		
		if(d0.isConstant() && d1.isConstant() && d2.isConstant() && d3.isConstant() && d4.isConstant()) {
			return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		}
		// Rebuilt from the distributed operands whenever any of them is not constant.
		return withOperands(d0, d1, d2, d3, d4);
	}
	@Override
	public Expression combineTerms() {
		pending = true;
		Expression ct0 = first.combineTerms();
		Expression ct1 = second.combineTerms();
		Expression ct2 = third.combineTerms();
		Expression ct3 = fourth.combineTerms();
		Expression ct4 = fifth.combineTerms();
		
		if(!ct0.pending && !ct1.pending && !ct2.pending && !ct3.pending && !ct4.pending) {
			pending = false;
			return this;
		}
		return withOperands(ct0, ct1, ct2, ct3, ct4);
	}
	@Override
	public Expression innerTerm() {
		pending = true;
		Expression it0 = first.innerTerm();
		Expression it1 = second.innerTerm();
		Expression it2 = third.innerTerm();
		Expression it3 = fourth.innerTerm();
		Expression it4 = fifth.innerTerm();
		
		if(!it0.pending && !it1.pending && !it2.pending && !it3.pending && !it4.pending) {
			pending = false;
			return this;
		}
		return withOperands(it0, it1, it2, it3, it4);
	}
	@Override
	public Expression normalizeSign() {
		pending = true;
		Expression n0 = first.normalizeSign();
		Expression n1 = second.normalizeSign();
		Expression n2 = third.normalizeSign();
		Expression n3 = fourth.normalizeSign();
		Expression n4 = fifth.normalizeSign();
		
		if(!n0.pending && !n1.pending && !n2.pending && !n3.pending && !n4.pending) {
			pending = false;
			return this;
		}
		return withOperands(n0, n1, n2, n3, n4);
	}
	@Override
	public Expression markChanged() {
		// When all five operands are real valued, the node is replaced by reciprocal() without
		// recursing. Otherwise each operand is processed, and a MatrixExpr among the results turns
		// the whole node into the undefined number. Both of these early returns leave pending set
		// to true on this instance.
		pending = true;
		if(first.isRealValued() && second.isRealValued() && third.isRealValued() && fourth.isRealValued() && fifth.isRealValued()) return reciprocal();
		else {
			Expression mc0 = first.markChanged();
			Expression mc1 = second.markChanged();
			Expression mc2 = third.markChanged();
			Expression mc3 = fourth.markChanged();
			Expression mc4 = fifth.markChanged();
			
			if(mc0 instanceof MatrixExpr || mc1 instanceof MatrixExpr || mc2 instanceof MatrixExpr ||
				mc3 instanceof MatrixExpr || mc4 instanceof MatrixExpr) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			// Same unchanged check as apply: only when no result is pending does this instance
			// clear its flag and return itself.
			if(!mc0.pending && !mc1.pending && !mc2.pending && !mc3.pending && !mc4.pending) {
				pending = false;
				return this;
			}
			return withOperands(mc0, mc1, mc2, mc3, mc4);
		}
	}
	@Override
	public boolean isComplex() {
		return first.isComplex() || second.isComplex() || third.isComplex() || fourth.isComplex() || fifth.isComplex();
	}
	@Override
	public boolean isNonScalar() {
		return first.isNonScalar() || second.isNonScalar() || third.isNonScalar() || fourth.isNonScalar() || fifth.isNonScalar();
	}
	@Override
	public boolean hasPoleAt(int value) {
		return first.hasPoleAt(value) || second.hasPoleAt(value) || third.hasPoleAt(value) || fourth.hasPoleAt(value) || fifth.hasPoleAt(value);
	}
}
