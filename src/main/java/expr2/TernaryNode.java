/*
 * Evaluates DistributionMath.betaDensity with left and middle as the first two arguments and right
 * as the third, in every evaluation path. The error path computes directly only when all three
 * flags are zero; otherwise it falls back to limit. differentiate works only when left and middle
 * are trivial, scalar and real: it reads them as constants and writes the density as e raised to a
 * log expression. subDerivative instead rewrites the node as a product of powers, and expandAt
 * divides zeroExpr by right's sub-derivative.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryNode extends TripleExpr {

	
	public TernaryNode(Expression left, Expression middle,Expression right) {
		super('\ueaa2',6000);
		this.left=left;this.middle=middle;this.right=right;
	}

	@Override
	public Expression zeroExpr() {
		// The operands are passed as they are, without copy().
		return new ThreeArgFunc(left,middle,right);
	}
	@Override
	public Expression expandAt(int index,int depth) {
		// Differentiable gives a copy times operatorFor(index); if left or middle is not
		// differentiable at index, the last branch gives undefined.
		if(isDifferentiableAt(index)) {
			return new Product( copy(), operatorFor(index));
		} else if(left.isDifferentiableAt(index) && middle.isDifferentiableAt(index)) {
			Expression rightDeriv = right.subDerivative(index).normalized();
			// A pole or an undefined value in the right operand's derivative makes the quotient below
			// meaningless, so the result is undefined.
			if(rightDeriv.hasPoleAt(index) || rightDeriv.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			Expression fg= zeroExpr();
			if(fg.isUndefined()) {
				return new NumberExpr(RealValue.UNDEFINED);
			}
			// The result is fg · (right′)⁻¹.
			return new Product(new Power3(rightDeriv,new NumberExpr(IntegerValue.MINUS_ONE)),fg);
		} else return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public boolean isExact() {
		// Same condition that lets differentiate build a closed form.
		return left.isTrivial() &&  middle.isTrivial()&& !isNonScalar() && !isComplex();
	}
	@Override
	public double[] evaluateWithError(double t,int depth) {
		double x;
		int errorX;
		double[] evalX = left.evaluateWithError(t, depth);
		x=evalX[0];
		errorX=(int)Math.round(evalX[1]);
		double y;
		int errorY;
		double[] evalY = middle.evaluateWithError(t, depth);
		y=evalY[0];
		errorY=(int)Math.round(evalY[1]);
		double z;
		int errorZ;
		double[] evalZ = right.evaluateWithError(t, depth);
		z=evalZ[0];
		errorZ=(int)Math.round(evalZ[1]);
		double out;
		int errorTotal;
		
		// A NaN in any operand gives NaN with error 0.
		if(Double.isNaN(x)||Double.isNaN(y)||Double.isNaN(z)) {
			out = Double.NaN;
			errorTotal=0;
		} else {
			if(errorX==0 && errorY==0 && errorZ==0) {
				out=combine(x,y,z);
				// An infinite density is reported as NaN with error 0.
				if(Double.isInfinite(out)) {
					out=Double.NaN;
				}
				errorTotal=0;
			} else {
				// Any nonzero operand flag takes the value from limit and the flag from
				// compareAgainstLimit.
				out=DistributionMath.limit(this, t, depth);
				errorTotal=DistributionMath.compareAgainstLimit(this, t, depth, out);
			}
		}
		
		
		return new double[] {out,Double.isNaN(out) ? 0 :errorTotal};
	}
	
	@Override
	public Expression differentiate(int index) {
		if(left.isTrivial() &&  middle.isTrivial()&& !isNonScalar() && !isComplex()) {
		// alpha and beta are read by evaluating left and middle with all three inputs zero.
		double alpha =  left.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		double beta =  middle.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).toDouble();
		NumberExpr ex = new NumberExpr(Math.E);
		// exponent of the log-density: (alpha-1)ln x + (beta-1)ln(1-x) - logBeta(alpha, beta)
		SumExpression pow = new SumExpression(new SumExpression(new Product(new NumberExpr(alpha - 1), new NaturalLog(right)), new Product(new NumberExpr(beta - 1), new NaturalLog(new SumExpression(new NumberExpr(IntegerValue.ONE), new Product(new NumberExpr(IntegerValue.MINUS_ONE), right))))), new Product(new NumberExpr(IntegerValue.MINUS_ONE), new NumberExpr(DistributionMath.logBeta(alpha, beta))));
		// The derivative of e^pow is wrapped in a GatedExpression together with right.
		return new GatedExpression(right,new Power3(ex,pow).distribute().differentiate(index));
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public double evaluate(double t,double x,double y,boolean inverse) {
		double x0=left.evaluate(t, x, y, inverse);
		double y0=middle.evaluate(t, x, y, inverse);
		return DistributionMath.betaDensity(x0, y0, right.evaluate(t, x, y, inverse));
	}
	@Override
	public void accumulateGradient(Accumulator x,Accumulator y,Accumulator z,Accumulator out,boolean inverse) {
		// buffer1 to buffer3 are inherited scratch buffers and must all be filled before
		// Accumulator.betaDensity reads them.
		left.accumulateGradient(x,y,z, buffer1, inverse);
		middle.accumulateGradient(x,y,z, buffer2, inverse);
		right.accumulateGradient(x,y,z, buffer3, inverse);
		Accumulator.betaDensity(buffer1,buffer2,buffer3, out);
	}
	@Override
	public Value evaluateWith(Value t, Value x, Value y) {
		return Value.fromDouble(DistributionMath.betaDensity( left.evaluateWith(t, x, y).toDouble() ,  middle.evaluateWith(t, x, y).toDouble() , right.evaluateWith(t, x, y).toDouble()));
	}
	@Override
	public Expression subDerivative(int index) {
		if(isDifferentiableAt(index))
			return new NumberExpr(IntegerValue.ZERO);
		if(left.isDifferentiableAt(index) && middle.isDifferentiableAt(index)) {
			// Builds right^(left−1) · (1−right)^(middle−1) · SymmetricBinary(left, middle)⁻¹, then
			// normalizes it before taking the sub-derivative.
			return new Product(new Product(new Power3(right,new SumExpression(left,new NumberExpr(IntegerValue.MINUS_ONE))),
					new Power3(new SumExpression(new NumberExpr(IntegerValue.ONE),new Product(new NumberExpr(IntegerValue.MINUS_ONE),right)),new SumExpression(middle,new NumberExpr(IntegerValue.MINUS_ONE)))),
					new Power3(new SymmetricBinary(left,middle),new NumberExpr(IntegerValue.MINUS_ONE))).normalized().subDerivative(index);
		}
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(symbol);
		if(left.isPositive())
			b.append(left.toString());
		else
			b.append('\u2212').append(left.toPlainText());
		b.append('\u231f');
		if( middle.isPositive())
			b.append( middle.toString());
		else
			b.append('\u2212').append( middle.toPlainText());
		b.append('\u231f');
		if(right.isPositive())
			b.append(right.toString());
		else
			b.append('\u2212').append(right.toPlainText());
		
		return b.append('\u1edb').toString();
	}
	/**
	 * Same formula as evaluate; the error path calls it when all flags are zero.
	 */
	public double combine(double x,double y,double z) {
		return DistributionMath.betaDensity(x, y, z);
	}
	@Override
	public Expression withOperands(Expression left, Expression middle, Expression right) {
		return new TernaryNode(left,middle,right);
	}
}
