/*
 * Expands powers and products of expression trees into sums of products. power sends a sum to
 * binomialSum, trinomialSum or multinomialSum by its term count, and those read their coefficients
 * from the shared FactorialTable and LogFactorialTable arrays. product distributes over whichever
 * operands are sums. The expansion methods copy each term before placing it, while product and its
 * helpers place the given terms without calling copy.
 */
package algebra.expansion;

import expr.IntegerValue;

import expr2.Expression;
import expr2.NumberExpr;
import expr2.Power3;
import expr2.Product;
import expr2.SumExpression;

import stats.FactorialTable;
import stats.LogFactorialTable;

public abstract class PowerExpansion {
	/**
	 * Builds power + 1 products, each being the table entry at [power][i] times terms[0]^i times
	 * terms[1]^(power - i); only the first two terms are read. For power 2 the exponent pairs come
	 * out as (0,2), (1,1), (2,0).
	 */
	public static Expression binomialSum(Expression[] terms, int power) {
		int limit = power + 1;
		Expression[] binomialTerms = new Expression[limit];
		
		for(int i = 0; i < limit; i++) {
			Expression[] product = new Expression[] {
				new NumberExpr(LogFactorialTable.coefficients[power][i]),
				new Power3(terms[0].copy(), new NumberExpr(i)),
				new Power3(terms[1].copy(), new NumberExpr(power - i))
			};
			binomialTerms[i] = new Product(product);
		}
		return new SumExpression(binomialTerms);
	}
	/**
	 * Power 0 gives the number one, and ±1 only wraps the expression, even for a sum. A sum with a
	 * larger power is expanded, and a negative power expands at its absolute value and wraps the
	 * result in ^-1, so (a+b)^-2 becomes (expansion of (a+b)^2)^-1.
	 */
	public static Expression power(Expression expression, int power) {
		if(power == 0) return new NumberExpr(IntegerValue.ONE);
		else if(power == 1 || power == -1) return new Power3(expression, new NumberExpr(power));
		else if(expression instanceof SumExpression) {
			boolean invert = false;
			if(power < 0) {
				power = -power;
				invert = true;
			}
			Expression[] terms = ((SumExpression) expression).terms;
			Expression result;
			
			if(terms.length == 2) result = binomialSum(terms, power);
			else if(terms.length == 3) result = trinomialSum(terms, power);
			else result = multinomialSum(terms, power);
			
			if(invert) return new Power3(result, new NumberExpr(IntegerValue.MINUS_ONE));
			return result;
		}
		else return new Power3(expression, new NumberExpr(power));
	}
	public static Expression product(Expression expression1, Expression expression2) {
		boolean s1 = expression1 instanceof SumExpression;
		
		if(s1 && expression2 instanceof SumExpression) return multiplySums((SumExpression) expression1, (SumExpression) expression2);
		else if(s1) return distributeRight((SumExpression) expression1, expression2);
		else if(expression2 instanceof SumExpression) return distributeLeft(expression1, (SumExpression) expression2);
		
		return new Product(expression1, expression2);
	}
	private static Expression distributeLeft(Expression expression1, SumExpression sumExpression) {
		int terms = sumExpression.terms.length;
		Expression[] newTerms = new Expression[terms];
		
		for(int i = 0; i < terms; i++) newTerms[i] = new Product(expression1, sumExpression.terms[i]);
		
		return new SumExpression(newTerms);
	}
	private static Expression distributeRight(SumExpression sumExpression, Expression expression2) {
		int terms = sumExpression.terms.length;
		Expression[] newTerms = new Expression[terms];
		
		for(int i = 0; i < terms; i++) newTerms[i] = new Product(sumExpression.terms[i], expression2);
		
		return new SumExpression(newTerms);
	}
	/**
	 * Products are laid out row-major by the first sum's term: with 2 and 3 terms, pair (i, j)
	 * lands at i * 3 + j, so the last pair sits at index 5.
	 */
	private static Expression multiplySums(SumExpression sumExpression1, SumExpression sumExpression2) {
		int terms1 = sumExpression1.terms.length;
		int terms2 = sumExpression2.terms.length;
		Product[] newProducts = new Product[terms1 * terms2];
		
		for(int i = 0; i < terms1; i++) for(int j = 0; j < terms2; j++) {
			newProducts[i * terms2 + j] = new Product(sumExpression1.terms[i], sumExpression2.terms[j]);
		}
		return new SumExpression(newProducts);
	}
	public static Expression multinomialSum(Expression[] terms, int power) {
		int length = terms.length;
		int base = power + length - 1;
		// The tuple count is read from the table at [power + length - 1][length - 1]; the walk
		// below must produce exactly that many tuples to fill the array.
		int setSize = (int) LogFactorialTable.coefficients[base][length - 1];
		Expression[] maclaurinTerms = new Expression[setSize];
		int[] powers = new int[length];
		int index;

		powers[0] = power;
		index = 0;
		// walks through every exponent tuple that sums to power
		for(int i = 0; i < setSize; i++) {
			double denominator = 1;
			Expression[] product = new Expression[length + 1];
			
			for(int j = 0; j < length; j++) denominator *= FactorialTable.factorialValues[powers[j]];
			// The coefficient is power! divided by the product of each exponent's factorial,
			// computed in doubles.
			product[0] = new NumberExpr(FactorialTable.factorialValues[power] / denominator);
			for(int j = 0; j < length; j++) product[j + 1] = new Power3(terms[j].copy(), new NumberExpr(powers[j]));
			maclaurinTerms[i] = new Product(product);
			// The loop stops on the last tuple, because advancing past it finds no nonzero earlier
			// slot and would index past the array.
			if(i == setSize - 1) break;
			powers[index]--;
			// When the decrement hit the last slot, the rightmost earlier nonzero slot j gives up
			// one unit. Slot j + 1 is set to the last slot's remainder plus two, and the last slot
			// is cleared unless it is slot j + 1. Otherwise the unit just taken moves one slot
			// right. For three terms and power 2 the order is (2,0,0), (1,1,0), (1,0,1), (0,2,0),
			// (0,1,1), (0,0,2).
			if(++index == length) {
				for(int j = length - 2; j >= 0; j--) {
					if(powers[j] != 0) {
						index = j + 1;
						powers[index] = powers[length - 1] + 2;
						if(j != length - 2) powers[length - 1] = 0;
						powers[j]--;
						break;
					}
				}
			}
			else powers[index]++;
		}
		return new SumExpression(maclaurinTerms);
	}
	/**
	 * Keeps a = power - c, so each triple (b, c, a - b) sums to power; b runs from 0 to a, then c
	 * grows and b restarts. For power 2 the order is (0,0,2), (1,0,1), (2,0,0), (0,1,1), (1,1,0),
	 * (0,2,0): six terms, which the table entry at [power + 2][2] has to count.
	 */
	public static Expression trinomialSum(Expression[] terms, int power) {
		int trinomialTerms = (int) LogFactorialTable.coefficients[power + 2][2];
		Expression[] multinomialTerms = new Expression[trinomialTerms];
		int a = power;
		int b = 0;
		int c = 0;
		
		for(int i = 0; i < trinomialTerms; i++) {
			int d = a - b;
			Expression[] factors = new Expression[] {
				new NumberExpr(FactorialTable.factorialValues[power] /
					(FactorialTable.factorialValues[b] * FactorialTable.factorialValues[c] * FactorialTable.factorialValues[d])),
				new Power3(terms[0].copy(), new NumberExpr(b)),
				new Power3(terms[1].copy(), new NumberExpr(c)),
				new Power3(terms[2].copy(), new NumberExpr(d))
			};
			multinomialTerms[i] = new Product(factors);
			if(++b > a) {
				a--;
				b = 0;
				c++;
			}
		}
		return new SumExpression(multinomialTerms);
	}
}
