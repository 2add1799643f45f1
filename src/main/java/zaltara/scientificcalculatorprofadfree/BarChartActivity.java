/*
 * Shows a bar chart of the number lists chosen in the launching intent, together with a settings
 * drawer and on-screen sliders and check boxes for the chart's look. Each control writes its value
 * both into the shared AppSettings singleton and into the chart sheet, so the sheet keeps matching
 * the stored settings, and onPause persists them. Bar colours can be saved to or loaded from XML
 * through FileSelectActivity, or restored from a legacy plain-text format through LoadDialog. A
 * chain of hint boxes walks the user through settings, titles, colours and the camera button, and
 * the floating button exports the chart as an image.
 */
package zaltara.scientificcalculatorprofadfree;

import IxreRex.BarChartSheet;

import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;
import ZendaTix.SliderView;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsNumber;

import app.dialog.ConfirmDialog;
import app.dialog.LegacySaveLoadDialog;
import app.dialog.LoadDialog;
import app.filepicker.FilePickerActivity;
import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ErrorPopup;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;
import stats.XmlDoc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the listeners of the chart sheet, settings menu, image saver, dialogs and hint boxes,
 * so every callback lands in this one object and can update settings and views together.
 */
public class BarChartActivity extends FilePickerActivity implements BarChartSheet.SheetFocusListener,
    SettingsItemView.SettingsListener, ImageSaver.SaveCallback,
    LegacySaveLoadDialog.LegacyLoadListener, LoadDialog.OnFileLoadListener,
    HintBox.HintBoxListener,
    ConfirmDialog.DialogListener {

  /**
   * Layout resource handed to the FilePickerActivity base class; onCreate looks up its views by
   * id.
   */
  @Override
  protected int getLayoutResId() {
    return R.layout.activity_bar_chart;
  }


  /**
   * Main-thread handler used only by onFocusChanged, to delay and to cancel showControlsRunnable.
   */
  Handler handler = new Handler();
  public Settings settingsMenu;
  public DrawerLayout drawerLayout;
  ViewGroup settingsDrawer;
  public FrameLayout topLevelLayout;
  View settingsButton;
  SimpleTextView appTitleView;
  public AppSettings appSettings;
  public ThemeColors themeColors;
  LanguageHelper languageHelper;
  public BarChartSheet chartSheet;
  /**
   * Read once from the chart sheet in onCreate; when false, stacked bars are not offered and the
   * stacked box only shows a help popup.
   */
  boolean selectable;
  public FloatingActionButton fab;
  public LinearLayout controlBackground;
  public SliderView widthSlider, gapSlider, heightSlider;
  public CheckBox groupedCheck, stackedCheck, showMainTitleCheck, showLegendCheck,
    showHorizLabelCheck, showVertLabelCheck,
    verticalCheck, horizontalCheck, showGridNumbersCheck;
  /**
   * Brings back the slider panel and the floating button; onFocusChanged posts it with a delay
   * when the sheet loses focus and cancels it when focus returns.
   */
  Runnable showControlsRunnable;
  /**
   * Both launchers are registered in onCreate because AndroidX requires registration before the
   * activity is started; their callbacks pass the chosen file to writeColors or readColors.
   */
  ActivityResultLauncher<Intent> saveLauncher;
  ActivityResultLauncher<Intent> loadLauncher;
  private final int defaultZero;
  private final int defaultOne;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard hidden on entry and resizes the window if the keyboard does appear
    // later.
    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // Makes the hardware volume keys change the music stream while this screen is shown.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        // The screen is rebuilt from stored settings first, so it is consistent even when the
        // picker is cancelled and returns no data.
        resetPendingRequest();
        Intent data = result.getData();
        if (data != null) {
          Uri uri = data.getData();
          // Remembers where the picker ended; onResult passes this array back as startFolders, so
          // the next pick opens in the same place.
          appSettings.barChartColorsFolders = data.getStringArrayExtra("folders");
          writeColors(uri);
        }
      }
    });

    loadLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        resetPendingRequest();
        Intent data = result.getData();
        if (data != null) {
          Uri uri = data.getData();
          appSettings.barChartColorsFolders = data.getStringArrayExtra("folders");
          readColors(uri);
        }
      }
    });

    AssetManager assets = this.getAssets();
    Typeface font = Typeface.createFromAsset(assets, "Roboto-Regular.ttf");
    settingsButton = findViewById(R.id.settings_button);
    appSettings = AppSettings.getInstance();
    themeColors = ThemeColors.getInstance();

    // initialize theme colors
    themeColors.applyTheme(this);
    // Bar chart colours are loaded from preferences before the settings menu is set up and before
    // applyToActivity colours any view further down.
    themeColors.loadBarChartColors(appSettings.getPreferences(this), this);
    settingsMenu = findViewById(R.id.menuTop);
    settingsMenu.setup(this);

    topLevelLayout = findViewById(R.id.top_level);
    topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
      @Override
      public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Turns the system insets into margins so the whole content sits below the status bar and
        // above the navigation bar; the insets are returned so children still receive them.
        ViewGroup.MarginLayoutParams mlp = (DrawerLayout.LayoutParams) v.getLayoutParams();

        mlp.topMargin = insets.getSystemWindowInsetTop();

        mlp.bottomMargin = insets.getSystemWindowInsetBottom();

        return insets;
      }
    });

    drawerLayout = findViewById(R.id.drawer_top_level);
    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Only for keyboard or D-pad use: moving focus to the language item gives the opened
        // drawer a focused starting point.
        if (!drawerLayout.isInTouchMode()) {
          View view = findViewById(R.id.language);
          view.requestFocus();
        }
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        int drawerId = drawerView.getId();

        // Resetting on close means the next opening of the settings drawer starts with its items
        // reset and scrolled to the top.
        if (drawerId == R.id.settingsDrawer) {
          settingsMenu.resetItemsAndScrollTop();
        }
      }
    });

    settingsDrawer = findViewById(R.id.settingsDrawer);
    // Returns the insets unchanged, so the drawer gets none of the margin handling that the
    // top-level layout applies.
    settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
      @Override
      public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        return insets;
      }
    });

    languageHelper = LanguageHelper.getInstance();
    languageHelper.setLocale(this, appSettings.languageIndex);

    appTitleView = findViewById(R.id.appTitile);
    appTitleView.setTypeface(font);

    boolean[] listsSelected = getIntent().getBooleanArrayExtra("selectedLists");

    // Defaults to one chart when the extra is absent; it sets the size of both arrays below.
    int numCharts = getIntent().getIntExtra("numBarCharts", 1);

    BigDecimal[][] data = new BigDecimal[numCharts][];
    int[] listNumbers = new int[numCharts];
    int ix, chartsCount = 0;

    // Collects the fixed number lists flagged in listsSelected, in index order. Example: flags
    // false, true, true and numCharts 2 give data[0] = fixedNumbers[1], data[1] = fixedNumbers[2]
    // and listNumbers {1, 2}.
    for (ix = 0; ix < Constants.fixedNumbers.length; ix++) {
      if (listsSelected[ix]) {
        data[chartsCount] = Constants.fixedNumbers[ix];
        listNumbers[chartsCount++] = ix;
      }

      // Stops once numCharts lists are collected, so selected lists past that count are ignored.
      if (chartsCount >= numCharts)
        break;
    }

    chartSheet = findViewById(R.id.barChartSheet);
    // The sheet receives its data before any option setter below; each setter then copies one
    // stored setting into it.
    chartSheet.setData(data, listNumbers);
    // Taken after setData, since the sheet decides from its data whether stacking can be offered.
    selectable = chartSheet.isSelectable();
    chartSheet.setBarChartSheetListener(this);
    chartSheet.setMainTitleSize(appSettings.barMainTitleSize);
    chartSheet.setMarginSize(appSettings.barMarginSize);
    chartSheet.setLegendSize(appSettings.barLegendSize);
    chartSheet.setCategoryLabelSize(appSettings.barCategoriesTextSize);
    chartSheet.setGridNumberSize(appSettings.barNumbersTextSize);
    chartSheet.setHorizLabelSize(appSettings.barHorizAxisLabelSize);
    chartSheet.setVertLabelSize(appSettings.barVertAxisLabelSize);
    chartSheet.setVertLabOrient(appSettings.barVertLabOrient);
    chartSheet.setTranspChartBack(appSettings.barTranspChartBack);
    chartSheet.setBarChartType(appSettings.barChartType);
    chartSheet.setMainTitleShow(appSettings.showMainTitleBar);
    chartSheet.setLegendShow(appSettings.showBarLegend);
    chartSheet.setHorizLabShow(appSettings.showBarHorizLabel);
    chartSheet.setVertLabShow(appSettings.showBarVertLabel);
    chartSheet.setGridNumbersShow(appSettings.showBarGridNumbers);
    chartSheet.setBarChartVertical(appSettings.barChartVertical);

    // The chart background colour item means nothing while the chart background is transparent, so
    // it is hidden; onStateChanged applies the same rule when the option changes.
    if (appSettings.barTranspChartBack)
      findViewById(R.id.chartBackgroundColor).setVisibility(View.GONE);

    else
      findViewById(R.id.chartBackgroundColor).setVisibility(View.VISIBLE);

    // A size change of the sheet changes the screenshot size, so the label in the settings menu is
    // recomputed.
    chartSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(
          View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateScreenShotLabel();
      }
    });

    // Tapping the floating button starts the image export in onSaveImageClick.
    fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onSaveImageClick();
      }
    });

    controlBackground = findViewById(R.id.controlBackground);

    widthSlider = (SliderView) findViewById(R.id.widthSlider);
    // Each slider sends its value to the sheet and to the settings at once; the listener is
    // attached before the stored value is set on the slider.
    widthSlider.setSliderViewListener(new SliderView.SliderViewListener() {
      @Override
      public void onValueChanged(float value) {
        chartSheet.setBarWidth(value);
        appSettings.barWidth = value;
      }

      @Override
      public void onTrackingStopped() {
      }
    });
    widthSlider.setValue(appSettings.barWidth);

    gapSlider = (SliderView) findViewById(R.id.gapSlider);
    gapSlider.setSliderViewListener(new SliderView.SliderViewListener() {
      @Override
      public void onValueChanged(float value) {
        chartSheet.setBarGap(value);
        appSettings.barGap = value;
      }

      @Override
      public void onTrackingStopped() {
      }
    });
    gapSlider.setValue(appSettings.barGap);

    heightSlider = (SliderView) findViewById(R.id.heightSlider);
    heightSlider.setSliderViewListener(new SliderView.SliderViewListener() {
      @Override
      public void onValueChanged(float value) {
        chartSheet.setGraphHeight(value);
        appSettings.barChartHeight = value;
      }

      @Override
      public void onTrackingStopped() {
      }
    });
    heightSlider.setValue(appSettings.barChartHeight);

    groupedCheck = (CheckBox) findViewById(R.id.grouped);
    stackedCheck = (CheckBox) findViewById(R.id.stacked);
    showMainTitleCheck = (CheckBox) findViewById(R.id.showMainTitle);
    showLegendCheck = (CheckBox) findViewById(R.id.showLegend);
    showHorizLabelCheck = (CheckBox) findViewById(R.id.showHorizLabel);
    showVertLabelCheck = (CheckBox) findViewById(R.id.showVertLabel);
    verticalCheck = (CheckBox) findViewById(R.id.vertical);
    horizontalCheck = (CheckBox) findViewById(R.id.horizontal);
    showGridNumbersCheck = (CheckBox) findViewById(R.id.showGridNumbers);

    // bar chart type: 0 grouped, 1 stacked
    if (!selectable) {
      appSettings.barChartType = 0;
      chartSheet.setBarChartType(appSettings.barChartType);
      stackedCheck.setAlpha(0.5f);
    }

    // The boxes are set from settings before their listeners are attached, so restoring state
    // plays no feedback and makes no sheet calls.
    groupedCheck.setChecked(appSettings.barChartType == 0);

    // Grouped and stacked act as a radio pair: the checked box is disabled, so the user cannot
    // uncheck it and leave no type chosen.
    if (groupedCheck.isChecked())
      groupedCheck.setEnabled(false);

    stackedCheck.setChecked(appSettings.barChartType == 1);

    if (stackedCheck.isChecked())
      stackedCheck.setEnabled(false);

    // Vertical and horizontal form a second radio pair built on the single boolean
    // barChartVertical, with the same disabling rule.
    verticalCheck.setChecked(appSettings.barChartVertical);

    if (verticalCheck.isChecked())
      verticalCheck.setEnabled(false);

    horizontalCheck.setChecked(!appSettings.barChartVertical);

    if (horizontalCheck.isChecked())
      horizontalCheck.setEnabled(false);

    showMainTitleCheck.setChecked(appSettings.showMainTitleBar);
    showLegendCheck.setChecked(appSettings.showBarLegend);
    showHorizLabelCheck.setChecked(appSettings.showBarHorizLabel);
    showVertLabelCheck.setChecked(appSettings.showBarVertLabel);
    showGridNumbersCheck.setChecked(appSettings.showBarGridNumbers);
    // All nine boxes get one text size, taken from the same dimension resource and converted by
    // UnitScale.divideByRatio.
    groupedCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    stackedCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    showMainTitleCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    showGridNumbersCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    showLegendCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    showHorizLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    showVertLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    verticalCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
    horizontalCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));

    groupedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checking transition acts; the partner's setChecked(false) calls the partner's
        // listener with false, which does nothing, so the pair doesn't bounce between listeners.
        if (isChecked) {
          KeyFeedback.playKeyFeedback();
          appSettings.barChartType = 0;
          chartSheet.setBarChartType(appSettings.barChartType);
          groupedCheck.setEnabled(false);
          stackedCheck.setChecked(false);
          stackedCheck.setEnabled(true);
        }
      }
    });

    stackedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The selectable test keeps the type at grouped even if this box becomes checked while
        // stacking is not offered.
        if (isChecked && selectable) {
          KeyFeedback.playKeyFeedback();
          appSettings.barChartType = 1;
          chartSheet.setBarChartType(appSettings.barChartType);
          stackedCheck.setEnabled(false);
          groupedCheck.setChecked(false);
          groupedCheck.setEnabled(true);
        }
      }
    });

    // While stacking is not offered, this listener consumes every touch so the box never toggles,
    // and it shows the help popup once per press, on ACTION_DOWN only; otherwise it returns false
    // and the box behaves normally.
    stackedCheck.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!selectable) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyFeedback.playKeyFeedback();
            String stackedHelpText = languageHelper.getString(R.string.stacked_help);
            ErrorPopup bp = new ErrorPopup(BarChartActivity.this, stackedHelpText);
            bp.setDisplayTime(4000);
            bp.show();
          }
          return true;
        } else {
          return false;
        }
      }
    });

    // The display toggles are independent: each mirrors its box into settings and into the sheet,
    // with feedback on both checking and unchecking.
    showMainTitleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyFeedback.playKeyFeedback();
        appSettings.showMainTitleBar = isChecked;
        chartSheet.setMainTitleShow(appSettings.showMainTitleBar);
      }
    });

    showLegendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyFeedback.playKeyFeedback();
        appSettings.showBarLegend = isChecked;
        chartSheet.setLegendShow(appSettings.showBarLegend);
      }
    });

    showHorizLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyFeedback.playKeyFeedback();
        appSettings.showBarHorizLabel = isChecked;
        chartSheet.setHorizLabShow(appSettings.showBarHorizLabel);
      }
    });

    showVertLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyFeedback.playKeyFeedback();
        appSettings.showBarVertLabel = isChecked;
        chartSheet.setVertLabShow(appSettings.showBarVertLabel);
      }
    });


    showGridNumbersCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyFeedback.playKeyFeedback();
        appSettings.showBarGridNumbers = isChecked;
        chartSheet.setGridNumbersShow(appSettings.showBarGridNumbers);
      }
    });

    // Same radio logic as grouped and stacked, storing true for vertical.
    verticalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          KeyFeedback.playKeyFeedback();
          appSettings.barChartVertical = true;
          chartSheet.setBarChartVertical(appSettings.barChartVertical);
          verticalCheck.setEnabled(false);
          horizontalCheck.setChecked(false);
          horizontalCheck.setEnabled(true);
        }
      }
    });

    // Stores false for horizontal and re-enables the vertical box so the user can switch back.
    horizontalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          KeyFeedback.playKeyFeedback();
          appSettings.barChartVertical = false;
          chartSheet.setBarChartVertical(appSettings.barChartVertical);
          horizontalCheck.setEnabled(false);
          verticalCheck.setChecked(false);
          verticalCheck.setEnabled(true);
        }
      }
    });

    // Created once and reused, so handler.removeCallbacks can cancel the exact instance that was
    // posted.
    showControlsRunnable = new Runnable() {
      @Override
      public void run() {
        controlBackground.setVisibility(View.VISIBLE);
        fab.show();
      }
    };

    // Colours and localised titles and options are applied only after every view above is bound.
    themeColors.applyToActivity(this);
    languageHelper.applyBarChartTitles(this);
    languageHelper.setupBarChartOptions(this);

    // Applies the stored keep-screen-on choice; onStateChanged changes it later from the settings
    // menu.
    if (appSettings.keepScreenOn)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    else
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BarChartLayoutListener(this));

    // check for settings hint
    if (appSettings.showGraphSettingsHint) {
      // One-shot layout listener: it removes itself on the first pass, when the settings button
      // has its position, then shows the first hint 300 ms later at the button centre; dismissing
      // that hint starts the chain in onHintDismissed.
      topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

          final int[] location = new int[2];
          settingsButton.getLocationInWindow(location);
          final HintBox hintBox = new HintBox(BarChartActivity.this);
          hintBox.setHintBoxListener(BarChartActivity.this);

          topLevelLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              String hintBoxText = languageHelper.getString(R.string.graph_settings_help);
              hintBox.show(hintBoxText, 0,
                  location[0] + settingsButton.getWidth() * 0.5f,
                  location[1] + settingsButton.getHeight() * 0.5f);
            }
          }, 300);
        }
      });
    }

  }


  ///////////////////////////////////////////////////////////////////
  //
  // settings press

  public void settingsPress(View view) {
    // Opens the drawer that holds the settings menu, with key feedback.
    KeyFeedback.playKeyFeedback();
    drawerLayout.openDrawer(settingsDrawer);
  }


  ///////////////////////////////////////////////////////////////////
  //
  // update screen shot label

  public void updateScreenShotLabel() {
    // Posted to the menu item so it runs after the pending layout pass, when the sheet's width and
    // height are current.
    settingsMenu.getItemById(R.id.screenShotSize).post(new Runnable() {
      @Override
      public void run() {
        SettingsNumber item =
            (SettingsNumber) settingsMenu.getItemById(R.id.screenShotSize);

        // Example: multiplier 2 and a 540 by 960 sheet give the label "  (1080×1920)".
        int screenShotWidth = appSettings.screenshotMultiplier * chartSheet.getWidth();
        int screenShotHeight = appSettings.screenshotMultiplier * chartSheet.getHeight();

        String text = "  (" + screenShotWidth + "\u00d7" + screenShotHeight + ")";
        item.setSuplementalText(text);
      }
    });
  }


  ///////////////////////////////////////////////////////////////////
  //
  // write colors to file

  public void writeColors(Uri fileUri) {
    // Mode "wt" truncates an existing file, so a shorter document leaves no bytes of the old one
    // behind.
    try (
        OutputStream outStream =
            getContentResolver().openOutputStream(fileUri, "wt");) {
      XmlDoc doc = XmlDoc.create("bar_chart_colors");

      // A null document is turned into an exception so it reaches the same error handling as a
      // failed write.
      if (doc == null)
        throw new Exception("unable to create xml doc");

      Element top = doc.findElement("bar_chart_colors");

      // Element names match the ones readColors looks up: the overall background is
      // bar_background_color and the background behind the chart is bar_chart_background_color.
      doc.addTextChild(top, "bar_background_color", appSettings.barChartBackgroundColor);
      doc.addTextChild(top, "bar_text_color", appSettings.barChartTextColor);
      doc.addTextChild(top, "bar_chart_background_color", appSettings.barChartSubBackgroundColor);
      doc.addTextChild(top, "bar_chart_grid_color", appSettings.barChartGridColor);
      doc.addTextChild(top, "bar_chart_axis_color", appSettings.barChartAxisColor);

      Element barColorsElement = doc.addChild(top, "bar_colors");

      // Each entry of barColors becomes one bar_color element in array order, which readColors
      // relies on to restore colours by position.
      for (int barColor : appSettings.barColors)
        doc.addTextChild(barColorsElement, "bar_color", barColor);

      doc.write(outStream);
    } catch (Exception exception) {
      final ErrorPopup errorPopup = new ErrorPopup(this, R.string.Unable_to_save);
      errorPopup.show();

      // Removes the partly written file; a failure to delete is ignored because the error popup is
      // already shown.
      try {
        DocumentsContract.deleteDocument(getContentResolver(), fileUri);
      } catch (Exception ex) {
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // read colors from file

  public void readColors(Uri fileUri) {
    // allGood tracks field-level problems, which lead to a partial-load message; readError tracks
    // failure of the whole document.
    boolean allGood = true;
    boolean readError = false;

    try (InputStream inStream = getContentResolver().openInputStream(fileUri)) {
      // Defaults are set before parsing, so a field that is missing or invalid in the file ends up
      // with its default value rather than its previous one.
      appSettings.setBarChartColorDefaults(this);

      XmlDoc doc = XmlDoc.parseStream(inStream);
      Element top = doc.findElement("bar_chart_colors");

      // Without the root element nothing is read, and the Invalid_xml popup is shown.
      if (top == null)
        throw new Exception();

      // Each colour is parsed in its own try, so one bad value only clears allGood and the rest of
      // the file still loads.
      try {
        String intValueString = doc.getChildText(top, "bar_background_color");

        appSettings.barChartBackgroundColor = Integer.parseInt(intValueString);
      } catch (Exception exception) {
        allGood = false;
      }

      try {
        String intValueString = doc.getChildText(top, "bar_text_color");

        appSettings.barChartTextColor = Integer.parseInt(intValueString);
      } catch (Exception exception) {
        allGood = false;
      }

      try {
        String intValueString = doc.getChildText(top, "bar_chart_background_color");

        appSettings.barChartSubBackgroundColor = Integer.parseInt(intValueString);
      } catch (Exception exception) {
        allGood = false;
      }

      try {
        String intValueString = doc.getChildText(top, "bar_chart_grid_color");

        appSettings.barChartGridColor = Integer.parseInt(intValueString);
      } catch (Exception exception) {
        allGood = false;
      }

      try {
        String intValueString = doc.getChildText(top, "bar_chart_axis_color");

        appSettings.barChartAxisColor = Integer.parseInt(intValueString);
      } catch (Exception exception) {
        allGood = false;
      }

      // A file without a bar_colors element keeps the default bar colours set above.
      Node colorsElement = doc.findChild(top, "bar_colors");

      if (colorsElement != null) {
        NodeList chn = colorsElement.getChildNodes();
        int colorIx = 0;
        int j;

        // Example: children bar_color "1", bar_color "abc", bar_color "3" fill barColors[0] and
        // [2]; [1] keeps its default because the index also advances on a parse failure, and the
        // popup reports a partial load.
        for (j = 0; j < chn.getLength(); j++) {
          Node node = chn.item(j);

          // Text nodes such as whitespace between elements are skipped and do not advance the
          // colour index.
          if (!(node instanceof Element))
            continue;

          Element element = (Element) node;

          if (element.getTagName().equals("bar_color")) {
            try {
              String intValueString = node.getTextContent();

              appSettings.barColors[colorIx] = Integer.parseInt(intValueString);
            } catch (Exception exception) {
              allGood = false;
            }

            colorIx++;

            // bar_color elements beyond the length of the array are ignored.
            if (colorIx >= appSettings.barColors.length)
              break;
          }
        }
      }

      // Repaints once, after all fields are read.
      themeColors.applyToActivity(this);
      chartSheet.invalidate();

    } catch (Exception ex) {
      readError = true;
    }

    if (readError)
      new ErrorPopup(this, R.string.Invalid_xml).show();

    else if (!allGood)
      new ErrorPopup(this, R.string.Partially_invalid_xml).show();
  }


  ///////////////////////////////////////////////////////////////////
  //
  // settings listener

  @Override
  public void onStateChanged(int index, int viewId, boolean isChecked) {
    // Keep-screen-on and transparent chart background take effect directly and return; only the
    // status-bar and navigation-bar options fall through to applySystemUiFlags, and unknown ids do
    // nothing.
    Window window;

    if (viewId == R.id.keepPhoneOn) {
      appSettings.keepScreenOn = isChecked;
      window = this.getWindow();

      if (isChecked)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      else
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      return;
    } else if (viewId == R.id.hideStatusBar) {
      appSettings.hideStatusBar = isChecked;
    } else if (viewId == R.id.hideNavigationBar) {
      appSettings.hideNavigationBar = isChecked;
    } else if (viewId == R.id.transparentChartBack) {
      appSettings.barTranspChartBack = isChecked;
      chartSheet.setTranspChartBack(isChecked);

      if (appSettings.barTranspChartBack)
        findViewById(R.id.chartBackgroundColor).setVisibility(View.GONE);

      else
        findViewById(R.id.chartBackgroundColor).setVisibility(View.VISIBLE);

      return;
    } else {
      return;
    }

    applySystemUiFlags();
  }

  @Override
  public void onItemSelected(int index, int viewId) {
    // Opens the save/load chooser anchored at the item centre; the user's choice arrives in
    // onResult.
    if (viewId == R.id.saveLoadBarColors) {
      View menuItem = settingsMenu.getItemById(R.id.saveLoadBarColors);
      // 5473 identifies the bar colors request
      LegacySaveLoadDialog slDialog = new LegacySaveLoadDialog(this, 5473, R.string.Bar_colors);
      slDialog.setListener(this);
      slDialog.setTouchable(true);
      slDialog.setAnimated(true);

      int[] location = new int[2];

      menuItem.getLocationInWindow(location);

      float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
      float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;

      slDialog.setAnchorX(menuItemCenterX);
      slDialog.setAnchorY(menuItemCenterY);
      slDialog.show();
    } else if (viewId == R.id.resetColors) {
      float topX, topY;
      int[] location = new int[2];

      // 0: reset theme colors
      ConfirmDialog dialog =
          new ConfirmDialog(this, R.string.reset_yes_no, 0);
      // Dialog mode 0 comes back in onConfirmResult and selects the theme reset.
      dialog.setListener(this);
      dialog.setTouchable(true);
      dialog.setAnimated(true);
      dialog.setGravity(0);

      View menuItem = settingsMenu.findViewById(R.id.resetColors);
      menuItem.getLocationInWindow(location);

      // measure must run before getContentWidth and getContentHeight, so that the centring below
      // uses real sizes.
      dialog.measure();

      // Centres the dialog over the menu item. Example: an item at x 40 and width 600 with a
      // dialog 400 wide gives topX = 40 + (600 - 400) * 0.5 = 140.
      topX = location[0] + (menuItem.getWidth() - dialog.getContentWidth()) * 0.5f;
      topY = location[1] + (menuItem.getHeight() - dialog.getContentHeight()) * 0.5f;


      dialog.setOffset(topX, topY);

      float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
      float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;

      dialog.setAnchorX(menuItemCenterX);
      dialog.setAnchorY(menuItemCenterY);

      dialog.show();

    } else if (viewId == R.id.selectSaveFile) {
      int[] location = new int[2];
      View menuItem = settingsMenu.findViewById(R.id.selectSaveFile);
      menuItem.getLocationInWindow(location);

      float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
      float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;
      // Opens the folder prompt at the centre of this menu item so the user can choose the save
      // folder.
      showFolderPrompt(menuItemCenterX, menuItemCenterY, false);
    } else if (viewId == R.id.resetBarColors) {
      float topX, topY;
      int[] location = new int[2];

      // 1: reset bar chart colors
      ConfirmDialog dialog =
          new ConfirmDialog(this, R.string.reset_yes_no, 1);
      // Mode 1 selects the bar colour reset in onConfirmResult; the placement below follows the
      // same centring as the theme reset.
      dialog.setListener(this);
      dialog.setTouchable(true);
      dialog.setAnimated(true);
      dialog.setGravity(0);

      View menuItem = settingsMenu.findViewById(R.id.resetBarColors);
      menuItem.getLocationInWindow(location);

      dialog.measure();

      topX = location[0] + (menuItem.getWidth() - dialog.getContentWidth()) * 0.5f;
      topY = location[1] + (menuItem.getHeight() - dialog.getContentHeight()) * 0.5f;


      dialog.setOffset(topX, topY);

      float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
      float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;

      dialog.setAnchorX(menuItemCenterX);
      dialog.setAnchorY(menuItemCenterY);

      dialog.show();
    } else {
      // Any other item id goes to setSelectionMode.
      setSelectionMode(viewId);
    }
  }

  @Override
  public void onSelectionChanged(int index, int viewId, int color) {
    int selectedColor;

    selectedColor = color;

    // Theme colours change only when customNumber is non-zero; otherwise these ids reach the chart
    // colour checks below, none match, and nothing changes.
    if (AppSettings.customNumber != 0) {
      if (viewId == R.id.themeColor) {
        themeColors.themeColor = selectedColor;
        themeColors.applyToActivity(this);
        return;
      }

      if (viewId == R.id.themeTextColor) {
        themeColors.themeTextColor = selectedColor;
        themeColors.applyToActivity(this);
        return;
      }

      if (viewId == R.id.themeControlsBackground) {
        themeColors.actionBarColor = selectedColor;
        themeColors.applyToActivity(this);
        return;
      }

      if (viewId == R.id.themeControlsText) {
        themeColors.actionBarTextColor = selectedColor;
        themeColors.applyToActivity(this);
        return;
      }
    }

    // Chart colours live in AppSettings and are picked up by applyToActivity; an unknown id
    // returns without repainting.
    if (viewId == R.id.textColor)
      appSettings.barChartTextColor = selectedColor;

    else if (viewId == R.id.backgroundColor)
      appSettings.barChartBackgroundColor = selectedColor;

    else if (viewId == R.id.chartBackgroundColor)
      appSettings.barChartSubBackgroundColor = selectedColor;

    else if (viewId == R.id.chartGridColor)
      appSettings.barChartGridColor = selectedColor;

    else if (viewId == R.id.chartAxisColor) {
      appSettings.barChartAxisColor = selectedColor;
      themeColors.applyToActivity(this);
      return;
    } else {
      return;
    }

    themeColors.applyToActivity(this);
  }

  @Override
  public void onTextEntered(int index, int viewId, int value, String valueString) {
    // Changing language resets the locale and rebuilds the titles and option texts in the new
    // language.
    if (viewId == R.id.language) {
      appSettings.languageIndex = value;
      languageHelper.setLocale(this, appSettings.languageIndex);
      languageHelper.applyBarChartTitles(this);
      languageHelper.setupBarChartOptions(this);
    } else if (viewId == R.id.vertLabOrient) {
      appSettings.barVertLabOrient = value;
      chartSheet.setVertLabOrient(appSettings.barVertLabOrient);
    } else if (viewId == R.id.colorScheme) {
      // The new scheme index is stored first; the current bar chart colours are then committed and
      // read back, and applyToActivity repaints with the loaded values.
      appSettings.colorScheme = value;

      SharedPreferences.Editor editor = appSettings.getEditor(this);

      themeColors.saveBarChartColors(editor);
      editor.commit();

      SharedPreferences preferences = appSettings.getPreferences(this);

      themeColors.loadBarChartColors(preferences, this);
      themeColors.applyToActivity(this);
    } else if (viewId == R.id.screenShotBackground) {
      appSettings.barScreenshotBackground = value;
    } else if (viewId == R.id.customNumber) {
      // 0 disables and 1 enables the theme colour items; the colours are committed before
      // customNumber changes and reloaded after it.
      if (value == 0)
        settingsMenu.disableThemeControls();

      if (value == 1)
        settingsMenu.enableThemeControls();

      SharedPreferences.Editor editor = appSettings.getEditor(this);

      themeColors.saveBarChartColors(editor);
      editor.commit();

      AppSettings.customNumber = value;

      SharedPreferences preferences = appSettings.getPreferences(this);

      themeColors.loadBarChartColors(preferences, this);
      themeColors.applyToActivity(this);
    }
  }

  @Override
  public void onSliderChanged(int index, int viewId, float value) {
  }


  ///////////////////////////////////////////////////////////////////
  //
  // range changed

  @Override
  public void onRangeChanged(int index, int viewId, int value) {
    // Each size item writes the value to settings and to the matching sheet setter.
    if (viewId == R.id.mainTitleSize) {
      appSettings.barMainTitleSize = value;
      chartSheet.setMainTitleSize(appSettings.barMainTitleSize);
    } else if (viewId == R.id.marginSize) {
      appSettings.barMarginSize = value;
      chartSheet.setMarginSize(appSettings.barMarginSize);
    } else if (viewId == R.id.legendSize) {
      appSettings.barLegendSize = value;
      chartSheet.setLegendSize(appSettings.barLegendSize);
    } else if (viewId == R.id.categoryLabelsTextSize) {
      appSettings.barCategoriesTextSize = value;
      chartSheet.setCategoryLabelSize(appSettings.barCategoriesTextSize);
    } else if (viewId == R.id.gridNumbersTextSize) {
      appSettings.barNumbersTextSize = value;
      chartSheet.setGridNumberSize(appSettings.barNumbersTextSize);
    } else if (viewId == R.id.horizAxisLabelSize) {
      appSettings.barHorizAxisLabelSize = value;
      chartSheet.setHorizLabelSize(appSettings.barHorizAxisLabelSize);
    } else if (viewId == R.id.vertAxisLabelSize) {
      appSettings.barVertAxisLabelSize = value;
      chartSheet.setVertLabelSize(appSettings.barVertAxisLabelSize);
    }

    // Checked on its own: the screenshot multiplier only updates the size label here.
    if (viewId == R.id.screenShotSize) {
      appSettings.screenshotMultiplier = value;
      updateScreenShotLabel();
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // load/save dialog load listener


  @Override
  public void onFileLoaded(String fileData, int type) {
    // 8472 identifies the bar colors restore request
    if (type == 8472) {
      // This is the legacy plain-text format. The first five lines are the bar background, bar
      // text, chart background, grid and axis colours, in that order. Then comes one line per bar
      // colour. A file with fewer colour lines stops early and leaves the rest as they were. A
      // non-numeric line aborts the read with an error message, and fields parsed before it keep
      // their new values.
      try {
        BufferedReader reader = new BufferedReader(new StringReader(fileData));
        int ix;
        String line;

        // readLine returns null at end of text and Integer.parseInt throws on null, so text with
        // fewer than five lines also ends in the catch.
        line = reader.readLine();
        appSettings.barChartBackgroundColor = Integer.parseInt(line);
        line = reader.readLine();
        appSettings.barChartTextColor = Integer.parseInt(line);
        line = reader.readLine();
        appSettings.barChartSubBackgroundColor = Integer.parseInt(line);
        line = reader.readLine();
        appSettings.barChartGridColor = Integer.parseInt(line);
        line = reader.readLine();
        appSettings.barChartAxisColor = Integer.parseInt(line);

        for (ix = 0; ix < appSettings.barColors.length; ix++) {
          line = reader.readLine();

          if (line == null)
            break;

          int color = Integer.parseInt(line);
          appSettings.barColors[ix] = color;
        }

        themeColors.applyToActivity(this);
        // Redraws the chart so the new bar colours appear.
        chartSheet.invalidateChart();
      } catch (Exception exception) {
        // Views are refreshed in the error path too, because fields parsed before the failing line
        // already hold new values.
        themeColors.applyToActivity(this);
        chartSheet.invalidateChart();
        new ErrorPopup(this, R.string.Invalid_xml).show();
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // hint box dismissed

  @Override
  public void onHintDismissed(int type) {
    // Each dismissal clears the flag of the hint just closed, then shows the next hint only if its
    // flag is still set and its target is visible; a hidden title or legend ends the chain at that
    // step.
    int[] location = new int[2];
    float[] floats = new float[2];
    HintBox hintBox;
    String hintBoxText = null;

    // hint types: 0 settings, 1 text, 2 color, 3 camera
    switch (type) {
      case 0: {
        appSettings.showGraphSettingsHint = false;

        if (appSettings.showGraphTextHint) {
          if (chartSheet.mainTitle.getVisibility() == View.VISIBLE) {
            chartSheet.mainTitle.getLocationInWindow(location);

            hintBox = new HintBox(this);
            hintBox.setHintBoxListener(this);
            hintBoxText = languageHelper.getString(R.string.graph_text_hint);

            // getWidth and getHeight give unscaled sizes, so half of each is multiplied by the
            // sheet's scale to reach the drawn centre of the title.
            float titleCenterX = location[0] + chartSheet.mainTitle.getWidth() * 0.5f *
                chartSheet.getScaleX();

            float titleCenterY = location[1] + chartSheet.mainTitle.getHeight() * 0.5f *
                chartSheet.getScaleY();

            hintBox.show(hintBoxText, 1, titleCenterX, titleCenterY);
          }
        }

        break;
      }

      case 1: {
        appSettings.showGraphTextHint = false;

        if (appSettings.showGraphColorHint) {
          if (chartSheet.legend.getVisibility() == View.VISIBLE) {
            // locateSectorCenter fills floats with the x and y where the colour hint points.
            chartSheet.legend.locateSectorCenter(floats);

            hintBox = new HintBox(this);
            hintBox.setHintBoxListener(this);
            hintBoxText = languageHelper.getString(R.string.graph_color_hint);
            hintBox.show(hintBoxText, 2, floats[0], floats[1]);
          }
        }

        break;
      }

      case 2: {
        appSettings.showGraphColorHint = false;

        if (appSettings.showGraphCameraHint) {
          fab.getLocationInWindow(location);
          hintBox = new HintBox(BarChartActivity.this);
          hintBox.setHintBoxListener(this);
          hintBoxText = languageHelper.getString(R.string.graph_camera_hint);

          // Points the camera hint at the centre of the floating button.
          float fabCenterX = location[0] + fab.getWidth() * 0.5f;
          float fabCenterY = location[1] + fab.getHeight() * 0.5f;

          hintBox.show(hintBoxText, 3, fabCenterX, fabCenterY);
        }

        break;
      }

      case 3: {
        appSettings.showGraphCameraHint = false;

        break;
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // on focus changed

  @Override
  public void onFocusChanged(boolean hasFocus) {
    // Gaining focus hides the controls at once and cancels any pending show; losing focus shows
    // them 100 ms later, so a quick refocus doesn't make them flash.
    if (hasFocus) {
      handler.removeCallbacks(showControlsRunnable);
      controlBackground.setVisibility(View.GONE);
      fab.setVisibility(View.GONE);
    } else {
      handler.postDelayed(showControlsRunnable, 100);
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // xml save dialog listener

  @Override
  protected void resetPendingRequest() {
    // Rebuilds the menu, texts, colours and system UI flags from stored settings; both launcher
    // callbacks call this before handling their result.
    settingsMenu.setup(this);
    languageHelper.applyBarChartTitles(this);
    languageHelper.setupBarChartOptions(this);

    SharedPreferences preferences = appSettings.getPreferences(this);

    themeColors.loadBarChartColors(preferences, this);
    themeColors.applyToActivity(this);
    applySystemUiFlags();
    onPrepareUi();
  }

  // which: 0 save to storage, 1 load from storage, 2 load from legacy data
  @Override
  public void onResult(int which, int mode) {
    if (which == 0) {
      // Without a usable save folder the user is asked to pick one instead of opening the file
      // selector.
      if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
        int[] location = new int[2];
        View menuItem = settingsMenu.getItemById(R.id.saveLoadBarColors);
        menuItem.getLocationInWindow(location);
        float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
        float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;
        showFolderPrompt(menuItemCenterX, menuItemCenterY, true);
      } else {
        Intent intent = new Intent(this, FileSelectActivity.class);

        // type 0 asks FileSelectActivity for a save target and type 1 for a file to open;
        // xmlFileType 4 is passed in both cases.
        intent.putExtra("type", 0);
        intent.putExtra("xmlFileType", 4);

        String[] startFolders = appSettings.barChartColorsFolders;

        if (startFolders != null)
          intent.putExtra("startFolders", startFolders);

        saveLauncher.launch(intent);
      }
    }

    else if (which == 1) {
      if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
        int[] location = new int[2];
        View menuItem = settingsMenu.getItemById(R.id.saveLoadBarColors);
        menuItem.getLocationInWindow(location);
        float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
        float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;
        showFolderPrompt(menuItemCenterX, menuItemCenterY, true);
      } else {
        Intent intent = new Intent(this, FileSelectActivity.class);

        intent.putExtra("type", 1);
        intent.putExtra("xmlFileType", 4);

        String[] startFolders = appSettings.barChartColorsFolders;

        if (startFolders != null)
          intent.putExtra("startFolders", startFolders);

        loadLauncher.launch(intent);
      }
    }

    else if (which == 2) {
      String buttonLabel = "";
      String dialogTitle = "";

      // Only the bar colours mode sets the label and title; any other mode opens the dialog with
      // empty strings. The 8472 passed below comes back as the type in onFileLoaded.
      if (mode == 5473) {
        buttonLabel = "bar_chart_colors";
        dialogTitle = languageHelper.getString(R.string.load_bar_chart_colors);
      }

      int[] location = new int[2];
      View menuItem = settingsMenu.getItemById(R.id.saveLoadBarColors);
      LoadDialog loadDialog = new LoadDialog(this, buttonLabel, dialogTitle, 8472);
      loadDialog.setListener(this);
      loadDialog.setTouchable(true);
      loadDialog.setAnimated(true);
      menuItem.getLocationInWindow(location);

      float menuItemCenterX = location[0] + menuItem.getWidth() * 0.5f;
      float menuItemCenterY = location[1] + menuItem.getHeight() * 0.5f;

      loadDialog.setAnchorX(menuItemCenterX);
      loadDialog.setAnchorY(menuItemCenterY);
      loadDialog.show();
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // confirm dialog listener

  @Override
  public void onConfirmResult(boolean isPositive, int mode) {
    // Mode 0 reapplies the theme and persists the bar colours at once; mode 1 resets only the bar
    // chart colours, which onPause persists later.
    if (mode == 0 && isPositive) {
      themeColors.applyTheme(this);
      themeColors.applyToActivity(this);

      SharedPreferences.Editor editor = appSettings.getEditor(this);

      themeColors.saveBarChartColors(editor);
      editor.commit();
    }

    if (mode == 1) {
      if (isPositive) {
        appSettings.setBarChartColorDefaults(this);
        themeColors.applyToActivity(this);
        chartSheet.invalidateChart();
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // progress listener

  @Override
  public void onComplete() {
    // runOnUiThread puts the button update on the UI thread whichever thread calls this; a garbage
    // collection is requested once the export is done.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Runtime.getRuntime().gc();
        fab.setProcessing(false);
      }
    });
  }


  ///////////////////////////////////////////////////////////////////
  //
  // save image onClick

  public void onSaveImageClick() {
    int[] location = new int[2];

    // Exporting needs a save folder; without one, the folder prompt opens at the button centre.
    if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
      fab.getLocationInWindow(location);
      float fabCenterX = location[0] + fab.getWidth() * 0.5f;
      float fabCenterY = location[1] + fab.getHeight() * 0.5f;
      showFolderPrompt(fabCenterX, fabCenterY, true);
    } else {
      // imagesFolder is looked up again when it is missing or no longer exists.
      if (imagesFolder == null || !imagesFolder.exists())
        findImagesFolder();

      // A false return from exportBitmap is reported with the image_too_big message.
      if (!chartSheet.exportBitmap(getContentResolver(), imagesFolder, this, fab)) {
        final ErrorPopup errorPopup = new ErrorPopup(BarChartActivity.this,
            R.string.image_too_big);
        errorPopup.show();
      }
    }
  }


  ///////////////////////////////////////////////////////////////////
  //
  // handle back key

  @Override
  public void onBackPressed() {
    // Back closes the settings drawer first; only when the drawer is closed does it leave the
    // activity.
    if (drawerLayout.isDrawerOpen(settingsDrawer))
      drawerLayout.closeDrawer(settingsDrawer);

    else
      super.onBackPressed();
  }


  ///////////////////////////////////////////////////////////////////
  //
  // redirect touches near the settings button to its center

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Enlarges the settings button's hit area: touches from the left edge to 1.4 button widths
    // past its left side, and down to 1.4 heights below its top, are moved to its centre. Example:
    // a 100 by 80 button at (0, 50) catches a touch at (120, 150) and moves it to (50, 90).
    int[] location = new int[2];
    settingsButton.getLocationInWindow(location);
    float settingsButtonWidth = settingsButton.getWidth();
    float settingsButtonHeight = settingsButton.getHeight();
    float limitX = location[0] + settingsButtonWidth * 1.4f;
    float limitY = location[1];
    float touchX = ev.getX();
    float touchY = ev.getY();

    if (touchX > 0 && touchX < limitX && touchY > limitY &&
        touchY < limitY + settingsButtonHeight * 1.4f) {
      float x = location[0] + settingsButtonWidth * 0.5f;
      float y = location[1] + settingsButtonHeight * 0.5f;

      ev.setLocation(x, y);
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Acquired here and released in onStop, so key feedback is held only while the activity is
    // visible.
    KeyFeedback.acquire(BarChartActivity.this);

    // Without a vibrator the haptic feedback item is hidden from the menu.
    if (KeyFeedback.vibrator == null || !KeyFeedback.vibrator.hasVibrator()) {
      settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    KeyFeedback.release();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Settings and bar chart colours are written on every pause; commit writes synchronously, so
    // they are stored before the activity can be stopped.
    appSettings.save(this);

    SharedPreferences.Editor editor = appSettings.getEditor(this);

    themeColors.saveBarChartColors(editor);
    editor.commit();
  }

  public BarChartActivity() {
    // Both final fields must be assigned in the constructor.
    defaultZero = 0;
    defaultOne = 1;
  }
}
