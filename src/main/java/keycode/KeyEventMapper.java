/*
 * Turns a hardware KeyEvent into the calculator's own key index, or -1 when nothing matches. The
 * typed character is checked first and the physical key code second, so a key combination that
 * types a symbol maps to that symbol's index. Top-row and keypad digits map to the same values,
 * and so does each operator, whether typed as a character or pressed on the keypad.
 */
package keycode;

import android.view.KeyEvent;

public abstract class KeyEventMapper {

    /**
     * Example: Shift+8 on a US layout types '*', so the character check returns 16 before
     * KEYCODE_8 could return 8.
     */
    public static int mapToKeyCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // getUnicodeChar() is 0 for keys that type nothing, such as the arrows, so those fall
        // through to the switch.
        if (event.getUnicodeChar() == 40) {
            //LEFT PARENS
            return 22;
        } else if (event.getUnicodeChar() == 41) {
            //RIGHT PARENS
            return 23;
        } else if (event.getUnicodeChar() == 37) {
            //PERCENT
            return 21;
        } else if (event.getUnicodeChar() == 43) {
            //PLUS
            return 14;
        } else if (event.getUnicodeChar() == 45) {
            //MINUS
            return 15;
        } else if (event.getUnicodeChar() == 94) {
            //^
            return 31;
        } else if (event.getUnicodeChar() == 34) {
            //"
            return 36;
        } else if (event.getUnicodeChar() == 42) {
            //*
            return 16;
        } else if (event.getUnicodeChar() == 47) {
            ///
            return 17;
        } else if (event.getUnicodeChar() == 46 || event.getUnicodeChar() == 44) {
            // . or ,
            return 13;
        }
        // Remaining keys are matched by their physical key code
        switch (keyCode) {
            // Left and right arrows map to 19 and 20; up and down are not handled and return -1.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 19;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 20;
            case KeyEvent.KEYCODE_H:
                return 37;
            case KeyEvent.KEYCODE_I:
                return 30;
            case KeyEvent.KEYCODE_X:
                return 43;
            // Forward delete and backspace (KEYCODE_DEL) give different indices, 11 and 10.
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return 11;
            case KeyEvent.KEYCODE_ENTER:
                return 12;
            case KeyEvent.KEYCODE_DEL:
                return 10;
            // Each digit key returns its own value, 0 to 9.
            case KeyEvent.KEYCODE_0:
                return 0;
            case KeyEvent.KEYCODE_1:
                return 1;
            case KeyEvent.KEYCODE_2:
                return 2;
            case KeyEvent.KEYCODE_3:
                return 3;
            case KeyEvent.KEYCODE_4:
                return 4;
            case KeyEvent.KEYCODE_5:
                return 5;
            case KeyEvent.KEYCODE_6:
                return 6;
            case KeyEvent.KEYCODE_7:
                return 7;
            case KeyEvent.KEYCODE_8:
                return 8;
            case KeyEvent.KEYCODE_9:
                return 9;
            // A letter key reaches this switch only when its typed character matched none of the
            // checks above; for example N returns 31, the same index as '^'.
            case KeyEvent.KEYCODE_A:
                return 18;
            case KeyEvent.KEYCODE_B:
                return 42;
            case KeyEvent.KEYCODE_C:
                return 39;
            case KeyEvent.KEYCODE_D:
                return 35;
            case KeyEvent.KEYCODE_E:
                return 25;
            case KeyEvent.KEYCODE_F:
                return 24;
            case KeyEvent.KEYCODE_L:
                return 33;
            case KeyEvent.KEYCODE_M:
                return 32;
            case KeyEvent.KEYCODE_N:
                return 31;
            case KeyEvent.KEYCODE_O:
                return 34;
            case KeyEvent.KEYCODE_P:
                return 29;
            case KeyEvent.KEYCODE_Q:
                return 28;
            case KeyEvent.KEYCODE_R:
                return 27;
            case KeyEvent.KEYCODE_S:
                return 38;
            case KeyEvent.KEYCODE_T:
                return 40;
            case KeyEvent.KEYCODE_U:
                return 26;
            case KeyEvent.KEYCODE_V:
                return 41;
            // Keypad digits return the same 0 to 9 as the top row.
            case KeyEvent.KEYCODE_NUMPAD_0:
                return 0;
            case KeyEvent.KEYCODE_NUMPAD_1:
                return 1;
            case KeyEvent.KEYCODE_NUMPAD_2:
                return 2;
            case KeyEvent.KEYCODE_NUMPAD_3:
                return 3;
            case KeyEvent.KEYCODE_NUMPAD_4:
                return 4;
            case KeyEvent.KEYCODE_NUMPAD_5:
                return 5;
            case KeyEvent.KEYCODE_NUMPAD_6:
                return 6;
            case KeyEvent.KEYCODE_NUMPAD_7:
                return 7;
            case KeyEvent.KEYCODE_NUMPAD_8:
                return 8;
            case KeyEvent.KEYCODE_NUMPAD_9:
                return 9;
            // Keypad operators give the same indices as the characters / * - + above, so either
            // path yields one index.
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                return 17;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                return 16;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                return 15;
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                return 14;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
            // Both keypad separators give 13, as '.' and ',' do above.
            case KeyEvent.KEYCODE_NUMPAD_COMMA:
                return 13;
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return 12;
            // Any other key returns -1, including the unmapped letters G, J, K, W, Y and Z.
            default:
                return -1;
        }
    }

}
