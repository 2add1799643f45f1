/*
 * Evaluates five children and passes the second to fifth, followed by the first, to
 * DistributionMath.proportionDiffInterval, returning the interval's two ends as an array Value.
 * Derivatives are always undefined and the node is never exact. Text output writes the symbol,
 * then each child separated and closed by fixed characters, with a minus sign and plain text for
 * any child that is not positive.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class FiveChildNode extends QuinaryExpr
{
  public FiveChildNode(
    Expression child1,
    Expression child2,
    Expression child3,
    Expression child4,
    Expression child5)
    { super('\ueb00',7310);
      this.first = child1;
      this.second = child2;
      this.third = child3;
      this.fourth = child4;
      this.fifth = child5;
    }

  public Expression subDerivative(
    int index)
    { return new NumberExpr(RealValue.UNDEFINED);
    }

  public boolean isExact()
    { return false;
    }

  public Expression differentiate(
    int varIndex)
    { return new NumberExpr(RealValue.UNDEFINED);
    }

  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    { Value value1 = first.evaluateWith(xValue,yValue,zValue);
      Value value2 = second.evaluateWith(xValue,yValue,zValue);
      Value value3 = third.evaluateWith(xValue,yValue,zValue);
      Value value4 = fourth.evaluateWith(xValue,yValue,zValue);
      Value value5 = fifth.evaluateWith(xValue,yValue,zValue);
      // A non-real value among the second to fifth children, or a first value that is not
      // positive, gives undefined before the library is called.
      if (!value2.isReal() || !value3.isReal() || !value4.isReal() || !value5.isReal() || !value1.isPositive())
        { return RealValue.UNDEFINED;
        }
      double[] diffInterval = DistributionMath.proportionDiffInterval(value2.toDouble(),value3.toDouble(),
        value4.toDouble(),value5.toDouble(),value1.toDouble());
      // A null interval from the library also maps to undefined.
      if (diffInterval == null)
        { return RealValue.UNDEFINED;
        }
      Value lowerLimit = Value.fromDouble(diffInterval[0]);
      Value upperLimit = Value.fromDouble(diffInterval[1]);
      // The lower limit goes first and the upper limit second in the returned array.
      return Value.fromArray(new Value[]{lowerLimit,upperLimit},13);
    }

  public Expression withOperands(
    Expression child1,
    Expression child2,
    Expression child3,
    Expression child4,
    Expression child5)
    {
      return new FiveChildNode(child1,child2,child3,child4,child5);
    }

  public String toString()
    { StringBuilder sb = new StringBuilder();
      sb.append(symbol);
      // Each child is written by its toString, or, when not positive, as a minus sign followed by
      // toPlainText; the other four children repeat this step.
      if (first.isPositive())
        { sb.append(first.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(first.toPlainText());
        }
      sb.append('\u231f');
      if (second.isPositive())
        { sb.append(second.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(second.toPlainText());
        }
      sb.append('\u231f');
      if (third.isPositive())
        { sb.append(third.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(third.toPlainText());
        }
      sb.append('\u231f');
      if (fourth.isPositive())
        { sb.append(fourth.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(fourth.toPlainText());
        }
      sb.append('\u231f');
      if (fifth.isPositive())
        { sb.append(fifth.toString());
        }
       else
        { sb.append('\u2212');
          sb.append(fifth.toPlainText());
        }
      sb.append('\u1edb');
      return sb.toString();
    }
  }
