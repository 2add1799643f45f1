/*
 * Evaluates to a two-element result from DistributionMath.welchTInterval. The left operand
 * supplies a scalar confidence, and the middle and right operands supply two vectors of samples.
 * For each vector the node computes the mean, the sum of squares and a sigma estimate, then passes
 * the six statistics and the confidence to the interval routine. Any other operand shape, a sample
 * with fewer than two entries, or a null interval yields UNDEFINED.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class LinearSolve extends TripleExpr {
	

	
	public LinearSolve(Expression a, Expression b, Expression c) {
		super('\ueafc', 7140);
		left=a;
		middle=b;
		right=c;
	}


	
	
	@Override
	public boolean isNonScalar() {return true;}

	@Override
	public boolean isExact() {return false;}

	
	@Override
	public Expression differentiate(int par) {
		
		return new NumberExpr(RealValue.UNDEFINED);
	
	}
	
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
			
		Value value1 = left.evaluateWith(x, y, z);
		Value value2 = middle.evaluateWith(x, y, z);
		Value value3 = right.evaluateWith(x, y, z);
		
		
		// The operand kinds must match exactly: a scalar first and vectors second and third. A
		// vector in the first slot, for example, returns UNDEFINED.
		if(value2.isVector() && value3.isVector() && value1.isScalar()) {
			
			double[] view2 = ((VectorValue) value2).toDoubleArray();
			double[] view3 = ((VectorValue) value3).toDoubleArray();
			
			// Each sample needs at least two entries, so a one-element vector is rejected before
			// any statistics are computed.
			if(view2.length < 2 || view3.length < 2) return RealValue.UNDEFINED;
			
			double mean1 = DistributionMath.mean(view2);
			double mean2 = DistributionMath.mean(view3);
			// The lengths are held as doubles because they are passed straight into the
			// floating-point formulas.
			double len1 = view2.length;
			double len2 = view3.length;
			
			double s1Sq = DistributionMath.sumOfSquares(view2);
			double s2Sq = DistributionMath.sumOfSquares(view3);
			
			// Each sigma is derived from that sample's sum of squares, count and mean, so these
			// three must come from the same vector.
			double sigma1 = DistributionMath.sigmaEstimate(s1Sq, len1, mean1);
			double sigma2 = DistributionMath.sigmaEstimate(s2Sq, len2, mean2);
			
			double confidence = value1.toDouble();
			
			double[] fiducial = DistributionMath.welchTInterval(mean1,mean2,sigma1,sigma2,len1,len2, confidence);
			// A null return from the interval routine is the only failure signal checked here.
			if(fiducial == null) return RealValue.UNDEFINED;
			// The two endpoints keep the order in which welchTInterval returns them.
			Value[] interval = new Value[] {Value.fromDouble(fiducial[0]),Value.fromDouble(fiducial[1])};
			Value result = Value.fromArray(interval,11);
			return result;
			
		}
		
		return RealValue.UNDEFINED;
		


	}
	

	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(RealValue.UNDEFINED);
		
	}

	
	
	@Override
	public String toString() {
		
		// The three operands appear in order left, middle, right, separated by the same separator,
		// with a single closing character at the end.
		StringBuilder stb = new StringBuilder();
		stb.append(symbol);
		
		if(left.isPositive()) stb.append(left.toString());
		else  {stb.append('\u2212'); stb.append(left.toPlainText());}
		
		stb.append('\u231F');
		if(middle.isPositive()) stb.append(middle.toString());
		else {stb.append('\u2212'); stb.append(middle.toPlainText());}
		
		stb.append('\u231F');

		if(right.isPositive()) stb.append(right.toString());
		else {stb.append('\u2212'); stb.append(right.toPlainText());}
		
		stb.append('\u1edb');
		
		return stb.toString();

	}





	@Override
	public Expression withOperands(Expression ops1, Expression ops2, Expression ops3) {
		return new LinearSolve(ops1,ops2,ops3);
	}
	
}
