package app.theme;

import expr.IntegerValue;
import expr2.BinaryOp;
import expr2.CombineTwo;
import expr2.Continuity;
import expr2.CrossExpr;
import expr2.Expression;
import expr2.FourArgFunc;
import expr2.FunctionMap;
import expr2.Interp3Node;
import expr2.MatrixOp;
import expr2.MatrixSelect4;
import expr2.Modulo;
import expr2.NumberExpr;
import expr2.ParamMap;
import expr2.PhaseOp;
import expr2.Power3;
import expr2.Power4;
import expr2.ProductDifference;
import expr2.Product;
import expr2.ProductSeries;
import expr2.QuadForm;
import expr2.SolveNode2;
import expr2.SumExpression;
import expr2.SymmetricBinary;
import expr2.TernaryOpExpr;
import expr2.VariableMap;
import expr2.VolumeIntegral;
import java.util.Arrays;
import expr2.Matrix2;

/*
 * Builds an Expression tree. Function arguments are separated by '\u231f'
 * at brace depth zero.
 */

public class TreeBuilder {
    public Expression root;

    /**
     * Parses a chain of '∠' operators left-associatively. The rightmost top-level '∠' splits the
     * tokens: the left side recurses and the right side goes to parsePower. For example, "a∠b∠c"
     * yields PhaseOp(PhaseOp(a, b), c).
     */
    public static Expression parseLastAmpersandPair(Token[] tokens) {
        // A single token is always a leaf. This also ends the recursion on the left operand.
        if (tokens.length==1) {
            return parseLeaf(tokens[0]);
        }
        // Scanning right to left, a closing paren enters a group and an opening paren leaves it.
        // Depth is therefore 0 only outside every paren pair. Only parens count here, while the
        // argument splitters below count braces.
        int depth = 0;
        int index = -1;
        for (int j = tokens.length - 1; j >= 0; j--) {
            if (Brackets.isOpenParen(tokens[j].symbol))
                depth--;
            if (Brackets.isCloseParen(tokens[j].symbol))
                depth++;
            if (tokens[j].symbol == '∠' && depth == 0) {
                index = j;
                break;
            }

        }
        // base case where no angle operator found
        if (index == -1)
            return parsePower(tokens);
        Expression arg1 = parseLastAmpersandPair(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parsePower(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new PhaseOp(arg1, arg2);
    }
    public static Expression parseThreePartSplit(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            // This test for the second separator runs before the test that records the first. The
            // token that sets firstindex is therefore not also taken as index in the same
            // iteration.
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        // At least two top-level separators are required. With fewer, index stays 0, copyOfRange
        // gets from > to, and it throws IllegalArgumentException.
        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new TernaryOpExpr(arg1,arg2,arg3);
    }
    /**
     * Same split as parseThreePartSplit; only the node built differs.
     */
    public static Expression parseThreePartFirst(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Interp3Node(arg1,arg2,arg3);
    }
    /**
     * Same split as parseThreePartSplit; only the node built differs.
     */
    public static Expression parseThreePartLast(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new ProductSeries(arg1,arg2,arg3);
    }
    /**
     * Four arguments at the first three top-level separators. The tests run last slot first, so
     * each separator fills one slot per iteration. For example, "a⌟b⌟c⌟d" gives separator
     * positions 1, 3 and 5.
     */
    public static Expression parseFourPartLast(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new FourArgFunc(arg1,arg2,arg3,arg4);
    }
    /**
     * Here secondindex holds the first separator and firstindex the second. The slices below
     * follow that order, so the arguments still come out left to right.
     */
    public static Expression parseFourPartFirst(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0&&firstindex==0) {
                firstindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex==0) {
                secondindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, secondindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, firstindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, firstindex+1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new MatrixSelect4(arg1,arg2,arg3,arg4);
    }
    /**
     * Same split as parseFourPartLast; only the node built differs.
     */
    public static Expression parseFourPartSplit(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new QuadForm(arg1,arg2,arg3,arg4);
    }
    /**
     * Seven arguments at top-level separators.
     */
    public static Expression parseSevenPartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        int fifthindex = 0;
        int sixthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            // There is no break, so sixthindex is overwritten by every later top-level separator.
            // The seventh argument is what follows the last one, and any extra separators stay
            // inside the sixth.
            if (tokens[j].symbol == '\u231f' && depth == 0&&fifthindex!=0) {
                sixthindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&fourthindex!=0&&fifthindex==0) {
                fifthindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&thirdindex!=0&&fourthindex==0) {
                fourthindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        // Each argument is passed through replaceChildren with fresh, empty ParamMap, VariableMap
        // and FunctionMap instances before the node is built. No other splitter here takes this
        // step.
        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, fifthindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg6 = parseExpr(Arrays.copyOfRange(tokens, fifthindex + 1, sixthindex)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        Expression arg7 = parseExpr(Arrays.copyOfRange(tokens, sixthindex + 1, tokens.length)).replaceChildren(new ParamMap(), new VariableMap(), new FunctionMap());
        return new VolumeIntegral(arg1,arg2,arg3,arg4,arg5,arg6,arg7);
    }
    /**
     * Six arguments; the loop stops at the fifth top-level separator, so further separators stay
     * inside the sixth argument.
     */
    public static Expression parseSixPartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        int fifthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&fourthindex!=0) {
                fifthindex = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&thirdindex!=0&&fourthindex==0) {
                fourthindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex));
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, fifthindex));
        Expression arg6 = parseExpr(Arrays.copyOfRange(tokens, fifthindex + 1, tokens.length));
        // Builds MatrixOp(arg1 - arg2, arg4 - arg5, arg3, arg6), with each subtraction written as
        // a sum plus a product by -1. For example, "a⌟b⌟c⌟d⌟e⌟f" gives MatrixOp(a + (-1)·b, d +
        // (-1)·e, c, f).
        return new MatrixOp(new SumExpression(arg1,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg2)),new SumExpression(arg4,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg5)),arg3,arg6);
    }
    /**
     * Five arguments; the loop stops at the fourth top-level separator, so further separators stay
     * inside the fifth argument.
     */
    public static Expression parseFivePartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&thirdindex!=0) {
                fourthindex = j;
                break;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex));
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, tokens.length));
        return new SolveNode2(arg1,arg2,arg3,arg4,arg5);
    }
    /**
     * Four arguments, but without a break, so index ends at the last top-level separator after the
     * second. Any extra separators stay inside the third argument.
     */
    public static Expression parseFourPartMixed(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].symbol == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        // Builds ProductDifference(arg1 - arg2, arg3 - arg4), again with subtraction as a sum plus
        // a product by -1.
        return new ProductDifference(new SumExpression(arg1,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg2)),new SumExpression(arg3,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg4)));
    }
    /**
     * Two arguments split at the first top-level separator; the break keeps any further separators
     * inside the second argument. At least one separator is required. With none, index stays 0, so
     * arg1 gets an empty array and arg2 gets every token except the first.
     */
    public static Expression parseFirstSplit2(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
                break;
            }

        }


        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));

        return new SymmetricBinary(arg1, arg2);
    }

    /**
     * Same first-separator split as parseFirstSplit2; only the node built differs.
     */
    public static Expression parseFirstSplitPair(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Power4(arg1, arg2);
    }
    /**
     * Same first-separator split as parseFirstSplit2; only the node built differs.
     */
    public static Expression parseFirstSplitAlt(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Continuity(arg1, arg2);
    }

    /**
     * Same first-separator split as parseFirstSplit2; only the node built differs.
     */
    public static Expression parseFirstSplitTagged(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new BinaryOp(arg1, arg2);
    }

    /**
     * Two arguments split at the last top-level separator. There is no break, so earlier
     * separators stay inside the first argument. For example, "a⌟b⌟c" yields CombineTwo(parse of
     * "a⌟b", parse of "c").
     */
    public static Expression parseLastSplitPair(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));

        return new CombineTwo(arg1, arg2);
    }

    /**
     * Same last-separator split as parseLastSplitPair; only the node built differs.
     */
    public static Expression parseLastSplit2(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new CrossExpr(arg1, arg2);
    }

    /**
     * Splits at the first top-level separator and raises the second argument to the first
     * argument's power of -1.
     */
    public static Expression parseFirstSplitWrapped(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                depth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                depth--;
            if (tokens[j].symbol == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression last = new Power3(arg1, new NumberExpr(IntegerValue.MINUS_ONE));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        // The result is Power3(arg2, Power3(arg1, -1)). For example, "n⌟x" yields Power3(x,
        // Power3(n, -1)).
        return new Power3(arg2, last);
    }

    /**
     * Builds a one-row Matrix2 with one entry per top-level argument.
     */
    public static Expression parseCountedArray(Token[] tokens) {
        int depth = 0;
        int count = 1;
        for (Token token:tokens) {
            if (Brackets.isOpenBrace(token.symbol))
                depth++;
            if (Brackets.isCloseBrace(token.symbol))
                depth--;
            if (token.symbol == '\u231f'&&depth==0)
                count++;
            // The counting pass stops once depth goes negative. Separators after an unmatched
            // closing brace are therefore not counted.
            if (depth<0)
                break;
        }
        // count is the number of top-level separators plus one. For example, "a⌟b⌟c" gives a 1×3
        // array.
        Expression[][] inputs = new Expression[1][count];
        int last = 0;
        int index = 0;
        int currentDepth = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (Brackets.isOpenBrace(tokens[j].symbol))
                currentDepth++;
            if (Brackets.isCloseBrace(tokens[j].symbol))
                currentDepth--;
            if (tokens[j].symbol == '\u231f' && currentDepth == 0) {
                Expression arg=parseExpr(Arrays.copyOfRange(tokens, last, j));
                inputs[0][index]=
                        arg;
                last = j + 1;
                index++;
            }
        }
        // The loop stores only arguments that end at a separator, so the trailing argument is
        // stored here. An input with no separator still gives a 1×1 matrix.
        inputs[0][index]=
                parseExpr(Arrays.copyOfRange(tokens, last, tokens.length));
        return new Matrix2(inputs);
    }
    /**
     * Mirrors parseLastAmpersandPair for the 'R' operator. The rightmost top-level 'R' splits the
     * tokens, the left side recurses, and the right side goes to parseLeftmostOperator. For
     * example, "aRbRc" yields Modulo(Modulo(a, b), c).
     */
    public static Expression parseLastRPair(Token[] tokens) {
        if (tokens.length==1) {
            return parseLeaf(tokens[0]);
        }
        int depth = 0;
        int index = -1;
        for (int j = tokens.length - 1; j >= 0; j--) {
            if (Brackets.isOpenParen(tokens[j].symbol))
                depth--;
            if (Brackets.isCloseParen(tokens[j].symbol))
                depth++;
            if (tokens[j].symbol == 'R' && depth == 0) {
                index = j;
                break;
            }

        }
        // base case where no 'R' operator found
        if (index == -1)
            return parseLeftmostOperator(tokens);
        Expression arg1 = parseLastRPair(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseLeftmostOperator(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Modulo(arg1, arg2);
    }
    }
