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
    // '[' is the matrix template of onSizeSelected, '<' ... '>' its rows; \ue9ff, \uea00 and
    // \uea01 open arrays the way '[' does (TreeBuilder parses the four alike) and close with ']'.
    private static final String[][] TEMPLATES = {
            {"\u221a", "@"},
            {"^", "\u00bf"},
            {"&", ";"},
            {"{", "\u231f}"},
            {"[\ue9ff\uea00\uea01", "]"},
            {"<", ">"},
            {"\u00a3\ue905\ue906\uead4\ueb1a\ueb82", "\u00bb"},
            {"\u2308\u230a\ue92d\uea3e\uea57", ";"},
            {"\ue894\ue91b\ue959\ue95a\ue95b\ue964\ue9bd\ue9bf\uea17\uead0\ueb1f\ueb95\ueb96\ueb97\ueb98\ueb99", "\u1edb"},
            {"\u0392\ue891\ue892\ue893\ue895\ue9c3\ue9ca\uea38\uea39\uea3a\uea58\uea59\uea73\uea74\uea75\uea76"
                    + "\uea81\uea82\uea83\uea84\uea85\uea86\uea8a\uea8b\uea8c\uea8d\uea8e\uea8f\uea90\uea91\uea92\uead1"
                    + "\uead2\uead3\uead8\uead9\ueada\ueadb\ueadc\ueadd\ueadf\ueae1\ueae3\ueae7\ueae8\ueae9\ueaea\ueaeb"
                    + "\ueaec\ueaf5\ueaf7\ueaf9\ueb12\ueb13\ueb14\ueb1c\ueb1d\ueb1e\ueb28\ueb29\ueb2a\ueb2c\ueb2d\ueb34"
                    + "\ueb9b\ueb9c", "\u231f\u1edb"},
            {"\ue898\ue908\ue90a\ue916\ue917\ue92c\ue9c4\uea3b\uea3c\uea3d\uea78\uea7b\uea7c\uea7d\uea7e\uea7f"
                    + "\uea80\uea87\uea88\uea89\uea93\uea94\uea95\uea99\uea9a\uea9b\uea9c\uea9d\uea9e\uea9f\ueaa0\ueaa1"
                    + "\ueaa2\ueaa3\ueaa4\uead5\ueade\ueae0\ueae2\ueae4\ueaf6\ueaf8\ueafa\ueafb\ueafc\ueafd\ueaff\ueb01"
                    + "\ueb02\ueb03\ueb2e\ueb2f\ueb39\ueb61", "\u231f\u231f\u1edb"},
            {"\ue896\ue897\ue909\ue9c5\ue9c9\uea96\uea97\uea98\ueaed\ueaee\ueaef\ueb04\ueb05\ueb06\ueb62\ueb9d"
                    + "\ueb9e\uebab\uebac\uebad", "\u231f\u231f\u231f\u1edb"},
            {"\ue9c6\ueafe\ueb00\ueb9f", "\u231f\u231f\u231f\u231f\u1edb"},
            {"\ue9c7\ueb63\ueb64", "\u231f\u231f\u231f\u231f\u231f\u1edb"},
            {"\ueb65", "\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u1edb"},
            {"\ue9c8", "\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u1edb"},
            {"\ue8ff", "\u231f\u231f\u1ed8"},
            {"\ue914\ueb70", "\u231f\u231f\u231f\u231f\u1ed8"},
            {"\ue92f\ueb71\ueb72\ueb73\ueb74\ueb75", "\u231f\u231f\u231f\u231f\u231f\u231f\u1ed8"},
            {"\ue93b\uea49", "\u231f\u1ed9"},
            {"\uea44\uea45\uea4a\uea4b\uea4c", "\u231f\u231f\u1ed9"},
            {"\uea46\uea47\uea48\uea4d\uea4e\uea4f\uea50\uea51\uea52\uea53\uea54\uea55\uea56", "\u231f\u231f\u231f\u1ed9"},
            {"\ue93f\ueaa6\ueb37\ueb3c\ueb60", "\u231f\u00a1"},
            {"\ue93e", "\u231f:"},
            {"\ue958", "\u231f\u231f\u2113"},
            {"\ue93c", "\u231f\u231f\u1eda"},
            {"\ue9f5", "\u231f\u231f\u231f\ue9f9"},
            {"\ue902", "\u231f\u231f\u231f\u231f\ue9f9"},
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
