package app.theme;

/**
 * Tag names of the clipboard markup that Screen writes and reads. The name of a glyph is its code
 * as four lowercase hex digits ("e874" for '\ue874'), so every glyph textToMarkup tags reads back
 * as itself. An opening glyph's group is closed and counted as the key templates of
 * CalculatorActivity and EquationEditActivity insert it: the last char of a template closes the
 * group, and its '\u231f' separators give precedenceOf.
 */
public abstract class SymbolCodes {
    // Each entry: the opening glyphs, then the rest of the template the keys insert after each.
    private static final String[][] TEMPLATES = {
            {"\u221a", "@"},
            {"^", "\u00bf"},
            {"&", ";"},
            {"{", "\u231f}"},
            {"\u00a3", "\u00bb"},
            {"\ue93f", "\u231f\u00a1"},
            {"\ue93e", "\u231f:"},
            {"\ue958", "\u231f\u231f\u2113"},
            {"\ue93c", "\u231f\u231f\u1eda"},
    };

    public static String nameForGlyph(char c) {
        return String.format("%04x", (int) c);
    }

    /**
     * Returns the glyph a name stands for, or '5' for a name that is not four lowercase hex
     * digits.
     */
    public static char glyphForName(String name) {
        if (name.length() != 4) {
            return '5';
        }
        for (int i = 0; i < 4; i++) {
            if ("0123456789abcdef".indexOf(name.charAt(i)) < 0) {
                return '5';
            }
        }
        return (char) Integer.parseInt(name, 16);
    }

    /**
     * Names of opening glyphs: textToMarkup writes these as a group with a closing tag.
     */
    public static boolean isKnownName(String name) {
        char glyph = glyphForName(name);
        return glyph != '5' && ExpressionChars.isOpenBrace(glyph);
    }

    private static String templateRest(char glyph) {
        for (String[] template : TEMPLATES) {
            if (template[0].indexOf(glyph) >= 0) {
                return template[1];
            }
        }
        // Most keys insert their glyph followed by '\u1edb' alone. Glyphs with no template found
        // take that closer, which isCloseBrace accepts, and no separator.
        return "\u1edb";
    }

    public static int precedenceOf(char glyph) {
        String rest = templateRest(glyph);
        int count = 0;
        for (int i = 0; i < rest.length(); i++) {
            if (rest.charAt(i) == '\u231f') {
                count++;
            }
        }
        return count;
    }

    /**
     * For the name of an opening glyph, the glyph that closes its group; '5' for any other name.
     */
    public static char groupForName(String name) {
        if (!isKnownName(name)) {
            return '5';
        }
        String rest = templateRest(glyphForName(name));
        return rest.charAt(rest.length() - 1);
    }
}
