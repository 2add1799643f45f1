package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

/**
 * SYMBOL: \ue93f
 * 
 * Logarithm of the right operand in the base given by the left operand.
 */
public class LogBase extends BinaryNode {

    /**
     * Creates new log expr expr.
     *
     * @param operand0 the base.
     * @param operand1 the argument.
     */
    public LogBase(final Expression operand0, final Expression operand1) {
        // The second constructor argument is passed to BinaryNode as given; the left operand is
        // the base and the right one is the argument.
        super('\ue93f', 2520);
        left = operand0;
        right = operand1;
    }

    /**
     * Returns the expression that {@link #expandAt(int, int)} multiplies with the inverted subderivative.
     *
     * @return the expression
     */
    @Override
    public Expression zeroExpr() {
        /*
         * x * log_b(x) + (-1) * (ln(b)^(-1) * x)
         */
        return new SumExpression(
            new Product( // = x * log_b(x)
                right.copy(), // <- x
                new LogBase(left.copy(),
                    right.copy()))
            ,new Product( // = -1 * ln(b)^(-1) * x
                new NumberExpr(IntegerValue.MINUS_ONE), // <- -1
                new Product(
                    new Power3( // ln(b)^(-1)
                        new NaturalLog(left.copy()),
                        new NumberExpr(IntegerValue.MINUS_ONE)),
                    right.copy()))
            );
    }// end zeroExpr()

    /**
     * Expands this expression at domainVar.
     *
     * @param domainVar is the domain variable
     * @param round is the mstRoundDigits
     * @return expanded expression
     */
    @Override
    public Expression expandAt(final int domainVar, final int round) {
        // When the whole node is differentiable at domainVar, no division by a subderivative
        // happens: the result is a copy of this node times operatorFor(domainVar).
        if(isDifferentiableAt(domainVar)) return new Product(copy(), operatorFor(domainVar));
        if(left.isDifferentiableAt(domainVar)) {
            // The pole and zero checks below run on the normalized subderivative of the argument,
            // because it becomes the divisor.
            final Expression arg = right.subDerivative(domainVar).normalized();

            // arg has a pole or is undefined
            if(arg.hasPoleAt(domainVar) || arg.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);
            // An undefined zeroExpr also yields UNDEFINED.
            final Expression zeroExpr = zeroExpr();
            if(zeroExpr.isUndefined()) return new NumberExpr(RealValue.UNDEFINED);

            // zeroExpr is x·log_b(x) − x/ln(b). Its x-derivative is log_b(x) + 1/ln(b) − 1/ln(b) =
            // log_b(x), so it is an antiderivative of this node; it is divided here by the
            // argument's subderivative.
            return new Product(
                new Power3(
                    arg, new NumberExpr(IntegerValue.MINUS_ONE)),  // <- 1/arg = arg^(-1)
                zeroExpr
            );
        }
        // UNDEFINED when neither the node nor its base is differentiable at domainVar.
        return new NumberExpr(RealValue.UNDEFINED);
    }// end expandAt

    /**
     * Returns {value, sign}. The left result is the base, so "top" holds the base and "bottom"
     * holds the argument.
     */
    @Override
    public double[] evaluateWithError(final double x, final int round) {
        final double[] top = left.evaluateWithError(x, round);
        final double topVal = top[0];
        final int topSign = (int) Math.round(top[1]);

        final double[] bottom = right.evaluateWithError(x, round);
        final double bottomVal = bottom[0];
        final int bottomSign = (int) Math.round(bottom[1]);

        double fallback = 0, result = Double.NaN;
        // Direct formula only when the base has sign 0. The test !(topVal <= 0) also lets a NaN
        // base through; its NaN result gets sign 0 below.
        if (topSign == 0) {
            if(!(topVal <= 0))
                if (bottomVal != 0) {
                    // Change of base, e.g. base 2 and argument 8 give ln 8 / ln 2 = 3. Base 1
                    // gives ln(b) = 0, so the result is ±Infinity, or NaN for argument 1.
                    result = (Math.log(bottomVal) / Math.log(topVal));
                    fallback = bottomSign;
                }
                else if (bottomSign == 1) { result = topVal < 1 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY; fallback = 1; }
        } else if (!Double.isNaN(topVal) && !Double.isNaN(bottomVal)) {
            // A base with a nonzero sign takes both value and sign from DistributionMath. A NaN
            // operand skips this and leaves NaN.
            result = DistributionMath.limit(this, x, round);
            fallback = DistributionMath.compareAgainstLimit(this, x, round, result);
        }

        // A NaN result always carries sign 0, whatever branch ran.
        if (Double.isNaN(result)) fallback = 0;
        return new double[]{result, fallback};
    }

    /**
     * Returns the differentiation of this expression with respect to variable with index.
     *
     * @param variableIndex is the index of the differential variable
     * @return expr differential expression
     */
    @Override
    public Expression differentiate(final int variableIndex) {
        //Non-scalar check
        if(isNonScalar()) return new NumberExpr(RealValue.UNDEFINED);

        // With a trivial base, X' · (X · ln b)^(−1) is built directly. Otherwise ln(X) ·
        // ln(b)^(−1) is distributed and then differentiated.
        if(left.isTrivial()) {
            // [log_b(X)]' = X' * (X * ln(b))^(-1)
            return new ConditionalNode2(
                left, right,
                new Product(
                    right.differentiate(variableIndex),
                    new Power3(
                        new Product(right, new NaturalLog(left)),
                        new NumberExpr(IntegerValue.MINUS_ONE)
                    )
                )
            );
        }

        //[log_b(X)]' = ( ln(X) * ln(b)^(-1) )'
        return new ConditionalNode2(left, right,
            new Product(
                new NaturalLog(right), // <- ln(X)
                // 1/ln(b) = ln(b)^(-1)
                new Power3(
                    // ln(b)
                    new NaturalLog(left),
                    // ln(b)^(-1)
                    new NumberExpr(IntegerValue.MINUS_ONE)
                )
            ).distribute().differentiate(variableIndex)// <- distributed and then differentiated
        );
    }// end differentiate(int)

    /**
     * A base or argument ≤ 0 makes Math.log return NaN; base 1 divides by ln 1 = 0.
     */
    @Override
    public double evaluate(final double x, final double y, double sqrt2t,
            final boolean asRadians) {
        //log_b(X)   = ln(X)/ln(b)
        return Math.log(right.evaluate(x, y, sqrt2t, asRadians))/Math.log(left.evaluate(x, y, sqrt2t, asRadians));
    }

    @Override
    public void accumulateGradient(final Accumulator num1,
            final Accumulator num2, final Accumulator num3,
            final Accumulator real, final boolean real2) {
        // Both buffers must be filled before they are combined. The base goes into leftBuffer,
        // which is passed first.
        left.accumulateGradient(num1, num2, num3, leftBuffer,  real2);
        right.accumulateGradient(num1, num2, num3, rightBuffer, real2);
        Accumulator.logBase(leftBuffer, rightBuffer, real);
    }

    /**
     * The receiver is the argument and the parameter is the base.
     */
    @Override
    public Value evaluateWith(final Value val1, final Value val2, final Value val3) {
        //log_b(X)
        return right.evaluateWith(val1, val2, val3).logBase(left.evaluateWith(val1,val2,val3));
    }

    /**
     * Returns the subderivative of this expression.
     *
     * @param variableIndex the index of the differential variable
     * @return the subderivative or DNE
     */
    @Override
    public Expression subDerivative(final int variableIndex) {
        // A differentiable node has subderivative 0. With only the base differentiable, the closed
        // form uses copies of both operands.
        if(isDifferentiableAt(variableIndex)) return new NumberExpr(IntegerValue.ZERO);
        if(left.isDifferentiableAt(variableIndex)) {
            // X' * (X * ln(b))^(-1)
            return new Product(
                    right.subDerivative(variableIndex),
                    new Power3(
                        new Product(right.copy(), new NaturalLog(left.copy())),
                        new NumberExpr(IntegerValue.MINUS_ONE)
                    )
            );
        }

	//( ln(X) * ln(b)^(-1) )'
        return new Product(
            new NaturalLog(right), // <- ln(X)
            // 1/ln(b) = ln(b)^(-1)
            new Power3(
                // ln(b)
                new NaturalLog(left),
                // ln(b)^(-1)
                new NumberExpr(IntegerValue.MINUS_ONE)
            )
        )
            .normalized()//<- normalized
            .subDerivative(variableIndex);// <- subderivative
    }


    /**
     * Returns this expression as a character sequence.
     *
     * @return CharSequence that represents this expression
     */
    @Override
    public String toString() {
        final StringBuilder charseq = new StringBuilder();

        charseq.append(symbol);//Put log operator symbol in the result

	// FIRST OPERAND OF LOG
        if(left.isPositive())
            charseq.append(left.toString());
	else{
            charseq.append('\u2212');// \u2212 is the math minus sign
            charseq.append(left.toPlainText());
        }

	// operand separator
        charseq.append('\u231f');
	// second operand
        if(right.isPositive()) charseq.append(right.toString());
	else{
            charseq.append('\u2212');// \u2212 is the math minus sign
            charseq.append(right.toPlainText());
        }

        // closing character
        charseq.append('\u00A1');

	return charseq.toString();
    }// end toString()

    /**
     * Returns a new LogBase with the given operands.
     *
     * @param operand0 is the first operand
     * @param operand1 is the second operand
     * @return the new expression
     */
    @Override
    public Expression withOperands(final Expression operand0, final Expression operand1) {
        // operand0 becomes the base.
        return new LogBase(operand0, operand1);
    }

}// end class LogBase
