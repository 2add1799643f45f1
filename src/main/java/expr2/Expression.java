/*
 * Abstract base of every expression-tree node. Each node holds an immutable symbol, kind code and
 * precedence, plus a mutable pending flag. Subclasses override the abstract rewriting passes. For
 * everything else the defaults give false, NaN or an UNDEFINED number. normalized and normalizeOf
 * chain those passes in a fixed order. derivativeOf repeats a longer chain, reading pending after
 * its passes to decide when to stop, and it can be cancelled by a StoppableThread.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.StoppableThread;

public abstract class Expression {
    public abstract Expression markChanged();

    public abstract Expression distribute();

    /**
     * Unless a subclass overrides these, the property tests report false.
     */
    public boolean isDefinedAt(final int variable) {
        return false;
    }

    public boolean isSimple() {
        return isTrivial();
    }

    public abstract boolean isComplex();

    public abstract boolean isNonScalar();

    public boolean isOddAt(final int variable) {
        return false;
    }

    public boolean isEvenAt(final int variable) {
        return false;
    }

    /**
     * True for NaturalLog, for Log10Expr, and for a LogBase whose right operand is trivial.
     */
    public boolean isAtomic() {
        return (this instanceof NaturalLog) || (this instanceof Log10Expr) || (this instanceof LogBase && ((LogBase) this).right.isTrivial());
    }

    public boolean isFunctionCall() {
        return false;
    }

    /**
     * toString implementations write symbol first. Operands whose precedence is below their
     * parent's precedence are parenthesised.
     */
    public final char symbol;
    public final int kind;
    public final int precedence;
    /**
     * Starts true. derivativeOf reads it on the results of its passes to decide whether another
     * round is needed.
     */
    public boolean pending = true;

    Expression(char symbol, int kind, int precedence) {
        this.symbol = symbol;
        this.kind = kind;
        this.precedence = precedence;
    }

    public Expression collapse() {
        return this;
    }

    public boolean containsX() {
        return false;
    }

    /**
     * Only trivial nodes produce a value. Mode 0 evaluates with three UNDEFINED arguments, and any
     * other mode gives ZERO.
     */
    public Value evaluateAt(final int mode) {
        if (isTrivial()) {
            if(mode == 0) return evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED); else return IntegerValue.ZERO;
        } else return RealValue.UNDEFINED;
    }

    public Value evaluateSymbolic() {
        if(isTrivial()) {
            return IntegerValue.ZERO;
        } else return RealValue.UNDEFINED;
    }

    public Expression reciprocal() {
        // Evaluates with all-UNDEFINED arguments and turns the resulting Value back into a tree.
        return evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toTree();
    }

    /**
     * The result is the pair {value, error flag}. Continuity and Quotient read index 0 as the
     * value and index 1 as the flag.
     */
    public double[] evaluateWithError(final double inp, final int mode) {
        return new double[]{Double.NaN, 0.0};
    }

    public boolean containsY() {
        return false;
    }

    public boolean isTrivial() {
        return false;
    }

    public double evaluate(final double a, final double b, final double c, final boolean d) {
        return Double.NaN;
    }

    public double edgeValueAt(final int mode) {
        // Gives 0.0 where the node is differentiable at mode, and −1.0 otherwise.
        if(isDifferentiableAt(mode)) return 0.0; else return -1.0;
    }

    public boolean isPositive() {
        return true;
    }

    /**
     * Variables 2, 4 and 7 map to Variable and 5 maps to Variable2. Every other value,
     * including negative ones, falls back to VariableExpr.
     */
    public Expression operatorFor(final int variable) {
        switch (variable) {
            case 2:
            case 4:
            case 7:
                return new Variable();
            case 5:
                return new Variable2();
            default:
                return new VariableExpr();
        }
    }

    public abstract boolean isRealValued();

    public abstract boolean containsZ();

    public Expression substituteAt(final int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public boolean hasSingularityAt(final int variable) {
        return false;
    }

    public boolean isRealAt(final int variable) {
        return false;
    }

    public boolean isPeriodicAt(final int variable) {
        return false;
    }

    public Expression partialAt(final int variable) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public Expression zeroAt(final int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public Expression transformAt(final int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public Expression zeroExpr() {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public Expression expandAt(final int operatorToRemove, final int kind) {
        // For a differentiable node, the result is a copy multiplied by the variable node from
        // operatorFor. Quotient extends this with a fallback.
        if (isDifferentiableAt(operatorToRemove)) return new Product(copy(), operatorFor(operatorToRemove));
        return new NumberExpr(RealValue.UNDEFINED);
    }

    public String toPlainText() {
        // Callers write a minus sign themselves and then append this text for operands that are
        // not positive.
        return "";
    }

    /**
     * The negated expression. NumberExpr and Product give their own simpler forms.
     */
    public Expression unwrap() {
        return new Product(new NumberExpr(IntegerValue.MINUS_ONE), copy());
    }

    public Expression normalized() {
        Expression result;
        // Each rewriting pass is followed by normalizeSign. The chain is identical to normalizeOf,
        // so the two give the same tree.
        result = normalizeSign().rewrite().normalizeSign().expand().combineTerms().normalizeSign().expand().flipSign().normalizeSign().expand().combineTerms().normalizeSign();
        return result;
    }

    public abstract int compareTo(Expression other);

    public abstract Expression combineTerms();

    public abstract Expression rewrite();

    public abstract Expression flipSign();

    public abstract Expression firstDerivative(int variable);

    public abstract Expression negate2();

    public abstract Expression apply(int constant);

    public abstract Expression expandProduct();

    public abstract boolean isDifferentiableAt(int variable);

    public abstract Expression copy();

    public abstract Expression sign();

    public abstract Expression scaleBy(int constant);

    public abstract boolean isExact();

    public abstract Value evaluateWith(Value expression, Value variable, Value index);

    public abstract Expression expand();

    public abstract Expression subDerivative(int variable);

    public abstract Expression differentiate(int variable);

    public abstract Expression normalizeSign();

    public abstract Expression simplify();

    public abstract boolean hasPoleAt(int variable);

    @Override
    public abstract String toString();

    public abstract boolean isEquivalentTo(Expression other);

    public abstract Expression replaceChildren(Expression first, Expression second, Expression third);

    public boolean isUnit() {
        return false;
    }

    public Value evaluateExact() {
        if (isTrivial()) {
            return IntegerValue.ZERO;
        } else return RealValue.UNDEFINED;
    }

    public Value evaluateConstant() {
        if (isTrivial()) {
            return evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        } else return RealValue.UNDEFINED;
    }

    public Value evaluateNumeric() {
        if (isTrivial()) {
            return IntegerValue.ZERO;
        } else return RealValue.UNDEFINED;
    }

    public Expression derivative(final int constant) {
        return derivativeOf(this, constant);
    }

    public static Expression defaultRange() {
        // angleMode 0 gives 180 times a Power3 of PiConstant and −1, mode 2 uses 200 instead, and
        // any other mode gives 1.
        switch (Value.angleMode) {
            default:
                return new NumberExpr(IntegerValue.ONE);
            case 0:
                return new Product(new NumberExpr(Value.fromLong(180)), new Power3(new PiConstant(), new NumberExpr(IntegerValue.MINUS_ONE)));
            case 2:
                return new Product(new NumberExpr(Value.fromLong(200)), new Power3(new PiConstant(), new NumberExpr(IntegerValue.MINUS_ONE)));
        }
    }

    public static Expression alternateRange() {
        // The counterpart of defaultRange, with PiConstant and the constant swapping places. Any
        // other angleMode gives 1.
        switch (Value.angleMode) {
            default:
                return new NumberExpr(IntegerValue.ONE);
            case 0:
                return new Product(new PiConstant(), new Power3(new NumberExpr(Value.fromLong(180)), new NumberExpr(IntegerValue.MINUS_ONE)));
            case 2:
                return new Product(new PiConstant(), new Power3(new NumberExpr(Value.fromLong(200)), new NumberExpr(IntegerValue.MINUS_ONE)));

        }
    }

    public boolean isConstant() {
        return false;
    }

    public abstract Expression innerTerm();

    public void accumulateGradient(final Accumulator target, final Accumulator scratchA, final Accumulator scratchB, final Accumulator result, final boolean mode) {
        // The default writes NaN into result and leaves the other accumulators untouched.
        Accumulator.setNaN(result);
    }

    public Expression inner() {
        // Returns null unless overridden, so callers must check the result.
        return null;
    }

    public static Expression normalizeOf(Expression term) {
        return term.normalizeSign().rewrite().normalizeSign().expand().combineTerms().normalizeSign().expand().flipSign().normalizeSign().expand().combineTerms().normalizeSign();
    }

    public abstract boolean isUndefined();

    public Expression compose(final Expression inner) {
        // This node goes into the product without being copied, while the inner node is copied.
        return new Product(this, inner.copy());
    }

    // Repeats the rewriting passes until neither checkpoint reports a pending change.
    public static Expression derivativeOf(final Expression target, int variable) {
        // The first input comes from markChanged, which in some subclasses replaces the node
        // entirely.
        Expression previous = target.markChanged();
        int steps = 1;
        while (steps != 0) {
            Expression next = previous.normalizeSign().sign().normalizeSign().expand().combineTerms().normalizeSign().expand().flipSign().normalizeSign().expand().combineTerms().normalizeSign().expandProduct();
            // The first checkpoint: pending as left by the long simplification chain.
            boolean changed = next.pending;
            Expression simplifiedNext = next.normalizeSign().sign().normalizeSign().expand().combineTerms().normalizeSign().negate2();
            // The loop stops only when neither checkpoint result has pending set. A set flag on
            // either one forces another round.
            steps = !changed && !simplifiedNext.pending ? 0 : 1;
            // Runs on the final round too, so the returned tree has always been through
            // firstDerivative and apply.
            previous = simplifiedNext.normalizeSign().sign().normalizeSign().expand().combineTerms().normalizeSign().firstDerivative(variable).apply(variable).normalizeSign().sign().normalizeSign().expand().combineTerms().normalizeSign();
            // Cancellation is polled once per round. A stopped StoppableThread gets UNDEFINED
            // instead of a partial result.
            if (Thread.currentThread() instanceof StoppableThread && ((StoppableThread) Thread.currentThread()).stopRequested) {
                previous = new NumberExpr(RealValue.UNDEFINED);
                break;
            }
        }
        return previous;
    }
}
