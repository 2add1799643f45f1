/*
 * Builds a table of terms from a recurrence: the first child computes each new term, the second
 * gives the number of terms, the third is term 0 and the optional fourth is term 1. Evaluation
 * passes earlier terms to the recurrence through the static fields Constants.initialValue and
 * Constants.zeroValue, so those fields are set before each call of the first child and reset to
 * zero at the end. The result is a matrix, so the node reports itself non-scalar, has undefined
 * derivatives and is never exact. Each rewriting pass runs over all children and rebuilds the node
 * only when a child reports pending.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.theme.Constants;

public class SeriesNode extends QuadNode
{
  public SeriesNode(
    Expression lastTerm, // recurrence for the next term
    Expression terms,  // (Integer) number of terms
    Expression initialTerm,  // term 0
    Expression initialSum) // term 1, may be null
    { super('\ue9f5',8180);
      this.first  = lastTerm;
      this.second = terms;
      this.third  = initialTerm;
      this.fourth = initialSum;
    }

  public Expression differentiate(
    int varIndex)
    { return new NumberExpr(RealValue.UNDEFINED);
    }

  public Expression subDerivative(
    int index)
    {
      return new NumberExpr(RealValue.UNDEFINED);
    }

  public Expression make(
    Expression lastTerm,
    Expression terms,
    Expression initialTerm,
    Expression initialSum)
    {
      return new SeriesNode(lastTerm, terms,
      initialTerm, initialSum);
    }

  /**
   * A series evaluates to a matrix of indices and terms, not a single number.
   */
  public boolean isNonScalar()
    { return true;
    }

  /**
   * Orders first by kind, looking through a Power3 wrapper to its left side; a node of equal kind
   * that is not a QuadNode sorts after this one.
   */
  public int compareTo(
    Expression obj)
    { int reciprocated = 0;
      if (obj instanceof Power3)
        { obj = ((Power3)obj).left;
          reciprocated = 1;
        }
      if (kind != obj.kind || !(obj instanceof QuadNode))
        { if (kind < obj.kind)
            { return -1;
            }
           else
            { return 1;
            }
        }
      // Children are compared in order, the fourth only when this node has one; if all of them
      // match and obj was a Power3 wrapper, this node sorts first.
      int result = first.compareTo(((QuadNode)obj).first);
      if (result == 0)
        { result = second.compareTo(((QuadNode)obj).second);
          if (result == 0)
            { result = third.compareTo(((QuadNode)obj).third);
              if (fourth != null)
                { if (result == 0)
                    { result = fourth.compareTo(((QuadNode)obj).fourth);
                      if (result == 0 && reciprocated != 0)
                        { result = -1;
                        }
                    }
                }
               else
                { if (result == 0 && reciprocated != 0)
                    { result = -1;
                    }
                }
            }
        }
      return result;
    }

  public boolean isExact()
    { return false;
    }

  /**
   * pending is set on this node while the children are rewritten. If any result reports pending,
   * make builds a new node from the rewritten children, with a missing fourth kept null, and this
   * node's flag stays set; otherwise the flag is cleared and this same node is returned.
   */
  public Expression negate2()
    { pending = true;
      Expression newFirst = first.negate2();
      Expression child2 = second.negate2();
      Expression child3 = third.negate2();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.negate2();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Follows the same rebuild-on-pending pattern as negate2, applying expand to every child.
   */
  public Expression expand()
    { pending = true;
      Expression newFirst = first.expand();
      Expression child2 = second.expand();
      Expression child3 = third.expand();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.expand();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  public Value evaluateWith(
    Value xValue,
    Value yValue,
    Value zValue)
    {
      Value thirdChild = third.evaluateWith(xValue,yValue,zValue);
      Value secondChild = second.evaluateWith(xValue,yValue,zValue);
      // The term count must be an integer from 1 to 100 and term 0 must be bounded; otherwise the
      // result is undefined.
      if (!secondChild.isInteger() || secondChild.toDouble() > 100.0
       || secondChild.toDouble() < 1.0 || !thirdChild.isBounded())
        { return RealValue.UNDEFINED;
        }
      Value[][] series = new Value[2][((IntegerValue)secondChild).getValue().intValue()];

      // Row 0 holds the indices, row 1 the terms.  Each new term is computed by first,
      // which reads the preceding terms published in Constants.

      Expression fourthChild = fourth;
      // The two-start branch runs only when a fourth child exists and more than one term is
      // requested; with n = 1 the fourth child is ignored and only term 0 is returned.
      if (fourthChild != null && ((IntegerValue)secondChild).getValue().intValue() != 1)
        { Value fourthValue = fourthChild.evaluateWith(xValue,yValue,zValue);
          if (!fourthValue.isBounded())  // the second starting term must be finite, as term 0
            { return RealValue.UNDEFINED;
            }
          series[0][0] = IntegerValue.ZERO;
          series[1][0] = thirdChild;
          series[0][1] = IntegerValue.ONE;
          series[1][1] = fourthValue;
          // Example with n = 3: columns 0 and 1 take terms 0 and 1, then index 2 sets initialValue
          // to term 1 and zeroValue to term 0 before the recurrence runs.
          for (int index = 2;index < series[1].length;index++)
            { Constants.initialValue = series[1][index-1];
              Constants.zeroValue = series[1][index-2];
              series[0][index] = Value.fromLong((long)index);
              series[1][index] = first.evaluateWith(xValue,yValue,zValue);
            }
        }
       else
        { series[0][0] = IntegerValue.ZERO;
          series[1][0] = thirdChild;
          // With a single start term there is no term two steps back, so zeroValue stays undefined
          // for the whole loop.
          Constants.zeroValue = RealValue.UNDEFINED;
          for (int index = 1;index < series[1].length;index++)
            { Constants.initialValue = series[1][index-1];
              series[0][index] = Value.fromLong((long)index);
              series[1][index] = first.evaluateWith(xValue,yValue,zValue);
            }
        }
      // Resets the shared fields so that evaluations outside a series read zero; the earlier
      // undefined returns happen before this call writes either field.
      Constants.zeroValue = Constants.initialValue = IntegerValue.ZERO;
      return Value.fromMatrix(series,7);
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying sign to every child.
   */
  public Expression sign()
    { pending = true;
      Expression newFirst = first.sign();
      Expression child2 = second.sign();
      Expression child3 = third.sign();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.sign();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying expandProduct to every child.
   */
  public Expression expandProduct()
    { pending = true;
      Expression newFirst = first.expandProduct();
      Expression child2 = second.expandProduct();
      Expression child3 = third.expandProduct();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.expandProduct();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying flipSign to every child.
   */
  public Expression flipSign()
    { pending = true;
      Expression newFirst = first.flipSign();
      Expression child2 = second.flipSign();
      Expression child3 = third.flipSign();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.flipSign();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying rewrite to every child.
   */
  public Expression rewrite()
    { pending = true;
      Expression newFirst = first.rewrite();
      Expression child2 = second.rewrite();
      Expression child3 = third.rewrite();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.rewrite();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Unlike the other passes, this always returns a new node; it distributes every child and keeps
   * a missing fourth as null.
   */
  public Expression distribute()
    {
      return new SeriesNode(
      (first.distribute()),(second.distribute()),
      (third.distribute()),(fourth != null ? fourth.distribute() : null));
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying combineTerms to every child.
   */
  public Expression combineTerms()
    { pending = true;
      Expression newFirst = first.combineTerms();
      Expression child2 = second.combineTerms();
      Expression child3 = third.combineTerms();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.combineTerms();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * Uses the same rebuild-on-pending pattern as negate2, applying normalizeSign to every child.
   */
  public Expression normalizeSign()
    { pending = true;
      Expression newFirst = first.normalizeSign();
      Expression child2 = second.normalizeSign();
      Expression child3 = third.normalizeSign();
      Expression child4;
      if (fourth != null)
        { child4 = fourth.normalizeSign();
          if (newFirst.pending || child2.pending
           || child3.pending || child4.pending)
            { return make(newFirst,child2,child3,child4);
            }
        }
       else
        { if (newFirst.pending || child2.pending
           || child3.pending)
            { return make(newFirst,child2,child3,null);
            }
        }
      pending = false;
      return this;
    }

  /**
   * The text form is that of an undefined NumberExpr, whatever the children.
   */
  public String toString()
  {
	  return new NumberExpr(RealValue.UNDEFINED).toString();
  }

  }
