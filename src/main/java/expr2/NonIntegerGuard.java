/*
 * Passes the value of right through when left is a non-integer real, and blocks it with NaN or
 * UNDEFINED when left is an integer or undefined, in plain, accumulator and Value form.
 * Derivatives keep the same left guard around the derivative of right. toString prints only right,
 * so the guard does not appear in text.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class NonIntegerGuard extends BinaryNode {

    public NonIntegerGuard(Expression expo, Expression expression) {
        super('\ueb4f',1641);
        this.left = expo;
        this.right = expression;
    }

    @Override
    public Expression differentiate(int variableNumber) {
        // Left is not differentiated; it only decides whether the derivative is defined.
        return new NonIntegerGuard(left,right.differentiate(variableNumber));
    }

    @Override
    public double evaluate(double independent, double dependent, double point, boolean et) {
        double eValue = left.evaluate(independent,dependent,point,et);
        // For left 2.5 the result is right's value; for 3.0 the remainder is 0 and the result is
        // NaN. An infinite left gives a NaN remainder, not 0, so right is evaluated.
        if (eValue % 1 == 0 || Double.isNaN(eValue)) {
            return Double.NaN;
        } else {
            return right.evaluate(independent,dependent,point,et);
        }
    }

    @Override
    public void accumulateGradient(Accumulator v1, Accumulator v2, Accumulator x, Accumulator y, boolean et2) {
        left.accumulateGradient(v1,v2,x,leftBuffer,et2);
        // Right is evaluated into rightBuffer only when left passes, so that buffer is untouched
        // on the NaN branch.
        if (!leftBuffer.isReal() || leftBuffer.isInteger() || leftBuffer.isNaN()) {
            Accumulator.setNaN(y);
        } else {
            right.accumulateGradient(v1,v2,x,rightBuffer,et2);
            Accumulator.copy(rightBuffer,y);
        }
    }

    @Override
    public Value evaluateWith(Value v1, Value v2, Value x) {
        Value expoEval = left.evaluateWith(v1,v2,x);
        if (!expoEval.isReal() || expoEval.isInteger() || expoEval.isUndefined()) {
            return RealValue.UNDEFINED;
        } else {
            return right.evaluateWith(v1,v2,x);
        }
    }

    @Override
    public Expression subDerivative(int variableNumber) {
        if (isDifferentiableAt(variableNumber)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            return new NonIntegerGuard(left.copy(),right.subDerivative(variableNumber));
        }
    }

    @Override
    public String toString() {
        return right.isPositive() ? right.toString() : ("\u2212")+(right.toPlainText());
    }

    @Override
    public Expression withOperands(Expression left, Expression right) {
        return new NonIntegerGuard(left,right);
    }
}
