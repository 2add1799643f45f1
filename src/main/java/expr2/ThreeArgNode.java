/*
 * Computes DistributionMath.gammaCdf over three children, left, middle and right, as an exact
 * Value, as a double, with a direction flag and through gradient accumulators. Symbolic
 * derivatives are taken with respect to right only, using a GammaDensityNode over the same
 * children, and need left and middle to be fixed. isExact checks the same conditions that
 * differentiate requires. Text output lists the three children between fixed delimiters.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class ThreeArgNode extends TripleExpr
{
  public ThreeArgNode(
    Expression child1,
    Expression child2,
    Expression child3)
    { super('\ueaa0',6240);
      this.left   = child1;
      this.middle = child2;
      this.right  = child3;
    }

  /**
   * When isDifferentiableAt(index) holds for the whole node, the result is zero; if left or middle
   * fails it, the result is undefined.
   */
  public Expression subDerivative(
    int index)
    { if (isDifferentiableAt(index))
        { return new NumberExpr(IntegerValue.ZERO);
        }
      // Only right may vary here; the result is right's derivative times the gamma density over
      // copies of the same children.
      if (left.isDifferentiableAt(index) && middle.isDifferentiableAt(index))
        { Expression inner = new GammaDensityNode(left.copy(),middle.copy(),right.copy());
          return new Product(right.subDerivative(index),inner);
        }
      return new NumberExpr(RealValue.UNDEFINED);
    }

  public Expression differentiate(
    int varIndex)
    { if (!left.isTrivial() || !middle.isTrivial() || isNonScalar() || this.isComplex())
        { return new NumberExpr(RealValue.UNDEFINED);
        }
      // Left and middle are evaluated with every variable undefined, which freezes their values as
      // constants before the density node is built.
      Value leftValue   = left.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED);
      Value middleValue = middle.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED);
      Expression inner = new GammaDensityNode(new NumberExpr(leftValue),new NumberExpr(middleValue),right);
      // Chain rule: the derivative of right times the gamma density of the frozen left, the
      // frozen middle and right.
      return new Product(right.differentiate(varIndex),inner);
    }

  /**
   * Each child is converted to a double, and gammaCdf is called with true as its last argument.
   */
  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    { return Value.fromDouble(DistributionMath.gammaCdf(left.evaluateWith(xValue,
        yValue,zValue).toDouble(),middle.evaluateWith(xValue,yValue,zValue).toDouble(),
        right.evaluateWith(xValue,yValue,zValue).toDouble(),true));
    }

  public double evaluate(
    double xValue,
    double yValue,
    double zValue,
    boolean angleMode)
    { double leftValue = left.evaluate(xValue,yValue,zValue,angleMode);
      double middleValue = middle.evaluate(xValue,yValue,zValue,angleMode);
      double rightValue = right.evaluate(xValue,yValue,zValue,angleMode);
      return combineValues(leftValue,middleValue,rightValue,angleMode);
    }
  
  /**
   * angleMode is passed through as gammaCdf's last argument, so evaluate depends on it, while
   * evaluateWithError always passes true.
   */
  public double combineValues(
      double leftValue,
      double middleValue,
      double rightValue,
      boolean angleMode)
      { return DistributionMath.gammaCdf(leftValue,middleValue,rightValue,angleMode);
      }

  public double[] evaluateWithError(
    double eps,
    int maxIters)
    { double leftValue, middleValue, rightValue;
      int leftError,middleError,rightError;
      double[] values = left.evaluateWithError(eps,maxIters);
      leftValue = values[0];
      leftError = (int)Math.round(values[1]);

      values = middle.evaluateWithError(eps,maxIters);
      middleValue = values[0];
      middleError = (int)Math.round(values[1]);

      values = right.evaluateWithError(eps,maxIters);
      rightValue = values[0];
      rightError = (int)Math.round(values[1]);

      double result = Double.NaN;
      int resultError = 0;
      // Any NaN child value leaves NaN with direction 0. When all three directions are zero, the
      // value is computed directly and an infinite result becomes NaN.
      if (!Double.isNaN(leftValue) && !Double.isNaN(middleValue) && !Double.isNaN(rightValue))
        { if (leftError == 0 && middleError == 0 && rightError == 0)
            { result = combineValues(leftValue,middleValue,rightValue,true);
              if (Double.isInfinite(result))
                { result = Double.NaN;
                }
            }
           else
            { result = DistributionMath.limit(this,eps,maxIters);
              resultError = DistributionMath.compareAgainstLimit(this,
              eps,maxIters,result);
            }
        }
      return new double[]{result,Double.isNaN(result) ? 0 : resultError};
    }

  public boolean isExact()
    { return left.isTrivial() && middle.isTrivial() && !isNonScalar() && !isComplex();
    }

  public Expression withOperands(
    Expression child1,
    Expression child2,
    Expression child3)
    {
      return new ThreeArgNode(child1,child2,child3);
    }

  public void accumulateGradient(
    Accumulator xd,
    Accumulator yd,
    Accumulator zd,
    Accumulator acc,
    boolean angleMode)
    { Accumulator xg = buffer1;
      Accumulator yg = buffer2;
      Accumulator zg = buffer3;
      left.accumulateGradient(xd,yd,zd,xg,angleMode);
      middle.accumulateGradient(xd,yd,zd,yg,angleMode);
      right.accumulateGradient(xd,yd,zd,zg,angleMode);
      Accumulator.gammaCdf(xg,yg,zg,acc);
    }

  public String toString()
    { StringBuilder sb = new StringBuilder();
      sb.append(symbol);
      // A child that is not positive is written as a minus sign followed by its plain text.
      if (left.isPositive())
        { sb.append(left.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(left.toPlainText());
        }
      sb.append('\u231f');
      if (middle.isPositive())
        { sb.append(middle.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(middle.toPlainText());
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

  }
