/*
 * SolveTriple evaluates DistributionMath.oneProportionZTestUpper on its three operands and returns
 * a two-element array Value, or UNDEFINED. It requires integer middle and right operands and a
 * real left operand. Derivatives are always undefined.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class SolveTriple extends TripleExpr {

	public SolveTriple(Expression p, Expression q, Expression r) {
		super((char) 60163, 7360);
		left = p;
		middle = q;
		right = r;
	}

	public Expression differentiate(int variable) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Value evaluateWith(Value x, Value y, Value z) {
		Value vp = left.evaluateWith(x, y, z);
		Value vq = middle.evaluateWith(x, y, z);
		Value vr = right.evaluateWith(x, y, z);
		if (!vq.isInteger() || !vr.isInteger() || !vp.isReal()) {
			return RealValue.UNDEFINED;
		}
		// The call takes middle, right, left in that order, not operand order. A null result
		// becomes UNDEFINED.
		double[] result = DistributionMath.oneProportionZTestUpper(vq.toDouble(), vr.toDouble(), vp.toDouble());
		return (result == null) ? RealValue.UNDEFINED
				: Value.fromArray(new Value[] { Value.fromDouble(result[0]), Value.fromDouble(result[1]) }, 10);
	}

	public Expression subDerivative(int v) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	/**
	 * Renders the symbol, then the three operands separated by char 8991, closed by char 7899.
	 * Non-positive operands are written as char 8722 plus plain text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(symbol);
		sb.append(left.isPositive() ? left.toString() : ((char) 8722 + left.toPlainText()));
		sb.append((char) 8991);
		sb.append(middle.isPositive() ? middle.toString() : ((char) 8722 + middle.toPlainText()));
		sb.append((char) 8991);
		sb.append(right.isPositive() ? right.toString() : ((char) 8722 + right.toPlainText()));
		sb.append((char) 7899);
		return sb.toString();
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression withOperands(Expression p, Expression q, Expression r) {
		return new SolveTriple(p, q, r);
	}
	
}
