package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;

/**
 * Ci, the cosine integral of the operand, from DistributionMath.cosineIntegral on every path.
 */
public class Inverse extends UnaryExpression {
    public Inverse(Expression x) {
        super((char) 0xeb3f, 2610);
        operand = x;
    }

    @Override
    public Expression zeroExpr() {
        return new SumExpression(new Product(operand.copy(), new Inverse(operand.copy())), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new SineOp(new Product(Expression.defaultRange(), operand.copy()))));
    }

    @Override
    public double[] evaluateWithError(double x, int varIndex) {
        double[] child = operand.evaluateWithError(x, varIndex);
        double v = child[0];
        // The second slot of the child result carries an error code, rounded to an int here.
        int code = (int) Math.round(child[1]);
        double value = DistributionMath.cosineIntegral(v);
        // An operand of exactly zero replaces the value: code 1 gives negative infinity,
        // and any other code gives NaN.
        if (v == 0.0) {
            // at zero the result depends on the operand's error code
            value = (code == 1) ? Double.NEGATIVE_INFINITY : Double.NaN;
        }
        // The error is estimated against the limit only when the operand reports a non-zero code.
        // A NaN value always reports zero error.
        double err = code != 0 ? DistributionMath.compareAgainstLimit(this, x, varIndex, value) : 0;
        if (Double.isNaN(value)) err = 0;
        return new double[]{value, err};
    }

    @Override
    public Expression differentiate(int var) {
        if (isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);
        return new Product(operand.differentiate(var),
                new Product(new CosNode(operand), new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
    }

    @Override
    public double evaluate(double dx, double dy, double range, boolean drawScale) {
        return DistributionMath.cosineIntegral(operand.evaluate(dx, dy, range, drawScale));
    }

    @Override
    public void accumulateGradient(Accumulator a, Accumulator b, Accumulator c, Accumulator tmp, boolean drawScale) {
        // The operand fills this node's own accumulator first, and the cosine integral then maps it
        // into tmp.
        operand.accumulateGradient(a, b, c, accumulator, drawScale);
        Accumulator.cosineIntegral(accumulator, tmp);
    }

    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        Value v = operand.evaluateWith(x, y, z);
        return v.isReal() ? Value.fromDouble(DistributionMath.cosineIntegral(v.toDouble())) : RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int var) {
        // Anything differentiable at var has a zero sub-derivative.
        if (isDifferentiableAt(var))
            return new NumberExpr(IntegerValue.ZERO);
        Expression dOperand = new Product(operand.subDerivative(var),
                new Product(new Cosine(new Product(Expression.defaultRange(), operand.copy())), new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
        return dOperand;
    }

    @Override
    public Expression wrap(Expression x) {
        return new Inverse(x);
    }

}
