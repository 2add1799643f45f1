/*
 * Takes the sine of one operand for double, Value, gradient and error-tagged evaluation. Symbolic
 * derivatives use the chain rule through CosNode. Double evaluation reduces arguments outside (−1,
 * 1) modulo 2π and snaps results within 1e-14 of zero to zero. evaluateWithError also snaps exact
 * multiples of π/2 and tracks which way the operand's error term moves the sine.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class SinExpr extends UnaryExpression {

    public SinExpr(Expression x) { super('\ueb5d', 2320); this.operand = x; }

    @Override
    public Expression wrap(Expression x) { return new SinExpr(x); }

    @Override
    public Expression differentiate(int v) {
        if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
        // By the chain rule, d/dv sin(u) = u'·cos(u). A non-scalar operand gives undefined.
        return new Product(operand.differentiate(v), new CosNode(operand));
    }

    @Override
    public Expression subDerivative(int v) {
        if (isDifferentiableAt(v)) return new NumberExpr(IntegerValue.ZERO);
        return new Product(operand.subDerivative(v), new CosNode(operand.copy()));
    }

    @Override
    public double evaluate(double x, double y, double z, boolean cpl) {
        double X = operand.evaluate(x, y, z, cpl);

        double result;
        // Arguments in (−1, 1) go straight to Math.sin with no reduction or snapping, so tiny
        // results such as sin(1e-20) are kept.
        if (X > -1 && X < 1) { result = Math.sin(X); return result; }

        double TWO_PI = Math.PI * 2;
        // For X = 7π the remainder is close to π, so the sine comes out as a tiny nonzero number,
        // which is snapped to 0 below.
        result = Math.sin(X % TWO_PI);
        double EPSILON = 1e-14;
        if (result > -EPSILON && result < EPSILON) result = 0;
        return result;
    }

    @Override
    public void accumulateGradient(Accumulator xGrad, Accumulator yGrad, Accumulator zGrad, Accumulator out, boolean cplx) {
        operand.accumulateGradient(xGrad, yGrad, zGrad, accumulator, cplx);
        Accumulator.sin(accumulator, out);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) { return operand.evaluateWith(x, y, z).sin(); }

    @Override
    public Expression zeroExpr() {
        // The result is −cos(operand), whose derivative with respect to the operand is
        // sin(operand).
        Expression zeroExpr = new NumberExpr( IntegerValue.MINUS_ONE );
        return new Product( zeroExpr, new CosNode( operand.copy()  ) );
    }


    @Override
    public double[] evaluateWithError(double x, int error) {

        double[] b = operand.evaluateWithError(x, error);
        double base = b[0];
        int e = (int) Math.round(b[1]);

        final double TWO_PI = Math.PI * 2;
        double positiveBase = base % TWO_PI;
        // The % operator keeps the sign of base, so a negative remainder is shifted into [0, 2π).
        // For example, base = −π/2 becomes 3π/2, and the result is −1.
        if (positiveBase < 0) positiveBase += TWO_PI;

        double result = Math.sin(positiveBase);
        // These exact comparisons apply only when the reduced double equals the constant exactly.
        if (positiveBase == 0 || positiveBase == Math.PI) result = 0;
        if (positiveBase == Math.PI / 2) result = 1;
        if (positiveBase == 3 * Math.PI / 2) result = -1;

        int errorOut = 0;
        // A nonzero operand error keeps its sign where sine rises (below π/2 or above 3π/2) and
        // flips where it falls. At the peak π/2 it becomes −1, and at the trough 3π/2 it becomes
        // 1.
        if (e != 0) {
            double modBase = positiveBase % TWO_PI;
            if (modBase < 0) modBase += TWO_PI;

            if (modBase < Math.PI / 2 || modBase > 3 * Math.PI / 2)
                errorOut = e;
            if (modBase > Math.PI / 2 && modBase < 3 * Math.PI / 2)
                errorOut = -e;
            if (modBase == Math.PI / 2)
                errorOut = -1;
            if (modBase == 3 * Math.PI / 2)
                errorOut = 1;
        }

        // A NaN result always carries error term 0.
        errorOut = Double.isNaN(result) ? 0 : errorOut;
        return new double[]{result, errorOut};
    }

}
