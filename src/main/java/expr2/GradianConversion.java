/*
 * Unit-conversion node that takes its operand as an angle in degrees and expresses it in the unit
 * set by Value.angleMode. The value is left unchanged for degrees, multiplied by π/180 for radians
 * and multiplied by 10/9 for gradians. The double paths convert inline, while evaluateWith and
 * accumulateGradient hand the step to Value.toOtherAngleUnit and Accumulator.toOtherAngleUnit. No
 * symbolic derivative is given, and the node prints as its operand followed by a degree sign.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class GradianConversion extends UnaryExpression {

    public GradianConversion(Expression op) {
        super('\u00B0',1510,100);
        operand = op;
    }
    /**
     * Returns {value, error power}. The operand's error power passes through unchanged, and it
     * becomes 0 when the output is NaN.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] input = operand.evaluateWithError(x,t);
        double input0 = input[0];
        int error0 = (int)Math.round(input[1]);
        double output = input0;
        // angle mode: 0 degrees, 1 radians, otherwise gradians
        if (Value.angleMode != 0) {
            // Example: 90 becomes π/2 in radians or 100 in gradians. Degrees mode skips the
            // scaling.
            output = (Value.angleMode == 1) ? (output * Math.PI / 180) : 
                  (10 * output / 9);
        }
        int errorFactor = Double.isNaN(output) ? 0 : error0;
        return new double[] {output,errorFactor};
    }
    /**
     * Same conversion as evaluateWithError, without error tracking.
     */
    public double evaluate(double x, double y, double z, boolean countErrors) {
        double inputValue = operand.evaluate(x,y,z,countErrors);
        if (Value.angleMode == 0) {
            return inputValue;
        } else if (Value.angleMode == 1) {
            return inputValue * Math.PI / 180; // Deg -> Rad
        } else {
            return 10 * inputValue / 9; // Deg -> Grad
        }
    }
    public boolean isExact() {
        return false;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    /**
     * Returns 0 where isDifferentiableAt holds, and UNDEFINED otherwise.
     */
    public Expression subDerivative(int varCode) {
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression wrap(Expression eb) {
        return new GradianConversion(eb);
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, 
                 boolean epsilonEdge) {
        // The operand's gradient goes into the inherited accumulator first. The order matters
        // because toOtherAngleUnit reads that buffer.
        operand.accumulateGradient(x,y,z,accumulator,epsilonEdge);
        Accumulator.toOtherAngleUnit(accumulator,out,epsilonEdge);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        Value operandValue = operand.evaluateWith(x,y,z);
        return operandValue.toOtherAngleUnit();
    }
    public String toString() {
        StringBuilder build = new StringBuilder();
        // The operand is put in parentheses when its precedence is at or below this node's, so it
        // stays grouped before the degree sign.
        if (operand.precedence <= precedence)
             build.append('(');
        if (operand.isPositive()) 
            build.append(operand.toString());
        else 
            build.append('\u2212').append(operand.toPlainText());
        if (operand.precedence <= precedence)
             build.append(')');
        build.append('\u00B0');
        return build.toString();
    }
}
