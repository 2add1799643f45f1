package app.theme;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.BarChartActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the resolved ARGB color ints for one theme. applyTheme fills every field for each code in
 * themeCodes. Until it runs, each field keeps the int default of 0.
 */
public class ThemeColors {
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;
    public int dialogBackground;
    public int dialogText;
    public int dialogCheck;
    public int dialogCheckText;
    public int dialogDivider;
    public int dialogLink;
    public int dialogLinkFocused;
    public int dialogLinkPressed;
    public int grayColor;
    public int themeColor;
    public int actionBarColor;
    public int themeTextColor;
    public int actionBarTextColor;
    public int accentColor;
    /**
     * Each position maps one theme index to a case label in applyTheme. Every value here has its
     * own case. A new entry needs a matching case, or it falls to default and leaves the colors
     * unchanged. Whether it breaks or returns decides whether the shared highlight palette is
     * applied.
     */
    public final int[] themeCodes = {0,100,200,400,600,1000000,2000000,3000000,4000000,6000000,7000000,100000000};

    /**
     * All colors are read from the activity's resources. The whole method runs again on every
     * call, so a theme switch is picked up by calling it again and then re-reading the fields.
     */
    public void applyTheme(BarChartActivity barChartActivity){
        // The index must lie in 0..11 or the array access throws ArrayIndexOutOfBoundsException
        // before any field changes. For example, index 5 gives code 1000000 and the full red
        // palette, while index 0 gives code 0, which is the red theme color over the shared
        // highlight palette.
        int theme = themeCodes[UnderOverNode.getInstance().themeIndex];

        // Control flow depends on the size of the code. Codes below 1000000 only set themeColor
        // and themeTextColor, then break to the shared highlight assignments after the switch.
        // Codes of 1000000 and above set every field themselves and return, so the code after the
        // switch never runs for them.
        switch(theme){
            // The basic themes end in break rather than return. That is what lets the shared
            // highlight assignments below fill in the remaining fields.
            case 100:
                themeColor = barChartActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200:
                themeColor = barChartActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400:
                themeColor = barChartActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600:
                themeColor = barChartActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.pinkThemeText);
                break;
            // Code 0 uses the same themeColor and themeTextColor as code 1000000. It differs only
            // because it picks up the highlight palette after the switch instead of the red
            // element and dialog colors.
            case 0:
                themeColor = barChartActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.white);
                break;
            // A full palette: every field is assigned in this branch, so nothing from the
            // highlight defaults applies.
            case 1000000:
                themeColor = barChartActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.white);

                // This must stay after the themeColor assignment, because accentColor copies
                // whatever themeColor holds at this point.
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redToggleOffColor,null);
                // The colored full palettes use Color.GRAY, the black palette uses Color.DKGRAY,
                // and the basic themes use Color.LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redDialogLinkPressed,null);

                // In the full palettes the action bar reuses the element background and element
                // text resources. The basic themes use separate standard resources instead.
                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.redElementText,null);

                // Returning here skips the highlight block, which would otherwise overwrite the
                // red element and dialog colors just set.
                return;
            case 2000000:
                themeColor = barChartActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blueThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blueElementText,null);
                return;
            case 3000000:
                themeColor = barChartActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.purpleThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.purpleElementText,null);
                return;
            case 4000000:
                themeColor = barChartActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.greenThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.greenElementText,null);
                return;
            case 6000000:
                themeColor = barChartActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.pinkThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.pinkElementText,null);
                return;
            case 7000000:
                themeColor = barChartActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.darkThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkToggleOffColor,null);
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.darkElementText,null);
                return;
            // This is the only full palette that sets grayColor to Color.DKGRAY. It also uses the
            // black resource set for every field.
            case 100000000:
                themeColor = barChartActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = barChartActivity.getResources().getColor(R.color.blackThemeText);

                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementBackground,null);
                elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementText,null);
                elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementSmallText,null);
                plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementPlusMinus,null);
                dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackMenuDividers,null);
                toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackToggleOffColor,null);
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogBackground,null);
                dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogText,null);
                dialogCheck = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogCheck,null);
                dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogCheckText,null);
                dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogDivider,null);
                dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLink,null);
                dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLinkFocused,null);
                dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackDialogLinkPressed,null);

                actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementBackground,null);
                actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.blackElementText,null);

                return;
            // Reached only by a code that has no case. It returns with every field still holding
            // its previous value, or 0 if the object has never been themed.
            default:
                return;
        }

        // The basic themes share the highlight palette, with the theme color as accent and check color.
        accentColor = themeColor;
        elementBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementBackground,null);
        elementText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementText,null);
        elementSmallText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementSmallText,null);
        plusMinusColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightElementPlusMinus,null);
        dividerColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightMenuDividers,null);
        toggleOffColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightToggleOffColor,null);
        // Only the basic themes reach this point, so Color.LTGRAY applies to codes 0, 100, 200,
        // 400 and 600.
        grayColor = Color.LTGRAY;

        dialogBackground = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogBackground,null);
        dialogText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogText,null);
        // Unlike the full palettes, the dialog check color here is not a resource. It copies
        // themeColor, which the switch has already set for every code that reaches this line.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogCheckText,null);
        dialogDivider = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogDivider,null);
        dialogLink = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLink,null);
        dialogLinkFocused = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLinkFocused,null);
        dialogLinkPressed = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.highlightDialogLinkPressed,null);

        // The basic themes draw the action bar with the standard background and original text
        // color, not the highlight element colors. Only the dialog check and accent follow the
        // theme color.
        actionBarColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.standardBackground,null);
        actionBarTextColor = ResourcesCompat.getColor(barChartActivity.getResources(),R.color.originalTextColor,null);
    }
}
