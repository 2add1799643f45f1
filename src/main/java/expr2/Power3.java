/*
 * Represents a power node, left raised to right, in a symbolic expression tree, and supplies its
 * evaluation, differentiation, rewriting, ordering, text output and antiderivative construction.
 * Most methods recurse into the two subtrees. They then either fold numeric special cases
 * (exponent 0 or 1, base 0 or 1, undefined values) or rebuild a Power3 from the rewritten
 * children. The rewrite passes simplify, expand, sign, normalizeSign and rewrite set this node's
 * pending flag on entry and clear it only when neither rewritten child is pending, returning this
 * unchanged in that case. distribute turns a Rational exponent into the root fields that evaluate
 * reads; copyWith carries them over, while the two-argument constructor leaves them unset.
 * expandAt builds antiderivatives from a table of base and exponent patterns and recurses on
 * itself for integer powers of sine, cosine and tangent.
 */
package expr2;

import algebra.expansion.PowerExpansion;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import app.linalg.Accumulator;
import stats.DistributionMath;
import stats.LogFactorialTable;
import stats.StoppableThread;

/**
 * Power node whose plain form evaluates Math.pow(left, right) directly and whose root form, set up
 * by distribute, evaluates a rational power by first taking a real root of the base.
 */
public class Power3 extends BinaryExpression {
    // set for a rational exponent: evaluate takes the root of index rootIndex and raises it to exponentScale
    boolean useRoot = false;
    /**
     * Meaningful only with useRoot; distribute sets it for odd root indices.
     */
    boolean negativeBase = false;
    /**
     * Exponent applied after the root has been taken; while useRoot holds, evaluate uses this
     * value instead of evaluating right, so right plays no part numerically.
     */
    double exponentScale;
    /**
     * Root index: evaluate first raises the base to 1 / rootIndex. For a Rational exponent 2/3,
     * distribute stores 3.0 here and 2.0 in exponentScale.
     */
    double rootIndex;

    /**
     * Plain power node: the root fields keep their defaults (false and 0.0), so evaluate computes
     * Math.pow of the two subtree values.
     */
    public Power3(Expression left, Expression right) {
        super('^', 1760, 100);
        this.left = left;
        this.right = right;
    }

    /**
     * When one side is constant, the result is the other side's subDerivative at n; left is
     * checked first, so a node with both sides constant returns right.subDerivative(n). With
     * neither side constant the result is an UNDEFINED number.
     */
    @Override
    public Expression zeroAt(int n) {
        if (left.isConstant())
            return right.subDerivative(n);
        if (right.isConstant())
            return left.subDerivative(n);
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Builds a power-rule style form with no inner-derivative factor. A constant base a gives a^u
     * · (ln a)^-1, or the power itself when the base is an EulerConstant. A constant exponent k
     * gives (k+1)^-1 · left^(k+1), so x^3 becomes (3+1)^-1 · x^(3+1). Any other shape is
     * UNDEFINED.
     */
    @Override
    public Expression zeroExpr() {
        if (left.isConstant()) {
            if (left instanceof EulerConstant)
                return new Power3(left.copy(), right.copy());
            else
                return new Product(new Power3(new NaturalLog(left.copy()), new NumberExpr(IntegerValue.MINUS_ONE)), new Power3(left.copy(), right.copy()));
        } else if (right.isConstant()) {
            // Only a NumberExpr whose value is −1 takes the logarithm branch; a constant exponent
            // built from other nodes goes through the general form below.
            if (right instanceof NumberExpr && ((NumberExpr) right).value.isMinusOne())
                return new NaturalLog(new AbsoluteValueFunction(left.copy(), 0));
            return new Product(new Power3(new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE)), new NumberExpr(IntegerValue.MINUS_ONE)),
                    new Power3(left.copy(), new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE))));
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    // integral with respect to variable n; stage limits the depth of the reduction formulas
    @Override
    public Expression expandAt(int n, int stage) {
        // The integer-power reduction branch calls back into expandAt with stage + 1. Past 500
        // levels the result is UNDEFINED instead of a deeper call.
        if (stage > 500)
            return new NumberExpr(RealValue.UNDEFINED);
        // Cooperative cancellation: on a StoppableThread whose stopRequested flag is set, every
        // call, recursive ones included, returns UNDEFINED at once.
        if (Thread.currentThread() instanceof StoppableThread &&
                ((StoppableThread) Thread.currentThread()).stopRequested)
            return new NumberExpr(RealValue.UNDEFINED);
        // Uses the same isDifferentiableAt test that makes subDerivative return zero. When both
        // operands pass it, the result is a copy of this power times operatorFor(n), and no
        // pattern below is tried.
        if (left.isDifferentiableAt(n) && right.isDifferentiableAt(n))
            return new Product(copy(), operatorFor(n));
        // With neither operand constant, no rule below applies.
        if (!left.isConstant() && !right.isConstant())
            return new NumberExpr(RealValue.UNDEFINED);
        // Every branch assigns both values: antiderivative is the form in the inner expression,
        // and innerPrime is the derivative it is divided by at the end. The integer-power
        // reduction returns before that division and divides by its own operandPrime instead.
        Expression antiderivative;
        Expression innerPrime;
        // A constant base a with exponent u gives a^u / ln a; e^u needs no logarithm factor. If
        // innerPrime comes out as 3 for the exponent 3x, the final result is 3^-1 · 2^(3x) · (ln
        // 2)^-1.
        if (left.isConstant()) {
            innerPrime = right.subDerivative(n).normalized();
            if (left instanceof EulerConstant)
                antiderivative = new Power3(left.copy(), right.copy());
            else
                antiderivative = new Product(new Power3(left.copy(), right.copy()), new Power3(new NaturalLog(left.copy()), new NumberExpr(IntegerValue.MINUS_ONE)));
        } else if (right.containsX()) {
            // Default for a constant exponent k is the power rule left^(k+1) / (k+1). The
            // k-specific blocks below overwrite this and innerPrime when they match; otherwise
            // this default stands.
            innerPrime = left.subDerivative(n).normalized();
            antiderivative = new Product(new Power3(left.copy(), new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE))),
                    new Power3(new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE)), new NumberExpr(IntegerValue.MINUS_ONE)));
            // k is read from the constant exponent by evaluating it with UNDEFINED arguments; each
            // test below compares it numerically.
            Value k = right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            // For k = −1 the default would divide by k + 1 = 0, so the base's symbol picks a
            // logarithmic or inverse form instead.
            if (k.isMinusOne()) {
                // reciprocals of trigonometric and hyperbolic functions and of quadratic forms
                switch (left.symbol) {
                    // Base cast to SineOp: factor · ln|1/sin u − 1/tan u|, the antiderivative of
                    // 1/sin u. innerPrime is taken from the operand u rather than from the whole
                    // base.
                    case '\ue874': {
                        Expression operand = ((SineOp) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(factor,
                                new NaturalLog(new AbsoluteValueFunction(new SumExpression(
                                        new Power3(new SineOp(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)),
                                        new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                                new Power3(new Tangent(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)))), 0)));
                        break;
                    }
                    // Base cast to Cosine: factor · ln|1/cos u + tan u|, the antiderivative of
                    // 1/cos u.
                    case '\ue875': {
                        Expression operand = ((Cosine) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(factor,
                                new NaturalLog(new AbsoluteValueFunction(new SumExpression(
                                        new Power3(new Cosine(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)),
                                        new Tangent(operand.copy())), 0)));
                        break;
                    }
                    // Base cast to Tangent: factor · ln|sin u|, the antiderivative of 1/tan u.
                    case '\ue876': {
                        Expression operand = ((Tangent) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(factor, new NaturalLog(new AbsoluteValueFunction(new SineOp(operand.copy()), 0)));
                        break;
                    }
                    // Base cast to SinhNode: ln|tanh(u/2)|, the antiderivative of 1/sinh u, with
                    // no defaultRange factor.
                    case '\ue87a': {
                        Expression operand = ((SinhNode) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        antiderivative = new NaturalLog(new AbsoluteValueFunction(
                                new TanhFunction(new Product(new NumberExpr(Rational.HALF), operand.copy())), 0));
                        break;
                    }
                    // Base cast to CoshNode: arctan(sinh u) divided by the defaultRange factor,
                    // giving the antiderivative of 1/cosh u.
                    case '\ue87b': {
                        Expression operand = ((CoshNode) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(new Power3(factor, new NumberExpr(IntegerValue.MINUS_ONE)),
                                new ArcTangent(new SinhNode(operand.copy())));
                        break;
                    }
                    // Base cast to TanhFunction: ln|sinh u|, the antiderivative of 1/tanh u.
                    case '\ue87c': {
                        Expression operand = ((TanhFunction) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        antiderivative = new NaturalLog(new AbsoluteValueFunction(new SinhNode(operand.copy()), 0));
                        break;
                    }
                    // For any other base, the object returned by left.derivative(n) is queried by
                    // three predicates that choose a quadratic-form rule. The constant comes from
                    // substituteAt, the scale is partialAt to the power −1, and inner comes from
                    // transformAt.
                    default: {
                        Expression quadratic = left.derivative(n);
                        // When none of the three predicates holds, the plain reciprocal rule
                        // ln|left| applies, later divided by the base's own derivative.
                        if (!quadratic.isPeriodicAt(n) && !quadratic.hasSingularityAt(n) && !quadratic.isRealAt(n)) {
                            innerPrime = left.subDerivative(n).normalized();
                            antiderivative = new NaturalLog(new AbsoluteValueFunction(left.copy(), 0));
                            break;
                        }
                        Expression constant = quadratic.substituteAt(n);
                        Expression scale = new Power3(quadratic.partialAt(n), new NumberExpr(IntegerValue.MINUS_ONE));
                        Expression inner = quadratic.transformAt(n);
                        innerPrime = inner.subDerivative(n).normalized();
                        // Sum-of-squares form: scale · c^-1 · arctan(inner / c), negated when
                        // isOddAt holds and multiplied by the alternateRange factor. The three
                        // tests are separate ifs, so when several hold, the last matching form is
                        // kept.
                        if (quadratic.isPeriodicAt(n)) {
                            Product arcTangentTerm = new Product(scale.copy(),
                                    new Product(new Power3(constant.copy(), new NumberExpr(IntegerValue.MINUS_ONE)),
                                            new ArcTangent(new Product(inner.copy(),
                                                    new Power3(constant.copy(), new NumberExpr(IntegerValue.MINUS_ONE))))));
                            Product signed = quadratic.isOddAt(n)
                                    ? new Product(new NumberExpr(IntegerValue.MINUS_ONE), arcTangentTerm) : arcTangentTerm;
                            Expression factor = Expression.alternateRange();
                            antiderivative = new Product(factor, signed);
                        }
                        // Difference form inner² − c²: scale · (2c)^-1 · ln|(inner − c) / (inner +
                        // c)|.
                        if (quadratic.isRealAt(n)) {
                            antiderivative = new Product(scale,
                                    new Product(new Power3(new Product(new NumberExpr(IntegerValue.TWO), constant), new NumberExpr(IntegerValue.MINUS_ONE)),
                                            new NaturalLog(new AbsoluteValueFunction(new Product(
                                                    new SumExpression(inner, new Product(new NumberExpr(IntegerValue.MINUS_ONE), constant)),
                                                    new Power3(new SumExpression(inner, constant), new NumberExpr(IntegerValue.MINUS_ONE))), 0))));
                        }
                        // Form c² − inner²: scale · (2c)^-1 · ln|(c + inner) / (c − inner)|.
                        // innerPrime was already set from inner above.
                        if (quadratic.hasSingularityAt(n)) {
                            antiderivative = new Product(scale,
                                    new Product(new Power3(new Product(new NumberExpr(IntegerValue.TWO), constant), new NumberExpr(IntegerValue.MINUS_ONE)),
                                            new NaturalLog(new AbsoluteValueFunction(new Product(
                                                    new SumExpression(constant, inner),
                                                    new Power3(new SumExpression(constant, new Product(new NumberExpr(IntegerValue.MINUS_ONE), inner)),
                                                            new NumberExpr(IntegerValue.MINUS_ONE))), 0))));
                        }
                        break;
                    }
                }
            }
            // k = 1/2 (0.5 is exact in binary, so the equality test is reliable) handles square
            // roots of the same three quadratic forms, scaled by partialAt^(1/2). If no predicate
            // holds, the power-rule default stays.
            if (k.toDouble() == 0.5) {
                Expression quadratic = left.derivative(n);
                if (quadratic.isPeriodicAt(n) || quadratic.hasSingularityAt(n) || quadratic.isRealAt(n)) {
                    Expression constant = quadratic.substituteAt(n);
                    Power3 scale = new Power3(quadratic.partialAt(n), new NumberExpr(Rational.HALF));
                    Expression inner = quadratic.transformAt(n);
                    innerPrime = inner.subDerivative(n).normalized();
                    if (quadratic.isPeriodicAt(n)) {
                        // sqrt(c² + inner²) integrates to (inner·root + c²·ln(inner + root)) / 2.
                        // With c = 1 and inner = x this is (x·√(1+x²) + ln(x + √(1+x²))) / 2.
                        Power3 root = new Power3(new SumExpression(new Power3(constant, new NumberExpr(IntegerValue.TWO)),
                                new Power3(inner, new NumberExpr(IntegerValue.TWO))), new NumberExpr(Rational.HALF));
                        antiderivative = new Product(scale,
                                new Product(new NumberExpr(Rational.HALF),
                                        new SumExpression(new Product(inner, root),
                                                new Product(new Power3(constant, new NumberExpr(IntegerValue.TWO)),
                                                        new NaturalLog(new SumExpression(inner, root))))));
                        // In the isOddAt case, a NanConstant factor is placed in front.
                        if (quadratic.isOddAt(n))
                            antiderivative = new Product(new NanConstant(), antiderivative);
                    }
                    // sqrt(inner² − c²) integrates to (inner·root − c²·ln|inner + root|) / 2.
                    if (quadratic.isRealAt(n)) {
                        Power3 root = new Power3(new SumExpression(new Power3(inner, new NumberExpr(IntegerValue.TWO)),
                                new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(constant, new NumberExpr(IntegerValue.TWO)))),
                                new NumberExpr(Rational.HALF));
                        antiderivative = new Product(scale,
                                new Product(new NumberExpr(Rational.HALF),
                                        new SumExpression(new Product(inner, root),
                                                new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                                        new Product(new Power3(constant, new NumberExpr(IntegerValue.TWO)),
                                                                new NaturalLog(new AbsoluteValueFunction(new SumExpression(inner, root), 0)))))));
                    }
                    // sqrt(c² − inner²) integrates to (inner·root + c²·factor·asin(inner / c)) /
                    // 2, with the factor taken from alternateRange.
                    if (quadratic.hasSingularityAt(n)) {
                        Power3 root = new Power3(new SumExpression(new Power3(constant, new NumberExpr(IntegerValue.TWO)),
                                new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(inner, new NumberExpr(IntegerValue.TWO)))),
                                new NumberExpr(Rational.HALF));
                        Expression factor = Expression.alternateRange();
                        antiderivative = new Product(scale,
                                new Product(new NumberExpr(Rational.HALF),
                                        new SumExpression(new Product(inner, root),
                                                new Product(new Power3(constant, new NumberExpr(IntegerValue.TWO)),
                                                        new Product(factor, new AsinFunction(new Product(inner,
                                                                new Power3(constant, new NumberExpr(IntegerValue.MINUS_ONE)))))))));
                    }
                }
            }
            // k = −1/2 handles reciprocal square roots of the three quadratic forms, scaled by
            // partialAt^(−1/2); without a matching predicate the power-rule default stays.
            if (k.toDouble() == -0.5) {
                Expression quadratic = left.derivative(n);
                if (quadratic.isPeriodicAt(n) || quadratic.hasSingularityAt(n) || quadratic.isRealAt(n)) {
                    Expression constant = quadratic.substituteAt(n);
                    Power3 scale = new Power3(quadratic.partialAt(n), new NumberExpr(Rational.NEG_HALF));
                    Expression inner = quadratic.transformAt(n);
                    innerPrime = inner.subDerivative(n).normalized();
                    // 1/sqrt(c² + inner²) integrates to asinh(inner / c); the isOddAt case gains
                    // the same NanConstant factor as for k = 1/2.
                    if (quadratic.isPeriodicAt(n)) {
                        antiderivative = new Product(scale,
                                new ArcSinh(new Product(inner, new Power3(constant, new NumberExpr(IntegerValue.MINUS_ONE)))));
                        if (quadratic.isOddAt(n))
                            antiderivative = new Product(new NanConstant(), antiderivative);
                    }
                    // 1/sqrt(inner² − c²) integrates to ln|inner + sqrt(inner² − c²)|.
                    if (quadratic.isRealAt(n)) {
                        Power3 root = new Power3(new SumExpression(new Power3(inner, new NumberExpr(IntegerValue.TWO)),
                                new Product(new NumberExpr(IntegerValue.MINUS_ONE), new Power3(constant, new NumberExpr(IntegerValue.TWO)))),
                                new NumberExpr(Rational.HALF));
                        antiderivative = new Product(scale, new NaturalLog(new AbsoluteValueFunction(new SumExpression(inner, root), 0)));
                    }
                    // 1/sqrt(c² − inner²) integrates to asin(inner / c), multiplied by the
                    // alternateRange factor.
                    if (quadratic.hasSingularityAt(n)) {
                        Product arcSine = new Product(scale,
                                new AsinFunction(new Product(inner, new Power3(constant, new NumberExpr(IntegerValue.MINUS_ONE)))));
                        Expression factor = Expression.alternateRange();
                        antiderivative = new Product(factor, arcSine);
                    }
                }
            }
            // k = −2 for sine, cosine and tangent bases gives −factor / tan u, factor · tan u and
            // −factor / tan u − u respectively. Any other base keeps the power-rule default, which
            // for k = −2 is left^-1 · (−1)^-1.
            if (k.toDouble() == -2.0) {
                switch (left.symbol) {
                    case '\ue874': {
                        Expression operand = ((SineOp) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(new Product(new NumberExpr(IntegerValue.MINUS_ONE), factor),
                                new Power3(new Tangent(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE)));
                        break;
                    }
                    case '\ue875': {
                        Expression operand = ((Cosine) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new Product(factor, new Tangent(operand.copy()));
                        break;
                    }
                    case '\ue876': {
                        Expression operand = ((Tangent) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new SumExpression(
                                new Product(new Product(new NumberExpr(IntegerValue.MINUS_ONE), factor),
                                        new Power3(new Tangent(operand.copy()), new NumberExpr(IntegerValue.MINUS_ONE))),
                                new Product(new NumberExpr(IntegerValue.MINUS_ONE), operand.copy()));
                        break;
                    }
                    default:
                        break;
                }
            }
            // k = 2 uses double-angle identities: sin² gives u/2 − factor·sin(2u)/4, cos² gives
            // u/2 + factor·sin(2u)/4, and tan² gives factor·tan u − u.
            if (k.toDouble() == 2.0) {
                switch (left.symbol) {
                    case '\ue874': {
                        Expression operand = ((SineOp) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new SumExpression(new Product(new NumberExpr(Rational.HALF), operand.copy()),
                                new Product(new Product(new NumberExpr(Rational.NEG_QUARTER), factor),
                                        new SineOp(new Product(new NumberExpr(IntegerValue.TWO), operand.copy()))));
                        break;
                    }
                    case '\ue875': {
                        Expression operand = ((Cosine) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new SumExpression(new Product(new NumberExpr(Rational.HALF), operand.copy()),
                                new Product(new Product(new NumberExpr(Rational.QUARTER), factor),
                                        new SineOp(new Product(new NumberExpr(IntegerValue.TWO), operand.copy()))));
                        break;
                    }
                    case '\ue876': {
                        Expression operand = ((Tangent) left).operand;
                        innerPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        antiderivative = new SumExpression(new Product(factor, new Tangent(operand.copy())),
                                new Product(new NumberExpr(IntegerValue.MINUS_ONE), operand.copy()));
                        break;
                    }
                    default:
                        break;
                }
            }
            // reduction formulas for integer powers of sin, cos and tan
            if (k.isInteger() && k.toDouble() > 2.0 && k.toDouble() < 400.0) {
                // Handles integer k from 3 to 399. For sine the result is −(1/k)·sin^(k−1) u·cos u
                // / u' plus (k−1)/k times the recursive result for sin^(k−2); k = 5 uses −1/5 and
                // 4/5 and recurses at exponent 3. Each level lowers k by 2, so at most 199 levels
                // stay below the 500 stage cap. Exponents of 400 or more keep the power-rule
                // default.
                switch (left.symbol) {
                    case '\ue874': {
                        Expression operand = ((SineOp) left).operand;
                        Expression operandPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        // The boundary term is divided by the operand's derivative here, and these
                        // branches return directly. A derivative that hasPoleAt or isUndefined
                        // therefore gives UNDEFINED without reaching the shared check at the end.
                        if (!operandPrime.hasPoleAt(n) && !operandPrime.isUndefined()) {
                            return new SumExpression(
                                    new Product(new Product(factor, new Power3(operandPrime, new NumberExpr(IntegerValue.MINUS_ONE))),
                                            new Product(new Product(new Power3(new SineOp(operand.copy()), new NumberExpr(k.subtract(IntegerValue.ONE))),
                                                    new Cosine(operand.copy())), new NumberExpr(IntegerValue.ONE.divide(k).negate()))),
                                    new Product(new NumberExpr(k.subtract(IntegerValue.ONE).divide(k)),
                                            new Power3(new SineOp(operand.copy()), new NumberExpr(k.subtract(IntegerValue.TWO))).derivative(n).expandAt(n, stage + 1)));
                        }
                        return new NumberExpr(RealValue.UNDEFINED);
                    }
                    // Cosine mirrors sine with a positive 1/k: (1/k)·cos^(k−1) u·sin u / u' plus
                    // (k−1)/k times the result for cos^(k−2).
                    case '\ue875': {
                        Expression operand = ((Cosine) left).operand;
                        Expression operandPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        if (!operandPrime.hasPoleAt(n) && !operandPrime.isUndefined()) {
                            return new SumExpression(
                                    new Product(new Product(factor, new Power3(operandPrime, new NumberExpr(IntegerValue.MINUS_ONE))),
                                            new Product(new Product(new Power3(new Cosine(operand.copy()), new NumberExpr(k.subtract(IntegerValue.ONE))),
                                                    new SineOp(operand.copy())), new NumberExpr(IntegerValue.ONE.divide(k)))),
                                    new Product(new NumberExpr(k.subtract(IntegerValue.ONE).divide(k)),
                                            new Power3(new Cosine(operand.copy()), new NumberExpr(k.subtract(IntegerValue.TWO))).derivative(n).expandAt(n, stage + 1)));
                        }
                        return new NumberExpr(RealValue.UNDEFINED);
                    }
                    // Tangent gives tan^(k−1) u / ((k−1)·u') minus the result for tan^(k−2). For k
                    // = 3 the first coefficient is 1/2 and the recursion continues at exponent 1.
                    case '\ue876': {
                        Expression operand = ((Tangent) left).operand;
                        Expression operandPrime = operand.subDerivative(n).normalized();
                        Expression factor = Expression.defaultRange();
                        if (!operandPrime.hasPoleAt(n) && !operandPrime.isUndefined()) {
                            return new SumExpression(
                                    new Product(new Product(factor, new Power3(operandPrime, new NumberExpr(IntegerValue.MINUS_ONE))),
                                            new Product(new Power3(new Tangent(operand.copy()), new NumberExpr(k.subtract(IntegerValue.ONE))),
                                                    new NumberExpr(IntegerValue.ONE.divide(k.subtract(IntegerValue.ONE))))),
                                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                                            new Power3(new Tangent(operand.copy()), new NumberExpr(k.subtract(IntegerValue.TWO))).derivative(n).expandAt(n, stage + 1)));
                        }
                        return new NumberExpr(RealValue.UNDEFINED);
                    }
                    // Other bases fall through to the power-rule default and the shared division
                    // below.
                    default:
                        break;
                }
            }
        } else {
            // Remaining case is a constant exponent, which contains no x: power rule only, with
            // no special bases.
            innerPrime = left.subDerivative(n).normalized();
            // For example, x^3 gives x^(3+1) · (3+1)^-1 before the division by innerPrime.
            antiderivative = new Product(new Power3(left.copy(), new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE))),
                    new Power3(new SumExpression(right.copy(), new NumberExpr(IntegerValue.ONE)), new NumberExpr(IntegerValue.MINUS_ONE)));
        }
        // The antiderivative is divided by innerPrime, which holds only when the inner function is
        // linear in n. A non-constant or undefined inner derivative makes the whole integral UNDEFINED.
        if (!innerPrime.hasPoleAt(n) && !innerPrime.isUndefined()) {
            // An undefined antiderivative is treated as a failed rule rather than returned as a result.
            if (antiderivative.isUndefined())
                return new NumberExpr(RealValue.UNDEFINED);
            // The result is innerPrime^-1 · antiderivative; for e^(3x) with innerPrime 3, that is
            // 3^-1 · e^(3x).
            return new Product(new Power3(innerPrime, new NumberExpr(IntegerValue.MINUS_ONE)), antiderivative);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Any exponent that is not a NumberExpr holding an IntegerValue for which isPositive holds
     * gives false. Otherwise the answer is whatever the base reports.
     */
    @Override
    public boolean isDefinedAt(int n) {
        if (right instanceof NumberExpr && ((NumberExpr) right).value instanceof IntegerValue && ((NumberExpr) right).value.isPositive())
            return left.isDefinedAt(n);
        return false;
    }

    /**
     * Applies to a constant exponent over a VariableExpr, Variable or Variable2 base. A base edge
     * value of 1 with a positive integer exponent returns the exponent (x^3 gives 3.0), and a base
     * edge value of 0 returns 0.0. Every other case gives 0.0 when isDifferentiableAt(n) holds and
     * −1.0 otherwise.
     */
    @Override
    public double edgeValueAt(int n) {
        if (right.isConstant() &&
                (left instanceof VariableExpr || left instanceof Variable || left instanceof Variable2)) {
            double e = left.edgeValueAt(n);
            if (e == 1.0) {
                Value p = right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
                if (p.isPositive() && p.isInteger())
                    return p.toDouble();
            }
            if (e == 0.0)
                return 0.0;
        }
        if (isDifferentiableAt(n))
            return 0.0;
        return -1.0;
    }

    /**
     * True only when the base's edge value is 1 and the constant exponent evaluates to exactly
     * 2.0, so x^2 qualifies but x^4 does not.
     */
    @Override
    public boolean isEvenAt(int n) {
        if (left.edgeValueAt(n) == 1.0 && right.isConstant()) {
            Value p = right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            return (p.toDouble() == 2.0);
        }
        return false;
    }

    /**
     * Two Power3 nodes are ordered by kind first, then by base, then by exponent. Against any
     * other node the base is compared with it, and a tie puts the power after it, so x^2 sorts
     * after x.
     */
    @Override
    public int compareTo(Expression e) {
        if (e instanceof Power3) {
            int ownKind = this.kind;
            int otherKind = e.kind;
            if (ownKind == otherKind) {
                BinaryExpression other = (Power3) e;
                int xt = this.left.compareTo(other.left);
                if (xt == 0)
                    return this.right.compareTo(other.right);
                return xt;
            }
            if (ownKind < otherKind)
                return -1;
            return 1;
        }
        int xt = this.left.compareTo(e);
        if (xt == 0)
            return 1;
        return xt;
    }

    /**
     * Returns {value, side}, the same pair layout the children return. The starting value comes
     * from distribute(), so rational exponents use evaluate's root path. The branches below
     * replace it when operands are zero, infinite, NaN or form an indeterminate power.
     */
    @Override
    public double[] evaluateWithError(double x, int axis) {
        double[] y = this.left.evaluateWithError(x, axis);
        double u = y[0];
        // The children's side entries are rounded to int; both being 0 selects the direct path
        // below.
        int leftSide = (int) Math.round(y[1]);
        double[] w = this.right.evaluateWithError(x, axis);
        double v = w[0];
        int side = (int) Math.round(w[1]);
        double z = distribute().evaluate(x, Double.NaN, Double.NaN, true);
        int uq;
        // uq flags that both operand values are NaN; that case goes straight to
        // DistributionMath.limit.
        if (Double.isNaN(u) && Double.isNaN(v)) {
            uq = 1;
        } else {
            uq = 0;
        }
        // Taken unless one value is NaN and the other is zero, infinite or NaN, i.e. whenever a
        // direct power of the two values can be attempted.
        if (uq == 0 && (u != 0.0 && !Double.isInfinite(u) || !Double.isNaN(v))
                && (!Double.isNaN(u) || v != 0.0 && !Double.isInfinite(v))) {
            // With both sides 0, only the forms in isSpecialCase (0^0, ∞^0, 1^∞, 0 to a negative
            // power) turn the value into NaN.
            if (leftSide == 0 && side == 0) {
                if (isSpecialCase(u, v))
                    z = Double.NaN;
                side = 0;
            } else {
                // Otherwise a special form or a negative base is replaced by
                // DistributionMath.powerLimit. The side is recomputed by compareAgainstLimit
                // unless the base is finite, positive and carries side 0.
                if (isSpecialCase(u, v) || u < 0.0)
                    z = DistributionMath.powerLimit(this.left, this.right, x, axis);
                if (leftSide != 0 || !(u > 0.0) || Double.isInfinite(u))
                    side = DistributionMath.compareAgainstLimit(this, x, axis, z);
            }
        } else if (uq != 0) {
            z = DistributionMath.limit(this, x, axis);
            side = 0;
        } else {
            // Here exactly one value is NaN and the other is zero or infinite. The defaults +∞
            // with side −1 stand unless a branch replaces them.
            boolean baseNaN = Double.isNaN(u);
            side = -1;
            z = Double.POSITIVE_INFINITY;
            // When the exponent value is NaN, its limit decides. A finite limit with sign m gives,
            // for base 0, +∞ when m < 0, 0 when m > 0, and NaN otherwise.
            if (!baseNaN) {
                double axisValue = axis;
                if (DistributionMath.isLimitFinite(this.right, x, axisValue)) {
                    if (u == 0.0) {
                        double m = DistributionMath.limitSign(this.right, x, axisValue);
                        if (m < 0.0) {
                            z = Double.POSITIVE_INFINITY;
                        } else {
                            z = Double.NaN;
                            side = 0;
                        }
                        if (m > 0.0) {
                            z = 0.0;
                            side = DistributionMath.compareAgainstLimit(this, x, axis, 0.0);
                        }
                    } else {
                        // For an infinite base, m < 0 gives 0. For m > 0 the defaults +∞ and side
                        // −1 stay only when the base is +∞, so −∞ ends as NaN, as does m of 0.
                        double m = DistributionMath.limitSign(this.right, x, axisValue);
                        double candidate;
                        int candidateSide;
                        if (m < 0.0) {
                            candidate = 0.0;
                            candidateSide = DistributionMath.compareAgainstLimit(this, x, axis, 0.0);
                        } else {
                            candidateSide = 0;
                            candidate = Double.NaN;
                        }
                        if (!(m > 0.0) || u != Double.POSITIVE_INFINITY) {
                            side = candidateSide;
                            z = candidate;
                        }
                    }
                } else {
                    // An exponent whose limit is not finite gives NaN.
                    z = Double.NaN;
                    side = 0;
                }
            } else {
                // The base value is NaN and the exponent is 0 or infinite. The base limit must be
                // finite with a positive sign; otherwise the result is NaN.
                double axisValue = axis;
                if (!DistributionMath.isLimitFinite(this.left, x, axisValue)) {
                    z = Double.NaN;
                    side = 0;
                } else if (v != 0.0) {
                    if (!(DistributionMath.limitSign(this.left, x, axisValue) > 0.0)) {
                        z = Double.NaN;
                        side = 0;
                    }
                } else if (!(DistributionMath.limitSign(this.left, x, axisValue) > 0.0)) {
                    z = Double.NaN;
                    side = 0;
                } else {
                    // A zero exponent with a positive base limit gives 1, with its side from
                    // compareAgainstLimit.
                    z = 1.0;
                    side = DistributionMath.compareAgainstLimit(this, x, axis, z);
                }
            }
        }
        // A NaN value always carries side 0.
        return new double[]{z, Double.isNaN(z) ? 0 : side};
    }

    /**
     * Combines this with c as a product, merging exponents when both have constant exponents and
     * equivalent bases; c on its own counts as exponent 1. x^2 with x^3 becomes x^5, x^-1 with x
     * becomes 1, and a sum of 1 returns this node's base itself. Anything else becomes
     * Product(this, copy of c).
     */
    @Override
    public Expression compose(Expression c) {
        if (this.right.isConstant()) {
            Expression f;
            Value p2;
            if (c instanceof Power3 && ((Power3) c).right.isConstant()) {
                BinaryExpression other = (Power3) c;
                f = other.left;
                p2 = other.right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            } else {
                p2 = IntegerValue.ONE;
                f = c;
            }
            if (this.left.isEquivalentTo(f)) {
                Value sum = p2.add(this.right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
                if (sum.isZero())
                    return new NumberExpr(IntegerValue.ONE);
                if (sum.isOne())
                    return this.left;
                return new Power3(this.left, new NumberExpr(sum));
            }
        }
        return new Product(this, c.copy());
    }

    /**
     * Uses the two-argument constructor, so the root fields from distribute are not carried over.
     */
    @Override
    public Expression collapse() {
        return new Power3(left.collapse(), right.collapse());
    }

    /**
     * A constant base gives u' · ln a · a^u. A constant exponent gives u' · k · u^(k−1), with k −
     * 1 evaluated to a number, so x^3 gives 1·3·x^2 when u' is 1. Otherwise the logarithmic form
     * f^g · (f'·g·f^-1 + g'·ln f) is built. The subtrees are placed in the result directly, not
     * copied.
     */
    @Override
    public Expression differentiate(int n) {
        Expression y;
        if (left.isConstant()) {
            y = right.differentiate(n);
            y = new Product(y, new NaturalLog(left));
            return new Product(y, new Power3(left, right));
        }
        if (right.isConstant()) {
            y = left.differentiate(n);
            y = new Product(y, right);
            Value p = right.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
            p = p.subtract(IntegerValue.ONE);
            return new Product(y, new Power3(left, new NumberExpr(p)));
        }
        y = new Product(right, new Power3(left, new NumberExpr(IntegerValue.MINUS_ONE)));
        y = new Product(left.differentiate(n), y);
        Expression z = right.differentiate(n);
        z = new Product(z, new NaturalLog(left));
        y = new SumExpression(y, z);
        return new Product(new Power3(left, right), y);
    }

    /**
     * In root mode the base is rooted first. Exponent 2/3 on base −8 with negativeBase gives
     * −(8^(1/3)), about −2, and then about 4, where Math.pow(−8, 1/3) alone would be NaN. Outside
     * root mode both subtrees are evaluated and passed to Math.pow.
     */
    @Override
    public double evaluate(double x, double y, double z, boolean free) {
        double p1 = this.left.evaluate(x, y, z, free);
        double p2;
        if (useRoot) {
            if (negativeBase && p1 < 0.0) {
                p1 = -Math.pow(-p1, 1.0 / rootIndex);
            } else
                p1 = Math.pow(p1, 1.0 / rootIndex);
            p2 = exponentScale;
        } else
            p2 = this.right.evaluate(x, y, z, free);
        return Math.pow(p1, p2);
    }

    /**
     * Fills buffer1 from the base and buffer2 from the exponent using the same three accumulators,
     * then Accumulator.pow writes the combined power into result. Both child calls must finish
     * before pow reads the buffers.
     */
    @Override
    public void accumulateGradient(Accumulator minAcc, Accumulator maxAcc,
                                 Accumulator sumAcc, Accumulator result,
                                 boolean free) {
        this.left.accumulateGradient(minAcc, maxAcc, sumAcc, buffer1, free);
        this.right.accumulateGradient(minAcc, maxAcc, sumAcc, buffer2, free);
        Accumulator.pow(buffer1, buffer2, result);
    }

    /**
     * Exact evaluation through the Value pow of the two child values; the root fields play no part
     * here.
     */
    @Override
    public Value evaluateWith(Value x, Value y, Value z) {
        return this.left.evaluateWith(x, y, z).pow(this.right.evaluateWith(x, y, z));
    }

    /**
     * The exponent checks run before the base checks, so a numeric 0^0 yields 1 and a zero base
     * with a negative numeric exponent yields +∞. A non-scalar exponent gives UNDEFINED, and a
     * non-scalar base with a constant exponent becomes a Power2.
     */
    @Override
    public Expression simplify() {
        // Every early return below leaves this flag set; only the unchanged case at the end clears
        // it.
        this.pending = true;
        Expression x = this.left.simplify();
        Expression pb = this.right.simplify();
        if (pb.isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);
        if (x.isNonScalar()) {
            if (pb.isConstant()) {
                return new Power2(x, pb);
            }
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // (a^b)^c becomes a^(b·c) with no condition here; sign restricts this.
        if (x instanceof Power3) {
            BinaryExpression xp = (Power3) x;
            return new Power3(xp.left, new Product(xp.right, pb));
        }
        boolean baseIsNumber = x instanceof NumberExpr;
        if (baseIsNumber && ((NumberExpr) x).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        boolean exponentIsNumber = pb instanceof NumberExpr;
        if (exponentIsNumber && ((NumberExpr) pb).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        if (exponentIsNumber) {
            NumberExpr pp = (NumberExpr) pb;
            if (pp.value.isZero())
                return new NumberExpr(IntegerValue.ONE);
            if (pp.value.isOne()) {
                x.pending = true;
                return x;
            }
        }
        if (baseIsNumber) {
            NumberExpr px = (NumberExpr) x;
            if (px.value.isZero() && exponentIsNumber) {
                if (((NumberExpr) pb).value.isNegativeNum()) {
                    return new NumberExpr(Double.POSITIVE_INFINITY);
                }
                return new NumberExpr(IntegerValue.ZERO);
            }
            if (px.value.isOne())
                return new NumberExpr(IntegerValue.ONE);
        }
        // A product base is distributed term by term, (a·b)^c to a^c · b^c; the product is then
        // simplified and marked pending.
        if (x instanceof Product) {
            Product px = (Product) x;
            int n = px.terms.length;
            Expression[] t = new Expression[n];
            for (int i = 0; i < n; i++)
                t[i] = new Power3(px.terms[i], pb);
            Expression u = new Product(t).simplify();
            u.pending = true;
            return u;
        }
        // A pending child yields a new node built from the rewritten children instead of this one.
        if (pb.pending || x.pending)
            return new Power3(x, pb);
        this.pending = false;
        return this;
    }

    /**
     * Expands integer powers of sums through PowerExpansion.power when 1 < |p| < 1000, m + n − 1
     * is at most 30 for m = |p| and n terms, and LogFactorialTable.table[m + n − 1][n − 1] is
     * below 500. For example, (a+b+c)^4 checks table[6][2]. The signed exponent is passed on.
     */
    @Override
    public Expression expand() {
        this.pending = true;
        Expression x = this.left.expand();
        Expression pb = this.right.expand();
        if (x instanceof SumExpression && pb instanceof NumberExpr) {
            NumberExpr px = (NumberExpr) pb;
            if (px.value.isInteger() && px.value.abs().toDouble() < 1000.0 && px.value.abs().toDouble() > 1.0) {
                int m = Math.abs((int) px.value.toDouble());
                int n = ((SumExpression) x).terms.length;
                int mm = m + n - 1;
                if (mm <= 30 && LogFactorialTable.table[mm][n - 1] < 500.0) {
                    return PowerExpansion.power(x, (int) px.value.toDouble());
                }
            }
        }
        if (pb.pending || x.pending)
            return new Power3(x, pb);
        this.pending = false;
        return this;
    }

    /**
     * Same pass as simplify, except that (a^b)^c merges into a^(b·c) only when c is not
     * real-valued or evaluates to an integer. (x^2)^3 merges to x^(2·3); an exponent that is
     * real-valued but not an integer leaves the nested power.
     */
    @Override
    public Expression sign() {
        this.pending = true;
        Expression x = this.left.sign();
        Expression pb = this.right.sign();
        if (pb.isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);
        if (x.isNonScalar()) {
            if (pb.isConstant()) {
                return new Power2(x, pb);
            }
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (x instanceof Power3) {
            if (!pb.isRealValued() || pb.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).isInteger()) {
                BinaryExpression xp = (Power3) x;
                return new Power3(xp.left, new Product(xp.right, pb));
            }
        }
        boolean baseIsNumber = x instanceof NumberExpr;
        if (baseIsNumber && ((NumberExpr) x).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        boolean exponentIsNumber = pb instanceof NumberExpr;
        if (exponentIsNumber && ((NumberExpr) pb).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        if (exponentIsNumber) {
            NumberExpr pp = (NumberExpr) pb;
            if (pp.value.isZero())
                return new NumberExpr(IntegerValue.ONE);
            if (pp.value.isOne()) {
                x.pending = true;
                return x;
            }
        }
        if (baseIsNumber) {
            NumberExpr px = (NumberExpr) x;
            if (px.value.isZero() && exponentIsNumber) {
                if (((NumberExpr) pb).value.isNegativeNum()) {
                    return new NumberExpr(Double.POSITIVE_INFINITY);
                }
                return new NumberExpr(IntegerValue.ZERO);
            }
            if (px.value.isOne())
                return new NumberExpr(IntegerValue.ONE);
        }
        if (x instanceof Product) {
            Product px = (Product) x;
            int n = px.terms.length;
            Expression[] t = new Expression[n];
            for (int i = 0; i < n; i++)
                t[i] = new Power3(px.terms[i], pb);
            Expression u = new Product(t).sign();
            u.pending = true;
            return u;
        }
        if (pb.pending || x.pending)
            return new Power3(x, pb);
        this.pending = false;
        return this;
    }

    /**
     * For a constant negative exponent on a non-numeric base, returns the power with the
     * exponent's sign flipped: x^-1 gives x itself and x^-2 gives x^2. Every other case returns
     * null, which callers have to check.
     */
    @Override
    public Expression inner() {
        if (right.isConstant() && !(left instanceof NumberExpr)) {
            Value p = right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            if (p.isNegativeNum()) {
                if (p.isMinusOne())
                    return left;
                return new Power3(left, new NumberExpr(p.negate()));
            }
        }
        return null;
    }

    /**
     * Constant base and exponent fold to the number evaluated with ZERO arguments. A base
     * evaluating to 1, or an exponent of 0, gives 1, and an exponent of 1 gives the distributed
     * base. A Rational exponent yields a root-mode node: for 3/4 the root index 4 is even, so
     * negativeBase is false; for 2/3 it is 3 and negativeBase is true.
     */
    @Override
    public Expression distribute() {
        Expression x = left.distribute();
        Expression pb = right.distribute();
        if (pb.isNonScalar())
            return new NumberExpr(RealValue.UNDEFINED);
        if (x.isNonScalar()) {
            if (pb.isConstant()) {
                return new Power2(x, pb);
            }
            return new NumberExpr(RealValue.UNDEFINED);
        }
        if (x.isConstant() && pb.isConstant()) {
            return new NumberExpr(evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        }
        if (x.isConstant() && x.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO).isOne())
            return new NumberExpr(IntegerValue.ONE);
        if (pb.isConstant()) {
            Value p = pb.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
            if (p.isZero())
                return new NumberExpr(IntegerValue.ONE);
            if (p.isOne())
                return x;
            if (p instanceof Rational) {
                Rational r = (Rational) p;
                // Numerator and denominator become doubles so that evaluate can feed them to
                // Math.pow.
                double numerator = r.getNumerator().doubleValue();
                double denominator = r.getDenominator().doubleValue();
                // an odd root keeps the sign of a negative base
                boolean usesOddRoot = ((denominator % 2.0) != 0.0);
                return new Power3(x, pb, numerator, denominator, true, usesOddRoot);
            }
        }
        return new Power3(x, pb);
    }

    /**
     * Returns ONE only when the base is a VariableExpr and the exponent's value equals var, so x^2
     * with var 2 gives 1. Any other shape gives ZERO.
     */
    @Override
    public Value evaluateAt(int var) {
        if (left instanceof VariableExpr) {
            Value v = right.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
            if (v.toDouble() == var)
                return IntegerValue.ONE;
        }
        return IntegerValue.ZERO;
    }

    /**
     * Two numeric children fold to their Value, turned back into a tree with toTree when isExact
     * holds. Numeric exponents 0 and 1 and a base of 1 reduce as in simplify.
     */
    @Override
    public Expression normalizeSign() {
        this.pending = true;
        Expression x = this.left.normalizeSign();
        Expression y = this.right.normalizeSign();
        boolean baseIsNumber = x instanceof NumberExpr;
        if (baseIsNumber && y instanceof NumberExpr) {
            Value v = evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
            if (v.isExact())
                return v.toTree();
            return new NumberExpr(v);
        }
        if (baseIsNumber && ((NumberExpr) x).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        boolean exponentIsNumber = y instanceof NumberExpr;
        if (exponentIsNumber && ((NumberExpr) y).value.isUndefined())
            return new NumberExpr(RealValue.UNDEFINED);
        if (exponentIsNumber) {
            Value yv = y.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
            if (yv.isZero())
                return new NumberExpr(IntegerValue.ONE);
            if (yv.isOne()) {
                x.pending = true;
                return x;
            }
            // powers of i repeat with period 4
            if (yv.isInteger() && x instanceof NanConstant) {
                // Java's % keeps the sign of the dividend, so a negative exponent leaves a
                // negative remainder that is shifted up by 4. −3 gives −3, then 1, and the result
                // is the NanConstant itself; 6 gives 2 and so −1.
                int g = (int) Math.rint(yv.toDouble() % 4.0);
                if (g < 0)
                    g += 4;
                Expression expr;
                switch (g) {
                    case 0:
                        expr = new NumberExpr(IntegerValue.ONE);
                        break;
                    case 2:
                        expr = new NumberExpr(IntegerValue.MINUS_ONE);
                        break;
                    case 3:
                        expr = new Product(new NumberExpr(IntegerValue.MINUS_ONE), new NanConstant());
                        break;
                    default:
                        expr = new NanConstant();
                        break;
                }
                return expr;
            }
        }
        if (baseIsNumber) {
            Value xv = x.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO);
            if (xv.isOne())
                return new NumberExpr(IntegerValue.ONE);
        }
        if (y.pending || x.pending)
            return new Power3(x, y);
        this.pending = false;
        return this;
    }

    /**
     * Gives zero when isDifferentiableAt(axis) holds. Otherwise the three cases mirror
     * differentiate, except that each side is tested with isDifferentiableAt and the
     * constant-exponent rule keeps right − 1 as a symbolic SumExpression instead of evaluating it.
     */
    @Override
    public Expression subDerivative(int axis) {
        Expression y;
        if (isDifferentiableAt(axis))
            return new NumberExpr(IntegerValue.ZERO);
        if (left.isDifferentiableAt(axis)) {
            y = right.subDerivative(axis);
            y = new Product(y, new NaturalLog(left));
            return new Product(y, new Power3(left, right));
        }
        if (right.isDifferentiableAt(axis)) {
            y = left.subDerivative(axis);
            y = new Product(y, right);
            return new Product(y, new Power3(left,
                    new SumExpression(right, new NumberExpr(IntegerValue.MINUS_ONE))));
        }
        y = new Product(right, new Power3(left, new NumberExpr(IntegerValue.MINUS_ONE)));
        y = new Product(left.subDerivative(axis), y);
        Expression z = right.subDerivative(axis);
        z = new Product(z, new NaturalLog(left));
        y = new SumExpression(y, z);
        return new Product(new Power3(left, right), y);
    }

    /**
     * Uses copyWith, so a changed node keeps the root fields, whereas simplify and sign build
     * plain two-argument nodes.
     */
    @Override
    public Expression rewrite() {
        this.pending = true;
        Expression x = this.left.rewrite();
        Expression p = this.right.rewrite();
        if (x.pending || p.pending)
            return copyWith(x, p);
        this.pending = false;
        return this;
    }

    /**
     * An exponent of exactly 1/2 becomes '√' base '@', and any other positive exponent becomes
     * base '^' exponent '¿', parenthesised when the base binds no tighter than this node or is a
     * negative number. A non-positive exponent is wrapped in '{' 1 '⌟' … '}' around the base, a √
     * form for −1/2, or base '^' exponent for others. A base that is not isPositive is written as
     * '−' plus its toPlainText.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        if (this.right.isPositive() && this.right instanceof NumberExpr && ((NumberExpr) this.right).value.isRational() &&
                ((NumberExpr) this.right).value.toDouble() == 0.5) {
            buf.append('√');
            String vs;
            if (this.left.isPositive()) {
                vs = this.left.toString();
            } else {
                buf.append('−');
                vs = this.left.toPlainText();
            }
            buf.append(vs);
            buf.append('@');
        } else {
            String vs;
            if (this.right.isPositive()) {
                if (this.left.precedence <= this.precedence || this.left instanceof NumberExpr &&
                        ((NumberExpr) this.left).value.isNegative())
                    buf.append('(');
                if (this.left.isPositive()) {
                    vs = this.left.toString();
                } else {
                    buf.append('−');
                    vs = this.left.toPlainText();
                }
                buf.append(vs);
                if (this.left.precedence <= this.precedence || this.left instanceof NumberExpr &&
                        ((NumberExpr) this.left).value.isNegative())
                    buf.append(')');
                buf.append('^');
                buf.append(this.right.toString());
                buf.append('¿');
            } else {
                buf.append('{');
                buf.append(1);
                buf.append('⌟');
                // With exponent −1, only the base follows the '⌟' marker.
                if (this.right instanceof NumberExpr && ((NumberExpr) this.right).value.isMinusOne()) {
                    String vs2;
                    if (this.left.isPositive()) {
                        vs2 = this.left.toString();
                    } else {
                        buf.append('−');
                        vs2 = this.left.toPlainText();
                    }
                    buf.append(vs2);
                } else if (this.right instanceof NumberExpr && ((NumberExpr) this.right).value.isRational() &&
                        ((NumberExpr) this.right).value.toDouble() == -0.5) {
                    buf.append('√');
                    String vs2;
                    if (this.left.isPositive()) {
                        vs2 = this.left.toString();
                    } else {
                        buf.append('−');
                        vs2 = this.left.toPlainText();
                    }
                    buf.append(vs2);
                    buf.append('@');
                } else {
                    if (this.left.precedence <= this.precedence || this.left instanceof NumberExpr &&
                            ((NumberExpr) this.left).value.isNegative())
                        buf.append('(');
                    String vs2;
                    if (this.left.isPositive()) {
                        vs2 = this.left.toString();
                    } else {
                        buf.append('−');
                        vs2 = this.left.toPlainText();
                    }
                    buf.append(vs2);
                    if (this.left.precedence <= this.precedence || this.left instanceof NumberExpr &&
                            ((NumberExpr) this.left).value.isNegative())
                        buf.append(')');
                    buf.append('^');
                    // The exponent is written with toPlainText here rather than toString.
                    buf.append(this.right.toPlainText());
                    buf.append('¿');
                }
                buf.append('}');
            }
        }
        return buf.toString();
    }

    /**
     * A power node reports a scale of 1 to expandAt's quadratic-form rules.
     */
    @Override
    public Expression partialAt(int n) {
        return new NumberExpr(IntegerValue.ONE);
    }

    /**
     * The base copy serves as the inner expression for those same rules.
     */
    @Override
    public Expression transformAt(int n) {
        return left.copy();
    }

    /**
     * Preserves the root-mode fields, unlike the two-argument constructor.
     */
    @Override
    public Expression copyWith(Expression x, Expression pb) {
        return new Power3(x, pb, exponentScale, rootIndex, useRoot, negativeBase);
    }

    /**
     * True for 0^0, ±∞^0, 1^±∞ and 0 raised to a negative power; evaluateWithError replaces such
     * values with NaN or a limit.
     */
    public boolean isSpecialCase(double x, double y) {
        if (x == 0.0 && y == 0.0)
            return true;
        if (Double.isInfinite(x) && y == 0.0)
            return true;
        if (x == 1.0 && Double.isInfinite(y))
            return true;
        if (x == 0.0 && y < 0.0)
            return true;
        return false;
    }

    
    /**
     * True whenever the exponent is not isPositive, the same test that makes toString use the '{'
     * 1 '⌟' form.
     */
    public boolean isReciprocal() {
        return !this.right.isPositive();
    }

    /**
     * distribute passes the rational exponent's numerator as exponentScale and its denominator
     * as rootIndex.
     */
    public Power3(Expression left, Expression right, double exponentScale, double rootIndex, boolean useRoot, boolean negativeBase) {
        // Same symbol and superclass constants as the two-argument constructor.
        super('^', 1760, 100);
        this.left = left;
        this.right = right;
        this.exponentScale = exponentScale;
        this.rootIndex = rootIndex;
        this.useRoot = useRoot;
        this.negativeBase = negativeBase;
    }
}
