package app.theme;

import java.util.Arrays;
import expr2.Addition;
import expr2.Clamp;
import expr2.ComponentFunction;
import expr2.Expression;
import expr2.Median3Node;
import expr2.MaxOf3;
import expr2.MinOf32;
import expr2.ProductRange;
import expr2.Product;
import expr2.PairFunctionNode;
import expr2.PairNode;
import expr2.Quadruple;
import expr2.StepFunction2;
import expr2.ThreeArgFunc;
import expr2.ThreeArgNode;
import expr2.TernarySum;
import expr2.TernarySystem;
import expr2.Variable;
import expr2.Variable2;
import expr2.VectorOperation;
import expr2.WeightedNode;

//builds expression trees from token arrays by splitting them at top level separators.
//a separator only counts when it is not inside braces.
public class TreeBuilder {

	/**
	 * no method here reads or writes this field. Every parser is static and returns its tree.
	 */
	public Expression root;

	//splits at the first top level separator.
	public static Expression parseTwoPartSpecialA(Token[] tokens) {
		// zero is both the start value and the not-found value. The split only holds when a top
		// level separator exists after index 0.
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			// a close brace seen before its opener drives the level below zero. Separators stay
			// uncounted until the level climbs back to zero.
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		// copyOfRange builds a new array for each part. The separator at splitIndex is left out of
		// both parts, and each recursive call gets its own slice.
		Expression oB = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression a = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new PairNode(oB, a);
	}

	//splits at the last top level separator.
	public static Expression parseTwoPartSpecialB(Token[] tokens) {
		// there is no break, so the last top level separator wins. x S y S z gives a left part of
		// x S y, which parseExpr then parses again, and a right part of z.
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0) {
				splitIndex = p;
			}
		}
		Expression oB = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression a = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new PairFunctionNode(oB, a);
	}

	//three part nodes split at the first two top level separators.
	public static Expression parseThreePartSpecialA(Token[] tokens) {
		// both indices start at 0, which is also the not-found value. The first top level
		// separator fills minSplitIndex and the second fills maxSplitIndex, which ends the scan.
		int maxSplitIndex = 0;
		int minSplitIndex = 0;
		int braceLevel = 0;
		// the level is updated before the separator test on the same token.
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			// this test must stay above the one that records the first split. If they were
			// swapped, one separator would set both indices, the middle range would run from p+1
			// to p, and Arrays.copyOfRange would throw IllegalArgumentException.
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && minSplitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			// zero doubles as "not seen yet". A separator at index 0 leaves minSplitIndex at 0 and
			// does not count as the first split, so the first argument then starts with that
			// separator.
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && minSplitIndex == 0) {
				minSplitIndex = p;
			}

		}
		// for a S b S c at indices 0..4, minSplitIndex is 1 and maxSplitIndex is 3, giving the
		// ranges [0,1), [2,3) and [4,5). With only one top level separator, maxSplitIndex stays 0,
		// the middle range runs backwards, and copyOfRange throws IllegalArgumentException.
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, minSplitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, minSplitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new WeightedNode(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialB(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new MinOf32(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialC(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new TernarySystem(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialD(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new Median3Node(minArg, medArg, maxArg);
	}

	//the whole token range becomes the first child, fresh variables fill the rest.
	public static Expression parseWrappedA(Token[] tokens) {
		// the whole token range is parsed as one expression with no splitting. The other two
		// children are a new Variable and a new Variable2, created on every call.
		Expression first = parseExpr(tokens);
		Expression wrapped = OperatorNode.wrapA.replaceChildren(first, new Variable(), new Variable2());
		return wrapped;
	}

	public static Expression parseThreePartSpecialE(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ProductRange(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialF(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ThreeArgFunc(minArg, medArg, maxArg);
	}

	public static Expression parseTwoPartWrappedA(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		// this splits at the first top level separator. Only the third child is a fresh Variable2.
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		Expression wrapped = OperatorNode.pairWrapA.replaceChildren(first, second, new Variable2());
		return wrapped;
	}

	/**
	 * like parseTwoPartSpecialB, this takes the last top level separator, and the left part may
	 * still hold earlier ones.
	 */
	public static Expression parseTwoPartLastSplit(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0) {
				splitIndex = p;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new Addition(first, second);
	}

	public static Expression parseThreePartSpecialG(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new Clamp(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialH(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		// unlike its siblings, this builds the node through OperatorNode.tripleJoin rather than a
		// constructor.
		return OperatorNode.tripleJoin.replaceChildren(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialI(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new VectorOperation(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialJ(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new TernarySum(minArg, medArg, maxArg);
	}

	//splits at the last top level dollar sign, scanning from the right.
	public static Expression parseSepOp(Token[] tokens) {
		// a single token becomes a leaf and no split is tried.
		if(tokens.length == 1) {
			return parseLeaf(tokens[0]);
		}
		int dolPos = tokens.length - 1;//work at offset from the last token
		int braceLevel = 0;
		int sepPos = -1;
		// scanning right to left flips the roles: a close paren raises the level and an open paren
		// lowers it, so a '$' counts only outside parentheses. Unlike the other parsers here, this
		// one tracks parens, not braces.
		while(dolPos >= 0) {
			if(ExpressionChars.isOpenParen(tokens[dolPos].symbol)) {
				braceLevel--;
			}
			if(ExpressionChars.isCloseParen(tokens[dolPos].symbol)) {
				braceLevel++;
			}
			if(tokens[dolPos].symbol == '$' && braceLevel == 0) {
				sepPos = dolPos;
				break;
			}
			dolPos--;
		}
		// with no top level '$', the whole range goes to parseLastAlternation.
		if(sepPos == -1) {
			return parseLastAlternation(tokens);
		}
		// the right part lies after the last top level '$', so it never holds another one. Only
		// the left part recurses through parseSepOp, which makes the result nest to the left:
		// a$b$c becomes Product(Product(a,b),c).
		Expression left = parseSepOp(Arrays.copyOfRange(tokens, 0, sepPos));
		Expression right;
		right = parseLastAlternation(Arrays.copyOfRange(tokens, sepPos + 1, tokens.length));
		return new Product(left, right);
	}

	public static Expression parseTwoPartWrappedB(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		// this is the same split as parseTwoPartWrappedA but goes through OperatorNode.pairWrapB.
		Expression wrapped = OperatorNode.pairWrapB.replaceChildren(first, second, new Variable2());
		return wrapped;
	}

	public static Expression parseThreePartSpecialK(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new MaxOf3(minArg, medArg, maxArg);
	}

	public static Expression parseThreePartSpecialL(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ThreeArgNode(minArg, medArg, maxArg);
	}

	public static Expression parseWrappedB(Token[] tokens) {
		// this is the same shape as parseWrappedA but goes through OperatorNode.wrapB.
		Expression first = parseExpr(tokens);
		Expression wrapped = OperatorNode.wrapB.replaceChildren(first, new Variable(), new Variable2());
		return wrapped;
	}

	//four part nodes split at the first three top level separators.
	public static Expression parseFourPartSpecialA(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			// this check comes first, so the separator that sets midSplitIndex cannot also be
			// taken as the last split on the same pass.
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			// this check sits above the one that sets firstSplitIndex, so the first separator does
			// not also become midSplitIndex. Once midSplitIndex is set, the next separator reaches
			// the break above before getting here.
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex != 0) {
				midSplitIndex = p;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		// for a S b S c S d at indices 0..6, the splits are 1, 3 and 5. If there are fewer than
		// three top level separators, lastSplitIndex stays 0 and the third range runs backwards,
		// so copyOfRange throws.
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new Quadruple(firstArg, secondArg, thirdArg, fourthArg);
	}

	public static Expression parseFourPartSpecialB(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			// the extra midSplitIndex == 0 test keeps the first middle separator. The break above
			// already ends the scan at the next one.
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex != 0 && midSplitIndex == 0) {
				midSplitIndex = p;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		// this differs from parseFourPartSpecialC only in the last constructor argument.
		return new StepFunction2(firstArg, secondArg, thirdArg, fourthArg, 7);
	}

	public static Expression parseFourPartSpecialC(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex != 0 && midSplitIndex == 0) {
				midSplitIndex = p;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		// this differs from parseFourPartSpecialB only in the last constructor argument.
		return new StepFunction2(firstArg, secondArg, thirdArg, fourthArg, 8);
	}

	public static Expression parseFourPartSpecialD(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].symbol)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].symbol)) {
				braceLevel--;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex != 0) {
				midSplitIndex = p;
			}
			if(tokens[p].symbol == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new ComponentFunction(firstArg, secondArg, thirdArg, fourthArg);
	}
}
