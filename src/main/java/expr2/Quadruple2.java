/*
 * Four-operand node that runs a two-sample z-test. The first two operands must evaluate to vectors
 * of samples and the last two to reals. DistributionMath.twoSampleZTest gets the two sample means,
 * the two reals and the two sample sizes. Its first two results are returned as a vector. Any
 * other operand shape gives UNDEFINED, and so do derivatives.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

public class Quadruple2 extends QuadNode {


    public Quadruple2(Expression a, Expression b, Expression c, Expression d) {
        super('\uEAED', 7400);
        first = a;
        second = b;
        third = c;
        fourth = d;
    }
    @Override
    public Expression make(Expression a, Expression b, Expression c, Expression d) {
        return new Quadruple2(a, b, c, d);
    }

    @Override
    public Value evaluateWith(Value a, Value b, Value c) {
        Value p = first.evaluateWith(a, b, c);
        Value q = second.evaluateWith(a, b, c);
        Value d = third.evaluateWith(a, b, c);
        Value f = fourth.evaluateWith(a, b, c);
        // All four operands are evaluated before the shape check. Any mix other than vector,
        // vector, real, real gives UNDEFINED.
        if (p.isVector() && q.isVector() && d.isReal() && f.isReal()) {
            double[] i = ((VectorValue) p).toDoubleArray();
            double[] j = ((VectorValue) q).toDoubleArray();
            // Each sample needs at least two entries. A one-element vector gives UNDEFINED.
            if (i.length < 2 || j.length < 2) return RealValue.UNDEFINED;
            double u = DistributionMath.mean(i);
            double v = DistributionMath.mean(j);
            double m = i.length;
            double r = j.length;
            double e = d.toDouble();
            double s = f.toDouble();
            // The argument order is mean1, mean2, third operand, fourth operand, size1, size2. A
            // null result gives UNDEFINED.
            double[] g = DistributionMath.twoSampleZTest(u, v, e, s, m, r);
            if (g == null) return RealValue.UNDEFINED;
            // Only g[0] and g[1] are kept. The 10 is passed to Value.fromArray unchanged.
            return Value.fromArray(new Value[]{Value.fromDouble(g[0]), Value.fromDouble(g[1])}, 10);
        }
        return RealValue.UNDEFINED;
    }

    @Override
    public Expression subDerivative(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression differentiate(int constant) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isExact() {
        return false;
    }


    @Override
    public String
    toString() {
        StringBuilder sb = new StringBuilder();
        // The symbol comes first, then the four operands separated by the same character, then a
        // closing character.
        sb.append(symbol);
        if (first.isPositive()) sb.append(first.toString());
        else {
            sb.append('\u2212');
            sb.append(first.toPlainText());
        }
        sb.append('\u231F');
        if (second.isPositive()) sb.append(second.toString());
        else {
            sb.append('\u2212');
            sb.append(second.toPlainText());
        }
        sb.append('\u231F');
        if (third.isPositive()) sb.append(third.toString());
        else {
            sb.append('\u2212');
            sb.append(third.toPlainText());
        }
        sb.append('\u231F');
        if (fourth.isPositive()) sb.append(fourth.toString());
        else {
            sb.append('\u2212');
            sb.append(fourth.toPlainText());
        }
        sb.append('\u1EDB');
        return sb.toString();
    }
}
