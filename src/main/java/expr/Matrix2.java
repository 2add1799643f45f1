/*
 * Matrix2 holds a rectangular grid of Value entries and gives matrices the Value arithmetic:
 * elementwise sums, scalar and matrix products, powers, transpose, conjugate and the Kronecker
 * product. The statistics methods treat a one-row matrix as a data list and a two-row matrix as
 * values in row 0 with counts in row 1. Determinant, inverse, LU and PLU all run through the
 * private eliminate routine, which returns a swap count with the permutation, lower and upper
 * factors. Long loops poll StoppableThread.stopRequested and return RealValue.UNDEFINED once it is
 * set, the same result given for mismatched shapes or operands. toString writes a serialized form
 * that the String constructor reads back, and AppSettings.vecDirec decides whether vectors are
 * columns or rows.
 */
package expr;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;

import app.linalg.Accumulator;
import app.theme.AppSettings;
import expr2.Expression;
import stats.DistributionMath;
import stats.StoppableThread;

public class Matrix2 extends Value {

	/**
	 * Set by every constructor from the entry array, rows from its length and cols from the first
	 * row's length; swapRows leaves both unchanged.
	 */
	public int rows;
	public int cols;
	
	/**
	 * Display kind for format and toString, separate from the inherited Value.kind that this int
	 * field hides; the constructors set that inherited field to '5' so other code can recognise
	 * and cast a matrix.
	 */
	public int kind;
	
	/**
	 * The reference is final but the rows are not: swapRows and eliminate's working copy reorder
	 * them in place, and the array constructors keep the caller's array without copying it.
	 */
	public final Value[][] entries;

	@Override
	public Value kronecker(Value number) {
		if (number.kind!='5') {
			return RealValue.UNDEFINED;
		}
		Matrix2 totalM2 = (Matrix2)number;
		Value[][] entries1 = new Value[rows*totalM2.rows][cols*totalM2.cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < totalM2.rows; j++) {
				for (int k = 0; k < this.cols; k++) {
					for (int l = 0; l < totalM2.cols; l++) {
						entries1[totalM2.rows*i+j][totalM2.cols*k+l] = entries[i][k].multiply(totalM2.entries[j][l]);
					}
				}
				if (Thread.currentThread() instanceof StoppableThread 
						&& ((StoppableThread)Thread.currentThread()).stopRequested) {
					return RealValue.UNDEFINED;
				}
			}
		}
		return new Matrix2(entries1);
	}
	
	
	@Override
	public Value undefinedValue() {
		return RealValue.UNDEFINED;
	}

	/**
	 * Swaps only the row references, so the cost does not depend on the number of columns.
	 */
	public void swapRows(int row1, int row2) {
		Value[] temp2 = entries[row1];
		entries[row1] = entries[row2];
		entries[row2] = temp2;
	}
	
	/**
	 * Adds factor times the pivot row to the target row from column pivot+1 on. The pivot column
	 * is set to an exact zero instead of being computed, so no rounding residue is left below the
	 * diagonal. The pivot index serves as both row and column, which matches how eliminate calls
	 * it.
	 */
	public void eliminateRow(int pivot, int row, Value factor) {
		entries[row][pivot] = IntegerValue.ZERO;
		for (int i = pivot+1; i < cols; i++) {
			entries[row][i] = entries[row][i].add(factor.multiply(entries[pivot][i]));
		}
	}
	
	/**
	 * Gaussian elimination on a copy, so this matrix is never changed. With pivot true the row
	 * with the largest magnitude in the column is swapped up; with false a swap happens only when
	 * the diagonal is zero. M collects the multipliers below the diagonal and P gets the same row
	 * swaps, so P*A = M*temp. Example: [[0,1],[2,3]] with pivot true swaps once and gives
	 * U=[[2,3],[0,1]], L=I, P=[[0,1],[1,0]], swap count 1.
	 */
	private Object[] eliminate(boolean pivot) {
		int swapTotal = 0;
		Matrix2 temp = copy();
		Matrix2 M = zeros(rows, cols);
		Matrix2 P = identity(rows);
		// The last row has nothing below it, so its pass only zeroes a residue left on the diagonal.
		for (int i = 0; i < rows; i++) {
			// swap
			double max = temp.entries[i][i].abs().toDouble();
			// Inexact values below 1e-11 in magnitude are flushed to an exact zero so rounding
			// noise is never chosen as a pivot; exact entries are kept at any size.
			if (max < 1e-11 && !temp.entries[i][i].isExact()) {
				max = 0;
				temp.entries[i][i] = IntegerValue.ZERO;
			}
			int swap = i;
			for (int j = i+1; j < rows; j++) {
				double absVal = temp.entries[j][i].abs().toDouble();
				if (absVal < 1e-11 && !temp.entries[j][i].isExact()) {
					absVal = 0;
					temp.entries[j][i] = IntegerValue.ZERO;
				}
				if (absVal > max) {
					max = absVal;
					swap = j;
				}
			}
			
			// Every candidate in this column is zero, so the column is skipped: U keeps a zero on
			// the diagonal, M's column stays zero and the determinant comes out zero.
			if (max == 0) {
				continue;
			}
			// When pivot is false, the swap only happens when the diagonal is zero, which means a
			// usable pivot exists only lower down.
			if (swap != i && (pivot || temp.entries[i][i].isZero())) {
				swapTotal++;
				temp.swapRows(i, swap);
				M.swapRows(i, swap);
				P.swapRows(i, swap);
			}
			
			// The multiplier is entry(j,i)/pivot, stored in M as is and passed negated so
			// eliminateRow subtracts the pivot row.
			for (int j = i+1; j < rows; j++) {
				Value factor = temp.entries[j][i].divide(temp.entries[i][i]);
				temp.eliminateRow(i, j, factor.negate());
				M.entries[j][i] = factor;
			}			
		}
		// The unit diagonal of L is written only after all swaps; if the ones were placed first,
		// the row swaps on M would move them off the diagonal.
		for (int i = 0; i < rows; i++) {
			M.entries[i][i] = IntegerValue.ONE;
		}
		// swap count, permutation, lower and upper matrices
		return new Object[] {swapTotal, P, M, temp};
	}
	/**
	 * All entries share the IntegerValue.ZERO and IntegerValue.ONE constants.
	 */
	public static Matrix2 identity(int s) {
		Value[][] entries2 = new Value[s][s];
		for (int i = 0; i < s; i++) {
			for (int j = 0; j < s; j++) {
				entries2[i][j] = IntegerValue.ZERO;
			}
		}
		for (int i = 0; i < s; i++) {
			entries2[i][i] = IntegerValue.ONE;
		}
		return new Matrix2(entries2);
	}

	/**
	 * Builds a matrix of the given size filled with the shared IntegerValue.ZERO; eliminate uses
	 * it as the empty start of the lower factor.
	 */
	public static Matrix2 zeros(int rowCount, int colCount) {
		Value[][] entries2 = new Value[rowCount][colCount];
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				entries2[i][j] = IntegerValue.ZERO;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public int compareTo(double number) {
		return -1;
	}

	@Override
	public Value negate() {
		Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < entries2.length; i++) {
			for (int j = 0; j < entries2[0].length; j++) {
				entries2[i][j] = entries[i][j].negate(); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public Value zero() {
		return IntegerValue.ZERO;
	}

	@Override
	public int compareValue(Value v2) {
		return rank==v2.rank?0: (rank<v2.rank?-1:1);
	}
	
	@Override
	public Value trace() {
		if (rows != cols) {
			return RealValue.UNDEFINED;
		}
		Value sum = IntegerValue.ZERO;
		for (int i = 0; i < rows; i++) {
			sum = sum.add(entries[i][i]);
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return sum;
	}

	@Override
	public Value dot() {
		if (rows!=2) {
			return RealValue.UNDEFINED;
		}
		Value sum = IntegerValue.ZERO;
		for (int i = 0; i < cols; i++) {
			sum = sum.add(entries[0][i].multiply(entries[1][i]));
		}
		return sum;
	}
	
	@Override
	public Value cross() {
		if (rows!=2) {
			return RealValue.UNDEFINED;
		}
		Value r = crossNorm();
		Value n1 = new Matrix2(entries[0]).populationStdDev();
		Value n2 = new Matrix2(entries[1]).populationStdDev();
		return r.divide(n1.multiply(n2));
	}
	
	@Override
	public Value sumOfSquares() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		Value sum = IntegerValue.ZERO;
		if (rows==1) {
			for (int i = 0; i < cols; i++) {
				sum = sum.add(entries[0][i].multiply(entries[0][i]));
			}
		}
		else {
			for (int i = 0; i < cols; i++) {
				sum = sum.add(entries[0][i].multiply(entries[0][i]).multiply(entries[1][i]));
			}
		}
		return sum;
	}
	
	@Override
	public Value crossNorm() {
		if (rows!=2) {
			return RealValue.UNDEFINED;
		}
		return dot().divide(new IntegerValue(cols)).subtract((new Matrix2(entries[0])).mean().multiply(new Matrix2(entries[1]).mean()));
	}
	@Override
	public Value sum() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		Value sum = IntegerValue.ZERO;
		if (rows==1) {
			for (int i = 0; i < cols; i++) {
				sum = sum.add(entries[0][i]);
			}
		}
		else {
			for (int i = 0; i < cols; i++) {
				sum = sum.add(entries[0][i].multiply(entries[1][i]));
			}
		}
		return sum;
	}

	@Override
	public Value populationStdDev() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		return sumOfSquares().divide(count()).subtract(mean().multiply(mean())).sqrt();
	}

	@Override
	public Value lcm() {
		double value = 1;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				value = DistributionMath.lcm(value, entries[i][j].toDouble());
			}
		}
		return Double.isNaN(value)? RealValue.UNDEFINED : Value.fromBigDecimal(new BigDecimal(value));
	}
	/** True when the matrix is a vector in the orientation the settings choose. */
	private boolean hasNorm() {
		// A vecDirec of 0 means vectors are columns (cols==1); any other value means rows
		// (rows==1).
		return AppSettings.getInstance().vecDirec==0 ? cols==1 : rows==1;
	}

	@Override
	public Value norm() {
		if (hasNorm()) {
			Value sum = IntegerValue.ZERO;
			if (AppSettings.getInstance().vecDirec==0) {
				for (int i = 0; i < rows; i++) {
					sum = sum.add(entries[i][0].multiply(entries[i][0].conjugate()));
				}
			}
			else {
				for (int i = 0; i < cols; i++) {
					sum = sum.add(entries[0][i].multiply(entries[0][i].conjugate()));
				}
			}
			return sum.sqrt();
		}
		else {
			return RealValue.UNDEFINED;
		}
	}
	@Override
	public Value mean() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		return sum().divide(count());
	}

	@Override
	public Value count() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		if (rows==1) {
			return new IntegerValue(cols);
		}
		else {
			Value sum = IntegerValue.ZERO;
			for (int i = 0; i < cols; i++) {
				sum = sum.add(entries[1][i]);
			}
			return sum;
		}
	}
	@Override
	public Value sampleStdDev() {
		if (rows>2) {
			return RealValue.UNDEFINED;
		}
		return count().divide(count().subtract(IntegerValue.ONE)).sqrt().multiply(populationStdDev());
	}
	
	@Override
	public boolean isRational() {
		return false;
	}

	@Override
	public boolean hasNoMixedNumber() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (entries[i][j].kind=='0' && ((Rational)entries[i][j]).isMixedNumber()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Value multiplyElementwise(Value number) {
		if (number.kind!='5') {
			return RealValue.UNDEFINED;
		}
		Matrix2 totalM2 = (Matrix2)number;
		if (rows!=totalM2.rows || cols!=totalM2.cols) {
			return RealValue.UNDEFINED;
		}
		Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < entries2.length; i++) {
			for (int j = 0; j < entries2[0].length; j++) {
				entries2[i][j] = entries[i][j].multiply(totalM2.entries[i][j]); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}
	
	Matrix2(String string) {
		super(10);
		int firstI = 0;
		for (int i = firstI; i < string.length(); i++) {
			if (string.charAt(i)=='\u20ac') {
				rows = Integer.parseInt(string.substring(0, i));
				firstI = i+1;
				break;
			}
		}
		for (int i = firstI; i < string.length(); i++) {
			if (string.charAt(i)=='\u20ac') {
				cols = Integer.parseInt(string.substring(firstI,i));
				firstI = i+1;
				break;
			}
		}
		entries = new Value[rows][cols];
		Value number;
		int rp = 0;
		String string0 = "";
		for (int n = 0; n < rows; n++) {
			for (int i2 = 0; i2 < cols; i2++) {
				// Starts one past the entry's kind character and counts parentheses, so nested
				// parentheses inside an entry do not end it early. Example: for "6(3)" the first
				// ')' brings the count back to 0 and the text "3" is taken.
				for (int i=firstI+1; i < string.length(); i++) {
					
					if (string.charAt(i)=='(') {
						rp++;
					}
					if (string.charAt(i)==')') {
						rp--;
					}
					
					if (string.charAt(i)==')' && rp==0) {
						// Skips the kind character and the opening parenthesis, so only the inner
						// text is parsed; firstI then moves past the closing parenthesis to the
						// next entry.
						firstI += 2;
						string0 = string.substring(firstI, i);
						firstI = i+1;
						break;
					}
				}
				number = Value.parse(string0);
				entries[n][i2] = number;
			}
		}
		// Whatever follows the last entry is the display kind; without it kind keeps its default
		// of 0.
		if (firstI < string.length()) {
			kind = Integer.parseInt(string.substring(firstI));
		}
		super.kind = '5';
	}
	
	/**
	 * Keeps the given array as is and takes cols from its first row, so the array needs at least
	 * one row; the display kind is 0.
	 */
	Matrix2(Value[][] entries2) {
		super(10);
		entries = entries2;
		rows = entries2.length;
		cols = entries2[0].length;
		kind = 0;
		super.kind = '5';
	}
	
	/**
	 * Same as the array constructor above but with the given display kind.
	 */
	Matrix2(Value[][] entries2, int type) {
		super(10);
		entries = entries2;
		rows = entries2.length;
		cols = entries2[0].length;
		kind = type;
		super.kind = '5';
	}
	/**
	 * Wraps the array as the only row without copying it; the statistics methods use this to view
	 * one row of a two-row matrix.
	 */
	Matrix2(Value[] entries2) {
		super(10);
		entries = new Value[1][];
		rows = 1;
		cols = entries2.length;
		entries[0] = entries2;
		kind = 0;
		super.kind = '5';
	}
	
	Matrix2(Value[] entries2, int type) {
		super(10);
		entries = new Value[1][];
		rows = 1;
		cols = entries2.length;
		entries[0] = entries2;
		kind = type;
		super.kind = '5';
	}

				
	/**
	 * The determinant is the product of U's diagonal times -1 for each row swap. For [[0,1],[2,3]]
	 * the diagonal 2 and 1 with one swap give -2, which matches 0*3 - 1*2.
	 */
	private Value computeDeterminant() {
		Value value = IntegerValue.ONE;
		Object[] result = this.eliminate(true);
		Value mOne = ((Integer) result[0] %2==0)?IntegerValue.ONE:IntegerValue.ONE.negate();
		Matrix2 M2 = (Matrix2) (result[3]);
		for (int i = 0; i < M2.rows; i++) {
			value = value.multiply(M2.entries[i][i]);
		}
		return value.multiply(mOne);
	}
	

	@Override
	public boolean isAnyPositive() {
		boolean any = false;
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                if (any || this.entries[i][j].isAllPositive()) {
                    any = true;
                }
            }
        }
        return any;
	}

	@Override
	public boolean isSymmetric() {
		return false;
	}
	

	@Override
	public Value subtract(Value number) {
		if (number.isZero()) {
			return this;
		}
		if (number.kind!='5') {
			return RealValue.UNDEFINED;
		}
		Matrix2 totalM2 = (Matrix2)number;
		if (rows!=totalM2.rows || cols!=totalM2.cols) {
			return RealValue.UNDEFINED;
		}
		Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j] = entries[i][j].subtract(totalM2.entries[i][j]); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public Value divide(Value number) {
		if (!number.isScalar()) {
			return RealValue.UNDEFINED;
		}
		Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j] = entries[i][j].divide(number); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public Value pow(Value number) {
		if (number.kind!='6' || rows!=this.cols) {
			return RealValue.UNDEFINED;
		}
		else if (number.isNegative()) {
			if (number.compareTo(-1)==0) {
				return this.inverse();
			}
			else {
				return RealValue.UNDEFINED;
			}
		}
		else if (number.compareTo(0)==0) {
			return identity(this.rows);
		}
		else if (number.compareTo(1)==0) {
			return this;
		}
		// Larger powers are built by repeated left multiplication starting from the scalar ONE, so
		// A^3 runs ONE, A, A*A, A*A*A; the first step goes through the scalar branch of multiply
		// and yields a copy.
		int z = (int)number.toDouble();
		Value result = IntegerValue.ONE;
		for (int i = 0; i < z; i++) {
			result = this.multiply(result);
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return result;
	}

	@Override
	public boolean anyNegative() {
		boolean any = false;
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                if (any || this.entries[i][j].anyNegative()) {
                    any = true;
                }
            }
        }
        return any;
	}


	@Override
	public double realValue() {
		return Double.NaN;
	}

	@Override
	public Expression toTree() {
		final Expression[][] entries2 = new Expression[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j] = entries[i][j].toTree(); 
			}
		}
		return new expr2.Matrix2(entries2);
	}

	/**
	 * A zero determinant gives UNDEFINED before any solving, so eliminate runs twice for an
	 * invertible matrix. Each column i of the inverse solves L*U*x = column i of P: forward
	 * substitution with unit-diagonal L, then back substitution dividing by U's diagonal.
	 */
	private Value computeInverse() {
		if (determinant().isZero()) {
			return RealValue.UNDEFINED;
		}
		int[] dims;
		dims = new int[2];
		int dim = rows;
		dims[0] = dim;
		dims[1] = dim;
		Object[] result = this.eliminate(true);
		Value[][] entries2 = ((Matrix2)result[1]).entries;
		Value[][] yValues = ((Matrix2)result[2]).entries;
		Value[][] xValues = ((Matrix2)result[3]).entries;
		Value[][] inverseEntries = (Value[][])Array.newInstance(Value.class, dims);
		// Example: for [[0,1],[2,3]], column 0 starts from P's column (0,1) and ends as (-3/2, 1);
		// column 1 starts from (1,0) and ends as (1/2, 0), giving [[-3/2,1/2],[1,0]].
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				inverseEntries[j][i] = entries2[j][i];
				// L has ones on its diagonal, so forward substitution needs no division.
				for (int k = 0; k < j; k++) {
					inverseEntries[j][i] = inverseEntries[j][i].subtract(inverseEntries[k][i].multiply(yValues[j][k]));
				}
			}
			for (int j = dim-1; j>= 0; j--) {
				for (int k = j+1; k < dim; k++) {
					inverseEntries[j][i] = inverseEntries[j][i].subtract(inverseEntries[k][i].multiply(xValues[j][k]));
				}
				inverseEntries[j][i] = inverseEntries[j][i].divide(xValues[j][j]);
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(inverseEntries);
	}
	
	public Value inverse() {
		if (rows!=cols) {
			return RealValue.UNDEFINED;
		}
		
		return computeInverse();
	}

	/**
	 * A 1x1 matrix gives [1]. For a nonsingular matrix the cofactor matrix is found as the
	 * transpose of det times the inverse, avoiding one minor per entry.
	 */
	@Override
	public Value cofactorMatrix() {
		if (rows!=cols) {
			return RealValue.UNDEFINED;
		}
		
		if (entries.length==1){
			return new Matrix2(new IntegerValue[] {IntegerValue.ONE});
		}
		
		final Value determinant = determinant();
		if (!determinant.isZero()) {
			return inverse().multiply(determinant).transpose();
		}

		// A singular matrix falls back to cofactor expansion: sign (-1)^(i+j) times the
		// determinant of the minor, whose indices are 1-based.
		Value[][] cfEntries = new Value[entries.length][entries.length];
		for (int i=0; i<entries.length; i++) {
			for (int j=0; j<entries.length; j++) {
				int sign = 1;
				if (i%2!=0) sign*=-1;
				if (j%2!=0) sign*=-1;
				
				IntegerValue signValue = new IntegerValue(sign);
				
				cfEntries[i][j] = (signValue.multiply(minor(i+1, j+1).determinant()));		
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		
		return new Matrix2(cfEntries);
	}

	@Override
	public boolean equalsValue(Value value) {
		if (value instanceof Matrix2==false) {
			return false;
		}
		Matrix2 matrix = (Matrix2)value;
		if (rows!=matrix.rows || cols!=matrix.cols) {
			return false;
		}
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (!this.entries[i][j].equalsValue(matrix.entries[i][j])) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	@Override
	public Value decomposeLU() {
		if (rows!=cols) {
			return RealValue.UNDEFINED;
		}
		Object[] result = this.eliminate(false);
		if ((Integer) result[0]>0) {
			return RealValue.UNDEFINED;
		}
		String[] strings = new String[3];
		Matrix2 yValues = ((Matrix2)result[2]);
		Matrix2 xValues = ((Matrix2)result[3]);
		strings[0]= yValues.toString();
		strings[1]= String.valueOf('\ue9d5')+'\u00d7';
		strings[2]= xValues.toString();
		return Value.fromStrings(strings);
	}

	@Override
	public Value decomposePLU() {
		if (rows!=cols) {
			return RealValue.UNDEFINED;
		}
		final String[] strings = new String[5];
		Object[] result = this.eliminate(true);
		Matrix2 values1 = ((Matrix2)result[1]);
		Matrix2 yValues = ((Matrix2)result[2]);
		Matrix2 xValues = ((Matrix2)result[3]);
		strings[0]= values1.transpose().toString();
		strings[1]= String.valueOf('\ue9d5')+'\u00d7';
		strings[2]= yValues.toString();
		strings[3]= String.valueOf('\ue9d5')+'\u00d7';
		strings[4]= xValues.toString();
		return Value.fromStrings(strings);
	}

	@Override
	public double toDouble() {
		return Double.NaN;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public Value multiply(Value number) {
		if (number.kind=='5') {
			Matrix2 totalM2 = (Matrix2)number;
			if (AppSettings.getInstance().vecDirec==0 && cols==1 && totalM2.cols==1 && rows==totalM2.rows) {
				int[] dims = new int[2];
				dims[0] = 3;
				dims[1] = 1;
				Value[][] entries2 = (Value[][])Array.newInstance(Value.class, dims);
				if (rows==2) {
					entries2[0][0] = IntegerValue.ZERO;
					entries2[1][0] = IntegerValue.ZERO;
					entries2[2][0] = entries[0][0].multiply(totalM2.entries[1][0]).subtract(entries[1][0].multiply(totalM2.entries[0][0]));
					return new Matrix2(entries2);
				}
				if (rows==3) {
					entries2[0][0] = entries[1][0].multiply(totalM2.entries[2][0]).subtract(entries[2][0].multiply(totalM2.entries[1][0]));
					entries2[1][0] = totalM2.entries[0][0].multiply(entries[2][0]).subtract(totalM2.entries[2][0].multiply(entries[0][0]));
					entries2[2][0] = entries[0][0].multiply(totalM2.entries[1][0]).subtract(entries[1][0].multiply(totalM2.entries[0][0]));
					return new Matrix2(entries2);
				}
			}
			if (AppSettings.getInstance().vecDirec==1 && rows==1 && totalM2.rows==1 && cols==totalM2.cols) {
				int[] dims = new int[2];
				dims[0] = 1;
				dims[1] = 3;
				Value[][] entries2 = (Value[][])Array.newInstance(Value.class, dims);
				if (cols==2) {
					entries2[0][0] = IntegerValue.ZERO;
					entries2[0][1] = IntegerValue.ZERO;
					entries2[0][2] = entries[0][0].multiply(totalM2.entries[0][1]).subtract(entries[0][1].multiply(totalM2.entries[0][0]));
					return new Matrix2(entries2);
				}
				if (cols==3) {
					entries2[0][0] = entries[0][1].multiply(totalM2.entries[0][2]).subtract(entries[0][2].multiply(totalM2.entries[0][1]));
					entries2[0][1] = totalM2.entries[0][0].multiply(entries[0][2]).subtract(totalM2.entries[0][2].multiply(entries[0][0]));
					entries2[0][2] = entries[0][0].multiply(totalM2.entries[0][1]).subtract(entries[0][1].multiply(totalM2.entries[0][0]));
					return new Matrix2(entries2);
				}
			}
			// Inner sizes must match: this matrix's column count against the other's row count.
			if (entries[0].length!=totalM2.entries.length) {
				return RealValue.UNDEFINED;
			}
			Value[][] entries2;
			int[] dims = new int[2];
			dims[0] = rows;
			dims[1] = totalM2.cols;
			entries2 = (Value[][])Array.newInstance(Value.class, dims);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < totalM2.cols; j++) {
					Value sum = IntegerValue.ZERO;
					for (int k = 0; k < totalM2.rows; k++) {
						sum = sum.add(entries[i][k].multiply(totalM2.entries[k][j]));
					}
					entries2[i][j] = sum;
				}
				if (Thread.currentThread() instanceof StoppableThread 
						&& ((StoppableThread)Thread.currentThread()).stopRequested) {
					return RealValue.UNDEFINED;
				}
			}
			return new Matrix2(entries2);
		}
		// A zero scalar times a matrix whose entries all report isAllUnit gives the scalar ZERO
		// rather than a matrix.
		if (number.isScalar()) {
			if (number.isZero() && isAllUnit()) {
				return IntegerValue.ZERO;
			}
			Value[][] entries2;
			int[] dims = new int[2];
			dims[0] = rows;
			dims[1] = cols;
			entries2 = (Value[][])Array.newInstance(Value.class, dims);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					entries2[i][j] = entries[i][j].multiply(number);
				}
				if (Thread.currentThread() instanceof StoppableThread 
						&& ((StoppableThread)Thread.currentThread()).stopRequested) {
					return RealValue.UNDEFINED;
				}
			}
			return new Matrix2(entries2);
		}
		return RealValue.UNDEFINED;
	}

	@Override
	public Accumulator toAccumulator() {
		return new Accumulator(Double.NaN, Double.NaN);
	}

	@Override
	public Value abs() {
		return determinant();
	}

	public Value determinant() {
		if (rows!=cols) {
			return RealValue.UNDEFINED;
		}
		return computeDeterminant();
	}

	@Override
	public boolean isZeroMatrix() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (!entries[i][j].isZero()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String format(int type, AppSettings appSettings, int separator, int zero, boolean addCommas, boolean bracket2,
			int trig) {
		StringBuilder builder = new StringBuilder();
		int closing;
		if (kind != 0 && kind != 5 && kind != 6 && kind != 7) {
			// single row written with the bracket that belongs to the kind
			switch (kind) {
			case 1:
				builder.append((char)59870);
				break;
			case 2:
				builder.append((char)59875);
				break;
			case 3:
				builder.append((char)59880);
				break;
			case 4:
				builder.append((char)59881);
				break;
			case 8:
				builder.append((char)60119);
				break;
			case 9:
				builder.append((char)60133);
				break;
			case 10:
				builder.append((char)60134);
				break;
			case 11:
				builder.append((char)60167);
				break;
			case 12:
				builder.append((char)60168);
				break;
			case 13:
				builder.append((char)60169);
				break;
			case 14:
				builder.append((char)60181);
				break;
			case 15:
				builder.append((char)60183);
				break;
			case 16:
				builder.append((char)60187);
				break;
			case 17:
				builder.append((char)60192);
				break;
			case 18:
				builder.append((char)60208);
				break;
			case 19:
				builder.append((char)60209);
				break;
			case 20:
				builder.append((char)60210);
				break;
			case 21:
				builder.append((char)60211);
				break;
			default:
				break;
			}
			for (int i2=0; i2<cols-1; i2++) {
				builder.append(entries[0][i2].format(type, appSettings, separator, zero, addCommas, bracket2, trig));
				builder.append('\u231f');
			}
			builder.append(entries[0][cols-1].format(type, appSettings, separator, zero, addCommas, bracket2, trig));
			closing = 7899;
		}
		else {
			switch (kind) {
			case 0:
				builder.append((char)91);
				break;
			case 5:
				builder.append((char)59903);
				break;
			case 6:
				builder.append((char)59904);
				break;
			case 7:
				builder.append((char)59905);
				break;
			default:
				break;
			}
			for (int i=0; i<rows; i++) {
				builder.append('<');
				for (int i2=0; i2<cols-1; i2++) {
					builder.append(entries[i][i2].format(type, appSettings, separator, zero, addCommas, bracket2, trig));
					builder.append('\u231f');
				}
				builder.append(entries[i][cols-1].format(type, appSettings, separator, zero, addCommas, bracket2, trig));
				builder.append('>');
			}
			closing = 93;
		}
		return builder.append((char)closing).toString();
	}

	@Override
	public Value simplify() {
		return this;
	}

	@Override
	public boolean isInteger() {
		return false;
	}

	@Override
	public Value add(Value number) {
		if (number.isZero()) {
			return this;
		}
		if (number.kind!='5') {
			return RealValue.UNDEFINED;
		}
		Matrix2 totalM2 = (Matrix2)number;
		if (rows!=totalM2.rows || cols!=totalM2.cols) {
			return RealValue.UNDEFINED;
		}
		Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j] = entries[i][j].add(totalM2.entries[i][j]); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	/**
	 * New row arrays that hold the same entry objects, with the display kind reset to 0; duplicate
	 * keeps the kind instead.
	 */
	public Matrix2 copy() {
		int[] dims;
		dims = new int[2];
		dims[0] = rows;
		dims[1] = cols;
		Value[][] entries2 = (Value[][])Array.newInstance(Value.class, dims);
		for (int i = 0; i < rows; i++) {
			entries2[i] = Arrays.copyOf(entries[i], entries[i].length);
		}
		return new Matrix2(entries2);
	}

	@Override
	public boolean isZero() {
		return false;
	}

	@Override
	public Matrix2 transpose() {
		Value[][] entries2;
		int[] dims = new int[2];
		dims[0] = entries[0].length;
		dims[1] = entries.length;
		entries2 = (Value[][])Array.newInstance(Value.class, dims);
		for (int i = 0; i < entries.length; i++) {
			for (int j = 0; j < entries[0].length; j++) {
				entries2[j][i] = entries[i][j];
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return new Matrix2(new Value[] {RealValue.UNDEFINED});
			}
		}
		return new Matrix2(entries2);
	}

	public double[][] toDoubleArray() {
		double[][] entries2;
		int[] dims = new int[2];
		int dim = rows;
		dims[0] = dim;
		dims[1] = cols;
		entries2 = (double[][])Array.newInstance(double.class, dims);
		for (int i = 0; i < entries2.length; i++) {
			for (int j = 0; j < entries2[0].length; j++) {
				entries2[i][j] = entries[i][j].toDouble();
			}
		}
		return entries2;
	}

	/**
	 * Drops the given 1-based row and column by copying four blocks: upper-left, upper-right,
	 * lower-left and lower-right. Example: minor(2,2) of a 3x3 keeps rows 0 and 2 with columns 0
	 * and 2.
	 */
	public Matrix2 minor(int exRows, int exCols) {
		Value[][] minorEntries = new Value[rows-1][cols-1];
	
		for (int y=0; y<exRows-1; y++) {
			System.arraycopy(entries[y], 0, minorEntries[y], 0, exCols-1);
		}
		
		for (int y=0; y<exRows-1; y++) {
			System.arraycopy(entries[y], exCols, minorEntries[y], exCols-1, entries[0].length - exCols);
		}
	
		for (int y=exRows; y<entries.length; y++) {
			System.arraycopy(entries[y], 0, minorEntries[y-1], 0, exCols-1);
		}

		for (int y=exRows; y<entries.length; y++) {
			System.arraycopy(entries[y], exCols, minorEntries[y-1], exCols-1, entries[0].length - exCols);
		}
		
		return new Matrix2(minorEntries);
	}
	
	@Override
	public Value dot(Value number) {
		if (number.kind=='5') {
			Matrix2 totalM2 = (Matrix2)number;
			if (AppSettings.getInstance().vecDirec==0 && cols==1 && totalM2.cols==1 && rows==totalM2.rows) {
				Matrix2 M2 = (Matrix2)this.transpose().multiply(number.conjugate());
				return M2.entries[0][0];
			}
			if (AppSettings.getInstance().vecDirec==1 && rows==1 && totalM2.rows==1 && cols==totalM2.cols) {
				Matrix2 M2 = (Matrix2)this.multiply(number.conjugate().transpose());
				return M2.entries[0][0];
			}
		}
		return RealValue.UNDEFINED;
	}

	@Override
	public Value duplicate() {
		int[] dims;
		dims = new int[2];
		dims[0] = rows;
		dims[1] = cols;
		Value[][] entries2 = (Value[][])Array.newInstance(Value.class, dims);
		for (int i = 0; i < rows; i++) {
			entries2[i] = Arrays.copyOf(entries[i], entries[i].length);
		}
		return new Matrix2(entries2, kind);
	}

	@Override
	public boolean isAllPositive() {
		boolean bAll = true;
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                if ((bAll && this.entries[i][j].isAllPositive()) == false) {
                    bAll = false;
                }
            }
        }
        return bAll;
	}

	@Override
	public boolean isPercentage() {
		return false;
	}

	@Override
	public boolean isSymbolic() {
		return false;
	}

	@Override
	public boolean isAngle() {
		return false;
	}

	@Override
	public Value conjugate() {
		final Value[][] entries2 = new Value[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j] = entries[i][j].conjugate(); 
			}
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public Value conjugateTranspose() {
		return this.conjugate().transpose();
	}

	@Override
	public boolean isNegative() {
		boolean all = true;
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                 all &= this.entries[i][j].isNegative();
            }
        }
        return all;
	}

	@Override
	public boolean isAllUnit() {
		boolean all = true;
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.cols; j++) {
                 all &= this.entries[i][j].isAllUnit();
            }
        }
        return all;
	}

	@Override
	public Value gcd() {
		double value = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				value = DistributionMath.gcdReal(value, entries[i][j].toDouble());
			}
		}
		if (Double.isNaN(value) || value==0) {
			return RealValue.UNDEFINED;
		}
		return Value.fromBigDecimal(new BigDecimal(value));
	}

	@Override
	public boolean isZeroEntry() {
		return false;
	}

	@Override
	public Value roundTo(int precision) {
		Value[][] entries2;
		int[] dims = new int[2];
		int dim = rows;
		dims[0] = dim;
		dims[1] = cols;
		entries2 = (Value[][])Array.newInstance(Value.class, dims);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				entries2[i][j]=entries[i][j].roundTo(precision);
			}	
			if (Thread.currentThread() instanceof StoppableThread 
					&& ((StoppableThread)Thread.currentThread()).stopRequested) {
				return RealValue.UNDEFINED;
			}
		}
		return new Matrix2(entries2);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append('5');
		builder.append(this.rows);
		builder.append('\u20ac');
		builder.append(this.cols);
		builder.append('\u20ac');
		for (int i=0; i<this.rows; i++) {
			for (int i2=0; i2<this.cols; i2++) {
				builder.append(this.entries[i][i2].kind);
				builder.append('(');
				builder.append(this.entries[i][i2].toString());
				builder.append(')');
			}
		}
		builder.append(this.kind);
		return builder.toString();
	}
}
