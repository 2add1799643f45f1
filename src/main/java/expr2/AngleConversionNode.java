package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class AngleConversionNode extends UnaryExpression {

	public AngleConversionNode(Expression operand) {
		super( '\ue8e1' ,1540, 100);
		this.operand=operand;
	}
	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public double[] evaluateWithError(double t, int depth) {
		double[] x = operand.evaluateWithError(t, depth);
		double eval=x[0];
		int errorTotal=(int)Math.round(x[1]);
		
		// angleMode 0 scales by 180/π and 1 leaves the value as is. Any other mode scales by
		// 200/π. Example: π/2 gives 90 in mode 0 and 100 in mode 2.
		eval = Value.angleMode==0 ? eval*180.0/Math.PI :
				Value.angleMode==1 ? eval :
					eval*200.0/Math.PI;
		
		return new double[] {eval,Double.isNaN(eval) ?  0.0 : errorTotal};
	}
	@Override
	public Expression differentiate(int index) {
		// No symbolic derivative; always undefined.
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public double evaluate(double t, double a, double b,boolean inverse) {
		// Must apply the same mode mapping as evaluateWithError.
		return  Value.angleMode==0 ? operand.evaluate(t, a, b,inverse)*180.0/Math.PI :
				Value.angleMode==1 ? operand.evaluate(t, a, b,inverse) :
					operand.evaluate(t, a, b,inverse)*200.0/Math.PI;
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		operand.accumulateGradient(x,y,z, accumulator, inverse);
		Accumulator.scaleAngleInto(accumulator,out,inverse);
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		return operand.evaluateWith(t, x, y).toAngleUnit();
	}
	@Override
	public Expression subDerivative(int index) {
		if(isDifferentiableAt(index))
			return new NumberExpr(IntegerValue.ZERO);
		else
			return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Operands binding no tighter than this node are parenthesised before the postfix symbol.
		if(operand.precedence<=precedence)
			b.append('(');
		if(operand.isPositive())
			b.append(operand.toString());
		else
			b.append('\u2212').append(operand.toPlainText());
		if(operand.precedence<=precedence)
			b.append(')');
		b.append('\ue8e1');
		return b.toString();
	}
	
	@Override
	public Expression wrap(Expression expression) {
		return new AngleConversionNode(expression);
	}
}
