/*
 * Computes a two-sample interval from two data lists and three real operands. The lists supply
 * their means and lengths. The second and third operands are passed as s1 and s2, and the first is
 * passed as the cl argument of DistributionMath.twoSampleZInterval. All five operands are
 * evaluated before any check, and each failed type or length check returns UNDEFINED early. The
 * two returned bounds come back as a two-element list.
 */
package expr2;

import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

/**
 * Takes three real operands followed by two lists of at least two values
 * each and evaluates to a two-element list, or UNDEFINED otherwise.
 * Differentiation yields UNDEFINED.
 */
public class CircleIntersectNode extends QuinaryExpr {

    public CircleIntersectNode(Expression first, Expression second, Expression third,
                                Expression fourth, Expression fifth) {
        // The operand order first to fifth set here is the same order withOperands uses to rebuild
        // the node.
        super('\ueafe', 7290);
        this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.fifth = fifth;
    }

    @Override
    public boolean isExact() { return false; }

    @Override
    public Value evaluateWith(Value x, Value dv, Value sn) {
        Value aV = first.evaluateWith(x, dv, sn);
        Value bV = second.evaluateWith(x, dv, sn);
        Value cV = third.evaluateWith(x, dv, sn);
        Value dGr = fourth.evaluateWith(x, dv, sn);
        Value eGr = fifth.evaluateWith(x, dv, sn);

        // The list checks come before the real checks. Either failure returns UNDEFINED without
        // touching the other operands' values.
        if (!dGr.isVector() || !eGr.isVector()) return RealValue.UNDEFINED;
        if (!bV.isReal() || !cV.isReal() || !aV.isReal()) return RealValue.UNDEFINED;

        double[] grp1 = ((VectorValue) dGr).toDoubleArray();
        double[] grp2 = ((VectorValue) eGr).toDoubleArray();
        // Each list needs at least two values. For example, lists of 3 and 1 values fail here even
        // though both means could be computed.
        if (grp1.length < 2 || grp2.length < 2) return RealValue.UNDEFINED;

        // Only each list's mean and length reach the interval routine. The individual values are
        // not used beyond this point.
        double m1 = DistributionMath.mean(grp1);
        double m2 = DistributionMath.mean(grp2);
        double s1 = bV.toDouble();
        double s2 = cV.toDouble();
        int n1 = grp1.length;
        int n2 = grp2.length;

        // The first operand is passed as the last argument to twoSampleZInterval.
        double cl = aV.toDouble();
        double[] bounds = DistributionMath.twoSampleZInterval(m1, m2, s1, s2, n1, n2, cl);
        // A null result from twoSampleZInterval becomes UNDEFINED.
        if (bounds == null) return RealValue.UNDEFINED;
        // The two entries keep the order in which twoSampleZInterval returns them, bounds[0]
        // first.
        return Value.fromArray(new Value[] {
            Value.fromDouble(bounds[0]), Value.fromDouble(bounds[1])
        }, 11);
    }

    @Override
    public Expression differentiate(int byVar) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Expression subDerivative(int dby) { return new NumberExpr(RealValue.UNDEFINED); }

    @Override
    public Expression withOperands(Expression x, Expression dOp, Expression sn, Expression dop2, Expression op2) { return new CircleIntersectNode(x, dOp, sn, dop2, op2); }

    @Override
    public String toString() {
        // Each operand that is not positive is written as U+2212 plus its plain text. The operands
        // are separated by U+231F after the symbol, and the string is closed by U+1EDB.
        char sym = symbol;
        StringBuilder sb = new StringBuilder();
        sb.append(sym);
        sb.append(first.isPositive() ? first.toString() : "\u2212" + first.toPlainText()); sb.append('\u231f');
        sb.append(second.isPositive() ? second.toString() : "\u2212" + second.toPlainText()); sb.append('\u231f');
        sb.append(third.isPositive() ? third.toString() : "\u2212" + third.toPlainText()); sb.append('\u231f');
        sb.append(fourth.isPositive() ? fourth.toString() : "\u2212" + fourth.toPlainText()); sb.append('\u231f');
        sb.append(fifth.isPositive() ? fifth.toString() : "\u2212" + fifth.toPlainText()); sb.append('\u1edb');
        return sb.toString();
    }

}
