package app.theme;

import expr.IntegerValue;
import expr.Value;
import expr2.AdditionOp;
import expr2.AngleConversionNode;
import expr2.Atan2Expr;
import expr2.BitOrExpr;
import expr2.BitwiseOp;
import expr2.Blend4Node;
import expr2.CharFunction;
import expr2.CombineFour;
import expr2.CompoundExpr;
import expr2.ComponentFunction;
import expr2.DegreeConversion;
import expr2.Expression;
import expr2.FactorialNode;
import expr2.Gaussian;
import expr2.GammaFunction;
import expr2.LexicographicNode;
import expr2.MinOf3;
import expr2.NumberExpr;
import expr2.Power3;
import expr2.PowerFunction;
import expr2.PowerOperator;
import expr2.Prime;
import expr2.Product;
import expr2.SelectedPair;
import expr2.SeriesNode;
import expr2.TernaryExpression;
import expr2.UnaryExpr;
import expr2.VectorOp3;
import java.util.Arrays;

public class TreeBuilder {

    public Expression root;


    /**
     * Splits at the first top-level separator into the two operands of VectorOp3; any later
     * separators stay in the second argument's tokens.
     */
    public static Expression parseBinaryFirst(Token[] tokens) {
        // Index 0 doubles as "not found", so the first argument must be non-empty and a separator
        // must be present.
        int colonIndex = 0;
        int depth = 0;
        
        // Only braces shield a separator here; a separator inside parentheses alone still counts
        // as top level.
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression middle = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new VectorOp3(left, middle);
    }

    /**
     * Splits at the first two top-level separators into three arguments for Gaussian; further
     * separators stay in the third argument.
     */
    public static Expression parseTernary(Token[] tokens) {
        int depth = 0;
        int firstColonIndex = 0;
        int secondColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            // This check must stay above the one that records the first separator; in the other
            // order one token would fill both slots.
            if (tokens[i].ch == '\u231f'&& depth == 0 && firstColonIndex != 0) {
                secondColonIndex = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && firstColonIndex == 0) {
                firstColonIndex = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, firstColonIndex));
        firstColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, firstColonIndex, secondColonIndex));
        secondColonIndex++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, secondColonIndex, tokens.length));

        return new Gaussian(firstExpression, secondExpression, thirdExpression);

    }


    /**
     * Four arguments for ComponentFunction with kind 0. Despite the names, secondLastColonIndex
     * holds the first separator, lastColonIndex the second and thirdLastColonIndex the third.
     */
    public static Expression parseQuadKind0(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            // The checks go from the latest slot to the earliest so a single separator fills at
            // most one slot per iteration.
            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 0);

    }

    /**
     * Power and postfix level: the rightmost top-level '^' or postfix symbol becomes the root.
     */
    public static Expression parsePower(Token[] tokens ) {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        boolean isRightAssociated = false;

        // Scanning right to left, a closing parenthesis raises depth and an opening one lowers it,
        // so depth 0 means outside all parentheses.
        for (; i >=0; i--) {


            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '^' && depth == 0) {
                isRightAssociated = true;
                break;
            }

            // The degree mark is not split on here and stays inside the operand passed on.
            if (ExpressionChars.isPostfixSymbol(tokens[i].ch) && !ExpressionChars.isDegreeMark(tokens[i].ch) && depth == 0) {
                break;
            }
        }

        // With no top-level '^' or postfix symbol, the whole array goes to the next level.
        if (i == -1) return parseConditional(tokens);

        Token[] leftPartTokens = Arrays.copyOfRange(tokens,0,i);

        if (isRightAssociated) {
            // the right part is handed on together with the '^' token
            Expression leftExpression = parsePower(leftPartTokens);
            Expression rightExpression = parseConditional(Arrays.copyOfRange(tokens,i,tokens.length));
            return new Power3(leftExpression, rightExpression);

        } else {
            // The left part is parsed again at this level, so earlier operators nest inside:
            // "2^3!" gives the factorial of (2^3).
            Expression leftExpression = parsePower(leftPartTokens);
            switch (tokens[i].ch) {
                case '!': {
                    return new FactorialNode(leftExpression);
                }
                case '\uE8e0': {
                    return new DegreeConversion(leftExpression);
                }
                case '\uE8e1': {
                    return new AngleConversionNode(leftExpression);
                }
                case '\uea12': {
                    return new Prime(leftExpression);
                }
                case '\uE965': {
                    return new UnaryExpr(leftExpression);
                }
                case '\uE9eb': {
                    return new GammaFunction(leftExpression);
                }
                case '%': {
                    // Percent is left × 100^(−1), so 50% evaluates as 50 × 100^(−1) = 0.5.
                    Expression rightExpression = new Power3(new NumberExpr(IntegerValue.fromDouble(100L)), new NumberExpr(IntegerValue.MINUS_ONE));
                    return new Product(leftExpression, rightExpression);
                }
                default: {
                    // Any other postfix symbol is kept on the node as its character.
                    return new CharFunction(leftExpression, tokens[i].ch);
                }

            }

        }

    }


    /**
     * Three or four arguments for SeriesNode. colonAfterCount has no break and ends on the last
     * top-level separator, so separators beyond the third stay in the third argument.
     */
    public static Expression parseFourOptional(Token[] tokens) {
        int colonAfterCount = 0;
        int secondCount = 0;
        int depth = 0;
        int colonBeforeCount = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            // Checks run from the latest slot to the earliest so one separator fills one slot
            // only.
            if (tokens[i].ch == '\u231f' && depth == 0 && secondCount != 0) {
                colonAfterCount = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && colonBeforeCount != 0
                    && secondCount == 0) {
                secondCount = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && colonBeforeCount == 0) {
                colonBeforeCount = i;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, colonBeforeCount));
        colonBeforeCount++;
        Expression op = parseExpr(Arrays.copyOfRange(tokens, colonBeforeCount, secondCount));
        secondCount++;
        // With fewer than three top-level separators colonAfterCount stays 0, from exceeds to, and
        // Arrays.copyOfRange throws IllegalArgumentException.
        Expression b = parseExpr(Arrays.copyOfRange(tokens, secondCount, colonAfterCount));
        colonAfterCount++;

        Expression c;
        // A separator as the final token means the fourth argument is omitted and passed as null.
        if (colonAfterCount < tokens.length) {
            c = parseExpr(Arrays.copyOfRange(tokens, colonAfterCount, tokens.length));
        }
        else c = null;
        return new SeriesNode(a, op, b, c);
    }


    /**
     * Splits at the last top-level separator for AdditionOp; earlier separators stay in the first
     * argument.
     */
    public static Expression parseBinaryLast(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new AdditionOp(firstExpression, secondExpression);

    }


    /**
     * Same four-way split as parseQuadKind0, building ComponentFunction with kind 1.
     */
    public static Expression parseQuadKind1(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));


        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 1);

    }



    public static Expression parseExpr(Token[] tokens)
    {
        // A single token cannot hold an operator and is parsed as a leaf.
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        boolean isLEDA = false;

        for (; i >= 0; i--) {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '\ue89b' && depth == 0) {
                isLEDA = true;
                break;
            }
            if (tokens[i].ch == '\ue89e' && depth == 0) {
                break;
            }
        }

        // No top-level operator here, so the whole array goes to parseOrChain.
        if (i == -1) return parseOrChain(tokens);

        Token[] leftPartTokens = Arrays.copyOfRange(tokens, 0, i);

        if (isLEDA) {
            Expression leftExpression = parseExpr(leftPartTokens);
            // i + 1 leaves the operator token out of the right operand.
            Expression rightExpression = parseOrChain(Arrays.copyOfRange(tokens, i + 1, tokens.length));
            return new BitOrExpr(leftExpression, rightExpression);
        }
        else {
            Expression leftExpression = parseExpr(leftPartTokens);
            Expression rightExpression = parseOrChain(Arrays.copyOfRange(tokens, i + 1, tokens.length));
            return new BitwiseOp(leftExpression, rightExpression);
        }


    }

    /**
     * Four or five arguments for LexicographicNode; the fifth is null when the fourth separator is
     * the final token.
     */
    public static Expression parseFiveOptional(Token[] tokens) {
        int depth = 0;
        int thirdColonIndex = 0;
        int lastColonIndex = 0;
        int firstColonIndex = 0;
        int secondColonIndex = 0;
        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            // Checks run from the latest slot to the earliest so one separator fills one slot
            // only.
            if (tokens[i].ch == '\u231f' && depth == 0 && thirdColonIndex != 0) {
                lastColonIndex = i;
                break;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondColonIndex != 0 && thirdColonIndex == 0) {
                thirdColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && firstColonIndex != 0 && secondColonIndex == 0) {
                secondColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && firstColonIndex == 0) {
                firstColonIndex = i;
            }

        }

        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, 0, firstColonIndex));
        firstColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, firstColonIndex, secondColonIndex));
        secondColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, secondColonIndex, thirdColonIndex));
        thirdColonIndex++;
        // With fewer than four top-level separators lastColonIndex stays 0 and Arrays.copyOfRange
        // throws IllegalArgumentException.
        Expression fourthExpression = parseExpr(Arrays.copyOfRange(tokens, thirdColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression thirdLastExpression;
        if (lastColonIndex < tokens.length) {
            thirdLastExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        }
        else {
            thirdLastExpression = null;
        }
        return new LexicographicNode(firstExpression, secondExpression, thirdExpression, fourthExpression, thirdLastExpression );
    }


    /**
     * Splits at the last top-level separator for Atan2Expr; earlier separators stay in the first
     * argument.
     */
    public static Expression parseBinaryLastAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new Atan2Expr(firstExpression, secondExpression);

    }


    /**
     * Same four-way split as parseQuadKind0, building ComponentFunction with kind 2.
     */
    public static Expression parseQuadKind2(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));


        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 2);

    }

    /**
     * Four arguments for CombineFour, split at the first three top-level separators.
     */
    public static Expression parseFourParts(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            // No lastColonIndex == 0 guard is needed because the check above breaks as soon as
            // lastColonIndex is set.
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new CombineFour(secondLastExpression, firstExpression, secondExpression, thirdExpression);

    }


    public static Expression parseSuffix(Token[] tokens)
    {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        for (;i >= 0; i--)
        {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '\uEAA5' && depth == 0) break;
        }

        if (i == -1) return parseLastAmpersandPair(tokens);

        Expression leftExpression = parseSuffix(Arrays.copyOfRange(tokens, 0, i));
        Expression rightExpression = parseLastAmpersandPair(Arrays.copyOfRange(tokens, i+1, tokens.length));
        return new PowerOperator(leftExpression, rightExpression);



    }


    /**
     * Three arguments for TernaryExpression, split at the first two top-level separators.
     */
    public static Expression parseTriple(Token[] tokens) {
        int depth = 0;
        int colonIndex2 = 0;
        int colonIndex1 = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            // Must stay above the first-separator check so one token cannot fill both slots.
            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 != 0) {
                colonIndex2 = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 == 0) {
                colonIndex1 = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex1));
        colonIndex1++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, colonIndex1, colonIndex2));
        colonIndex2++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, colonIndex2, tokens.length));

        return new TernaryExpression(firstExpression, secondExpression, thirdExpression);
    }



    /**
     * Splits at the first top-level separator for SelectedPair with kind 0.
     */
    public static Expression parseSeqKind0(Token[] tokens) {
        int colonIndex = 0;
        int depth = 0;

        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression right = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new SelectedPair(left, right, 0);
    }


    /**
     * Four arguments for Blend4Node, split like parseFourParts.
     */
    public static Expression parseFourPartsAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new Blend4Node(secondLastExpression, firstExpression, secondExpression, thirdExpression);

    }


    /**
     * Level for '?': the rightmost top-level occurrence joins its operands as a Product, so chains
     * group to the left.
     */
    public static Expression parseConditional(Token[] tokens)
    {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        for (;i >= 0; i--)
        {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '?' && depth == 0) break;
        }

        // No top-level '?', so the whole array goes to parseLastStarSplit.
        if (i == -1) return parseLastStarSplit(tokens);

        Expression leftExpression = parseConditional(Arrays.copyOfRange(tokens, 0, i));
        Expression rightExpression = parseLastStarSplit(Arrays.copyOfRange(tokens, i+1, tokens.length));
        return new Product(leftExpression, rightExpression);


    }


    /**
     * Splits at the last top-level separator for CompoundExpr; earlier separators stay in the
     * first argument.
     */
    public static Expression parseLastBinaryAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new CompoundExpr(firstExpression, secondExpression);

    }


    /**
     * Splits at the first top-level separator for SelectedPair with kind 3.
     */
    public static Expression parseSeqKind3(Token[] tokens) {
        int colonIndex = 0;
        int depth = 0;

        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression right = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new SelectedPair(left, right, 3);
    }


    /**
     * Three arguments for MinOf3, split at the first two top-level separators.
     */
    public static Expression parseTripleAlt(Token[] tokens) {
        int depth = 0;
        int colonIndex2 = 0;
        int colonIndex1 = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 != 0) {
                colonIndex2 = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 == 0) {
                colonIndex1 = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex1));
        colonIndex1++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, colonIndex1, colonIndex2));
        colonIndex2++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, colonIndex2, tokens.length));

        return new MinOf3(firstExpression, secondExpression, thirdExpression);
    }

    /**
     * Despite its name, lastColonIndex holds the first top-level separator because the loop breaks
     * there; later separators stay in the second argument of PowerFunction.
     */
    public static Expression parseFirstBinaryAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {lastColonIndex = i;break;}
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new PowerFunction(firstExpression, secondExpression);

    }

}
