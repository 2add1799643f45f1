package app.theme;

import java.util.Arrays;
import expr2.CovarianceNode;
import expr2.PowerNode;
import expr2.PairMatrixFunction;
import expr2.Select;
import expr2.ExprList;
import expr2.Expression;
import expr2.NumberExpr;
import expr2.IntervalRoot;
import expr2.PairStatsOp;
import expr2.VectorCombiner;
import expr2.CombineThree;
import expr2.VectorCombineThree;
import expr2.LogBase;
import expr2.SumExpression;
import expr2.BinaryVectorOpNode;
import expr2.Product;
import expr2.Matrix2;
import expr2.BinaryMin;
import expr2.TernaryCombine;
import expr2.Power3;
import expr2.BinaryOperator;
import expr2.MemoryStore;
import expr2.Min2;
import expr2.Max3;
import expr2.Extremum;
import expr2.TernaryNode;
import expr2.BinaryPower;
import expr2.RegressionFunction;
import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;

/**
 * Holds one parsed expression tree. The static helpers split a token run at separator tokens that
 * sit at brace depth 0, so separators inside braces belong to the nested part, and they hand each
 * piece to parseExpr.
 */
public class TreeBuilder {
	public expr2.Expression root;

	/**
	 * Splits at the last top-level separator, since the loop keeps overwriting sepIndex. For [a,
	 * sep, b, sep, c] the parts are [a, sep, b] and [c]. With no separator, sepIndex stays 0, so
	 * the first part is empty and the second is every token after index 0.
	 */
	public static expr2.Expression parseLastSplitPair2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		// Step past the separator so it belongs to neither part.
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryMin(first, second);
	}

	/**
	 * Splits at the first top-level separator and wraps first + (-1 * second) in a PowerNode. For
	 * [a, sep, b, sep, c] the parts are [a] and [b, sep, c].
	 */
	public static expr2.Expression parseFirstSplitNested(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		// no top-level separator: split at the start
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PowerNode(new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}

	/**
	 * The first pass counts top-level separators and stops as soon as depth goes negative, so an
	 * unmatched close brace ends the count. Each list entry is the run of tokens ending at a
	 * separator, so the list holds exactly one entry per counted separator. With no separator the
	 * list is empty.
	 */
	public static expr2.Expression parseSeparatedList(Token[] tokenArray) {
		int sepCount = 0;
		int depth = 0;
		for (Token c : tokenArray) {
			if (ExpressionChars.isOpenBrace(c.ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(c.ch)) {
				depth--;
			}
			if (c.ch == '\u231f' && depth == 0) {
				sepCount++;
			}
			if (depth < 0) {
				break;
			}
		}
		expr2.Expression[] list = new expr2.Expression[sepCount];
		int sepIndex = 0;
		int start = 0;
		// Reset both counters so the second pass indexes the list from 0, in step with the first
		// pass.
		depth = 0;
		sepCount = 0;
		while (sepIndex < tokenArray.length) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				list[sepCount] = parseExpr(Arrays.copyOfRange(tokenArray, start, sepIndex));
				start = sepIndex + 1;
				sepCount++;
				// Stop once every slot is filled, so no write goes past the array's end.
				if (sepCount == list.length) {
					break;
				}
			}
			sepIndex++;
		}
		return new ExprList(list);
	}

	/**
	 * Three-way split: seps records the first top-level separator and the loop breaks at the
	 * second. seps also serves as the found flag, so a separator at index 0 is not recorded and
	 * the next one counts as the first.
	 */
	public static expr2.Expression parseVectorCombiner(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		// no second top-level separator: the last part starts at the beginning
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		// For [a, sep, b, sep, c], seps = 1 and sepIndex = 3, giving the parts [a], [b] and [c].
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new VectorCombiner(first, second, third);
	}

	/**
	 * Same three-way split as parseVectorCombiner, built into a TernaryCombine.
	 */
	public static expr2.Expression parseTernaryCombine(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new TernaryCombine(first, second, third);
	}

	/**
	 * Same three-way split. The third part is passed first to Select, followed by first + (-1 *
	 * second).
	 */
	public static expr2.Expression parseThreePartsNested(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Select(third, new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}

	/**
	 * Splits at the first top-level separator into a PairStatsOp.
	 */
	public static expr2.Expression parseFirstSplitPair2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PairStatsOp(first, second);
	}

	/**
	 * Same three-way split as parseVectorCombiner, built into a VectorCombineThree.
	 */
	public static expr2.Expression parseVectorCombineThree(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new VectorCombineThree(first, second, third);
	}

	/**
	 * Splits at the last top-level separator, as parseLastSplitPair2 does.
	 */
	public static expr2.Expression parseBinaryOperator(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryOperator(first, second);
	}

	/**
	 * Four-way split. sepss takes the first top-level separator, seps the second, and the loop
	 * breaks at the third. The seps branch runs before sepss is set on the same token, so one
	 * separator never fills both. For [a, s, b, s, c, s, d] the indices are sepss = 1, seps = 3
	 * and sepIndex = 5.
	 */
	public static expr2.Expression parseFourParts2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		int sepss = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && sepss != 0 && seps == 0) {
				seps = sepIndex;
			}
			if (tok == '\u231f' && depth == 0 && sepss == 0) {
				sepss = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepss));
		sepss++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepss, seps));
		seps++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression fourth = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		// Argument order is third, fourth, then first + (-1 * second).
		return new IntervalRoot(third, fourth,
				new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}

	/**
	 * Splits at the first top-level separator. The caller's char c is passed through to the node.
	 */
	public static expr2.Expression parseCharPrefixedPair(char c, Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryVectorOpNode(c, first, second);
	}

	/**
	 * Parses the whole run and raises it to the exponent Rational.HALF.
	 */
	public static expr2.Expression parseWrappedUnary(Token[] tokenArray) {
		Expression first = parseExpr(tokenArray);
		return new Power3(first, new NumberExpr(Rational.HALF));
	}

	/**
	 * The rightmost top-level operator becomes the root and the left side recurses, so a chain of
	 * these operators groups from left to right. Which of the two operator tokens is found decides
	 * between Min2 and Extremum.
	 */
	public static expr2.Expression parseLastAlternation(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		int j;
		boolean sumProdDiv = false;
		int depth = 0;
		// scan from the right for the last top-level operator
		for (j = tokenArray.length - 1; j >= 0; j--) {
			// The depth signs are reversed because the scan runs backwards: a close paren enters a
			// level and an open paren leaves it.
			if (ExpressionChars.isOpenParen(tokenArray[j].ch)) {
				depth--;
			}
			if (ExpressionChars.isCloseParen(tokenArray[j].ch)) {
				depth++;
			}
			char tok = tokenArray[j].ch;
			if (tok == '\ue9dc' && depth == 0) {
				sumProdDiv = true;
				break;
			} else if (tok == '\ue9dd' && depth == 0) {
				break;
			}
		}
		// No top-level operator was found, so the whole run goes to parseSuffix.
		if (j == -1) {
			return parseSuffix(tokenArray);
		} else {
			Token[] leftArray = Arrays.copyOfRange(tokenArray, 0, j);
			if (sumProdDiv) {
				Expression first = parseLastAlternation(leftArray);
				Expression second = parseSuffix(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				return new Min2(first, second);
			} else {
				Expression first = parseLastAlternation(leftArray);
				Expression second = parseSuffix(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				return new Extremum(first, second);
			}
		}
	}

	/**
	 * The first part gives the row count and the part up to the second separator gives the column
	 * count. Every cell is parsed from the tokens after that separator.
	 */
	public static expr2.Expression parseMatrix2(Token[] tokenArray) {
		int j = 0, depth = 0, sep = 0;
		while (j < tokenArray.length) {
			if (ExpressionChars.isOpenBrace(tokenArray[j].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[j].ch)) {
				depth--;
			}
			if (tokenArray[j].ch == '\u231f' && depth == 0 && sep != 0) {
				break;
			} else if (tokenArray[j].ch == '\u231f' && depth == 0 && sep == 0) {
				sep = j;
			}
			j++;
		}
		if (j == tokenArray.length) {
			j = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sep));
		// Both dimensions are evaluated once, at build time, with all three inputs set to
		// undefined.
		RealValue nou = RealValue.UNDEFINED;
		Value numRows = first.evaluateWith(nou, nou, nou);
		sep++;
		Value numColumns = parseExpr(Arrays.copyOfRange(tokenArray, sep, j)).evaluateWith(nou, nou, nou);
		// both dimensions must be whole numbers in 1..10
		if (!(numRows.isReal() && numRows.isInteger() && numRows.toDouble() <= 10 && numRows.toDouble() > 0
				&& numColumns.isReal() && numColumns.isInteger() && numColumns.toDouble() <= 10
				&& numColumns.toDouble() > 0)) {
			// A rejected size gives an undefined number instead of a matrix.
			return new NumberExpr(nou);
		} else {
			// The check above guarantees whole numbers from 1 to 10, so these casts are exact. For
			// example, 2 and 3 give a 2x3 array of 6 cells.
			Expression[][] list = new Expression[(int) numRows.toDouble()][(int) numColumns.toDouble()];
			for (int k = 0; k < list.length; k++) {
				for (int l = 0; l < list[k].length; l++) {
					list[k][l] = parseExpr(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				}
			}
			return new Matrix2(list);
		}
	}

	/**
	 * Splits at the first top-level separator into a RegressionFunction.
	 */
	public static expr2.Expression parseRegression(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new RegressionFunction(first, second);
	}

	/**
	 * Entry point used by the constructor, and it needs at least one token. A single token is
	 * always a leaf, even a function char. Otherwise a trailing alpha-function char becomes a
	 * MemoryStore over the tokens before it.
	 */
	public static expr2.Expression parseTrailingSuffix(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		char last = tokenArray[tokenArray.length - 1].ch;
		if (ExpressionChars.isAlphaFunction(last)) {
			Token[] shortArray = Arrays.copyOfRange(tokenArray, 0, tokenArray.length - 1);
			return new MemoryStore(shortArray, last);
		} else {
			return parseExpr(tokenArray);
		}
	}

	/**
	 * Same three-way split as parseVectorCombiner, built into a Max3.
	 */
	public static expr2.Expression parseMax3(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Max3(first, second, third);
	}

	/**
	 * Splits at the rightmost top-level '*' and combines the two sides with SumExpression. For [a,
	 * *, b, *, c] the left side [a, *, b] recurses, so the grouping is left to right.
	 */
	public static expr2.Expression parseLastStarSplit(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		int j = tokenArray.length - 1, depth = 0;
		for (; j >= 0; j--) {
			if (ExpressionChars.isOpenParen(tokenArray[j].ch)) {
				depth--;
			}
			if (ExpressionChars.isCloseParen(tokenArray[j].ch)) {
				depth++;
			}
			if (tokenArray[j].ch == '*' && depth == 0) {
				break;
			}
		}
		if (j == -1) {
			return buildSuffixed(tokenArray);
		} else {
			Expression first = parseLastStarSplit(Arrays.copyOfRange(tokenArray, 0, j));
			Expression second = buildSuffixed(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
			return new SumExpression(first, second);
		}
	}

	/**
	 * Same three-way split as parseVectorCombiner, built into a CombineThree.
	 */
	public static expr2.Expression parseCombineThree(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new CombineThree(first, second, third);
	}

	/**
	 * Splits at the first top-level separator into a CovarianceNode.
	 */
	public static expr2.Expression parseCovariance(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new CovarianceNode(first, second);
	}

	/**
	 * Same three-way split as parseVectorCombiner, built into a TernaryNode.
	 */
	public static expr2.Expression parseTernaryNode(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new TernaryNode(first, second, third);
	}

	/**
	 * Splits at the first top-level separator and builds first * second^-1.
	 */
	public static expr2.Expression parseFirstSplitWrapped2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Product(first, new Power3(second, new NumberExpr(IntegerValue.MINUS_ONE)));
	}

	/**
	 * Splits at the first top-level separator. The first part is passed to LogBase as its first
	 * argument.
	 */
	public static expr2.Expression parseLogBase(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new LogBase(first, second);
	}

	/**
	 * Splits at the first top-level separator into a PairMatrixFunction.
	 */
	public static expr2.Expression parsePairMatrixFunction(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PairMatrixFunction(first, second);
	}

	/**
	 * Splits at the last top-level separator, as parseLastSplitPair2 does, into a BinaryPower.
	 */
	public static expr2.Expression parseBinaryPower(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryPower(first, second);
	}

	public TreeBuilder simplifiedCopy() {
		return new TreeBuilder(root.distribute());
	}

	public TreeBuilder inverseCopy() {
		return new TreeBuilder(Expression.normalizeOf(root));
	}

	@Override
	public TreeBuilder clone() {
		return new TreeBuilder(root.copy());
	}

	/**
	 * Reads the shared Constants values at call time, so the result follows whatever they hold
	 * then.
	 */
	public Value evaluate() {
		return root.evaluateWith(Constants.baseValue, Constants.currentValue, Constants.previousValue);
	}

	@Override
	public String toString() {
		return root.toString();
	}

	/**
	 * The array must hold at least one token, as parseTrailingSuffix requires.
	 */
	public TreeBuilder(Token[] array) {
		root = parseTrailingSuffix(array);
	}

}
