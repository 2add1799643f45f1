package app.theme;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.FunctionZActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Resolved colour values for the active theme. The fields are plain ARGB ints, public and mutable,
 * and applyTheme2 overwrites them in place, so readers see whatever the last call stored.
 */
public class ThemeColors {

    /**
     * Each of these is written in every branch of applyTheme2. A new colour field has to be added
     * to all eight full-theme cases and to the shared block at the end, or it keeps the previous
     * theme's value after a switch.
     */
    public int themeColor;
    public int themeTextColor;
    public int accentColor;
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
    public int backgroundColor4;

    public int axesColor2;

    /**
     * Every theme uses the same graph3DBlue, graph3DRed, graph3DGreen and graph3DMagenta
     * resources. Only the slot named cyan differs between themes.
     */
    public int graph3DBlueColor;
    public int graph3DRedColor;
    public int graph3DGreenColor;
    public int graph3DMagentaColor;
    public int graph3DCyanColor;

    public int grayColor;
    public int textColor;

    /**
     * The setting stores an index into this array, and the value at that index is used only as a
     * switch label. Reordering entries or inserting one before the end changes which theme an
     * existing index selects. final stops the array from being replaced, but its elements can
     * still be changed.
     */
    public final int[] themeCodes = {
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

    /**
     * Fills the colour fields from the theme picked by AppSettings' controlTextColor. That value
     * must be in 0..11; anything else throws ArrayIndexOutOfBoundsException before any field is
     * touched. If a resource lookup throws part-way through, the fields already written keep the
     * new theme's values and the rest keep the old ones.
     */
    public void applyTheme2(FunctionZActivity activity) {

        // Only the first five cases assign these two and then break. The compiler's
        // definite-assignment check rejects a new breaking case that skips either of them, so such
        // a case must set both.
        Resources res;
        int textRes;

        // The first five codes only pick the theme colour; they share the highlight colours below.
        switch (themeCodes[AppSettings.getInstance().controlTextColor]) {
            case 0:
                // Resources.getColor(int) resolves without a theme, the same as the
                // ResourcesCompat calls with a null theme below. Mixing the two forms does not
                // change the result.
                themeColor = activity.getResources().getColor(R.color.red_theme);
                textRes = R.color.white;
                res = activity.getResources();
                break;
            case 100:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                textRes = R.color.blueThemeText;
                res = activity.getResources();
                break;
            case 200:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                textRes = R.color.purpleThemeText;
                res = activity.getResources();
                break;
            case 400:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                textRes = R.color.greenThemeText;
                res = activity.getResources();
                break;
            case 600:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                textRes = R.color.pinkThemeText;
                res = activity.getResources();
                break;
            // The full themes set every field themselves and return, so the shared highlight block
            // after the switch never runs for them.
            case 1000000:
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // accentColor is assigned after themeColor in every branch because it copies it.
                // Moving it earlier would copy the previous theme's colour.
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
                // The full themes use GRAY here, except the last one, which uses DKGRAY. The five
                // highlight codes use LTGRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.redGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.redAxesColor, null);
                return;
            case 2000000:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                // graph3DCyanColor is read from the graph3DYellow resource in this theme and in
                // the two at 3000000 and 6000000. The red, green, dark and black themes and the
                // shared block read graph3DCyan. A table-driven rewrite has to keep this per-theme
                // choice.
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.blueGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blueAxesColor, null);
                return;
            case 3000000:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.purpleGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.purpleAxesColor, null);
                return;
            case 4000000:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.greenGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.greenAxesColor, null);
                return;
            case 6000000:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.pinkGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.pinkAxesColor, null);
                return;
            case 7000000:
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.darkGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.darkAxesColor, null);
                return;
            case 100000000:
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blackToggleOffColor, null);
                // This is the only theme that uses DKGRAY.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blackDialogLinkPressed, null);

                graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
                graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
                graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
                graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
                graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

                backgroundColor4 = ResourcesCompat.getColor(activity.getResources(), R.color.blackGraphBackground, null);

                axesColor2 = ResourcesCompat.getColor(activity.getResources(), R.color.blackAxesColor, null);
                return;
            // All twelve array values have a matching case. This branch returns without writing
            // anything, so every field keeps its previous value, or 0 on an instance that has
            // never been filled.
            default:
                return;
        }

        // Shared tail for the codes 0, 100, 200, 400 and 600. themeColor, textRes and res come
        // from the case that broke out. Everything else here is the same for all five, so these
        // themes differ only in themeColor, themeTextColor and the values derived from themeColor.
        themeTextColor = res.getColor(textRes);
        // Must stay after the switch has set themeColor. The same applies to dialogCheck further
        // down.
        accentColor = themeColor;
        elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        grayColor = Color.LTGRAY;
        dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // Unlike the other dialog colours, the check colour follows the chosen theme colour rather
        // than a shared highlight resource. For example, code 100 gives blueTheme here while
        // dialogBackground stays highlightDialogBackground.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);

        // The five highlight codes read graph3DCyan for the cyan slot, matching the red, green,
        // dark and black full themes.
        graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
        graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
        graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
        graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
        graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);

        // The graph background and axes do not vary across the five highlight codes. The axes are
        // fixed to opaque black rather than taken from a resource, unlike the per-theme AxesColor
        // resources above.
        backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);

        axesColor2 = Color.BLACK;
    }

}
