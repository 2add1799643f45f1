/*
 * A function node whose value is DistributionMath.hyperbolicCosineIntegral of the operand's value.
 * This holds in the plain double, error-tracking and Value evaluations alike. Its symbolic
 * derivative multiplies the operand's derivative by a CoshNode of the operand and the operand
 * raised to -1. zeroExpr builds the operand times this node minus a SinhNode of the operand. wrap
 * rebuilds the node around a new operand.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

/**
 * A unary function node over a single operand.
 */
public class Unary extends UnaryExpression {

    public Unary(Expression expr) {
        super('\ueb41', 2630);
        this.operand = expr;
    }

    @Override
    public Expression zeroExpr() {
        return new SumExpression(new Product(operand.copy(), new Unary(operand.copy())),
                new Product(new NumberExpr(IntegerValue.MINUS_ONE), new SinhNode(operand.copy())));
    }

    @Override
    public double[] evaluateWithError(double x, int exponent) {
        // Index 0 of the operand's result is its value and index 1 its error entry, which is
        // rounded to a whole exponent.
        double[] result = operand.evaluateWithError(x, exponent);
        double value = result[0];
        int errorExp = (int) Math.round(result[1]);
        double sum = DistributionMath.hyperbolicCosineIntegral(value, true);
        double error2 = errorExp;
        // At zero the integral's value is replaced: an error exponent of exactly 1 gives negative
        // infinity, and any other exponent gives NaN.
        if(value == 0) {
            if(errorExp == 1) {
                sum = Double.NEGATIVE_INFINITY;
            }
            else {
                sum = Double.NaN;
            }
        }
        // A NaN result carries error 0; otherwise the rounded exponent is passed on unchanged.
        return new double[] { sum, Double.isNaN(sum) ? 0 : error2 };
    }

    @Override
    public Expression differentiate(int varIndex) {
        if(this.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // Chain rule: operand' * CoshNode(operand) * operand^-1. A non-scalar node gives UNDEFINED
        // instead.
        return new Product(operand.differentiate(varIndex), new Product(new CoshNode(operand),
                new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
    }

    @Override
    public double evaluate(double x, double y, double z, boolean round) {
        double result = operand.evaluate(x, y, z, round);
        // The same round flag is passed to both the operand and the integral.
        return DistributionMath.hyperbolicCosineIntegral(result, round);
    }

    @Override
    public void accumulateGradient(Accumulator stdDev, Accumulator x, Accumulator y,
            Accumulator mean, boolean round) {
        operand.accumulateGradient(stdDev, x, y, accumulator, round);
        Accumulator.hyperbolicCosineIntegral(accumulator, mean, round);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value value = operand.evaluateWith(x, y, z);
        // Real operand values are always evaluated with rounding on; any other value gives
        // UNDEFINED.
        return value.isReal() ? Value.fromDouble(DistributionMath.hyperbolicCosineIntegral(value.toDouble(), true)) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int i) {
        // When isDifferentiableAt(i) holds, the result is zero. Otherwise it is the same
        // chain-rule product as differentiate, built from copies of the operand.
        if(isDifferentiableAt(i)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new Product(operand.subDerivative(i), new Product(new CoshNode(operand.copy()),
                new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE))));
    }

    @Override
    public Expression wrap(Expression expr) {
        return new Unary(expr);
    }

}
