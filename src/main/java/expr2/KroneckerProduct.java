/*
 * Represents the Kronecker product of two operands through several operations: numeric evaluation,
 * distribution, element-wise expansion, differentiation and display. distribute folds the node to
 * a number when both sides become constant. expand produces a concrete matrix only when both
 * operands expand to Matrix2. The node always reports itself as non-scalar.
 */
package expr2;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

// Kronecker product (\u2297); operands of lower precedence are wrapped in parentheses
// Derivative follows the product rule
// Evaluates via Value.kronecker()
// Expands via Matrix2.kroneckerProduct() at element level
public class KroneckerProduct
extends BinaryExpression {
    public KroneckerProduct(Expression x, Expression y) {
        super('\u2297', 10000, 60);
        this.left = x;
        this.right = y;
    }

    @Override
    public Expression differentiate(int n) {
        // Product rule: (A′ ⊗ B) + (A ⊗ B′). Operand order is kept because the Kronecker product
        // is not commutative.
        return new SumExpression(new KroneckerProduct(this.left.differentiate(n), this.right), new KroneckerProduct(this.left, this.right.differentiate(n)));
    }

    @Override
    public Value evaluateWith(Value value, Value value2, Value value3) {
        Value x = this.left.evaluateWith(value, value2, value3);
        Value y = this.right.evaluateWith(value, value2, value3);
        return x.kronecker(y);
    }

    @Override
    public Expression distribute() {
        Expression s1 = this.left.distribute();
        Expression s2 = this.right.distribute();
        // When both distributed operands report isConstant, the node is folded into a number by
        // evaluating it with all three arguments zero.
        if (s1.isConstant() && s2.isConstant()) {
            return new NumberExpr(this.evaluateWith(IntegerValue.ZERO, IntegerValue.ZERO, IntegerValue.ZERO));
        }
        // When the operands are not both constant, the node is rebuilt from the distributed
        // operands.
        return new KroneckerProduct(s1, s2);
    }

    @Override
    public boolean isNonScalar() {
        return true;
    }

    // Expand element-wise: if both operands resolve to matrices,
    // compute the full Kronecker matrix; otherwise undefined
    @Override
    public Expression expand() {
        // pending is set before the operands expand.
        this.pending = true;
        Expression left = this.left.expand();
        Expression right = this.right.expand();
        // For a Kronecker product, a 2×2 and a 3×1 matrix give a 6×2 result. Any non-matrix
        // operand makes the result undefined.
        if (left instanceof Matrix2 && right instanceof Matrix2) {
            return Matrix2.kroneckerProduct((Matrix2)left, (Matrix2)right);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An operand of lower precedence, such as a sum, is wrapped in parentheses so the printed
        // grouping matches the tree.
        if (this.left.precedence < this.precedence) {
            sb.append('(');
        }
        if (this.left.isPositive()) {
            sb.append(this.left.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.left.toPlainText());
        }
        if (this.left.precedence < this.precedence) {
            sb.append(')');
        }
        sb.append('\u2297');
        if (this.right.precedence < this.precedence) {
            sb.append('(');
        }
        if (this.right.isPositive()) {
            sb.append(this.right.toString());
        } else {
            sb.append('\u2212');
            sb.append(this.right.toPlainText());
        }
        if (this.right.precedence < this.precedence) {
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public Expression copyWith(Expression left, Expression right) {
        return new KroneckerProduct(left, right);
    }

    @Override
    public Expression subDerivative(int n) {
        // The result is zero when isDifferentiableAt(n) holds; otherwise the product rule is
        // applied to subDerivative.
        if (this.isDifferentiableAt(n)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new SumExpression(new KroneckerProduct(this.left.subDerivative(n), this.right.copy()), new KroneckerProduct(this.left.copy(), this.right.subDerivative(n)));
    }
}
