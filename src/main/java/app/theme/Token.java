package app.theme;

/**
 * One input symbol for TreeBuilder. A number literal is a single token: its ch is '#' and text
 * holds the literal as typed; every other symbol is a token of its own with text null.
 */
public class Token {
    public char ch;
    public String text;

    public Token(char ch, String text) {
        this.ch = ch;
        this.text = text;
    }

    @Override
    public String toString() {
        return text != null ? text : String.valueOf(ch);
    }
}
