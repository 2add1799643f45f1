/*
 * Converts three operands into a three-component value using the spherical-to-rectangular
 * formulas, with the first operand as the radius. Only Value evaluation does any work. Both
 * derivative methods return undefined and isExact is false. toString writes the three operands
 * between the symbol and a closing character, with a separator after the first and second
 * operands.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class BlendExpr extends TripleExpr {

    public BlendExpr(Expression x, Expression y, Expression z) {
        super('\ueb2e', 8140);
        this.left = x;
        this.middle = y;
        this.right = z;
    }

    @Override
    public Expression withOperands(Expression x, Expression y, Expression z) { return new BlendExpr(x, y, z); }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value lv = left.evaluateWith(a, b, c);
        Value mv = middle.evaluateWith(a, b, c);
        Value rv = right.evaluateWith(a, b, c);

        // Spherical to rectangular: u = l·cos(m)·sin(r), v = l·sin(m)·sin(r) and w = l·cos(r); w
        // does not involve the middle operand.
        Value u = lv.multiply(mv.cos()).multiply(rv.sin());
        Value v = lv.multiply(mv.sin()).multiply(rv.sin());
        Value w = lv.multiply(rv.cos());
        Value[] result = { u, v, w };

        // With an infinite radius and a finite last angle, any component that tests as zero is
        // replaced by exact IntegerValue.ZERO. The u and v components are replaced only when the
        // middle angle is also finite.
        if (lv.isInfinite() && !rv.isInfinite()) {
            if (result[2].isZero()) result[2] = IntegerValue.ZERO;
            if (!mv.isInfinite()) {
                if (result[0].isZero()) result[0] = IntegerValue.ZERO;
                if (result[1].isZero()) result[1] = IntegerValue.ZERO;
            }
        }
        return Value.fromArray(result, 21);
    }

    @Override
    public Expression differentiate(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Expression subDerivative(int v) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);

        String s;
        if (left.isPositive()) s = left.toString();
        else { sb.append('\u2212'); s = left.toPlainText(); }
        sb.append(s);
        sb.append('\u231f');

        if (middle.isPositive()) s = middle.toString();
        else { sb.append('\u2212'); s = middle.toPlainText(); }
        sb.append(s);
        sb.append('\u231f');

        if (right.isPositive()) s = right.toString();
        else { sb.append('\u2212'); s = right.toPlainText(); }
        sb.append(s);
        sb.append('\u1edb');
        return sb.toString();
    }

}
