/*
 * Evaluates the operand and returns its conjugate. Derivatives are undefined, the node is never
 * exact, and its text form is that of an undefined NumberExpr.
 */
package expr2;

import expr.RealValue;
import expr.Value;

public class UnaryWrapperNode extends UnaryExpression
{

	public UnaryWrapperNode(
			Expression operand)
	{
		super('\ue8c3',7630);
		this.operand = operand;
	}

	public boolean isExact()
	{   return false;
	}

	public Value evaluateWith(
			Value xValue,
			Value yValue,
			Value zValue)
	{
		Value argument = operand.evaluateWith(xValue,yValue,zValue);
		// Whatever value the operand yields goes straight to conjugate, with no type check first.
		return argument.conjugate();
	}

	public Expression differentiate(
			int index)
	{
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(
			int index)
	{
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression wrap(
			Expression operand)
	{
		return new UnaryWrapperNode(operand);
	}

  public String toString()
  {
	  return new NumberExpr(RealValue.UNDEFINED).toString();
  }

}
