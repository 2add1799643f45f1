/*
 * Base for expression nodes with four operands. It answers structural questions by combining its
 * children's answers, and carries tree transformations down to them, rebuilding through the
 * abstract make factory. Most transformations share one protocol on the pending flag. The node
 * sets pending and transforms each child; if no child comes back pending, it clears the flag and
 * returns itself, otherwise make builds a new node from the transformed children. simplify and
 * distribute fold the node into a NumberExpr through the subclass's evaluateWith when all four
 * children qualify. Comparison orders nodes by kind and then operand by operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;

public abstract class QuadNode extends Expression {
	
	/**
	 * The operands, in the order that make, compareTo and isEquivalentTo use. The constructor does
	 * not set them, so they stay null until assigned.
	 */
	public Expression first;
	public Expression second;
	public Expression third;
	public Expression fourth;
	
	public Accumulator cacheOne = new Accumulator();
	public Accumulator cacheTwo = new Accumulator();
	public Accumulator cacheThree = new Accumulator();
	public Accumulator cacheFour = new Accumulator();
	
	
	/**
	 * True when any operand contains x; containsY and containsZ below follow the same any-of rule.
	 */
	@Override
	public boolean containsX() {
		return (this.first.containsX()
		|| this.second.containsX()
		|| this.third.containsX()
		|| this.fourth.containsX());
	}
	
	@Override
	public boolean containsY() {
		return (this.first.containsY()
		|| this.second.containsY()
		|| this.third.containsY()
		|| this.fourth.containsY());
	}
	
	@Override
	public boolean containsZ() {
		return (this.first.containsZ()
		|| this.second.containsZ()
		|| this.third.containsZ()
		|| this.fourth.containsZ());
	}
	
	/**
	 * Substitutes in every operand and always rebuilds through make, even when nothing was
	 * replaced.
	 */
	@Override
	public Expression replaceChildren(Expression one, Expression two, Expression three) {
		return this.make(this.first.replaceChildren(one, two, three),
		this.second.replaceChildren(one, two, three),
		this.third.replaceChildren(one, two, three),
		this.fourth.replaceChildren(one, two, three));
	}
	
	/**
	 * All four operands must be exact. isUnit, isRealValued, isTrivial and isDifferentiableAt use
	 * the same all-of rule, while isUndefined, isComplex, isNonScalar and hasPoleAt are true if
	 * any single operand is.
	 */
	@Override
	public boolean isExact() {
		return (this.first.isExact()
		&& this.second.isExact()
		&& this.third.isExact()
		&& this.fourth.isExact());
	}
	
	@Override
	public boolean isUnit() {
		return (this.first.isUnit()
		&& this.second.isUnit()
		&& this.third.isUnit()
		&& this.fourth.isUnit());
	}
	
	@Override
	public boolean isRealValued() {
		return (this.first.isRealValued()
		&& this.second.isRealValued()
		&& this.third.isRealValued()
		&& this.fourth.isRealValued());
	}
	
	@Override
	public boolean isTrivial() {
		return (this.first.isTrivial()
		&& this.second.isTrivial()
		&& this.third.isTrivial()
		&& this.fourth.isTrivial());
	}
	
	@Override
	public boolean isDifferentiableAt(int index) {
		return (this.first.isDifferentiableAt(index)
		&& this.second.isDifferentiableAt(index)
		&& this.third.isDifferentiableAt(index)
		&& this.fourth.isDifferentiableAt(index));
	}
	
	@Override
	public boolean isUndefined() {
		return (this.first.isUndefined()
		|| this.second.isUndefined()
		|| this.third.isUndefined()
		|| this.fourth.isUndefined());
	}
	
	
	@Override
	public int compareTo(Expression quad) {
		boolean bNegated = false;
		// A Power3 argument is compared through its left side, remembering that it was wrapped.
		if (quad instanceof Power3) {
			quad = ((Power3) quad).left;
			bNegated = true;
		}
		
		if (this.kind == quad.kind && quad instanceof QuadNode) {
			
			int compared = this.first.compareTo(((QuadNode) quad).first);
			if (compared == 0) {
				compared = this.second.compareTo(((QuadNode) quad).second);
				if (compared == 0) {
					compared = this.third.compareTo(((QuadNode) quad).third);
					if (compared == 0) {
						compared = this.fourth.compareTo(((QuadNode) quad).fourth);
						// On a full tie with a wrapped argument the result is -1, so the plain
						// node orders before its Power3-wrapped equal.
						if (compared == 0 && bNegated) {
							compared = -1;
							
						}
					}
				}
			}
			
			
			return compared;
			
		}
		else {
			// Different kinds order by kind. An argument of equal kind that is not a QuadNode
			// always gives 1.
			return (this.kind < quad.kind) ? -1 : 1;
		}
	}
	
	@Override
	public Expression apply(int index) {
		this.pending = true;
		Expression first = this.first.apply(index);
		Expression second = this.second.apply(index);
		Expression third = this.third.apply(index);
		Expression fourth = this.fourth.apply(index);
		// One pending child is enough to rebuild; the children that did not change are passed to
		// make as returned.
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression negate2() {
		this.pending = true;
		Expression first = this.first.negate2();
		Expression second = this.second.negate2();
		Expression third = this.third.negate2();
		Expression fourth = this.fourth.negate2();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression copy() {
		// The new node is built from copies of the operands rather than from the operands
		// themselves.
		return this.make(this.first.copy(), this.second.copy(), this.third.copy(), this.fourth.copy());
	}
	
	@Override
	public Expression simplify() {
		
		Expression first = this.first.simplify();
		Expression second = this.second.simplify();
		Expression third = this.third.simplify();
		Expression fourth = this.fourth.simplify();
		
		// Folding needs every simplified operand to be a NumberExpr; x, y and z are then evaluated
		// as zero.
		if (first instanceof NumberExpr && second instanceof NumberExpr && third instanceof NumberExpr && fourth instanceof NumberExpr) {
			return new NumberExpr(this.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		}
		else {
			return this.make(first, second, third, fourth);
		}
	}
	
	@Override
	public Object clone() {
		// clone returns copy, so the result is built by make rather than by Object.clone.
		return this.copy();
	}
	
	@Override
	public Expression scaleBy(int scalar) {
		this.pending = true;
		Expression first = this.first.scaleBy(scalar);
		Expression second = this.second.scaleBy(scalar);
		Expression third = this.third.scaleBy(scalar);
		Expression fourth = this.fourth.scaleBy(scalar);
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression firstDerivative(int symbol) {
		this.pending = true;
		Expression first = this.first.firstDerivative(symbol);
		Expression second = this.second.firstDerivative(symbol);
		Expression third = this.third.firstDerivative(symbol);
		Expression fourth = this.fourth.firstDerivative(symbol);
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression expand() {
		this.pending = true;
		Expression first = this.first.expand();
		Expression second = this.second.expand();
		Expression third = this.third.expand();
		Expression fourth = this.fourth.expand();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public boolean isEquivalentTo(Expression expr) {
		// Matches on symbol rather than kind, and both nodes must be QuadNodes with pairwise
		// equivalent operands.
		return (expr instanceof QuadNode
		&& this.symbol == expr.symbol
		&& this.first.isEquivalentTo(((QuadNode) expr).first)
		&& this.second.isEquivalentTo(((QuadNode) expr).second)
		&& this.third.isEquivalentTo(((QuadNode) expr).third)
		&& this.fourth.isEquivalentTo(((QuadNode) expr).fourth));
	}
	
	@Override
	public Expression collapse() {
		// Unlike the pending-based methods, collapse always rebuilds the node.
		Expression first = this.first.collapse();
		Expression second = this.second.collapse();
		Expression third = this.third.collapse();
		Expression fourth = this.fourth.collapse();
		return this.make(first, second, third, fourth);
	}
	
	@Override
	public Expression sign() {
		this.pending = true;
		Expression first = this.first.sign();
		Expression second = this.second.sign();
		Expression third = this.third.sign();
		Expression fourth = this.fourth.sign();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression expandProduct() {
		this.pending = true;
		Expression first = this.first.expandProduct();
		Expression second = this.second.expandProduct();
		Expression third = this.third.expandProduct();
		Expression fourth = this.fourth.expandProduct();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression flipSign() {
		this.pending = true;
		Expression first = this.first.flipSign();
		Expression second = this.second.flipSign();
		Expression third = this.third.flipSign();
		Expression fourth = this.fourth.flipSign();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression rewrite() {
		this.pending = true;
		Expression first = this.first.rewrite();
		Expression second = this.second.rewrite();
		Expression third = this.third.rewrite();
		Expression fourth = this.fourth.rewrite();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression distribute() {
		Expression first = this.first.distribute();
		Expression second = this.second.distribute();
		Expression third = this.third.distribute();
		Expression fourth = this.fourth.distribute();
		// Folds on isConstant, a looser test than the NumberExpr check in simplify.
		if (first.isConstant() && second.isConstant() && third.isConstant() && fourth.isConstant()) {
			return new NumberExpr(this.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
		}
		else {
			return this.make(first, second, third, fourth);
		}
	}
	
	@Override
	public Expression combineTerms() {
		this.pending = true;
		Expression first = this.first.combineTerms();
		Expression second = this.second.combineTerms();
		Expression third = this.third.combineTerms();
		Expression fourth = this.fourth.combineTerms();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression innerTerm() {
		this.pending = true;
		Expression first = this.first.innerTerm();
		Expression second = this.second.innerTerm();
		Expression third = this.third.innerTerm();
		Expression fourth = this.fourth.innerTerm();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression normalizeSign() {
		this.pending = true;
		Expression first = this.first.normalizeSign();
		Expression second = this.second.normalizeSign();
		Expression third = this.third.normalizeSign();
		Expression fourth = this.fourth.normalizeSign();
		if (first.pending || second.pending || third.pending || fourth.pending) {
			return this.make(first, second, third, fourth);
		}
		else {
			this.pending = false;
			return this;
		}
	}
	
	@Override
	public Expression markChanged() {
		this.pending = true;
		// When all four operands are real-valued the result is reciprocal(), and pending is left
		// set.
		if (this.first.isRealValued() && this.second.isRealValued() && this.third.isRealValued()
		&& this.fourth.isRealValued()) {
			return this.reciprocal();
		}
		else {
			Expression first = this.first.markChanged();
			Expression second = this.second.markChanged();
			Expression third = this.third.markChanged();
			Expression fourth = this.fourth.markChanged();
			// Any operand that becomes a MatrixExpr turns the whole node into an undefined number.
			if ((first instanceof MatrixExpr) || (second instanceof MatrixExpr)
			|| (third instanceof MatrixExpr) || (fourth instanceof MatrixExpr)) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			else {
				if (first.pending || second.pending || third.pending || fourth.pending) {
					return this.make(first, second, third, fourth);
				}
				else {
					this.pending = false;
					return this;
				}
			}
		}
	}
	
	@Override
	public boolean isComplex() {
		return (this.first.isComplex()
		|| this.second.isComplex()
		|| this.third.isComplex()
		|| this.fourth.isComplex());
	}
	
	@Override
	public boolean isNonScalar() {
		return (this.first.isNonScalar()
		|| this.second.isNonScalar()
		|| this.third.isNonScalar()
		|| this.fourth.isNonScalar());
	}
	
	@Override
	public boolean hasPoleAt(int index) {
		return (this.first.hasPoleAt(index)
		|| this.second.hasPoleAt(index)
		|| this.third.hasPoleAt(index)
		|| this.fourth.hasPoleAt(index));
	}
	
	/**
	 * Subclasses build a node of their own type from four operands. Every rebuilding method above
	 * depends on this.
	 */
	public abstract Expression make(Expression x, Expression y, Expression z, Expression w);
	
	
	/**
	 * Package-private, so only classes in this package can extend QuadNode.
	 */
	QuadNode(char s, int k) {
		super(s, k, 1000);
	}
}
