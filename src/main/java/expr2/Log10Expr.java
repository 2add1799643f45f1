/*
 * Represents the base-10 logarithm of one operand. evaluate applies Math.log10 directly.
 * evaluateWithError carries a value and sign pair up from the operand and uses the sign to resolve
 * a zero argument. differentiate and subDerivative build the chain rule u' times (u times ln 10)
 * to the power -1. accumulateGradient pushes the operand's result through an inherited accumulator
 * before applying the log10 step into out.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

/**
  * The base-10 logarithm.
  */
public class Log10Expr extends UnaryExpression
{
    public Log10Expr(Expression a)
    {
        super('\uE881', 2510);
        operand = a;
    } //new Log10Expr

    public Expression zeroExpr() {
        // Builds u log10(u) + (-1/ln 10) u; when u is the variable itself, this is an
        // antiderivative of log10(u), since its derivative is log10 u + 1/ln 10 - 1/ln 10.
        return new SumExpression(
            new Product(operand.copy(), new Log10Expr(operand.copy())),
            new Product(new NumberExpr(IntegerValue.MINUS_ONE.divide(Value.fromDouble(Math.log(10)))), operand.copy())
        );
    } //zeroExpr

    public double[] evaluateWithError(double x, int index)
    {
        double[] result = operand.evaluateWithError(x, index);
        double f = result[0];
        // result[1] holds the operand's sign as a double and is rounded to an int for the
        // comparison below.
        int sign = (int) Math.round(result[1]);
        // At exactly zero, a sign of 1 gives negative infinity and any other sign gives NaN. For
        // example, {0, 1} becomes {-Infinity, 1} and {0, -1} becomes {NaN, 0}.
        if (f == 0)
            if (sign == 1)
                //Log of zero approaches negative infinity from the right.
                f = Double.NEGATIVE_INFINITY;
             else
                f = Double.NaN;
        else
            f = Math.log10(f);
        // A NaN result reports sign 0. A negative f also reaches this line as NaN, because
        // Math.log10 returns NaN below zero.
        return new double[] {f, Double.isNaN(f) ? 0 : sign};
    } //evaluateWithError

    public Expression differentiate(int which)
    {
        // A non-scalar operand gives an undefined constant instead of a derivative.
        if (isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);
        // d/dx log10(u) = u' / (u ln 10), written as a product with a -1 power and wrapped in
        // GuardedExpr together with the operand.
        return new GuardedExpr(operand, new Product(
            operand.differentiate(which), new Power3(
            new Product(operand, new NaturalLog(new NumberExpr(10.0))),
            new NumberExpr(IntegerValue.MINUS_ONE))));
    } //differentiate

    public double evaluate(double x, double y, double z, boolean excZ)
    {
        // Math.log10 returns NaN for a negative argument and negative infinity for zero.
        return Math.log10(operand.evaluate(x, y, z, excZ));
    } //evaluate

    public void accumulateGradient(Accumulator d1dx, Accumulator d1dy,
        Accumulator d1dz, Accumulator out, boolean excZ)
    {
        // The operand writes into the inherited accumulator field, which is then transformed into
        // out, so the two calls must run in this order.
        operand.accumulateGradient(d1dx, d1dy, d1dz, accumulator, excZ);
        Accumulator.log10(accumulator, out);
    } //accumulateGradient

    public Value evaluateWith(Value e0x, Value e0y, Value e0z)
    {
        return operand.evaluateWith(e0x, e0y, e0z).log10();
    } //evaluateWith

    public Expression subDerivative(int which)
    {
        // When isDifferentiableAt reports true, the result is zero; otherwise the chain-rule
        // product is built from the operand's subDerivative.
        if (isDifferentiableAt(which))
            return new NumberExpr(IntegerValue.ZERO);
        else
            return new Product(operand.subDerivative(which),
                new Power3(
                new Product(operand.copy(), new NaturalLog(new NumberExpr(10.0))),
                new NumberExpr(IntegerValue.MINUS_ONE)));
    } //subDerivative

    public Expression wrap(Expression argument)
    {
        return new Log10Expr(argument);
    } //wrap
} //class Log10Expr
