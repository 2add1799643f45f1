/*
 * Despite its name, this node evaluates DistributionMath.generalizedExponentialIntegral of its
 * left and right operands. Plain values come from evaluate and evaluateWith. evaluateWithError
 * adds an error flag, falling back to DistributionMath.limit near bad points. Symbolic derivatives
 * are formed only when the left operand is trivial, by rewriting the node as a Product of a Power3
 * and a PowerFunction and differentiating that. expandAt builds on zeroExpr.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class Quotient
        extends BinaryNode {

    public Quotient(Expression n, Expression d) {
        super('\uEB3C', 2580);
        left = n;
        right = d;
    }

    @Override
    public Expression expandAt(int op, int mode) {
        if(isDifferentiableAt(op)) return new Product(copy(), operatorFor(op));
        // Beyond the differentiable case, expansion only happens when the left operand is a
        // NumberExpr equal to one.
        if(!(left instanceof NumberExpr && left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).isOne())) return new NumberExpr(RealValue.UNDEFINED);
        Expression r = right.subDerivative(op).normalized();
        // A pole or an undefined derivative in the right operand gives UNDEFINED.
        if(r.hasPoleAt(op) || r.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
        Expression rl = zeroExpr();
        if(rl.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
        // The result is a Power3 of r and −1, times the zeroExpr tree.
        return new Product(new Power3(r, new NumberExpr(IntegerValue.MINUS_ONE)), rl);
    }

    @Override
    public Expression zeroExpr() {
        // Builds right·Quotient(left, right) plus −1 times a Power3 of EulerConstant and
        // (−1·right). Every operand is copied, so the tree shares no nodes with this one.
        return new SumExpression(new Product(right.copy(), new Quotient(left.copy(), right.copy())), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(new EulerConstant(), new Product(new NumberExpr(IntegerValue.MINUS_ONE), right.copy()))));
    }

    @Override
    public Expression withOperands(Expression a, Expression b) {
        return new Quotient(a, b);
    }

    @Override
    public boolean isExact() {
        return left.isTrivial();
    }

    @Override
    public double[] evaluateWithError(double p, int  mode) {
        double[] n = left.evaluateWithError(p, mode);
        double nv = n[0];
        // The flags are rounded, so a flag of 0.4 counts as 0 and a flag of 0.6 counts as 1.
        int ne = (int) Math.round(n[1]);
        double[] d = right.evaluateWithError(p, mode);
        double dv = d[0];
        int de = (int) Math.round(d[1]);
        // The value comes from generalizedExponentialIntegral of the two operand values. The error flags are rounded to
        // integers.
        double result = DistributionMath.generalizedExponentialIntegral(nv, dv, true);
        int err;
        // If either operand carried a flag, a non-finite result is replaced by
        // DistributionMath.limit and the flag comes from compareAgainstLimit.
        if(ne != 0 || de != 0) {
            if(Double.isInfinite(result) || Double.isNaN(result)) result = DistributionMath.limit(this, p, mode);
            err = DistributionMath.compareAgainstLimit(this, p, mode, result);
        }
        else {
            err = 0;
            // With two clean operands, an infinite result becomes NaN. For example, operand flags
            // of 0 and 0 with an Infinity result give {NaN, 0}.
            result = Double.isInfinite(result) ? Double.NaN : result;
        }
        // A NaN result always carries flag 0.
        return new double[]{result, Double.isNaN(result) ? 0 : err};
    }

    @Override
    public Expression differentiate(int op) {
        if(isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        // The left operand is evaluated with three ZERO arguments. This is used only when left is
        // trivial.
        Value minus = left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
        // With minus = k, the node becomes Power3(right, k−1)·PowerFunction(1−k, right), which is
        // then distributed and differentiated.
        if(left.isTrivial()) return new Product(new Power3(right, new NumberExpr(minus.subtract(IntegerValue.ONE))), new PowerFunction(new NumberExpr(IntegerValue.ONE.subtract(minus)), right)).distribute().differentiate(op);
        else return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double p, double i, double j, boolean gradient) {
        // Unlike evaluateWith, which always passes true, this path forwards the gradient flag.
        return DistributionMath.generalizedExponentialIntegral(left.evaluate(p, i, j, gradient), right.evaluate(p, i, j, gradient), gradient);
    }



    @Override
    public void accumulateGradient(Accumulator curValues, Accumulator curIndices, Accumulator coeffs, Accumulator bitmask, boolean rev) {
        // leftBuffer and rightBuffer are not locals. Each call overwrites them before they are combined
        // into the result.
        left.accumulateGradient(curValues, curIndices, coeffs, leftBuffer, rev);
        right.accumulateGradient(curValues, curIndices, coeffs, rightBuffer, rev);
        Accumulator.exponentialIntegral(leftBuffer, rightBuffer, bitmask);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value n = left.evaluateWith(a, b, c), x = right.evaluateWith(a, b, c);
        // Complex, vector or matrix operands give UNDEFINED.
        return n.isReal() && x.isReal() ? Value.fromDouble(DistributionMath.generalizedExponentialIntegral(n.toDouble(), x.toDouble(), true)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int constant) {
        if(isDifferentiableAt(constant)) return new NumberExpr(IntegerValue.ZERO);
        else if(left.isDifferentiableAt(constant))
            return new Product(new Power3(right, new SumExpression(left, new NumberExpr(IntegerValue.MINUS_ONE))), new PowerFunction(new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(IntegerValue.MINUS_ONE), left)), right)).normalized().subDerivative(constant);

        else return new NumberExpr(RealValue.UNDEFINED);
    }



    @Override
    public String
    toString() {
        StringBuilder sb = new StringBuilder();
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
        // The closing character differs from the one used by Continuity and Quadruple2.
        sb.append('\u00A1');
        return sb.toString();
    }
}
