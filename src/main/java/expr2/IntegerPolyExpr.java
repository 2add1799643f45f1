/*
 * Unary node that runs DistributionMath.chiSquareTest on a table of vectors taken from its list
 * operand and yields undefined otherwise. toString writes the list items between the node's symbol
 * and a closing mark.
 */
package expr2;

import app.linalg.Matrix2;

import expr.ExpressionList2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;

import stats.DistributionMath;

public class IntegerPolyExpr extends UnaryExpression {
	public IntegerPolyExpr(Expression operand) {
		super('\uead4', 7040);
		this.operand = operand;
	}
	@Override
	public boolean isExact() {
		return false;
	}
	@Override
	public Expression differentiate(int order) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public Value evaluateWith(Value d0, Value d1, Value d2) {
		Value vo = operand.evaluateWith(d0, d1, d2);
		
		if(vo.isList()) {
			Value[] columns = ((ExpressionList2) vo).elements;
			double[][] array = new double[((ExpressionList2) vo).size][];
			// valid and isOk are sticky: once one element is not a vector, or two neighbours
			// differ in length, each stays false for the rest of the loop.
			boolean valid = true;
			boolean isOk = true;
			
			// every element has to be a real vector, all of the same length
			for(int i = 0; i < columns.length; i++) {
				if(valid && columns[i].isVector()) valid = true;
				else valid = false;
				if(valid) {
					array[i] = ((VectorValue) ((ExpressionList2) vo).elements[i]).toDoubleArray();
					if(i > 0) {
						if(isOk && array[i - 1].length == array[i].length) isOk = true;
						else isOk = false;
					}
				}
			}
			// Needs at least two vectors of two or more entries each, so a single vector or
			// one-entry vectors give undefined.
			if(valid && isOk && columns.length > 1 && array[0].length > 1) {
				Matrix2 matrix = new Matrix2(array);
				
				// only non-negative whole numbers are accepted as entries
				for(int i = 0; i < matrix.rows; i++) for(int j = 0; j < matrix.cols; j++) {
					// The remainder by 1 flags fractions, so any entry such as 2.5 or -1 makes the
					// whole result undefined.
					if(matrix.data[i][j] < 0 || matrix.data[i][j] % 1 != 0) return RealValue.UNDEFINED;
				}
				return DistributionMath.chiSquareTest(matrix);
			}
		}
		return RealValue.UNDEFINED;
	}
	@Override
	public Expression subDerivative(int order) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public String toString() {
		if(operand instanceof ExprList) {
			StringBuilder sb = new StringBuilder();
			Expression[] operands = ((ExprList) operand).items;
			
			sb.append('\uead4');
			for(int i = 0; i < operands.length - 1; i++) {
				if(operands[i].isPositive()) sb.append(operands[i].toString());
				else {
					sb.append('\u2212');
					sb.append(operands[i].toPlainText());
				}
				sb.append('\u231f');
			}
			if(operands[operands.length - 1].isPositive()) sb.append(operands[operands.length - 1].toString());
			else {
				sb.append('\u2212');
				sb.append(operands[operands.length - 1].toPlainText());
			}
			sb.append('\u00bb');
			return sb.toString();
		}
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
	@Override
	public Expression wrap(Expression operand) {
		return new IntegerPolyExpr(operand);
	}
}
