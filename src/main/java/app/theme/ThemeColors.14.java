package app.theme;

import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.FileSelectActivity;
import zaltara.scientificcalculatorprofadfree.R;

// Fills in the palette colors for the file selection screen, based on the selected theme code.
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
    public int backgroundColor;
    public int themeColor;
    public int themeTextColor;
    public int borderColor;
    public int fileSelectBackgroundColor;
    public int folderColor;
    public int folderOverlayColor;
    public int folderTextColor;
    public int currentFolderColor;

    /**
     * Each position holds the theme code for the theme index at that position, so the order of
     * entries matters, not just which values are present. Every value must equal one of the case
     * labels in applyTheme to get colors. The array is final but its elements can still be
     * changed. The largest code, 100,000,000, fits in an int.
     */
    public final int[] themeCodes = {0, 100, 200, 400, 600, 1*1000*1000, 2*1000*1000,
            3*1000*1000, 4*1000*1000, 6*1000*1000, 7*1000*1000, 100*1000*1000};

    /**
     * Overwrites the palette fields on this object for the current theme. A later call with a
     * different theme replaces them. backgroundColor and borderColor are not assigned on any path
     * in this method. Colors are read from the activity's resources, so the activity must be able
     * to supply them when this is called.
     */
    public void applyTheme(FileSelectActivity activity) {
        // The array index comes from the shared singleton's themeIndex, so it must lie in 0 to 11.
        // Any other value throws ArrayIndexOutOfBoundsException before a color is set. For
        // example, index 5 gives themeCodes[5] = 1,000,000, which selects the full red palette.
        // Index 0 gives code 0, which selects the red theme color with the shared highlight
        // colors.
        switch (themeCodes[UnderOverNode.getInstance().themeIndex]) {

        // Cases 0 to 600 set only themeColor and themeTextColor, then break into the shared block
        // below. That block fills the remaining fields, so every palette field is still assigned
        // on this path. Case 0 uses the same two colors as case 1,000,000, but the rest of its
        // palette comes from the highlight set.
        case 0:
            themeColor = activity.getResources().getColor(R.color.red_theme);
            themeTextColor = activity.getResources().getColor(R.color.white);
            break;
        case 100:
            themeColor = activity.getResources().getColor(R.color.blueTheme);
            themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
            break;
        case 200:
            themeColor = activity.getResources().getColor(R.color.purpleTheme);
            themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
            break;
        case 400:
            themeColor = activity.getResources().getColor(R.color.greenTheme);
            themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
            break;
        case 600:
            themeColor = activity.getResources().getColor(R.color.pinkTheme);
            themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
            break;
        // Cases from here through 7,000,000 set every palette field themselves and end with
        // return, so the shared block after the switch never runs for them. Changing one of these
        // returns to break would overwrite that theme's palette with the highlight colors.
        case 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.red_theme);
            themeTextColor = activity.getResources().getColor(R.color.white);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.redElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.redElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.redMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.redToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.redDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.redFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 2 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.blueTheme);
            themeTextColor = activity.getResources().getColor(R.color.blueThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.blueDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.blueFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 3 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.purpleTheme);
            themeTextColor = activity.getResources().getColor(R.color.purpleThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.purpleDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.purpleFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 4 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.greenTheme);
            themeTextColor = activity.getResources().getColor(R.color.greenThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.greenDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.greenFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        case 6 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.pinkTheme);
            themeTextColor = activity.getResources().getColor(R.color.pinkThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.pinkDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.pinkFileText, null);
            currentFolderColor = Color.BLUE;
            return;
        // Unlike the other full palettes, dark mode uses its own theme text color and its own
        // current-folder color.
        case 7 * 1000 * 1000: // dark mode
            themeColor = activity.getResources().getColor(R.color.blackTheme);
            themeTextColor = activity.getResources().getColor(R.color.darkThemeText);
            elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementBackground, null);
            elementText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementText, null);
            elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementSmallText, null);
            plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkElementPlusMinus, null);
            dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkMenuDividers, null);
            toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkToggleOffColor, null);
            dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogBackground, null);
            dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogText, null);
            dialogCheck = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheck, null);
            dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogCheckText, null);
            dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogDivider, null);
            dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLink, null);
            dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkFocused, null);
            dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.darkDialogLinkPressed, null);
            fileSelectBackgroundColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFileSelector, null);
            folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFolder, null);
            folderOverlayColor = Color.WHITE;
            folderTextColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkFileText, null);
            // Only the dark palette takes its current-folder color from a resource. Every other
            // theme, including the ones that use the shared block, uses Color.BLUE.
            currentFolderColor = ResourcesCompat.getColor(activity.getResources(), R.color.darkCurrentFolder, null);
            return;
        // This is the only code above 600 that shares the highlight palette instead of returning
        // with its own colors. It uses the same blackTheme color as dark mode but a different text
        // color.
        case 100 * 1000 * 1000:
            themeColor = activity.getResources().getColor(R.color.blackTheme);
            themeTextColor = activity.getResources().getColor(R.color.blackThemeText);
            break;

        // None of the codes in themeCodes reaches this branch. A code added to the array without a
        // matching case returns here and leaves every field at its previous value, or 0 on an
        // object that has never been themed. Unlike the other unmatched paths, it does not fall
        // back to the highlight colors.
        default:
            return;
        }

        // Themes without their own palette share the highlight colors.
        elementBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(activity.getResources(), R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogText, null);
        // This relies on the switch having set themeColor first. The check color therefore follows
        // the theme: red for code 0 and black for code 100,000,000. Moving this assignment above
        // the switch would pick up whatever themeColor held from an earlier call.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(activity.getResources(), R.color.highlightDialogLinkPressed, null);
        // The shared palette uses fixed white, black and blue for the file screen. It does not
        // vary with themeColor, so only the bar colors and dialogCheck differ between the themes
        // that reach this block.
        fileSelectBackgroundColor = Color.WHITE;
        folderColor = ResourcesCompat.getColor(activity.getResources(), R.color.yellowFolder, null);
        folderOverlayColor = Color.WHITE;
        folderTextColor = Color.BLACK;
        currentFolderColor = Color.BLUE;
    }
}
