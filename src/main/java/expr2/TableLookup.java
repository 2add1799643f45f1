/*
 * Unary node with no derivative whose value is read from the shared ValueCache instance, with the
 * key offset by the cache's generation counter.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import app.cache.ValueCache;

/**
 * Reads a value from ValueCache at the integer index its argument evaluates to.
 */
public class TableLookup extends UnaryExpression {

    public TableLookup(Expression x) {
        super((char) 0xeb97, 1353);
        operand = x;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value v = operand.evaluateWith(x, y, z);
        // Only integer operands index the cache; a missing cache instance or a missing entry also
        // gives UNDEFINED.
        if (!v.isInteger())
            return RealValue.UNDEFINED;
        int index = (int) v.toDouble();
        ValueCache cache = ValueCache.instance;
        if (cache == null)
            return RealValue.UNDEFINED;
        // The key is shifted by ValueCache.generation: operand 5 with generation 3 reads entry 2,
        // and the second argument is always 2.
        Value cached = cache.get(index - ValueCache.generation, 2);
        if (cached == null)
            return RealValue.UNDEFINED;
        return cached;
    }

    @Override
    public Expression distribute() {
        return wrap(operand.distribute());
    }

    @Override
    public Expression subDerivative(int var) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        // Renders the symbol, then the operand (a minus sign and plain text when it is not
        // positive), then a closing char.
        return new StringBuilder()
                .append(operand.isPositive() ?
                        String.valueOf((char) 0xeb97) + operand.toString() :
                        (char) 0xeb97 + ("\u2212" + operand.toPlainText())).append('\u1edb').toString();
    }

    @Override
    public Expression wrap(Expression x) {
        return new TableLookup(x);
    }

}
