/*
 * Builds a binary node that evaluates a left value a and a right value b and returns the two-entry
 * array {a·cos(b), a·sin(b)}. Printing uses the shared symbol-and-separator layout, and both
 * derivatives are UNDEFINED.
 */
package expr2;

public class PairSelectOp extends BinaryExpression
{
public PairSelectOp(Expression left, Expression right)
  {
  super('\ueb2c', 8130);
  this.left = left;
  this.right = right;
  }


public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {
  expr.Value a = left.evaluateWith(inVar, inNote, nativeSequence);
  expr.Value b = right.evaluateWith(inVar, inNote, nativeSequence);

  expr.Value[] results = {a.multiply(b.cos()), a.multiply(b.sin())};

  // When a is exact but b is not, any entry that tests as zero is replaced by the exact
  // IntegerValue.ZERO. For example, a = 0 with an inexact angle yields exact zeros instead of the
  // zero produced by the multiplication.
  if (a.isExact() && ! b.isExact())
    {
    if (results[0].isZero())
      results[0] = expr.IntegerValue.ZERO;
    if (results[1].isZero())
      results[1] = expr.IntegerValue.ZERO;
    }

  return expr.Value.fromArray(results, 19);
  }

public boolean isConstant()
  {return false;}

public Expression copyWith(Expression left, Expression right)
  {
  return new PairSelectOp(left, right);
  }

public String toString()
  {
  StringBuilder sb = new StringBuilder();
  sb.append(symbol);
  String sE;
  String sF;
  if (left.isPositive())
    sE = left.toString();
  else {sb.append('\u2212');  sE = left.toPlainText();}
  sb.append(sE);
  sb.append('\u231F');
  if (right.isPositive())
    sF = right.toString();
  else {sb.append('\u2212');  sF = right.toPlainText();}
  sb.append(sF);
  sb.append('\u1EDB');
  return sb.toString();
  }

public Expression differentiate(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}


public Expression subDerivative(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}

}
