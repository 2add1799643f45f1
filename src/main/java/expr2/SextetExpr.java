/*
 * Abstract base for expression nodes with six operand slots. Most operations here run on the
 * operands in slot order, first through sixth, and join the results by OR or AND, or rebuild them
 * into a new node through the subclass factory create. Many rewriting methods share one pattern
 * around the inherited pending flag: they raise it on this node, run the operation on every
 * operand, and return a fresh node only if some result is pending; otherwise they clear the flag
 * and return this unchanged.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;

// Expression node with six operands.
public abstract class SextetExpr extends Expression {
	/**
	 * The operand slots are public and read directly by compareTo and isEquivalentTo on other
	 * nodes. All six must be non-null before any method here runs, since each method dereferences
	 * every slot it reaches.
	 */
	public Expression first;
	public Expression second;
	public Expression third;
	public Expression fourth;
	public Expression fifth;
	public Expression sixth;
	
	/**
	 * The third argument passed up is fixed at 1000 for every six-operand node; only the symbol
	 * and k vary between subclasses.
	 */
	SextetExpr(char c, int k) { super(c, k, 1000); }

	/**
	 * The predicates up to containsZ hold when any one operand qualifies.
	 */
	@Override
	public boolean containsX() {
		// The OR stops at the first operand that contains x, so later operands are not visited;
		// containsY and containsZ stop the same way.
		return first.containsX() || second.containsX() ||
				third.containsX() || fourth.containsX() ||
				fifth.containsX() || sixth.containsX();
	}

	@Override
	public boolean containsY() {
		return first.containsY() || second.containsY() ||
				third.containsY() || fourth.containsY() ||
				fifth.containsY() || sixth.containsY();
	}

	@Override
	public boolean containsZ() {
		return first.containsZ() || second.containsZ() ||
				third.containsZ() || fourth.containsZ() ||
				fifth.containsZ() || sixth.containsZ();
	}

	@Override
	public Expression replaceChildren(Expression target, Expression replacement, Expression parent) {
		// Every operand gets the same target, replacement and parent, and create is called even
		// when nothing matched.
		return create(first.replaceChildren(target, replacement, parent),
					  second.replaceChildren(target, replacement, parent),
					  third.replaceChildren(target, replacement, parent),
					  fourth.replaceChildren(target, replacement, parent),
					  fifth.replaceChildren(target, replacement, parent),
					  sixth.replaceChildren(target, replacement, parent));
	}

	@Override
	public boolean isUnit() {
		// isUnit, isRealValued, isTrivial and isDifferentiableAt require every operand to qualify,
		// so a single failing operand makes them false.
		return first.isUnit() && second.isUnit() && third.isUnit() &&
				fourth.isUnit() && fifth.isUnit() && sixth.isUnit();
	}

	@Override
	public boolean isRealValued() {
		return first.isRealValued() && second.isRealValued() && third.isRealValued() &&
				fourth.isRealValued() && fifth.isRealValued() && sixth.isRealValued();
	}

	@Override
	public boolean isTrivial() {
		return first.isTrivial() && second.isTrivial() && third.isTrivial() &&
				fourth.isTrivial() && fifth.isTrivial() && sixth.isTrivial();
	}

	@Override
	public boolean isDifferentiableAt(int d) {
		return first.isDifferentiableAt(d) && second.isDifferentiableAt(d) &&
				third.isDifferentiableAt(d) && fourth.isDifferentiableAt(d) &&
				fifth.isDifferentiableAt(d) && sixth.isDifferentiableAt(d);
	}

	/**
	 * One undefined operand is enough for the node to count as undefined.
	 */
	@Override
	public boolean isUndefined() {
		return first.isUndefined() || second.isUndefined() ||
				third.isUndefined() || fourth.isUndefined() ||
				fifth.isUndefined() || sixth.isUndefined();
	}

	@Override
	public int compareTo(Expression other) {
		// ordered marks a comparison against a Power3; that wrapper's left operand is compared in
		// its place.
		boolean ordered = false;
		if (other instanceof Power3) {
			ordered = true;
			other = ((Power3)other).left;
		}
		// Nodes of the same kind are ordered by their operands, slot by slot, and the first
		// nonzero result decides. When kinds differ the lower kind sorts first, and when kinds are
		// equal but other is not a SextetExpr the result is 1.
		if (kind == other.kind && other instanceof SextetExpr) {
			int c = first.compareTo(((SextetExpr)other).first);
			if (c == 0) {
				c = second.compareTo(((SextetExpr)other).second);
				if (c == 0) {
					c = third.compareTo(((SextetExpr)other).third);
					if (c == 0) {
						c = fourth.compareTo(((SextetExpr)other).fourth);
						if (c == 0) {
							c = fifth.compareTo(((SextetExpr)other).fifth);
							if (c == 0) {
								c = sixth.compareTo(((SextetExpr)other).sixth);
								// If all six operands match a Power3's base, this node sorts first
								// with -1, so a node and its Power3-wrapped form never compare as
								// equal.
								return ordered && c==0 ? -1 : c;
							}
						}
					}
				}
			}
			return c;
		} else
			return kind < other.kind ? -1 : 1;
	}

	@Override
	public Expression apply(int j) {
		// pending is raised on this node before the operands run and cleared only on the path that
		// returns this. When a new node is returned, this node keeps pending set to true.
		pending = true;
		// Every operand is visited even after an earlier result is pending, so all six results are
		// ready for create.
		Expression u = first.apply(j);
		Expression v = second.apply(j);
		Expression w = third.apply(j);
		Expression x = fourth.apply(j);
		Expression y = fifth.apply(j);
		Expression z = sixth.apply(j);
		// One pending result is enough to force a rebuild, which uses all six results, including
		// those that did not change.
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression negate2() {
		// negate2, scaleBy, firstDerivative, expand, sign, expandProduct, flipSign, rewrite,
		// combineTerms, innerTerm and normalizeSign follow the same pending pattern as apply, each
		// passing its own argument, if any, to every operand.
		pending = true;
		Expression u = first.negate2();
		Expression v = second.negate2();
		Expression w = third.negate2();
		Expression x = fourth.negate2();
		Expression y = fifth.negate2();
		Expression z = sixth.negate2();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression copy() {
		// copy rebuilds the node through create from copies of all six operands, and clone returns
		// that same result, so a clone is built by the subclass factory rather than by
		// Object.clone.
		return create(first.copy(), second.copy(), third.copy(),
					  fourth.copy(), fifth.copy(), sixth.copy());
	}

	@Override
	public Expression simplify() {
		Expression u = first.simplify();
		Expression v = second.simplify();
		Expression w = third.simplify();
		Expression x = fourth.simplify();
		Expression y = fifth.simplify();
		Expression z = sixth.simplify();
		// Folding needs all six simplified operands to be NumberExpr. evaluateWith then runs on
		// this node's original operands, not on u through z, with x, y and z all zero.
		if (u instanceof NumberExpr && v instanceof NumberExpr &&
				w instanceof NumberExpr && x instanceof NumberExpr &&
				y instanceof NumberExpr && z instanceof NumberExpr)
			return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		else
			return create(u,v,w,x,y,z);
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public Expression scaleBy(int c) {
		pending = true;
		Expression u = first.scaleBy(c);
		Expression v = second.scaleBy(c);
		Expression w = third.scaleBy(c);
		Expression x = fourth.scaleBy(c);
		Expression y = fifth.scaleBy(c);
		Expression z = sixth.scaleBy(c);
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression firstDerivative(int i) {
		// Each operand is differentiated in i on its own; no product or chain rule is applied
		// here, and the results fill the six slots of a new node.
		pending = true;
		Expression u = first.firstDerivative(i);
		Expression v = second.firstDerivative(i);
		Expression w = third.firstDerivative(i);
		Expression x = fourth.firstDerivative(i);
		Expression y = fifth.firstDerivative(i);
		Expression z = sixth.firstDerivative(i);
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression expand() {
		pending = true;
		Expression u = first.expand();
		Expression v = second.expand();
		Expression w = third.expand();
		Expression x = fourth.expand();
		Expression y = fifth.expand();
		Expression z = sixth.expand();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public boolean isEquivalentTo(Expression other) {
		// Equivalence needs another six-operand node with the same symbol and pairwise equivalent
		// operands in matching slots; kind is not compared here, unlike in compareTo.
		if (other instanceof SextetExpr && symbol == other.symbol)
			return first.isEquivalentTo(((SextetExpr)other).first) &&
					second.isEquivalentTo(((SextetExpr)other).second) &&
					third.isEquivalentTo(((SextetExpr)other).third) &&
					fourth.isEquivalentTo(((SextetExpr)other).fourth) &&
					fifth.isEquivalentTo(((SextetExpr)other).fifth) &&
					sixth.isEquivalentTo(((SextetExpr)other).sixth);
		return false;
	}

	@Override
	public Expression collapse() {
		// collapse has no pending check and calls create every time, even when no operand changed.
		return create(first.collapse(), second.collapse(), third.collapse(),
					  fourth.collapse(), fifth.collapse(), sixth.collapse());
	}

	@Override
	public Expression sign() {
		pending = true;
		Expression u = first.sign();
		Expression v = second.sign();
		Expression w = third.sign();
		Expression x = fourth.sign();
		Expression y = fifth.sign();
		Expression z = sixth.sign();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression expandProduct() {
		pending = true;
		Expression u = first.expandProduct();
		Expression v = second.expandProduct();
		Expression w = third.expandProduct();
		Expression x = fourth.expandProduct();
		Expression y = fifth.expandProduct();
		Expression z = sixth.expandProduct();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression flipSign() {
		pending = true;
		Expression u = first.flipSign();
		Expression v = second.flipSign();
		Expression w = third.flipSign();
		Expression x = fourth.flipSign();
		Expression y = fifth.flipSign();
		Expression z = sixth.flipSign();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression rewrite() {
		pending = true;
		Expression u = first.rewrite();
		Expression v = second.rewrite();
		Expression w = third.rewrite();
		Expression x = fourth.rewrite();
		Expression y = fifth.rewrite();
		Expression z = sixth.rewrite();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression distribute() {
		// distribute neither reads nor sets pending. Unlike simplify, it folds when every result
		// merely isConstant, and it again evaluates this node's original operands at zero.
		Expression u = first.distribute();
		Expression v = second.distribute();
		Expression w = third.distribute();
		Expression x = fourth.distribute();
		Expression y = fifth.distribute();
		Expression z = sixth.distribute();
		if (u.isConstant() && v.isConstant() && w.isConstant() &&
				x.isConstant() && y.isConstant() && z.isConstant())
			return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		else
			return create(u,v,w,x,y,z);
	}

	@Override
	public Expression combineTerms() {
		pending = true;
		Expression u = first.combineTerms();
		Expression v = second.combineTerms();
		Expression w = third.combineTerms();
		Expression x = fourth.combineTerms();
		Expression y = fifth.combineTerms();
		Expression z = sixth.combineTerms();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression innerTerm() {
		pending = true;
		Expression u = first.innerTerm();
		Expression v = second.innerTerm();
		Expression w = third.innerTerm();
		Expression x = fourth.innerTerm();
		Expression y = fifth.innerTerm();
		Expression z = sixth.innerTerm();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression normalizeSign() {
		pending = true;
		Expression u = first.normalizeSign();
		Expression v = second.normalizeSign();
		Expression w = third.normalizeSign();
		Expression x = fourth.normalizeSign();
		Expression y = fifth.normalizeSign();
		Expression z = sixth.normalizeSign();
		if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		pending = false;
		return this;
	}

	@Override
	public Expression markChanged() {
		pending = true;
		// When every operand is real-valued, markChanged returns reciprocal() at once, before any
		// operand is visited, and leaves pending set on this node.
		if (first.isRealValued() && second.isRealValued() && third.isRealValued() &&
				fourth.isRealValued() && fifth.isRealValued() && sixth.isRealValued())
			return reciprocal();
		Expression u = first.markChanged();
		Expression v = second.markChanged();
		Expression w = third.markChanged();
		Expression x = fourth.markChanged();
		Expression y = fifth.markChanged();
		Expression z = sixth.markChanged();
		// A Matrix2 from any operand makes the whole node undefined. This test comes before the
		// pending test, so it wins even when other results are pending.
		if (u instanceof Matrix2 || v instanceof Matrix2 || w instanceof Matrix2 ||
				x instanceof Matrix2 || y instanceof Matrix2 || z instanceof Matrix2)
			return new NumberExpr(RealValue.UNDEFINED);
		else if (u.pending || v.pending || w.pending || x.pending || y.pending || z.pending)
			return create(u,v,w,x,y,z);
		else {
			pending = false;
			return this;
		}
	}

	/**
	 * Complex if any single operand is complex.
	 */
	@Override
	public boolean isComplex() {
		return first.isComplex() || second.isComplex() ||
				third.isComplex() || fourth.isComplex() ||
				fifth.isComplex() || sixth.isComplex();
	}

	@Override
	public boolean hasPoleAt(int i) {
		// A pole of any one operand at i counts as a pole of the node.
		return first.hasPoleAt(i) || second.hasPoleAt(i) ||
				third.hasPoleAt(i) || fourth.hasPoleAt(i) ||
				fifth.hasPoleAt(i) || sixth.hasPoleAt(i);
	}

	/**
	 * Each subclass implements this factory to build a node of its own type from six operands in
	 * slot order; every rebuild above goes through it.
	 */
	public abstract Expression create(Expression u, Expression v, Expression w,
							   Expression x, Expression y, Expression z);
}
