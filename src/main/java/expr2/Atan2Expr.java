/*
 * Computes the Student t probability density through DistributionMath.studentTPdf for double
 * evaluation and Value evaluation, and through Accumulator.studentTPdf for gradients. The closed
 * forms built for derivatives treat left as ν and right as the point. Both differentiate and
 * subDerivative work by writing the density out as an expression tree and then differentiating
 * that tree. evaluateWithError uses the direct formula only when neither operand reports an error
 * term; otherwise it falls back to the DistributionMath limit routines.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Atan2Expr extends BinaryExpression {

    public Atan2Expr(Expression l, Expression r) {
        super('\uea8d', 6110);
        this.left = l; this.right = r;
    }

    @Override
    public Expression copyWith(Expression l, Expression r) { return new Atan2Expr(l, r); }

    @Override
    public Expression differentiate(int v) {
        // A closed form is built only when left is trivial, scalar and not complex, the same test
        // isExact uses. Any other case yields an undefined number.
        if (left.isTrivial() && !isNonScalar() && !isComplex()) {
            IntegerValue zero = IntegerValue.ZERO;
            // Left is evaluated with zero for every variable, which gives the numeric ν used to
            // build the constant factor.
            double nu = left.evaluateWith(zero, zero, zero).toDouble();
            NumberExpr euler = new NumberExpr(Math.E);
            // For ν = 3, halfNuPlusOne is 2, so the exponent becomes logNorm − 2·ln(1 + right²/3).
            double halfNuPlusOne = (1.0 + nu) / 2.0;
            // logarithm of the constant factor: lnΓ((ν+1)/2) - ½·ln(πν) - lnΓ(ν/2)
            double logNorm = DistributionMath.logGamma(halfNuPlusOne) - Math.log(Math.PI * nu) * 0.5
                    - DistributionMath.logGamma(nu / 2.0);
            // The quotient right²/ν is kept as a product with a −1 power, not as a division.
            Expression ratio =
                    new Product(new Power3(right, new NumberExpr(IntegerValue.TWO)),
                            new Power3(new NumberExpr(nu), new NumberExpr(IntegerValue.MINUS_ONE)));
            Expression logTerm = new NaturalLog(new SumExpression(new NumberExpr(IntegerValue.ONE), ratio));
            // e^(logNorm - (ν+1)/2 · ln(1 + right²/ν))
            Expression exponent =
                    new SumExpression(new NumberExpr(logNorm),
                            new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                    new Product(new NumberExpr(halfNuPlusOne), logTerm)));
            // distribute() rewrites the e-power tree before differentiate runs, so the derivative
            // acts on the rewritten form.
            return new Power3(euler, exponent).distribute().differentiate(v);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression expandAt(int v, int ex) {
        // When isDifferentiableAt(v) holds, the expansion is a copy of this expression times
        // operatorFor(v), and nothing is divided.
        if (isDifferentiableAt(v)) return new Product(copy(), operatorFor(v));
        if (!left.isDifferentiableAt(v)) return new NumberExpr(RealValue.UNDEFINED);
        Expression dQ = right.subDerivative(v).normalized();
        // The result divides by dQ, so a pole or an undefined value in dQ gives undefined instead.
        if (dQ.hasPoleAt(v) || dQ.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
        // zeroExpr gives a LogOperator over both operands, and the result is that value times
        // dQ⁻¹.
        Expression rule = zeroExpr();
        if (rule.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
        Expression invD = new Power3(dQ, new NumberExpr(IntegerValue.MINUS_ONE));
        return new Product(invD, rule);
    }

    @Override
    public Expression subDerivative(int v) {
        if (isDifferentiableAt(v)) return new NumberExpr(IntegerValue.ZERO);
        if (!left.isDifferentiableAt(v)) return new NumberExpr(RealValue.UNDEFINED);
        // The tree built here is RealRoot((ν+1)/2) / ((νπ)^½ · RealRoot(ν/2)) · (1 +
        // right²/ν)^(−(ν+1)/2), with ν the left operand. It is normalized, and its own
        // subDerivative is returned.
        Expression left1 = new Product(left, new PiConstant());
        left1 = new Power3(left1, new NumberExpr(Rational.HALF));
        Expression left2 = new Product(new NumberExpr(Rational.HALF), left);
        left2 = new RealRoot(left2);
        Expression left3 = new Product(left1, left2);
        Expression left4 = new Power3(left3, new NumberExpr(IntegerValue.MINUS_ONE));
        Expression left5 =
                new Product(new NumberExpr(Rational.HALF),
                        new SumExpression(left, new NumberExpr(IntegerValue.ONE)));
        left5 = new RealRoot(left5);
        Expression left6 = new Product(left5, left4);
        Expression left7 =
                new SumExpression(new NumberExpr(IntegerValue.ONE),
                        new Product(new Power3(right, new NumberExpr(IntegerValue.TWO)),
                                new Power3(left, new NumberExpr(IntegerValue.MINUS_ONE))));
        Expression exp7 =
                new Product(new NumberExpr(Rational.NEG_HALF),
                        new SumExpression(left, new NumberExpr(IntegerValue.ONE)));
        Expression left8 = new Power3(left7, exp7);
        Expression result = new Product(left6, left8);
        result = result.normalized();
        return result.subDerivative(v);
    }

    @Override
    public boolean isExact() { return left.isTrivial() && !isNonScalar() && !isComplex(); }


    @Override
    public double[] evaluateWithError(double v, int errorTerm) {
        double[] bl = left.evaluateWithError(v, errorTerm);
        double bleft = bl[0];
        // Each operand returns its error term as a double in slot 1, rounded here to an int. The
        // direct formula runs only when both rounded terms are 0.
        int eleft = (int) Math.round(bl[1]);
        double[] br = right.evaluateWithError(v, errorTerm);
        double bright = br[0];
        int eright = (int) Math.round(br[1]);

        double result = Double.NaN;
        int e = 0;

        if (!Double.isNaN(bleft) && !Double.isNaN(bright)) {
            if (eleft == 0 && eright == 0) {
                result = combine(bleft, bright);
                // An infinite density is reported as NaN.
                if (Double.isInfinite(result)) result = Double.NaN;
            } else {
                result = DistributionMath.limit(this, v, errorTerm);
                e = DistributionMath.compareAgainstLimit(this, v, errorTerm, result);
            }
        }
        // A NaN result always carries error term 0, whatever the limit comparison gave.
        return new double[] { result, Double.isNaN(result) ? 0 : e };
    }

    @Override
    public double evaluate(double x, double y, double z, boolean cpl) {
        double bx = left.evaluate(x, y, z, cpl);
        double by = right.evaluate(x, y, z, cpl);
        return combine(bx, by);
    }


    public double combine(double bx, double by) {
        return DistributionMath.studentTPdf(bx, by);
    }

    @Override
    public void accumulateGradient(Accumulator xGrad, Accumulator yGrad, Accumulator zGrad, Accumulator out, boolean cplx) {
        // buffer1 and buffer2 receive the two operands' gradients before Accumulator.studentTPdf
        // combines them into out.
        left.accumulateGradient(xGrad, yGrad, zGrad, buffer1, cplx);
        right.accumulateGradient(xGrad, yGrad, zGrad, buffer2, cplx);
        Accumulator.studentTPdf(buffer1, buffer2, out);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value vl = left.evaluateWith(x, y, z);
        Value vr = right.evaluateWith(x, y, z);
        // Both operands are reduced to doubles, so exact or non-scalar Values lose their form
        // before the density is taken.
        double l = vl.toDouble();
        double r = vr.toDouble();
        return Value.fromDouble(DistributionMath.studentTPdf(l, r));
    }

    @Override
    public Expression zeroExpr() { return new LogOperator(left, right); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A non-positive operand is written as a U+2212 minus sign followed by its toPlainText; a
        // positive operand uses toString.
        sb.append(symbol);

        String s;
        if (left.isPositive()) s = left.toString();
        else { sb.append('\u2212'); s = left.toPlainText(); }
        sb.append(s);

        sb.append('\u231f');
        if (right.isPositive()) s = right.toString();
        else { sb.append('\u2212'); s = right.toPlainText(); }
        sb.append(s);
        sb.append('\u1edb');
        return sb.toString();
    }

}
