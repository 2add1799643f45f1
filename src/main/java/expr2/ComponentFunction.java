/*
 * Evaluates one selected first or second partial derivative of its first operand at a point given
 * by its other three operands. evaluateWith computes the point by evaluating those operands with
 * every argument undefined, so the arguments it receives are never read. kind2 picks the
 * derivative: a single differentiation by index 3, 4 or 5, or a pair of them, with distribute()
 * applied before each step. Unbounded point values or an infinite result give the undefined
 * constant. Symbolic derivatives of the node are always undefined, and kind2 is carried into
 * copies, equivalence checks and the leading display symbol.
 */
package expr2;

import expr.RealValue;
import expr.Value;

// 4-operand scalar function node. Holds 4 sub-expressions plus
// a 'kind' integer that selects which partial derivative to evaluate
// at the point given by the last three operands.
public class ComponentFunction
extends QuadNode {
    /**
     * Values 1–8 select specific forms; any other value, including 0, takes the default of a
     * single differentiation by index 3.
     */
    int kind2;

    public ComponentFunction(Expression zeta, Expression xFuncs, Expression yFuncs, Expression zFuncs, int selector) {
        super('\uea46', 7750);
        this.first = zeta;
        this.second = xFuncs;
        this.third = yFuncs;
        this.fourth = zFuncs;
        this.kind2 = selector;
    }

    // Evaluate numerically: select derivative variant based on kind, evaluate at given point
    @Override
    public Value evaluateWith(Value value, Value value2, Value localValue) {
        // The expression is simplified once, then distributed before each differentiation in the
        // chosen form.
        Expression zetaSimplified = this.first.simplify();
        // Each point coordinate is computed without variable values; the incoming value, value2
        // and localValue are ignored.
        Value xFuncs = this.second.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value yFuncs = this.third.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value zFuncs = this.fourth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        // If any coordinate is unbounded, the whole result is undefined.
        if (xFuncs.isBounded() && yFuncs.isBounded() && zFuncs.isBounded()) {
            Expression derivative;
            // Mapping: 1→4, 2→5, 3→3,3, 4→3,4, 5→4,4, 6→3,5, 7→4,5, 8→5,5, default→3. For example,
            // kind 6 differentiates by 3, distributes, then differentiates by 5.
            switch (this.kind2) {
                case 1: { derivative = zetaSimplified.distribute().differentiate(4); break; }
                case 4: { derivative = zetaSimplified.distribute().differentiate(3).distribute().differentiate(4); break; }
                case 6: { derivative = zetaSimplified.distribute().differentiate(3).distribute().differentiate(5); break; }
                case 5: { derivative = zetaSimplified.distribute().differentiate(4).distribute().differentiate(4); break; }
                case 7: { derivative = zetaSimplified.distribute().differentiate(4).distribute().differentiate(5); break; }
                case 2: { derivative = zetaSimplified.distribute().differentiate(5); break; }
                case 3: { derivative = zetaSimplified.distribute().differentiate(3).distribute().differentiate(3); break; }
                case 8: { derivative = zetaSimplified.distribute().differentiate(5).distribute().differentiate(5); break; }
                default: { derivative = zetaSimplified.distribute().differentiate(3); break; }
            }
            Value result = derivative.evaluateWith(xFuncs, yFuncs, zFuncs);
            // An infinite derivative value is reported as undefined rather than returned.
            if (result.isInfinite()) {
                return RealValue.UNDEFINED;
            }
            return result;
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression differentiate(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int n) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression make(Expression zeta, Expression xFuncs, Expression yFuncs, Expression zFuncs) {
        // kind2 is kept, so a rebuilt node selects the same derivative.
        return new ComponentFunction(zeta, xFuncs, yFuncs, zFuncs, this.kind2);
    }

    @Override
    public boolean isEquivalentTo(Expression other) {
        if (other instanceof ComponentFunction) {
            ComponentFunction cf = (ComponentFunction)other;
            // Two nodes with equal operands but different kind2 values are not equivalent.
            return this.first.isEquivalentTo(cf.first) && this.second.isEquivalentTo(cf.second) && this.third.isEquivalentTo(cf.third) && this.fourth.isEquivalentTo(cf.fourth) && this.kind2 == cf.kind2;
        }
        return false;
    }

    @Override
    public String toString() {
        int formSymbol;
        // Each listed kind has its own leading symbol; unlisted kinds share the default one.
        switch (this.kind2) {
            case 1: { formSymbol = 59975; break; }
            case 4: { formSymbol = 59984; break; }
            case 6: { formSymbol = 59985; break; }
            case 5: { formSymbol = 59982; break; }
            case 7: { formSymbol = 59986; break; }
            case 2: { formSymbol = 59976; break; }
            case 3: { formSymbol = 59981; break; }
            case 8: { formSymbol = 59983; break; }
            default: { formSymbol = 59974; break; }
        }
        // Layout: symbol, then the four operands separated by '⌟' and closed with a final mark.
        // Non-positive operands are written as a minus sign followed by their plain text.
        StringBuilder sb = new StringBuilder();
        sb.append((char)formSymbol);
        if (this.first.isPositive()) {
            sb.append(this.first.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.first.toPlainText());
        }
        sb.append('\u231f');
        if (this.second.isPositive()) {
            sb.append(this.second.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.second.toPlainText());
        }
        sb.append('\u231f');
        if (this.third.isPositive()) {
            sb.append(this.third.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.third.toPlainText());
        }
        sb.append('\u231f');
        if (this.fourth.isPositive()) {
            sb.append(this.fourth.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.fourth.toPlainText());
        }
        sb.append('\u1ed9');
        return sb.toString();
    }
}
