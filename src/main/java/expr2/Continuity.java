/*
 * Tests whether the right operand is continuous at the point given by the left operand. The right
 * operand is evaluated through evaluateWithError in mode −1 and in mode 1 at that point, and the
 * two results are compared. Derivatives are undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Continuity
        extends BinaryNode {
    public Continuity(Expression l, Expression r) {
        super('\uEB28', 8200);
        left = l;
        right = r;
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new Continuity(a, b);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    /**
     * This node always reports not complex and never reports non-scalar, whatever its operands are.
     */
    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        double x = left.evaluateWith(a, b, c).toDouble();
        // Index 0 of the evaluateWithError pair is the value. The error flag at index 1 is ignored
        // here.
        double before = right.evaluateWithError(x, -1)[0];
        double after = right.evaluateWithError(x, 1)[0];
        // The test uses exact equality, so the two sides must match after roundSignificant2 with
        // 5. A NaN on either side never matches and gives UNDEFINED.
        if (DistributionMath.roundSignificant2(before, 5) == DistributionMath.roundSignificant2(after, 5)) {
            double mid = DistributionMath.roundSignificant2(after, 10);
            return Value.fromDouble(mid);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression differentiate(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }


    @Override
    public String
    toString() {
        StringBuilder sb = new StringBuilder();
        // The layout is the symbol, then the left operand, a separator character, the right
        // operand and a closing character.
        sb.append(symbol);
        if (left.isPositive()) sb.append(left.toString());
        else {
            sb.append('\u2212');
            sb.append(left.toPlainText());
        }
        sb.append('\u231F');
        if (right.isPositive()) sb.append(right.toString());
        else {
            sb.append('\u2212');
            sb.append(right.toPlainText());
        }
        sb.append('\u1EDB');
        return sb.toString();
    }
}
