/*
 * Handles the natural logarithm on each path: Math.log for doubles, Value.ln for values, and
 * Accumulator.ln for gradients. differentiate gives operand'·operand^(-1) wrapped in a GuardedExpr
 * with the operand. zeroExpr builds operand·ln(operand) − operand for UnaryExpression.expandAt.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

/**
 * This implements an expression used to calculate the natural logarithm.
 */
public class NaturalLog extends UnaryExpression {
    public NaturalLog(Expression expr) {
	super('\ue880', 2500);
	operand = expr;
    }

    public Expression zeroExpr() {
	return new SumExpression(new Product(operand.copy(),
					     new NaturalLog(operand.copy())),
				 new Product(new NumberExpr(IntegerValue.MINUS_ONE),
					     operand.copy()));
    }
    public double[] evaluateWithError(double x, int sig) {
	double v[] = operand.evaluateWithError(x, sig);
	double u = v[0], w;
	int k = (int) Math.round(v[1]);
	// The tag decides what a zero operand gives. Tag 1 keeps −∞, so {0, 1} becomes {−∞, 1}. Any
	// other tag gives NaN and tag 0, so {0, 2} becomes {NaN, 0}. A negative operand makes Math.log
	// return NaN, which also resets the tag to 0.
	if (u == 0) {
	    if (k == 1)
		w = Double.NEGATIVE_INFINITY;
	    else
		w = Double.NaN;
	} else
	    w = Math.log(u);
	return new double[] {w, Double.isNaN(w)? 0: k};
    }	
    public Expression differentiate(int varIndex)
      {
	if (isNonScalar())
	  return new NumberExpr(RealValue.UNDEFINED);
	return new GuardedExpr(operand,
			       new Product(operand.differentiate(varIndex),
					   new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE))));
      }
    public double evaluate(double x, double y, double z, boolean complexMode)
	{ return Math.log(operand.evaluate(x, y, z, complexMode)); }
    public void accumulateGradient(Accumulator acc1, Accumulator acc2,
				   Accumulator acc3, Accumulator acc4,
				   boolean complexMode) {
	// The operand fills this node's accumulator, and Accumulator.ln maps it into acc4.
	operand.accumulateGradient(acc1, acc2, acc3, accumulator,
				   complexMode);
	Accumulator.ln(accumulator, acc4);
    }
    public Value evaluateWith(Value x, Value y, Value z)
	{ return operand.evaluateWith(x, y, z).ln(); }
    public Expression subDerivative(int varIndex) {
	if (isDifferentiableAt(varIndex))
	    return new NumberExpr(IntegerValue.ZERO);
	// Non-differentiable points give the chain rule on the operand's subDerivative, using a copy
	// of the operand as the base.
	return new Product(operand.subDerivative(varIndex),
			   new Power3(operand.copy(), new NumberExpr(IntegerValue.MINUS_ONE)));
    }
    public Expression wrap(Expression expr)
	{ return new NaturalLog(expr); }
}
