package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class DegreeConversion extends UnaryExpression {

    public DegreeConversion(Expression op) {
        super('\uE8E0',1550,100);
        operand = op;
    }
    /**
     * Returns {value, error power}. The operand's error power passes through unchanged unless the
     * result is NaN, in which case it is 0.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] input = operand.evaluateWithError(x,t);
        double input0 = input[0];
        int error0 = (int)Math.round(input[1]);
        double output = input0;
        // angle mode: 0 degrees, 1 radians, otherwise gradians
        if (Value.angleMode == 0 || Value.angleMode == 1) {
            // Example: 100 gradians becomes 90 in degrees or π/2 in radians. In gradians mode this
            // branch is skipped and the value is kept as is.
            output = (Value.angleMode == 0) ? (9 * output / 10) : 
                                           (output * Math.PI / 200);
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
            return 9 * inputValue / 10; // Grad -> Deg
        } else if (Value.angleMode == 1) {
            return inputValue * Math.PI / 200; // Grad -> Rad
        } else {
            return inputValue;
        }
    }
    public boolean isExact() {
        return false;
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    /**
     * Returns 0 where isDifferentiableAt holds, and UNDEFINED otherwise, which matches
     * differentiate.
     */
    public Expression subDerivative(int varCode) {
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression wrap(Expression eb) {
        return new DegreeConversion(eb);
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, 
                 boolean epsilonEdge) {
        // The operand's gradient goes into the inherited accumulator buffer first, and the next
        // call converts that buffer into out.
        operand.accumulateGradient(x,y,z,accumulator,epsilonEdge);
        Accumulator.gradiansToAngleUnit(accumulator,out,epsilonEdge);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        Value operandValue = operand.evaluateWith(x,y,z);
        return operandValue.gradiansToAngleUnit();
    }
    public String toString() {
        StringBuilder build = new StringBuilder();
        // The operand is put in parentheses when its precedence does not exceed this node's, so an
        // operand that binds no tighter than this postfix node is grouped before the mark.
        if (operand.precedence <= precedence)
             build.append('(');
        if (operand.isPositive()) 
            build.append(operand.toString());
        else 
            build.append('\u2212').append(operand.toPlainText());
        if (operand.precedence <= precedence)
             build.append(')');
        build.append('\uE8E0');
        return build.toString();
    }
}
