package app.theme;

import java.util.Arrays;
import expr2.ContourAreaNode;
import expr2.TruncateFunction;
import expr2.VolumeIntegral;
import expr2.NumberExpr;
import expr2.BinaryFunc;
import expr2.Combine3;
import expr2.ClampedSum;
import expr2.VariableExpr;
import expr2.Combine3Node;
import expr2.PowerOp;
import expr2.PowerLog;
import expr2.Variable;
import expr2.SumExpression;
import expr2.Product;
import expr2.Variable2;
import expr2.Median3;
import expr2.Combine;
import expr2.BitwiseAndFunction;
import expr2.Expression;
import expr2.BitwiseAnd;
import expr2.AbsoluteValueFunction;
import expr.RealValue;
import expr.IntegerValue;

// Builds expression trees from token runs, splitting each run at its top-level
// separator and operator symbols.
public class TreeBuilder {

    public Expression root;

    /**
     * Splits at the first six top-level separators into seven parts. Each part goes through
     * replaceChildren with a fresh VariableExpr, Variable2 and Variable, in that order. The other
     * seven-way builders differ only in this argument order, so keep them in step.
     */
    public static Expression parseSevenWayFirst(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        // Separators count only at brace depth zero, as judged by isOpenBrace and isCloseBrace,
        // not by the paren checks the operator splitters use. A slot holding 0 means "not yet
        // found", so a separator at index 0 is never recorded.
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            // The checks run from the sixth slot down to the first so that one separator fills at
            // most one slot. If a1 were checked first, setting it would satisfy the a2 test in the
            // same pass and both would hold the same index. a6 has no break, so it ends at the
            // last top-level separator and any surplus separators stay inside part f.
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        // With fewer than six separators an unset slot stays 0. A later range then has from
        // greater than to, and Arrays.copyOfRange throws IllegalArgumentException.
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }

    /**
     * The whole run becomes the single operand of TruncateFunction.
     */
    public static Expression parseUnaryWrap(Token[] tokens) {
        Expression u = parseExpr(tokens);
        return new TruncateFunction(u);
    }

    /**
     * Three parts, split at the first two top-level separators. The loop stops at the second one,
     * so any further separators stay in the last part.
     */
    public static Expression parseThreeWayFirst(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            // This test comes before the one that sets a1, so the separator that sets a1 cannot
            // also become a2 in the same pass.
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        // For sep-delimited tokens x sep y sep z at indices 0 to 4: a1 = 1 and a2 = 3, giving the
        // ranges [0,1), [2,3) and [4,5).
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2+1, tokens.length));
        return new Median3(a, b, c);
    }

    /**
     * Same four-separator scan as parseFiveWayBound, but it returns the five parsed parts in order
     * without replaceChildren or a wrapping node.
     */
    public static Expression[] splitFiveParts(Token[] tokens) {
        int a4 = 0; int a3 = 0; int a2 = 0; int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a3 != 0)) {
                a4 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, a3));
        Expression d = parseExpr(Arrays.copyOfRange(tokens, a3 + 1, a4));
        Expression e = parseExpr(Arrays.copyOfRange(tokens, a4 + 1, tokens.length));
        return new Expression[]{ a, b, c, d, e };
    }

    /**
     * Five parts, split at the first four top-level separators. Each part gets replaceChildren
     * with Variable, VariableExpr and a NumberExpr holding RealValue.UNDEFINED before
     * ContourAreaNode is built.
     */
    public static Expression parseFiveWayBound(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a3 != 0)) {
                a4 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, tokens.length))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        return new ContourAreaNode(a, b, c, d, e);
    }

    /**
     * Splits at the first top-level separator. If there is none, a1 stays 0: part a is empty and
     * part b starts at index 1, leaving out the first token.
     */
    public static Expression parseTwoWayFirst(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            if ((tokens[i].symbol == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new BinaryFunc(a, b);
    }

    /**
     * Unlike parseTwoWayFirst there is no break. a1 ends at the last top-level separator, so the
     * left part keeps any earlier ones.
     */
    public static Expression parseTwoWayLast(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            if ((tokens[i].symbol == '\u231f') && (bs == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, tokens.length));
        return new Combine(a, b);
    }

    /**
     * tag is passed unchanged to AbsoluteValueFunction.
     */
    public static Expression parseWithTag(Token[] tokens, int tag) {
        Expression u = parseExpr(tokens);
        return new AbsoluteValueFunction(u, tag);
    }

    /**
     * Same split as parseSevenWayFirst. The replaceChildren order here is Variable, VariableExpr,
     * Variable2.
     */
    public static Expression parseSevenWayAlt(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2 + 1, a3))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3 + 1, a4))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4 + 1, a5))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5 + 1, a6))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6 + 1, tokens.length))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }

    /**
     * Same split as parseThreeWayFirst; only the node type differs.
     */
    public static Expression parseThreeWayMiddle(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, tokens.length));
        return new Combine3Node(a, b, c);
    }

    /**
     * Same split as parseThreeWayFirst, building Combine3.
     */
    public static Expression parseThreeWayLater(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, tokens.length));
        return new Combine3(a, b, c);
    }

    public static Expression parseAdditive(Token[] tokens) {
        // A single token is a leaf whatever its symbol.
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int asi = -1;
        boolean add = false;
        int bs = 0;
        // Scanning from the right, a close paren raises the depth and an open paren lowers it, so
        // depth 0 means outside every paren pair seen so far.
        for (int i = tokens.length - 1; i >= 0; --i) {
            if (ExpressionChars.isOpenParen(tokens[i].symbol)) --bs;
            if (ExpressionChars.isCloseParen(tokens[i].symbol)) ++bs;
            char c = tokens[i].symbol;
            if (c == '+' && (bs == 0)) {
                add = true;
                asi = i;
                break;
            }
            if (c == '\u2212' && (bs == 0)) {
                asi = i;
                break;
            }
        }
        // No top-level + or −, so the whole run goes to the next level down.
        if (asi == -1) return parseRightmostOperator(tokens);
        Token[] tsa = Arrays.copyOfRange(tokens, 0, asi);
        if (add) {
            Expression a = parseAdditive(tsa);
            // The right side holds no top-level + or −, so it goes straight to
            // parseRightmostOperator rather than back here.
            Expression b = parseRightmostOperator(Arrays.copyOfRange(
                    tokens, asi + 1, tokens.length));
            return new SumExpression(a, b);
        }
        Expression a = parseAdditive(tsa);
        Expression b = parseRightmostOperator(Arrays.copyOfRange(
                tokens, asi+1, tokens.length));
        // Subtraction has no node of its own. It is stored as an addition of the operand
        // multiplied by IntegerValue.MINUS_ONE.
        return new SumExpression(a, new Product(new NumberExpr(IntegerValue.MINUS_ONE), b));
    }

    /**
     * Same split as parseSevenWayFirst. The replaceChildren order here is Variable, Variable2,
     * VariableExpr.
     */
    public static Expression parseSevenWayOther(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }

    /**
     * Same split as parseTwoWayFirst, building PowerOp.
     */
    public static Expression parseTwoWayAlt(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            if ((tokens[i].symbol == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new PowerOp(a, b);
    }

    /**
     * Same split as parseThreeWayFirst, building ClampedSum.
     */
    public static Expression parseClampedSum(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2+1, tokens.length));
        return new ClampedSum(a, b, c);
    }

    public static Expression parseMultiplicative(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int ms = -1;
        boolean mult = false;
        int bs = 0;
        for (int i = tokens.length - 1; i >= 0; --i) {
            if (ExpressionChars.isOpenParen(tokens[i].symbol)) --bs;
            if (ExpressionChars.isCloseParen(tokens[i].symbol)) ++bs;
            char c = tokens[i].symbol;
            if ((c == '\ue89a') && (bs == 0)) {
                mult = true;
                ms = i;
                break;
            }
            if ((c == '\ue89d') && (bs == 0)) {
                ms = i;
                break;
            }
        }
        // Neither symbol at top level, so the run is handed to parseAdditive.
        if (ms == -1) return parseAdditive(tokens);
        Token[] tsm = Arrays.copyOfRange(tokens, 0, ms);
        if (mult) {
            Expression m = parseMultiplicative(tsm);
            Expression n = parseAdditive(Arrays.copyOfRange(
                    tokens, ms + 1, tokens.length));
            return new BitwiseAnd(m, n);
        }
        Expression m = parseMultiplicative(tsm);
        Expression n = parseAdditive(Arrays.copyOfRange(
                tokens, ms+1, tokens.length));
        return new BitwiseAndFunction(m, n);
    }

    /**
     * Same split as parseSevenWayFirst. The replaceChildren order here is Variable2, VariableExpr,
     * Variable.
     */
    public static Expression parseSevenWayThird(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            char c = tokens[i].symbol;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }

    /**
     * Same split as parseTwoWayFirst, building PowerLog.
     */
    public static Expression parseTwoWayThird(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].symbol)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].symbol)) --bs;
            if ((tokens[i].symbol == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new PowerLog(a, b);
    }

}
