/*
 * Represents absolute-value-style nodes in an expression tree, in one of three modes that is fixed
 * at construction. Numeric evaluation, error tracking, gradient accumulation, symbolic
 * differentiation and the rewrite passes each branch on the mode and on whether the operand is a
 * matrix or otherwise non-scalar. The rewrite passes innerTerm and normalizeSign set the inherited
 * pending flag before recursing. They clear it only when this node is returned unchanged, and they
 * rebuild through wrap, which keeps the mode, when the operand changed.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

/**
 * Expression representing the absolute value function.
 * The 'mode' parameter is 0 for the plain absolute value; modes 1 and 2
 * are variants with their own symbols that are undefined for part of the
 * operand values (see evaluateWith).
 */
public class AbsoluteValueFunction extends UnaryExpression {

    /**
     * 0 is the plain absolute value. Mode 1 (the modulus) is undefined for matrices, and mode 2
     * (the determinant) for anything but a matrix.
     */
    private int mode;

    /**
     * precedenceFor is static and takes the mode as an argument because it runs inside the super
     * call, before this.mode is assigned.
     */
    public AbsoluteValueFunction(Expression operand, int mode) {
        super('&', precedenceFor(mode));
        this.operand = operand;
        this.mode = mode;
    }

    /**
     * Maps mode 0 to 1600, mode 1 to 3000 and mode 2 to 9000; any other mode gets 1600, the same
     * as mode 0.
     */
    private static int precedenceFor(int mode) {
        if (mode == 0)
            return 1600;
        else if (mode == 1)
            return 3000;
        else if (mode == 2)
            return 9000;
        else
            return 1600;
    }

    @Override
    public Expression zeroExpr() {
        // For mode 0 this gives ½·x·|x|, whose derivative is |x|; at x = −2 it yields −2. Other
        // modes and non-scalar or complex cases have no such form.
        if (isNonScalar() || isComplex() || mode != 0)
            return new NumberExpr(RealValue.UNDEFINED);
        else {
            // Nests as ½ · (x · |x|), and each occurrence of x comes from its own operand.copy()
            // call.
            Expression TERM1 = new NumberExpr(Rational.HALF);
            Expression TERM2 = new AbsoluteValueFunction(operand.copy(), 0);
            TERM2 = new Product(operand.copy(), TERM2);
            return new Product(TERM1, TERM2);
        }
    }

    @Override
    public boolean isExact() {
        // Mode 2 counts as exact, and so does a non-scalar operand outside mode 1; since
        // isNonScalar on this class returns false, the third test comes down to isComplex alone.
        if (mode == 2)
            return true;
        else if (operand.isNonScalar() && mode != 1)
            return true;
        else if (isNonScalar() || isComplex())
            return false;
        else
            return true;
    }

    @Override
    public double[] evaluateWithError(double value, int varIndex) {
        // Mode 2 uses the superclass's error evaluation instead of the pair logic below.
        if (mode == 2)
            return super.evaluateWithError(value, varIndex);
        // The operand yields a pair: its value and a second entry that is rounded to an int before
        // use. A negative operand negates that entry, and a zero operand with a nonzero entry sets
        // it to 1; for example (−3, 1) becomes (3, −1) and (0, −1) becomes (0, 1).
        double [] in = operand.evaluateWithError(value, varIndex);
        double operandExact = in[0];
        int operandEntrp = (int) Math.round(in[1]);
        double result = Math.abs(operandExact);
        int resEntrp = operandEntrp;
        if (operandEntrp != 0) {
            if (operandExact == 0)
                resEntrp = 1;
            if (operandExact < 0)
                resEntrp = -operandEntrp;
        }
        // A NaN value always carries 0 as its second entry, whatever the operand reported.
        if (Double.isNaN(result))
            resEntrp = 0;
        return new double[] {result, resEntrp};
    }

    @Override
    public Expression differentiate(int varIndex) {
        // Matrix branch: multiplies a mode-2 node of the operand by a ListWrapper around the
        // operand to the power −1 times its derivative; the variable named RECIPROCAL holds that
        // mode-2 node, not a power.
        if (mode == 2 || (operand.isNonScalar() && mode != 1)) {
            Expression RECIPROCAL = new AbsoluteValueFunction(operand, 2);
            Expression TERM1 = new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE));
            Expression DERIVATIVE = operand.differentiate(varIndex);
            Expression PRODUCT1 = new ListWrapper(new Product(TERM1, DERIVATIVE));
            Expression PRODUCT2 = new Product(RECIPROCAL, PRODUCT1);
            return PRODUCT2;
        }
        // Since isNonScalar here returns false, only a complex expression reaches this undefined
        // result.
        if (isNonScalar() || isComplex())
            return new NumberExpr(RealValue.UNDEFINED);
        else {
            // The scalar result is the operand's derivative times a Sign node of the operand,
            // placed in a ConditionalNode that also holds the operand.
            Expression DERIVATIVE = operand.differentiate(varIndex);
            Expression PRODUCT = new Product(DERIVATIVE, new Sign(operand.copy()));
            Expression CONDITION = new ConditionalNode(operand.copy(), PRODUCT);
            return CONDITION;
        }
    }

    @Override
    public double evaluate(double value, double extra, double more, boolean evenly) {
        // Mode 2 and complex expressions always evaluate to NaN here.
        if (mode == 2 || isComplex())
            return Double.NaN;
        // Modes 0 and 1 both reduce to Math.abs of the operand's double here; the mode-1 matrix
        // restriction applies only in evaluateWith.
        return Math.abs(operand.evaluate(value, extra, more, evenly));
    }

    @Override
    public void accumulateGradient(Accumulator value, Accumulator extra, Accumulator more, Accumulator target, boolean evenly) {
        // In mode 2 the target is zeroed instead of receiving the operand's gradient.
        if (mode == 2) {
            Accumulator.setZero(target);
            return;
        }
        // The operand's result goes into the accumulator buffer first, and Accumulator.abs then
        // writes its absolute value into target.
        operand.accumulateGradient(value, extra, more, accumulator, evenly);
        Accumulator.abs(accumulator, target);
    }

    @Override
    public boolean isEquivalentTo(Expression expr) {
        // Equivalence needs the same mode as well as an equivalent operand, so |x| in mode 0 and
        // |x| in mode 1 differ.
        return expr instanceof AbsoluteValueFunction &&
                operand.isEquivalentTo(((AbsoluteValueFunction) expr).operand) &&
                mode == ((AbsoluteValueFunction) expr).mode;
    }

    @Override
    public Value evaluateWith(Value value, Value extra, Value more) {
        // The operand is evaluated once; mode 0 accepts matrices and non-matrices alike and passes
        // either to abs().
        Value result = operand.evaluateWith(value, extra, more);
        // A matrix's abs is its determinant, so mode 2 takes only matrices and mode 1 none.
        if ((result.isMatrix() && mode == 1) || (!result.isMatrix() && mode == 2))
            return RealValue.UNDEFINED;
        else
            return result.abs();
    }

    @Override
    public Expression innerTerm() { // determinant
        // pending is raised before the operand is reduced and is cleared only on the unchanged
        // path at the end, so any earlier return leaves this node's flag set.
        pending = true;
        Expression result = operand.innerTerm();
        // When the operand reduces to a Matrix2, mode 1 gives undefined, while modes 0 and 2 both
        // give its determinant.
        if (result instanceof Matrix2) {
            if (mode == 1)
                return new NumberExpr(RealValue.UNDEFINED);
            return Matrix2.determinant((Matrix2) result);
        }
        else if (result.pending)
            return wrap(result);
        // Reached only when the operand neither became a Matrix2 nor changed, so this node is kept
        // as is.
        pending = false;
        return this;
    }

    @Override
    public Expression normalizeSign() {
        // Mode 2, and mode 0 over a non-scalar operand, skip the rules below and use the
        // superclass's handling.
        if (isTrivial2())
            return super.normalizeSign();
        pending = true;
        Expression operandNorm = operand.normalizeSign();
        // A product becomes a product of absolute values in the same mode, one over a copy of each
        // factor; for example |2·x| becomes |2|·|x|.
        if (operandNorm instanceof Product) {
            Product product = (Product) operandNorm;
            Expression[] newExprs = new Expression[product.terms.length];
            for (int i = 0; i < newExprs.length; i++)
                newExprs[i] = new AbsoluteValueFunction(product.terms[i].copy(), mode);
            return new Product(newExprs);
        }
        else if (operandNorm instanceof NumberExpr) {
            // A plain number folds to its absolute value, which toTree turns back into a tree.
            NumberExpr numberExpr = (NumberExpr) operandNorm;
            return numberExpr.value.abs().toTree();
        }
        else if (operandNorm instanceof NanConstant) {
            // The operand i (a NanConstant) simplifies to |i| = 1.
            return new NumberExpr(IntegerValue.ONE);
        }
        else if (operandNorm instanceof Power3) {
            Power3 power3 = (Power3) operandNorm;
            // An exponent that is not positive is negated inside and inverted outside, so |x^−2|
            // becomes |x^(−1·−2)|^−1; a positive exponent falls through to the checks below.
            if (!power3.right.isPositive()) {
                Expression EXPONENT = new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                        power3.right.copy());
                EXPONENT = new Power3(power3.left.copy(), EXPONENT);
                EXPONENT = new AbsoluteValueFunction(EXPONENT, mode);
                EXPONENT = new Power3(EXPONENT, new NumberExpr(IntegerValue.MINUS_ONE));
                return EXPONENT;
            }
        }
        // special-case: "||" simplifies to "|"
        if (operandNorm instanceof AbsoluteValueFunction) {
            // Only an inner node that is not trivial2 replaces this one, and it is flagged
            // pending; a trivial2 inner node stays under this node.
            AbsoluteValueFunction absoluteValueFunction = (AbsoluteValueFunction) operandNorm;
            if (!absoluteValueFunction.isTrivial2()) {
                operandNorm.pending = true;
                return operandNorm;
            }
        }
        // Any other change in the operand is wrapped again in the same mode; an unchanged operand
        // clears pending and keeps this node.
        if (operandNorm.pending)
            return wrap(operandNorm);
        pending = false;
        return this;
    }

    @Override
    public Expression subDerivative(int varIndex) {
        // A point where this node is differentiable gives 0; the terms below are built only where
        // it is not.
        if (isDifferentiableAt(varIndex))
            return new NumberExpr(IntegerValue.ZERO);
        // Same matrix-shaped term as in differentiate, with the operand's subDerivative in place
        // of its derivative.
        if (mode == 2 || (operand.isNonScalar() && mode != 1)) {
            Expression RECIPROCAL = new AbsoluteValueFunction(operand, 2);
            Expression TERM1 = new Power3(operand, new NumberExpr(IntegerValue.MINUS_ONE));
            Expression DERIVATIVE = operand.subDerivative(varIndex);
            Expression PRODUCT1 = new ListWrapper(new Product(TERM1, DERIVATIVE));
            Expression PRODUCT2 = new Product(RECIPROCAL, PRODUCT1);
            return PRODUCT2;
        }
        else {
            if (isNonScalar() || isComplex())
                return new NumberExpr(RealValue.UNDEFINED);
            // For operand u the term is u'·(u·|u|^−1), and u·|u|^−1 is ±1; at u = −2 it is
            // −2·(1/2) = −1.
            Expression DIRAC = new AbsoluteValueFunction(operand.copy(), 0);
            DIRAC = new Power3(DIRAC, new NumberExpr(IntegerValue.MINUS_ONE));
            DIRAC = new Product(operand.copy(), DIRAC);
            DIRAC = new Product(operand.subDerivative(varIndex), DIRAC);
            return DIRAC;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Modes 1 and 2 open with their own symbol and '(' and close with ')'; mode 0 and any
        // other mode open with '&' and close with ';'.
        if (mode == 1) {
            builder.append('\ue9d6');
            builder.append('(');
        }
        else if (mode == 2) {
            builder.append('\ue9d5');
            builder.append('(');
        }
        else
            builder.append('&');
        if (operand.isPositive())
            builder.append(operand.toString());
        else {
            builder.append('\u2212');
            builder.append(operand.toPlainText());
        }
        if (mode == 1 || mode == 2)
            builder.append(')');
        else
            builder.append(';');
        return builder.toString();
    }

    @Override
    public Expression wrap(Expression operand) {
        // Rebuilt nodes keep this node's mode, which innerTerm and normalizeSign depend on.
        return new AbsoluteValueFunction(operand, mode);
    }

    @Override
    public boolean isNonScalar() {
        // Reports scalar in every mode, including mode 2 over a matrix operand.
        return false;
    }

    public boolean isTrivial2() {
        // True for mode 2, or for mode 0 with a non-scalar operand; normalizeSign leaves these
        // forms to the superclass.
        if (mode == 2 || (mode == 0 && operand.isNonScalar()))
            return true;
        else
            return false;
    }
}
