package app.theme;

import java.util.Arrays;
import expr.IntegerValue;
import expr2.GradientNode;
import expr2.Combine4Node;
import expr2.NormalDensityFunction;
import expr2.NumberExpr;
import expr2.TripleFunc;
import expr2.VectorCorrelation;
import expr2.QuadraticFitExpression;
import expr2.QuadraticFit;
import expr2.RegressionFit;
import expr2.Exponentiation;
import expr2.CurveFit;
import expr2.Variable;
import expr2.TriangleSolveNode;
import expr2.Product;
import expr2.Matrix2;
import expr2.MatrixSelect3;
import expr2.Power3;
import expr2.MaxOperator;
import expr2.ChainNode;
import expr2.Variable2;
import expr2.KroneckerProduct;
import expr2.MinOperator;
import expr2.Product2;
import expr2.Product3;
import expr2.TripleCombination;
import expr2.Addition2;
import expr2.Expression;
import expr2.ThreeArgNode;

// Builds expression trees from token arrays. Most methods split the tokens at the
// argument separators found at the top nesting level and build the matching node.
public class TreeBuilder {
    public Expression root;

    /**
     * Splits at the first argument separator found at brace depth 0 and builds an Exponentiation
     * from the two sides. Only braces change the depth here, so separators inside a braced
     * argument stay with that argument. The input should hold a top-level separator. Without one,
     * splitIndex stays 0, the left part is empty and the right part starts at tokens[1].
     */
    public static Expression parseFirstSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                // Stopping at the first match leaves any later top-level separators in the right
                // part, which parseExpr handles again.
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new Exponentiation(left, right);
    }

    /**
     * Same first-separator split as parseFirstSplit, building a VectorCorrelation.
     */
    public static Expression parseSecondSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new VectorCorrelation(left, right);
    }

    /**
     * Splits into three parts at the first two top-level separators. Later separators stay in the
     * third part. A splitIndex of 0 means "first separator not found yet", so a separator at index
     * 0 is not recorded and the first argument must be non-empty. For a,S,b,S,c (S the separator)
     * the indices are 1 and 3, giving the parts [0,1), [2,3) and [4,5).
     */
    public static Expression parseTernarySplit(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            // This check must come before the one that records the first separator. In the other
            // order, the same token would set splitIndex and then at once satisfy this test as the
            // second separator.
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new TripleCombination(first, second, third);
    }

    /**
     * Parses the whole array as one argument and puts it into the inputMeasure1 template, with a
     * new Variable and a new Variable2 as the other two children.
     */
    public static Expression parseWrapped(Token[] tokens) {
        Expression inner = parseExpr(tokens);
        return Constants.inputMeasure1.replaceChildren(inner, new Variable(), new Variable2());
    }

    /**
     * Finds the rightmost of three operators outside parentheses and recurses only on the left
     * side, so a chain groups to the left: a op b op c becomes (a op b) op c. Here depth counts
     * parentheses, not braces. A single token is a leaf. If no operator is found at depth 0, the
     * whole array goes to parseLastRPair.
     */
    public static Expression parseRightmostOperator(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int splitIndex = tokens.length - 1;
        // This value is never switched on. Every break sets opCode to 0, 1 or 2, and a scan with
        // no break returns before the switch.
        int opCode = 29;
        int depth = 0;
        // scanning from the right, so a closing parenthesis opens a nesting level
        while (splitIndex >= 0) {
            if (ExpressionChars.isOpenParen(tokens[splitIndex].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[splitIndex].ch)) depth++;
            if (tokens[splitIndex].ch == '\ue9ec' && depth == 0) { opCode = 0; break; }
            if (tokens[splitIndex].ch == '\ueb45' && depth == 0) { opCode = 1; break; }
            if (tokens[splitIndex].ch == '\u2297' && depth == 0) { opCode = 2; break; }
            splitIndex--;
        }
        if (splitIndex == -1) return parseLastRPair(tokens);
        Token[] left = Arrays.copyOfRange(tokens, 0, splitIndex);
        switch (opCode) {
            case 0: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product3(l, r);
            }
            case 1: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product2(l, r);
            }
            case 2: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new KroneckerProduct(l, r);
            }
        }
        // Not reached with the opCodes set above. A new operator needs its own case.
        return null;
    }

    /**
     * Same first-separator split, building a RegressionFit.
     */
    public static Expression parseRegressionFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new RegressionFit(left, right);
    }

    /**
     * Unlike the other two-way splits this loop has no break, so the last top-level separator
     * wins. For a,S,b,S,c the left part is a,S,b and goes back through parseExpr.
     */
    public static Expression parseLastSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new Addition2(left, right);
    }

    /**
     * First-separator split whose two sides fill the inputMeasure4 template, with a new Variable2
     * as the third child.
     */
    public static Expression parseInputMeasure4(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return Constants.inputMeasure4.replaceChildren(left, right, new Variable2());
    }

    public static Expression parseArrayGroups(Token[] tokens) {
        int depth = 0;
        int rows = 0;
        for (Token t : tokens) {
            if (ExpressionChars.isOpenBrace(t.ch)) depth++;
            if (ExpressionChars.isCloseBrace(t.ch)) depth--;
            // Each '>' at depth 0 ends one row, so rows equals the number of rows.
            if (t.ch == '>' && depth == 0) rows++;
        }
        depth = 0;
        int cols = 1;
        // Starting at 1 skips the opening token. Columns are counted in the first row only, and
        // the loop stops once depth drops below 0, which happens on leaving that row.
        for (int i = 1; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) cols++;
            if (depth < 0) break;
        }

        // Every row must hold as many elements as the first. A longer row throws
        // ArrayIndexOutOfBoundsException, and a shorter one leaves null entries.
        Expression[][] elements = new Expression[rows][cols];
        depth = 0;
        int row = 0;
        int col = 0;
        int start = 1;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '>' && depth == 0) {
                elements[row][col] = parseExpr(Arrays.copyOfRange(tokens, start, i));
                // Steps past this '>' and the one token after it, which opens the next row. Rows
                // therefore have to follow each other with nothing in between.
                start = i + 2;
                row++;
                col = 0;
            }
            // Inside a row the depth is 1, so a separator at depth 1 ends one element. Deeper
            // separators belong to nested arguments.
            if (tokens[i].ch == '\u231f' && depth == 1) {
                elements[row][col] = parseExpr(Arrays.copyOfRange(tokens, start, i));
                start = i + 1;
                col++;
            }
        }
        return new Matrix2(elements);
    }

    /**
     * Same first-separator split, building a CurveFit.
     */
    public static Expression parseCurveFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new CurveFit(left, right);
    }

    /**
     * Same three-way split as parseTernarySplit, building a ThreeArgNode.
     */
    public static Expression parseThreeArgNode(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ThreeArgNode(first, second, third);
    }

    /**
     * Three-way split whose parts fill the inputMeasure7 template.
     */
    public static Expression parseInputMeasure7(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return Constants.inputMeasure7.replaceChildren(first, second, third);
    }

    /**
     * Same first-separator split, building a MaxOperator.
     */
    public static Expression parseMax(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new MaxOperator(left, right);
    }

    /**
     * Same first-separator split, building a TriangleSolveNode.
     */
    public static Expression parseTriangleSolve(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new TriangleSolveNode(left, right);
    }

    /**
     * Four-way split at the first three top-level separators. splitIndex2 holds the first
     * separator, splitIndex the second and splitIndex3 the third. For a,S,b,S,c,S,d that is 1, 3
     * and 5, giving the parts [0,1), [2,3), [4,5) and [6,7).
     */
    public static Expression parseQuadSplit(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int splitIndex3 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            // The checks run from the third separator back to the first, so each token fills at
            // most one index in a single pass. A 0 again means "not found yet", so the first
            // argument must be non-empty.
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex3 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 != 0 && splitIndex == 0) {
                splitIndex = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 == 0) {
                splitIndex2 = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex2));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, splitIndex));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex3));
        Expression fourth = parseExpr(Arrays.copyOfRange(tokens, splitIndex3 + 1, tokens.length));
        return new Combine4Node(first, second, third, fourth);
    }

    /**
     * Same four-way split as parseQuadSplit, building a MatrixSelect3.
     */
    public static Expression parseMatrixSelect3(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int splitIndex3 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex3 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 != 0 && splitIndex == 0) {
                splitIndex = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 == 0) {
                splitIndex2 = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex2));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, splitIndex));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex3));
        Expression fourth = parseExpr(Arrays.copyOfRange(tokens, splitIndex3 + 1, tokens.length));
        return new MatrixSelect3(first, second, third, fourth);
    }

    /**
     * Same first-separator split, building a MinOperator.
     */
    public static Expression parseMin(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new MinOperator(left, right);
    }

    /**
     * Same first-separator split, building a QuadraticFitExpression.
     */
    public static Expression parseQuadraticFitExpression(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new QuadraticFitExpression(left, right);
    }

    /**
     * Same three-way split as parseTernarySplit, building a NormalDensityFunction.
     */
    public static Expression parseNormalDensity(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new NormalDensityFunction(first, second, third);
    }

    /**
     * Three-way split building a ChainNode with mode 0. parseChainMode1 differs only in that last
     * argument.
     */
    public static Expression parseChainMode0(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ChainNode(first, second, third, 0);
    }

    /**
     * Scans from the right for the last '×' or '÷' outside parentheses and recurses on the left
     * side, so the operators group to the left. a ÷ b ÷ c becomes Product(Product(a, b^-1), c^-1).
     */
    public static Expression parseLeftmostOperator(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int splitIndex = tokens.length - 1;
        int opCode = 29;
        int depth = 0;
        while (splitIndex >= 0) {
            if (ExpressionChars.isOpenParen(tokens[splitIndex].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[splitIndex].ch)) depth++;
            if (tokens[splitIndex].ch == '\u00d7' && depth == 0) { opCode = 0; break; }
            if (tokens[splitIndex].ch == '\u00f7' && depth == 0) { opCode = 1; break; }
            splitIndex--;
        }
        // No '×' or '÷' at depth 0, so the whole array is handled by parseDollarSplit.
        if (splitIndex == -1) return parseDollarSplit(tokens);
        Token[] left = Arrays.copyOfRange(tokens, 0, splitIndex);
        switch (opCode) {
            case 0: {
                Expression l = parseLeftmostOperator(left);
                Expression r = parseDollarSplit(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product(l, r);
            }
            case 1:
                // division is a product with the divisor raised to -1
                Expression l = parseLeftmostOperator(left);
                Expression r = parseDollarSplit(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product(l, new Power3(r, new NumberExpr(IntegerValue.MINUS_ONE)));
        }
        return null;
    }

    /**
     * Same first-separator split, building a QuadraticFit.
     */
    public static Expression parseQuadraticFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new QuadraticFit(left, right);
    }

    /**
     * Same three-way split as parseTernarySplit, building a TripleFunc.
     */
    public static Expression parseTripleFunc(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new TripleFunc(first, second, third);
    }

    /**
     * Three-way split building a ChainNode with mode 1.
     */
    public static Expression parseChainMode1(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ChainNode(first, second, third, 1);
    }

    /**
     * Takes the whole array as the single argument of a GradientNode. No separator is looked for.
     */
    public static Expression parseUnary(Token[] tokens) {
        Expression inner = parseExpr(tokens);
        return new GradientNode(inner);
    }

}
