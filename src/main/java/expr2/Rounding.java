/*
 * Defines a one-operand node whose value is DistributionMath.zetaFunction of the operand, with
 * Value.zeta and Accumulator.zeta on the other paths. differentiate builds operand'·(operand − 1),
 * while subDerivative is always UNDEFINED. The error-tagged path gives special results at operand
 * 1.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class Rounding extends UnaryExpression {
    public Rounding(Expression expr) {
	super('\ueb43', 5170);
	operand = expr;
    }

    
    public double[] evaluateWithError(double x, int sig) {
	double v[] = operand.evaluateWithError(x, sig);
	double u = v[0];
	int k = (int) Math.round(v[1]);
	double w = DistributionMath.zetaFunction(u, false);
	double h;
	// At operand 1 the zeta result is replaced. Tag 1 gives {+∞, −1}, tag 0 gives {NaN, 0}, and
	// any other tag k gives −∞ with tag −k, so k = 2 gives {−∞, −2}. Below −2 the tag comes from
	// compareAgainstLimit on this node; elsewhere it is −k.
	if (u == 1) {
	    h = -k;
	    if (k == 0) {
		w = Double.NaN;
		h = 0;
	    } else if (k == 1)
		w = Double.POSITIVE_INFINITY;
	    else
		w = Double.NEGATIVE_INFINITY;
	} else if (u < -2)
	    h = DistributionMath.compareAgainstLimit(this, x, sig, w);
	else
	    h = -k;
	return new double[] {w, Double.isNaN(w)? 0: h};
    }
    public Expression differentiate(int varIndex)
      {
	if (isNonScalar())
	  return new NumberExpr(RealValue.UNDEFINED);
	return new Product(operand.differentiate(varIndex),
			   new Difference(operand, new NumberExpr(IntegerValue.ONE)));
      }
    public double evaluate(double x, double y, double z,
			   boolean complexMode)
	{ return DistributionMath.zetaFunction
	      (operand.evaluate(x, y, z, complexMode),
	       complexMode); }
    public void accumulateGradient(Accumulator acc1, Accumulator acc2,
				   Accumulator acc3, Accumulator acc4,
				   boolean complexMode) {
	// The operand writes into this node's own accumulator, and Accumulator.zeta then fills acc4.
	operand.accumulateGradient(acc1, acc2, acc3, accumulator,
				   complexMode);
	Accumulator.zeta(accumulator, acc4);
    }
    public Value evaluateWith(Value x, Value y, Value z)
	{ return operand.evaluateWith(x, y, z).zeta(); }
    public Expression subDerivative(int varIndex)
	{ return new NumberExpr(RealValue.UNDEFINED); }
    public Expression wrap(Expression expr)
	{ return new Rounding(expr); }
}
