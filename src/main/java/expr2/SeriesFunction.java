/*
 * Applies DistributionMath.logarithmicIntegral to one operand and carries the operand's random
 * flag through the error-tracking path. The gradient path feeds the operand's accumulator into
 * Accumulator.logarithmicIntegral, and the Value path calls toSeries. zeroExpr and both
 * derivatives build new trees from Product, Power3, NaturalLog and LogarithmExpression.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Applies logarithmicIntegral to one operand. The derivative is operand' / ln(operand).
 */
public class SeriesFunction extends UnaryExpression{

    public SeriesFunction(Expression operand){
        super('\uEB3A', 2590);
        this.operand = operand;
    }

    public Expression wrap(Expression newOperand) {
        return new SeriesFunction(newOperand);
    }

    public Expression zeroExpr(){
        // Builds x times this function of x, minus a LogarithmExpression of 2 ln(x), using fresh
        // copies of the operand.
        return new SumExpression(new Product(operand.copy(), new SeriesFunction(operand.copy())), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new LogarithmExpression(new Product(new NumberExpr(IntegerValue.TWO), new NaturalLog(operand.copy())))));
    }

    public double[] evaluateWithError(double value1, int symbolizeRand){
        double[] equationValue = operand.evaluateWithError(value1, symbolizeRand);
        double randomVal = equationValue[0];
        int randomFlag = (int) Math.round(equationValue[1]);
        // The error-tracking path always passes true as the second argument to
        // logarithmicIntegral, while evaluate forwards its own symbolizeRand.
        double value = DistributionMath.logarithmicIntegral(randomVal, true);
        double flag = randomFlag;

        // At exactly 1, a fixed operand gives NaN with flag 0, while a random operand gives
        // negative infinity with flag 1.
        if(randomVal == 1){
            if(randomFlag == 0){
                value = Double.NaN;
                flag = 0;
            } else{
                value = Double.NEGATIVE_INFINITY;
                flag = 1;
            }
        }

        // below 1 the operand's flag is passed on with reversed sign
        if(randomVal < 1)
            flag = -randomFlag;

        // A NaN value always returns flag 0; for an operand of 0.5 with flag 1, the returned flag
        // is -1.
        return new double[]{value, Double.isNaN(value) ? 0 : flag};
    }

    public Expression differentiate(int variableIndex){
        if(isNonScalar()){
            return new NumberExpr(RealValue.UNDEFINED);
        } else{
            return new Product(operand.differentiate(variableIndex), new Power3(new NaturalLog(operand), new NumberExpr(IntegerValue.MINUS_ONE)));
        }
    }

    public double evaluate(double value1, double value2, double value3, boolean symbolizeRand){
        return DistributionMath.logarithmicIntegral(operand.evaluate(value1, value2, value3, symbolizeRand), symbolizeRand);
    }

    public void accumulateGradient(Accumulator input1, Accumulator input2, Accumulator input3, Accumulator output, boolean randomize){
        operand.accumulateGradient(input1, input2, input3, accumulator, randomize);
        // The operand must fill this node's accumulator before logarithmicIntegral reads it.
        Accumulator.logarithmicIntegral(accumulator, output, randomize);
    }

    public Value evaluateWith(Value value1, Value value2, Value value3){
        Value operand = this.operand.evaluateWith(value1, value2, value3);
        return operand.toSeries();
    }

    public Expression subDerivative(int variableIndex){
        // The result is zero where isDifferentiableAt holds; otherwise the operand's subDerivative
        // is divided by the natural log of a copy of the operand.
        if(isDifferentiableAt(variableIndex))
            return new NumberExpr(IntegerValue.ZERO);
        else
            return new Product(operand.subDerivative(variableIndex), new Power3(new NaturalLog(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)));
    }

}
