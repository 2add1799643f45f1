package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.R;
import zaltara.scientificcalculatorprofadfree.TableActivity;

/**
 * Holds resolved color ints for the current theme in public, mutable fields that callers read
 * directly. applyTheme is the only assigner here, so until it runs every field is 0, which is a
 * fully transparent color int.
 */
public class ThemeColors {

    public int elementBackground;               // element background
    public int elementText;                     // element text
    public int elementSmallText;                // element sub text
    public int plusMinusColor;                  // element plus/minus color
    public int dividerColor;                    // divider color
    public int toggleOffColor;                  // color for toggled off elements
    public int dialogBackground;                // background of dialogs
    public int dialogText;                      // text of dialogs
    public int dialogCheck;                     // background for checkbox when checked
    public int dialogCheckText;                 // text & checkmark for checkbox
    public int dialogDivider;                   // divider color
    public int dialogLink;                      // text color for links
    public int dialogLinkFocused;               // link text color when link is focused
    public int dialogLinkPressed;               // link text color while link is pressed
    /**
     * One of GRAY, DKGRAY or LTGRAY, chosen by theme group rather than read from a resource.
     */
    public int grayColor;

    /**
     * Set by the switch only. The highlight block leaves it as the chosen case set it, so it
     * varies per theme even where the other element colors are shared.
     */
    public int cellCursorColor;
    public int tableBackgroundColor;            // table background
    public int tableTextColor;                  // table text
    public int extraColor;
    public int borderColor;
    /**
     * Set by every case. accentColor always copies it, and in the highlight themes dialogCheck
     * copies it too, so changing a case's theme color also changes those.
     */
    public int themeColor;
    public int themeTextColor;
    public int accentColor;
    public int graphAColor, graphBColor, graphCColor, graphDColor, graphEColor,
        graphLinesColor; // table colors and table line color

    /**
     * Order matters. applyTheme reads themeCodes[themeIndex], so inserting, removing or reordering
     * entries makes an existing themeIndex select a different theme. The values are sparse case
     * labels, not positions, and each one needs a matching case in applyTheme. With 12 entries the
     * valid index range is 0 to 11. Codes below 1_000_000 turn on the highlight block.
     */
    public final int[] themeCodes = {
            0, 100, 200, 400, 600,
            1_000_000, 2_000_000, 3_000_000, 4_000_000, 6_000_000, 7_000_000, 100_000_000
    };

    /**
     * Fills the public color fields for the theme selected in AppSettings. Fields are overwritten
     * in place and never cleared first, so read them only after this returns and call it again
     * whenever themeIndex changes. Every value comes from activity.getResources(), and
     * tableTextColor in the full themes also uses activity.getTheme().
     */
    public void applyTheme(TableActivity activity) {
        // themes below 1_000_000 share the highlight element, dialog and table colors
        boolean highlight = false;
        // The stored themeIndex picks a slot in themeCodes, and the switch then matches the code
        // held in that slot, not the index itself. An index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException before any field changes. A code with no matching case
        // assigns nothing, so every field keeps what the previous call, or the default of 0, left
        // there.
        switch (themeCodes[AppSettings.getInstance().themeIndex]) {
            // Uses the same theme and text colors as the 1_000_000 red theme. The highlight block
            // after the switch then replaces every element, dialog, table and graph color.
            case 0:
                // The one-argument Resources.getColor resolves without a theme, just like
                // ResourcesCompat.getColor with a null theme, so both styles in this method give
                // the same kind of result.
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                highlight = true;
                break;
            case 100:
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 200:
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 400:
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            case 600:
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                cellCursorColor = themeColor;
                highlight = true;
                break;
            // Written without separators, this is still 1_000_000 as listed in themeCodes. It is
            // the first of the full themes, which assign every field themselves. highlight stays
            // false here, so the block after the switch is skipped.
            case 1000000: // red
                themeColor = activity.getResources().getColor(R.color.red_theme);
                themeTextColor = activity.getResources().getColor(R.color.white);
                // In every theme accentColor is a copy of themeColor, so the two only diverge if
                // one case assigns them differently.
                accentColor = themeColor;

                cellCursorColor = activity.getResources().getColor(R.color.redCellCursor);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redToggleOffColor, null);

                // A platform constant, not a resource. All full themes use it except black, which
                // uses DKGRAY, while the highlight themes get LTGRAY.
                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redCell, null);
                // This is the only lookup in the full themes that passes the activity theme, so a
                // color resource that refers to theme attributes can resolve them here. The
                // null-theme lookups elsewhere cannot. The same pattern repeats for tableTextColor
                // in every full theme, but the highlight block passes null.
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.redCellText, activity.getTheme());

                // Graphs A to E use the shared cyan, red, yellow, magenta and orange table colors
                // in red, blue, purple, dark and black. Pink and the highlight themes put blue and
                // green in the A and C slots instead.
                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                // The full themes use Color.LTGRAY for graph lines, except pink and black, which
                // read their own line color resource.
                graphLinesColor = Color.LTGRAY;

                break;
            case 2_000_000: // blue
                themeColor = activity.getResources().getColor(R.color.blueTheme);
                themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;

                // The full themes from blue onward read the cursor color through ResourcesCompat
                // with a null theme, while red uses the one-argument Resources.getColor; both
                // resolve without a theme.
                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blueCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 3_000_000: // purple
                themeColor = activity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(),
                    R.color.purpleCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.purpleCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 4_000_000: // green
                themeColor = activity.getResources().getColor(R.color.greenTheme);
                themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.greenCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            case 6_000_000: // pink
                themeColor = activity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.pinkCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkCellText, activity.getTheme());

                // This differs from the other full themes: A and C use tableBlue and tableGreen,
                // the same set the highlight block assigns.
                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableBlue, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableGreen, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                // One of only two full themes with a resource-based line color. The other is
                // black.
                graphLinesColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .pinkTableLineColor, null);

                break;
            // This is a full theme like red through pink, so every field is assigned here and the
            // highlight block is skipped.
            case 7_000_000: // dark
                themeColor = activity.getResources().getColor(R.color.darkTheme);
                themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkToggleOffColor, null);

                grayColor = Color.GRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.darkCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = Color.LTGRAY;

                break;
            // The largest code. It is the only theme with DKGRAY as its gray and, along with pink,
            // has its own graph line color.
            case 100_000_000: // black
                themeColor = activity.getResources().getColor(R.color.blackTheme);
                themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;

                cellCursorColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackCellCursor, null);

                elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackToggleOffColor, null);

                // The only DKGRAY in the method. The other full themes use GRAY and the highlight
                // themes LTGRAY.
                grayColor = Color.DKGRAY;

                dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackDialogLinkPressed, null);

                tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                    .color.blackCell, null);
                tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackCellText, activity.getTheme());

                graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableCyan, null);
                graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableRed, null);
                graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableYellow, null);
                graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableMagenta, null);
                graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .tableOrange, null);
                graphLinesColor = ResourcesCompat.getColor(activity.getResources(), R.color
                    .blackTableLineColor, null);

                break;
        }//end: switch(theme)

        // This must run after the switch. The five highlight cases set only the theme, text,
        // accent and cursor colors, and this block fills in every other field. Moving it before
        // the switch would let dialogCheck read the themeColor of the previous call.
        if (highlight) {
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightToggleOffColor, null);
            // Highlight themes always get LTGRAY, regardless of the theme value the switch chose.
            grayColor = Color.LTGRAY;
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightDialogText, null);
            // Reads the themeColor the switch just set, so the checkbox fill follows the chosen
            // highlight theme while the other dialog colors are shared by all five.
            dialogCheck = themeColor;
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color
                .highlightDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R
                .color.highlightDialogLinkPressed, null);

            // All five highlight themes share one table background and text color. Unlike the full
            // themes, the text color here is looked up with a null theme.
            tableBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R
                .color.standardBackground, null);
            tableTextColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .originalTextColor, null);

            // This is the same graph set as pink: blue and green take the A and C slots that most
            // full themes give to cyan and yellow.
            graphAColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableBlue, null);
            graphBColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableRed, null);
            graphCColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableGreen, null);
            graphDColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableMagenta, null);
            graphEColor = ResourcesCompat.getColor(activity.getResources(), R.color
                .tableOrange, null);
            // The line color is the same LTGRAY constant that most full themes use, so only pink
            // and black differ here.
            graphLinesColor = Color.LTGRAY;
        }// end: highlight
    }//end: applyTheme()

}
