package app.theme;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.ScatterGraphActivity;

/**
 * Stores the theme colors for different options.
 */
public class ThemeColors {

    // THEME COLORS
    public final int[] themeCodes = new int[]{0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000, 6000000, 7000000, 100000000};
    /**
     * Every known code sets this first. accentColor, and dialogCheck for simple themes, are copied
     * from it later, so it must be loaded before those assignments.
     */
    public int themeColor;
    public int themeTextColor;
    public int controlTextColor;
    public int accentColor;
    public int backgroundColor;

    // ELEMENT COLORS
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;

    // DIALOG COLORS
    public int dialogBackground;
    public int dialogText;
    public int dialogCheck;
    public int dialogCheckText;
    public int dialogDivider;
    public int dialogLink;
    public int dialogLinkFocused;
    public int dialogLinkPressed;

    // NORMAL COLORS
    public int gray;
    public int auxiliaryColor;

    /**
     * Fills every public color field for the theme selected by AppSettings themeIndex. That index
     * is looked up in themeCodes, so it must lie in 0 to 11, or the lookup throws
     * ArrayIndexOutOfBoundsException. Codes below 1000000 are simple themes: their case sets only
     * themeColor and themeTextColor, then breaks to the shared block after the switch. Codes of
     * 1000000 and up carry a full palette and return from inside their case. For example, index 1
     * gives code 100, which is blue with the shared highlight colors, while index 6 gives code
     * 2000000, which is blue with its own element and dialog colors.
     */
    public void loadThemeColors(ScatterGraphActivity activity) {
        // The case labels must match the values in themeCodes exactly. A code present in the array
        // without a case lands in default. A case whose value is not in the array is never
        // reached.
        switch (themeCodes[AppSettings.getInstance().themeIndex]) {
            // The simple cases must end in break, not return, so that the shared highlight colors
            // after the switch are still applied.
            case 0: // red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                break;
            case 100: // blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200: // purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400: // green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600: // pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                break;

            // Every full-palette case ends in return. Without it, Java falls through into the next
            // case, and this theme's colors are overwritten by the next theme's palette.
            case 1000000: // Red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // No theme has a separate accent resource; accentColor always equals themeColor
                // once a known code has been loaded.
                this.accentColor = themeColor;
                // The null theme argument resolves the color from resources alone, not from theme
                // attributes of the activity.
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);

                // Full themes take backgroundColor from the element background resource, and
                // controlTextColor from the element text resource, rather than from separate
                // resources.
                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                return;
            case 2000000: // Blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                return;
            case 3000000: // Purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                return;
            case 4000000: // Green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                return;
            case 6000000: // Pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                return;
            case 7000000: // Dark Gray
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
                gray = Color.GRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                return;
            case 100000000: // Black
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                this.accentColor = themeColor;
                this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);
                this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementSmallText, null);
                this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementPlusMinus, null);
                this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackMenuDividers, null);
                this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackToggleOffColor, null);
                // Black is the only full theme whose gray is DKGRAY. The other full themes use
                // GRAY, and the simple themes use LTGRAY.
                gray = Color.DKGRAY;

                this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogBackground, null);
                this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogText, null);
                this.dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheck, null);
                this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheckText, null);
                this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogDivider, null);
                this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLink, null);
                this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkFocused, null);
                this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkPressed, null);

                this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);

                controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                return;
            // An unknown code changes nothing here. Every field keeps the value from the previous
            // call, or 0 if no earlier call set it.
            default:
                return;
        }

        // Simple themes share the highlight element and dialog colors
        this.accentColor = themeColor;
        // Only the break in cases 0, 100, 200, 400 and 600 reaches this point; every other path
        // has already returned. themeColor and themeTextColor are already set by the case.
        this.elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        this.elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        this.elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        this.plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        this.dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        this.toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        gray = Color.LTGRAY;

        this.dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        this.dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // Simple themes tint dialog checks with their own themeColor, whereas full themes read a
        // dedicated dialog check resource.
        this.dialogCheck = themeColor;
        this.dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        this.dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        this.dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        this.dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        this.dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);

        // All simple themes share standardBackground and originalTextColor, so only themeColor,
        // themeTextColor, accentColor and dialogCheck differ between them.
        this.backgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.standardBackground, null);

        controlTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.originalTextColor, null);
    }

    /**
     * Wraps the given context in the style for the current theme code and returns the wrapper. The
     * argument object itself is not altered, so callers must use the returned context. The same
     * themeIndex range rule as in loadThemeColors applies. The simple and full variants of each
     * hue share one style; for example, codes 100 and 2000000 both give BlueTheme.
     */
    public Context createThemedContext(Context context) {
        switch (themeCodes[AppSettings.getInstance().themeIndex]) {
            // THEME COLORS
            case 0: // red
            case 1000000: // red
                context = new ContextThemeWrapper(context, R.style.RedTheme);
                break;
            case 100: // blue
            case 2000000: // blue
                context = new ContextThemeWrapper(context, R.style.BlueTheme);
                break;
            case 200: // purple
            case 3000000: // purple
                context = new ContextThemeWrapper(context, R.style.PurpleTheme);
                break;
            case 400: // green
            case 4000000: // green
                context = new ContextThemeWrapper(context, R.style.GreenTheme);
                break;
            case 6000000: // pink
            case 600: // pink
                context = new ContextThemeWrapper(context, R.style.PinkTheme);
                break;
            // Dark gray and black exist only as full codes, so each has a single label.
            case 7000000: // dark gray
                context = new ContextThemeWrapper(context, R.style.DarkTheme);
                break;
            case 100000000: // black
                context = new ContextThemeWrapper(context, R.style.BlackTheme);
                break;
            default:
                // Unknown codes still get a style here, RedTheme, while loadThemeColors leaves its
                // fields as they were for the same code. The wrapped style and the color fields
                // then come from different themes.
                context = new ContextThemeWrapper(context, R.style.RedTheme);
                break;
        }

        return context;
    }
}
