package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

public class ArcCsc extends UnaryExpression {
	
	/**
	 * Allocates a new ArcCsc object using the given expression.
	 * @param e the operand
	 */
	public ArcCsc(Expression e) {
		super('\uE887',2230);
		operand=e;
	}
	
	/**
	 * Returns an expression whose output is zero for exactly every value which
	 * is within this arccosecant function's domain.
	 * 
	 */
	@Override
	public Expression zeroExpr() {
		return new Product(defaultRange(),new SumExpression(new Product(operand.copy(),new Product(alternateRange(),new ArcCsc(operand.copy()))),new NaturalLog(new AbsoluteValueFunction(new Product(operand.copy(),new SumExpression(new NumberExpr(IntegerValue.ONE),new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE),new Product(new NumberExpr(IntegerValue.MINUS_ONE),new Power3(operand.copy(),new NumberExpr(IntegerValue.MINUS_TWO)))),new NumberExpr(Rational.HALF)))),0))));
	}
	
	/** {@inheritDoc} */
	@Override
	public double[] evaluateWithError(double angle, int variableID) {
		final double[] tmp = operand.evaluateWithError(angle,variableID);
		final double dub = tmp[0];
		// The second slot of the operand's error pair is rounded to an int and used as a direction
		// flag.
		final int ampiguity = (int)Math.round(tmp[1]);
		final double ls;
		// Angle mode: 0 = degrees, 1 = radians, otherwise gradians
		if (dub==-1||dub==1)
			ls = dub==-1?(ampiguity!=1?(Value.angleMode==0?-90:Value.angleMode==1?-Math.PI/2:-100):Double.NaN):(ampiguity!=-1?(Value.angleMode==0?90:Value.angleMode==1?Math.PI/2:100):Double.NaN);
		else ls = Value.angleMode==0?180.0*Math.asin(1D/dub)/Math.PI:Value.angleMode==1?Math.asin(1D/dub):200.0*Math.asin(1D/dub)/Math.PI;
		// The flag is negated because arccsc falls as its argument rises. A NaN result always
		// reports flag 0.
		return new double[] {ls,Double.isNaN(ls)?0:-ampiguity};
	}
	
	@Override
	public Expression differentiate(int axis) {
		if (isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);
		// Differentiates through the identity arccsc(x) = asin(x^-1), so the chain rule comes from
		// AsinFunction.
		return new AsinFunction(new Power3(operand,new NumberExpr(IntegerValue.MINUS_ONE))).distribute().differentiate(axis);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		// The operand is evaluated in only one branch, so it runs once per call.
		return Value.angleMode==0?180.0*Math.asin(1D/operand.evaluate(x, y, z, check))/Math.PI:Value.angleMode==1?Math.asin(1D/operand.evaluate(x, y, z, check)):200.0*Math.asin(1D/operand.evaluate(x, y, z, check))/Math.PI;
	}
	
	@Override
	public void accumulateGradient(Accumulator nx, Accumulator ny, Accumulator nz, Accumulator target, boolean check) {
		operand.accumulateGradient(nx, ny, nz, accumulator, check);
		// Forms the complex reciprocal 1/operand in target, then applies asin to it in place.
		Accumulator.divide(1D,0D,accumulator.getReal(),accumulator.getImaginary(),target);
		Accumulator.arcSin(target, target, check);
	}
	
	/**
	 * Returns the value of this function when evaluated for the given variable
	 * values.
	 * 
	 * @param x - The value of the variable x
	 * @param y - The value of the variable y
	 * @param z - The value of the variable z
	 */
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return IntegerValue.ONE.divide(operand.evaluateWith(x,y,z)).arcSin();
	}
	
	@Override
	public Expression subDerivative(int axis) {
		if (isDifferentiableAt(axis)) return new NumberExpr(IntegerValue.ZERO);
		return new AsinFunction(new Power3(operand,new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(axis);
	}
	
	@Override
	public Expression wrap(Expression operand) {
		return new ArcCsc(operand);
	}
}
