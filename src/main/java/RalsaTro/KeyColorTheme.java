/*
 * Holds one shared set of background and text colors for 44 calculator key slots. applyColors
 * picks a palette from the color resources by the theme code of the current color scheme. It then
 * spreads that palette's four background colors and five text colors over the two arrays in fixed
 * slot groups. load first rebuilds those theme defaults and then, when a custom color set is
 * active, overlays any colors stored in SharedPreferences. save writes the arrays back under the
 * same keys, and other classes in this package read the package-visible arrays directly after a
 * load or applyColors call.
 */
package RalsaTro;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;
import app.theme.ThemeColors;

import zaltara.scientificcalculatorprofadfree.R;

public class KeyColorTheme {
    private static KeyColorTheme instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so colors
     * changed through one caller are seen by every other caller.
     */
    public static KeyColorTheme getInstance() {
        if (instance == null) instance = new KeyColorTheme();
        return instance;
    }
    /**
     * Private, so getInstance is the only way to get an instance; its arrays hold zeros until
     * applyColors or load fills them.
     */
    private KeyColorTheme() {}

    /**
     * Needs the preferences that save wrote to and a Context for resolving the palette resources.
     */
    public void load(SharedPreferences sp, Context context) {
        // Running applyColors first gives every slot a fallback: each stored value below is read
        // with the current theme color as its default, so a slot that was never saved keeps the
        // palette color instead of zero.
        applyColors(context);
        // Stored colors are only used when a custom color set is active; its id is the key suffix
        if (AppSettings.customNumber != 0) {
            // Walks every slot of both arrays, so a custom set is read for all 44 keys even if
            // only some of them were ever stored.
            for (int i = 0; i < backgroundColors.length; i++) {
                // Each key joins the prefix, the slot index, the letter n and the custom set
                // number, so slot 5 of set 3 becomes backgroundColor5n3; each custom set therefore
                // has its own 88 entries and never reads another set's colors.
                backgroundColors[i] = sp.getInt("backgroundColor" + i + "n" + AppSettings.customNumber, backgroundColors[i]);
                // The text color uses the same slot index and set suffix as the background of that
                // slot, so the pair always travels together.
                textColors[i] = sp.getInt("textColor" + i + "n" + AppSettings.customNumber, textColors[i]);
            }
        }
    }

    /**
     * Mirrors load key for key, and writes nothing at all when no custom set is active
     * (customNumber 0). It only puts values into the editor; the caller still has to apply or
     * commit that editor for anything to persist.
     */
    public void save(SharedPreferences.Editor editor) {
        if (AppSettings.customNumber != 0) {
            // Uses backgroundColors.length for both arrays, so textColors must never be shorter
            // than backgroundColors.
            for (int i = 0; i < backgroundColors.length; i++) {
                editor.putInt("backgroundColor" + i + "n" + AppSettings.customNumber, backgroundColors[i]);
                editor.putInt("textColor" + i + "n" + AppSettings.customNumber, textColors[i]);
            }
        }
    }

    public void applyColors(Context context) {
        // Indexes themeCodes with the current colorScheme, so colorScheme must be a valid index
        // into that array. The codes are spaced integers, and each case resolves nine colors
        // through ResourcesCompat with a null theme.
        switch(ThemeColors.getInstance().themeCodes[AppSettings.getInstance().colorScheme]) {
            // Codes 0 and 1000000 share the red palette; in the same way 100 and 2000000 below
            // share the blue one.
            case 0: case 1000000: // red
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.redNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.redFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.redOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.redEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redEqualsText, null);
                break;
            case 100: case 2000000: // blue
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.blueNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.blueFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.blueOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.blueEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueEqualsText, null);
                break;
            // Matches the plain purple case (3000000) in every color except the equals background,
            // which comes from the highlighted purpleHlEquals resource.
            case 200: // purple with Hl equals
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleHlEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleEqualsText, null);
                break;
            // Shares the numbers, functions and operators backgrounds and all five text resources
            // with the plain green case (4000000); only equalsColor comes from greenHlEquals.
            case 400: // green with Hl equals
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.greenNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenHlEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenEqualsText, null);
                break;
            // Unlike the plain pink case (6000000), both the operators and the equals backgrounds
            // use highlighted resources here, while the text colors stay the same.
            case 600: // pink with Hl operators and equals
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkHlOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkHlEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkEqualsText, null);
                break;
            // Plain green palette; each resource name matches its field, with no highlighted
            // variant.
            case 4000000: // green
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.greenNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenEqualsText, null);
                break;
            case 3000000: // purple
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleEqualsText, null);
                break;
            case 6000000: // pink
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkEqualsText, null);
                break;
            // The dark and black cases below each read one resource family, and neither has a
            // highlighted counterpart among these codes.
            case 7000000: // dark
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.darkNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.darkFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.darkOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.darkEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkEqualsText, null);
                break;
            case 100000000: // black
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.blackNumbers, null);
                functionsColor = ResourcesCompat.getColor(context.getResources(), R.color.blackFunctions, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.blackOperators, null);
                equalsColor = ResourcesCompat.getColor(context.getResources(), R.color.blackEquals, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackNumbersText, null);
                functionsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackFunctionsText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackOperatorsText, null);
                withOperatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackWithOperatorsText, null);
                equalsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blackEqualsText, null);
                break;
            // An unknown code leaves all nine palette fields unchanged, so the arrays below are
            // refilled from whatever the fields held before, or from zeros if no palette was ever
            // resolved.
            default:
                break;
        }
        // Background groups: slots 0 to 9 plus 13 and 25 take the numbers color, slots 10, 11 and
        // 14 to 18 take the operators color, slot 12 alone takes the equals color, and slots 19 to
        // 24 with 26 to 43 take the functions color. Together the groups cover all 44 slots, so
        // any earlier custom overlay is fully replaced.
        backgroundColors[0] = numbersColor;
        backgroundColors[1] = numbersColor;
        backgroundColors[2] = numbersColor;
        backgroundColors[3] = numbersColor;
        backgroundColors[4] = numbersColor;
        backgroundColors[5] = numbersColor;
        backgroundColors[6] = numbersColor;
        backgroundColors[7] = numbersColor;
        backgroundColors[8] = numbersColor;
        backgroundColors[9] = numbersColor;
        backgroundColors[25] = numbersColor;
        backgroundColors[13] = numbersColor;
        // Slot 13 sits with the numbers group above, even though its neighbours 12 and 14 belong
        // to other groups.
        backgroundColors[10] = operatorsColor;
        backgroundColors[11] = operatorsColor;
        backgroundColors[14] = operatorsColor;
        backgroundColors[15] = operatorsColor;
        backgroundColors[16] = operatorsColor;
        backgroundColors[17] = operatorsColor;
        backgroundColors[18] = operatorsColor;
        backgroundColors[12] = equalsColor;
        backgroundColors[19] = functionsColor;
        backgroundColors[20] = functionsColor;
        backgroundColors[21] = functionsColor;
        backgroundColors[22] = functionsColor;
        backgroundColors[23] = functionsColor;
        backgroundColors[24] = functionsColor;
        backgroundColors[26] = functionsColor;
        backgroundColors[27] = functionsColor;
        backgroundColors[28] = functionsColor;
        backgroundColors[29] = functionsColor;
        backgroundColors[30] = functionsColor;
        backgroundColors[31] = functionsColor;
        backgroundColors[32] = functionsColor;
        backgroundColors[33] = functionsColor;
        backgroundColors[34] = functionsColor;
        backgroundColors[35] = functionsColor;
        backgroundColors[36] = functionsColor;
        backgroundColors[37] = functionsColor;
        backgroundColors[38] = functionsColor;
        backgroundColors[39] = functionsColor;
        backgroundColors[40] = functionsColor;
        backgroundColors[41] = functionsColor;
        backgroundColors[42] = functionsColor;
        backgroundColors[43] = functionsColor;
        // Text slots follow the background grouping except in the operator group, which is split:
        // slots 10, 11 and 18 take withOperatorsTextColor while slots 14 to 17 take
        // operatorsTextColor.
        textColors[0] = numbersTextColor;
        textColors[1] = numbersTextColor;
        textColors[2] = numbersTextColor;
        textColors[3] = numbersTextColor;
        textColors[4] = numbersTextColor;
        textColors[5] = numbersTextColor;
        textColors[6] = numbersTextColor;
        textColors[7] = numbersTextColor;
        textColors[8] = numbersTextColor;
        textColors[9] = numbersTextColor;
        textColors[13] = numbersTextColor;
        textColors[25] = numbersTextColor;
        textColors[10] = withOperatorsTextColor;
        textColors[11] = withOperatorsTextColor;
        textColors[18] = withOperatorsTextColor;
        textColors[14] = operatorsTextColor;
        textColors[15] = operatorsTextColor;
        textColors[16] = operatorsTextColor;
        textColors[17] = operatorsTextColor;
        textColors[12] = equalsTextColor;
        textColors[19] = functionsTextColor;
        textColors[20] = functionsTextColor;
        textColors[21] = functionsTextColor;
        textColors[22] = functionsTextColor;
        textColors[23] = functionsTextColor;
        textColors[24] = functionsTextColor;
        textColors[26] = functionsTextColor;
        textColors[27] = functionsTextColor;
        textColors[28] = functionsTextColor;
        textColors[29] = functionsTextColor;
        textColors[30] = functionsTextColor;
        textColors[31] = functionsTextColor;
        textColors[32] = functionsTextColor;
        textColors[33] = functionsTextColor;
        textColors[34] = functionsTextColor;
        textColors[35] = functionsTextColor;
        textColors[36] = functionsTextColor;
        textColors[37] = functionsTextColor;
        textColors[38] = functionsTextColor;
        textColors[39] = functionsTextColor;
        textColors[40] = functionsTextColor;
        textColors[41] = functionsTextColor;
        textColors[42] = functionsTextColor;
        textColors[43] = functionsTextColor;
    }

    /**
     * Last palette resolved by applyColors. The values persist between calls and remain the source
     * for the arrays, including when a code falls to the default case.
     */
    int numbersColor, functionsColor, operatorsColor, equalsColor;
    int numbersTextColor, functionsTextColor, operatorsTextColor, withOperatorsTextColor, equalsTextColor;
    /**
     * Indexed by key slot from 0 to 43. applyColors writes slots up to 43 directly, so a shorter
     * array would throw, and load and save rely on both arrays sharing this length.
     */
    int[] backgroundColors = new int[44];
    int[] textColors = new int[44];
}
