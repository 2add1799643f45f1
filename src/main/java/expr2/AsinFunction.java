/*
 * Arcsine node for the expression tree, giving results in the unit set by the shared
 * Value.angleMode (0 degrees, 1 radians, otherwise gradians). Each evaluation path evaluates the
 * operand first and then applies asin: evaluateWithError works on a value paired with an error
 * power, evaluate works on plain doubles, evaluateWith works on exact Value objects, and
 * accumulateGradient goes through the inherited accumulator buffer. differentiate and
 * subDerivative build new trees by the chain rule. differentiate fixes into its factor the angle
 * mode that is current when it is called.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.Rational;
import expr.Value;

public class AsinFunction extends UnaryExpression {

    public AsinFunction(Expression op) {
        super('\uE877',2200);
        operand = op;
    }
    /**
     * Returns {value, error power}. The operand's error power is rounded to an int and passed
     * through unchanged, except at the endpoints and when the result is NaN, where it becomes 0.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] inputEval = operand.evaluateWithError(x,t);
        double z = inputEval[0];
        int errorPower = (int)Math.round(inputEval[1]);
        // At exactly ±1 the output starts as NaN, so the branches below decide from the operand's
        // error power whether the endpoint value is used.
        double output = ((z == -1) || (z == 1)) ? Double.NaN : Math.asin(z);
        if (z == -1) {
            // An operand of −1 whose error power is also −1 keeps NaN. Any other error power gives
            // the endpoint −90, −π/2 or −100 in the current unit.
            if (errorPower != -1) {
                switch (Value.angleMode) {
                    case 0: // degrees
                        output = -90;
                        break;
                    case 1: // radians
                        output = -Math.PI / 2;
                        break;
                    default: // gradians
                        output = -100;
                }
            }
        } else if (z == 1) {
            // This mirrors the −1 case: error power 1 keeps NaN, and otherwise the result is +90,
            // π/2 or 100.
            if (errorPower != 1) {
                switch (Value.angleMode) {
                    case 0: // degrees
                        output = 90;
                        break;
                    case 1: // radians
                        output = Math.PI / 2;
                        break;
                    default: // gradians
                        output = 100;
                }
            }
        } else if (Value.angleMode != 1) {
            // Math.asin works in radians, so degrees scale by 180/π and gradians by 200/π.
            // Example: z = 0.5 gives π/6, which is 30 in degrees and about 33.33 in gradians.
            output = output * (Value.angleMode == 0 ? 180 : 200) / Math.PI;
        }
        // A NaN result always reports error power 0. This includes |z| > 1, for which Math.asin
        // gives NaN.
        errorPower = Double.isNaN(output) ? 0 : errorPower;
        return new double[] {output,errorPower};
    }
    /**
     * This plain double path has no endpoint handling. Math.asin returns NaN when |input| > 1, and
     * the unit scaling keeps that NaN.
     */
    public double evaluate(double x, double y, double z, boolean countErrors) {
        double inputValue = operand.evaluate(x,y,z,countErrors);
        switch (Value.angleMode) {
            case 0: // degrees
                return 180 * Math.asin(inputValue) / Math.PI;
            case 1: // radians
                return Math.asin(inputValue);
            default: // gradians
                return 200 * Math.asin(inputValue) / Math.PI;
        }
    }
    /**
     * Builds defaultRange() · (operand · alternateRange() · asin(operand) + (1 − operand²)^(1/2)).
     * Without the two range factors this is x·asin x + √(1 − x²), whose derivative in x is asin x.
     * Each occurrence of the operand is taken through copy().
     */
    public Expression zeroExpr() {
        return new Product(defaultRange(), 
               new SumExpression(new Product(operand.copy(), 
                                    new Product(alternateRange(),new AsinFunction(operand.copy()))), 
                           new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE),
                           new Product(new NumberExpr(IntegerValue.MINUS_ONE), 
                           new Power3(operand.copy(),new NumberExpr(IntegerValue.TWO)))), 
                                   new NumberExpr(Rational.HALF))));
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, 
                boolean substituteConstants) {
        // The operand fills this node's own accumulator first, and Accumulator.arcSin then reads
        // it into out, so the two calls must stay in this order.
        operand.accumulateGradient(x,y,z,accumulator,substituteConstants);
        Accumulator.arcSin(accumulator,out,substituteConstants);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        Value value = operand.evaluateWith(x,y,z);
        return value.arcSin();
    }
    public Expression differentiate(int varCode) {
        // Non-scalar nodes get UNDEFINED instead of a derivative.
        if (this.isNonScalar()) 
            return new NumberExpr(RealValue.UNDEFINED);
        // The factor converts the radian derivative into the current unit: 180/π for degrees and
        // 200/π for gradians. Radians have no case, so the factor stays 1.
        Value factor = IntegerValue.ONE;
        switch (Value.angleMode) {
            case 0: // degrees
                factor = Value.fromLong(180).divide(PiMultiple.PI);
                break;
            case 2: // gradians
                factor = Value.fromLong(200).divide(PiMultiple.PI);
        }
        // Chain rule: factor · operand' · (1 − operand²)^(−1/2). In radians, with operand x, x' =
        // 1 and x = 0.6, this gives 0.64^(−1/2) = 1.25.
        return new Product(new NumberExpr(factor),
            new Product(operand.differentiate(varCode),
                new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE), 
                             new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                       new Power3(operand,new NumberExpr(IntegerValue.TWO)))), 
                                      new NumberExpr(Rational.NEG_HALF))));
    }
    public Expression subDerivative(int varCode) {
        // Where isDifferentiableAt holds for varCode the sub-derivative is 0. Otherwise it is the
        // chain-rule form built from operand.subDerivative, with defaultRange() in place of the
        // angle factor.
        if (this.isDifferentiableAt(varCode)) {
            return new NumberExpr(IntegerValue.ZERO);
        } 
        return new Product(defaultRange(),
            new Product(operand.subDerivative(varCode),
                new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE), 
                                  new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                       new Power3(operand.copy(),new NumberExpr(IntegerValue.TWO)))), 
                                  new NumberExpr(Rational.NEG_HALF))));
    }
    public Expression wrap(Expression e) {
        return new AsinFunction(e);
    }
}
