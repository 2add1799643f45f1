/*
 * QuadForm sums the second derivatives of its first operand in variables 3, 4 and 5, taken at the
 * point given by the other three operands. A Matrix2 first operand is handled entry by entry and
 * must be a 3-vector. Its orientation comes from AppSettings vecDirec: a 3x1 column when it is 0,
 * otherwise a 1x3 row. Any other shape, a non-numeric coordinate or an undefined entry gives
 * UNDEFINED. Symbolic derivatives are always undefined.
 */
package expr2;

import app.theme.AppSettings;
import expr.RealValue;
import expr.Value;

public class QuadForm extends QuadNode {

	public QuadForm(Expression w, Expression x, Expression y, Expression z) {
		super((char) 59990, 7725);
		first = w;
		second = x;
		third = y;
		fourth = z;
	}

	public Expression differentiate(int variable) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	// sum of the second derivatives in variables 3, 4 and 5, taken at the point given by the other operands
	public Value evaluateWith(Value x, Value y, Value z) {
		// The coordinates ignore x, y and z: each operand is evaluated with undefined inputs and
		// must yield a number on its own.
		Value mx = this.second.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		Value my = this.third.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		Value mz = this.fourth.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		if (!mx.isNumeric() || !my.isNumeric() || !mz.isNumeric())
			return RealValue.UNDEFINED;
		// distribute is applied first, and only its result is tested for Matrix2.
		Expression P = this.first.distribute();
		if (P instanceof Matrix2) {
			Matrix2 M = (Matrix2) P;
			if (AppSettings.getInstance().vecDirec == 0) {
				if (M.rows != 3 || M.columns != 1)
					return RealValue.UNDEFINED;

				Expression QQ[] = new Expression[3];
				for (int i = 0; i < 3; i++) {
					// Each term differentiates, distributes, then differentiates again in the same
					// variable, and the three terms are summed. For example, second derivatives of
					// 2, 2 and 2 at the point give 6.
					Expression tx = M.entries[i][0].differentiate(3).distribute().differentiate(3);
					Expression ty = M.entries[i][0].differentiate(4).distribute().differentiate(4);
					Expression tz = M.entries[i][0].differentiate(5).distribute().differentiate(5);
					QQ[i] = new SumExpression(tx, new SumExpression(ty, tz));
				}

				Value[][] results = new Value[3][1];
				results[0][0] = QQ[0].evaluateWith(mx, my, mz);
				results[1][0] = QQ[1].evaluateWith(mx, my, mz);
				results[2][0] = QQ[2].evaluateWith(mx, my, mz);
				// A single undefined entry makes the whole result undefined.
				return (results[0][0].isUndefined() || results[1][0].isUndefined() || results[2][0].isUndefined())
						? RealValue.UNDEFINED
						: Value.fromMatrix(results);

			}
			// With vecDirec not 0, only a 1x3 row is accepted.
			if (M.rows != 1 || M.columns != 3)
				return RealValue.UNDEFINED;

			Expression QQ[] = new Expression[3];
			for (int i = 0; i < 3; i++) {
				Expression tx = M.entries[0][i].differentiate(3).distribute().differentiate(3);
				Expression ty = M.entries[0][i].differentiate(4).distribute().differentiate(4);
				Expression tz = M.entries[0][i].differentiate(5).distribute().differentiate(5);
				QQ[i] = new SumExpression(tx, new SumExpression(ty, tz));
			}

			Value[][] results = new Value[1][3];
			results[0][0] = QQ[0].evaluateWith(mx, my, mz);
			results[0][1] = QQ[1].evaluateWith(mx, my, mz);
			results[0][2] = QQ[2].evaluateWith(mx, my, mz);
			return (results[0][0].isUndefined() || results[0][1].isUndefined() || results[0][2].isUndefined())
					? RealValue.UNDEFINED
					: Value.fromMatrix(results);

		}
		// A non-matrix first operand follows the same pattern. Here an infinite sum is also
		// rejected, which the matrix branches do not check.
		Expression tx = P.differentiate(3).distribute().differentiate(3);
		Expression ty = P.differentiate(4).distribute().differentiate(4);
		Expression tz = P.differentiate(5).distribute().differentiate(5);
		Expression QQ = new SumExpression(tx, new SumExpression(ty, tz));
		Value q = QQ.evaluateWith(mx, my, mz);
		return (q.isUndefined() || q.isInfinite()) ? RealValue.UNDEFINED : q;
	}

	public Expression subDerivative(int v) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	/**
	 * Renders the symbol, then the four operands separated by char 8991, closed by char 7897.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.symbol);
		sb.append(this.first.isPositive() ? this.first.toString() : ((char) 8722 + this.first.toPlainText()));
		sb.append((char) 8991);
		sb.append(this.second.isPositive() ? this.second.toString() : ((char) 8722 + this.second.toPlainText()));
		sb.append((char) 8991);
		sb.append(this.third.isPositive() ? this.third.toString() : ((char) 8722 + this.third.toPlainText()));
		sb.append((char) 8991);
		sb.append(this.fourth.isPositive() ? this.fourth.toString() : ((char) 8722 + this.fourth.toPlainText()));
		sb.append((char) 7897);
		return sb.toString();
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression make(Expression p, Expression q, Expression r, Expression ro) {
		return new QuadForm(p, q, r, ro);
	}
	
}
