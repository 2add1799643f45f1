/*
 * Solves a pair of equations given by the first and second operands. When both normalized rows are
 * simple, it reads each row's numeric, symbolic and constant parts and builds a 2x2 coefficient
 * matrix plus a column of negated constants. It then returns the inverse times that column,
 * transposed into a row. Otherwise it evaluates the third and fourth operands and passes them,
 * with the distributed rows, to DistributionMath.solveSystem. toString writes a zero placeholder
 * after each of the first two operands.
 */
package expr2;

import expr.IntegerValue;
import expr.Matrix2;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class MatrixOp extends QuadNode {
	
	public MatrixOp(Expression a, Expression b, Expression c, Expression d) {
		super('\ueb64', 8057);
		first=a;
		second=b;
		third=c;
		fourth=d;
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
				
		// Each row is simplified, collapsed and normalized before any test, so the isSimple and
		// isComplex checks see the reduced form.
		Expression rowOne = Expression.normalizeOf(first.simplify().collapse());
		Expression rowTwo = Expression.normalizeOf(second.simplify().collapse());
				
		if(rowOne.isSimple() && rowTwo.isSimple()) {
			// solve the 2x2 system by inverting the coefficient matrix
			Value a11 = rowOne.evaluateNumeric();
			Value a12 = rowOne.evaluateSymbolic();
			// The constant is negated to move it to the right-hand side. A row giving 2, 1 and -5
			// contributes [2, 1] to the matrix and 5 to the column.
			Value a13 = rowOne.evaluateConstant().negate();
			Value a21 = rowTwo.evaluateNumeric();
			Value a22 = rowTwo.evaluateSymbolic();
			Value a23 = rowTwo.evaluateConstant().negate();
			Matrix2 mat1 = Value.fromMatrix(new Value[][] {{a11,a12},{a21,a22}});
			Matrix2 mat2 = Value.fromMatrix(new Value[][] {{a13},{a23}});
			
			// The product is a 2x1 column, and transposing it returns the solution as a 1x2 row.
			Value result = mat1.inverse().multiply(mat2).transpose();
			return result;
		}	
		
		else {
			Expression totalEnergy = third;
			RealValue blank = RealValue.UNDEFINED;
			// Every argument is passed as UNDEFINED, so these two values are computed without any
			// caller-supplied x, y or z.
			Value totalEnergyVal = totalEnergy.evaluateWith(blank,blank,blank);
			Value minVal = fourth.evaluateWith(blank,blank,blank);

			// Needs both rows not complex and both evaluated values nonzero. Any other case falls
			// through to UNDEFINED.
			if(!rowOne.isComplex() && !rowTwo.isComplex() && !totalEnergyVal.isZero() && !minVal.isZero()) {
			
				Value solution = DistributionMath.solveSystem(rowOne.distribute(),rowTwo.distribute(), totalEnergyVal, minVal);
				// A zero solution is reported as UNDEFINED rather than returned as zero.
				if(solution.isZero()) return blank;
				else return solution;
			}
		}
		return RealValue.UNDEFINED;
	}
	
	
	

	
	@Override
	public Expression subDerivative(int par) {

		return new NumberExpr(RealValue.UNDEFINED);
		
	}

	
	
	@Override
	public String toString() {
		
		StringBuilder stb = new StringBuilder();
		stb.append(symbol);
		
		if(first.isPositive()) stb.append(first.toString());
		else  {stb.append('\u2212');stb.append(first.toPlainText());}
		
		stb.append('\u231F');
		
		// The fixed zeros give six fields in order: first, 0, second, 0, third, fourth.
		stb.append(new NumberExpr(IntegerValue.ZERO).toString());
		
		stb.append('\u231F');
		
		if(second.isPositive()) stb.append(second.toString());
		else  {stb.append('\u2212');stb.append(second.toPlainText());}
		
		stb.append('\u231F');
		stb.append(new NumberExpr(IntegerValue.ZERO).toString());
		
		stb.append('\u231F');
		
		if(third.isPositive()) stb.append(third.toString());
		else  {stb.append('\u2212');stb.append(third.toPlainText());}
		
		stb.append('\u231F');
		if(fourth.isPositive()) stb.append(fourth.toString());
		else  {stb.append('\u2212');stb.append(fourth.toPlainText());}
		
		stb.append('\u1edb');		
		return stb.toString();

	}


	@Override
	public Expression make(Expression ops1, Expression ops2, Expression ops3, Expression ops4) {
		return new MatrixOp(ops1,ops2,ops3,ops4);
	}
}
