package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * Three-operand node whose numeric value comes only from DistributionMath.studentTRangeProbability. It
 * is never exact and has no symbolic derivative.
 */
public class MaxOf3 extends TripleExpr {

	public MaxOf3(Expression a,Expression b,Expression c) {
		super('\ue908', 6670);
		left = a;
		middle = b;
		right = c;
	}

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) {
		return new MaxOf3(a, b, c);
	}

	@Override
	public boolean isExact() {
		return false;
	}

	@Override
	public Expression differentiate(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean reciprocal) {
		double a = left.evaluate(x, y, z, reciprocal);
		double b = middle.evaluate(x, y, z, reciprocal);
		double c = right.evaluate(x, y, z, reciprocal);
		// The caller's reciprocal flag reaches both the operands and studentTRangeProbability.
		return DistributionMath.studentTRangeProbability(a,b,c,reciprocal);
	}

	@Override
	public Value evaluateWith(Value x,Value y,Value z) {
		double a = left.evaluateWith(x, y, z).toDouble();
		double b = middle.evaluateWith(x, y, z).toDouble();
		double c = right.evaluateWith(x, y, z).toDouble();
		// Because true is fixed here, evaluateWith agrees with evaluate only when evaluate is
		// called with reciprocal set.
		return Value.fromDouble(DistributionMath.studentTRangeProbability(a,b,c,true));
	}

	@Override
	public Expression subDerivative(int var) {
        // Returns zero when isDifferentiableAt(var) holds and UNDEFINED otherwise. No derivative
        // of the operands is ever formed.
        if (isDifferentiableAt(var))
          return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
	    StringBuilder output = new StringBuilder();
	    output.append(symbol);
	    output.append(left.isPositive() ? left.toString() : "\u2212"+left.toPlainText());
	    output.append('\u231f');
	    output.append(middle.isPositive() ? middle.toString() : "\u2212"+middle.toPlainText());
	    output.append('\u231f');
	    output.append(right.isPositive() ? right.toString() : "\u2212"+right.toPlainText());
	    output.append('\u1edb');
	    return output.toString();
	}

}
