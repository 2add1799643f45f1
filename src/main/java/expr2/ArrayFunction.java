/*
 * Treats its one operand as a list of sample groups and runs a one-way ANOVA on them through
 * DistributionMath.oneWayAnova, returning the six numbers it reports as a list value. Any shape
 * mismatch yields RealValue.UNDEFINED rather than an exception, and differentiate always gives
 * UNDEFINED. toString renders the operand's items only when the operand is an ExprList.
 */
package expr2;

import expr.ExpressionList2;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class ArrayFunction extends UnaryExpression {
	
	public ArrayFunction(Expression a) {
		super('\uEB1A', 7000);
		operand = a;
	}

	@Override
	public boolean isExact() { return false; }
	
	@Override
	public Expression differentiate(int x) { return new NumberExpr(RealValue.UNDEFINED); }
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		Value val = operand.evaluateWith(x, y, z);
		// The list check has to come before the cast on the next line.
		if (!val.isList()) return RealValue.UNDEFINED;
		ExpressionList2 v = (ExpressionList2) val;
		int size = v.size;
		// An ANOVA needs at least two groups, so a list holding one vector returns UNDEFINED.
		if (size < 2) return RealValue.UNDEFINED;
		double[][] x3 = new double[size][];
		for (int i = 0; i < v.size; i++) {
			if (!v.elements[i].isVector()) return RealValue.UNDEFINED;
			x3[i] = ((VectorValue) v.elements[i]).toDoubleArray();
			// Each group needs at least two entries; the loop returns at the first element that is
			// not a vector or is too short.
			if (x3[i].length < 2) return RealValue.UNDEFINED; }
		double[] anova = DistributionMath.oneWayAnova(x3);
		// Entries 0 to 5 of the ANOVA array are copied, so it must hold at least six values.
		return Value.fromArray(new Value[] {Value.fromDouble(anova[0]), Value.fromDouble(anova[1]),
				Value.fromDouble(anova[2]), Value.fromDouble(anova[3]), Value.fromDouble(anova[4]), Value.fromDouble(anova[5])}, 16);
	}
	
	@Override
	public Expression subDerivative(int x) {
		if (isDifferentiableAt(x)) return new NumberExpr(IntegerValue.ZERO);
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Expression wrap(Expression a) { return new ArrayFunction(a); }
	
	@Override
	public String toString() { 
		if (!(operand instanceof ExprList)) return new NumberExpr(RealValue.UNDEFINED).toString();
		StringBuilder ret = new StringBuilder();
		ret.append('\uEB1A');
		Expression[] vals = ((ExprList) operand).items;
		for (int i = 0; i < vals.length - 1; i++) {
			if (vals[i].isPositive()) ret.append(vals[i].toString()); 
			else { ret.append('\u2212'); ret.append(vals[i].toPlainText()); }
			ret.append('\u231F');
		}
		if (vals[vals.length - 1].isPositive()) ret.append(vals[vals.length - 1].toString());	
		else { ret.append('\u2212'); ret.append(vals[vals.length - 1].toPlainText()); } 
		ret.append('\u00BB');
		return ret.toString(); }

}
