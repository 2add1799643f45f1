package expr2;

import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.RealValue2;
import expr.Value;

/**
 * SYMBOL: \ueb2f.
 *
 * Converts (x,y,z) to spherical coordinates
 * (radius (0), angle from x-axis (1), angle from z axis (2)).
 */
public class TripleStats extends TripleExpr {

    /** Creates a constructor for this class. */
    public TripleStats(final Expression left, final Expression middle, final Expression right) {
        super('\ueb2f', 8120);
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public Expression differentiate(final int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }// end differentiate(int)

    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
         final Value x = left.evaluateWith(val1,val2,val3);
         final Value y = middle.evaluateWith(val1,val2,val3);
         final Value z = right.evaluateWith(val1,val2,val3);

         final Value[] values = new Value[3];
         // Radius √(x² + y² + z²), e.g. (1, 2, 2) gives 3.
         values[0] = x.multiply(x).add(y.multiply(y)).add(z.multiply(z)).sqrt();
         // atan(y/x) covers only half the circle; a negative x is corrected below.
         values[1] = y.divide(x).arcTan();

         // Half turn: 180 in angle mode 0, PI in mode 1, 200 in any other mode.
         if(x.isNegative()) {
             // half turn in the current angle mode
             final RealValue2 addAngle;
             final int angleMode = Value.angleMode;
             if (angleMode != 0) {
                 if (angleMode != 1) {
                     addAngle = Value.fromLong(200L);
                 } else {
                     addAngle = PiMultiple.PI;
                 }
             } else {
                 addAngle = Value.fromLong(180L);
             }
             // Subtracting for a negative y keeps the angle within a half turn of zero. In mode 0,
             // (−1, −1) gives 45 − 180 = −135 and (−1, 1) gives −45 + 180 = 135.
             if(y.isNegative()) values[1] = values[1].subtract(addAngle);
             else values[1] = values[1].add(addAngle);
         }

         // Angle from the z axis is acos(z / r); r = 0 is replaced below.
         values[2] = z.divide(values[0]).arcCos();

         // At the origin with real x and y, the angle is a half turn for a negative z and 0
         // otherwise.
         if(values[0].isZero() && (x.isReal() && y.isReal())) {
             if(z.isNegative()) {
                 final int angleMode = Value.angleMode;
                 if (angleMode != 0) {
                     if (angleMode != 1) {
                         values[2] = Value.fromLong(200L);
                     } else {
                         values[2] = PiMultiple.PI;
                     }
                 } else {
                     values[2] = Value.fromLong(180L);
                 }
             }
             else values[2] = IntegerValue.ZERO;
         }

         // Components in order: radius, angle from the x axis, angle from the z axis.
         return Value.fromArray(values, 20);
    }// end evaluateWith(Value, Value, Value)

    /**
     * @param variableIndex the index of the variable.
     * @return expr for the subderivative (DNE)
     */
    @Override
    public Expression subDerivative(final int variableIndex) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * @return this expression as a String.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        //Put operator symbol in the result
        sb.append(symbol);

        if(left.isPositive())
            sb.append(left.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(left.toPlainText());
        }
        sb.append('\u231F');

        if(middle.isPositive())
            sb.append(middle.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(middle.toPlainText());
        }
        sb.append('\u231F');

        if(right.isPositive())
            sb.append(right.toString());
        else{
            sb.append('\u2212');// \u2212 is the math minus sign
            sb.append(right.toPlainText());
        }
        sb.append('\u1EDB');// closing character

        return sb.toString();
    }// end toString()

    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1, final Expression operand2) {
        return new TripleStats(operand0, operand1, operand2);
    }

}// end class TripleStats
