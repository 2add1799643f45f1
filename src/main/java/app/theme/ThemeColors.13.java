package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.EquationEditActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds one resolved color int per UI role for the equation editor. Fields stay 0 until
 * applyEquationEditTheme runs with a theme code that has a matching case, so read them only after
 * that call.
 */
public class ThemeColors {
    public int headerTextColor;
    public int outlineColor;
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
    public int extraColor;
    public int themeColor;
    public int themeTextColor;
    public int accentColor;
    public int screenColor;
    public int screenTextColor;
    public int cursorColor;
    public int borderColor;
    public int calcBackground;
    // Theme codes, indexed by the theme setting
    public final int[] themeCodes = {0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000, 6000000, 7000000, 100000000};

    /**
     * Fills every color field for the current theme. The switch tests the value stored in
     * themeCodes, not themeIndex itself. For example, themeIndex 5 reads themeCodes[5] = 1000000
     * and takes the red screen branch. A themeIndex outside 0..11 throws
     * ArrayIndexOutOfBoundsException before any field is touched. Reordering themeCodes changes
     * which saved index picks which palette, and adding a code without a case falls through to
     * default.
     */
    public void applyEquationEditTheme(EquationEditActivity tempActivity){
        // Colors depend on the selected theme
        switch(themeCodes[AppSettings.getInstance().themeIndex]){
            // The five light themes (codes 0 to 600) share one layout. The screen is white, the
            // screen text and outline come straight from CalculatorActivity.colorOffset, and the
            // element, menu and dialog colors come from the shared highlight* resources. Only the
            // theme, text, cursor and border colors differ between them.
            case 0: // red
                themeColor = tempActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = tempActivity.getResources().getColor(R.color.white);
                // Copies themeColor, so this line must stay after the themeColor assignment above.
                // Moving it earlier would pick up the previous theme's value, or 0 on the first
                // call.
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                // colorOffset is used as a ready color int here. Screen text and outline therefore
                // follow whatever CalculatorActivity holds at the moment this method runs, not a
                // resource.
                screenTextColor = CalculatorActivity.colorOffset;
                outlineColor = CalculatorActivity.colorOffset;
                // Red is the only light theme with its own cursor resource. The other light themes
                // reuse themeColor as the cursor.
                cursorColor = tempActivity.getResources().getColor(R.color.red_cursor);
                // Red light also takes its border from the general keypadDivider resource, where
                // the other light themes use their own *KeyDivider. This is the one-argument
                // Resources.getColor, so no theme is applied while resolving it.
                borderColor = tempActivity.getResources().getColor(R.color.keypadDivider);

                // A null theme means ResourcesCompat resolves these colors without the activity
                // theme. Only the border and screen text lookups in this method pass getTheme().
                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                // Light themes use Color.LTGRAY, colored and dark screen themes use Color.GRAY,
                // and the black screen uses Color.DKGRAY.
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                // In light themes the dialog check follows themeColor, so it depends on themeColor
                // already being set above. Screen themes read a separate *DialogCheck resource
                // instead.
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as the red light case, except that the cursor reuses themeColor and
            // calcBackground has its own resource.
            case 100: // blue
                themeColor = tempActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.colorOffset;
                outlineColor = CalculatorActivity.colorOffset;
                // Assigned from themeColor, so it must come after the themeColor line.
                cursorColor = themeColor;
                // The theme is passed so that theme references inside the divider color resolve
                // against the activity.
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                // Blue is the only light theme with its own calculator background. The other light
                // themes read highlightCalcBackground.
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueHlCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as blue light, apart from the purple resources and the shared
            // highlightCalcBackground.
            case 200: // purple
                themeColor = tempActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.colorOffset;
                outlineColor = CalculatorActivity.colorOffset;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as purple light, using the green resources.
            case 400: // green
                themeColor = tempActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.colorOffset;
                outlineColor = CalculatorActivity.colorOffset;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Same layout as green light, using the pink resources.
            case 600: // pink
                themeColor = tempActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.white);
                screenTextColor = CalculatorActivity.colorOffset;
                outlineColor = CalculatorActivity.colorOffset;
                cursorColor = themeColor;
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightToggleOffColor, null);
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.highlightSecFuncText, null);
                break;
            // Screen themes, codes 1000000 and above, take every element, menu and dialog color
            // from resources prefixed with the theme name. None of them use the highlight* set.
            case 1000000: // red screen
                themeColor = tempActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = tempActivity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.redScreen);
                // Resolved with the activity theme, so theme-dependent entries in the screen text
                // color are applied.
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redScreenText, tempActivity.getTheme());
                // In screen themes the outline copies the screen text color. It must stay after
                // the line that sets screenTextColor, or it would hold the previous theme's value.
                outlineColor = screenTextColor;
                // Red screen is the only screen theme whose cursor and border lookups use the
                // one-argument Resources.getColor. The others go through ResourcesCompat.
                cursorColor = tempActivity.getResources().getColor(R.color.redScreenCursor);
                borderColor = tempActivity.getResources().getColor(R.color.redKeyDivider);

                // From here on every red screen color comes from its own red* resource. A missing
                // resource id fails when this line runs, and the fields already assigned above
                // keep their new values.
                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redToggleOffColor, null);
                // The colored and dark screen themes share Color.GRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogText, null);
                // Screen themes take the dialog check color from their own resource and do not
                // follow themeColor.
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.redSecFuncText, null);
                break;
            // Same layout as red screen, with the blue* resources. The cursor goes through
            // ResourcesCompat with no theme.
            case 2000000: // blue screen
                themeColor = tempActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.blueScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                // A null theme here, unlike the screen text and border lookups around it.
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blueSecFuncText, null);
                break;
            // Same layout as blue screen, with the purple* resources.
            case 3000000: // purple screen
                themeColor = tempActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.purpleScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.purpleSecFuncText, null);
                break;
            // Same layout as blue screen, with the green* resources.
            case 4000000: // green screen
                themeColor = tempActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.greenScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.greenSecFuncText, null);
                break;
            // Same layout as blue screen, with the pink* resources.
            case 6000000: // pink screen
                themeColor = tempActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.pinkScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.pinkSecFuncText, null);
                break;
            // Same layout as the colored screen themes, but with its own dark* theme and theme
            // text colors rather than reusing a light theme's colors.
            case 7000000: // dark screen
                themeColor = tempActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.darkScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.darkSecFuncText, null);
                break;
            // The only code outside the millions range. It is matched by value, so its position as
            // the last array entry is what ties it to themeIndex 11.
            case 100000000: // black screen
                themeColor = tempActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = tempActivity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                screenColor = tempActivity.getResources().getColor(R.color.blackScreen);
                screenTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackScreenText, tempActivity.getTheme());
                outlineColor = screenTextColor;
                cursorColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackScreenCursor, null);
                borderColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackKeyDivider, tempActivity.getTheme());

                elementBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackToggleOffColor, null);
                // The black screen is the only theme using Color.DKGRAY.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackDialogLinkPressed, null);
                calcBackground = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackCalcBackground, null);
                headerTextColor = ResourcesCompat.getColor(tempActivity.getResources(), R.color.blackSecFuncText, null);
                break;
            // Reached only when a themeCodes value has no case. Every field keeps what it held
            // before the call: the previous theme's colors, or 0 if the method has never completed
            // a case.
            default:
                return;
        }
    }
}
