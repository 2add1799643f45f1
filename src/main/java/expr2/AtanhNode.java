/*
 * Computes the inverse hyperbolic tangent of 1/x for an operand x in five forms: plain double
 * evaluation, exact Value arithmetic, evaluation with a direction flag, complex gradient
 * accumulation and symbolic derivatives. The numeric paths take the reciprocal first and then
 * apply the logarithm formula. The symbolic paths rebuild the node as an Atanh node over the
 * operand raised to minus one and let that node do the work.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

/** Inverse hyperbolic tangent of the reciprocal of the operand:
 * ln[(1 + 1/x)/(1 - 1/x)]/2.
 */
public class AtanhNode extends UnaryExpression
{

  public AtanhNode(
    Expression argument)
    { super('\ue88f',2310);
      this.operand = argument;
    }

  /**
   * Builds x·f(x) + ½·ln(x² − 1) from copies of the operand; its derivative by x is f(x), because
   * x·f'(x) = −x/(x² − 1) cancels the derivative of the log term.
   */
  public Expression zeroExpr()
    { Expression result = new Product(
      operand.copy(),new AtanhNode(operand.copy()));
      Expression quadratic = new SumExpression(
        new Power3(operand.copy(),new NumberExpr(IntegerValue.TWO)),
        new NumberExpr(IntegerValue.MINUS_ONE));
      result = new SumExpression(result,
        new Product(new NumberExpr(Rational.HALF),new NaturalLog(quadratic)));
      return result;
    }

  public double[] evaluateWithError(
    double eps,
    int maxIters)
    { double[] value = operand.evaluateWithError(eps,maxIters);
      double parameter = value[0];
      int digits = (int)Math.round(value[1]);
      double result;
      // At x = ±1 the reciprocal is ±1 and the formula divides by zero, so the result stays NaN
      // unless the incoming direction allows a one-sided limit: for −1 any direction except 1 or 0
      // gives −infinity, and for +1 any direction except −1 or 0 gives +infinity.
      if (parameter == -1.0 || parameter == 1.0)
        { result = Double.NaN;
          if (parameter == -1.0)
            { if (digits == 1 || digits == 0)
                { 
                }
              else
                { result = Double.NEGATIVE_INFINITY;
                }
            }
          else
            { if (digits == -1 || digits == 0)
                { 
                }
              else
                { result = Double.POSITIVE_INFINITY;
                }
            }
        }
      else
        { result = 1.0/parameter;
          result = Math.log((result + 1.0)/(1.0 - result))*0.5;
        }
      // 1/x falls on each side of zero while the log formula rises, so the direction of change is
      // reversed; a NaN result always reports direction 0.
      digits = -digits;
      return new double[]{result,Double.isNaN(result) ? 0 : digits};
    }

  public Expression differentiate(
    int varIndex)
    { if (isNonScalar())
        { return new NumberExpr(RealValue.UNDEFINED);
        }
      Expression result = new Power3(operand,new NumberExpr(IntegerValue.MINUS_ONE));
      result = new Atanh(result);
      result = result.distribute();
      result = result.differentiate(varIndex);
      return result;
    }

  public double evaluate(
    double xValue,
    double yValue,
    double zValue,
    boolean angleMode)
    { double result = operand.evaluate(xValue,yValue,zValue,angleMode);
      result =  1.0/result;
      // Real only for |x| > 1: x = 2 gives ln(1.5/0.5)/2 ≈ 0.549, while x = 0.5 takes the log of
      // −3 and gives NaN.
      result = Math.log((result + 1.0)/(1.0 - result))*0.5;
      return result;
    }

  public void accumulateGradient(
    Accumulator xd,
    Accumulator yd,
    Accumulator zd,
    Accumulator acc,
    boolean angleMode)
    { Accumulator einner = accumulator;
      operand.accumulateGradient(xd,yd,zd,einner,angleMode);
      // The node's accumulator field receives the operand's value; 1 + 0i is divided by it into
      // acc, and arcTanh then runs in place on acc.
      Accumulator.divide(1.0,0.0,einner.getReal(),einner.getImaginary(),acc);
      Accumulator.arcTanh(acc,acc);
    }

  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    { return IntegerValue.ONE.divide(operand.evaluateWith(xValue,yValue,zValue)).arcTanh();
    }

  public Expression subDerivative(
    int index)
    { if (isDifferentiableAt(index))
        { return new NumberExpr(IntegerValue.ZERO);
        }
      Expression child1 = new Power3(operand,new NumberExpr(IntegerValue.MINUS_ONE));

      return new Atanh(child1).normalized().subDerivative(index);
    }

  public Expression wrap(
    Expression operand)
    {
      return new AtanhNode(operand);
    }

  }
