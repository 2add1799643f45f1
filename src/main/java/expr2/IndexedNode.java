/*
 * Wraps an operand and delegates all evaluation, expansion and differentiation to the expression
 * rebuilt by simplified(). variant selects the size passed to super, the leading symbol in
 * toString, and the index used at each rebuild step. evaluateWith returns the first derivative as
 * text rather than a number.
 */
package expr2;

import app.linalg.Accumulator;
import expr.RealValue;
import expr.Value;

public class IndexedNode extends UnaryExpression {
     /**
      * The values 59975 and 59976 have their own size and symbol; any other value uses the
      * default.
      */
     int variant;
	
	public IndexedNode(Expression operand,int variant) {
		super('\ueb7a', sizeForVariant(variant));
		this.variant = variant;
		this.operand = operand;
	}
	/**
	 * Example: 59975 gives 7850, 59976 gives 7860, and 42 gives 7840.
	 */
	private static int sizeForVariant(int variant) {
		return  switch (variant) {
		case 59975 -> 7850;
		case 59976 -> 7860;
		default -> 7840;
		};
	}
	// rebuilt form of the operand to which all evaluation is delegated
	private Expression simplified() {
	  // Nothing is cached, so each delegating call repeats the whole chain: innerTerm, derivative,
	  // scaleBy, expandAt at depth 1, and derivative again, all using variant.
	  return	operand.innerTerm().derivative(variant).scaleBy(variant).expandAt(variant,1).derivative(variant);
	}
	
	
	
	@Override
	public Expression expandAt(int index,int depth) {
		return simplified().expandAt(index,depth);
	}
	
	@Override
	public double[] evaluateWithError(double t, int depth) {
		return simplified().evaluateWithError(t, depth);
	}
	@Override
	public Expression differentiate(int index) {
		return simplified().differentiate(index);
	}
	@Override
	public double evaluate(double t, double a, double b,boolean inverse) {
		return simplified().evaluate(t, a, b, inverse);
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		// The rebuilt expression writes into the inherited scratch accumulator, and only its real
		// and imaginary parts are then copied into out.
		simplified().accumulateGradient(x,y,z, accumulator, inverse);
		 out.setReal(  accumulator.getReal());
		 out.setImag(accumulator.getImaginary());
	}
	@Override
	public boolean isEquivalentTo(Expression expression) {
		// Equivalence needs an equal variant as well as equivalent operands.
		if(expression instanceof IndexedNode &&
				variant == ((IndexedNode)expression).variant) {
			return operand.isEquivalentTo(((IndexedNode)expression).operand);
		}
		return false;
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		// Result is text, not a number; an undefined first derivative yields undefined instead.
		Expression expression = simplified().firstDerivative(variant);

		if(expression.isUndefined()) {
			return RealValue.UNDEFINED;
		}
		else if(expression.isPositive()) {
		  // A non-positive expression is prefixed with a minus sign and printed with toPlainText.
		  return Value.fromStrings(new String[] {"\ue9d5"+expression.toString()});
		} else {
			return Value.fromStrings(new String[] {String.valueOf('\ue9d5')+"\u2212"+expression.toPlainText()});
		}
	}
	@Override
	public Expression subDerivative(int index) {
		return simplified().subDerivative(index);
	}
	@Override
	public String toString() {
		
		StringBuilder b = new StringBuilder();
		// Same case split as sizeForVariant, so the symbol and the size stay paired.
		char c= switch (variant) {
		case 59975 -> '\ueb7b';
		case 59976 -> '\ueb7c';
		default -> '\ueb7a';
		};
		if(operand.isPositive()) {
			b.append(c).append(operand.toString());
		}
		else
			b.append(String.valueOf(c)).append('\u2212').append(operand.toPlainText());
		
		return b.append('\u1edb').toString();
	}

	@Override
	public Expression wrap(Expression expression) {
		return new IndexedNode(expression,variant);
	}

}
