/*
 * Gates the right operand on the left one. The value of right is produced only when left is not a
 * whole number; otherwise the result is NaN or undefined. Each path checks left before it
 * evaluates right. Derivatives keep left as the gate and differentiate only right. toString prints
 * right alone.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class NonIntegerNode extends BinaryNode {
    
	public NonIntegerNode(Expression left, Expression right) {
		super('\ueb49',  1611);
		this.left=left;this.right=right;
		
	}
	@Override
	public Expression differentiate(int index) {
		// Left is kept unchanged as the gate; only right is differentiated.
		return new NonIntegerNode(left,right.differentiate(index));
	}
	
	@Override
	public double evaluate(double t, double a, double b,boolean inverse) {
		double x = left.evaluate(t, a, b, inverse);
		// Example: a left of 2.5 returns right, while 3.0 or NaN returns NaN.
		if(x%1.0!=0 && !Double.isNaN(x)) {
			return right.evaluate(t, a, b, inverse);
		}
		return Double.NaN;
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		left.accumulateGradient(x,y,z, leftBuffer, inverse);
		// Right's gradient is used only when left's gradient is defined, finite and not a whole
		// number; otherwise out is cleared.
		if(leftBuffer.isDefined() && !leftBuffer.isInfinite() && !leftBuffer.isNaN() && !leftBuffer.isInteger()) {
			right.accumulateGradient(x,y,z, rightBuffer, inverse);
    		Accumulator.copy(rightBuffer,out );
		} else
			Accumulator.setNaN(out);
	}
	
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		Value a = left.evaluateWith(t, x, y);
		if(a.isNumeric()) {
			// A non-numeric left also gives undefined, at the end of this method.
			if(a.isUndefined() || a.isInteger())
				return 	RealValue.UNDEFINED;
			else
				return right.evaluateWith(t, x, y);
		}
		return 	RealValue.UNDEFINED;
	}
	@Override
	public Expression subDerivative(int index) {
		if(isDifferentiableAt(index))
			return new NumberExpr(IntegerValue.ZERO);
    	return new NonIntegerNode(left,right.subDerivative(index));
    }
	@Override
	public Expression withOperands(Expression option1, Expression option2) {
		return new NonIntegerNode(option1,option2);
	}
	@Override
	public String toString() {
		// Left is not printed at all.
		return right.isPositive() ? right.toString() : '\u2212'+right.toPlainText();
	}
	
}
