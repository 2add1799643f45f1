/*
 * Models a node with two operand subtrees and gives default behaviour for the tree operations by
 * applying each one to left and then to right. Yes/no queries combine the two operand answers.
 * Transforms either rebuild a fresh node through the abstract copyWith or, when both operands fold
 * to constants, collapse to a NumberExpr. Most rewriting passes share one protocol on the
 * inherited pending flag: raise it, recurse, then return a rebuilt node if either operand result
 * is still pending, otherwise clear it and return this same instance. Operands must be assigned
 * before any of these methods run, since each one dereferences both without a null check.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;

/**
 * Base of the two-operand nodes that rebuild themselves through copyWith.
 */
public abstract class BinaryExpression extends Expression {
    /**
     * Subclasses supply the operator symbol and kind; this form fixes precedence at 1000.
     */
    BinaryExpression(char symbol, int kind) {
        super(symbol, kind, 1000);
    }

    /**
     * Same as the two-argument form, except that the subclass chooses the precedence instead of
     * getting the fixed 1000.
     */
    BinaryExpression(char symbol, int kind, int precedence) {
        super(symbol, kind, precedence);
    }

    /**
     * A subclass sets both before any other call.
     */
    public Expression left;
    public Expression right;

    // Scratch buffers that accumulateGradient overrides hand to the operands.
    public Accumulator buffer1 = new Accumulator();
    public Accumulator buffer2 = new Accumulator();

    /**
     * As in TripleExpr: properties any one operand may carry combine with ||; exactness, units,
     * realness, triviality and differentiability need both operands (&&).
     */
    public boolean containsX() {
        return left.containsX() || right.containsX();
    }

    public boolean containsY() {
        return left.containsY() || right.containsY();
    }

    public boolean containsZ() {
        return left.containsZ() || right.containsZ();
    }

    /**
     * Always rebuilds through copyWith, even when neither operand changed, so callers get a new
     * node rather than this one.
     */
    public Expression replaceChildren(Expression other, Expression replacement, Expression substitution) {
        return copyWith(left.replaceChildren(other, replacement, substitution), right.replaceChildren(other, replacement, substitution));
    }

    public boolean isExact() {
        return left.isExact() && right.isExact();
    }

    public boolean isUnit() {
        return left.isUnit() && right.isUnit();
    }

    public boolean isRealValued() {
        return left.isRealValued() && right.isRealValued();
    }

    public boolean isTrivial() {
        return left.isTrivial() && right.isTrivial();
    }

    public boolean isDifferentiableAt(int which) {
        return left.isDifferentiableAt(which) && right.isDifferentiableAt(which);
    }

    public boolean isUndefined() {
        return left.isUndefined() || right.isUndefined();
    }

    /**
     * A power is compared through its base and sorts first when both operands are equal. Unlike
     * nodes are ordered by kind.
     */
    public int compareTo(Expression other) {
        // Records whether the argument was a power, so that an exact operand match can later be
        // settled in favour of this node.
        boolean other3 = false;
        if (other instanceof Power3) {
            // Only the power's base is kept; its other operand takes no part in the comparison.
            other = ((Power3) other).left;
            other3 = true;
        }
        // Matching kinds alone is not enough: if the other node is not a BinaryExpression, control
        // falls through, and with equal kinds the last line returns 1.
        if (kind == other.kind && other instanceof BinaryExpression) {
            // Operands are compared in order, left first; right is consulted only when the left
            // operands tie.
            int value = left.compareTo(((BinaryExpression) other).left);
            if (value != 0)
                return value;
            value = right.compareTo(((BinaryExpression) other).right);
            // Example: this is a*b and other is a Power3 whose base is an a*b node of the same
            // kind; both operand comparisons give 0, so -1 is returned and this node sorts before
            // the power instead of comparing equal to it.
            if (value == 0 && other3)
                return -1;
            return value;
        }
        // From here on the result is never 0, so two unlike nodes are never ranked as equal.
        if (kind < other.kind) return -1;
        return 1;
    }

    public Expression copy() {
        // Each operand is copied first, then copyWith wraps the two copies in a new node of the
        // same operator.
        return copyWith(left.copy(), right.copy());
    }

    /**
     * When both operands simplify to numbers, the node folds to a constant evaluated with zero
     * for each variable argument.
     */
    public Expression simplify() {
        // Both operands are reduced before the test, so the fold only sees already simplified
        // children.
        Expression value1 = left.simplify();
        Expression value2 = right.simplify();
        // evaluateWith runs on this node itself, not on value1 and value2, and receives
        // IntegerValue.ZERO for all three arguments.
        if ((value1 instanceof NumberExpr) && (value2 instanceof NumberExpr))
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        return copyWith(value1, value2);
    }

    public Object clone() {
        // Returns copy(), so cloning is the same operand-by-operand rebuild as copy().
        return copy();
    }

    /**
     * Matching uses the symbol and operand order, so swapped operands are not equivalent.
     */
    public boolean isEquivalentTo(Expression other) {
        // Only the symbol is compared, not kind, and the other node may be any BinaryExpression
        // subclass that uses that symbol.
        return other instanceof BinaryExpression && symbol == other.symbol &&
            left.isEquivalentTo(((BinaryExpression) other).left) &&
            right.isEquivalentTo(((BinaryExpression) other).right);
    }

    public Expression collapse() {
        // Like replaceChildren, this always returns a fresh node from copyWith, even when nothing
        // collapsed.
        return copyWith(left.collapse(), right.collapse());
    }

    /**
     * Folds to a constant when both distributed operands are constants.
     */
    public Expression distribute() {
        Expression first = left.distribute();
        Expression second = right.distribute();
        // Unlike simplify, the test is isConstant() rather than NumberExpr, so any operand that
        // reports itself constant allows the fold.
        if (first.isConstant() && second.isConstant())
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        return copyWith(first, second);
    }

    public Expression apply(int which) {
        // The flag is raised before recursion; if an operand result is still pending, this node is
        // rebuilt and its own flag stays raised.
        pending = true;
        Expression first = left.apply(which);
        Expression second = right.apply(which);
        if (first.pending || second.pending)
            return copyWith(first, second);
        // Reached only when neither operand result is pending; the flag is cleared and the
        // unchanged instance is returned.
        pending = false;
        return this;
    }

    public Expression negate2() {
        // Follows the same pending protocol as apply, with the left operand always processed
        // before the right.
        pending = true;
        Expression first = left.negate2();
        Expression second = right.negate2();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression scaleBy(int which) {
        pending = true;
        Expression first = left.scaleBy(which);
        Expression second = right.scaleBy(which);
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression firstDerivative(int which) {
        pending = true;
        Expression first = left.firstDerivative(which);
        Expression second = right.firstDerivative(which);
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression expand() {
        // Same protocol again; a new node appears only if one of the two expanded operands is
        // still pending.
        pending = true;
        Expression first = left.expand();
        Expression second = right.expand();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression sign() {
        pending = true;
        Expression first = left.sign();
        Expression second = right.sign();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression expandProduct() {
        pending = true;
        Expression first = left.expandProduct();
        Expression second = right.expandProduct();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression flipSign() {
        pending = true;
        Expression first = left.flipSign();
        Expression second = right.flipSign();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression rewrite() {
        // Same protocol as the passes above; an unchanged subtree comes back as this very
        // instance.
        pending = true;
        Expression first = left.rewrite();
        Expression second = right.rewrite();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression combineTerms() {
        pending = true;
        Expression first = left.combineTerms();
        Expression second = right.combineTerms();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression innerTerm() {
        pending = true;
        Expression first = left.innerTerm();
        Expression second = right.innerTerm();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    public Expression normalizeSign() {
        // Same protocol, applied to sign normalization of both operands.
        pending = true;
        Expression first = left.normalizeSign();
        Expression second = right.normalizeSign();
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    /**
     * Real-valued operands return reciprocal() before recursing, as in TripleExpr; a Matrix2
     * operand makes the node undefined.
     */
    public Expression markChanged() {
        // The flag is set before the real-valued shortcut, so on that path this node returns
        // reciprocal() with its pending flag still raised.
        pending = true;
        // Checked before any recursion, so no operand's markChanged runs when both operands are
        // real-valued.
        if (left.isRealValued() && right.isRealValued())
            return reciprocal();
        Expression first = left.markChanged();
        Expression second = right.markChanged();
        // The Matrix2 test comes before the pending test, so a matrix result yields UNDEFINED even
        // when the other operand changed.
        if (first instanceof Matrix2 || second instanceof Matrix2)
            return new NumberExpr(RealValue.UNDEFINED);
        if (first.pending || second.pending)
            return copyWith(first, second);
        pending = false;
        return this;
    }

    /**
     * isComplex, isNonScalar and hasPoleAt each hold as soon as either operand reports them.
     */
    public boolean isComplex() {
        return left.isComplex() || right.isComplex();
    }

    public boolean isNonScalar() {
        return left.isNonScalar() || right.isNonScalar();
    }

    public boolean hasPoleAt(int which) {
        return left.hasPoleAt(which) || right.hasPoleAt(which);
    }

    /**
     * Returns a new node with the same operator as this one and the given operands.
     */
    public abstract Expression copyWith(Expression newLeft, Expression newRight);
}
