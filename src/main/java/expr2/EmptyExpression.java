package expr2;

import app.theme.Constants;
import expr.RealValue;
import expr.Value;

/**
 * Atom that always evaluates to Constants.zeroValue and is never differentiable.
 */
public class EmptyExpression extends Atom {
	
	public EmptyExpression() { super('\uE9F8', 1340); }

	@Override
	public boolean isExact() { return false; }

	@Override
	public boolean isDifferentiableAt(int x) { return false; }
	
	@Override
	public Expression differentiate(int x) { return new NumberExpr(RealValue.UNDEFINED); }

	@Override
	public Value evaluateWith(Value x, Value y, Value z) { return Constants.zeroValue; }
	
	@Override
	public Expression subDerivative(int x) { return new NumberExpr(RealValue.UNDEFINED); }
	
	@Override
	public String toString() { return String.valueOf('\uE9F8'); }

	@Override
	public Expression newInstance() { return new EmptyExpression(); }
	
	/**
	 * Whether this is complex follows from whether zeroValue is empty, not from a fixed flag.
	 */
	@Override
	public boolean isComplex() { return Constants.zeroValue.isEmpty(); }

	/**
	 * Never non-scalar, though its derivatives are UNDEFINED.
	 */
	@Override
	public boolean isNonScalar() { return false; }

}
