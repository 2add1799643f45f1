package app.theme;

import java.util.ArrayList;

/**
 * Reads the typed expression text into tokens and a TreeBuilder. A parse error throws an
 * IllegalArgumentException whose message is "empty" for blank input, or else the position in the
 * text where the error lies.
 */
public abstract class ExpressionParser {
    public static TreeBuilder parse(String text) {
        Token[] tokens = tokenize(text);
        if (tokens.length == 0) {
            throw new IllegalArgumentException("empty");
        }
        return new TreeBuilder(tokens);
    }

    /**
     * Digits, separators, the exponent marker (with a sign right after it) and a radix suffix
     * form one number token; space symbols are dropped, inside a number too (digit groups);
     * any other char is a token of its own.
     * Between an operand's end and the next operand's start a hidden multiply goes in: '×' with
     * hiddenMultiplier (like CAS), else '$', which binds tighter than '×' and '÷' (like TeX);
     * between a number and a fraction '*', the sum of a mixed number, as between a degree mark and
     * the number after it.
     */
    public static Token[] tokenize(String text) {
        ArrayList<Token> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            char last = tokens.isEmpty() ? 0 : tokens.get(tokens.size() - 1).ch;
            boolean number = ExpressionChars.isHexDigit(c) || ExpressionChars.isDecimalSeparator(c);
            if (!tokens.isEmpty() && !ExpressionChars.isSpaceSymbol(c) && (endsOperand(last) && (number || startsOperand(c))
                    || ExpressionChars.isDegreeMark(last) && number)) {
                // A number before a fraction is a mixed number's whole part, and a number after a
                // degree mark the next part of an angle (12°30’15”): '*' adds them.
                tokens.add(new Token(last == '#' && c == '{' || ExpressionChars.isDegreeMark(last) ? '*' : AppSettings.hiddenMultiplier ? '\u00d7' : '$', null));
            }
            if (ExpressionChars.isSpaceSymbol(c)) {
                i++;
            } else if (ExpressionChars.isHexDigit(c) || ExpressionChars.isDecimalSeparator(c)) {
                int start = i++;
                while (i < text.length() && (ExpressionChars.isNumericPart(text.charAt(i)) || ExpressionChars.isSpaceSymbol(text.charAt(i)))
                        && (!ExpressionChars.isPlusOrMinus(text.charAt(i)) || text.charAt(i - 1) == '\ue86d')
                        && !ExpressionChars.isRadixSuffix(text.charAt(i - 1))) {
                    i++;
                }
                // Digit separators stand inside the number: dropped, they leave it whole.
                String literal = text.substring(start, i).replaceAll("[\u2009\ue921\ue922]", "");
                if (!ExpressionChars.isValidNumberLiteral(literal)) {
                    throw new IllegalArgumentException(String.valueOf(i));
                }
                tokens.add(new Token('#', literal));
            } else {
                tokens.add(new Token(c, null));
                i++;
            }
        }
        return tokens.toArray(new Token[0]);
    }

    static boolean endsOperand(char c) {
        return c == '#' || ExpressionChars.isCloseParen(c) || (!ExpressionChars.isOpenParen(c)
                && (ExpressionChars.isDisplayableSymbol(c) || ExpressionChars.isPostfixSymbol(c) && !ExpressionChars.isDegreeMark(c)));
    }

    /**
     * A matrix's rows, '<' to '>', stand side by side: '<' takes no hidden multiply.
     */
    static boolean startsOperand(char c) {
        return c != '<' && (ExpressionChars.isDisplayableSymbol(c) || ExpressionChars.isFunctionNameChar(c)
                || (ExpressionChars.isOpenParen(c) && !ExpressionChars.isOperatorSymbol(c)));
    }

    /**
     * Closes every bracket left open at the end of the text: ')' after '(', '}' after any other
     * opener.
     */
    public static String closeBrackets(String text) {
        StringBuilder closers = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (ExpressionChars.isOpenParen(c)) {
                closers.insert(0, c == '(' ? ')' : '}');
            } else if (ExpressionChars.isCloseParen(c) && closers.length() > 0) {
                closers.deleteCharAt(0);
            }
        }
        return text + closers;
    }
}
