package expr2;

import expr.RealValue;
import expr.Value;
import app.theme.Constants;

/**
 * Atom that evaluates to Constants.initialValue but reports isNonScalar as false. Whether it is complex
 * follows that value.
 */
public class Undefined extends Atom
{
    public Undefined()
    {
        super('\ue9f6', 1320);
    } // Undefined()

    @Override
    public boolean isExact()
    {
        return false;
    } // isExact()

    @Override
    public boolean isDifferentiableAt(int varIndex)
    {
        // Never differentiable, so both derivative methods always return the undefined number.
        return false;
    } // isDifferentiableAt(int)

    @Override
    public Expression differentiate(int varIndex)
    {
        return new NumberExpr(RealValue.UNDEFINED);
    } // differentiate(int)

    @Override
    public Value evaluateWith(final Value z1, final Value z2,
            final Value z3)
    {
        return Constants.initialValue;
    } // evaluateWith(final Value, final Value, final Value)

    @Override
    public Expression subDerivative(final int varIndex)
    {
        return new NumberExpr(RealValue.UNDEFINED);
    } // partialDerivative(int)

    @Override
    public String toString()
    {
        // Printed as the same character that the constructor passes to the superclass.
        return String.valueOf('\ue9f6');
    } // toString()

    @Override
    public Expression newInstance()
    {
        return new Undefined();
    } // newInstance()

    @Override
    public boolean isComplex()
    {
        // Complex exactly when Constants.initialValue is complex, so changing that constant changes this
        // result.
        return Constants.initialValue.isComplex();
    } // isComplex()

    @Override
    public boolean isNonScalar()
    {
        return false;
    } // isNonScalar()
} // class Undefined
