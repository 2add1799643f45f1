/*
 * Applies DistributionMath.hypergeometricPmf to the values of four operand expressions, in operand
 * order, along three evaluation paths: plain doubles, Value objects, and a value paired with a
 * flag. The flagged path carries per-operand flags and switches to DistributionMath.limit when any
 * of them is set. accumulateGradient fills the four cache buffers inherited from the parent type
 * from the operands, then combines them into the output buffer. Derivatives are undefined, except
 * where isDifferentiableAt holds and subDerivative gives zero.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Combine4Node extends QuadNode {

    public Combine4Node(Expression a, Expression b, Expression c, Expression d) {
        super('\uea96', 6060);
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
    }

    @Override
    public Expression make(Expression a, Expression b, Expression c, Expression d) {
        return new Combine4Node(a, b, c, d);
    }

    /**
     * Shared by evaluate and the flagged path, so both apply the same combination to the four
     * operand values.
     */
    public double combine(double a, double b, double c, double d) {
        return DistributionMath.hypergeometricPmf(a, b, c, d);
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
    public double evaluate(double a, double b, double c, boolean tied) {
        return combine(first.evaluate(a, b, c, tied), second.evaluate(a, b, c, tied),
                third.evaluate(a, b, c, tied), fourth.evaluate(a, b, c, tied));
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        return Value.fromDouble(DistributionMath.hypergeometricPmf(first.evaluateWith(a, b, c).toDouble(),
                second.evaluateWith(a, b, c).toDouble(), third.evaluateWith(a, b, c).toDouble(),
                fourth.evaluateWith(a, b, c).toDouble()));
    }

    @Override
    public double[] evaluateWithError(double v, int i) {
        double d1, d2, d3, d4;
        int err = 0;
        double arg[] = first.evaluateWithError(v, i);
        d1 = arg[0];
        int bracket = (int) Math.round(arg[1]);
        arg = second.evaluateWithError(v, i);
        d2 = arg[0];
        int right = (int) Math.round(arg[1]);
        arg = third.evaluateWithError(v, i);
        d3 = arg[0];
        int curr = (int) Math.round(arg[1]);
        arg = fourth.evaluateWithError(v, i);
        d4 = arg[0];
        int depth = (int) Math.round(arg[1]);
        // Starts as NaN, so a NaN operand or an infinite combined result leaves the value NaN.
        double arg0 = Double.NaN;
        if (!Double.isNaN(d1) && !Double.isNaN(d2) && !Double.isNaN(d3) && !Double.isNaN(d4)) {
            // If any operand carries a nonzero flag, the value is recomputed by limit and the
            // flag comes from compareAgainstLimit. Otherwise the operands are combined directly
            // and err stays 0.
            if (bracket != 0 || right != 0 || curr != 0 || depth != 0) {
                arg0 = DistributionMath.limit(this, v, i);
                err = DistributionMath.compareAgainstLimit(this, v, i, arg0);
            } else {
                double arg2 = combine(d1, d2, d3, d4);
                // An infinite result is dropped and arg0 stays NaN, so the flag reported below is
                // 0.
                if (!Double.isInfinite(arg2))
                    arg0 = arg2;
            }
        }
        // The flag is forced to 0 whenever the value is NaN, including when limit itself returned
        // NaN.
        return new double[]{arg0, Double.isNaN(arg0) ? 0 : err};
    }

    @Override
    public Expression subDerivative(int i) {
        // Only points where isDifferentiableAt holds get a zero slope; everywhere else the result
        // is undefined.
        if (isDifferentiableAt(i))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public void accumulateGradient(Accumulator result, Accumulator dx, Accumulator dy, Accumulator dt,
                                   boolean a0) {
        // Each operand writes into its own cache buffer, cacheOne to cacheFour. dt is written only
        // after all four are filled, and it is never handed to the operands.
        first.accumulateGradient(result, dx, dy, cacheOne, a0);
        second.accumulateGradient(result, dx, dy, cacheTwo, a0);
        third.accumulateGradient(result, dx, dy, cacheThree, a0);
        fourth.accumulateGradient(result, dx, dy, cacheFour, a0);
        Accumulator.hypergeometricPmf(cacheOne, cacheTwo, cacheThree, cacheFour, dt);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        if (first.isPositive())
            sb.append(first.toString());
        else
            sb.append('\u2212').append(first.toPlainText());
        // Operands that are not positive are written as a minus sign plus their toPlainText form.
        // One shared character separates the operands, and a closing character follows the fourth.
        sb.append('\u231f');
        if (second.isPositive())
            sb.append(second.toString());
        else
            sb.append('\u2212').append(second.toPlainText());
        sb.append('\u231f');
        if (third.isPositive())
            sb.append(third.toString());
        else
            sb.append('\u2212').append(third.toPlainText());
        sb.append('\u231f');
        if (fourth.isPositive())
            sb.append(fourth.toString());
        else
            sb.append('\u2212').append(fourth.toPlainText());
        sb.append('\u1edb');
        return sb.toString();
    }

}
