/*
 * Evaluates DistributionMath.logNormalDensity with the left and middle operands as parameters and
 * the right operand as argument, on doubles, Values, error pairs and gradient accumulators.
 * Symbolic derivatives spell the density out as an explicit formula and differentiate that.
 * differentiate does so only when both parameters are trivial, turning them into numbers, while
 * subDerivative keeps them as expressions. expandAt divides zeroExpr, a TernaryBlend2 over the
 * same operands, by the inner derivative of the argument.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * A ternary expression for the log-normal probability density. The left and middle operands are
 * the distribution parameters, the right operand is the argument.
 */
public class NormalDensityFunction extends TripleExpr {
    public NormalDensityFunction(Expression left, Expression middle, Expression right) {
        super('\uea9c', 6070);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public Expression zeroExpr() {
        return new TernaryBlend2(left, middle, right);
    }

    @Override
    public Expression expandAt(int deltaIndex, int parentIndex) {
        // Where this node is differentiable no division is needed, and the node is multiplied by
        // operatorFor(deltaIndex).
        if (isDifferentiableAt(deltaIndex))
            return new Product(this.copy(), this.operatorFor(deltaIndex));
        // Only the argument may be non-differentiable in the division case; a non-differentiable
        // parameter gives undefined.
        if (!left.isDifferentiableAt(deltaIndex) || !middle.isDifferentiableAt(deltaIndex))
            return new NumberExpr(RealValue.UNDEFINED);
        Expression expr1 = right.subDerivative(deltaIndex);
        expr1 = expr1.normalized();
        // The result below divides by this inner derivative, so an undefined value or a pole in it makes
        // the expansion undefined.
        if(expr1.hasPoleAt(deltaIndex) || expr1.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        Expression expr2 = zeroExpr();
        if(expr2.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        // divide by the inner derivative
        return new Product(new Power3(expr1, new NumberExpr(IntegerValue.MINUS_ONE)), expr2);
    }

    @Override
    public boolean isExact() {
        if (left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex())
            return true;
        else
            return false;
    }

    @Override
    public double[] evaluateWithError(double value, int varIndex) {
        // Each operand's second entry is rounded to an int; a NaN in any operand value takes
        // precedence over the other cases.
        double[] ina = left.evaluateWithError(value, varIndex);
        double a = ina[0];
        int ae = (int) Math.round(ina[1]);
        double[] inb = middle.evaluateWithError(value, varIndex);
        double b = inb[0];
        int be = (int) Math.round(inb[1]);
        double[] inc = right.evaluateWithError(value, varIndex);
        double c = inc[0];
        int ce = (int) Math.round(inc[1]);
        double result = Double.NaN;
        int resultEntropy = 0;
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c)) {
            result = Double.NaN;
        } else if (ae != 0 || be != 0 || ce != 0) {
            // If any operand has a nonzero second entry, the value comes from
            // DistributionMath.limit, and its second entry comes from comparing the density
            // against that limit.
            result = DistributionMath.limit(this, value, varIndex);
            resultEntropy = DistributionMath.compareAgainstLimit(this, value, varIndex, result);
        } else {
            // Otherwise combine computes the density directly, and an infinite density is reported
            // as NaN.
            double res = combine(a, b, c);
            if (Double.isInfinite(res))
                result = Double.NaN;
            else
                result = res;
        }
        // A NaN result always carries 0 as its second entry.
        if (Double.isNaN(result))
            resultEntropy = 0;
        double[] rval = {result, resultEntropy};
        return rval;
    }

    @Override
    public Expression differentiate(int varIndex) {
        // Same test as isExact: both parameters must be trivial and the node scalar and real.
        if (left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex()) {
            IntegerValue derivative;
            IntegerValue integral = IntegerValue.ZERO;

            // Both parameters are evaluated with zero for every variable and converted to doubles,
            // so the formula below holds them as plain numbers.
            double mean = this.left.evaluateWith(integral, integral, integral).toDouble();
            double sd = this.middle.evaluateWith(integral, integral, integral).toDouble();

            // derivative holds −1 and is the exponent for both reciprocals; the distributed
            // derivative is placed in a NonNegativeGate together with the argument.
            derivative = IntegerValue.MINUS_ONE;
            // Builds (sqrt(2·sd²·π)·x)^−1 · e^((ln x − mean)² · (−2·sd²)^−1) with x the argument,
            // then distributes it before differentiating. Mean 0, sd 1 and x 1 give 1/sqrt(2π) ≈
            // 0.3989.
            Expression expr = new NonNegativeGate(this.right,
                    new Product(
                    new Power3(new Product(new NumberExpr(Math.sqrt(2 * sd * sd * Math.PI)),
                            this.right),
                            new NumberExpr(derivative)),
                    new Power3(new NumberExpr(Math.E),
                            new Product(new Power3(new SumExpression(new NaturalLog(this.right),
                                    new NumberExpr(-mean)), new NumberExpr(IntegerValue.TWO)),
                                    new Power3(new NumberExpr(-2 * sd * sd), new NumberExpr(derivative))))
            ).distribute().differentiate(varIndex));
            return expr;

        } else {
            Expression UNDEF = new NumberExpr(RealValue.UNDEFINED);
            return UNDEF;
        }
    }

    @Override
    public double evaluate(double value, double extra, double more, boolean evenly) {
        // Unlike evaluateWithError, this path returns infinite or NaN densities exactly as combine
        // produces them.
        double sa = left.evaluate(value, extra, more, evenly);
        double sb = middle.evaluate(value, extra, more, evenly);
        double sc = right.evaluate(value, extra, more, evenly);
        return combine(sa, sb, sc);
    }

    @Override
    public void accumulateGradient(Accumulator value, Accumulator extra, Accumulator more, Accumulator target, boolean evenly) {
        // Each operand's gradient fills its own buffer, buffer1 to buffer3, before
        // Accumulator.logNormalDensity combines them into target.
        left.accumulateGradient(value, extra, more, buffer1, evenly);
        middle.accumulateGradient(value, extra, more, buffer2, evenly);
        right.accumulateGradient(value, extra, more, buffer3, evenly);
        Accumulator.logNormalDensity(buffer1, buffer2, buffer3, target);
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        Value sa = left.evaluateWith(value, extra, more);
        Value sb = middle.evaluateWith(value, extra, more);
        Value sc = right.evaluateWith(value, extra, more);
        return Value.fromDouble(DistributionMath.logNormalDensity(sa.toDouble(), sb.toDouble(), sc.toDouble()));
    }

    @Override
    public Expression subDerivative(int varIndex) {
        // A differentiable point gives 0, and a non-differentiable parameter gives undefined.
        if (isDifferentiableAt(varIndex))
            return new NumberExpr(IntegerValue.ZERO);
        if (!left.isDifferentiableAt(varIndex) || !middle.isDifferentiableAt(varIndex))
            return new NumberExpr(RealValue.UNDEFINED);
        // Builds (x·(s²·2π)^½)^−1 · e^(−½·(ln x − m)²·s^−2) with m, s and x the left, middle and
        // right operands, then normalizes it and takes subDerivative; m = 0, s = 1, x = e gives
        // e^−½ / (e·√(2π)) ≈ 0.0890.
        Expression LEFT = right;
        Expression MIDDLE = new Product(new Power3(middle, new NumberExpr(IntegerValue.TWO)), new NumberExpr(PiMultiple.TWO_PI));
        MIDDLE = new Power3(MIDDLE, new NumberExpr(Rational.HALF));
        Expression RIGHT = new Power3(new SumExpression(new NaturalLog(right),
                new Product(new NumberExpr(IntegerValue.MINUS_ONE), left)),
                new NumberExpr(IntegerValue.TWO));
        RIGHT = new Product(RIGHT, new Power3(middle, new NumberExpr(IntegerValue.MINUS_TWO)));
        RIGHT = new Product(new NumberExpr(Rational.NEG_HALF), RIGHT);
        RIGHT = new Power3(new EulerConstant(), RIGHT);

        Expression expr = new Power3(new Product(LEFT, MIDDLE), new NumberExpr(IntegerValue.MINUS_ONE));
        expr = new Product(expr, RIGHT);
        return expr.normalized().subDerivative(varIndex);
    }

    @Override
    public Expression withOperands(Expression left, Expression middle, Expression right) {
        return new NormalDensityFunction(left, middle, right);
    }

    public double combine(double sa, double sb, double sc) {
        return DistributionMath.logNormalDensity(sa, sb, sc);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(symbol);
        String x;
        if (left.isPositive())
            x = left.toString();
        else {
            builder.append('\u2212');
            x = left.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        if (middle.isPositive())
            x = middle.toString();
        else {
            builder.append('\u2212');
            x = middle.toPlainText();
        }
        builder.append(x);
        builder.append('\u231f');
        if (right.isPositive())
            x = right.toString();
        else {
            builder.append('\u2212');
            x = right.toPlainText();
        }
        builder.append(x);
        builder.append('\u1edb');
        return builder.toString();
    }
}
