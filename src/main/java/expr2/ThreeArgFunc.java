/*
 * Computes the beta CDF of its three operands through DistributionMath.betaCdf, on doubles, on
 * Values (converted to double, check set true) and on Accumulators. evaluateWithError carries each
 * operand's value together with an integer ambiguity; it computes directly when none is ambiguous
 * and falls back to a limit otherwise. A derivative exists only along the third operand:
 * differentiate and subDerivative multiply its derivative by a TernaryNode built from all three
 * operands.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class ThreeArgFunc extends TripleExpr {
	
	/**
	 * Constructs a new ThreeArgFunc
	 * @param e the first operand
	 * @param f the second operand
	 * @param g the third operand
	 */
	public ThreeArgFunc(Expression e, Expression f, Expression g) {
		super('\uEAA3',6200);
		left=e;
		middle=f;
		right=g;
	}
	
	@Override
	public boolean isExact() {
		// Exact only when the first two operands are trivial and the node is neither non-scalar nor
		// complex. differentiate() uses the same condition.
		return left.isTrivial()&&middle.isTrivial()&&!isNonScalar()&&!isComplex();
	}
	
	/** {@inheritDoc} */
	@Override
	public double[] evaluateWithError(double inherentEpsilon, int variableID) {
		final double[] tmp1 = left.evaluateWithError(inherentEpsilon,variableID);
		final double x = tmp1[0];
		final int amp1 = (int)Math.round(tmp1[1]);
		final double[] tmp2 = middle.evaluateWithError(inherentEpsilon,variableID);
		final double y = tmp2[0];
		final int amp2 = (int)Math.round(tmp2[1]);
		final double[] tmp3 = right.evaluateWithError(inherentEpsilon,variableID);
		final double z = tmp3[0];
		final int amp3 = (int)Math.round(tmp3[1]);
		// These defaults apply when any operand is NaN: the result stays NaN with ambiguity 0.
		int ambiguity = 0;
		double ns = Double.NaN;
		if (!Double.isNaN(x)&&!Double.isNaN(y)&&!Double.isNaN(z)) {
			// All three ambiguities are zero, so the function is evaluated directly; an infinite
			// result becomes NaN and so reports ambiguity 0 below.
			if (amp1==0&&amp2==0&&amp3==0) {
				ns = evaluate2(x,y,z,true);
				if (Double.isInfinite(ns)) ns = Double.NaN;
			} else {
				// Some operand is ambiguous, so the value is taken from DistributionMath.limit on
				// this node, and the returned ambiguity comes from comparing the node against that
				// limit.
				ns = DistributionMath.limit(this,inherentEpsilon,variableID);
				ambiguity = DistributionMath.compareAgainstLimit(this,inherentEpsilon,variableID,ns);
			}
		}
		return new double[] {ns,Double.isNaN(ns)?0:ambiguity};
	}
	
	/** {@inheritDoc} */
	@Override
	public Expression differentiate(int axis) {
		if (left.isTrivial()&&middle.isTrivial()&&!isNonScalar()&&!isComplex()) {
			// The first two operands are evaluated with undefined variables and frozen as
			// NumberExpr constants, so only the third operand's derivative enters the product.
			return new Product(right.differentiate(axis),new TernaryNode(new NumberExpr(left.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED)),new NumberExpr(middle.evaluateWith(RealValue.UNDEFINED,RealValue.UNDEFINED,RealValue.UNDEFINED)),right));
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}

	@Override
	public double evaluate(double x, double y, double z, boolean check) {
		return evaluate2(left.evaluate(x, y, z, check),middle.evaluate(x, y, z, check),right.evaluate(x, y, z, check),check);
	}
	
	/**
	 * Shared by evaluate and evaluateWithError; evaluateWithError always passes check as true.
	 */
	public double evaluate2(double a, double b, double c, boolean check) {
		return DistributionMath.betaCdf(a, b, c, check);
	}
	
	@Override
	public void accumulateGradient(Accumulator xAxis, Accumulator yAxis, Accumulator zAxis, Accumulator dest, boolean check) {
		// All three operands are written to their scratch buffers before betaCdf combines them
		// into dest.
		left.accumulateGradient(xAxis,yAxis,zAxis,buffer1,check);
		middle.accumulateGradient(xAxis,yAxis,zAxis,buffer2,check);
		right.accumulateGradient(xAxis,yAxis,zAxis,buffer3,check);
		Accumulator.betaCdf(buffer1,buffer2,buffer3,dest);
	}
	
	/**
	 * Evaluates this ThreeArgFunc object, using the operands' evaluate methods.
	 */
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		return Value.fromDouble(DistributionMath.betaCdf(left.evaluateWith(x, y, z).toDouble(),middle.evaluateWith(x, y, z).toDouble(),right.evaluateWith(x, y, z).toDouble(),true));
	}
	
	@Override
	public Expression subDerivative(int axis) {
		if (isDifferentiableAt(axis)) return new NumberExpr(IntegerValue.ZERO);
		// Unlike differentiate, the first two operands are kept as copies rather than evaluated.
		if (left.isDifferentiableAt(axis)&&middle.isDifferentiableAt(axis)) {
			return new Product(right.subDerivative(axis),new TernaryNode(left.copy(),middle.copy(),right.copy()));
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		str.append(symbol);
		str.append(left.isPositive()?left.toString():('\u2212'+left.toPlainText()));
		str.append('\u231F');
		str.append(middle.isPositive()?middle.toString():('\u2212'+middle.toPlainText()));
		str.append('\u231F');
		str.append(right.isPositive()?right.toString():('\u2212'+right.toPlainText()));
		str.append('\u1EDB');
		return str.toString();
	}

	@Override
	public Expression withOperands(Expression e, Expression f, Expression g) {
		return new ThreeArgFunc(e,f,g);
	}
}
