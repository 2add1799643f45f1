/*
 * Base class for one-operand nodes. It holds the operand, forwards queries such as containsX,
 * isExact and hasPoleAt to it, and rebuilds nodes through the abstract wrap. Most rewriting passes
 * share one pattern: set pending, run the pass on the operand, wrap a new node if the operand's
 * result is pending, and otherwise clear pending and return this. A pending flag on the returned
 * node therefore tells the caller that something changed. Each node also owns an Accumulator that
 * subclasses use as scratch space for gradients.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;

/**
 * The base class for expressions that represent unary expressions.
 */
public abstract class UnaryExpression extends Expression {
    UnaryExpression(char sym, int kind) {
	// This constructor fixes the precedence at 1000; the three-argument overload lets a subclass
	// choose another value.
	super(sym, kind, 1000);
    }

    public boolean containsX() { return operand.containsX(); }

    public boolean containsY() { return operand.containsY(); }
    public boolean containsZ() { return operand.containsZ(); }

    public Expression replaceChildren(Expression expr1, Expression expr2,
				      Expression expr3)
	{ return wrap(operand.replaceChildren(expr1, expr2, expr3)); }
    public Expression zeroAt(int varIndex) {
	// The zero of a unary node is taken to be the operand's subDerivative.
	return operand.subDerivative(varIndex);
    }
    /**
     * Differentiable points return this node times operatorFor. Otherwise the operand's
     * sub-derivative is raised to -1, so a pole or an undefined value there gives UNDEFINED, as does a
     * undefined zeroExpr.
     */
    public Expression expandAt(int varIndex, int mq) {
	if (isDifferentiableAt(varIndex))
	    return new Product(copy(), operatorFor(varIndex));
	// The sub-derivative is normalized before it is checked for poles or undefined values. For a
	// value of 2 the result is 2^(-1)·zeroExpr().
	Expression se = operand.subDerivative(varIndex).normalized();
	if (se.hasPoleAt(varIndex) || se.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
	Expression expr = zeroExpr();
	if (expr.isUndefined())
	    return new NumberExpr(RealValue.UNDEFINED);
	return new Product(new Power3(se, new NumberExpr(IntegerValue.MINUS_ONE)),
			   expr);
    }

    public boolean isExact() { return operand.isExact(); }
    public boolean isUnit() { return operand.isUnit(); }
    public boolean isRealValued() { return operand.isRealValued(); }
    public boolean isTrivial() { return operand.isTrivial(); }
    public boolean isDifferentiableAt(int varIndex)
      { return operand.isDifferentiableAt(varIndex); }
    public boolean isUndefined() { return operand.isUndefined(); }
    public int compareTo(Expression e) {
	// A Power3 is compared by its base. When kinds match and the other node is unary, the operands
	// decide the order; if the operands tie and the other node was a power, this node sorts first,
	// so f(x) comes before f(x)^2. Any other pairing orders by kind, and equal kinds on a
	// non-unary node return 1.
	boolean t = false;
	if (e instanceof Power3) {
	    e = ((Power3) e).left;
	    t = true;
	}
	if (kind == e.kind && e instanceof UnaryExpression) {
	    int u = operand.compareTo(((UnaryExpression) e).operand);
	    if (u == 0 && t)
		return -1;
	    return u;
	}
	if (kind < e.kind)
	    return -1;
	return 1;
    }
    public Expression apply(int varIndex) {
	// On an unchanged operand, pending is cleared and this same node is returned. The passes below
	// follow the same pattern.
	pending = true;
	Expression expr1 = operand.apply(varIndex);
	if (expr1.pending)
	    return wrap(expr1);
	pending = false;
	return this;
    }
    public Expression negate2() {
	pending = true;
	Expression expr = operand.negate2();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression copy() {
	return wrap(operand.copy());
    }
    public Expression simplify() {
	Expression expr = operand.simplify();
	// The folded value comes from evaluating this node, with all three variables zero, on its
	// original operand, not on the simplified one.
	if (expr instanceof NumberExpr)
	    return new NumberExpr(evaluateWith(IntegerValue.ZERO,
						   IntegerValue.ZERO,
						   IntegerValue.ZERO));
	return wrap(expr);
    }
    public Object clone() {
	return copy();
    }
    public Expression scaleBy(int varIndex) {
	pending = true;
	Expression expr = operand.scaleBy(varIndex);
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression firstDerivative(int varIndex) {
	pending = true;
	Expression expr = operand.firstDerivative(varIndex);
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression expand() {
	pending = true;
	Expression expr = operand.expand();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public boolean isEquivalentTo(Expression ee)
      {
      // Equivalence needs the same symbol and equivalent operands; the classes themselves are not
      // compared.
      if (ee instanceof UnaryExpression &&
	  symbol == ((UnaryExpression) ee).symbol)
	return operand.isEquivalentTo
	    (((UnaryExpression) ee).operand);
      return false;
      }
    public Expression collapse()
      {
	return wrap(operand.collapse());
      }
    public Expression sign() {
	pending = true;
	Expression expr = operand.sign();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression expandProduct() {
	pending = true;
	Expression expr = operand.expandProduct();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;    
    }
    public Expression flipSign() {
	pending = true;
	Expression expr = operand.flipSign();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression rewrite() {
	pending = true;
	Expression expr = operand.rewrite();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression distribute() {
	Expression expr = operand.distribute();
	// A constant operand lets the whole node fold into a NumberExpr evaluated with all three
	// variables zero.
	if (expr.isConstant())
	    return new NumberExpr(evaluateWith(IntegerValue.ZERO,
					       IntegerValue.ZERO,
					       IntegerValue.ZERO));
	return wrap(expr);
    }
    public Expression combineTerms() {
	pending = true;
	Expression expr = operand.combineTerms();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression innerTerm() {
	pending = true;
	Expression expr = operand.innerTerm();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression normalizeSign() {
	pending = true;
	Expression expr = operand.normalizeSign();
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public Expression markChanged() {
	pending = true;
	// A real-valued operand returns reciprocal() and leaves pending set. An operand that
	// markChanged turns into a Matrix2 makes the result UNDEFINED.
	if (operand.isRealValued())
	    return reciprocal();
	Expression expr = operand.markChanged();
	if (expr instanceof Matrix2)
	    return new NumberExpr(RealValue.UNDEFINED);
	if (expr.pending)
	    return wrap(expr);
	pending = false;
	return this;
    }
    public String toString()
      {
	// Writes the symbol followed by the operand in parentheses. A non-positive operand is written
	// as a minus sign followed by its plain text.
	if (operand.isPositive())
	    return new StringBuilder().append(String.valueOf(symbol)).append('(')
		.append(operand).append(')').toString();
	else
	    return new StringBuilder().append(String.valueOf(symbol)).append('(')
		.append('\u2212').append(operand.toPlainText()).append(')').toString();
      }
    public boolean isComplex() { return operand.isComplex(); }
    public boolean isNonScalar() { return operand.isNonScalar(); }
    public boolean hasPoleAt(int varIndex)
	{ return operand.hasPoleAt(varIndex); }

    UnaryExpression(char sym, int kind, int precedence) {
	super(sym, kind, precedence);
    }

    public Expression operand;
    /**
     * Each node gets its own Accumulator when it is built, so nodes built by wrap or copy start
     * with a fresh one. Subclasses hand it to the operand's accumulateGradient as an intermediate
     * result.
     */
    public Accumulator accumulator = new Accumulator();

    /**
     * Must build a new node of the same subclass around the given operand. copy, clone and every
     * rebuilding pass depend on it.
     */
    public abstract Expression wrap(Expression operand);
}
