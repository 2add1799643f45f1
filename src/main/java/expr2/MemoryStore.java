/*
 * Evaluates a stored token sequence and writes the value into one of many static fields of
 * Constants, chosen by the slot character. The node keeps tokens, not a tree: toString and
 * evaluateWith parse them again on every call. evaluateWith may also replace them with tokens read
 * back from a formatted list result. Almost every algebraic and calculus method leaves the node as
 * it is, returning this or UNDEFINED, so values are stored only during evaluation. Some slots
 * accept only a real, matrix or complex result and otherwise return UNDEFINED without storing
 * anything.
 */
package expr2;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;
import app.theme.Token;
import app.theme.TreeBuilder;
import expr.ExpressionList;
import expr.RealValue;
import expr.Value;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class MemoryStore extends Expression {

    /**
     * Token sequence that is parsed on demand. evaluateWith replaces it after a successful
     * re-tokenization, and copies made earlier keep the old array.
     */
    private Token[] expressions;
    /**
     * Selects which Constants field evaluateWith writes to; it is also appended after the
     * bracketed text in toString.
     */
    private char slot;

    public MemoryStore(Token[] tokens, char slot) {
        super('\ue94e', 20000, 10);
        this.expressions = tokens;
        this.slot = slot;
        // The tree built here is discarded, but any exception from parseExpr propagates out of the
        // constructor, so no node exists for tokens that fail to parse.
        TreeBuilder.parseExpr(tokens);
    }

    @Override
    public String toString() {
        // Parsed afresh on each call, so the text follows the current tokens, including any that
        // evaluateWith has swapped in. Example: slot s and tokens for 2+3 give "(" + the parsed
        // text + ")" + s.
        Expression expr = TreeBuilder.parseExpr(this.expressions);
        return "(" + expr.toString() + ")" + this.slot;
    }

    @Override
    public Expression collapse() {
        return this;
    }

    @Override
    public Expression copy() {
        // The copy receives the same array reference and slot. A later re-tokenization replaces
        // the field only in the instance that was evaluated.
        return new MemoryStore(this.expressions, this.slot);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public boolean isExact() {
        return false;
    }

    @Override
    public boolean containsY() {
        return false;
    }

    @Override
    public boolean isNonScalar() {
        return false;
    }

    @Override
    public boolean isRealValued() {
        return false;
    }

    @Override
    public int compareTo(Expression expr) {
        // compareTo always returns 1 and isEquivalentTo always returns false, so this node never
        // counts as equal to any expression, not even itself.
        return 1;
    }

    @Override
    public boolean isEquivalentTo(Expression expr) {
        return false;
    }

    @Override
    public boolean containsZ() {
        return false;
    }

    @Override
    public Expression replaceChildren(Expression left, Expression right, Expression right2) {
        return this;
    }

    @Override
    public boolean hasPoleAt(int pole) {
        return false;
    }

    @Override
    public boolean containsX() {
        return false;
    }

    @Override
    public Expression scaleBy(int mv) {
        // This method and the rewriting methods below return the node unchanged. Most of them also
        // clear the inherited pending flag; distribute, simplify and collapse return it without
        // touching the flag.
        pending = false;
        return this;
    }

    @Override
    public Expression negate2() {
        pending = false;
        return this;
    }

    @Override
    public Expression expand() {
        pending = false;
        return this;
    }

    @Override
    public Expression expandProduct() {
        pending = false;
        return this;
    }

    @Override
    public Expression distribute() {
        return this;
    }

    @Override
    public Expression combineTerms() {
        pending = false;
        return this;
    }

    @Override
    public Expression rewrite() {
        pending = false;
        return this;
    }

    @Override
    public Expression flipSign() {
        pending = false;
        return this;
    }

    @Override
    public Expression apply(int mv) {
        pending = false;
        return this;
    }

    @Override
    public Expression simplify() {
        return this;
    }

    @Override
    public Expression markChanged() {
        pending = false;
        return this;
    }

    @Override
    public boolean isComplex() {
        return false;
    }

    @Override
    public Expression innerTerm() {
        pending = false;
        return this;
    }

    @Override
    public Expression normalizeSign() {
        pending = false;
        return this;
    }

    @Override
    public Expression sign() {
        pending = false;
        return this;
    }

    @Override
    public boolean isDifferentiableAt(int mv) {
        return false;
    }

    @Override
    public Expression firstDerivative(int depth) {
        pending = false;
        return this;
    }

    @Override
    public Expression differentiate(int depth) {
        // differentiate and subDerivative both yield UNDEFINED, while firstDerivative above
        // returns the node itself.
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public Expression subDerivative(int depth) {
        return new NumberExpr(RealValue.UNDEFINED);
    }

    @Override
    public boolean isUndefined() {
        return false;
    }

    @Override
    public Value evaluateWith(Value realVariable, Value imaginaryVariable, Value constants) {
        // result is computed from the tokens as they are at the start of the call. Re-tokenizing
        // below may change the tokens and `parsed`, but result keeps the value from this
        // evaluation.
        Expression parsed = TreeBuilder.parseExpr(this.expressions);
        Value result = parsed.evaluateWith(realVariable, imaginaryVariable, constants);
        // Only list results in a slot for which ExpressionChars.isSubscriptKey holds go through
        // re-tokenization.
        if (result instanceof ExpressionList && ExpressionChars.isSubscriptKey(this.slot)) {
            // Re-tokenize the list from its display form and parse the stored expression again.
            AppSettings settings = AppSettings.getInstance();
            try {
                // Formats the list using the app-wide answer format, the settings' default output
                // state and separator flag, CalculatorActivity.logBits and a final argument of 15,
                // then tokenizes that text.
                String bracketed = result.format(
                        CalculatorActivity.answerFormat,
                        settings,
                        settings.defaultOutputState,
                        CalculatorActivity.logBits,
                        false,
                        settings.isSeparator,
                        15);
                // The tokens are assigned only after parsing succeeds. If parseExpr throws, the
                // earlier tokens stay and `parsed` keeps the earlier tree.
                Token[] retokenized = ExpressionParser.tokenize(bracketed);
                parsed = TreeBuilder.parseExpr(retokenized);
                this.expressions = retokenized;
            } catch (Exception ignored) {
                // If re-parsing fails, the previous tokens are kept.
            }
        }
        // The slots fall into groups. Some store the result whatever its kind. Others require a
        // real, matrix or complex result and otherwise return UNDEFINED, leaving the field as it
        // was. The input slots store the parsed tree and the token text instead of the value.
        switch (this.slot) {
            case '\ue94d': {
                Constants.baseValue = result;
                break;
            }
            case '\ue94e': {
                Constants.memorySlot1 = result;
                break;
            }
            case '\ue94f': {
                Constants.memorySlot2 = result;
                break;
            }
            case '\ue950': {
                Constants.memorySlot3 = result;
                break;
            }
            case '\ue951': {
                Constants.memorySlot4 = result;
                break;
            }
            case '\ue952': {
                Constants.memorySlot5 = result;
                break;
            }
            case '\uea19': {
                Constants.currentValue = result;
                break;
            }
            case '\uea1a': {
                Constants.previousValue = result;
                break;
            }
            case '\uea1d': {
                // Example: a complex result for this slot returns UNDEFINED at once, and
                // memorySlot6 keeps its earlier content.
                if (result.isReal()) {
                    Constants.memorySlot6 = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea1e': {
                if (result.isReal()) {
                    Constants.memorySlot7 = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea1f': {
                if (result.isReal()) {
                    Constants.memorySlot8 = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea20': {
                if (result.isReal()) {
                    Constants.memorySlot9 = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea21': {
                if (result.isReal()) {
                    Constants.memorySlot10 = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea24': {
                if (result.isMatrix()) {
                    Constants.constantP = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea25': {
                if (result.isMatrix()) {
                    Constants.constantQ = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea26': {
                if (result.isMatrix()) {
                    Constants.constantR = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea27': {
                if (result.isMatrix()) {
                    Constants.constantS = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea28': {
                if (result.isMatrix()) {
                    Constants.constantT = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea2f': {
                // These slots store the expression tree, which is the re-parsed one if
                // re-tokenization succeeded, together with the concatenated token text. The
                // evaluated result is still returned below.
                Constants.inputMeasure1 = parsed;
                Constants.inputText1 = joinedText();
                break;
            }
            case '\uea30': {
                Constants.inputMeasure2 = parsed;
                Constants.inputText2 = joinedText();
                break;
            }
            case '\uea31': {
                Constants.inputMeasure3 = parsed;
                Constants.inputText3 = joinedText();
                break;
            }
            case '\uea32': {
                Constants.inputMeasure4 = parsed;
                Constants.inputText4 = joinedText();
                break;
            }
            case '\uea33': {
                Constants.inputMeasure5 = parsed;
                Constants.inputText5 = joinedText();
                break;
            }
            case '\uea34': {
                Constants.inputMeasure6 = parsed;
                Constants.inputText6 = joinedText();
                break;
            }
            case '\uea35': {
                Constants.inputMeasure7 = parsed;
                Constants.inputText7 = joinedText();
                break;
            }
            case '\uea36': {
                Constants.inputMeasure8 = parsed;
                Constants.inputText8 = joinedText();
                break;
            }
            case '\uea37': {
                Constants.inputMeasure9 = parsed;
                Constants.inputText9 = joinedText();
                break;
            }
            case '\uea5a': {
                if (result.isComplex()) {
                    Constants.constantK = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea5b': {
                if (result.isComplex()) {
                    Constants.constantL = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea5c': {
                if (result.isComplex()) {
                    Constants.constantM = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea5d': {
                if (result.isComplex()) {
                    Constants.constantN = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            case '\uea5e': {
                if (result.isComplex()) {
                    Constants.constantO = result;
                } else return RealValue.UNDEFINED;
                break;
            }
            default: {
                // A slot that is not listed stores nothing, but its evaluated result is still
                // returned.
                break;
            }
        }
        return result;
    }

    /** Renders this expression's tokens joined as plain text. */
    private String joinedText() {
        // Reads the current tokens, so after a re-tokenization the text reflects the replacement
        // sequence.
        StringBuilder sb = new StringBuilder();
        for (Token t : this.expressions) sb.append(t.toString());
        return sb.toString();
    }
}
