package app.theme;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import expr2.CharConstant;
import expr2.CombinePair;
import expr2.ContourAreaNode;
import expr2.EmptyExpression;
import expr2.Expression;
import expr2.FloorExpression;
import expr2.Norm4Node;
import expr2.RandomNode;
import expr2.SolveNode;
import expr2.Variable;
import expr2.VariableExpr;
import java.util.Arrays;
import expr2.Atan2Function;
import expr2.EulerConstant;
import expr2.IntervalRoot;
import expr2.LogOperator;
import expr2.Matrix2;
import expr2.NanConstant;
import expr2.NumberExpr;
import expr2.PairExpression;
import expr2.PairStatExpr;
import expr2.PiConstant;
import expr2.SymbolExpression;
import expr2.TernaryBlend2;
import expr2.TernaryFunction;
import expr2.TernaryOperator;
import expr2.Triple;
import expr2.Undefined;
import expr2.Variable2;
import expr2.VolumeIntegral;

public class TreeBuilder {

    public Expression root;

    /**
     * tokens: main_operation(x_base, y_base, z_base)
     */
    public static Expression parseTernary2(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        // The depth counter rises on every open brace and falls on every close brace. Only
        // separators at depth 0 split arguments, and separators inside nested calls are ignored.
        // Example: a⌟b⌟c at 0..4 gives i_something = 1, and i = 3 at the break.
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            // The break test must come before the record test below. If they were swapped, the
            // first top-level separator would be recorded and would then end the loop on the same
            // token. Because 0 also means "none seen yet", a separator at index 0 is not
            // remembered as the first one.
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        // Each start index is moved one past its separator. copyOfRange includes its start and
        // excludes its end, so no separator token lands in any slice. In the example above, the
        // slices are [0,1), [2,3) and [4,5).
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Triple(zExpression, yExpression, xExpression);
    }

    /**
     * tokens: example(x_base, y_base, z_base, w_base)
     */
    public static Expression parseQuaternary(Token[] tokens) {
        // Three top-level separators split four slices. Example: a⌟b⌟c⌟d at 0..6 gives
        // i_something_2 = 1, i_something_1 = 3 and i = 5.
        int i;
        int i_start = 0;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            // This test comes before the one that sets i_something_2, so on the first separator
            // only i_something_2 is filled. The nested check keeps i_something_1 on the second
            // separator, and the third separator hits the break.
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 != 0) {
                if (i_something_1 == 0) {
                    i_something_1 = i;
                }
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something_2));
        i_something_2++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_1));
        i_something_1++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        Expression wExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Norm4Node(zExpression, yExpression, xExpression, wExpression);
    }

    /**
     * Switch cases take precedence over every check below. The switch has no default, so unmatched
     * characters fall through to the structure-symbol test. A character that is none of these
     * becomes a CharConstant. '#' and infinity-like characters build a NumberExpr from the whole
     * token. Each call returns a new node.
     */
    public static Expression parseLeaf(Token token) {
        switch (token.ch) {
            case 'r':
            case 't':
            case '\ue8e7':
            case '\ueb9a':
                return new VariableExpr();
            case '\u03a6':
            case '\ue8fa':
            case '\ue92b':
                return new Variable2();
            case '\u03b8':
            case '\ue900':
            case '\ue9ed':
                return new Variable();
            case '\ue890':
                return new RandomNode();
            case '\ue9f6':
                return new Undefined();
            case '\ue9f8':
                return new EmptyExpression();
        }
        if (ExpressionChars.isStructureSymbol(token.ch)) {
            return new SymbolExpression(token.ch);
        }
        if (token.ch == '\u03c0') {
            return new PiConstant();
        } else if (token.ch == '\ue94a') {
            return new EulerConstant();
        } else if (token.ch == '\ue8a7') {
            return new NanConstant();
        } else if (ExpressionChars.isInfinityLike(token.ch) || token.ch == '#') {
            return new NumberExpr(token);
        } else {
            return new CharConstant(token.ch);
        }
    }

    /**
     * Same split as parseTernary2. The three slices are passed in order to replaceChildren on
     * Constants.inputMeasure9, and that call's result is returned.
     */
    public static Expression parseTernaryAlt(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return Constants.inputMeasure9.replaceChildren(yExpression, xExpression, zExpression);
    }

    /**
     * Same split as parseQuaternary. The four slices go to TernaryBlend2 in token order.
     */
    public static Expression parseQuaternaryAlt(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 != 0) {
                if (i_something_1 == 0) {
                    i_something_1 = i;
                }
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something_2));
        i_something_2++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_1));
        i_something_1++;
        Expression deltaXExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        Expression deltaYExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new TernaryBlend2(yExpression, xExpression, deltaXExpression, deltaYExpression);
    }

    /**
     * Same split as parseTernary2. The slices go to TernaryOperator in token order.
     */
    public static Expression parseTernaryPrefix(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new TernaryOperator(zExpression, yExpression, xExpression);
    }

    public static Expression parseMatrix(Token[] tokens) {
        // The whole list is one argument, evaluated with all three inputs undefined. Only a size
        // that evaluates to a real integer from 1 to 10 without any input yields a matrix.
        Expression arg = TreeBuilder.parseExpr(tokens);

        Value value = arg.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (value.isReal() && value.isIntegerValue() &&
                value.toDouble() <= 10.0 && value.toDouble() > 0) {
            // identity matrix of the evaluated size
            Expression[][] children = new Expression[(int)value.toDouble()][(int)value.toDouble()];
            for (int i = 0; i < children.length; i++) {
                for (int j = 0; j < children[0].length; j++) {
                    if (i == j) {
                        children[i][j] = new NumberExpr(IntegerValue.ONE);
                    } else {
                        children[i][j] = new NumberExpr(IntegerValue.ZERO);
                    }
                }
            }
            return new Matrix2(children);
        } else {
            // Any other result, including 0, a negative, a fraction or a value above 10, gives one
            // undefined number instead of a matrix.
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }

    /**
     * tokens: example(x_base, y_base)
     */
    public static Expression parseBinaryW(Token[] tokens) {
        // Splits at the first top-level separator only. Example: a⌟b⌟c gives a and b⌟c, so later
        // separators stay in the second argument.
        int i;
        int i_start = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Atan2Function(yExpression, xExpression);
    }

    /**
     * tokens: example(x_base, y_base, z_base)
     */
    public static Expression parseBinaryQ(Token[] tokens) {
        // Same split as parseTernary2. The slices go to TernaryFunction in token order.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new TernaryFunction(zExpression, yExpression, xExpression);
    }

    public static Expression parseAll(Token[] tokens) {
        // No splitting; the whole list is parsed as a single expression.
        return parseExpr(tokens);
    }

    public static Expression parseWithDefault(Token[] tokens) {
        // Same split as parseTernary2 before the third slice is rewritten.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        // Only the third slice goes through replaceChildren, with a new VariableExpr first and
        // undefined numbers in the other two places. The first two slices stay as parsed.
        xExpression = xExpression.replaceChildren(new VariableExpr(), new NumberExpr(RealValue.UNDEFINED),
                new NumberExpr(RealValue.UNDEFINED));

        return new SolveNode(zExpression, yExpression, xExpression);
    }

    public static Expression parseUnary2(Token[] tokens) {
        // The whole list is one argument, and no separator is looked for here.
        Expression arg = parseExpr(tokens);

        return new FloorExpression(arg);
    }

    /**
     * tokens: main_operation(x_base, y_base, z_base)
     */
    public static Expression parseBinaryR(Token[] tokens) {
        // Same split as parseTernary2. The slices go to IntervalRoot in token order.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new IntervalRoot(zExpression, yExpression, xExpression);
    }

    public static Expression[] parseSplitPair(Token[] tokens) {
        Expression yExpression, xExpression;
        int i_start = 0;
        int brAmount = 0;
        int i;
        // There is no break, so i_start is overwritten and ends on the last top-level separator.
        // Example: a⌟b⌟c gives a⌟b and c.
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_start = i;
            }
        }

        // create expressions...
        yExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_start));
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i_start + 1, tokens.length));
        return new Expression[] {yExpression, xExpression};
    }

    public static Expression parseQuinary(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int i_something_3 = 0;
        int brAmount = 0;
        // Four top-level separators split five slices. i_something_2, i_something_3 and
        // i_something_1 take the first three, and the loop stops with i on the fourth. Example:
        // a⌟b⌟c⌟d⌟e at 0..8 gives 1, 3, 5 and 7.
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            // As in parseSeptenary, each slot is tested before the slot that precedes it. A slot
            // is set only if the earlier one was filled on a previous token, so one separator
            // never fills two slots.
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 == 0 && i_something_3 != 0) {
                i_something_1 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_3 == 0 && i_something_2 != 0) {
                i_something_3 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something_2));
        i_something_2++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_3));
        i_something_3++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_3, i_something_1));
        i_something_1++;
        Expression tExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        Expression argument = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        // Only the fifth slice goes through replaceChildren, with a new VariableExpr, a new
        // Variable and an undefined number. The other four slices stay as parsed.
        argument = argument.replaceChildren(new VariableExpr(), new Variable(), new NumberExpr(RealValue.UNDEFINED));

        return new ContourAreaNode(zExpression, yExpression, xExpression, tExpression, argument);
    }

    public static Expression parseBinaryY(Token[] tokens) {
        int i;
        int i_start = 0;
        int brAmount = 0;
        // Splits at the first top-level separator, as in parseBinaryW.
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new PairStatExpr(yExpression, xExpression);
    }

    /**
     * Splits the tokens at the last top-level separator.
     * tokens: function(x_base, y_base)
     */
    public static Expression parseBinaryS(Token[] tokens) {
        // Example: a⌟b⌟c gives a⌟b and c, and the first slice always starts at index 0.
        int i;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_something = i;
            }
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_something));
        i_something++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, tokens.length));

        return new CombinePair(yExpression, xExpression);
    }

    /**
     * Same split as parseTernary2, returned as an array in slice order instead of as a node.
     */
    public static Expression[] parseSplitTriple(Token[] tokens) {
        Expression zExpression, yExpression, xExpression;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        int i;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        yExpression= parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        return new Expression[] {zExpression, yExpression, xExpression};
    }

    public static Expression parseSeptenary(Token[] tokens) {
        int i;
        int i_1 = 0;
        int i_2 = 0;
        int i_3 = 0;
        int i_4 = 0;
        int i_5 = 0;
        int i_6 = 0;
        int brAmount = 0;
        // Six top-level separators split seven slices. The loop never breaks and the i_6 test has
        // no "still unset" guard, so i_6 ends on the last top-level separator. Any extra
        // separators stay inside the sixth slice. Example: a⌟b⌟c⌟d⌟e⌟f⌟g at indices 0..12 gives
        // i_1..i_6 = 1, 3, 5, 7, 9, 11.
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            // Tests run from i_6 down to i_1 so that each token fills at most one slot. If i_1
            // were tested first, one separator would set i_1 and then every later slot in the same
            // pass.
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_5 != 0) {
                i_6 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_5 == 0 && i_4 != 0) {
                i_5 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_4 == 0 && i_3 != 0) {
                i_4 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_3 == 0 && i_2 != 0) {
                i_3 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_2 == 0 && i_1 != 0) {
                i_2 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_1 == 0) {
                i_1 = i;
            }
        }

        // create expressions...
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_1));
        i_1++;
        Expression tExpression = parseExpr(Arrays.copyOfRange(tokens, i_1, i_2));
        i_2++;
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_2, i_3));
        i_3++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_3, i_4));
        i_4++;
        Expression y0Expression = parseExpr(Arrays.copyOfRange(tokens, i_4, i_5));
        i_5++;
        Expression z0Expression = parseExpr(Arrays.copyOfRange(tokens, i_5, i_6));
        i_6++;
        Expression argument = parseExpr(Arrays.copyOfRange(tokens, i_6, tokens.length));

        return new VolumeIntegral(xExpression, tExpression, zExpression, yExpression, y0Expression,
                z0Expression, argument);
    }

    /**
     * Splits at the first top-level separator, as in parseBinaryW.
     */
    public static Expression parseBinaryZ(Token[] tokens) {
        int i;
        int i_start = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression vecX = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression vecY = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new PairExpression(vecX, vecY);
    }

    /**
     * Splits at the last top-level separator, as in parseBinaryS. Example: a⌟b⌟c gives a⌟b and c.
     */
    public static Expression parseBinaryT(Token[] tokens) {
        int i;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_something = i;
            }
        }

        // create expressions...
        Expression vecX = parseExpr(Arrays.copyOfRange(tokens, 0, i_something));
        i_something++;
        Expression vecY = parseExpr(Arrays.copyOfRange(tokens, i_something, tokens.length));

        return new LogOperator(vecX, vecY);
    }

    /**
     * Same split as parseQuaternary, returned as an array in slice order. i_something_1 is set
     * without an "unset" guard, yet it stays on the second separator because the third one reaches
     * the break first.
     */
    public static Expression[] parseSplitQuad(Token[] tokens) {
        Expression zExpression, yExpression, xExpression, tExpression;
        int i;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 != 0) {
                i_something_1 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        zExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_something_2));
        i_something_2++;
        yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_1));
        i_something_1++;
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        tExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        return new Expression[]{zExpression, yExpression, xExpression, tExpression};
    }

}
