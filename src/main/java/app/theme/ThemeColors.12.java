package app.theme;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Holds the resolved color ints for the current theme. Every field is public and mutable and stays
 * 0 until applyTheme meets a known theme code. Fields are overwritten in place, so readers see
 * whatever the last successful applyTheme call left.
 */
public class ThemeColors {

  /**
   * Set only after the switch in applyTheme, from the second-function text color resource of the
   * chosen theme. It has no resource of its own and always follows secondFuncColor.
   */
  public int headerTextColor;
  /**
   * After applyTheme this always equals screenTextColor, since every case sets both in one chained
   * assignment.
   */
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

  /**
   * Color.LTGRAY for the five codes below 1000000, Color.GRAY for the codes 1000000 to 7000000,
   * and Color.DKGRAY for 100000000.
   */
  public int grayColor;

  public int themeColor;
  public int themeTextColor;
  public int accentColor;
  public int screenColor;
  public int screenTextColor;
  public int cursorColor;
  public int borderColor;
  public int calcBackground;
  /**
   * Stored as a plain number, not a resource color. The shown values all lie in 0..255: 55 (0x37),
   * 0x50 (80), 0x69 (105) and 0x9a (154).
   */
  public int opacity;

  // Theme codes, indexed by the selected theme setting.
  public final int[] themeCodes = {0, 100, 200, 400, 600, 1000000, 2000000, 3000000, 4000000, 6000000, 7000000,
          100000000};

  /**
   * Looks up the theme code for AppSettings' themeIndex and loads every color field for it from
   * the activity's resources. themeIndex must be 0..11, because themeCodes has twelve entries;
   * otherwise the array read throws ArrayIndexOutOfBoundsException before any field changes. Codes
   * below 1000000 share the highlight* element and dialog resources and differ only in theme,
   * border, cursor and background colors. The larger codes each load their own full resource set.
   */
  public void applyTheme(CalculatorActivity calculatorActivity) {
    // Holds a color resource ID, not a color; it is resolved into headerTextColor after the
    // switch. Every case that breaks must assign it, because Java requires it to be definitely
    // assigned where it is read. Only default skips it, and default returns first.
    int secondFuncColor;

    // Switches on the code, not on the index. Reordering themeCodes therefore changes which theme
    // an index selects, and any new code needs a matching case here or it falls into default.
    switch(themeCodes[AppSettings.getInstance().themeIndex]) {
      case (0): // red theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.red_theme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.white);
        // accentColor, and later dialogCheck, copy themeColor, so themeColor must be assigned
        // before them.
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        // In the five codes below 1000000, screen text and outline come from
        // CalculatorActivity.colorOffset rather than a color resource.
        screenTextColor = outlineColor = CalculatorActivity.colorOffset;
        // Only this highlight code loads a dedicated cursor resource; the other four highlight
        // codes reuse themeColor.
        cursorColor = calculatorActivity.getResources().getColor(R.color.red_cursor);
        // Resolved with the one-argument Resources.getColor, which applies no theme. The other
        // highlight codes resolve their divider through ResourcesCompat with the activity theme.
        borderColor = calculatorActivity.getResources().getColor(R.color.keypadDivider);

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        // Copies themeColor here. The codes from 1000000 up load a separate dialog check resource
        // instead.
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        // Decimal 55 (0x37), unlike the hex literals of the later cases. All five highlight codes
        // use this value.
        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (100): // blue theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.blueTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blueThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.colorOffset;
        cursorColor = themeColor;

        // Passing the activity theme lets ResourcesCompat resolve theme attributes inside the
        // color resource. The lookups that pass null get no such resolution.
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        // The only highlight code with its own calculator background; the other four share
        // highlightCalcBackground.
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueHlCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (200): // purple theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.purpleTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.purpleThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.colorOffset;
        cursorColor = themeColor;
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (400): // green theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.greenTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.greenThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.colorOffset;
        cursorColor = themeColor;
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);
        grayColor = Color.LTGRAY;

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      case (600): // pink theme.
        themeColor = calculatorActivity.getResources().getColor(R.color.pinkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.pinkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.white);
        screenTextColor = outlineColor = CalculatorActivity.colorOffset;
        cursorColor = themeColor;

        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightToggleOffColor, null);
        // grayColor is set before dialogBackground here, unlike the other highlight cases. The
        // order has no effect because neither assignment reads the other.
        grayColor = Color.LTGRAY;
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogText, null);
        dialogCheck = themeColor;
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightDialogLinkPressed, null);

        opacity = 55;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.highlightCalcBackground, null);
        secondFuncColor = R.color.highlightSecFuncText;
        break;

      // From this code up, themeColor and themeTextColor match the highlight code of the same hue,
      // while screen, cursor, element and dialog colors come from hue-specific resources.
      case (1000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.red_theme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.white);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.redScreen);
        // Screen text and outline still share one value, here resolved with the activity theme.
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redScreenText, calculatorActivity.getTheme());
        cursorColor = calculatorActivity.getResources().getColor(R.color.redScreenCursor);
        // Unlike the codes from 2000000 up, this divider comes from the one-argument getColor and
        // a red-specific resource, not the one the red highlight code uses.
        borderColor = calculatorActivity.getResources().getColor(R.color.redKeyDivider);

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogText, null);
        // From this code up, dialogCheck has its own resource and no longer copies themeColor.
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redDialogLinkPressed, null);

        // 0x9a is 154; only this code uses it.
        opacity = 0x9a;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.redCalcBackground, null);
        secondFuncColor = R.color.redSecFuncText;
        break;

      case (2000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.blueTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blueThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.blueScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueScreenCursor, null);
        // Same divider resource as the blue highlight code, so changing blueKeyDivider affects
        // both themes.
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueDialogLinkPressed, null);

        // 0x50 is 80, shared by the blue, purple, green, pink and dark codes.
        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blueCalcBackground, null);
        secondFuncColor = R.color.blueSecFuncText;
        break;

      case (3000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.purpleTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.purpleThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.purpleScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.purpleCalcBackground, null);
        secondFuncColor = R.color.purpleSecFuncText;
        break;

      case (4000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.greenTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.greenThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.greenScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.greenCalcBackground, null);
        secondFuncColor = R.color.greenSecFuncText;
        break;

      case (6000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.pinkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.pinkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.pinkScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkToggleOffColor, null);
        // grayColor is set before dialogBackground here, unlike the neighbouring cases; neither
        // assignment reads the other, so the order has no effect.
        grayColor = Color.GRAY;
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogBackground, null);

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.pinkCalcBackground, null);
        secondFuncColor = R.color.pinkSecFuncText;
        break;

      case (7000000):
        // Code 7000000 has no counterpart below 1000000, so none of its colors are shared with a
        // highlight code.
        themeColor = calculatorActivity.getResources().getColor(R.color.darkTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.darkThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.darkScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogBackground, null);
        grayColor = Color.GRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkDialogLinkPressed, null);

        opacity = 0x50;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.darkCalcBackground, null);
        secondFuncColor = R.color.darkSecFuncText;
        break;

      case (100000000):
        themeColor = calculatorActivity.getResources().getColor(R.color.blackTheme);
        themeTextColor = calculatorActivity.getResources().getColor(R.color.blackThemeText);
        accentColor = themeColor;
        screenColor = calculatorActivity.getResources().getColor(R.color.blackScreen);
        screenTextColor = outlineColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackScreenText, calculatorActivity.getTheme());
        cursorColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackScreenCursor, null);
        borderColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackKeyDivider, calculatorActivity.getTheme());

        elementBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementBackground, null);
        elementText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementText, null);
        elementSmallText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementSmallText, null);
        plusMinusColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackElementPlusMinus, null);
        dividerColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackMenuDividers, null);
        toggleOffColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackToggleOffColor, null);
        dialogBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogBackground, null);
        // Only this code uses Color.DKGRAY.
        grayColor = Color.DKGRAY;

        dialogText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogText, null);
        dialogCheck = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogCheck, null);
        dialogCheckText = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogCheckText, null);
        dialogDivider = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogDivider, null);
        dialogLink = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLink, null);
        dialogLinkFocused = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLinkFocused, null);
        dialogLinkPressed = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackDialogLinkPressed, null);

        // 0x69 is 105; only this code uses it.
        opacity = 0x69;
        calcBackground = ResourcesCompat.getColor(calculatorActivity.getResources(),
                R.color.blackCalcBackground, null);
        secondFuncColor = R.color.blackSecFuncText;
        break;

      // An unknown code returns before headerTextColor is set, so no field changes and
      // secondFuncColor is never read.
      default:
        return;
    }

    // Resolved last because secondFuncColor carries only a resource ID out of the switch. The null
    // theme means no theme-attribute resolution for this lookup.
    headerTextColor = ResourcesCompat.getColor(calculatorActivity.getResources(),
            secondFuncColor, null);
  }

}
