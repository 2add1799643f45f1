/*
 * Abstract base for expression nodes with three operands, holding the operands as public fields.
 * Most tree operations recurse into left, middle and right in that order and rebuild through the
 * abstract withOperands, which each subclass implements. Many transforms follow the same pending
 * protocol: set pending on this node, transform all three children, and rebuild if any child comes
 * back pending; otherwise clear pending and return this same node. Predicates combine the three
 * operand answers with AND for properties that every operand must have, and with OR for properties
 * that one operand is enough to give.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;

/**
  * All Expression classes that represent an operation on three operands.
  */
public abstract class TripleExpr extends Expression
{
    TripleExpr(char symbol, int kind)
    {
        // The third constructor argument is fixed at 1000 for every three-operand node.
        super(symbol, kind, 1000);
    } //new TripleExpr

    /**
     * Subclass constructors assign these fields directly, and every method here dereferences all
     * three, so none of them may be null.
     */
    public Expression left;
    public Expression middle;
    public Expression right;

    //Scratch buffers.
    public Accumulator buffer1 = new Accumulator();
    public Accumulator buffer2 = new Accumulator();
    public Accumulator buffer3 = new Accumulator();

    public boolean containsX()
    {
        // True if any operand mentions the variable; the same holds for containsY and containsZ
        // below.
        return left.containsX() || middle.containsX() || right.containsX();
    } //containsX

    public boolean containsY()
    {
        return left.containsY() || middle.containsY() || right.containsY();
    } //containsY

    public boolean containsZ()
    {
        return left.containsZ() || middle.containsZ() || right.containsZ();
    } //containsZ

    public Expression replaceChildren(Expression other, Expression replacement, Expression substitution)
    {
        // Always builds a new node, even if no operand was replaced.
        return withOperands(left.replaceChildren(other, replacement, substitution), middle.replaceChildren(other, replacement, substitution),
            right.replaceChildren(other, replacement, substitution));
    } //replaceChildren

    public boolean isExact()
    {
        // True only if every operand is exact. The TernaryOpExpr subclass overrides this to always
        // return false.
        return left.isExact() && middle.isExact() && right.isExact();
    } //isExact

    public boolean isUnit()
    {
        return left.isUnit() && middle.isUnit() && right.isUnit();
    } //isUnit

    public boolean isRealValued()
    {
        return left.isRealValued() && middle.isRealValued() && right.isRealValued();
    } //isRealValued

    public boolean isTrivial()
    {
        return left.isTrivial() && middle.isTrivial() && right.isTrivial();
    } //isTrivial

    public boolean isDifferentiableAt(int which)
    {
        // Requires all three operands; a single operand that is not differentiable at which makes
        // the node not differentiable there.
        return left.isDifferentiableAt(which) && middle.isDifferentiableAt(which) && right.isDifferentiableAt(which);
    } //isDifferentiableAt

    /**
     * One undefined operand is enough to call the whole node undefined.
     */
    public boolean isUndefined()
    {
        return left.isUndefined()  || middle.isUndefined() || right.isUndefined();
    } //isUndefined

    public int compareTo(Expression other)
    {
        //A power is compared through its base and sorts first when all operands are equal.
        boolean other3 = false;
        if (other instanceof Power3)
        {
            other = ((Power3) other).left;
            other3 = true;
        } //if other is Power3

        // Within the same kind, operands are compared in order: left, then middle, then right, and
        // the first non-zero result decides.
        if (kind == other.kind && other instanceof TripleExpr)
        {
            Expression left1 = left;
            Expression left2 = ((TripleExpr) other).left;
            int value = left1.compareTo(left2);
            if (value != 0)
                return value;
            Expression middle1 = middle;
            Expression middle2 = ((TripleExpr) other).middle;
            value = middle1.compareTo(middle2);
            if (value != 0)
                return value;
            Expression right1 = right;
            Expression right2 = ((TripleExpr) other).right;
            value = right1.compareTo(right2);
            if (value == 0 && other3)
                return -1;
            return value;
        } //if same kind
        // Different kinds are ordered by their kind number. If the kinds are equal but other is
        // not a TripleExpr, the result is 1.
        if (kind < other.kind) return -1;
        return 1;
    } //compareTo

    /**
     * pending is raised before any child runs. It stays true when a rebuilt node is returned, and
     * it is cleared only when no child reports a change.
     */
    public Expression apply(int which)
    {
        pending = true;
        Expression first = left.apply(which);
        Expression second = middle.apply(which);
        Expression third = right.apply(which);
        // All three children are transformed before this check, so a change in left does not skip
        // middle or right.
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //apply

    public Expression negate2()
    {
        pending = true;
        Expression first = left.negate2();
        Expression second = middle.negate2();
        Expression third = right.negate2();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //negate2

    public Expression copy()
    {
        // Builds a deep copy through each operand's copy method.
        return withOperands(left.copy(), middle.copy(), right.copy());
    } //copy

    public Expression simplify()
    {
        Expression value1 = left.simplify();
        Expression value2 = middle.simplify();
        Expression value3 = right.simplify();
        // The fold happens only when all three simplified operands are NumberExpr. evaluateWith
        // then runs on this node's own operands, with IntegerValue.ZERO for x, y and z.
        if ((value1 instanceof NumberExpr) && (value2 instanceof NumberExpr) && (value3 instanceof NumberExpr))
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        return withOperands(value1, value2, value3);
    } //simplify

    public Object clone()
    {
        // clone goes through copy and never through Object.clone.
        return copy();
    } //clone

    public Expression scaleBy(int which)
    {
        pending = true;
        Expression first = left.scaleBy(which);
        Expression second = middle.scaleBy(which);
        Expression third = right.scaleBy(which);
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //scaleBy

    public Expression firstDerivative(int which)
    {
        pending = true;
        Expression first = left.firstDerivative(which);
        Expression second = middle.firstDerivative(which);
        Expression third = right.firstDerivative(which);
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //firstDerivative

    public Expression expand()
    {
        pending = true;
        Expression first = left.expand();
        Expression second = middle.expand();
        Expression third = right.expand();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //expand

    public boolean isEquivalentTo(Expression other)
    {
        // The symbols must match and operands are compared only position by position, so unlike
        // BitOrExpr no reordering is accepted.
        return other instanceof TripleExpr && symbol == other.symbol &&
            left.isEquivalentTo(((TripleExpr) other).left) &&
            middle.isEquivalentTo(((TripleExpr) other).middle) &&
            right.isEquivalentTo(((TripleExpr) other).right);
    } //isEquivalentTo

    public Expression collapse()
    {
        // Always rebuilds the node, even when no operand changed.
        return withOperands(left.collapse(), middle.collapse(), right.collapse());
    } //collapse

    public Expression sign()
    {
        pending = true;
        Expression first = left.sign();
        Expression second = middle.sign();
        Expression third = right.sign();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //sign

    public Expression expandProduct()
    {
        pending = true;
        Expression first = left.expandProduct();
        Expression second = middle.expandProduct();
        Expression third = right.expandProduct();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //expandProduct

    public Expression flipSign()
    {
        pending = true;
        Expression first = left.flipSign();
        Expression second = middle.flipSign();
        Expression third = right.flipSign();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //flipSign

    public Expression rewrite()
    {
        pending = true;
        Expression first = left.rewrite();
        Expression second = middle.rewrite();
        Expression third = right.rewrite();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //rewrite

    /**
     * Folds to a constant, evaluated with zero for each variable argument, when all three
     * distributed operands report isConstant. Pending is not touched here.
     */
    public Expression distribute()
    {
        Expression first = left.distribute();
        Expression second = middle.distribute();
        Expression third = right.distribute();

        // Uses isConstant on the distributed operands, a different test from the NumberExpr check
        // in simplify.
        if (first.isConstant() && second.isConstant() && third.isConstant())
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));

        return withOperands(first, second, third);
    } //distribute

    public Expression combineTerms()
    {
        pending = true;
        Expression first = left.combineTerms();
        Expression second = middle.combineTerms();
        Expression third = right.combineTerms();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //combineTerms

    public Expression innerTerm()
    {
        pending = true;
        Expression First = left.innerTerm();
        Expression middle1 = middle.innerTerm();
        Expression right1 = right.innerTerm();
        if (First.pending || middle1.pending || right1.pending)
            return withOperands(First, middle1, right1);
        pending = false;
        return this;
    } //innerTerm

    public Expression normalizeSign()
    {
        pending = true;
        Expression first = left.normalizeSign();
        Expression second = middle.normalizeSign();
        Expression third = right.normalizeSign();
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //normalizeSign

    public Expression markChanged()
    {
        pending = true;
        // When all three operands are real-valued, the node returns its reciprocal with pending
        // left true, and no operand is visited.
        if (left.isRealValued() && middle.isRealValued() && right.isRealValued())
            return reciprocal();
        Expression first = left.markChanged();
        Expression second = middle.markChanged();
        Expression third = right.markChanged();
        // If any operand becomes a Matrix2, the whole node becomes an undefined constant, even if
        // other operands changed.
        if (first instanceof Matrix2 || second instanceof Matrix2 || third instanceof Matrix2)
            return new NumberExpr(RealValue.UNDEFINED);
        if (first.pending || second.pending || third.pending)
            return withOperands(first, second, third);
        pending = false;
        return this;
    } //markChanged

    /**
     * One complex operand is enough for the whole node.
     */
    public boolean isComplex()
    {
        // A single complex operand makes the node complex; isNonScalar and hasPoleAt below follow
        // the same any-operand rule.
        return left.isComplex() || middle.isComplex() || right.isComplex();
    } //isComplex

    public boolean isNonScalar()
    {
        return left.isNonScalar() || middle.isNonScalar() || right.isNonScalar();
    } //isNonScalar

    public boolean hasPoleAt(int which)
    {
        return left.hasPoleAt(which) || middle.hasPoleAt(which) || right.hasPoleAt(which);
    } //hasPoleAt

    /** Return a new TripleExpr with the same operator as this one but where the
      * operands have been replaced with newLeft, newMiddle, and newRight,
      * respectively.  newLeft, newMiddle, and newRight should not be null.
      */
    public abstract Expression withOperands(Expression newLeft, Expression newMiddle, Expression newRight);
} //TripleExpr
