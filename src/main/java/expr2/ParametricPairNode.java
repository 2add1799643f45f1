/*
 * Reads the left and right children as real and imaginary parts and turns them into a two-element
 * array of magnitude and angle, with the angle in the current angle mode. Derivatives are
 * undefined and the node is never exact. Its text lists both children between fixed delimiters.
 */
package expr2;

import expr.PiMultiple;
import expr.RealValue;
import expr.RealValue2;
import expr.Value;

public class ParametricPairNode extends BinaryNode
{
  public ParametricPairNode(Expression left, Expression right)
    { super('\ueb2d',8110);
      this.left = left;
      this.right = right;
    }

  public Expression subDerivative(
    int varIndex)
    {
      return new NumberExpr(RealValue.UNDEFINED);
    }

  public Expression differentiate(
    int varIndex)
    { return new NumberExpr(RealValue.UNDEFINED);
    }

  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    {
      Value real = left.evaluateWith(xValue,yValue,zValue);
      Value imag = right.evaluateWith(xValue,yValue,zValue);

      // Create a Value of dimension 2 List containing radius and angle

      Value[] components = new Value[2];
      // The magnitude is sqrt(re² + im²), computed in Value arithmetic.
      components[0] = real.multiply(real).add(imag.multiply(imag)).sqrt();
      Value quotient = imag.divide(real);
      Value atan;
      atan = quotient.arcTan();
      // arcTan of im/re only covers the right half-plane, so a half turn is added or subtracted
      // when re is negative; with a half turn of 180, re = −1 and im = 1 give −45 + 180 = 135, and
      // re = −1 and im = −1 give 45 − 180 = −135.
      if (real.isNegative())
        { RealValue2 piRadians;
          // A half turn in the current angle mode.
          switch (Value.angleMode)
            { case 0:
              piRadians = Value.fromLong(180L);
            break;
          case 1:
              piRadians = PiMultiple.PI;
            break;
          default:
              piRadians = Value.fromLong(200L);
            break;
            }
          if (imag.isNegative())
            { atan = atan.subtract(piRadians);
            }
           else
            { atan = atan.add(piRadians);
            }
        }
      components[1] = atan;

      Value pair = Value.fromArray(components,18);
      return pair;
    }

  public boolean isExact()
    { return false;
    }

  public String toString()
    { StringBuilder sb = new StringBuilder();
      sb.append(symbol);
      if (left.isPositive())
        { sb.append(left.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(left.toPlainText());
        }
      sb.append('\u231f');
      if (right.isPositive())
        { sb.append(right.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(right.toPlainText());
        }
      sb.append('\u1edb');
      return sb.toString();
    }

  public Expression withOperands(
    Expression ignoredLeft,
    Expression ignoredRight)
    {
      // Builds a new pair from the two operands passed in.
      return new ParametricPairNode(ignoredLeft,ignoredRight);
    }
  }
