/*
 * Applies one of six regression routines from DistributionMath to a data matrix produced by the
 * operand, chosen by the operator character given at construction. The result is undefined for a
 * non-matrix operand or an unlisted operator. Derivatives are undefined and the node is never
 * exact.
 */
package expr2;


import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class OperatorApplyNode extends UnaryExpression
{
	private char operator = 0;

	public OperatorApplyNode(
			char operator,
			Expression operand)
	{
		super('\ueb5c',8430);
		this.operator = operator;
		this.operand = operand;
	}

	public Value evaluateWith(
			Value xValue,
			Value yValue,
			Value zValue)
	{
		Value datamatrixValue = operand.evaluateWith(xValue,yValue,zValue);
		Value operatedValue = RealValue.UNDEFINED;
		if (datamatrixValue.isMatrix())
		{
			// The expression matrix is converted into a linear-algebra Matrix2 through its double
			// array before the chosen regression runs.
			app.linalg.Matrix2 matrix2 = new app.linalg.Matrix2(((Matrix2)datamatrixValue).toDoubleArray());
			switch (operator)
			{
			case '\ue8ea':
				operatedValue = DistributionMath.cubicRegression(matrix2);
				break;
			case '\ue8eb':
				operatedValue = DistributionMath.exponentialRegression(matrix2);
				break;
			case '\ue8ec':
				operatedValue = DistributionMath.logarithmicRegression(matrix2);
				break;
			case '\ue8ed':
				operatedValue = DistributionMath.sineRegression(matrix2);
				break;
			case '\ue8ee':
				operatedValue = DistributionMath.medianMedianRegression(matrix2);
				break;
			case '\ue8ef':
				operatedValue = DistributionMath.logisticRegression(matrix2);
				break;
			}
		}
		return operatedValue;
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
		return new OperatorApplyNode(operator,operand);
	}

  public String toString()
  {
	  // The text form is that of an undefined NumberExpr, whatever the operator or operand.
	  return new NumberExpr(RealValue.UNDEFINED).toString();
  }

  /**
   * Two nodes are equivalent only when both the operator characters and the operands match.
   */
  public boolean isEquivalentTo(
  		Expression arg)
  { boolean result = false;
    if (arg instanceof OperatorApplyNode)
      { result =
          operand.isEquivalentTo(((OperatorApplyNode)arg).operand)
       && operator == (((OperatorApplyNode)arg).operator);
      }
    return result;
  }

	@Override
	public boolean isExact()
	{   return false;
	}
}
