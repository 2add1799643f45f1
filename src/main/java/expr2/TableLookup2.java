/*
 * Evaluates the operand to an integer index and reads the shared ValueCache.instance at that index
 * minus ValueCache.generation, passing 3 as the second argument. The result is UNDEFINED when the
 * operand is not an integer, when no cache instance exists, or when the entry is null. The node
 * has no derivative, and toString writes the symbol, the operand and a closing marker without
 * parentheses.
 */
package expr2;

import app.cache.ValueCache;
import expr.RealValue;
import expr.Value;

/**
 * Looks up a cached value by its integer index.
 */
public class TableLookup2 extends UnaryExpression {
    public TableLookup2(Expression expr) {
	super('\ueb98', 1354);
	operand = expr;
    }

    public boolean isExact() { return false; }

    public Expression differentiate(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public Value evaluateWith(Value x, Value y, Value z) {
	Value a = operand.evaluateWith(x, y, z);
	if (!a.isInteger())
	    return RealValue.UNDEFINED;
	// The narrowing cast clamps values outside the int range to Integer.MIN_VALUE or
	// Integer.MAX_VALUE. For example, index 7 with generation 2 reads slot 5.
	int c = (int) a.toDouble();
	ValueCache cache = ValueCache.instance;
	if (cache != null) {
	    Value generatedValue = cache.get(c - ValueCache.generation, 3);
	    if (generatedValue != null)
		return generatedValue;
	    else
		return RealValue.UNDEFINED;
	}
	return RealValue.UNDEFINED;
    }
    public Expression distribute()
	{ return wrap(operand.distribute()); }
    public Expression subDerivative(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public String toString() {
	if (operand.isPositive()) {
	    return new StringBuilder().append(symbol).append(operand).
		append('\u1EDB').toString();
	} else {
	    return new StringBuilder().append(String.valueOf(symbol)).
		append('\u2212').append(operand.toPlainText()).
		append('\u1EDB').toString();
	}
    }
    public Expression wrap(Expression expr)
	{ return new TableLookup2(expr); }
}
