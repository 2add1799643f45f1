package app.theme;

import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.PieChartActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the ARGB color ints for the active theme as public fields. All are 0 (fully transparent)
 * until applyTheme runs, and each successful call overwrites every field.
 */
public class ThemeColors {
    /**
     * Set directly by the matching case for every known theme code. The shared block below reads
     * it back, so it must be assigned before that block runs.
     */
    public int themeColor;
    public int themeTextColor;

    /**
     * Always equal to themeColor after any successful applyTheme call.
     */
    public int accentColor;

    public int primaryDarkColor;
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;
    public int grayColor;
    /**
     * Alternate cell text color. In the themed-element and dark/black themes it is the element
     * background resource. In the first five themes it is the standard background.
     */
    public int cellTextColorAlt;
    public int textColor;

    public int dialogBackground;
    public int dialogText;
    public int dialogCheck;
    public int dialogCheckText;
    public int dialogDivider;
    public int dialogLink;
    public int dialogLinkFocused;
    public int dialogLinkPressed;

    /**
     * A theme is chosen by its position in this array, via AppSettings themeIndex, not by the code
     * value. Inserting or reordering entries changes which theme an existing index selects. Each
     * value must also match a case label in applyTheme exactly, or that theme falls into the
     * default branch.
     */
    public final int[] themeCodes = {
            0, // red
            100, // blue
            200, // purple
            400, // green
            600, // pink
            1000000, // red, themed elements
            2000000, // blue, themed elements
            3000000, // purple, themed elements
            4000000, // green, themed elements
            6000000, // pink, themed elements
            7000000, // dark
            100000000 // black
    };

    /**
     * Resolves every color field for the theme at AppSettings themeIndex. An index outside 0..11
     * throws ArrayIndexOutOfBoundsException before any field changes. A color id missing from
     * resources throws Resources.NotFoundException, possibly after some fields were already
     * updated.
     */
    public void applyTheme(PieChartActivity context) {
        // For example, themeIndex 1 gives code 100, the blue theme. themeIndex 6 gives 2000000,
        // blue with themed elements.
        int themeCode = themeCodes[AppSettings.getInstance().themeIndex];
        // The switch is on the code, not the index. The first five cases end with break so they
        // continue into the shared highlight block below. All other cases return and never reach
        // it.
        switch (themeCode) {
            // Only themeColor and themeTextColor are set here. Every other field comes from the
            // shared block after the switch.
            case 0: // red
                themeColor = context.getResources().getColor(R.color.red_theme);
                themeTextColor = context.getResources().getColor(R.color.white);
                // This break, rather than a return, is what applies the shared highlight colors.
                // Changing it to return would leave the remaining fields holding the previous
                // theme's values.
                break;
            case 100: // blue
                themeColor = context.getResources().getColor(R.color.blueTheme);
                themeTextColor = context.getResources().getColor(R.color.blueThemeText);
                break;
            case 200: // purple
                themeColor = context.getResources().getColor(R.color.purpleTheme);
                themeTextColor = context.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400: // green
                themeColor = context.getResources().getColor(R.color.greenTheme);
                themeTextColor = context.getResources().getColor(R.color.greenThemeText);
                break;
            case 600: // pink
                themeColor = context.getResources().getColor(R.color.pinkTheme);
                themeTextColor = context.getResources().getColor(R.color.pinkThemeText);
                break;
            // Themed-element themes set every field themselves and return, so the shared block
            // after the switch never overrides them.
            case 1000000: // red, themed elements
                themeColor = context.getResources().getColor(R.color.red_theme);
                themeTextColor = context.getResources().getColor(R.color.white);
                // Copied from the value just assigned, so accent and theme color stay identical in
                // this theme.
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.redToggleOffColor, null);
                // Plain gray for the colored and dark themes. Black uses DKGRAY, and the first
                // five themes use LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.redDialogLinkPressed, null);
                // Reuses the element background resource, so alternate cell text matches the
                // element background.
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.redElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.redElementText, null);
                // Returning here skips the shared block after the switch.
                return;
            case 2000000: // blue, themed elements
                themeColor = context.getResources().getColor(R.color.blueTheme);
                themeTextColor = context.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.blueDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.blueElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.blueElementText, null);
                return;
            case 3000000: // purple, themed elements
                themeColor = context.getResources().getColor(R.color.purpleTheme);
                themeTextColor = context.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.purpleDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.purpleElementText, null);
                return;
            case 4000000:  // green, themed elements
                themeColor = context.getResources().getColor(R.color.greenTheme);
                themeTextColor = context.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.greenDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.greenElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.greenElementText, null);
                return;
            case 6000000:  // pink, themed elements
                themeColor = context.getResources().getColor(R.color.pinkTheme);
                themeTextColor = context.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.pinkDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.pinkElementText, null);
                return;
            // Dark has no plain, unthemed-element variant, so it only appears in this fully
            // specified form.
            case 7000000:   // dark
                themeColor = context.getResources().getColor(R.color.darkTheme);
                themeTextColor = context.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.darkDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.darkElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.darkElementText, null);
                return;
            // The largest code. It is the only theme that uses DKGRAY for grayColor.
            case 100000000:   // black
                themeColor = context.getResources().getColor(R.color.blackTheme);
                themeTextColor = context.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;

                elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(context.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.blackToggleOffColor, null);
                // Darker gray than the other themes, so gray items keep contrast on the black
                // element background.
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.blackDialogLinkPressed, null);
                cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.blackElementBackground, null);

                textColor = ResourcesCompat.getColor(context.getResources(), R.color.blackElementText, null);
                return;
            // Unreachable while every entry in themeCodes has a case. If a code is added without a
            // case, this returns with every field still holding the previous call's values, or 0
            // on a fresh instance.
            default:
                return;
        }

        // The first five themes share the highlight element colors.
        accentColor = themeColor;
        // Reached only through the break cases (codes 0, 100, 200, 400, 600). themeColor and
        // themeTextColor were already set by the matching case, and all remaining fields come from
        // the shared highlight resources.
        elementBackground = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(context.getResources(), R.color.highlightToggleOffColor, null);
        // Lighter gray than the themed-element themes use.
        grayColor = Color.LTGRAY;

        dialogBackground = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogText, null);
        // The dialog check color follows the selected theme color here. The themed-element and
        // dark/black cases read a dedicated DialogCheck resource instead. This assignment must
        // stay after the switch, which is where themeColor gets its value.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(context.getResources(), R.color.highlightDialogLinkPressed, null);
        // Uses the standard background rather than an element background, unlike every returning
        // case.
        cellTextColorAlt = ResourcesCompat.getColor(context.getResources(), R.color.standardBackground, null);

        // The same originalTextColor applies to all five plain themes. The returning cases use
        // their own ElementText resource instead.
        textColor = ResourcesCompat.getColor(context.getResources(), R.color.originalTextColor, null);
    }
}
