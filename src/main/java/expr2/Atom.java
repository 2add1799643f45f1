/*
 * Gives leaf expressions shared default behaviour: each rewrite returns the same object, most of
 * them also clearing the pending flag, and each structural query answers with a fixed value.
 * Copying goes through the abstract newInstance, which both copy and clone reach. expandAt wraps a
 * fresh instance in a Product. Ordering against other expressions compares kind values and looks
 * through a Power3 to its left operand.
 */
package expr2;

/**
 * Abstract base class for {@link Expression} types that do not contain
 * sub-expressions.
 */
public abstract class Atom extends Expression {

	/**
	 * Uses a default priority of 4000; the three-argument constructor lets a subclass choose
	 * another.
	 */
	Atom(char symbol, int id) {
		super(symbol, id, 4000);
	}

	@Override
	public Expression expandProduct() {
		// An atom has no children, so each rewrite returns the same object and only clears
		// pending. simplify, replaceChildren, collapse and distribute return this without touching
		// pending.
		this.pending = false;
		return this;
	}

	@Override
	public Expression apply(int convertIndex) {
		this.pending = false;
		return this;
	}

	@Override
	public Expression copy() {
		// An atom has no children, so a copy is just a fresh instance from the subclass.
		return newInstance();
	}

	@Override
	public Expression simplify() {
		return this;
	}

	@Override
	public Expression negate2() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression replaceChildren(Expression expr1, Expression expr2, Expression expr3) {
		return this;
	}

	@Override
	public Object clone() {
		// Routes clone through copy, so a clone is a new instance built by newInstance, not a
		// field-by-field copy.
		return copy();
	}

	@Override
	public Expression scaleBy(int value) {
		this.pending = false;
		return this;
	}

	@Override
	public Expression firstDerivative(int i) {
		this.pending = false;
		return this;
	}

	@Override
	public Expression expandAt(int termIndex, int factorIndex) {
		// Builds a Product of a fresh instance of this atom and the operator chosen for termIndex;
		// factorIndex is not used.
		return new Product(newInstance(), operatorFor(termIndex));
	}

	@Override
	public Expression expand() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression collapse() {
		return this;
	}

	@Override
	public Expression sign() {
		this.pending = false;
		return this;
	}

	@Override
	public boolean isEquivalentTo(Expression expr) {
		// True only for another Atom with the same symbol; id and kind are not compared.
		return expr instanceof Atom
				&& symbol == expr.symbol
				? true : false;
	}

	@Override
	public int compareTo(Expression expr) {
		// When expr is a Power3, the comparison uses its left operand, and an equal kind then
		// ranks this atom first. For example, comparing against a Power3 whose base has the same
		// kind gives -1 rather than 0.
		boolean isPower3 = false;
		if(expr instanceof Power3) {
			expr = ((Power3) expr).left;
			isPower3 = true;
		}
		if(kind == expr.kind) {
			if(isPower3) {
				return -1;
			}
			return 0;
		}
		else if(kind < expr.kind) {
			return -1;
		}
		return 1;
	}

	@Override
	public boolean isDifferentiableAt(int i) {
		// Delegates to isTrivial; the index is ignored.
		return isTrivial();
	}

	@Override
	public boolean hasPoleAt(int varIndex) {
		return false;
	}

	@Override
	public boolean containsZ() {
		return false;
	}

	@Override
	public boolean containsY() {
		return false;
	}

	@Override
	public boolean isExact() {
		return true;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	@Override
	public boolean containsX() {
		return false;
	}

	@Override
	public boolean isRealValued() {
		return false;
	}

	@Override
	public Expression flipSign() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression markChanged() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression innerTerm() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression combineTerms() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression normalizeSign() {
		this.pending = false;
		return this;
	}

	@Override
	public Expression distribute() {
		return this;
	}

	@Override
	public Expression rewrite() {
		this.pending = false;
		return this;
	}

	Atom(char symbol, int id, int priority) {
		super(symbol, id, priority);
	}

	/**
	 * Returns a new instance of this atom.
	 */
	public abstract Expression newInstance();

}
