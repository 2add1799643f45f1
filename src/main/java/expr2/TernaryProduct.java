/*
 * Evaluates negativeBinomialQuantile on left, middle and right in Value form, converting each to
 * double and back through Value.fromDouble, with the last argument fixed at true. No derivative is
 * formed: differentiate gives UNDEFINED, and subDerivative gives zero or UNDEFINED.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Three-operand node computing DistributionMath.negativeBinomialQuantile. It is never exact.
 */
public class TernaryProduct extends TripleExpr {

    public TernaryProduct(Expression left, Expression middle, Expression right) {
        super('\uea95',6480);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(int variableNumber) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return Value.fromDouble(DistributionMath.negativeBinomialQuantile(left.evaluateWith(v1,v2,x).toDouble(),middle.evaluateWith(v1,v2,x).toDouble(),right.evaluateWith(v1,v2,x).toDouble(),true));
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            // UNDEFINED for any index where isDifferentiableAt is false, regardless of the
            // operands.
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }

    @Override
    public String toString() {
        StringBuilder result1 = new StringBuilder();
        result1.append(symbol);
        // Operands with isPositive false print as U+2212 plus toPlainText, joined by U+231F and
        // closed by U+1EDB, the same layout as the four-operand node.
        result1.append(left.isPositive() ? left.toString() : ("\u2212")+(left.toPlainText()));
        result1.append('\u231f');
        result1.append(middle.isPositive() ? middle.toString() : ("\u2212")+(middle.toPlainText()));
        result1.append('\u231f');
        result1.append(right.isPositive() ? right.toString() : ("\u2212")+(right.toPlainText()));
        result1.append('\u1edb');
        return result1.toString();
    }


    @Override
    public Expression withOperands(Expression left2, Expression middle2, Expression right2) {
        // Builds a new node over the given operands, leaving this one unchanged.
        return new TernaryProduct(left2,middle2,right2);
    }
}
