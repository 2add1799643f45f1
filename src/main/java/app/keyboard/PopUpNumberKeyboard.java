/*
 * A pop-up numeric keypad that edits a number in extraView, checks it against configured bounds
 * and hands it to a listener. Callers choose whole numbers or decimals with setType, set bounds
 * with setIntRange, setBigIntegerRange or setDecimalRange plus the inclusive flags, register a
 * listener, and open the pad with showWithValue. Key presses arrive in onPopUpKeyPressed, which
 * edits the field. The enter key runs validateAndSubmit, which strips the display formatting and
 * parses the text. It then either shows an ErrorPopup stating the allowed range, or calls the
 * listener and closes the popup after a short delay. applyGrouping and formatDecimal render the
 * bounds with the same separator, exponent and decimal-marker characters that validateAndSubmit
 * removes.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import graphics.DialogBackground;
import graphics.StrokeStyle;

import app.theme.AppSettings;
import app.theme.ErrorPopup;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import java.math.BigDecimal;
import java.math.BigInteger;

import zaltara.scientificcalculatorprofadfree.R;

public class PopUpNumberKeyboard extends PopUpKeyboard {


    /**
     * Pixel padding read from a dimension resource in the constructor and applied equally to all
     * four sides.
     */
    int padding;
    /**
     * May stay null; validateAndSubmit then skips the callback but still closes the popup on valid
     * input.
     */
    OnNumberEnteredListener listener;
    /**
     * Integer bounds checked only in mode 0 and printed in its range error; they default to the
     * full long range until setIntRange or setBigIntegerRange replaces them.
     */
    private BigInteger minInteger = BigInteger.valueOf(Long.MIN_VALUE), maxInteger = BigInteger.valueOf(Long.MAX_VALUE);
    /**
     * A true flag accepts a value equal to the bound, and false rejects it; both modes share these
     * flags.
     */
    private boolean inclusiveMin = true, inclusiveMax = true;
    /**
     * Decimal bounds checked only in mode 1; compareTo ignores scale, so 2.5 and 2.50 count as the
     * same bound.
     */
    private BigDecimal minDecimal, maxDecimal;
    /**
     * 0 means whole numbers and 1 means decimals; validateAndSubmit and showError both branch on
     * it.
     */
    private int mode;
    /**
     * Set by showWithValue and handed back unchanged to the listener; the keypad itself never
     * reads it otherwise.
     */
    private int decimalPlaces;

    public PopUpNumberKeyboard(Context ctx) {
        super(ctx);
        // BigDecimal.valueOf goes through Double.toString, so these defaults carry a large
        // negative scale, and formatDecimal prints them in E form.
        minDecimal =BigDecimal.valueOf(-Double.MAX_VALUE);
        maxDecimal = BigDecimal.valueOf(Double.MAX_VALUE);
        // The int after each label is the key id that onPopUpKeyPressed switches on. Backspace and
        // both arrows are RepeatButtons, so holding them repeats the action.
        KeyView[][] keys = {
                {new KeyView(ctx, "7", 7), new KeyView(ctx, "8", 8), new KeyView(ctx, "9", 9), new KeyView(ctx, "AC", 15)},
                {new KeyView(ctx, "4", 4), new KeyView(ctx, "5", 5), new KeyView(ctx, "6", 6), new RepeatButton(ctx, "\u232B", 11)},
                {new KeyView(ctx, "1", 1), new KeyView(ctx, "2", 2), new KeyView(ctx, "3", 3), new KeyView(ctx, "-" ,14)},
                {new KeyView(ctx, "0", 0), new KeyView(ctx, String.valueOf('\u00b7'), 10), new RepeatButton(ctx, "\u25c0",12), new RepeatButton(ctx, "\u25b6", 13)},
                {new KeyView(ctx, "\uE86E", 16), new KeyView(ctx, "\u21B5", 18
                )}
        };
        // The last row has two keys while the others have four, and the enter key (id 18) gets
        // weight 3 against the E key's default weight.
        keys[4][1].setWeight(3.f);
        setKeys(keys);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setFont(font);
        padding = getResources().getDimensionPixelSize(R.dimen.pop_num_pad_padding);
        setPadding(padding, padding, padding, padding);
    }

    // Get and validate the number entered.
    // Pass it to the listener if valid.
    private void validateAndSubmit(String value) {
        // Turns the display form back into BigDecimal syntax. With comma notation and thin-space
        // grouping, "-1 234,5" becomes "-1234.5" before parsing.
        value = value.replace(',', '.'); // Replace comma with '.'.
        value = value.replace('\uE86D', 'E'); // Replace scientific notation symbol with 'E'.
        value = value.replace(String.valueOf('\u2009'), ""); // Remove thin space used as digit separator.
        value = value.replace(String.valueOf('\ue922'), ""); // Remove digit separator symbol.
        value = value.replace(String.valueOf('\ue921'), ""); // Remove digit separator symbol.
        // Gets a BigInteger in mode 0 or a stripped BigDecimal in mode 1; this is the object the
        // listener receives.
        Number n = null;
        if (mode == 0) {
            BigInteger intValue;
            try {
                // Parsing through BigDecimal lets whole numbers be typed in E form. For example,
                // "1.50E2" gives 150, while "2.5" makes toBigIntegerExact throw, and empty text
                // throws NumberFormatException; both land in the catch as not-an-integer.
                BigDecimal decimalValue = new BigDecimal(value);
                decimalValue = decimalValue.stripTrailingZeros();
                intValue = decimalValue.toBigIntegerExact();
                n = intValue;
                // If they only want numbers > 17, reject 17.
                if (inclusiveMin) {
                    if (intValue.compareTo(minInteger) < 0) {
                        showError(false);
                        return;
                    }
                } else {
                    if (intValue.compareTo(minInteger) <= 0) {
                        showError(false);
                        return;
                    }
                }
                // If they only want numbers < 42, reject 42.
                if (inclusiveMax) {
                    if (intValue.compareTo(maxInteger) > 0) {
                        showError(false);
                        return;
                    }
                } else {
                    if (intValue.compareTo(maxInteger) >= 0) {
                        showError(false);
                        return;
                    }
                }
            } catch (Exception e) {
                // Input was not an integer. Show an error popup.
                showError(true);
                return;
            }
        }
        if(mode == 1){
            BigDecimal decimalValue;
            try {
                // Mode 1 has no whole-number requirement. stripTrailingZeros changes only the
                // scale, so "2.500" reaches the listener as 2.5 and "100" as 1E+2.
                decimalValue = new BigDecimal(value);
                decimalValue = decimalValue.stripTrailingZeros();
                n = decimalValue;
                    if(inclusiveMin){
                        // With inclusiveMin false, a minimum of 0 rejects "0" and "0.000" alike,
                        // because compareTo ignores scale.
                        if (decimalValue.compareTo(minDecimal) < 0) {
                            showError(false);
                            return;
                        }
                    }
                    else{
                        if (decimalValue.compareTo(minDecimal) <= 0) {
                            showError(false);
                            return;
                        }
                    }
                    if(inclusiveMax){
                        // If they only want numbers < 42, reject 42.
                        if (decimalValue.compareTo(maxDecimal) > 0) {
                            showError(false);
                            return;
                        }
                    }
                    else{
                        // If they only want numbers < 42, reject 42.
                        if (decimalValue.compareTo(maxDecimal) >= 0) {
                            showError(false);
                            return;
                        }
                    }
            }
            catch(Exception e){
                showError(true);
                return;
            }
        }
        // Only inputs that passed every check get here, since each error path returns after
        // showing its popup.
        if (listener != null) {
            listener.onNumberEntered(n, decimalPlaces);
        }
        // Closing the pad happens only on success, so after an error the user can correct the text
        // in place.
        flashHighlight();
    }

    /**
     * Receives a BigInteger in mode 0 or a BigDecimal in mode 1, plus the decimalPlace value given
     * to showWithValue.
     */
    public interface OnNumberEnteredListener{
        void onNumberEntered(Object number, int decimalPlace);
    }
    @Override
    public void onPopUpKeyPressed(int keyId) {
        // Base-class handling runs before this key's own action.
        super.onPopUpKeyPressed(keyId);
        switch (keyId) {
            case 0: // 0
            case 1: // 1
            case 2: // 2
            case 3: // 3
            case 4: // 4
            case 5: // 5
            case 6: // 6
            case 7: // 7
            case 8: // 8
            case 9: // 9
                // Digit keys use their digit as the id, so the id itself is the inserted text.
                extraView.insertText(String.valueOf(keyId));
                break;
            case 10: // decimal point: dot or comma
                // The inserted marker follows the current setting; validateAndSubmit turns a comma
                // back into a dot before parsing.
                if (AppSettings.getInstance().decimalMarker == 0)
                    extraView.insertText(".");
                else
                    extraView.insertText(",");
                break;
            case 11: // backspace
                extraView.deleteBackward();
                break;
            case 12: // left arrow
                extraView.moveCursorLeft();
                break;
            case 13: // right arrow
                extraView.moveCursorRight();
                break;
            case 14: // negative sign
                extraView.insertText("-");
                break;
            case 15: // delete all
                extraView.setText("");
                break;
            case 16: // Scientific Notation 'E' symbol
                // This exponent symbol is the one validateAndSubmit maps to 'E' and applyGrouping
                // produces for E-form bounds.
                extraView.insertChar( '\uE86D');
                break;
            // No key in the constructor's grid has id 17; this case only closes the popup.
            case 17:
                flashHighlight();
                break;
            case 18:
                validateAndSubmit(extraView.text);
                break;
        }
    }
    /**
     * Posts a dismissal of the popup 200 ms later. skipAnimation is set only around that one
     * dismiss call and then cleared, so other dismissals still animate.
     */
    public void flashHighlight(){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.skipAnimation = true;
                popup.dismiss();
                popup.skipAnimation = false;
            }
        }, 200);

    }
    /**
     * With notANumber true the message only says the text is not an integer or number, depending
     * on mode. Otherwise it spells out the range as "min op n op max", using ≤ for an inclusive
     * bound and another symbol for an exclusive one. The font is loaded from assets on each call.
     */
    public void showError(boolean notANumber) {
        LanguageHelper helper = LanguageHelper.getInstance();
        StringBuilder message = new StringBuilder();
        if (notANumber){
            message.append(helper.getString(mode == 0 ? R.string.not_an_integer : R.string.not_a_number));
        }
        else{
            if(mode == 0){
                message.append(helper.getString(R.string.enter_an_integer));
                message.append("\n\n");
                // With the long defaults, the lower bound prints as -9 223 372 036 854 775 808
                // when grouping is on.
                message.append(applyGrouping(minInteger.toString()));
                message.append(" ");
                if(inclusiveMin)
                    message.append('\u2264');
                else
                    message.append('\uE911');
                message.append(" n ");
                if(inclusiveMax)
                    message.append('\u2264');
                else
                    message.append('\uE911');
                message.append(" ");
                message.append(applyGrouping(maxInteger.toString()));
            }
            else{
                message.append(helper.getString(R.string.enter_a_number));
                message.append("\n\n");
                // Decimal bounds go through formatDecimal first, so very large or very small ones
                // stay in E form, which applyGrouping leaves ungrouped.
                message.append(applyGrouping(formatDecimal(minDecimal)));
                message.append(" ");
                if(inclusiveMin)
                    message.append('\u2264');
                else
                    message.append('\uE911');
                message.append(" ");
                message.append('\uE8E7');
                message.append(" ");
                if(inclusiveMax)
                    message.append('\u2264');
                else
                    message.append('\uE911');
                message.append(" ");
                message.append(applyGrouping(formatDecimal(maxDecimal)));
            }

        }
        Resources resources = getResources();
        Typeface font = Typeface.createFromAsset(resources.getAssets(), "Roboto-Regular.ttf");
        ErrorPopup errorPopup = new ErrorPopup(getContext(), message.toString());
        errorPopup.setTypeface(font);
        errorPopup.show();
    }
    /**
     * Only affects mode 1. Values equal by compareTo but differing in scale behave identically.
     */
    public void setDecimalRange(BigDecimal min, BigDecimal max){
        this.minDecimal = min;
        this.maxDecimal = max;
    }
    /**
     * Counts digits plus the absolute scale to pick plain or scientific text. For 12.5, precision
     * 3 and scale 1 give 4, so it prints "12.5". For the Double.MAX_VALUE default, precision 17
     * and scale -292 give 309, so it prints "1.7976931348623157E+308".
     */
    public String formatDecimal(BigDecimal value){
        int sizeOfValue = value.precision() + Math.abs(value.scale());
        if(sizeOfValue < 10)
            return value.toPlainString();
        return value.toString();
    }
    /**
     * Ints are widened into BigInteger; bounds outside the int range need setBigIntegerRange.
     */
    public void setIntRange(int min, int max){
        minInteger = BigInteger.valueOf(min);
        maxInteger = BigInteger.valueOf(max);
    }
    public void setBigIntegerRange(BigInteger min, BigInteger max){
        this.minInteger = min;
        this.maxInteger = max;
    }

    /**
     * Formats a number string for display with the user's separator and decimal-marker settings.
     * E-form text gets no grouping; plain text gets a separator every three integer digits when
     * grouping is enabled.
     */
    public String applyGrouping(String enteredValue){
            // Handle scientific notation
            if (enteredValue.contains("E")) {
                // Do not apply grouping to values in scientific notation,
                // and remove the '+' sign in exponents because it is not needed.
                int plus = enteredValue.indexOf('+');
                if (plus != -1)
                    enteredValue = enteredValue.substring(0, plus) + enteredValue.substring(plus + 1);
                enteredValue = enteredValue.replace('E', '\ue86d'); // Use Exponent symbol
            } else { // Add grouping symbols, but only if enabled.
                if (AppSettings.getInstance().isSeparator) { // If grouping is enabled.
                    // Start at the right of the string where the decimal point should be.
                    int currentPos = enteredValue.indexOf('.');
                    if (currentPos == -1) {
                        currentPos = enteredValue.length();
                    }
                    char separator;
                    if (AppSettings.getInstance().separatorType == 1) { // Separator symbol matching the decimal notation.
                        if (AppSettings.getInstance().decimalMarker == 0)
                            separator = '\ue921';
                        else
                            separator = '\ue922';
                    } else { // Thin space.
                        separator = '\u2009';
                    }
                    // A leading minus is skipped so no separator lands right after the sign.
                    int firstSeparatorPos = 0;
                    if (enteredValue.charAt(0) == '-')
                        firstSeparatorPos = 1;
                    // For "-1234567", currentPos starts at 8 and firstSeparatorPos is 1.
                    // Separators go in at index 5, then at index 2, and the loop stops when 2 - 3
                    // is not above 1, giving groups -1, 234, 567.
                    while (currentPos - 3 > firstSeparatorPos) {
                        currentPos -= 3;
                        enteredValue = enteredValue.substring(0, currentPos) + separator + enteredValue.substring(currentPos); // Insert the separator where it belongs.
                    }
                }
            }
            // This runs after both branches, so the decimal point in an E-form mantissa also
            // becomes a comma.
            if (AppSettings.getInstance().decimalMarker == 1) { // Replace the dot with a comma if the comma decimal notation is selected.
                enteredValue = enteredValue.replace('.', ',');
            }
            return enteredValue;
    }

    /**
     * Prepares the keypad with the given text and current theme, then shows it at (x, y) with the
     * popup anchored at the selected position. decimalPlace is stored here so the later listener
     * call can return it.
     */
    public void showWithValue(String textValue, int decimalPlace, float x, float y, float selectedPosX, float selectedPosY) {
        this.decimalPlaces = decimalPlace;
        extraView.setText(textValue);
        // keyRows[3][1] is the decimal key (id 10). Its label switches between two characters to
        // match the marker setting, and setText runs only when the label differs.
        if (AppSettings.getInstance().decimalMarker == 0) {
            if(keyRows[3][1].text.charAt(0) != '\u00B7')
                keyRows[3][1].setText(String.valueOf('\u00B7'));
        }
        else {
            if(keyRows[3][1].text.charAt(0) != '\u1808')
                keyRows[3][1].setText(String.valueOf('\u1808'));
        }
        ThemeColors themeColors = ThemeColors.getInstance();
        // The background is rebuilt on every show, so theme color changes take effect the next
        // time the pad opens.
        float strokeThickness = getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke);
        float cornerRadius = getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);
        StrokeStyle strokeStyle = new StrokeStyle(strokeThickness, cornerRadius);
        DialogBackground background = new DialogBackground(strokeStyle);
        background.setStrokeColor(themeColors.themeColor);
        background.setFillColor(themeColors.dialogBackground);
        popup.setBackground(background);
        popup.setAnchorX(selectedPosX);
        popup.setAnchorY(selectedPosY );
        int themeTextColor = themeColors.dialogText;
        // Every key, the field text and the cursor take the theme's dialog text color on each
        // show.
        for (KeyView[] row : keyRows)
            for (KeyView key : row) {
                key.setTextColor(themeTextColor);
            }
        extraView.setTextColor(themeTextColor);
        extraView.setCursorColor(themeColors.dialogText);
        // Scroll is reset so a reused field starts at the left edge with the new text.
        extraView.resetScroll();
        showAt(x, y);
    }

    /**
     * True accepts a value equal to the maximum.
     */
    public void setInclusiveMax(boolean inclusiveMax) {
        this.inclusiveMax = inclusiveMax;
    }

    /**
     * True accepts a value equal to the minimum.
     */
    public void setInclusiveMin(boolean inclusiveMin) {
        this.inclusiveMin = inclusiveMin;
    }

    public void setPopUpNumberKeyboardListener(OnNumberEnteredListener listener){
        this.listener = listener;
    }
    /**
     * 0 selects whole-number validation and 1 selects decimal validation; it also picks the
     * wording in showError.
     */
    public void setType(int type){
        this.mode = type;
    }
}
