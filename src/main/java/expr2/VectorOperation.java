package expr2;

import app.linalg.Matrix2;
import expr.RealValue;
import expr.Value;
import expr.VectorValue;
import stats.DistributionMath;

//triple vector operation node class
//example: linear least squares

public class VectorOperation extends TripleExpr {

	public VectorOperation(Expression left, Expression middle, Expression right) {
		super('\uEAF6', 8410);
		this.left = left;
		this.middle = middle;
		this.right = right;
	}

	public Expression differentiate(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	public Expression subDerivative(int var) {
		return new NumberExpr(RealValue.UNDEFINED);
	}

	//linear least squares(independent data points, dependent data points, degree)
	public Value evaluateWith(Value x, Value y, Value z) {
		Value xVector = left.evaluateWith(x, y, z);
		Value yVector = middle.evaluateWith(x, y, z);
		Value degree = right.evaluateWith(x, y, z);
		if (!xVector.isVector() || !yVector.isVector() || !degree.isInteger()) {
			return RealValue.UNDEFINED;
		}
		double[] xData = ((VectorValue) xVector).toDoubleArray();
		double[] yData = ((VectorValue) yVector).toDoubleArray();
		if (xData.length != yData.length) return RealValue.UNDEFINED;
		// Row 0 holds the x values and row 1 the y values, so three points make a 2 × 3 matrix.
		Matrix2 matrix = new Matrix2(new double[][]{xData, yData});
		return DistributionMath.polynomialRegression(matrix, degree);
	}

	@Override
	public boolean isNonScalar() {
		return false;
	}

	@Override
	public boolean isComplex() {
		return false;
	}

	@Override
	public boolean isExact() {
		return false;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(symbol);
		if (left.isPositive()) {
			builder.append(left.toString());
		} else {
			builder.append('\u2212');
			builder.append(left.toPlainText());
		}
		builder.append('\u231F');
		if (middle.isPositive()) {
			builder.append(middle.toString());
		} else {
			builder.append('\u2212');
			builder.append(middle.toPlainText());
		}
		builder.append('\u231F');
		if (right.isPositive()) {
			builder.append(right.toString());
		} else {
			builder.append('\u2212');
			builder.append(right.toPlainText());
		}
		builder.append('\u1EDB');
		return builder.toString();
	}

	@Override
	public Expression withOperands(Expression a, Expression b, Expression c) {
		return new VectorOperation(a, b, c);
	}
}
