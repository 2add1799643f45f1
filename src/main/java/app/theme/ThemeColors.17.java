package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.GraphActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the resolved color ints for the current theme as public mutable fields. Callers read them
 * directly after applyTheme2, which overwrites them in place. Before the first call every field is
 * 0.
 */
public class ThemeColors {

    // Theme codes, indexed by the stored theme setting
    public final int themeCodes[] = {
            0,
            100,
            200,
            400,
            600,
            1000000,
            2000000,
            3000000,
            4000000,
            6000000,
            7000000,
            100000000
    };

    public int themeColor, themeTextColor, accentColor, graphColorA, graphColorB, graphColorC, graphColorD, graphColorE,
            graphBackgroundColor, elementBackgroundColor, elementTextColor, elementSmallTextColor, elementPlusMinusColor,
            menuDividerColor, toggleOffColor, dialogBackgroundColor, dialogTextColor, dialogCheckColor,
            dialogCheckTextColor, dialogDividerColor, dialogLinkColor, dialogLinkFocusedColor, dialogLinkPressedColor,
            neutralColor, extraColor;

    // Grapher theme colors
    public int linesColor, axesColor;

    /**
     * Reads the stored theme setting and loads the matching colors from the activity's resources
     * into the fields. Each case either returns with its own full set or breaks into the shared
     * tail, so the fields are never a mix of two themes' values from one call.
     */
    public void applyTheme2 (GraphActivity act){

        // The switch is on the code stored in themeCodes, not on the setting itself, so entries
        // can be reordered as long as each value keeps its case. A setting outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException before any field changes.
        switch (themeCodes[AppSettings.getInstance().themeCode]) {
            default:
                // Every value in themeCodes has a case, so this return is only reached if a code
                // is added to the array without a matching case. In that case every field keeps
                // the value from the previous call, or 0 before the first call.
                return;

            case 0:
                // Codes 0 and 1000000 use the same theme and text colors. They differ only in the
                // element, dialog and graph colors, which come from the tail here and from the red
                // resources there.
                themeColor =  act.getResources().getColor(R.color.red_theme);
                themeTextColor = act.getResources().getColor(R.color.white); // text
                // Codes 0 to 600 only set the theme and text colors, then break to the shared tail
                // below, which fills in everything else. The codes from 1000000 up return instead
                // and never reach it.
                break;

            case 100:
                themeColor =  act.getResources().getColor(R.color.blueTheme);
                themeTextColor = act.getResources().getColor(R.color.blueThemeText); // text
                break;

            case 200:
                themeColor =  act.getResources().getColor(R.color.purpleTheme);
                themeTextColor = act.getResources().getColor(R.color.purpleThemeText); // text
                break;

            case 400:
                themeColor =  act.getResources().getColor(R.color.greenTheme);
                themeTextColor = act.getResources().getColor(R.color.greenThemeText); // text
                break;

            case 600:
                themeColor =  act.getResources().getColor(R.color.pinkTheme);
                themeTextColor = act.getResources().getColor(R.color.pinkThemeText); // text
                break;

            case 1000000:
                themeColor =  act.getResources().getColor(R.color.red_theme);
                themeTextColor = act.getResources().getColor(R.color.white); // text
                // accentColor copies themeColor, so it must stay after the themeColor assignment
                // in every case.
                accentColor = themeColor;
                // ResourcesCompat is given a null theme, so the color resource is resolved without
                // the activity's theme attributes.
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.redElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.redElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.redElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.redElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.redMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.redToggleOffColor, null); // toggle off
                // The colored themes and the dark theme all use GRAY for neutralColor. The black
                // theme uses DKGRAY, and the shared tail uses LTGRAY.
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.redDialogLinkPressed, null); // links pressed
                // The themes from 1000000 up take their five graph line colors, background, axes
                // and grid lines from per-theme resources. The shared tail uses fixed Color
                // constants instead.
                graphColorA = act.getResources().getColor(R.color.redAcolor);
                graphColorB = act.getResources().getColor(R.color.redBcolor);
                graphColorC = act.getResources().getColor(R.color.redCcolor);
                graphColorD = act.getResources().getColor(R.color.redDcolor);
                graphColorE = act.getResources().getColor(R.color.redEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.redGraphBackground);
                axesColor = act.getResources().getColor(R.color.redAxesColor);
                linesColor = act.getResources().getColor(R.color.redLinesColor);
                // Returning here is required: falling through to the tail would overwrite the red
                // element, dialog and graph colors just set with the shared highlight and standard
                // values.
                return;

            case 2000000:
                themeColor =  act.getResources().getColor(R.color.blueTheme);
                themeTextColor = act.getResources().getColor(R.color.blueThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.blueElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blueElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blueElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.blueElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blueMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.blueToggleOffColor, null); // toggle off
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.blueDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.blueAcolor);
                graphColorB = act.getResources().getColor(R.color.blueBcolor);
                graphColorC = act.getResources().getColor(R.color.blueCcolor);
                graphColorD = act.getResources().getColor(R.color.blueDcolor);
                graphColorE = act.getResources().getColor(R.color.blueEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.blueGraphBackground);
                axesColor = act.getResources().getColor(R.color.blueAxesColor);
                linesColor = act.getResources().getColor(R.color.blueLinesColor);
                return;

            case 3000000:
                themeColor =  act.getResources().getColor(R.color.purpleTheme);
                themeTextColor = act.getResources().getColor(R.color.purpleThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleToggleOffColor, null); // toggle off
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.purpleDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.purpleAcolor);
                graphColorB = act.getResources().getColor(R.color.purpleBcolor);
                graphColorC = act.getResources().getColor(R.color.purpleCcolor);
                graphColorD = act.getResources().getColor(R.color.purpleDcolor);
                graphColorE = act.getResources().getColor(R.color.purpleEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.purpleGraphBackground);
                axesColor = act.getResources().getColor(R.color.purpleAxesColor);
                linesColor = act.getResources().getColor(R.color.purpleLinesColor);
                return;

            case 4000000:
                themeColor =  act.getResources().getColor(R.color.greenTheme);
                themeTextColor = act.getResources().getColor(R.color.greenThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.greenElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.greenElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.greenElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.greenElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.greenMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.greenToggleOffColor, null); // toggle off
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.greenDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.greenAcolor);
                graphColorB = act.getResources().getColor(R.color.greenBcolor);
                graphColorC = act.getResources().getColor(R.color.greenCcolor);
                graphColorD = act.getResources().getColor(R.color.greenDcolor);
                graphColorE = act.getResources().getColor(R.color.greenEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.greenGraphBackground);
                axesColor = act.getResources().getColor(R.color.greenAxesColor);
                linesColor = act.getResources().getColor(R.color.greenLinesColor);
                return;

            case 6000000:
                themeColor =  act.getResources().getColor(R.color.pinkTheme);
                themeTextColor = act.getResources().getColor(R.color.pinkThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkToggleOffColor, null); // toggle off
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.pinkDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.pinkAcolor);
                graphColorB = act.getResources().getColor(R.color.pinkBcolor);
                graphColorC = act.getResources().getColor(R.color.pinkCcolor);
                graphColorD = act.getResources().getColor(R.color.pinkDcolor);
                graphColorE = act.getResources().getColor(R.color.pinkEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.pinkGraphBackground);
                axesColor = act.getResources().getColor(R.color.pinkAxesColor);
                linesColor = act.getResources().getColor(R.color.pinkLinesColor);
                return;

            case 7000000:
                // The dark theme has no counterpart among codes 0 to 600, so it has no variant
                // that uses the shared highlight colors.
                themeColor =  act.getResources().getColor(R.color.darkTheme);
                themeTextColor = act.getResources().getColor(R.color.darkThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.darkElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.darkElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.darkElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.darkElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.darkMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.darkToggleOffColor, null); // toggle off
                neutralColor = Color.GRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.darkDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.darkAcolor);
                graphColorB = act.getResources().getColor(R.color.darkBcolor);
                graphColorC = act.getResources().getColor(R.color.darkCcolor);
                graphColorD = act.getResources().getColor(R.color.darkDcolor);
                graphColorE = act.getResources().getColor(R.color.darkEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.darkGraphBackground);
                axesColor = act.getResources().getColor(R.color.darkAxesColor);
                linesColor = act.getResources().getColor(R.color.darkLinesColor);
                return;

            case 100000000:
                // The black theme is the only case that sets neutralColor to DKGRAY rather than
                // GRAY.
                themeColor =  act.getResources().getColor(R.color.blackTheme);
                themeTextColor = act.getResources().getColor(R.color.blackThemeText); // text
                accentColor = themeColor;
                elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.blackElementBackground, null); // element background
                elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blackElementText, null); // element text
                elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blackElementSmallText, null); // element small text
                elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.blackElementPlusMinus, null); // plus/minus
                menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blackMenuDividers, null); // menu dividers
                toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.blackToggleOffColor, null); // toggle off
                // DKGRAY here, unlike GRAY in the other full themes.
                neutralColor = Color.DKGRAY;
                // Dialog colors
                dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogBackground, null); // Dialog background
                dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogText, null); // Dialog text
                dialogCheckColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogCheck, null); // Dialog check
                dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogCheckText, null); // Dialog check text
                dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogDivider, null); // Dialog dividers
                dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLink, null); // links
                dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLinkFocused, null); // links focused
                dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.blackDialogLinkPressed, null); // links pressed
                graphColorA = act.getResources().getColor(R.color.blackAcolor);
                graphColorB = act.getResources().getColor(R.color.blackBcolor);
                graphColorC = act.getResources().getColor(R.color.blackCcolor);
                graphColorD = act.getResources().getColor(R.color.blackDcolor);
                graphColorE = act.getResources().getColor(R.color.blackEcolor);
                graphBackgroundColor = act.getResources().getColor(R.color.blackGraphBackground);
                axesColor = act.getResources().getColor(R.color.blackAxesColor);
                linesColor = act.getResources().getColor(R.color.blackLinesColor);
                return;
        }

        // The first five themes share the highlight colors and the standard graph colors
        accentColor = themeColor;
        // This tail is reached only through the break in cases 0 to 600. themeColor and
        // themeTextColor are already set there, and accentColor above copies themeColor.
        elementBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementBackground, null); // element background
        elementTextColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementText, null); // element text
        elementSmallTextColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementSmallText, null); // element small text
        elementPlusMinusColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightElementPlusMinus, null); // plus/minus
        menuDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightMenuDividers, null); // menu dividers
        toggleOffColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightToggleOffColor, null); // toggle off
        // LTGRAY for all five themes that reach the tail, unlike the GRAY or DKGRAY set in the
        // full themes.
        neutralColor = Color.LTGRAY;
        // Dialog colors
        dialogBackgroundColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogBackground, null); // Dialog background
        dialogTextColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogText, null); // Dialog text
        // Unlike the other dialog colors in the tail, the check color is not a highlight resource.
        // It follows themeColor, so it differs across the five themes that share this tail. It
        // must stay after the case has set themeColor.
        dialogCheckColor = themeColor; // Dialog check
        dialogCheckTextColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogCheckText, null); // Dialog check text
        dialogDividerColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogDivider, null); // Dialog dividers
        dialogLinkColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLink, null); // links
        dialogLinkFocusedColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLinkFocused, null); // links focused
        dialogLinkPressedColor = ResourcesCompat.getColor(act.getResources(), R.color.highlightDialogLinkPressed, null); // links pressed
        // The five graph colors are fixed platform constants, identical for all five themes that
        // reach the tail. The per-theme A to E resources are used only by the full themes.
        graphColorA = Color.BLUE;
        graphColorB = Color.RED;
        graphColorC = Color.GREEN;
        graphColorD = Color.MAGENTA;
        graphColorE = Color.CYAN;
        // The graph background is one shared resource here, while the full themes use their own
        // GraphBackground resource.
        graphBackgroundColor = act.getResources().getColor(R.color.standardBackground);
        // Axes are drawn in black and grid lines in gray for every theme that reaches the tail.
        axesColor = Color.BLACK;
        linesColor = Color.GRAY;
    }

}
