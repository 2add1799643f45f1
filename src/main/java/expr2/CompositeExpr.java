/*
 * Provides the shared behaviour for expression nodes that hold exactly twelve child expressions,
 * leaving only rebuild to each subclass. Yes/no queries fold the children with || or &&, so they
 * stop at the first child that settles the answer. Most tree transforms mark this node pending and
 * run the same transform on every child. They then either hand all twelve results to rebuild or,
 * when no result is pending, clear the flag and return this node. copy, collapse and
 * replaceChildren always rebuild, while simplify rebuilds unless every simplified child is a
 * NumberExpr, in which case it folds to one NumberExpr.
 */
package expr2;

public abstract class CompositeExpr extends Expression {
	/**
	 * Child slots in fixed positional order; compareTo, isEquivalentTo and rebuild all pair them
	 * by position, first with first through twelfth with twelfth. Every transforming method
	 * dereferences all twelve, so none may be null once the node is in use.
	 */
	public Expression first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth;
	/**
	 * Package-private, so only classes in expr2 can extend this one; the children are not set here
	 * and must be assigned by the subclass before any method below is called.
	 */
	CompositeExpr(char symbol, int kind) {
		super(symbol, kind, 1000);
	}
	/**
	 * This is true if any child answers true. The || chain stops at the first true child, so later
	 * children are not queried. containsY, containsZ, isUndefined, isComplex and hasPoleAt
	 * follow the same rule.
	 */
	public boolean containsX() {
		return first.containsX() || second.containsX() || third.containsX() || fourth.containsX() || fifth.containsX() || sixth.containsX() || seventh.containsX() ||  eighth.containsX() || ninth.containsX() || tenth.containsX() || eleventh.containsX() ||  twelfth.containsX();
	}
	public boolean containsY() {
		return first.containsY() || second.containsY() || third.containsY() || fourth.containsY() || fifth.containsY() || sixth.containsY() || seventh.containsY() ||  eighth.containsY() || ninth.containsY() || tenth.containsY() || eleventh.containsY() ||  twelfth.containsY();
	}
	public boolean containsZ() {
		return first.containsZ() || second.containsZ() || third.containsZ() || fourth.containsZ() || fifth.containsZ() || sixth.containsZ() || seventh.containsZ() ||  eighth.containsZ() || ninth.containsZ() || tenth.containsZ() || eleventh.containsZ() ||  twelfth.containsZ();
	}
	/**
	 * Passes from, to and pw unchanged into every child and returns whatever rebuild makes of the
	 * twelve results; unlike apply, there is no pending check that could hand back this node
	 * itself.
	 */
	public Expression replaceChildren(Expression from, Expression to, Expression pw) {
		return rebuild(first.replaceChildren(from, to, pw), second.replaceChildren(from, to, pw), third.replaceChildren(from, to, pw), fourth.replaceChildren(from, to, pw), fifth.replaceChildren(from, to, pw), sixth.replaceChildren(from, to, pw), seventh.replaceChildren(from, to, pw), eighth.replaceChildren(from, to, pw), ninth.replaceChildren(from, to, pw), tenth.replaceChildren(from, to, pw), eleventh.replaceChildren(from, to, pw), twelfth.replaceChildren(from, to, pw));
	}
	/**
	 * True only when every child answers true; the && chain stops at the first false child, so
	 * later children are not asked. isRealValued, isTrivial and isDifferentiableAt work the same
	 * way, the last passing loopIndex unchanged to each child it queries.
	 */
	public boolean isUnit() {
		return first.isUnit() && second.isUnit() && third.isUnit() && fourth.isUnit() && fifth.isUnit() && sixth.isUnit() && seventh.isUnit() &&  eighth.isUnit() && ninth.isUnit() && tenth.isUnit() && eleventh.isUnit() &&  twelfth.isUnit();
	}
	public boolean isRealValued() {
		return first.isRealValued() && second.isRealValued() && third.isRealValued() && fourth.isRealValued() && fifth.isRealValued() && sixth.isRealValued() && seventh.isRealValued() &&  eighth.isRealValued() && ninth.isRealValued() && tenth.isRealValued() && eleventh.isRealValued() &&  twelfth.isRealValued();
	}
	public boolean isTrivial() {
		return first.isTrivial() && second.isTrivial() && third.isTrivial() && fourth.isTrivial() && fifth.isTrivial() && sixth.isTrivial() && seventh.isTrivial() &&  eighth.isTrivial() && ninth.isTrivial() && tenth.isTrivial() && eleventh.isTrivial() &&  twelfth.isTrivial();
	}
	public boolean isDifferentiableAt(int loopIndex) {
		return first.isDifferentiableAt(loopIndex) && second.isDifferentiableAt(loopIndex) && third.isDifferentiableAt(loopIndex) && fourth.isDifferentiableAt(loopIndex) && fifth.isDifferentiableAt(loopIndex) && sixth.isDifferentiableAt(loopIndex) && seventh.isDifferentiableAt(loopIndex) &&  eighth.isDifferentiableAt(loopIndex) && ninth.isDifferentiableAt(loopIndex) && tenth.isDifferentiableAt(loopIndex) && eleventh.isDifferentiableAt(loopIndex) &&  twelfth.isDifferentiableAt(loopIndex);
	}
	public boolean isUndefined() {
		return first.isUndefined() || second.isUndefined() || third.isUndefined() || fourth.isUndefined() || fifth.isUndefined() || sixth.isUndefined() || seventh.isUndefined() ||  eighth.isUndefined() || ninth.isUndefined() || tenth.isUndefined() || eleventh.isUndefined() ||  twelfth.isUndefined();
	}
	/**
	 * A Power3 argument is compared by its base, and a full tie then returns -1 instead of 0, so
	 * this node sorts before a Power3 wrapping an equal node. A node of the same kind is compared
	 * child by child.
	 */
	public int compareTo(Expression other) {
		// Set when the argument was a Power3; it affects only the result of a complete tie, and a
		// nonzero child comparison is returned unchanged whatever its value.
		boolean invertSign = false;
		if(other instanceof Power3) {
			invertSign = true;
			other = ((Power3)other).left;
		}	
		// Equal kind alone is not enough: the other node must also be a CompositeExpr so its
		// twelve slots can be read. Children are compared in slot order and the first nonzero
		// result decides; for example, if first and second tie and third returns 3, the result is
		// 3 and fourth through twelfth are never compared.
		if(kind == other.kind && other instanceof CompositeExpr) {
			CompositeExpr composite = (CompositeExpr)other;
			int compare = first.compareTo(composite.first);
			if(compare == 0) {
				compare = second.compareTo(composite.second);
				if(compare == 0) {
					compare = third.compareTo(composite.third);
					if(compare == 0) {
						compare = fourth.compareTo(composite.fourth);
						if(compare == 0) {
							compare = fifth.compareTo(composite.fifth);
							if(compare == 0) {
								compare = sixth.compareTo(composite.sixth);
								if(compare == 0) {
									compare = seventh.compareTo(composite.seventh);
									if(compare == 0) {
										compare = eighth.compareTo(composite.eighth);
										if(compare == 0) {
											compare = ninth.compareTo(composite.ninth);
											if(compare == 0) {
												compare = tenth.compareTo(composite.tenth);
												if(compare == 0) {
													compare = eleventh.compareTo(composite.eleventh);
													if(compare == 0) {
														compare = twelfth.compareTo(composite.twelfth);
														// Example: all twelve children tie against the base
														// of a Power3, so -1 is returned; the same tie
														// against a plain CompositeExpr of the same kind
														// gives 0.
														if(compare == 0 && invertSign) {
															return -1;
														} 
														return compare;
													}
													return compare;
												}
												return compare;
											}
											return compare;
										}
										return compare;
									}
									return compare;
								}
								return compare;
							}
							return compare;
						}
						return compare;
					}
					return compare;
				}
			}
			return compare;
		} else if(kind < other.kind) {
			// Nodes of different kinds are ordered by kind number alone, lower first, without
			// looking at any child.
			return -1;
		}
		// Also reached when the kinds are equal but the other node is not a CompositeExpr, so this
		// node then compares as greater.
		return 1;
	}
	public Expression apply(int loopIndex) {
		// pending is raised on this node before the children are visited and is lowered only on
		// the path that returns this node; when rebuild is taken it stays raised on this instance.
		pending = true;
		Expression e1 = first.apply(loopIndex);
		Expression e2 = second.apply(loopIndex);
		Expression e3 = third.apply(loopIndex);
		Expression e4 = fourth.apply(loopIndex);
		Expression e5 = fifth.apply(loopIndex);
		Expression e6 = sixth.apply(loopIndex);
		Expression e7 = seventh.apply(loopIndex);
		Expression e8 = eighth.apply(loopIndex);
		Expression e9 = ninth.apply(loopIndex);
		Expression e10 = tenth.apply(loopIndex);
		Expression e11 = eleventh.apply(loopIndex);
		Expression e12 = twelfth.apply(loopIndex);
		// All twelve children have already been transformed before this check, so a pending first
		// child does not skip the others. Any one pending result is enough: rebuild then receives
		// all twelve results, including those that came back unchanged.
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		// No child reported a change, so the flag is cleared and the same instance is returned,
		// letting a parent's own pending check treat this subtree as unchanged.
		pending = false;
		return this;
	}
	public Expression negate2() {
		// Follows the pending protocol of apply. Example: only the fifth child returns a pending
		// result, so rebuild gets that new fifth plus the other eleven results, which for
		// CompositeExpr children are those same child objects.
		pending = true;
		Expression e1 = first.negate2();
		Expression e2 = second.negate2();
		Expression e3 = third.negate2();
		Expression e4 = fourth.negate2();
		Expression e5 = fifth.negate2();
		Expression e6 = sixth.negate2();
		Expression e7 = seventh.negate2();
		Expression e8 = eighth.negate2();
		Expression e9 = ninth.negate2();
		Expression e10 = tenth.negate2();
		Expression e11 = eleventh.negate2();
		Expression e12 = twelfth.negate2();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression copy() {
		// Each child is copied before rebuild, so, provided every child's copy returns a new
		// object, no child reference of this node ends up in the result; apply, by contrast, may
		// return this node itself.
		return rebuild(first.copy(), second.copy(), third.copy(), fourth.copy(), fifth.copy(), sixth.copy(), seventh.copy(), eighth.copy(), ninth.copy(), tenth.copy(), eleventh.copy(), twelfth.copy());
	}
	public Expression simplify() {
		Expression e1 = first.simplify();
		Expression e2 = second.simplify();
		Expression e3 = third.simplify();
		Expression e4 = fourth.simplify();
		Expression e5 = fifth.simplify();
		Expression e6 = sixth.simplify();
		Expression e7 = seventh.simplify();
		Expression e8 = eighth.simplify();
		Expression e9 = ninth.simplify();
		Expression e10 = tenth.simplify();
		Expression e11 = eleventh.simplify();
		Expression e12 = twelfth.simplify();
		// Folding happens only when all twelve simplified children are NumberExpr; a single
		// non-number child sends the rebuilt tree onward instead.
		if(e1 instanceof NumberExpr && e2 instanceof NumberExpr && e3 instanceof NumberExpr && e4 instanceof NumberExpr && e5 instanceof NumberExpr && e6 instanceof NumberExpr && e7 instanceof NumberExpr && e8 instanceof NumberExpr && e9 instanceof NumberExpr && e10 instanceof NumberExpr && e11 instanceof NumberExpr && e12 instanceof NumberExpr) {
			// The value comes from this node's own evaluateWith, with IntegerValue.ZERO passed for
			// all three arguments, and is wrapped as a NumberExpr.
			return new NumberExpr(evaluateWith(expr.IntegerValue.ZERO, expr.IntegerValue.ZERO, expr.IntegerValue.ZERO));
		}
		// Unlike the pending-based transforms, this path always goes through rebuild, even when
		// every child simplified to itself.
		return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
	}
	public Object clone() {
		// Delegates to copy rather than Object.clone, so the result is whatever rebuild produces
		// from copied children and no field-by-field copy of this node is made.
		return copy();
	}
	public Expression scaleBy(int loopIndex) {
		// Uses the pending protocol of apply; the same loopIndex is handed to all twelve children,
		// and none is skipped even after an earlier child reports a change.
		pending = true;
		Expression e1 = first.scaleBy(loopIndex);
		Expression e2 = second.scaleBy(loopIndex);
		Expression e3 = third.scaleBy(loopIndex);
		Expression e4 = fourth.scaleBy(loopIndex);
		Expression e5 = fifth.scaleBy(loopIndex);
		Expression e6 = sixth.scaleBy(loopIndex);
		Expression e7 = seventh.scaleBy(loopIndex);
		Expression e8 = eighth.scaleBy(loopIndex);
		Expression e9 = ninth.scaleBy(loopIndex);
		Expression e10 = tenth.scaleBy(loopIndex);
		Expression e11 = eleventh.scaleBy(loopIndex);
		Expression e12 = twelfth.scaleBy(loopIndex);
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression firstDerivative(int loopIndex) {
		// Each child's firstDerivative is taken with the same loopIndex, and the pending protocol
		// of apply then decides between rebuild and returning this node.
		pending = true;
		Expression e1 = first.firstDerivative(loopIndex);
		Expression e2 = second.firstDerivative(loopIndex);
		Expression e3 = third.firstDerivative(loopIndex);
		Expression e4 = fourth.firstDerivative(loopIndex);
		Expression e5 = fifth.firstDerivative(loopIndex);
		Expression e6 = sixth.firstDerivative(loopIndex);
		Expression e7 = seventh.firstDerivative(loopIndex);
		Expression e8 = eighth.firstDerivative(loopIndex);
		Expression e9 = ninth.firstDerivative(loopIndex);
		Expression e10 = tenth.firstDerivative(loopIndex);
		Expression e11 = eleventh.firstDerivative(loopIndex);
		Expression e12 = twelfth.firstDerivative(loopIndex);
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}

	public Expression expand() {
		// Expansion is only pushed down into the children here; this node itself is never
		// restructured, only rebuilt around the expanded children or returned as is.
		pending = true;
		Expression e1 = first.expand();
		Expression e2 = second.expand();
		Expression e3 = third.expand();
		Expression e4 = fourth.expand();
		Expression e5 = fifth.expand();
		Expression e6 = sixth.expand();
		Expression e7 = seventh.expand();
		Expression e8 = eighth.expand();
		Expression e9 = ninth.expand();
		Expression e10 = tenth.expand();
		Expression e11 = eleventh.expand();
		Expression e12 = twelfth.expand();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public boolean isEquivalentTo(Expression other) {
		boolean equals = false;
		// Matching is by symbol, not by kind as in compareTo, and both sides must be
		// CompositeExpr. Children are checked pairwise by position and the && chain stops at the
		// first pair that is not equivalent; a mismatch anywhere, or a non-composite argument,
		// leaves the result false.
		if(other instanceof CompositeExpr) {
			if(symbol == other.symbol) {
				CompositeExpr compositeExpr = (CompositeExpr)other;
				if(first.isEquivalentTo(compositeExpr.first) && second.isEquivalentTo(compositeExpr.second) && third.isEquivalentTo(compositeExpr.third) && fourth.isEquivalentTo(compositeExpr.fourth) && fifth.isEquivalentTo(compositeExpr.fifth) && sixth.isEquivalentTo(compositeExpr.sixth) && seventh.isEquivalentTo(compositeExpr.seventh) && eighth.isEquivalentTo(compositeExpr.eighth) && ninth.isEquivalentTo(compositeExpr.ninth) && tenth.isEquivalentTo(compositeExpr.tenth) && eleventh.isEquivalentTo(compositeExpr.eleventh) && twelfth.isEquivalentTo(compositeExpr.twelfth)) {
					equals = true;
				}
			}
		}
		return equals;
	}
	public Expression collapse() {
		// Like copy, this always rebuilds from the twelve collapsed children, with no pending
		// check and no path that returns this node.
		return rebuild(first.collapse(), second.collapse(), third.collapse(), fourth.collapse(), fifth.collapse(), sixth.collapse(), seventh.collapse(), eighth.collapse(), ninth.collapse(), tenth.collapse(), eleventh.collapse(), twelfth.collapse());
	}
	public Expression sign() {
		// Same pending protocol as apply, with sign applied to every child; this node is rebuilt
		// only if some child's result is pending.
		pending = true;
		Expression e1 = first.sign();
		Expression e2 = second.sign();
		Expression e3 = third.sign();
		Expression e4 = fourth.sign();
		Expression e5 = fifth.sign();
		Expression e6 = sixth.sign();
		Expression e7 = seventh.sign();
		Expression e8 = eighth.sign();
		Expression e9 = ninth.sign();
		Expression e10 = tenth.sign();
		Expression e11 = eleventh.sign();
		Expression e12 = twelfth.sign();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression expandProduct() {
		// The product expansion is only pushed into the children; for example, if none of the
		// twelve results is pending, this exact instance comes back with pending cleared.
		pending = true;
		Expression e1 = first.expandProduct();
		Expression e2 = second.expandProduct();
		Expression e3 = third.expandProduct();
		Expression e4 = fourth.expandProduct();
		Expression e5 = fifth.expandProduct();
		Expression e6 = sixth.expandProduct();
		Expression e7 = seventh.expandProduct();
		Expression e8 = eighth.expandProduct();
		Expression e9 = ninth.expandProduct();
		Expression e10 = tenth.expandProduct();
		Expression e11 = eleventh.expandProduct();
		Expression e12 = twelfth.expandProduct();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression flipSign() {
		// Same pending protocol as apply; all twelve flipSign calls run before the results are
		// checked.
		pending = true;
		Expression e1 = first.flipSign();
		Expression e2 = second.flipSign();
		Expression e3 = third.flipSign();
		Expression e4 = fourth.flipSign();
		Expression e5 = fifth.flipSign();
		Expression e6 = sixth.flipSign();
		Expression e7 = seventh.flipSign();
		Expression e8 = eighth.flipSign();
		Expression e9 = ninth.flipSign();
		Expression e10 = tenth.flipSign();
		Expression e11 = eleventh.flipSign();
		Expression e12 = twelfth.flipSign();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression rewrite() {
		// Each child is rewritten in slot order before the pending check, so side effects of a
		// child's rewrite happen even when the outcome is that this node is returned unchanged.
		pending = true;
		Expression e1 = first.rewrite();
		Expression e2 = second.rewrite();
		Expression e3 = third.rewrite();
		Expression e4 = fourth.rewrite();
		Expression e5 = fifth.rewrite();
		Expression e6 = sixth.rewrite();
		Expression e7 = seventh.rewrite();
		Expression e8 = eighth.rewrite();
		Expression e9 = ninth.rewrite();
		Expression e10 = tenth.rewrite();
		Expression e11 = eleventh.rewrite();
		Expression e12 = twelfth.rewrite();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression combineTerms() {
		// Terms are combined only within each child; this node never merges children across slots,
		// it only rebuilds around the twelve results.
		pending = true;
		Expression e1 = first.combineTerms();
		Expression e2 = second.combineTerms();
		Expression e3 = third.combineTerms();
		Expression e4 = fourth.combineTerms();
		Expression e5 = fifth.combineTerms();
		Expression e6 = sixth.combineTerms();
		Expression e7 = seventh.combineTerms();
		Expression e8 = eighth.combineTerms();
		Expression e9 = ninth.combineTerms();
		Expression e10 = tenth.combineTerms();
		Expression e11 = eleventh.combineTerms();
		Expression e12 = twelfth.combineTerms();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression innerTerm() {
		pending = true;
		// The first result is held as inner but is treated exactly like the other eleven, both in
		// the pending check and as the first argument to rebuild.
		Expression inner = first.innerTerm();
		Expression e2 = second.innerTerm();
		Expression e3 = third.innerTerm();
		Expression e4 = fourth.innerTerm();
		Expression e5 = fifth.innerTerm();
		Expression e6 = sixth.innerTerm();
		Expression e7 = seventh.innerTerm();
		Expression e8 = eighth.innerTerm();
		Expression e9 = ninth.innerTerm();
		Expression e10 = tenth.innerTerm();
		Expression e11 = eleventh.innerTerm();
		Expression e12 = twelfth.innerTerm();
		if(inner.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(inner, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression normalizeSign() {
		pending = true;
		// Same pending protocol as apply, with normalizeSign applied to each child in slot order.
		Expression e1 = first.normalizeSign();
		Expression e2 = second.normalizeSign();
		Expression e3 = third.normalizeSign();
		Expression e4 = fourth.normalizeSign();
		Expression e5 = fifth.normalizeSign();
		Expression e6 = sixth.normalizeSign();
		Expression e7 = seventh.normalizeSign();
		Expression e8 = eighth.normalizeSign();
		Expression e9 = ninth.normalizeSign();
		Expression e10 = tenth.normalizeSign();
		Expression e11 = eleventh.normalizeSign();
		Expression e12 = twelfth.normalizeSign();
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public Expression markChanged() {
		pending = true;
		// When every child is real valued, the node returns reciprocal() at once: no child is
		// visited and pending stays raised on this node. The && chain stops at the first child
		// that is not real valued, so only then are the children transformed below.
		if(first.isRealValued() && second.isRealValued() && third.isRealValued() && fourth.isRealValued() && fifth.isRealValued() && sixth.isRealValued() && seventh.isRealValued() &&  eighth.isRealValued() && ninth.isRealValued() && tenth.isRealValued() && eleventh.isRealValued() &&  twelfth.isRealValued()) {
			return reciprocal();
		}
		Expression e1 = first.markChanged();
		Expression e2 = second.markChanged();
		Expression e3 = third.markChanged();
		Expression e4 = fourth.markChanged();
		Expression e5 = fifth.markChanged();
		Expression e6 = sixth.markChanged();
		Expression e7 = seventh.markChanged();
		Expression e8 = eighth.markChanged();
		Expression e9 = ninth.markChanged();
		Expression e10 = tenth.markChanged();
		Expression e11 = eleventh.markChanged();
		Expression e12 = twelfth.markChanged();
		// Checked before the pending test, so a single child that turns into a Matrix2 makes the
		// whole node the undefined number even if the other eleven are unchanged; for example, a
		// non-real first child that becomes a Matrix2 gives UNDEFINED, not a rebuilt node.
		if(e1 instanceof Matrix2 || e2 instanceof Matrix2 || e3 instanceof Matrix2 || e4 instanceof Matrix2 || e5 instanceof Matrix2 || e6 instanceof Matrix2 || e7 instanceof Matrix2 || e8 instanceof Matrix2 || e9 instanceof Matrix2 || e10 instanceof Matrix2 || e11 instanceof Matrix2 || e12 instanceof Matrix2) {
			return new NumberExpr(expr.RealValue.UNDEFINED);
		}
		// With no Matrix2 among the results, the usual pending protocol from apply decides the
		// outcome.
		if(e1.pending || e2.pending || e3.pending || e4.pending || e5.pending || e6.pending || e7.pending || e8.pending || e9.pending || e10.pending || e11.pending || e12.pending) {
			return rebuild(e1, e2, e3, e4, e5, e6, e7, e8, e9, e10, e11, e12);
		}
		pending = false;
		return this;
	}
	public boolean isComplex() {
		return first.isComplex() || second.isComplex() || third.isComplex() || fourth.isComplex() || fifth.isComplex() || sixth.isComplex() || seventh.isComplex() ||  eighth.isComplex() || ninth.isComplex() || tenth.isComplex() || eleventh.isComplex() ||  twelfth.isComplex();
	}
	public boolean hasPoleAt(int loopIndex) {
		return first.hasPoleAt(loopIndex) || second.hasPoleAt(loopIndex) || third.hasPoleAt(loopIndex) || fourth.hasPoleAt(loopIndex) || fifth.hasPoleAt(loopIndex) || sixth.hasPoleAt(loopIndex) || seventh.hasPoleAt(loopIndex) ||  eighth.hasPoleAt(loopIndex) || ninth.hasPoleAt(loopIndex) || tenth.hasPoleAt(loopIndex) || eleventh.hasPoleAt(loopIndex) ||  twelfth.hasPoleAt(loopIndex);
	}
	/**
	 * Subclasses create their own node from the twelve children in slot order, e1 for first
	 * through e12 for twelfth; every rebuilding method here passes its results in that order.
	 */
	public abstract Expression rebuild(Expression e1, Expression e2, Expression e3, Expression e4, Expression e5, Expression e6, Expression e7, Expression e8, Expression e9, Expression e10, Expression e11, Expression e12);
}
