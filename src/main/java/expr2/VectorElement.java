/*
 * Turns its operand into one expression built from the three entries of a Matrix2, then hands
 * every numeric and symbolic method to that expression. extractComponent runs again on each call,
 * so the result follows the current operand and the vector layout setting in AppSettings. An
 * operand that does not reduce to a Matrix2 of the expected shape becomes UNDEFINED. evaluateWith
 * returns the component as a marked string rather than a number.
 */
package expr2;

import app.linalg.Accumulator;
import expr.RealValue;
import expr.Value;
import app.theme.AppSettings;

public class VectorElement extends UnaryExpression {

	public VectorElement(Expression a) {
		super('\ueb7f', 7860);
		operand = a;
	}

	@Override
	public Expression wrap(Expression a) {
		return new VectorElement(a);
	}

	private Expression extractComponent() {
		Expression root = operand.innerTerm().derivative(0);
		// A result that is not a Matrix2, such as a scalar, becomes UNDEFINED, and every
		// delegating method then works on that.
		if (!(root instanceof Matrix2))
			return new NumberExpr(RealValue.UNDEFINED);
		Matrix2 m = (Matrix2) root;
		// layout 0 expects a column vector, otherwise a row vector
		if (AppSettings.getInstance().vecDirec==0) {
			// Layout 0 needs 3 rows and 1 column, so a 1x3 matrix here gives UNDEFINED; the other
			// layout rejects 3x1 in the same way.
			if (m.rows!=3 || m.columns!=1)
				return new NumberExpr(RealValue.UNDEFINED);
			// The entries take sub-derivatives with indices 3, 4 and 5 in order, then are summed
			// as the first plus the sum of the second and third, and derivative(0) is applied to
			// that sum.
			Expression i = m.entries[0][0].subDerivative(3);
			Expression j = m.entries[1][0].subDerivative(4);
			Expression k = m.entries[2][0].subDerivative(5);
			return new SumExpression(i.copy(),new SumExpression(j.copy(),k.copy())).derivative(0);
		}
		if (m.rows!=1 || m.columns!=3)
			return new NumberExpr(RealValue.UNDEFINED);
		Expression x = m.entries[0][0].subDerivative(3);
		Expression y = m.entries[0][1].subDerivative(4);
		Expression z = m.entries[0][2].subDerivative(5);
		return new SumExpression(x.copy(),new SumExpression(y.copy(),z.copy())).derivative(0);
	}
	
	@Override
	public Expression expandAt(int var, int order) {
		return extractComponent().expandAt(var, order);
	}

	@Override
	public double[] evaluateWithError(double x, int range) {
		return extractComponent().evaluateWithError(x, range);
	}

	@Override
	public Expression differentiate(int var) {
		return extractComponent().differentiate(var);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		return extractComponent().evaluate(x, y, z, reciprocal);
	}

	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z, Accumulator target, boolean reciprocal) {
		// The component writes into the inherited accumulator, and its imaginary and real parts
		// are then copied into target.
		extractComponent().accumulateGradient(x, y, z, accumulator, reciprocal);
		target.setImag(accumulator.getImaginary());
		target.setReal(accumulator.getReal());
	}

	@Override
	public boolean isEquivalentTo(Expression exp) {
		// Equivalence looks only at the operands, so two VectorElement nodes match whenever their
		// operands match.
		if (!(exp instanceof VectorElement))
			return false;
		VectorElement op = (VectorElement) exp;
		return operand.isEquivalentTo(op.operand);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		// An undefined component gives UNDEFINED. Otherwise the component comes back as a single
		// string prefixed with the node's marker.
		Expression xComponent = extractComponent().firstDerivative(0);
		if (xComponent.isUndefined())
			return RealValue.UNDEFINED;
		if (xComponent.isPositive())
			return Value.fromStrings(new String[] {"\ue9d5"+xComponent.toString()});
		return Value.fromStrings(new String[] {"\ue9d5"+"\u2212"+xComponent.toPlainText()});
	}

	@Override
	public Expression subDerivative(int var) {
        return extractComponent().subDerivative(var);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    if (operand.isPositive()) {
	    	output.append(symbol);
	    	output.append(operand.toString());
	    }
	    else {
		    output.append(symbol);
		    output.append('\u2212');
		    output.append(operand.toPlainText());
	    }
	    output.append('\u1edb');
	    return output.toString();
	}

}
