package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.Graph3DActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds one resolved ARGB colour per UI role for the selected theme. Until applyTheme2 has run,
 * every field holds Java's default of 0, so callers must run it before reading any colour.
 */
public class ThemeColors {
	public int elementBackground, elementText, elementSmallText, plusMinusColor, dividerColor, toggleOffColor;
	public int dialogBackground, dialogText, dialogCheck, dialogCheckText, dialogDivider;
	public int dialogLink, dialogLinkFocused, dialogLinkPressed;
	/**
	 * After applyTheme2, accentColor always equals themeColor in every theme. grayColor is a
	 * platform constant rather than a resource: LTGRAY, GRAY or DKGRAY, depending on the theme.
	 */
	public int grayColor, borderTextColor, themeColor, themeTextColor, accentColor;
    /**
     * The five graph3D line colours come from the same shared resources in every theme. Only
     * backgroundColor4, axesColor2 and, in three themes, the resource behind graph3DCyanColor
     * vary.
     */
    public int graph3DBlueColor, graph3DRedColor, graph3DGreenColor, graph3DMagentaColor, graph3DCyanColor, backgroundColor4, axesColor2;
	// Codes up to 600 use the shared highlight element colours; the larger codes use the theme's own element colours.
	public final int[] themeCodes = {0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000, 6000000, 7000000, 100000000};

	/**
	 * Uses only the activity's Resources, so the activity must be non-null. Every case assigns the
	 * same 26 fields, so no colour carries over from the previously applied theme. A new field
	 * must be assigned in all twelve cases, or it keeps its old value whenever some theme is
	 * picked.
	 */
	public void applyTheme2(final Graph3DActivity activity) {
		// controlTextColor is an index into themeCodes, not a code, so its valid range is 0 to 11.
		// Any other value throws ArrayIndexOutOfBoundsException before a single field changes. For
		// example, index 1 gives 100 (blue with highlight elements), and index 6 gives 2000000
		// (blue with blue elements). There is no default branch, so a code added to themeCodes
		// without a matching case silently leaves every field unchanged.
		switch (themeCodes[AppSettings.getInstance().controlTextColor]) {
			// Codes 0, 100, 200, 400 and 600 (indices 0 to 4) pair with 1000000, 2000000, 3000000,
			// 4000000 and 6000000 (indices 5 to 9) in the same order. Each pair shares its
			// themeColor and themeTextColor resources: red, blue, purple, green, pink.
			case 0:
				// The one-argument Resources.getColor is deprecated since API 23. It resolves
				// colours without a theme, just like ResourcesCompat.getColor with a null theme,
				// so mixing the two forms gives the same values.
				themeColor = activity.getResources().getColor(R.color.red_theme);
				themeTextColor = activity.getResources().getColor(R.color.white);
				// This copies the value just stored in themeColor, so it must stay after that
				// assignment. Above it, the line would pick up the previous theme's colour, or 0
				// on the first call.
				accentColor = themeColor;
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
				// The highlight codes use LTGRAY. The larger codes use GRAY, except 100000000,
				// which uses DKGRAY.
				grayColor = Color.LTGRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
				// In the highlight codes, dialog checks take the theme colour itself, and the same
				// ordering rule as accentColor applies. The larger codes load a dedicated
				// DialogCheck resource instead.
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				// Every highlight code draws the 3D graph on standardBackground with black axes.
				// Only the larger codes have their own graph background and axes colours.
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 100:
				// Same blueTheme and blueThemeText resources as code 2000000. Here, though, the
				// element and dialog colours are the shared highlight ones.
				themeColor = activity.getResources().getColor(R.color.blueTheme);
				themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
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
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 200:
				themeColor = activity.getResources().getColor(R.color.purpleTheme);
				themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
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
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			// Shares greenTheme and greenThemeText with 4000000. Unlike its partner, it keeps
			// graph3DCyan and standardBackground.
			case 400:
				themeColor = activity.getResources().getColor(R.color.greenTheme);
				themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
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
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			case 600:
				themeColor = activity.getResources().getColor(R.color.pinkTheme);
				themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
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
				dialogCheck = themeColor;
				dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
				dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
				dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
				dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
				dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
				graph3DBlueColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DBlue, null);
				graph3DRedColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DRed, null);
				graph3DGreenColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DGreen, null);
				graph3DMagentaColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DMagenta, null);
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.standardBackground);
				axesColor2 = Color.BLACK;
				break;
			// Same red_theme and white text as code 0. The element, dialog, graph background and
			// axes colours come from the red resources instead of the highlight ones.
			case 1000000:
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                accentColor = themeColor;
				// From this case on, each element colour is read from its own theme's resource.
				// Editing a highlight resource therefore no longer affects these themes.
				elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
				elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
				elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
				plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
				dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
				toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
				// GRAY here rather than the LTGRAY used by the highlight codes.
				grayColor = Color.GRAY;
				dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
				dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
                // Unlike the highlight codes, dialogCheck does not copy themeColor here. It can be
                // changed independently through redDialogCheck.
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
                // The graph background and axes colours are per-theme resources from here on. They
                // replace standardBackground and Color.BLACK.
                backgroundColor4 = activity.getResources().getColor(R.color.redGraphBackground);
                axesColor2 = activity.getResources().getColor(R.color.redAxesColor);
				break;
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
				// The field keeps its name but holds the graph3DYellow resource in this theme, as
				// it does in 3000000 and 6000000. Red, green, dark and black keep graph3DCyan, as
				// do all the highlight codes.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.blueGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.blueAxesColor);
				break;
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
				// graph3DYellow again, matching 2000000 and 6000000.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.purpleGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.purpleAxesColor);
				break;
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
				// Green keeps the graph3DCyan resource, unlike the blue, purple and pink themes.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DCyan, null);
				backgroundColor4 = activity.getResources().getColor(R.color.greenGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.greenAxesColor);
				break;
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
				// graph3DYellow again, matching 2000000 and 3000000.
				graph3DCyanColor = ResourcesCompat.getColor(activity.getResources(), R.color.graph3DYellow, null);
				backgroundColor4 = activity.getResources().getColor(R.color.pinkGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.pinkAxesColor);
				break;
			case 7000000:
				// Code 7000000 (index 10) and 100000000 (index 11) have no counterpart among the
				// highlight codes. Both their theme colour and their element colours come from a
				// single set of resources.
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
				backgroundColor4 = activity.getResources().getColor(R.color.darkGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.darkAxesColor);
				break;
			// Last entry in themeCodes, so index 11 is the highest value controlTextColor may
			// hold.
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
				// The only theme that uses DKGRAY.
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
				backgroundColor4 = activity.getResources().getColor(R.color.blackGraphBackground);
				axesColor2 = activity.getResources().getColor(R.color.blackAxesColor);
				break;
		}
	}
}
