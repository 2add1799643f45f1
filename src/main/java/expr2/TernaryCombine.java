package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryCombine extends TripleExpr {

    public TernaryCombine(Expression shape, Expression scale, Expression rate) {
        super('\uea9b', 6520);
        this.left = shape;
        this.middle = scale;
        this.right = rate;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        // Operands are read in order left, middle, right and passed unchanged in that order. No
        // range check happens here, so the parameters reach weibullQuantile as given.
        Value shape = this.left.evaluateWith(mu, sigma, lambda);
        Value scale = this.middle.evaluateWith(mu, sigma, lambda);
        Value rate = this.right.evaluateWith(mu, sigma, lambda);
        return Value.fromDouble(DistributionMath.weibullQuantile(
            shape.toDouble(), scale.toDouble(), rate.toDouble()));
    }

    @Override public Expression subDerivative(int target) {
        if (isDifferentiableAt(target)) return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        // Output is the symbol, then the three operands split by the same mark, with operands that
        // are not positive written as a minus sign and plain text, then the closing mark.
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (left.isPositive()) sb.append(left.toString());
        else { sb.append('\u2212'); sb.append(left.toPlainText()); }
        sb.append('\u231f');
        if (middle.isPositive()) sb.append(middle.toString());
        else { sb.append('\u2212'); sb.append(middle.toPlainText()); }
        sb.append('\u231f');
        if (right.isPositive()) sb.append(right.toString());
        else { sb.append('\u2212'); sb.append(right.toPlainText()); }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override public Expression withOperands(Expression a, Expression b, Expression c) {
        return new TernaryCombine(a, b, c);
    }
}
