/*
 * Represents the hyperbolic cosine of one operand, evaluated as a double, as an exact Value, with
 * a direction flag or through a complex gradient accumulator. Symbolic derivatives follow the
 * chain rule with a SinhNode over the operand.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class CoshNode extends UnaryExpression
{

  public CoshNode(
    Expression argument)
    { super('\ue87b',2070);
      this.operand = argument;
    }

  /**
   * Returns sinh of a copy of the operand, whose derivative by the operand is cosh.
   */
  public Expression zeroExpr()
    { return new SinhNode(operand.copy());
    }

  public double[] evaluateWithError(
    double eps,
    int maxIters)
    { double[] value = operand.evaluateWithError(eps,maxIters);
      double parameter = value[0];
      int digits = (int)Math.round(value[1]);
      double result = Math.cosh(parameter);
      double direction = 0.0;
      // cosh falls for negative inputs and rises for positive ones, so the incoming direction is
      // flipped or kept according to the sign; at 0, the minimum, any nonzero direction becomes 1.
      // Example: parameter −2 with direction 1 gives −1.
      if (digits != 0)
        { if (parameter < 0.0)
            { direction = -digits;
            }
          if (parameter == 0.0)
            { direction = 1.0;
            }
          if (parameter > 0.0)
            { direction = digits;
            }
        }
      return new double[]{result,Double.isNaN(result) ? 0.0 : direction};
    }

  public Expression differentiate(
    int varIndex)
    { if (isNonScalar())
        { return new NumberExpr(RealValue.UNDEFINED);
        }
      // Chain rule, d/dv cosh(u) = u'·sinh(u); here the operand itself goes into the SinhNode,
      // whereas subDerivative passes a copy.
      Expression deriv = operand.differentiate(varIndex);
      Expression sinhTerm = new SinhNode(operand);
      return new Product(deriv,sinhTerm);
    }

  public double evaluate(
    double xValue,
    double yValue,
    double zValue,
    boolean angleMode)
    { double result = operand.evaluate(xValue,yValue,zValue,angleMode);
      result = Math.cosh(result);
      return result;
    }

  public void accumulateGradient(
    Accumulator xd,
    Accumulator yd,
    Accumulator zd,
    Accumulator acc,
    boolean angleMode)
    { Accumulator xg = accumulator;
      operand.accumulateGradient(xd,yd,zd,xg,angleMode);
      Accumulator.cosh(xg,acc);
    }

  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    { return operand.evaluateWith(xValue,yValue,zValue).cosh();
    }

  public Expression subDerivative(
    int index)
    { if (isDifferentiableAt(index))
        { return new NumberExpr(IntegerValue.ZERO);
        }
      Expression deriv = operand.subDerivative(index);
      Expression sinhTerm = new SinhNode(operand.copy());
      return new Product(deriv,sinhTerm);
    }

  public Expression wrap(
    Expression operand)
    { return new CoshNode(operand);
    }

  }
