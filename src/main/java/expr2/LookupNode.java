/*
 * Looks up a stored Value by integer index. The operand must evaluate to an integer, which is
 * shifted by ValueCache.generation and read from the shared ValueCache.instance. A missing cache,
 * a missing entry or a non-integer index each give an undefined real. The node has no derivative.
 */
package expr2;

import app.cache.ValueCache;
import expr.RealValue;
import expr.Value;

public class LookupNode extends UnaryExpression {

    public LookupNode(Expression operand) {
        super('\ueb95', 1351);
        this.operand = operand;
    }

    @Override
    public Expression wrap(Expression operand) {
        return new LookupNode(operand);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value v1 = operand.evaluateWith(a, b, c);
        if (!v1.isInteger())
            return RealValue.UNDEFINED;
        int i = (int) v1.toDouble();
        ValueCache vc = ValueCache.instance;
        // ValueCache.instance may be null; in that case the lookup is skipped and the result is
        // undefined.
        if (vc != null) {
            // The index is relative to the current generation: with generation 5, an operand of 7
            // reads slot 2, with 0 as the second argument.
            Value v = vc.get(i - ValueCache.generation, 0);
            if (v != null)
                return v;
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression distribute() {
        return wrap(operand.distribute());
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        if (operand.isPositive())
            return new StringBuilder(). //
                    append('\ueb95'). //
                    append(operand.toString()). //
                    append('\u1edb'). //
                    toString();
        else
            return new StringBuilder(). //
                    append('\ueb95'). //
                    append('\u2212'). //
                    append(operand.toPlainText()). //
                    append('\u1edb'). //
                    toString();
    }
}
