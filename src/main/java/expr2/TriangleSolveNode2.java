/*
 * Computes a result only in evaluateWith: it passes middle, right and left, in that order, to
 * DistributionMath.oneProportionZTest and wraps the first two entries of the result as an array
 * Value. Both derivatives are undefined and isExact is false. toString prints the symbol and the
 * three operands between separators.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TriangleSolveNode2 extends TripleExpr {

	public TriangleSolveNode2(Expression left, Expression middle,Expression right) {
		super('\ueb01',7370);
		this.left=left;this.middle=middle;this.right=right;
	}
	
	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		Value a = left.evaluateWith(t, x, y);
		Value b = middle.evaluateWith(t, x, y);
		Value c = right.evaluateWith(t, x, y);
		// Needs middle and right to be integers and left to be numeric; anything else gives
		// undefined.
		if(b.isInteger() && c.isInteger() && a.isNumeric()) {
		double[] sol = DistributionMath.oneProportionZTest(b.toDouble(),c.toDouble(),a.toDouble());
		// A null result from the test gives undefined rather than an array.
		if(sol==null) 
			return RealValue.UNDEFINED;
		
		// Only sol[0] and sol[1] are kept.
		return Value.fromArray(new Value[] {Value.fromDouble(sol[0]),Value.fromDouble(sol[1])},10);
		}
	
		else
			return RealValue.UNDEFINED;
	}
	@Override
	public Expression subDerivative(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(symbol);
		if(left.isPositive())
			b.append(left.toString());
		else
			b.append('\u2212').append(left.toPlainText());
		b.append('\u231f');
		if(middle.isPositive())
			b.append(middle.toString());
		else
			b.append('\u2212').append(middle.toPlainText());
		b.append('\u231f');
		if(right.isPositive())
			b.append(right.toString());
		else
			b.append('\u2212').append(right.toPlainText());
		
		return b.append('\u1edb').toString();
	}

	@Override
	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new TriangleSolveNode2(left,middle,right);
	}
	
	

}
