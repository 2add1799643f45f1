/*
 * Represents the inverse hyperbolic cosine of one operand, with evaluation in double,
 * flagged-double, accumulator and Value form, plus symbolic derivatives. Each evaluation path
 * first evaluates the operand through the same method and then applies ln(u + √(u² − 1)) or the
 * matching arcCosh routine to that result.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Rational;
import expr.Value;

public class ArcCosh extends UnaryExpression {

    public ArcCosh(Expression operand) {
        super('\ue87e',2270);
        this.operand = operand;
    }

    @Override
    public Expression zeroExpr() {
        IntegerValue negone1 = IntegerValue.MINUS_ONE;
        return new SumExpression(new Product(operand.copy(),new ArcCosh(operand.copy())),new Product(new NumberExpr(negone1),new Power3(new SumExpression(new Power3(operand.copy(),new NumberExpr(IntegerValue.TWO)),new NumberExpr(negone1)),new NumberExpr(Rational.HALF))));
    }

    @Override
    public double[] evaluateWithError(double independent, int et) {
        double[] operandValue = operand.evaluateWithError(independent,et);
        double value = operandValue[0];
        int error = (int)Math.round(operandValue[1]);
        // At exactly 1 the result is 0 unless the operand flag is −1, which gives NaN. Below 1 the
        // square root is NaN, so the result is NaN and the returned flag becomes 0. For 2 the
        // value is ln(2 + √3) ≈ 1.317.
        double result = value == 1. ? (error == -1 ? Double.NaN : 0.) : Math.log(value+Math.sqrt(value*value-1.));
        return new double[] {result,Double.isNaN(result) ? 0 : error};
    }

    @Override
    public Expression differentiate(int variableNumber) {
        if (isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        } else {
            // Chain rule with 1/√(u² − 1) split as (u − 1)^(−1/2)·(u + 1)^(−1/2).
            return new Product(operand.differentiate(variableNumber),
                    new Product(
                            new Power3(new SumExpression(operand,new NumberExpr(IntegerValue.MINUS_ONE)),new NumberExpr(Rational.NEG_HALF)),
                            new Power3(new SumExpression(operand,new NumberExpr(IntegerValue.ONE)),new NumberExpr(Rational.NEG_HALF))));
        }
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        double value = operand.evaluate(independent,dependent,point,et);
        return Math.log(value+Math.sqrt(value*value-1.));
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        // The operand writes into the inherited accumulator buffer, which arcCosh then reads to
        // fill y.
        operand.accumulateGradient(v1,v2,x,accumulator,et2);
        Accumulator.arcCosh(accumulator,y);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return operand.evaluateWith(v1,v2,x).arcCosh();
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            return new Product(operand.subDerivative(variableNumber),
                    new Product(
                            new Power3(new SumExpression(operand.copy(),new NumberExpr(IntegerValue.MINUS_ONE)),new NumberExpr(Rational.NEG_HALF)),
                            new Power3(new SumExpression(operand.copy(),new NumberExpr(IntegerValue.ONE)),new NumberExpr(Rational.NEG_HALF))));
        }
    }

    @Override
    public Expression wrap(Expression wrappedOperand) {
        return new ArcCosh(wrappedOperand);
    }

}
