/*
 * Computes the cosine of one operand in the angle unit chosen by the shared static
 * Value.angleMode, and supplies its derivatives and its accumulator and Value forms. The double
 * paths reduce the angle into one period. Degree and gradian modes return exact 0, 1 or −1 at
 * quarter-period angles, and radian mode snaps near-zero results to 0. evaluateWithError also maps
 * the operand's flag through the slope of cosine at the reduced angle.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.Value;

public class Cosine extends UnaryExpression {

    public Cosine(Expression operand) {
        super('\ue875',2010);
        this.operand = operand;
    }

    @Override
    public Expression zeroExpr() {
        return new Product(Expression.defaultRange(),new SineOp(operand.copy()));
    }

    @Override
    public double[] evaluateWithError(double independent, int et) {
        double[] operandValue = operand.evaluateWithError(independent,et);
        double value = operandValue[0];
        int error = (int)Math.round(operandValue[1]);
        // Stays 1 when the reduced angle is exactly 0 in degree or gradian mode, since those
        // branches assign only for nonzero values.
        double result = 1.;
        // angle mode 0: degrees, 1: radians, otherwise gradians
        switch (Value.angleMode) {
            case 0:
                // Java's % keeps the dividend's sign, so −90 stays −90 and becomes 270 after the
                // correction, which then hits the exact-zero case.
                value %= 360.;
                if (value < 0.0) {
                    value += 360.;
                }
                if (value != 0.0) {
                    if (value == 90. || value == 270.) {
                        result = 0.;
                    } else if (value == 180.) {
                        result = -1.;
                    } else {
                        result = Math.cos(Math.PI*value/180.);
                    }
                }
                break;
            case 1:
                // Small radian angles go straight to Math.cos. Larger ones are reduced by 2π
                // first, and a result within 1E−14 of zero is snapped to 0, so π/2 ≈ 1.5708 yields
                // 0 rather than about 6E−17.
                if (value > -1. && value < 1.) {
                    result = Math.cos(value);
                } else {
                    value = value % (2.*Math.PI);
                    result = Math.cos(value);
                    if (result > -1E-14 && result < 1E-14) {
                        result = 0.;
                    }
                }
                break;
            default:
                // Gradians use a period of 400, with quarter points at 100, 200 and 300.
                value = value % (400.);
                if (value < 0.0) {
                    value += 400.;
                }
                if (value != 0.0) {
                    if (value == 100. || value == 300.) {
                        result = 0.;
                    } else if (value == 200.) {
                        result = -1.;
                    } else {
                        result = Math.cos(Math.PI*value/200.);
                    }
                }
                break;
        }
        // A nonzero operand flag is remapped here. Degree and gradian angles already lie in one
        // period, but the radian angle is reduced again, because values inside (−1, 1) skipped the
        // earlier reduction and Java's % can leave a negative remainder.
        if (error != 0) {
            switch (Value.angleMode) {
                case 0:
                    value = value % 360.;
                    if (value < 0) {
                        value += 360.;
                    }
                    // At angle 0 cosine is at its maximum, so the flag becomes −1 from either
                    // side. On the first half-period cosine falls, so the flag is negated; for
                    // example, 90° with flag 1 gives −1.
                    if (value == 0.) {
                        error = -1;
                    } else if (value < 180.) {
                        error = -error;
                    } else {
                        // Above 180° cosine rises, so the flag is kept; exactly 180° is the
                        // minimum and gives flag 1.
                        if (value > 180.) {

                        } else {
                            if (value == 0.) {
                                error = -1;
                            } else if (value == 180.) {
                                error = 1;
                            } else {
                                error = 0;
                            }
                        }
                    }
                    break;
                case 1:
                    value = value % (2d*Math.PI);
                    if (value < 0d) {
                        value += 2d*Math.PI;
                    }
                    if (value == 0.) {
                        error = -1;
                    } else if (value < Math.PI) {
                        error = -error;
                    } else {
                        if (value > Math.PI) {

                        } else {
                            if (value == 0.) {
                                error = -1;
                            } else if (value == Math.PI) {
                                error = 1;
                            } else {
                                error = 0;
                            }
                        }
                    }
                    break;
                default:
                    value = value % (400.);
                    if (value < 0) {
                        value += 400.;
                    }
                    if (value == 0.) {
                        error = -1;
                    } else if (value < 200.) {
                        // Same mapping in gradians, with 200 as the half period.
                        error = -error;
                    } else {
                        if (value > 200.) {

                        } else {
                            if (value == 0.) {
                                error = -1;
                            } else if (value == 200.) {
                                error = 1;
                            } else {
                                error = 0;
                            }
                        }
                    }
                    break;
            }
        }
        // A NaN result always reports flag 0.
        return new double[] {result,Double.isNaN(result) ? 0 : error};
    }

    @Override
    public Expression differentiate(int variableNumber) {
        if (isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        } else {
            // The factor converts the operand's unit to radians for the chain rule: π/180 in mode
            // 0, π/200 in mode 2, and 1 in every other mode. The derivative is factor · u′ · (−1)
            // · sine(u).
            Value value = IntegerValue.ONE;
            switch (Value.angleMode) {
                case 2:
                    value = PiMultiple.PI.divide(Value.fromLong(200));
                    break;
                case 0:
                    value = PiMultiple.PI.divide(Value.fromLong(180));
                    break;
            }
            return new Product(new NumberExpr(value),new Product(operand.differentiate(variableNumber),new Product(new NumberExpr(IntegerValue.MINUS_ONE),new SineOp(operand))));
        }
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        double value = operand.evaluate(independent,dependent,point,et);
        // Repeats evaluateWithError's value computation without any flag; in degree and gradian
        // modes the exact-zero case returns 1 directly.
        switch (Value.angleMode) {
            case 0:
                value = value % (360.);
                if (value < 0) {
                    value += 360.;
                }
                if (value == 0) {
                    return 1.;
                } else {
                    if (value == 90. || value == 270.) {
                        return 0.;
                    } else {
                        if (value == 180.) {
                            return -1.;
                        } else {
                            return Math.cos(Math.PI*value/180.);
                        }
                    }
                }
            case 1:
                if (value > -1. && value < 1.) {
                    return Math.cos(value);
                } else {
                    value = value % (2d*Math.PI);
                    value = Math.cos(value);
                    return (value > -1E-14 && value < 1E-14) ? 0 : value;
                }
            default:
                value = value % (400.);
                if (value < 0) {
                    value += 400.;
                }
                if (value == 0) {
                    return 1.;
                } else {
                    if (value == 100. || value == 300.) {
                        return 0.;
                    } else {
                        if (value == 200.) {
                            return -1.;
                        } else {
                            return Math.cos(Math.PI*value/200.);
                        }
                    }
                }
        }
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        // The operand fills the inherited accumulator buffer, which cos reads together with et2 to
        // fill y.
        operand.accumulateGradient(v1,v2,x,accumulator,et2);
        Accumulator.cos(accumulator,y,et2);
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        return operand.evaluateWith(v1,v2,x).cos();
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        // A true result from isDifferentiableAt yields a zero derivative. Otherwise the chain-rule
        // product uses Expression.alternateRange() as its factor in place of the angle-mode factor
        // used by differentiate.
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            return new Product(Expression.alternateRange(),new Product(operand.subDerivative(variableNumber),new Product(new NumberExpr(IntegerValue.MINUS_ONE),new SineOp(operand.copy()))));
        }
    }

    @Override
    public Expression wrap(Expression wrappedOperand) {
        return new Cosine(wrappedOperand);
    }
}
