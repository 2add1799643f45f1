/*
 * Abstract base for expression nodes with exactly seven children, supplying tree-wide queries and
 * transforms by recursing into first through seventh in that order. Queries combine the child
 * answers with any-of or all-of logic. Most transforms share one pattern driven by the pending
 * flag: they return this when no child changed, and otherwise ask the subclass to rebuild a node
 * from the transformed children. copy, clone, collapse and replaceChildren rebuild
 * unconditionally. simplify and distribute fold to a NumberExpr when their children reduce to
 * constants.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;

public abstract class SevenChildNode extends Expression {

    /**
     * Children in a fixed order: compareTo, isEquivalentTo and every rebuild call pair or pass
     * them by position, so swapping two arguments changes ordering and equality.
     */
    public Expression first;
    public Expression second;
    public Expression third;
    public Expression fourth;
    public Expression fifth;
    public Expression sixth;
    public Expression seventh;

    /**
     * Passes the symbol char and number through to Expression, with the third argument fixed at
     * 1000 for every seven-child node.
     */
    SevenChildNode(char c, int n) {
        super(c, n, 1000);
    }

    @Override
    public boolean containsX() {
        // The x, y and z tests hold if any child passes. The unit, real-valued,
        // trivial and differentiable tests below need all seven.
        return first.containsX() || second.containsX() || third.containsX() || fourth.containsX() || fifth.containsX() || sixth.containsX() || seventh.containsX();
    }

    @Override
    public boolean containsY() {
        return first.containsY() || second.containsY() || third.containsY() || fourth.containsY() || fifth.containsY() || sixth.containsY() || seventh.containsY();
    }

    @Override
    public boolean containsZ() {
        return first.containsZ() || second.containsZ() || third.containsZ() || fourth.containsZ() || fifth.containsZ() || sixth.containsZ() || seventh.containsZ();
    }

    @Override
    public Expression replaceChildren(Expression x1, Expression x2, Expression x3) {
        // Substitutes into every child and always rebuilds, so a new node comes back even when no
        // child contains a variable.
        return rebuild(first.replaceChildren(x1, x2, x3),
                second.replaceChildren(x1, x2, x3),
                third.replaceChildren(x1, x2, x3),
                fourth.replaceChildren(x1, x2, x3),
                fifth.replaceChildren(x1, x2, x3),
                sixth.replaceChildren(x1, x2, x3),
                seventh.replaceChildren(x1, x2, x3));
    }

    @Override
    public boolean isUnit() {
        return first.isUnit() && second.isUnit() && third.isUnit() && fourth.isUnit() && fifth.isUnit() && sixth.isUnit() && seventh.isUnit();
    }

    @Override
    public boolean isRealValued() {
        return first.isRealValued() && second.isRealValued() && third.isRealValued() && fourth.isRealValued() && fifth.isRealValued() && sixth.isRealValued() && seventh.isRealValued();
    }

    @Override
    public boolean isTrivial() {
        return (first.isTrivial() && second.isTrivial() && third.isTrivial() && fourth.isTrivial() && fifth.isTrivial() && sixth.isTrivial() && seventh.isTrivial());
    }

    @Override
    public boolean isDifferentiableAt(int x) {
        return (first.isDifferentiableAt(x) && second.isDifferentiableAt(x) && third.isDifferentiableAt(x) && fourth.isDifferentiableAt(x) && fifth.isDifferentiableAt(x) && sixth.isDifferentiableAt(x) && seventh.isDifferentiableAt(x));
    }

    @Override
    public boolean isUndefined() {
        // A single undefined child makes the whole node count as undefined.
        return (first.isUndefined() || second.isUndefined() || third.isUndefined() || fourth.isUndefined() || fifth.isUndefined() || sixth.isUndefined() || seventh.isUndefined());
    }

    @Override
    public int compareTo(Expression expr) {
        // b records that the argument was a Power3 whose base is compared instead.
        boolean b = false;
        // Only one level of Power3 is unwrapped, and its exponent plays no part in the comparison.
        if (expr instanceof Power3) {
            expr = ((Power3) expr).left;
            b = true;
        }
        // A different kind, or an argument that is not a SevenChildNode, is ordered by kind alone. With
        // equal kinds this returns 1.
        if (kind != expr.kind || !(expr instanceof SevenChildNode)) return kind < expr.kind ? -1 : 1;
        SevenChildNode otherP = (SevenChildNode) expr;
        // Children compare lexicographically: the first nonzero child result decides, so first
        // dominates and seventh breaks the last tie.
        int r = first.compareTo(otherP.first);
        if (r != 0) return r;
        r = second.compareTo(otherP.second);
        if (r != 0) return r;
        r = third.compareTo(otherP.third);
        if (r != 0) return r;
        r = fourth.compareTo(otherP.fourth);
        if (r != 0) return r;
        r = fifth.compareTo(otherP.fifth);
        if (r != 0) return r;
        r = sixth.compareTo(otherP.sixth);
        if (r != 0) return r;
        r = seventh.compareTo(otherP.seventh);
        if (r != 0) return r;
        // Equal children against a Power3 base put this node first: f(...) compared with f(...)^k
        // returns -1 rather than 0.
        if (b) return -1;
        return 0;
    }

    @Override
    public Expression apply(int x) {
        // Shared transform pattern: this node is marked pending and all seven children are
        // transformed. There is no early exit, so every child runs even after an earlier one
        // changed. A pending result on any child means something changed, and a new node is
        // rebuilt from all seven results. Only when none is pending is the flag cleared and this
        // returned; on the rebuild path this node stays marked pending.
        pending = true;
        Expression s1 = first.apply(x);
        Expression s2 = second.apply(x);
        Expression s3 = third.apply(x);
        Expression s4 = fourth.apply(x);
        Expression s5 = fifth.apply(x);
        Expression s6 = sixth.apply(x);
        Expression s7 = seventh.apply(x);
        // Example: if only third.apply(x) returns a pending node, rebuild receives that new third
        // child plus the six results that came back as they were.
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        // Clearing the flag matters: a parent seven-child node reads pending on the returned node
        // to decide whether it must rebuild too.
        pending = false;
        return this;
    }

    @Override
    public Expression negate2() {
        pending = true;
        Expression s1 = first.negate2();
        Expression s2 = second.negate2();
        Expression s3 = third.negate2();
        Expression s4 = fourth.negate2();
        Expression s5 = fifth.negate2();
        Expression s6 = sixth.negate2();
        Expression s7 = seventh.negate2();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression copy() {
        // Deep copy: each child is copied and a fresh node of the subclass is built via rebuild.
        return rebuild(first.copy(),
                second.copy(),
                third.copy(),
                fourth.copy(),
                fifth.copy(),
                sixth.copy(),
                seventh.copy());
    }

    @Override
    public Expression simplify() {
        Expression s1 = first.simplify();
        Expression s2 = second.simplify();
        Expression s3 = third.simplify();
        Expression s4 = fourth.simplify();
        Expression s5 = fifth.simplify();
        Expression s6 = sixth.simplify();
        Expression s7 = seventh.simplify();
        // Folds only when all seven simplified children are NumberExpr, using this node evaluated
        // with x, y and z all set to IntegerValue.ZERO. Otherwise a node is rebuilt from the
        // simplified children, even if none changed.
        if (s1 instanceof NumberExpr && s2 instanceof NumberExpr && s3 instanceof NumberExpr && s4 instanceof NumberExpr && s5 instanceof NumberExpr && s6 instanceof NumberExpr && s7 instanceof NumberExpr)
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        return rebuild(s1, s2, s3, s4, s5, s6, s7);
    }

    @Override
    public Object clone() {
        // clone delegates to copy, so it is deep too and has the type rebuild produces.
        return copy();
    }

    @Override
    public Expression scaleBy(int x) {
        // The integer argument is passed unchanged to every child, following the same pattern as
        // apply.
        pending = true;
        Expression s1 = first.scaleBy(x);
        Expression s2 = second.scaleBy(x);
        Expression s3 = third.scaleBy(x);
        Expression s4 = fourth.scaleBy(x);
        Expression s5 = fifth.scaleBy(x);
        Expression s6 = sixth.scaleBy(x);
        Expression s7 = seventh.scaleBy(x);
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression firstDerivative(int n) {
        pending = true;
        // n goes unchanged to every child and the node adds no chain-rule factor of its own, so
        // the result is only the children transformed in place.
        Expression s1 = first.firstDerivative(n);
        Expression s2 = second.firstDerivative(n);
        Expression s3 = third.firstDerivative(n);
        Expression s4 = fourth.firstDerivative(n);
        Expression s5 = fifth.firstDerivative(n);
        Expression s6 = sixth.firstDerivative(n);
        Expression s7 = seventh.firstDerivative(n);
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression expand() {
        pending = true;
        Expression s1 = first.expand();
        Expression s2 = second.expand();
        Expression s3 = third.expand();
        Expression s4 = fourth.expand();
        Expression s5 = fifth.expand();
        Expression s6 = sixth.expand();
        Expression s7 = seventh.expand();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public boolean isEquivalentTo(Expression expr) {
        boolean ret = false;
        // Needs another seven-child node with the same symbol and each child equivalent to the
        // child in the same position. The kind field is not compared, unlike in compareTo.
        if (expr instanceof SevenChildNode && symbol == expr.symbol) {
            SevenChildNode other = (SevenChildNode) expr;
            if (first.isEquivalentTo(other.first) && second.isEquivalentTo(other.second) && third.isEquivalentTo(other.third) && fourth.isEquivalentTo(other.fourth) && fifth.isEquivalentTo(other.fifth) && sixth.isEquivalentTo(other.sixth) && seventh.isEquivalentTo(other.seventh))
                ret = true;
        }
        return ret;
    }

    @Override
    public Expression collapse() {
        // Always rebuilds from the collapsed children and never returns this.
        return rebuild(first.collapse(),
                second.collapse(),
                third.collapse(),
                fourth.collapse(),
                fifth.collapse(),
                sixth.collapse(),
                seventh.collapse());
    }

    @Override
    public Expression sign() {
        pending = true;
        Expression s1 = first.sign();
        Expression s2 = second.sign();
        Expression s3 = third.sign();
        Expression s4 = fourth.sign();
        Expression s5 = fifth.sign();
        Expression s6 = sixth.sign();
        Expression s7 = seventh.sign();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression expandProduct() {
        pending = true;
        Expression s1 = first.expandProduct();
        Expression s2 = second.expandProduct();
        Expression s3 = third.expandProduct();
        Expression s4 = fourth.expandProduct();
        Expression s5 = fifth.expandProduct();
        Expression s6 = sixth.expandProduct();
        Expression s7 = seventh.expandProduct();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression flipSign() {
        pending = true;
        Expression s1 = first.flipSign();
        Expression s2 = second.flipSign();
        Expression s3 = third.flipSign();
        Expression s4 = fourth.flipSign();
        Expression s5 = fifth.flipSign();
        Expression s6 = sixth.flipSign();
        Expression s7 = seventh.flipSign();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression rewrite() {
        pending = true;
        Expression s1 = first.rewrite();
        Expression s2 = second.rewrite();
        Expression s3 = third.rewrite();
        Expression s4 = fourth.rewrite();
        Expression s5 = fifth.rewrite();
        Expression s6 = sixth.rewrite();
        Expression s7 = seventh.rewrite();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression distribute() {
        // Folds to a number when every distributed child reports isConstant. Unlike the
        // pending-based transforms, this always returns either the number or a new node.
        Expression s1 = first.distribute();
        Expression s2 = second.distribute();
        Expression s3 = third.distribute();
        Expression s4 = fourth.distribute();
        Expression s5 = fifth.distribute();
        Expression s6 = sixth.distribute();
        Expression s7 = seventh.distribute();
        if (s1.isConstant() && s2.isConstant() && s3.isConstant() && s4.isConstant() && s5.isConstant() && s6.isConstant() && s7.isConstant())
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        return rebuild(s1, s2, s3, s4, s5, s6, s7);
    }

    @Override
    public Expression combineTerms() {
        pending = true;
        Expression s1 = first.combineTerms();
        Expression s2 = second.combineTerms();
        Expression s3 = third.combineTerms();
        Expression s4 = fourth.combineTerms();
        Expression s5 = fifth.combineTerms();
        Expression s6 = sixth.combineTerms();
        Expression s7 = seventh.combineTerms();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression innerTerm() {
        pending = true;
        Expression s1 = first.innerTerm();
        Expression s2 = second.innerTerm();
        Expression s3 = third.innerTerm();
        Expression s4 = fourth.innerTerm();
        Expression s5 = fifth.innerTerm();
        Expression s6 = sixth.innerTerm();
        Expression s7 = seventh.innerTerm();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression normalizeSign() {
        pending = true;
        Expression s1 = first.normalizeSign();
        Expression s2 = second.normalizeSign();
        Expression s3 = third.normalizeSign();
        Expression s4 = fourth.normalizeSign();
        Expression s5 = fifth.normalizeSign();
        Expression s6 = sixth.normalizeSign();
        Expression s7 = seventh.normalizeSign();
        if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
            return rebuild(s1, s2, s3, s4, s5, s6, s7);
        pending = false;
        return this;
    }

    @Override
    public Expression markChanged() {
        pending = true;
        // Children are visited only if at least one is not real-valued. When all seven are
        // real-valued the method returns reciprocal() at once and leaves this node marked pending.
        if (!first.isRealValued() || !second.isRealValued() || !third.isRealValued() || !fourth.isRealValued() || !fifth.isRealValued() || !sixth.isRealValued() || !seventh.isRealValued()) {
            Expression s1 = first.markChanged();
            Expression s2 = second.markChanged();
            Expression s3 = third.markChanged();
            Expression s4 = fourth.markChanged();
            Expression s5 = fifth.markChanged();
            Expression s6 = sixth.markChanged();
            Expression s7 = seventh.markChanged();
            // A child that turns into a Matrix2 makes the whole node UNDEFINED. This is checked
            // before the pending test, so a matrix result takes precedence over a rebuild.
            if (s1 instanceof Matrix2 || s2 instanceof Matrix2 || s3 instanceof Matrix2 || s4 instanceof Matrix2 || s5 instanceof Matrix2 || s6 instanceof Matrix2 || s7 instanceof Matrix2)
                return new NumberExpr(RealValue.UNDEFINED);
            if (s1.pending || s2.pending || s3.pending || s4.pending || s5.pending || s6.pending || s7.pending)
                return rebuild(s1, s2, s3, s4, s5, s6, s7);
        } else return reciprocal();
        // Reached when some child was not real-valued but no result was a matrix or pending.
        pending = false;
        return this;
    }

    @Override
    public boolean hasPoleAt(int varIndex) {
        // A pole in any one child is reported as a pole of the node.
        return first.hasPoleAt(varIndex) || second.hasPoleAt(varIndex) || third.hasPoleAt(varIndex) || fourth.hasPoleAt(varIndex) || fifth.hasPoleAt(varIndex) || sixth.hasPoleAt(varIndex) || seventh.hasPoleAt(varIndex);
    }

    /**
     * Factory each subclass implements: it must build a node of its own type from the seven
     * arguments in the given order, since copy, clone, collapse, replaceChildren and every
     * transform above return whatever it produces.
     */
    public abstract Expression rebuild(Expression x, Expression y, Expression z, Expression u, Expression v, Expression w, Expression t);

}
