package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.ListEditorActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the resolved ARGB color ints for the current theme. Every field is 0 until applyTheme
 * runs. Each call to applyTheme writes every field from one branch and never reads the old values.
 * Nothing here updates by itself when the theme setting changes; applyTheme has to be called
 * again.
 */
public class ThemeColors {

    /**
     * Other fields copy this value inside the same branch. accentColor copies it in every branch.
     * cursorColor, dialogCheck and cellCursorColor copy it for codes below 1000000. That is why
     * themeColor is always the first assignment in each case.
     */
    public int themeColor;
    public int themeTextColor;
    /**
     * Equals themeColor in every branch, including Dark and Black.
     */
    public int accentColor;
    /**
     * Equals themeColor for codes below 1000000. From 1000000 on it comes from the hue's
     * CellCursor resource and always equals cellCursorColor.
     */
    public int cursorColor;
    public int borderColor;
    /**
     * From the shared highlightElementBackground resource for codes below 1000000, and from the
     * hue's ElementBackground resource otherwise.
     */
    public int elementBackground;
    public int elementText;
    public int elementSmallText;
    public int plusMinusColor;
    public int dividerColor;
    public int toggleOffColor;
    /**
     * The same shared highlightDialogBackground for every code below 1000000, so dialogs in that
     * group look alike apart from the check color.
     */
    public int dialogBackground;
    public int dialogText;
    public int dialogCheck;
    public int dialogCheckText;
    public int dialogDivider;
    public int dialogLink;
    public int dialogLinkFocused;
    public int dialogLinkPressed;
    /**
     * Color.LTGRAY for codes below 1000000, Color.GRAY for 1000000 through 7000000, and
     * Color.DKGRAY only for 100000000.
     */
    public int grayColor;
    /**
     * standardBackground for every code below 1000000. From 1000000 on it is the hue's Cell
     * resource.
     */
    public int backgroundColor;
    /**
     * originalTextColor for codes below 1000000, resolved with no theme. From 1000000 on it is the
     * hue's CellText resource, resolved against the activity theme.
     */
    public int cellText;
    /**
     * Color.LTGRAY in every branch.
     */
    public int cellOutlineColor;
    /**
     * One resource per hue, shared by the two entries of that hue. Dark and Black have their own
     * resources.
     */
    public int spreadsheetBorderColor;
    /**
     * White in every branch, including Dark and Black.
     */
    public int borderTextColor;
    /**
     * Tracks cursorColor in every branch: themeColor below 1000000, and the same CellCursor
     * resource from 1000000 on.
     */
    public int cellCursorColor;


    /**
     * Overwrites every field with the colors of the theme picked by
     * Settings.getInstance().themeIndex. It reads nothing from main except its resources and its
     * theme. In every listed case the first statement calls main.getResources(), so a null main
     * throws NullPointerException.
     */
    public void applyTheme(ListEditorActivity main) {
        // themeIndex is a position in themeCodes, not a theme code. For example, index 0 gives
        // code 0, index 5 gives 1000000 and index 11 gives 100000000. An index below 0 or above 11
        // throws ArrayIndexOutOfBoundsException. There is no default branch, so a code added to
        // themeCodes without a matching case leaves every field at its previous value. On a first
        // call that value is 0, which is fully transparent.
        switch(themeCodes[Settings.getInstance().themeIndex]){
            // Codes below 1000000 share one layout. Only themeColor, themeTextColor and
            // spreadsheetBorderColor depend on the hue. The element and dialog colors come from
            // the shared highlight* resources, and the background and cell text come from
            // standardBackground and originalTextColor. The check mark and both cursors reuse
            // themeColor.
            case 0: {//Red
                // The single-argument Resources.getColor resolves with no theme, the same as the
                // ResourcesCompat calls below that pass null.
                themeColor = main.getResources().getColor(R.color.red_theme);
                themeTextColor = main.getResources().getColor(R.color.white);
                // This is a chained assignment, so both accentColor and cursorColor receive
                // themeColor. It must stay after the themeColor line, or both would take the
                // previous theme's value.
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                // Dialog check marks use the theme hue directly in this group. The branches from
                // 1000000 on read a dedicated DialogCheck resource instead.
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                // A fixed platform constant, not a resource, so it is the same in every branch and
                // under every resource qualifier.
                cellOutlineColor = Color.LTGRAY;
                // This is the same border resource as the red branch at 1000000, so both red
                // entries draw an identical spreadsheet border.
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                // Same value as cursorColor in this group, since both follow themeColor.
                cellCursorColor = themeColor;
                break;
            }
            // Matches case 0 line for line except for the blue theme, theme text and spreadsheet
            // border resources. The shared lines are repeated rather than factored out, so an edit
            // to one has to be copied to cases 0, 100, 200, 400 and 600.
            case 100: {//Blue
                themeColor = main.getResources().getColor(R.color.blueTheme);
                themeTextColor = main.getResources().getColor(R.color.blueThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the purpleTheme, purpleThemeText and
            // purpleSpreadsheetBorder resources.
            case 200: {//Purple
                themeColor = main.getResources().getColor(R.color.purpleTheme);
                themeTextColor = main.getResources().getColor(R.color.purpleThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the greenTheme, greenThemeText and greenSpreadsheetBorder
            // resources.
            case 400: {//Green
                themeColor = main.getResources().getColor(R.color.greenTheme);
                themeTextColor = main.getResources().getColor(R.color.greenThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                grayColor = Color.LTGRAY;
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Same as case 0 apart from the pinkTheme, pinkThemeText and pinkSpreadsheetBorder
            // resources.
            case 600: {//Pink
                themeColor = main.getResources().getColor(R.color.pinkTheme);
                themeTextColor = main.getResources().getColor(R.color.pinkThemeText);
                accentColor = cursorColor = themeColor;
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightToggleOffColor, null);
                // Here grayColor is set before dialogBackground, unlike the neighbouring branches.
                // The order does not matter because neither assignment reads the other.
                grayColor = Color.LTGRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogText, null);
                dialogCheck = themeColor;
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.highlightDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.standardBackground, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.originalTextColor, null);
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = themeColor;
                break;
            }

            // Codes from 1000000 on take nearly every color from hue-specific resources. Only
            // grayColor, cellOutlineColor and borderTextColor are fixed, and accentColor still
            // copies themeColor. themeColor and themeTextColor use the same resources as the
            // matching code below 1000000, so the two red entries differ only in the remaining
            // fields.
            case 1000000: {//Red
                themeColor = main.getResources().getColor(R.color.red_theme);
                themeTextColor = main.getResources().getColor(R.color.white);
                accentColor = themeColor;
                // cursorColor and cellCursorColor read the same redCellCursor resource here, so
                // the two cursor fields always match in this branch.
                cursorColor = main.getResources().getColor(R.color.redCellCursor);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redToggleOffColor, null);
                // Mid gray here, where the shared-resource group uses Color.LTGRAY.
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.redDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redCell, null);
                // Only the cellText lookups pass the activity theme, so a color resource that
                // refers to theme attributes resolves against main's theme. Every other lookup
                // passes null or uses the single-argument getColor, and resolves with no theme.
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.redCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.redSpreadsheetBorder, null);
                // Still white, the same as in every other branch.
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                // Same resource as cursorColor above, so the two stay equal if redCellCursor
                // changes.
                cellCursorColor = main.getResources().getColor(R.color.redCellCursor);
                break;
            }

            // Same layout as the red entry at 1000000, using blue* resources throughout. blueTheme
            // and blueThemeText are shared with code 100.
            case 2000000:{//Blue
                themeColor = main.getResources().getColor(R.color.blueTheme);
                themeTextColor = main.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blueCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using purple* resources throughout.
            // purpleTheme and purpleThemeText are shared with code 200.
            case 3000000:{//Purple
                themeColor = main.getResources().getColor(R.color.purpleTheme);
                themeTextColor = main.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.purpleCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using green* resources throughout.
            // greenTheme and greenThemeText are shared with code 400.
            case 4000000:{//Green
                themeColor = main.getResources().getColor(R.color.greenTheme);
                themeTextColor = main.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.greenCellCursor, null);
                break;
            }

            // Same layout as the red entry at 1000000, using pink* resources throughout. pinkTheme
            // and pinkThemeText are shared with code 600.
            case 6000000:{//Pink
                themeColor = main.getResources().getColor(R.color.pinkTheme);
                themeTextColor = main.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.pinkCellCursor, null);
                break;
            }

            // Dark has no counterpart below 1000000. It follows the hue-specific layout with dark*
            // resources and its own spreadsheet border.
            case 7000000:{//Dark
                themeColor = main.getResources().getColor(R.color.darkTheme);
                themeTextColor = main.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkToggleOffColor, null);
                grayColor = Color.GRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.darkCellCursor, null);
                break;
            }

            // Black has the highest code and no counterpart below 1000000. It is the only branch
            // that sets grayColor to Color.DKGRAY; everything else follows the hue-specific layout
            // with black* resources.
            case 100000000:{//Black
                themeColor = main.getResources().getColor(R.color.blackTheme);
                themeTextColor = main.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                cursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellCursor, null);
                elementBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackToggleOffColor, null);
                // Darker than the Color.GRAY used by the other branches from 1000000 on.
                grayColor = Color.DKGRAY;
                dialogBackground = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackDialogLinkPressed, null);
                backgroundColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCell, null);
                cellText = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellText, main.getTheme());
                cellOutlineColor = Color.LTGRAY;
                spreadsheetBorderColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackSpreadsheetBorder, null);
                borderTextColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.white, null);
                cellCursorColor = ResourcesCompat.getColor(main.getResources(),
                        R.color.blackCellCursor, null);
                break;
            }
        }
    }


    // Theme codes, indexed by the stored theme setting
    public final int[] themeCodes = new int[]{0, 100, 200, 400, 600, 1000000, 2000000, 3000000,
            4000000, 6000000, 7000000, 100000000};
}
