package app.theme;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.LineGraphActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Resources.getColor(int) is deprecated, and the theme and theme-text lookups below still use it.
 * The other lookups go through ResourcesCompat.getColor with a null theme, so those resolve
 * without theme attributes.
 */
@SuppressWarnings("deprecation")
public class ThemeColors {

    /**
     * Every field starts at 0, which as an ARGB int is fully transparent black. The fields stay
     * that way until applyTheme2 takes a non-default branch.
     */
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
    public int cellOutlineColor;

    /**
     * After any non-default branch of applyTheme2, accentColor holds the same value as themeColor.
     */
    public int themeColor;
    public int themeTextColor;
    public int accentColor;

    public int barColor;
    public int barTextColor;

    /**
     * The setting value is used as an index into this array, so a setting of 0 to 11 is the only
     * valid range. A setting of 5 selects 1000000, for example. Reordering entries changes which
     * theme an already-stored setting picks. Every entry needs a matching case label below, or it
     * falls to default.
     */
    public final int[] themeCodes = new int[] {0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000,
            6000000, 7000000, 100000000};

    /**
     * Reads the stored setting and fills the colour fields from resources of the given activity.
     * The first five codes set only the theme colours in the switch and then fall through to the
     * shared block after it. The rest set every field and return early.
     */
    public void applyTheme2(LineGraphActivity lineGraphActivity) {
        // A setting outside 0 to 11 throws ArrayIndexOutOfBoundsException here, before any field
        // is written.
        int theme2 = themeCodes[AppSettings.getInstance().controlTextColor];

        switch (theme2) {
            // These cases use break, not return, because the shared block after the switch fills
            // the element, dialog and bar colours. Changing any of them to return would leave
            // those fields from the previous theme.
            case 0:
                // Code 0 and code 1000000 both use red_theme with white text. They differ only in
                // the element, dialog and bar colours.
                themeColor = lineGraphActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.white);
                break;
            case 100:
                themeColor = lineGraphActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blueThemeText);
                break;
            case 200:
                themeColor = lineGraphActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.purpleThemeText);
                break;
            case 400:
                themeColor = lineGraphActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.greenThemeText);
                break;
            case 600:
                themeColor = lineGraphActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.pinkThemeText);
                break;
            // The full themes from here on set every field themselves and return. This skips the
            // shared block, which would otherwise overwrite their element and dialog colours.
            case 1000000: // red theme
                themeColor = lineGraphActivity.getResources().getColor(R.color.red_theme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.white);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redToggleOffColor, null);
                // An opaque mid grey: alpha 0xff, with red, green and blue each 0x88 (136). Every
                // full theme uses this grey except the black one.
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redDialogLinkPressed, null);

                // In the full themes, the bar reuses the element background and element text
                // resources. In the shared block it uses different resources.
                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.redElementText, null);

                return;
            case 2000000: // blue
                themeColor = lineGraphActivity.getResources().getColor(R.color.blueTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blueThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blueElementText, null);

                return;
            case 3000000: // purple
                themeColor = lineGraphActivity.getResources().getColor(R.color.purpleTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.purpleThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.purpleElementText, null);

                return;
            case 4000000: // green
                themeColor = lineGraphActivity.getResources().getColor(R.color.greenTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.greenThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.greenElementText, null);

                return;

            case 6000000: // pink
                themeColor = lineGraphActivity.getResources().getColor(R.color.pinkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.pinkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.pinkElementText, null);

                return;
            // Same field set as the coloured full themes, but drawn from the dark resources.
            case 7000000: // dark mode
                themeColor = lineGraphActivity.getResources().getColor(R.color.darkTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.darkThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkToggleOffColor, null);
                grayColor = 0xff888888;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.darkElementText, null);

                return;
            // The black theme is the only full theme whose grey differs from 0xff888888.
            case 100000000: // black mode
                themeColor = lineGraphActivity.getResources().getColor(R.color.blackTheme);
                themeTextColor = lineGraphActivity.getResources().getColor(R.color.blackThemeText);
                accentColor = themeColor;
                elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementBackground, null);
                elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementText, null);
                elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementSmallText, null);
                plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementPlusMinus, null);
                dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackMenuDividers, null);
                toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackToggleOffColor, null);
                // A darker grey: each channel is 0x44 (68) instead of 0x88 (136).
                grayColor = 0xff444444;
                dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogBackground, null);
                dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogText, null);
                dialogCheck = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogCheck, null);
                dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogCheckText, null);
                dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogDivider, null);
                dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLink, null);
                dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLinkFocused, null);
                dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackDialogLinkPressed, null);

                barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementBackground, null);
                barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.blackElementText, null);

                return;

            // Returns with every field unchanged, so the previous theme's colours, or the initial
            // zeros, stay in place. With the current array every entry has a case, so this is
            // reached only if themeCodes gains a code without a matching label.
            default:
                return;
        }

        // The first five theme codes share the highlight element and dialog colours
        accentColor = themeColor;
        // Here themeColor has already been set by one of the first five cases, so accentColor and
        // dialogCheck follow the chosen theme. Everything else in this block is the same for all
        // five codes.
        elementBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightToggleOffColor, null);
        // A light grey, 0xcc (204) per channel. It is lighter than the grey used by any full
        // theme.
        grayColor = 0xffcccccc;
        dialogBackground = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogBackground, null);
        dialogText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogText, null);
        // Unlike the full themes, which each read their own dialogCheck resource, the five
        // shared-block codes reuse the theme colour for dialog check marks. This line depends on
        // the switch having set themeColor first.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.highlightDialogLinkPressed, null);

        // The bar here uses standardBackground and originalTextColor, not the highlight element
        // background and text. It therefore does not match the element colours set a few lines
        // above.
        barColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.standardBackground, null);
        barTextColor = ResourcesCompat.getColor(lineGraphActivity.getResources(), R.color.originalTextColor, null);
    }
}
