/*
 * Reads an entry from the shared ValueCache.instance, using the operand's integer value minus
 * ValueCache.generation as the key. A non-integer operand, a null cache and a missing entry all
 * give undefined, and so do derivatives.
 */
package expr2;

import app.cache.ValueCache;
import expr.RealValue;
import expr.Value;

/**
 * Looks up the entry at the integer operand, offset by ValueCache.generation, in the current
 * ValueCache. The result is undefined when the operand is not an integer or no entry exists.
 */
public class TableLookupFunction extends UnaryExpression {
    public TableLookupFunction(Expression operand) {
        super('\ueb96', 1352);
        this.operand = operand;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int varIndex) {
        NumberExpr UNDEF = new NumberExpr(RealValue.UNDEFINED);
        return UNDEF;
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        Value result = operand.evaluateWith(value, extra, more);
        // Only an integer passes; a value such as 2.5 gives undefined before the cache is
        // consulted.
        if (!result.isInteger())
            return RealValue.UNDEFINED;
        // With operand 5 and generation 3 the lookup key is 2; the second argument to get is
        // always 1.
        int pos = (int) result.toDouble();
        ValueCache cache = ValueCache.instance;
        if (cache != null) {
            Value tableResult = cache.get(pos - ValueCache.generation,
                    1);
            if (tableResult != null)
                return tableResult;
            else
                return RealValue.UNDEFINED;
        }
        else
            return RealValue.UNDEFINED;
    }

    @Override
    public Expression distribute() {
        // Distribution reaches only into the operand, and the lookup stays outermost.
        return wrap(operand.distribute());
    }

    @Override
    public Expression subDerivative(int varIndex) {
        Expression derivative = new NumberExpr(RealValue.UNDEFINED);
        return derivative;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (operand.isPositive()) {
            builder.append('\ueb96');
            builder.append(operand.toString());
        }
        else {
            builder.append('\ueb96');
            builder.append('\u2212');
            builder.append(operand.toPlainText());
        }
        builder.append('\u1edb');
        return builder.toString();
    }

    @Override
    public Expression wrap(Expression operand) {
        return new TableLookupFunction(operand);
    }
}
