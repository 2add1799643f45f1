/*
 * Keeps one shared set of background and text colors for the 20 keypad buttons, in two arrays
 * indexed by button index. applyTheme reads six role colors from resources for the current theme
 * code and spreads them over the arrays. load first runs applyTheme, then, when a custom number is
 * set, replaces each slot with a stored value. save writes the slots back under the same keys.
 * Keypad reads these arrays in updateColors and changes them from its color dialog, so the arrays
 * hold Java's default zeros until load or applyTheme has run.
 */
package ObneLio;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.res.ResourcesCompat;

import app.theme.AppSettings;
import app.theme.ThemeColors;

import zaltara.scientificcalculatorprofadfree.R;

public class KeypadColors {
    /**
     * Both arrays have length 20, with slot i belonging to the button whose index is i in Keypad.
     */
    int[] backgroundColors;
    int[] textColors;


    /**
     * Role colors set by applyTheme. If a theme code matches no case, they keep whatever an
     * earlier call left, or zero on the first call.
     */
    int numbersColor;
    int operatorsColor;
    int enterColor;
    int numbersTextColor;
    int operatorsTextColor;
    int enterTextColor;

    public KeypadColors()
    {
        backgroundColors = new int[20];
        textColors = new int[20];



    }

    /**
     * Created on the first call; every later call returns the same object, so Keypad, its dialog
     * and load and save all share one set of arrays.
     */
    public static KeypadColors getInstance()
    {
        if (instance == null)
            instance = new KeypadColors();
        return instance;
    }
    private static KeypadColors instance;


    /**
     * applyTheme must run first because getInt falls back to the slot's current value when no key
     * is stored, so missing entries keep the theme color. For example, index 14 with customNumber
     * 3 reads "keyPadBackgroundColor14n3". With customNumber 0, only theme colors remain.
     */
    public void load(SharedPreferences sharedPreferences, Context context)
    {
        applyTheme(context);

        if (AppSettings.customNumber != 0) {
            for (int i = 0; i < backgroundColors.length; i++) {
                backgroundColors[i] = sharedPreferences.getInt("keyPadBackgroundColor" + i + "n" + AppSettings.customNumber, backgroundColors[i]);
                textColors[i] = sharedPreferences.getInt("keyPadTextColor" + i + "n" + AppSettings.customNumber, textColors[i]);
            }
        }
    }
    /**
     * Uses the same key format as load and writes nothing when customNumber is 0. The caller still
     * has to commit or apply the editor.
     */
    public void save(SharedPreferences.Editor editor)
    {
        if (AppSettings.customNumber != 0) {
            for (int i = 0; i < backgroundColors.length; i++) {
                editor.putInt("keyPadBackgroundColor" + i + "n" + AppSettings.customNumber, backgroundColors[i]);
                editor.putInt("keyPadTextColor" + i + "n" + AppSettings.customNumber, textColors[i]);
            }
        }
    }


    /**
     * Each color family is reached by two codes, for example 100 or 2000000 for the blue
     * resources. Running this overwrites every slot, so custom edits held in the arrays are lost
     * unless load restores them.
     */
    public void applyTheme(Context context)
    {
        switch(ThemeColors.getInstance().themeCodes[AppSettings.getInstance().colorScheme])
        {
            case 0:
            case 1000000:
                // REDs
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.redSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.redSOperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.redSEnter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.redSEnterText, null);

                break;

            case 100:
            case 2000000: {
                // BLUEs
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSoperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSenter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.blueSEnterText, null);
                break;
            }
            case 200:
            case 3000000: {
                // PURPLEs
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSOperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSEnter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleSEnterText, null);
                break;
            }
            case 400:
            case 4000000: {
                // GREENs
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSOperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSEnter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.greenSEnterText, null);
                break;
            }
            case 600:
            case 6000000: {
                // PINKs
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSOperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSEnter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkSEnterText, null);
                break;
            }
            case 7000000: {
                // Dark
                numbersColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSNumbers, null);
                operatorsColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSOperators, null);
                enterColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSEnter, null);
                numbersTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSNumbersText, null);
                operatorsTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSOperatorsText, null);
                enterTextColor = ResourcesCompat.getColor(context.getResources(), R.color.darkSEnterText, null);
                break;
            }
            default:
                break;
        }

        // Number role covers slots 0–9 plus 10 (the "·" key) and 11 (the key at keys[3][2]).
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
        backgroundColors[11] = numbersColor;
        backgroundColors[10] = numbersColor;

        // Operator role covers 12 (⌫), 13 (AC), 15 (minus), 16 and 17 (arrows), 18 (ins) and 19
        // (clr).
        backgroundColors[12] = operatorsColor;
        backgroundColors[13] = operatorsColor;
        backgroundColors[16] = operatorsColor;
        backgroundColors[17] = operatorsColor;
        backgroundColors[15] = operatorsColor;
        backgroundColors[18] = operatorsColor;
        backgroundColors[19] = operatorsColor;

        // Slot 14 is the ↵ key, the only one with the enter color, so every index 0–19 receives a
        // value.
        backgroundColors[14] = enterColor;


        // Text colors follow the same slot grouping as the backgrounds above.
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
        textColors[10] = numbersTextColor;
        textColors[11] = numbersTextColor;

        textColors[12] = operatorsTextColor;
        textColors[13] = operatorsTextColor;
        textColors[16] = operatorsTextColor;
        textColors[17] = operatorsTextColor;
        textColors[15] = operatorsTextColor;
        textColors[18] = operatorsTextColor;
        textColors[19] = operatorsTextColor;

        textColors[14] = enterTextColor;


    }
}
