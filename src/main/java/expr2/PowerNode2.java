/*
 * Combines the left operand with a digit count taken from the right operand, which the Value path
 * rounds to that many significant digits. The double path calls roundSignificant2 and accepts only
 * a positive whole exponent, capped at 50. The Value path calls shiftRight, and the gradient path
 * calls Accumulator.shiftRight over the two child buffers. There is no symbolic derivative.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

public class PowerNode2 extends BinaryNode {

    public PowerNode2(Expression base, Expression exp) {
        super('\ueb9c', 5410);
        this.left = base;
        this.right = exp;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override public Expression differentiate(int target) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public double evaluate(double mu, double sigma, double lambda, boolean rng) {
        double e = this.right.evaluate(mu, sigma, lambda, rng);
        // Zero, negative and fractional exponents give NaN: 3.0 passes, while 2.5 and 0.0 give
        // NaN. A NaN exponent also lands here, since NaN % 1.0 is NaN and so differs from 0.0.
        if (e <= 0.0 || e % 1.0 != 0.0) {
            return Double.NaN;
        } else {
            // The cap keeps the count at most 50, so an exponent of 80 is used as 50 before the
            // cast.
            int exp = (int)Math.min(e, 50.0);
            return DistributionMath.roundSignificant2(this.left.evaluate(mu, sigma, lambda, rng), exp);
        }
    }

    @Override public void accumulateGradient(Accumulator mu, Accumulator sigma, Accumulator lambda, Accumulator out, boolean rng) {
        // Both children must fill their buffers before shiftRight combines them into out.
        this.left.accumulateGradient(mu, sigma, lambda, this.leftBuffer, rng);
        this.right.accumulateGradient(mu, sigma, lambda, this.rightBuffer, rng);
        Accumulator.shiftRight(this.leftBuffer, this.rightBuffer, out);
    }

    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        Value base = this.left.evaluateWith(mu, sigma, lambda);
        Value exp = this.right.evaluateWith(mu, sigma, lambda);
        // Rounded to exp significant digits.
        return base.shiftRight(exp);
    }

    @Override public Expression subDerivative(int target) {
        if (isDifferentiableAt(target)) return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.symbol);
        if (left.isPositive()) sb.append(left.toString());
        else { sb.append('\u2212'); sb.append(left.toPlainText()); }
        sb.append('\u231f');
        if (right.isPositive()) sb.append(right.toString());
        else { sb.append('\u2212'); sb.append(right.toPlainText()); }
        sb.append('\u1edb');
        return sb.toString();
    }

    @Override public Expression withOperands(Expression a, Expression b) {
        return new PowerNode2(a, b);
    }
}
