/*
 * Three-child node whose numeric paths compute DistributionMath.negativeBinomialCdf of left,
 * middle and right, in that order. evaluate and evaluateWith call it directly, and evaluateWith
 * always passes true. evaluateWithError calls it only when every child has error power 0, and
 * otherwise gets the value and error power from DistributionMath.limit and compareAgainstLimit.
 * The node has no symbolic derivative.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class TernaryOperator extends TripleExpr {
    
    public TernaryOperator(Expression ch1, Expression ch2, Expression ch3) {
        super('\uEA94',6280);
        left = ch1;
        middle = ch2;
        right = ch3;
    }
    /**
     * Returns {value, error power}. Each child's error power is rounded to an int and used only to
     * choose between the two branches below.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] firstVal = left.evaluateWithError(x,t);
        double d = firstVal[0];
        int n = (int)Math.round(firstVal[1]);
        double[] secondVal = middle.evaluateWithError(x,t);
        double p = secondVal[0];
        int m = (int)Math.round(secondVal[1]);
        double[] thirdVal = right.evaluateWithError(x,t);
        double k = thirdVal[0];
        int q = (int)Math.round(thirdVal[1]);
        double output = Double.NaN;
        int resultError = 0;
        // Any NaN child skips both branches, leaving the output NaN with error power 0.
        if (!Double.isNaN(d) && !Double.isNaN(p) && !Double.isNaN(k)) {
            // When any argument carries a nonzero error power, the value comes from limit and
            // the error power from compareAgainstLimit. Combining the raw doubles is skipped in
            // that case.
            if (n != 0 || m != 0 || q != 0) {
                output = DistributionMath.limit(this,x,t);
                resultError = DistributionMath.compareAgainstLimit(this,x,t,output);
            } else {
                // The direct branch passes true as the flag and keeps error power 0.
                double baseVal = combine(d,p,k,true);
                // An infinite result is replaced by NaN, so the returned error power is also 0.
                // Example: if combine gives +∞ the pair is {NaN, 0}, and if it gives 0.4 the pair
                // is {0.4, 0}.
                output = Double.isInfinite(baseVal) ? output : baseVal;
            }
        }
        
        return new double[] {output,Double.isNaN(output) ? 0 : resultError};
    }
    public Expression differentiate(int varCode) {
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Expression subDerivative(int varCode) {
        // Returns 0 where isDifferentiableAt holds, and UNDEFINED otherwise.
        if (this.isDifferentiableAt(varCode))
            return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        // Child Values are reduced to doubles, and the flag is fixed to true whatever the caller
        // is doing.
        double d = left.evaluateWith(x,y,z).toDouble();
        double p = middle.evaluateWith(x,y,z).toDouble();
        double k = right.evaluateWith(x,y,z).toDouble();
        return Value.fromDouble(DistributionMath.negativeBinomialCdf(d,p,k,true));
    }

    /**
     * Every double path goes through negativeBinomialCdf, with arguments in child order: left,
     * middle, right.
     */
    public double combine(double d, double p, double k, boolean ce) {
        return DistributionMath.negativeBinomialCdf(d,p,k,ce);
    }


    /**
     * Unlike evaluateWithError, this path passes the caller's edge flag to combine and returns
     * infinite results as they are.
     */
    public double evaluate(double x, double y, double z, boolean edge) {
        double inputX = this.left.evaluate(x,y,z,edge);
        double inputY = this.middle.evaluate(x,y,z,edge);
        double inputZ = this.right.evaluate(x,y,z,edge);
        return combine(inputX,inputY,inputZ,edge);
    }
    public boolean isExact() {
        return false;
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out, 
               boolean forExpecation) {
        // Each child writes into its own buffer before negativeBinomialCdf merges them into out. A
        // shared buffer would overwrite an earlier child's gradient.
        this.left.accumulateGradient(x,y,z,buffer1,forExpecation);
        this.middle.accumulateGradient(x,y,z,buffer2,forExpecation);
        this.right.accumulateGradient(x,y,z,buffer3,forExpecation);
        Accumulator.negativeBinomialCdf(buffer1,buffer2,buffer3,out);
    }
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append(symbol);
        if (left.isPositive()) {
            build.append(left.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(left.toPlainText()).append('\u231F');
        }
        if (middle.isPositive()) {
            build.append(middle.toString()).append('\u231F');
        } else {
            build.append('\u2212').append(middle.toPlainText()).append('\u231F');
        }
        if (right.isPositive()) {
            build.append(right.toString()).append('\u1EDB');
        } else {
            build.append('\u2212').append(right.toPlainText()).append('\u1EDB');
        }
        return build.toString();
    }
    /**
     * Builds a fresh node of the same kind over the three new children.
     */
    public Expression withOperands(Expression ch1, Expression ch2, Expression ch3) {
        return new TernaryOperator(ch1,ch2,ch3);
    }
}
