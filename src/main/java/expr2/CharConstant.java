/*
 * Represents a constant named by the character symbol2, whose value comes from the Constants
 * table. lookupValue serves the double path, and lookupQuantity serves the Value and Accumulator
 * paths. simplify swaps the node for a NumberExpr of that value, and both derivatives return a
 * zero of the same kind as the quantity.
 */
package expr2;

import app.linalg.Accumulator;
import app.theme.Constants;
import expr.RealValue;
import expr.Value;

public class CharConstant extends Atom {
	public char symbol2;
	
	public CharConstant(char i) {
		super('\uE936',110);
		symbol2=i;
	}
	
	@Override
	public boolean isUnit() {
		return true;
	}
	
	@Override
	public boolean isConstant() {
		return true;
	}
	
	@Override
	public boolean isTrivial() {
		return true;
	}
	
	@Override
	public int compareTo(Expression other) {
		// A Power3 is compared through its base, and when the bases hold the same symbol the bare
		// constant sorts first, so c against c^2 gives -1. Other pairings order by kind, and any
		// case not decided earlier returns 1.
		boolean flag = false;
		if (other instanceof Power3) {
			flag=true;
			other = ((Power3)other).left;
		}
		if (kind==other.kind&&other instanceof CharConstant) {
			int x = symbol2<((CharConstant)other).symbol2?-1:symbol2>((CharConstant)other).symbol2?1:0;
			if (x==0&&flag) return -1;
			return x;
		}
		if (kind<other.kind) return -1;
		return 1;
	}
	
	/** {@inheritDoc} */
	@Override
	public double[] evaluateWithError(double inherentEpsilon, int variableID) {
		final double val = Constants.lookupValue(symbol2);
		// Since -0.0 == 0.0 holds in Java, this test matches either zero and returns +0.0 for
		// both.
		return new double[] {val==-0.0?0.0:val,0.0};
	}

	@Override
	public Expression simplify() {
		return new NumberExpr(evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED));
	}

	@Override
	public Expression differentiate(int axis) {
		final Value val = Constants.lookupQuantity(symbol2);
		return new NumberExpr(val.zero());
	}
	
	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		final double val = Constants.lookupValue(symbol2);
		return val==-0.0?0.0:val;
	}
	
	@Override
	public void accumulateGradient(Accumulator xAxis, Accumulator yAxis, Accumulator zAxis, Accumulator dest, boolean check) {
		// The axis accumulators are unused; only the constant's real and imaginary parts are
		// written.
		dest.setReal(Constants.lookupQuantity(symbol2).realPart().toDouble());
		dest.setImag(Constants.lookupQuantity(symbol2).imagPart().toDouble());
	}

	@Override
	public boolean isEquivalentTo(Expression other) {
		return other instanceof CharConstant?symbol2==((CharConstant)other).symbol2:false;
	}

	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return Constants.lookupQuantity(symbol2);
	}

	@Override
	public Expression subDerivative(int axis) {
		final Value val = Constants.lookupQuantity(symbol2);
		return new NumberExpr(val.zero());
	}
	
	@Override
	public String toString() {
		return String.valueOf(symbol2);
	}
	
	@Override
	public boolean isComplex() {
		return Constants.lookupQuantity(symbol2).isComplex();
	}
	
	@Override
	public boolean isNonScalar() {
		return false;
	}

	@Override
	public Expression newInstance() {
		return new CharConstant(symbol2);
	}
}
