/*
 * Defines a one-operand node that applies DistributionMath.erf to its operand on the double,
 * error-tagged, Value and gradient paths. differentiate and subDerivative build the chain-rule
 * product of the operand's derivative with 2·π^(-1/2)·e^(−operand²). zeroExpr builds the
 * expression that UnaryExpression.expandAt uses at points where the operand is not differentiable.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Exponential extends UnaryExpression {
    public Exponential(Expression expr) {
	super('\uea7a', 5150);
	operand = expr;
    }

    public Expression zeroExpr() {
	// Builds operand·node + π^(-1/2)·e^(−operand²). At operand 0 this is 0·erf(0) + π^(-1/2),
	// about 0.564.
	return new SumExpression(new Product(operand.copy(),
					     new Exponential(operand.copy())),
				 new Product(new Power3(new PiConstant(),
							new NumberExpr(Rational.NEG_HALF)),
					     new Power3(new EulerConstant(),
							new Product(new NumberExpr(IntegerValue.MINUS_ONE),
								    new Power3(operand.copy(),
									       new NumberExpr(IntegerValue.TWO))))));
    }
    /**
     * Returns the pair {value, tag}. The tag is the operand's second slot rounded to an int and
     * passed through unchanged, except that a NaN value resets it to 0.
     */
    public double[] evaluateWithError(double x, int sig) {
	double v[] = operand.evaluateWithError(x, sig);
	double u = v[0];
	int k = (int) Math.round(v[1]);
	double w = DistributionMath.erf(u, true);
	return new double[] {w, Double.isNaN(w)? 0: k};
    }	
    /**
     * Derivative is operand' · 2π^(-1/2) · e^(−operand²). At operand 0 the factor is 2/√π ≈ 1.128,
     * and at 1 it is about 0.415. A non-scalar node gives UNDEFINED.
     */
    public Expression differentiate(int varIndex)
      {
	if (isNonScalar())
	  return new NumberExpr(RealValue.UNDEFINED);
	return new Product(operand.differentiate(varIndex),
			   new Product(new Product(new NumberExpr(IntegerValue.TWO),
						   new Power3(new NumberExpr(PiMultiple.PI),
							      new NumberExpr(Rational.NEG_HALF))),
				       new Power3(new NumberExpr(Math.E),
						  new Product(new NumberExpr(IntegerValue.MINUS_ONE),
							      new Power3(operand, new NumberExpr(IntegerValue.TWO))))));
      }
    public double evaluate(double x, double y, double z, boolean complexMode)
	{ return DistributionMath.erf(operand.evaluate(x, y, z, complexMode),
				      complexMode); }
    public void accumulateGradient(Accumulator acc1, Accumulator acc2,
				   Accumulator acc3, Accumulator acc4,
				   boolean complexMode) {
	// The operand writes its gradient into this node's own accumulator, and Accumulator.erf then
	// maps that into acc4. acc4 itself is never handed to the operand.
	operand.accumulateGradient(acc1, acc2, acc3, accumulator,
				   complexMode);
	Accumulator.erf(accumulator, acc4);
    }
    public Value evaluateWith(Value x, Value y, Value z)
	{
	Value v = operand.evaluateWith(x, y, z);
	// A non-real operand value gives UNDEFINED. A real one goes through erf with the complex-mode
	// flag set to true.
	return v.isReal() ? Value.fromDouble(DistributionMath.erf(v.toDouble(), true)) : RealValue.UNDEFINED;
    }
    public Expression subDerivative(int varIndex) {
	// Unlike differentiate, which puts the operand instance itself into the new tree, this path
	// squares a copy of the operand.
	if (isDifferentiableAt(varIndex))
	    return new NumberExpr(IntegerValue.ZERO);
	return new Product(operand.subDerivative(varIndex),
			   new Product(new Product(new NumberExpr(IntegerValue.TWO),
						   new Power3(new NumberExpr(PiMultiple.PI),
							      new NumberExpr(Rational.NEG_HALF))),
				       new Power3(new NumberExpr(Math.E),
						  new Product(new NumberExpr(IntegerValue.MINUS_ONE),
							      new Power3(operand.copy(), new NumberExpr(IntegerValue.TWO))))));
    }
    public Expression wrap(Expression expr)
	{ return new Exponential(expr); }
}
