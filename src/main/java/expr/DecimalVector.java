/*
 * Holds a list of BigDecimal numbers as one vector value, with an int kind that picks how it is
 * shown. Element access and arithmetic rebuild a generic list through toVector on every call and
 * let that list do the work. The statistics build their results element by element from the first
 * count entries. lcm and gcd go through doubles. The scalar views report NaN, and the object
 * renders as a single character chosen by kind.
 */
package expr;

import java.math.BigDecimal;
import java.util.Arrays;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import expr2.Expression;
import expr2.NumberExpr;
import stats.DistributionMath;

public class DecimalVector extends VectorValue {
	public final BigDecimal[] values;
	/**
	 * Public and mutable: every loop reads only the first count entries, so it must stay at most
	 * values.length.
	 */
	public int count;
	int kind;
	DecimalVector(BigDecimal[] vals, int kind) {
		super(10);
		this.values = vals;
		this.count = vals.length;
		this.kind = kind;
		// The int kind assigned above lives in this class's own field; the inherited kind gets 'B'
		// separately.
		super.kind = 'B';
	}
	@Override
	public boolean isComplex() {
		return false;
	}
	@Override
	public boolean isInfinite() {
		return false;
	}
	@Override
	public boolean isNegative() {
		// The vector is negative only when every entry is below zero: [-1, -2] gives true, [-1, 0]
		// gives false, and an empty vector gives false.
		if (count == 0) return false;
		boolean z = true;
		for (int i = 0; i < count; i++) z &= (values[i].compareTo(BigDecimal.ZERO) < 0);
		return z;
	}
	@Override
	public Value termAt(int i) {
		return toVector().termAt(i);
	}
	@Override
	public String format(int columns, AppSettings settings, int lineStart, int row, boolean b, boolean c, int rad) {
		int i4;
		switch (kind) {
		default: i4 = 0xeacf; break;
		case 1: i4 = 0xe941; break;
		case 2: i4 = 0xe942; break;
		case 3: i4 = 0xe943; break;
		case 4: i4 = 0xe944; break;
		case 5: i4 = 0xe945; break;
		case 6: i4 = 0xeacb; break;
		case 7: i4 = 0xeacc; break;
		case 8: i4 = 0xeacd; break;
		case 9: i4 = 0xeace; break;
		}
		// Any kind outside 1 to 9 falls to the default character.
		return String.valueOf((char) i4);
	}
	@Override
	public double[] toDoubleArray() {
		double[] ds = new double[count];
		for (int i = 0; i < count; i++) ds[i] = values[i].doubleValue(); 
		return ds;
	}
	@Override
	public boolean isSymbolic() {
		return false;
	}
	public ExpressionList2 toVector() {
		Value[] i_s = new Value[count];
		for (int i = 0; i < count; i++) {
			i_s[i] = Value.fromBigDecimal(values[i]);
		}
		return Value.fromArray(i_s, true);
	}
	// A list takes this vector through toVector and a real hands its product here, so both
	// orders give the same list.
	@Override
	public Value add(Value v) {
		return toVector().add(v);
	}
	@Override
	public Value subtract(Value v) {
		return toVector().subtract(v);
	}
	@Override
	public Value multiply(Value v) {
		return toVector().multiply(v);
	}
	@Override
	public Value simplify() {
		return this;
	}
	@Override
	public boolean isIdentity() {
		return false;
	}
	@Override
	public Value copy() {
		// count is reset to the full array length here, so a shortened count is not carried into
		// the copy.
		return new DecimalVector(Arrays.copyOf(values, values.length), kind);
	}
	@Override
	public int indexOf(double x) {
		return -1;
	}
	@Override
	public boolean isEmpty() {
		return false;
	}
	@Override
	public boolean isExact() {
		return false;
	}
	@Override
	public boolean isBounded() {
		return false;
	}
	@Override
	public boolean isRational() {
		return false;
	}
	@Override
	public Value mean() {
		return sum().divide(count());
	}
	@Override
	public Value count() {
		return new IntegerValue(count);
	}
	@Override
	public Value lcm() {
		double v = 1;
		// Starts from 1 so the first entry passes through unchanged; an empty vector yields 1.
		for (int i = 0; i < count; i++) v = DistributionMath.lcm(v, values[i].doubleValue()); 
		
		if (Double.isNaN(v)) return RealValue.UNDEFINED;
		return Value.fromBigDecimal(new BigDecimal(v));
	}
	@Override
	public Value sampleStdDev() {
		// Rescales the population figure by sqrt(n/(n-1)). For entries 1 and 3 the population
		// value is 1, so the sample value is sqrt(2/1)·1 ≈ 1.414.
		return count().divide(count().subtract(IntegerValue.ONE)).sqrt().multiply(populationStdDev());
	}
	@Override
	public Value populationStdDev() {
		// Uses sqrt(Σx²/n − mean²). For 1 and 3: 10/2 − 2·2 = 1, and sqrt gives 1.
		return  sumOfSquares().divide(count()).subtract(mean().multiply(mean())).sqrt();
	}
	@Override
	public Value zero() {
		return IntegerValue.ZERO;
	}
	@Override
	public Value sum() {
		Value k = IntegerValue.ZERO;
		for (int i = 0; i < count; i++) k = k.add(Value.fromBigDecimal(values[i]));
		return k;
	}
	@Override
	public Value sumOfSquares() {
		Value k = IntegerValue.ZERO;
		for (int i = 0; i < count; i++) k = k.add(Value.fromBigDecimal(values[i]).multiply(Value.fromBigDecimal(values[i])));
		return k;
	}
	@Override
	public boolean equalsValue(Value other) {
		if (other instanceof DecimalVector) {
			// BigDecimal.equals also compares scale, so 1.0 and 1.00 make the vectors unequal.
			if (count != ((DecimalVector) other).count) return false;
			for (int i = 0; i < count; i++) 
				if (!values[i].equals(((DecimalVector) other).values[i]))
					return false;
		} else {
			return false;
		}
		return true;
	}
	@Override
	public Object clone() {
		return this.copy();
	}
	@Override
	public double toDouble() {
		return Double.NaN;
	}
	@Override
	public Accumulator toAccumulator() {
		return new Accumulator(Double.NaN, Double.NaN);
	}
	@Override
	public Value gcd() {
		// Starts from 0, so an empty vector or all-zero entries leave 0, which is reported as
		// undefined.
		double v = 0;
		for (int i = 0; i < count; i++) v = DistributionMath.gcdReal(v, values[i].doubleValue()); 
		if (Double.isNaN(v) || v == 0) return RealValue.UNDEFINED;
		return Value.fromBigDecimal(new BigDecimal(v));
	}
	@Override
	public Expression toTree() {
		return new NumberExpr(this);
	}
	@Override
	public boolean isDefined() {
		return false;
	}
	@Override
	public boolean isComplete() {
		return false;
	}
	@Override
	public String toString() {
		// Gives 'B' followed by the kind digits, so kind 3 prints as "B3".
		return String.valueOf('B')+kind;
	}
	@Override
	public boolean isLinear() {
		return false;
	}
	@Override
	public boolean isConstant() {
		return false;
	}
	@Override
	public double approxDouble() {
		return Double.NaN;
	}
	@Override
	public boolean isSpecial() {
		return false;
	}
}
