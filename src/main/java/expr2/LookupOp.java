/*
 * Builds a unary node that treats its operand as an integer index into the shared ValueCache
 * instance and returns the cached value. It returns UNDEFINED when the operand is not an integer,
 * when no cache instance exists, or when the lookup returns null. distribute and wrap rebuild the
 * node around a transformed operand, and both derivatives are UNDEFINED.
 */
package expr2;

public class LookupOp extends UnaryExpression
{
public LookupOp(Expression operand)
  {
  super('\ueb99', 1355);
  this.operand = operand;
  }

public boolean isConstant()
  {return false;}

public Expression distribute()
  {return wrap(operand.distribute());}

public expr.Value evaluateWith(expr.Value inVar, expr.Value inNote, expr.Value nativeSequence)
  {
  expr.Value av = operand.evaluateWith(inVar, inNote, nativeSequence);
  if (!av.isInteger())
    return expr.RealValue.UNDEFINED;
  int ci = (int) av.toDouble();
  app.cache.ValueCache cv = app.cache.ValueCache.instance;
  // A null instance falls through to UNDEFINED instead of being dereferenced.
  if (cv != null)
    {
    // The index is offset by the static generation counter before lookup; for example, with
    // generation 10 an operand of 12 reads key 2. The 4 is a fixed second argument.
    expr.Value val = cv.get(ci - app.cache.ValueCache.generation, 4);
    if (val != null)
      return val;
    }
  return expr.RealValue.UNDEFINED;
  }


public Expression wrap(Expression newOperand)
  {return new LookupOp(newOperand);}

public Expression subDerivative(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}

public Expression differentiate(int order)
  {return new NumberExpr(expr.RealValue.UNDEFINED);}

public String toString()
  {
  StringBuilder sb;
  String s;
  if (operand.isPositive())
    {
    sb = new StringBuilder();
    sb.append('\ueb99');
    s = operand.toString();
    }
  else
    {
    sb = new StringBuilder();
    sb.append(String.valueOf('\ueb99'));
    sb.append('\u2212');
    s = operand.toPlainText();
    }
  sb.append(s);
  sb.append('\u1EDB');
  return sb.toString();
  }

}
