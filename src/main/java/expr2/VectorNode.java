/*
 * Unary node that turns its operand's derivative(0), when that is an ExprList, into a Matrix2 of
 * subDerivatives. The matrix has one row per list item and one column per variable the list
 * mentions, and every numeric and symbolic operation is handed to it. buildMatrix runs again on
 * each call and keeps nothing, and a derivative that is not an ExprList gives UNDEFINED. toString
 * prints the operand's list items directly rather than the matrix.
 */
package expr2;

import app.linalg.Accumulator;
import expr.RealValue;
import expr.Value;

public class VectorNode extends UnaryExpression {
	public VectorNode(Expression operand) {
		super('\ueb82', 7870);
		this.operand = operand;
	}

	private Expression buildMatrix() {
		Expression argument = this.operand.innerTerm();
		Expression simplified = argument.derivative(0);
		if (simplified instanceof ExprList) {
			ExprList list = (ExprList) simplified;
			// n, the list's count, sets the row count, and the loops read items[0] to items[n-1],
			// so count must not exceed items.length.
			int n = list.count;
			// Bit 1 means x, 2 y, 4 z. Each set bit adds a column of
			// subDerivative(3), (4) or (5), in that order, and no bits behaves like bit 1. For
			// example, flags 5 gives two columns, indices 3 and 5; flags 7 falls to default and
			// gives all three.
			int flags = 0;
			if (list.containsX()) flags |= 1;
			if (list.containsY()) flags |= 2;
			if (list.containsZ()) flags |= 4;
			Expression[][] cells;
			switch (flags) {
				// Each cell calls copy() on the item before its own subDerivative call, once per
				// cell.
				default: {
					cells = new Expression[n][3];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(3);
						cells[i][1] = list.items[i].copy().subDerivative(4);
						cells[i][2] = list.items[i].copy().subDerivative(5);
					}
					break;
				}
				case 0: case 1: {
					cells = new Expression[n][1];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(3);
					}
					break;
				}
				// For example, a list mentioning only y gives an n-by-1 matrix of
				// subDerivative(4).
				case 2: {
					cells = new Expression[n][1];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(4);
					}
					break;
				}
				case 3: {
					cells = new Expression[n][2];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(3);
						cells[i][1] = list.items[i].copy().subDerivative(4);
					}
					break;
				}
				case 4: {
					cells = new Expression[n][1];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(5);
					}
					break;
				}
				case 5: {
					cells = new Expression[n][2];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(3);
						cells[i][1] = list.items[i].copy().subDerivative(5);
					}
					break;
				}
				case 6: {
					cells = new Expression[n][2];
					for (int i = 0; i < n; ++i) {
						cells[i][0] = list.items[i].copy().subDerivative(4);
						cells[i][1] = list.items[i].copy().subDerivative(5);
					}
					break;
				}
			}
			// The matrix is passed through derivative(0) before it is returned.
			Expression node = new Matrix2(cells);
			return node.derivative(0);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public Expression expandAt(int variableIndex, int order) {
		return this.buildMatrix().expandAt(variableIndex, order);
	}

	@Override
	public double[] evaluateWithError(double value, int sign) {
		return this.buildMatrix().evaluateWithError(value, sign);
	}

	@Override
	public Expression differentiate(int index) {
		return this.buildMatrix().differentiate(index);
	}

	@Override
	public double evaluate(double xVal, double yVal, double zVal, boolean negate) {
		return this.buildMatrix().evaluate(xVal, yVal, zVal, negate);
	}

	@Override
	public void accumulateGradient(Accumulator arg0, Accumulator arg1, Accumulator arg2,
				Accumulator arg3, boolean arg4) {
		// The matrix writes into this node's own accumulator. Its real and imaginary parts are
		// then copied into arg3, which is never passed to the matrix itself.
		this.buildMatrix().accumulateGradient(arg0, arg1, arg2, this.accumulator, arg4);
		arg3.setReal(this.accumulator.getReal());
		arg3.setImag(this.accumulator.getImaginary());
	}

	@Override
	public boolean isEquivalentTo(Expression other) {
		// Equivalence compares operands only, since the node holds no other state.
		return other instanceof VectorNode
			? this.operand.isEquivalentTo(((VectorNode) other).operand)
			: false;
	}

	@Override
	public Value evaluateWith(Value xVal, Value yVal, Value zVal) {
		// The result is a one-string Value: a prefix character plus the rendered
		// firstDerivative(0), or the prefix, '−' and its plain text when that derivative is not
		// positive.
		Expression computed = this.buildMatrix().firstDerivative(0);
		if (computed.isUndefined()) {
			return RealValue.UNDEFINED;
		}
		if (computed.isPositive()) {
			return Value.fromStrings(new String[] {"\ue9d5" + computed.toString()});
		}
		return Value.fromStrings(new String[] {String.valueOf('\ue9d5') + "−" + computed.toPlainText()});
	}

	@Override
	public Expression subDerivative(int index) {
		return this.buildMatrix().subDerivative(index);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(String.valueOf('\ueb82'));
		Expression arg = this.operand;
		// Only an ExprList operand adds text; any other operand produces just the opening symbol
		// and '»'.
		if (arg instanceof ExprList) {
			Expression[] items = ((ExprList) arg).items;
			// Every item except the last is written with a trailing '⌟'. The last item is written
			// after the loop, without one.
			for (int i = 0; i < items.length - 1; ++i) {
				String text;
				if (items[i].isPositive()) {
					text = items[i].toString();
				} else {
					builder.append('−');
					text = items[i].toPlainText();
				}
				builder.append(text);
				builder.append('⌟');
			}
			String text;
			if (items[items.length - 1].isPositive()) {
				text = items[items.length - 1].toString();
			} else {
				builder.append('−');
				text = items[items.length - 1].toPlainText();
			}
			builder.append(text);
		}
		builder.append('»');
		return builder.toString();
	}

	@Override
	public Expression wrap(Expression argument) {
		return new VectorNode(argument);
	}
}
