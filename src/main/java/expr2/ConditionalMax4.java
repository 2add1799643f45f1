/*
 * Picks one of two value expressions by comparing two selector expressions. When the first
 * selector is greater, the third operand is used. When the second is greater, the fourth is used.
 * Otherwise the result is undefined. The same choice is made in the double path, the gradient path
 * and the Value path, and the derivative keeps the selectors while differentiating only the two
 * value branches.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;

public class ConditionalMax4 extends QuadNode {

    public ConditionalMax4(Expression preferA, Expression preferB, Expression valueA, Expression valueB) {
        super('\ueb54', 5301);
        this.first = preferA;
        this.second = preferB;
        this.third = valueA;
        this.fourth = valueB;
    }

    /**
     * The selectors are reused unchanged, so the derivative follows the same comparison as the
     * value and only the chosen branch's derivative shows through.
     */
    @Override public Expression differentiate(int target) {
        return new ConditionalMax4(this.first, this.second,
            this.third.differentiate(target), this.fourth.differentiate(target));
    }

    @Override
    public double evaluate(double mu, double sigma, double lambda, boolean rng) {
        Expression winner;
        // A NaN selector fails both comparisons and so falls to NaN like a tie: selectors 2 and 1
        // pick the third operand, 1 and 2 pick the fourth, and 3 and 3 give NaN. The selectors are
        // evaluated again in the second test, so each may be computed twice.
        if (this.first.evaluate(mu, sigma, lambda, rng) > this.second.evaluate(mu, sigma, lambda, rng)) winner = this.third;
        else if (this.second.evaluate(mu, sigma, lambda, rng) > this.first.evaluate(mu, sigma, lambda, rng)) winner = this.fourth;
        else return Double.NaN;
        return winner.evaluate(mu, sigma, lambda, rng);
    }

    @Override public void accumulateGradient(Accumulator mu, Accumulator sigma, Accumulator lambda, Accumulator out, boolean rng) {
        this.first.accumulateGradient(mu, sigma, lambda, this.cacheOne, rng);
        this.second.accumulateGradient(mu, sigma, lambda, this.cacheTwo, rng);
        this.third.accumulateGradient(mu, sigma, lambda, this.cacheThree, rng);
        this.fourth.accumulateGradient(mu, sigma, lambda, this.cacheFour, rng);
        // Any NaN among the four caches makes out NaN, even when the NaN sits only in the branch
        // that would not be chosen.
        boolean allOk = !this.cacheOne.isNaN() && !this.cacheTwo.isNaN() && !this.cacheThree.isNaN() && !this.cacheFour.isNaN();
        if (!allOk) { Accumulator.setNaN(out); return; }
        Accumulator valueAcc;
        // As in evaluate, the selection compares the real parts of the first and second
        // accumulators. Equal real parts make out undefined.
        if (this.cacheOne.getReal() > this.cacheTwo.getReal())
            valueAcc = this.cacheThree;
        else if (this.cacheTwo.getReal() > this.cacheOne.getReal())
            valueAcc = this.cacheFour;
        else { Accumulator.setNaN(out); return; }
        Accumulator.copy(valueAcc, out);
    }

    @Override public Value evaluateWith(Value mu, Value sigma, Value lambda) {
        Expression winner;
        if (this.first.evaluateWith(mu, sigma, lambda).toDouble() > this.second.evaluateWith(mu, sigma, lambda).toDouble()) winner = this.third;
        else if (this.second.evaluateWith(mu, sigma, lambda).toDouble() > this.first.evaluateWith(mu, sigma, lambda).toDouble()) winner = this.fourth;
        else return RealValue.UNDEFINED;
        return winner.evaluateWith(mu, sigma, lambda);
    }

    @Override public Expression subDerivative(int target) {
        if (isDifferentiableAt(target)) return new NumberExpr(IntegerValue.ZERO);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override public String toString() {
        return new NumberExpr(RealValue.UNDEFINED).toString();
    }

    @Override public Expression make(Expression first, Expression second, Expression third, Expression fourth) {
        return new ConditionalMax4(first, second, third, fourth);
    }
}
