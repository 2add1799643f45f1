/*
 * Computes a definite integral of the right operand between bounds given by the left and middle
 * operands. It tries a closed form first, then splits a Matrix2 body into one node per entry, and
 * otherwise integrates numerically. The numeric path handles reversed bounds, singular finite
 * endpoints and infinite endpoints. Numeric results go through roundSignificant2 with 10 and
 * simplify. The node has no derivative, and expandAt gives undefined.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class SolveNode extends TripleExpr {

    public SolveNode(Expression left, Expression center, Expression rhs) {
        super('\ue8ff', 7760);
        this.left = left;
        this.middle = center;
        this.right = rhs;
    }

    @Override
    public Expression withOperands(Expression a0, Expression a1, Expression a2) {
        return new SolveNode(a0, a1, a2);
    }

    @Override
    public Expression expandAt(int level, int branch) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public Expression differentiate(int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        // The body is simplified, reduced to its inner term and distributed once, and every later
        // step uses this form.
        Expression body = right.simplify().innerTerm().distribute();
        // Bounds are evaluated with a, b and c all undefined, not with the caller's inputs.
        Value t1 = left.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value t2 = middle.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (!t1.isReal() || !t2.isReal() || t1.isUndefined() || t2.isUndefined() ||
                body.isComplex()
                || body.isUndefined())
            return RealValue.UNDEFINED;
        // try the closed form through an antiderivative first
        Expression antiderivative = body.derivative(0).scaleBy(0).expand().expandAt(0, 1).distribute();
        // An undefined antiderivative counts as no closed form and falls through to the numeric path.
        if (!antiderivative.isUndefined()) {
            Value t3 = antiderivative.evaluateWith(t2, RealValue.UNDEFINED, RealValue.UNDEFINED)
                    .subtract(antiderivative.evaluateWith(t1, RealValue.UNDEFINED, RealValue.UNDEFINED));
            // A NaN difference falls through to numeric integration.
            if (!t3.isUndefined())
                return t3;
        }
        // Each entry gets its own SolveNode with the same bounds, and evaluating the new matrix
        // runs this method once per entry.
        if (body instanceof Matrix2) {
            Expression result[][] = new Expression[((Matrix2) body).rows][((Matrix2) body).columns];
            for (int k = 0; k < ((Matrix2) body).rows; ++k)
                for (int l = 0; l < ((Matrix2) body).columns; ++l)
                    result[k][l] = new SolveNode(left, middle, ((Matrix2) body).entries[k][l]);
            Matrix2 body2 = new Matrix2(result);
            return body2.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        }
        double x1 = t1.toDouble();
        double x2 = t2.toDouble();
        // Equal bounds give exactly zero before any endpoint is tested.
        if (x1 == x2) return IntegerValue.ZERO;
        double scale = 1.0;
        // Bounds are put in ascending order and scale records the swap, so integrating from 3 to 1
        // is computed over 1 to 3 and negated at the end.
        if (x1 > x2) {
            Value swapValue = t1;
            double swap = x1;
            t1 = t2;
            x1 = x2;
            t2 = swapValue;
            x2 = swap;
            scale = -1.0;
        }
        double delta = 0.0;
        double offset = 0.0;
        // An infinite or NaN integrand at a finite endpoint moves that endpoint inward by delta,
        // and singularStripIntegral estimates the cut strip into offset. delta is at least 1.0. At x1 =
        // 1e6, ulp is about 1.16e-10, and times 1e12 that gives about 116.
        if (!t1.isInfinite() && (body.evaluateWith(t1, RealValue.UNDEFINED, RealValue.UNDEFINED).isInfinite() || body.evaluateWith(t1,
                RealValue.UNDEFINED, RealValue.UNDEFINED).isUndefined())) {
            delta = Math.max(Math.ulp(x1) * 1.0e12, 1.0);
            offset = DistributionMath.singularStripIntegral(body, x1, true, delta);
            x1 += delta;
        }
        // The upper endpoint computes its own delta and adds its strip to offset, so both ends can
        // be cut in a single call.
        if (!t2.isInfinite() && (body.evaluateWith(t2, RealValue.UNDEFINED, RealValue.UNDEFINED).isInfinite() || body.evaluateWith(t2,
                RealValue.UNDEFINED, RealValue.UNDEFINED).isUndefined())) {
            delta = Math.max(Math.ulp(x2) * 1.0e12, 1.0);
            offset += DistributionMath.singularStripIntegral(body, x2, false, delta);
            x2 -= delta;
        }
        double hi = x2;
        double lo = x1;
        double fudge = 1.0;
        // When the two cuts cross, the range is flipped and fudge negates it. For example, x1 = 0
        // and x2 = 0.5, both singular, move to 1 and -0.5, so the integral runs over -0.5 to 1 and
        // is subtracted.
        if (x1 > x2) {
            hi = x1;
            lo = x2;
            fudge = -1.0;
        }
        double integral;
        if (lo == hi) {
            // If the cuts meet exactly, only the strip estimates held in offset remain.
            return Value.fromDouble(DistributionMath.roundSignificant2(offset, 10) * scale).simplify();
        } else if (lo == Double.NEGATIVE_INFINITY || hi == Double.POSITIVE_INFINITY) {
            // An infinite bound is accepted only when the body goes to zero at that end. With both
            // ends infinite, the range is split at 0.
            if (lo == Double.NEGATIVE_INFINITY && hi == Double.POSITIVE_INFINITY) {
                if (DistributionMath.isZeroAtNegativeInfinity(body)
                        && DistributionMath.isZeroAtPositiveInfinity(body))
                    integral = DistributionMath.improperIntegral(body, 0.0, true)
                            + DistributionMath.improperIntegral(body, 0.0, false);
                else
                    return RealValue.UNDEFINED;
            } else if (lo == Double.NEGATIVE_INFINITY) {
                if (DistributionMath.isZeroAtNegativeInfinity(body))
                    integral = DistributionMath.improperIntegral(body, hi, true);
                else
                    return RealValue.UNDEFINED;
            } else {
                if (DistributionMath.isZeroAtPositiveInfinity(body))
                    integral = DistributionMath.improperIntegral(body, lo, false);
                else
                    return RealValue.UNDEFINED;
            }
        } else
            integral = DistributionMath.integrateOver(body, lo, hi);
        // offset is added after fudge is applied, and scale undoes the first swap last.
        integral = DistributionMath.roundSignificant2(fudge * integral + offset, 10) * scale;
        return Value.fromDouble(integral).simplify();
    }

    @Override
    public Expression subDerivative(int i) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(symbol);
        if (left.isPositive())
            sb.append(left.toString());
        else
            sb.append('\u2212').append(left.toPlainText());
        sb.append('\u231f');
        if (middle.isPositive())
            sb.append(middle.toString());
        else
            sb.append('\u2212').append(middle.toPlainText());
        sb.append('\u231f');
        if (right.isPositive())
            sb.append(right.toString());
        else
            sb.append('\u2212').append(right.toPlainText());
        sb.append('\u1ed8');
        return sb.toString();
    }
}
