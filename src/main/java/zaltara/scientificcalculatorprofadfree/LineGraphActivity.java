/*
 * Shows a line graph of the lists picked on the calling screen and lets the user tune its look
 * through sliders, check boxes and a settings drawer. onCreate picks rows of
 * Constants.fixedNumbers from the intent extras, hands them to the LineGraphSheet and pushes the
 * stored AppSettings values into it. Most control handlers then write each new value into the
 * AppSettings singleton and the sheet together, and onPause commits the settings and line colours.
 * Colour import and export go through a save/load dialog, then onResult, then a file selection
 * activity whose result reaches exportLauncher or importLauncher; the text-file load goes through
 * LoadDialog to onFileLoaded. First-run hints are chained through onHintDismissed.
 */
package zaltara.scientificcalculatorprofadfree;

import ZendaTix.FloatingActionButton;
import ZendaTix.SimpleTextView;
import ZendaTix.SliderView;

import DorvoLor.LineGraphSheet;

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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.view.Gravity;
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
 * Takes the callbacks of the sheet, the settings menu, the image saver, the dialogs and the hint
 * boxes. Each settings callback dispatches on the view id of the item that fired it.
 */
public class LineGraphActivity extends FilePickerActivity implements LineGraphSheet.SheetFocusListener, SettingsItemView.SettingsListener,
        ImageSaver.SaveCallback, LegacySaveLoadDialog.LegacyLoadListener, LoadDialog.OnFileLoadListener, HintBox.HintBoxListener,
        ConfirmDialog.DialogListener {
    public Settings settingsMenu;
    public AppSettings appSettings;
    public ThemeColors themeSettings;
    LanguageHelper localizer;
    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    View settingsButton;
    SimpleTextView appTitleView;
    public FrameLayout topLevelLayout;
    public LineGraphSheet lineGraphSheet;
    public SliderView widthSlider;
    public SliderView gapSlider;
    /**
     * Created with the activity and tied to the looper of the thread that builds it. It delays and
     * cancels showControlsRunnable.
     */
    Handler handler = new Handler();
    public LinearLayout controlBackground;

    public SliderView heightSlider;
    public CheckBox truncateCheck;
    public CheckBox showMainTitleCheck;
    public CheckBox showLegendCheck;
    public CheckBox showHorizLabelCheck;
    public CheckBox showVertLabelCheck;
    public CheckBox showGridNumbersCheck;
    /**
     * Set once in onCreate from lineGraphSheet.hasOneSign() after the data is loaded. When false,
     * the truncate check box is locked and lineTruncate is forced off.
     */
    boolean canTruncate;

    /**
     * Shows the control bar and the floating button again. onSheetFocusChanged posts it 100 ms
     * after the sheet loses focus and removes it when focus returns.
     */
    Runnable showControlsRunnable;
    public FloatingActionButton fab;
    private final int defaultMode = 0;
    private final int altMode = 1;

    /**
     * Both launchers are registered in onCreate, before the activity is started, as
     * registerForActivityResult requires. onResult launches them with a FileSelectActivity intent.
     */
    ActivityResultLauncher exportLauncher;
    ActivityResultLauncher importLauncher;

    /**
     * Runs on every start. The haptic item is checked after KeyFeedback.acquire, so it sees the
     * vibrator state acquire left, and it is hidden when there is no vibrator or the device
     * reports none.
     */
    @Override
    protected void onStart() {
        super.onStart();
        KeyFeedback.acquire(this);
        if (KeyFeedback.vibrator == null || !KeyFeedback.vibrator.hasVibrator())
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
    }

    /**
     * Releases what onStart acquired, so key feedback is held only while the screen is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }

    /**
     * Back first closes an open settings drawer; only with the drawer shut does it leave the
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        if(drawerLayout.isDrawerOpen(settingsDrawer))
            drawerLayout.closeDrawer(settingsDrawer);
        else
            super.onBackPressed();
    }

    // Touches close to the settings button are redirected onto it.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The hit zone runs from the window's left edge to 1.4 button widths past the button's
        // left edge, and from the button's top down 1.4 button heights. x and y first hold the
        // button size and are then reused for the touch point.
        int[] loc = new int[2];
        settingsButton.getLocationInWindow(loc);
        float x;
        float y;

        x = settingsButton.getWidth();
        y = settingsButton.getHeight();
        float buttonRight = loc[0] + 1.4f*x;
        float buttonTop = loc[1];

        x = ev.getX();
        y = ev.getY();
        // For a 40×40 button at (10, 50), buttonRight is 66 and y must fall between 50 and 106. A
        // touch at (60, 100) is moved to (10, 70), the button's left edge at half its height;
        // touches outside the zone pass through unchanged.
        if(x > 0 && x < buttonRight && y > buttonTop && y < buttonTop + 1.4f*settingsButton.getHeight())
        {
            ev.setLocation(loc[0], loc[1] + 0.5f * settingsButton.getHeight());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The soft keyboard stays hidden on entry and the window resizes, rather than pans, when
        // it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Volume keys control the media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // On return from the file selector the menu and theme are rebuilt first. Only when the
        // result carries data are the returned start folders remembered for the next launch and
        // the colours written to the chosen uri; a cancelled pick writes nothing.
        exportLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        resetPendingRequest();

                        Intent data = result.getData();
                        if(data != null)
                        {
                            Uri uri = data.getData();
                            appSettings.lineGraphColorsFolders = data.getStringArrayExtra("folders");
                            saveColorsToXml(uri);
                        }
                    }
                });

        // Mirrors exportLauncher but reads colours from the chosen uri through loadColorsFromXml.
        importLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        resetPendingRequest();

                        Intent data = result.getData();
                        if(data != null)
                        {
                            Uri uri = data.getData();
                            appSettings.lineGraphColorsFolders = data.getStringArrayExtra("folders");
                            loadColorsFromXml(uri);
                        }
                    }
                });

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        settingsButton = findViewById(R.id.settings_button);

        // Both are singletons. The line graph colours are read from the preferences before the
        // settings menu is set up and before any view is themed.
        appSettings = AppSettings.getInstance();
        themeSettings = ThemeColors.getInstance();
        themeSettings.applyTheme2(this);
        SharedPreferences xmlPrefs = appSettings.getPreferences(this);
        themeSettings.loadLineGraphColors(xmlPrefs, this);

        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);

        topLevelLayout = findViewById(R.id.top_level);
        // Gives the top-level layout margins equal to the status and navigation bar insets, so
        // content sits between the bars. The cast needs the view's parent to be a DrawerLayout,
        // and the insets are returned unconsumed.
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DrawerLayout.LayoutParams dp = (DrawerLayout.LayoutParams) v.getLayoutParams();
                dp.topMargin = insets.getSystemWindowInsetTop();
                dp.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });

        drawerLayout = findViewById(R.id.drawer_top_level);
        // When the drawer opens without touch mode, as with a keyboard or D-pad, focus moves to
        // the language item so keys can navigate. Closing the settings drawer resets its items and
        // scrolls it back to the top.
        drawerLayout.addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View view) {
                        super.onDrawerOpened(view);
                        if(!drawerLayout.isInTouchMode())
                            findViewById(R.id.language).requestFocus();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        if(drawerView.getId() == R.id.settingsDrawer)
                            settingsMenu.resetItemsAndScrollTop();
                    }
                }
        );

        settingsDrawer = findViewById(R.id.settingsDrawer);
        // Returns the insets untouched, so the drawer applies none of them itself.
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    return insets;
            }
        });

        localizer = LanguageHelper.getInstance();
        // The saved language index is applied before any localized title is set further down.
        localizer.setLocale(this, appSettings.languageIndex);

        appTitleView = findViewById(R.id.appTitile);
        appTitleView.setTypeface(robotoRegular);

        Intent intent = getIntent();
        // selectedLists flags rows of Constants.fixedNumbers and numBarCharts, default 1, says how
        // many are set. The array must be present and cover the rows scanned.
        boolean[] selected = intent.getBooleanArrayExtra("selectedLists");
        int numSelected = intent.getIntExtra("numBarCharts", 1);
        BigDecimal[][] data = new BigDecimal[numSelected][];
        int[] colorOrder = new int[numSelected];
        int j = 0;
        // Rows are taken in index order until numSelected are found, and colorOrder keeps each
        // row's original index so a list keeps its colour. With flags [false, true, false, true]
        // and numSelected 2, data is rows 1 and 3 and colorOrder is [1, 3]. If fewer flags are set
        // than numSelected, the trailing entries of data stay null.
        for(int i = 0; i < Constants.fixedNumbers.length; ++i)
        {
            if(selected[i]) {
                data[j] = Constants.fixedNumbers[i];
                colorOrder[j] = i;
                ++j;
            }
            if(j >= numSelected)
                break;
        }

        lineGraphSheet = findViewById(R.id.lineGraphSheet);
        lineGraphSheet.setData(data, colorOrder);
        // Computed after setData because it depends on the values just loaded. It decides whether
        // truncation can be offered.
        canTruncate = lineGraphSheet.hasOneSign();

        lineGraphSheet.setLineGraphSheetListener(this);

        // Every stored size, orientation and visibility setting is pushed into the sheet before
        // any control is wired, so the first draw matches the saved state.
        lineGraphSheet.setMainTitleSize(appSettings.lineMainTitleSize);
        lineGraphSheet.setMarginSize(appSettings.lineMarginSize);
        lineGraphSheet.setLegendSize(appSettings.lineLegendSize);
        lineGraphSheet.setCategoryLabelSize(appSettings.lineCategoriesTextSize);
        lineGraphSheet.setGridNumberSize(appSettings.lineNumbersTextSize);
        lineGraphSheet.setHorizLabelSize(appSettings.lineHorizAxisLabelSize);
        lineGraphSheet.setVertLabelSize(appSettings.lineVertAxisLabelSize);

        lineGraphSheet.setVertLabOrient(appSettings.lineVertLabOrient);

        lineGraphSheet.setTranspChartBack(appSettings.lineTranspChartBack);
        lineGraphSheet.setMainTitleShow(appSettings.showMainTitleLine);
        lineGraphSheet.setLegendShow(appSettings.showLineLegend);
        lineGraphSheet.setHorizLabShow(appSettings.showLineHorizLabel);
        lineGraphSheet.setVertLabShow(appSettings.showLineVertLabel);
        lineGraphSheet.setGridShow(appSettings.showLineGrid);
        lineGraphSheet.setTruncate(appSettings.lineTruncate);
        lineGraphSheet.setShowGridLabelsBackgroundText(appSettings.lineGridLabelBackgroundText);

        // The chart background colour item only applies to an opaque chart, so it is hidden while
        // the chart background is transparent. onStateChanged keeps the same rule.
        if(appSettings.lineTranspChartBack)findViewById(R.id.chartBackgroundColor).setVisibility(View.GONE);
        else findViewById(R.id.chartBackgroundColor).setVisibility(View.VISIBLE);

        // The screenshot size label shows the sheet's pixel size times the multiplier, so it is
        // refreshed on every layout change of the sheet.
        lineGraphSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateScreenShotLabel();
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClicked();
            }
        });

        controlBackground = findViewById(R.id.controlBackground);

        // The width and height sliders get their listener before setValue. The gap slider below is
        // valued first and its spacing is pushed into the sheet directly.
        widthSlider = findViewById(R.id.widthSlider);
        widthSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onValueChanged(float value) {
                lineGraphSheet.setLineWidth(value);
                appSettings.lineGraphWidth = value;
            }
        });
        widthSlider.setValue(appSettings.lineGraphWidth);

        gapSlider = findViewById(R.id.gapSlider);
        // The slider works on the cube root of the spacing and its listener cubes the value back.
        // A stored spacing of 8 puts the slider at 2; a slider value of 0.5 gives a spacing of
        // 0.125, so small spacings get finer control.
        gapSlider.setValue((float)Math.cbrt(appSettings.lineDataSpacing));
        lineGraphSheet.setDataSpacing(appSettings.lineDataSpacing);
        gapSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onValueChanged(float value) {
                float spacing = value*value*value;
                appSettings.lineDataSpacing = spacing;
                lineGraphSheet.setDataSpacing(spacing);
            }
        });

        heightSlider = findViewById(R.id.heightSlider);
        heightSlider.setSliderViewListener(new SliderView.SliderViewListener() {
            @Override
            public void onTrackingStopped() {

            }

            @Override
            public void onValueChanged(float value) {
                lineGraphSheet.setGraphHeight(value);
                appSettings.lineGraphHeight = value;

            }
        });
        heightSlider.setValue(appSettings.lineGraphHeight);

        truncateCheck = findViewById(R.id.truncate);
        showMainTitleCheck = findViewById(R.id.showMainTitle);
        showLegendCheck = findViewById(R.id.showLegend);
        showHorizLabelCheck = findViewById(R.id.showHorizLabel);
        showVertLabelCheck = findViewById(R.id.showVertLabel);
        showGridNumbersCheck = findViewById(R.id.showGridNumbers);

        // When the data cannot be truncated the stored setting is forced off, which onPause then
        // saves. The box is dimmed, and its touch listener below swallows input.
        if(!canTruncate) {
            appSettings.lineTruncate = false;
            truncateCheck.setAlpha(0.5f);
        }
        // The boxes are checked before their listeners are attached, so setup plays no key
        // feedback and writes nothing back.
        truncateCheck.setChecked(appSettings.lineTruncate);
        showMainTitleCheck.setChecked(appSettings.showMainTitleLine);
        showLegendCheck.setChecked(appSettings.showLineLegend);
        showHorizLabelCheck.setChecked(appSettings.showLineHorizLabel);
        showVertLabelCheck.setChecked(appSettings.showLineVertLabel);
        showGridNumbersCheck.setChecked(appSettings.showLineGrid);

        // Each box uses the same dimension resource, scaled through UnitScale.divideByRatio before
        // it is passed to setTextSize.
        truncateCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        showMainTitleCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        showGridNumbersCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        showLegendCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        showHorizLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));
        showVertLabelCheck.setTextSize(UnitScale.divideByRatio(getResources().getDimension(R.dimen.show_check_text_size)));

        // The canTruncate guard also covers a programmatic setChecked, since the touch listener
        // only stops user taps.
        truncateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(canTruncate) {
                    KeyFeedback.playKeyFeedback();
                    appSettings.lineTruncate = b;
                    lineGraphSheet.setTruncate(b);
                }
            }
        });
        // Returning true consumes every event, so a locked box never toggles. Only ACTION_DOWN
        // shows the help popup, so one tap gives one popup. Returning false lets normal toggling
        // happen when truncation is possible.
        truncateCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!canTruncate) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        KeyFeedback.playKeyFeedback();
                        String helpString = localizer.getString(R.string.truncate_help);
                        ErrorPopup popup = new ErrorPopup(LineGraphActivity.this, helpString);
                        popup.setDisplayTime(4000);
                        popup.show();
                    }
                    return true;
                }
                return false;
            }
        });


        // These five handlers follow one pattern: key feedback, store the flag in AppSettings,
        // then show or hide the matching part of the sheet.
        showMainTitleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyFeedback.playKeyFeedback();
                appSettings.showMainTitleLine = b;
                lineGraphSheet.setMainTitleShow(b);
            }
        });
        showLegendCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyFeedback.playKeyFeedback();
                appSettings.showLineLegend = b;
                lineGraphSheet.setLegendShow(b);
            }
        });
        showHorizLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyFeedback.playKeyFeedback();
                appSettings.showLineHorizLabel = b;
                lineGraphSheet.setHorizLabShow(b);
            }
        });
        showVertLabelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyFeedback.playKeyFeedback();
                appSettings.showLineVertLabel = b;
                lineGraphSheet.setVertLabShow(b);
            }
        });
        showGridNumbersCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyFeedback.playKeyFeedback();
                appSettings.showLineGrid = b;
                lineGraphSheet.setGridShow(b);
            }
        });

        showControlsRunnable = new Runnable() {
            @Override
            public void run() {
                controlBackground.setVisibility(View.VISIBLE);
                fab.show();

            }
        };

        // Theme and localized titles are applied after every view above has been found and
        // configured.
        themeSettings.applyTheme(this);
        localizer.applyLineGraphTitles(this);
        localizer.setupLineGraphOptions(this);

        // Follows the stored keepScreenOn flag; onStateChanged changes it at runtime.
        if(appSettings.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LineGraphLayoutListener(this));

        if(appSettings.showGraphSettingsHint)
        {
            // The listener removes itself on the first layout, once the settings button has a
            // position. The hint appears 300 ms later, centred on the button; its listener is this
            // activity, which starts the hint chain in onHintDismissed.
            topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The button position is read once, at first layout, and captured for the
                    // delayed runnable. A later move of the button does not shift the hint.
                    final int[] settingsButtonLoc = new int[2];
                    settingsButton.getLocationInWindow(settingsButtonLoc);
                    HintBox hintBox = new HintBox(LineGraphActivity.this);
                    hintBox.setHintBoxListener(LineGraphActivity.this);
                    final HintBox finalHintBox = hintBox;
                    topLevelLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalHintBox.show(localizer.getString(R.string.graph_settings_help), 0,
                                    settingsButtonLoc[0] + settingsButton.getWidth()*0.5f,
                                    settingsButtonLoc[1] + settingsButton.getHeight()*0.5f);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Runs whenever the screen leaves the foreground, including when the file selector opens.
     * commit writes the line graph colours synchronously, so they are stored before the next
     * screen reads them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        appSettings.save(this);
        SharedPreferences.Editor prefsEd = appSettings.getEditor(this);
        themeSettings.saveLineGraphColors(prefsEd);
        prefsEd.commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_line_graph;
    }

    /**
     * Called first in both launcher callbacks. It rebuilds the menu, titles and options, reloads
     * the line colours that onPause committed when the selector opened, then reapplies the theme,
     * system UI flags and onPrepareUi.
     */
    @Override
    protected void resetPendingRequest() {
        settingsMenu.setup(this);
        localizer.applyLineGraphTitles(this);
        localizer.setupLineGraphOptions(this);
        SharedPreferences xmlPrefs = appSettings.getPreferences(this);
        themeSettings.loadLineGraphColors(xmlPrefs, this);
        themeSettings.applyTheme(this);
        applySystemUiFlags();
        onPrepareUi();
    }

    /**
     * Saving needs a chosen save folder whose current folder still exists; imagesFolder is located
     * again when missing. saveImage returning false means the image was too big. The saver calls
     * back through onComplete on this activity. Without a folder, the folder prompt opens centred
     * on the button with the true flag.
     */
    public void onFabClicked()
    {
        int[] loc = new int[2];

        if(appSettings.saveFolderUri != null
                && currentFolder != null && currentFolder.exists())
        {
            if(imagesFolder == null || !imagesFolder.exists())
            {
                findImagesFolder();
            }
            if(!lineGraphSheet.saveImage(getContentResolver(), imagesFolder, this, fab))
            {
                new ErrorPopup(this, R.string.image_too_big).show();
            }
        }
        else {
            fab.getLocationInWindow(loc);
            showFolderPrompt(loc[0] + 0.5f * fab.getWidth(), loc[1] + 0.5f * fab.getHeight(), true);
        }
    }

    /**
     * Wrapped in runOnUiThread so the floating button is touched only on the UI thread, whichever
     * thread reports completion. A collection is requested after the image work.
     */
    @Override
    public void onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().gc();
                fab.setProcessing(false);
            }
        });
    }

    /**
     * The four theme ids are honoured only when AppSettings.customNumber is non-zero; otherwise
     * they fall through, match nothing and return untouched. Each recognised id ends in exactly
     * one applyTheme call, and unknown ids change nothing.
     */
    @Override
    public void onSelectionChanged(int item, int id, int selection)
    {
        if(AppSettings.customNumber != 0) {
            if (id == R.id.themeColor) {
                themeSettings.themeColor = selection;
                themeSettings.applyTheme(this);
                return;
            }
            if (id == R.id.themeTextColor) {
                themeSettings.themeTextColor = selection;
                themeSettings.applyTheme(this);
                return;
            }
            if (id == R.id.themeControlsBackground) {
                themeSettings.barColor = selection;
                themeSettings.applyTheme(this);
                return;
            }
            if (id == R.id.themeControlsText) {
                themeSettings.barTextColor = selection;
                themeSettings.applyTheme(this);
                return;
            }
        }

        if (id == R.id.textColor)
            appSettings.lineGraphTextColor = selection;
        else if (id == R.id.backgroundColor)
            appSettings.lineGraphBackgroundColor = selection;
        else if (id == R.id.chartBackgroundColor)
            appSettings.lineGraphSubBackgroundColor = selection;
        else if (id == R.id.chartGridColor)
            appSettings.lineGraphGridColor = selection;
        else if (id == R.id.chartAxisColor)
        {
            appSettings.lineGraphAxisColor = selection;
            themeSettings.applyTheme(this);
            return;
        }
        else return;

        themeSettings.applyTheme(this);
    }

    /**
     * Dispatches on the menu item id and stores the chosen index in AppSettings before acting on
     * it.
     */
    @Override
    public void onTextEntered(int item, int id, int value, String text)
    {
        // A language change resets the locale and then reapplies titles and options, so every
        // label switches at once.
        if(id == R.id.language)
        {
            appSettings.languageIndex = value;
            localizer.setLocale(this, value);
            localizer.applyLineGraphTitles(this);
            localizer.setupLineGraphOptions(this);
        }
        else if(id == R.id.screenShotBackground)
        {
            appSettings.lineScreenshotBackground = value;
        }
        else if(id == R.id.vertLabOrient)
        {
            appSettings.lineVertLabOrient = value;
            lineGraphSheet.setVertLabOrient(value);
        }
        else if(id == R.id.colorScheme)
        {
            // The new scheme is stored before the colours are saved and reloaded, so both calls
            // see the new value.
            appSettings.colorScheme = value;
            SharedPreferences.Editor ed = appSettings.getEditor(this);
            themeSettings.saveLineGraphColors(ed);
            ed.commit();
            SharedPreferences xmlPrefs = appSettings.getPreferences(this);
            themeSettings.loadLineGraphColors(xmlPrefs, this);
            themeSettings.applyTheme(this);
        }
        else if(id == R.id.customNumber)
        {
            // Value 0 disables the theme controls and value 1 enables them; other values leave
            // them as they are.
            if(value == 0)
                settingsMenu.disableThemeControlsAll();
            if(value == 1)
            {
                settingsMenu.enableThemeControlsAll();
            }

            // Colours are saved while customNumber still holds the old value and reloaded after it
            // holds the new one. Going from 0 to 1 saves under the 0 state and loads under the 1
            // state.
            SharedPreferences.Editor ed = appSettings.getEditor(this);
            themeSettings.saveLineGraphColors(ed);
            ed.commit();

            AppSettings.customNumber = value;
            SharedPreferences xmlPrefs = appSettings.getPreferences(this);
            themeSettings.loadLineGraphColors(xmlPrefs, this);
            themeSettings.applyTheme(this);
        }
    }

    @Override
    public void onFileLoaded(String fileContents, int id) {
        // 8472 is the id given to the LoadDialog in onResult. The file is plain text with one
        // integer per line: background, text, chart background, grid and axis colours, then up to
        // lineColors.length line colours. A short file leaves the remaining line colours as they
        // were. A missing or non-numeric line among the first five throws; earlier fields stay
        // changed, the theme is refreshed and an error is shown.
        if(id == 8472) {
            // load line graph colors
            try {
                BufferedReader reader = new BufferedReader(new StringReader(fileContents));
                String line;
                line = reader.readLine();
                appSettings.lineGraphBackgroundColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.lineGraphTextColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.lineGraphSubBackgroundColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.lineGraphGridColor = Integer.parseInt(line);
                line = reader.readLine();
                appSettings.lineGraphAxisColor = Integer.parseInt(line);

                for (int i = 0; i < appSettings.lineColors.length; ++i) {
                    line = reader.readLine();
                    if(line == null)
                        break;
                    appSettings.lineColors[i] = Integer.parseInt(line);
                }

                themeSettings.applyTheme(this);
                lineGraphSheet.invalidateAll();
            }
            catch(Exception e)
            {
                themeSettings.applyTheme(this);
                lineGraphSheet.invalidateAll();
                new ErrorPopup(this, R.string.Invalid_xml).show();
            }
        }
    }

    /**
     * Focusing the sheet hides the controls at once and cancels any pending reshow, so a focus
     * loss followed by a regain within 100 ms leaves them hidden. Losing focus brings them back
     * after 100 ms.
     */
    @Override
    public void onSheetFocusChanged(boolean focused) {
        if(focused) {
            handler.removeCallbacks(showControlsRunnable);
            controlBackground.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
        else
            handler.postDelayed(showControlsRunnable, 100);
    }

    /**
     * Posted to the item so it runs after the current layout pass, when the sheet's width and
     * height are settled. With a multiplier of 2 and a 540 by 720 sheet, the label reads 1080 by
     * 1440.
     */
    public void updateScreenShotLabel()
    {
        settingsMenu.getItemById(R.id.screenShotSize).post(new Runnable() {
            @Override
            public void run() {
                SettingsNumber option = (SettingsNumber) settingsMenu.getItemById(R.id.screenShotSize);
                option.setSuplementalText(new StringBuilder().append("  (").append(appSettings.screenshotMultiplier * lineGraphSheet.getWidth()).append("×").append(appSettings.screenshotMultiplier * lineGraphSheet.getHeight()).append(")").toString());
            }
        });
    }

    /**
     * keepPhoneOn changes the window flag at once and returns. The other ids store their flag and
     * apply it; an unknown id changes nothing.
     */
    @Override
    public void onStateChanged(int item, int id, boolean state) {
        if(id == R.id.keepPhoneOn) {
            appSettings.keepScreenOn = state;
            Window w = getWindow();
            if(state)
                w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }

        if(id == R.id.hideStatusBar)
        {
            appSettings.hideStatusBar = state;
            applySystemUiFlags();
        }
        else if(id == R.id.hideNavigationBar) {
            appSettings.hideNavigationBar = state;
            applySystemUiFlags();
        }
        else if(id == R.id.gridLabelsBack) {
            appSettings.lineGridLabelBackgroundText = state;
            lineGraphSheet.setShowGridLabelsBackgroundText(state);
        }
        else if(id == R.id.transparentChartBack) {
            // Hiding the chart background colour item keeps the menu in step with the rule applied
            // in onCreate.
            appSettings.lineTranspChartBack = state;
            lineGraphSheet.setTranspChartBack(state);
            if(state)findViewById(R.id.chartBackgroundColor).setVisibility(View.GONE);
            else findViewById(R.id.chartBackgroundColor).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSliderChanged(int item, int id, float value) {

    }

    /**
     * Each size id is stored and pushed into the sheet. The screenshot test is a separate if, but
     * ids are distinct, so only that id reaches it; it changes only the label, not the sheet.
     */
    @Override
    public void onRangeChanged(int item, int id, int selection) {

        if(id == R.id.mainTitleSize) {
            appSettings.lineMainTitleSize = selection;
            lineGraphSheet.setMainTitleSize(selection);
        }
        else if(id == R.id.marginSize) {
            appSettings.lineMarginSize = selection;
            lineGraphSheet.setMarginSize(selection);
        }
        else if(id == R.id.legendSize) {
            appSettings.lineLegendSize = selection;
            lineGraphSheet.setLegendSize(selection);
        }
        else if(id == R.id.categoryLabelsTextSize) {
            appSettings.lineCategoriesTextSize = selection;
            lineGraphSheet.setCategoryLabelSize(selection);
        }
        else if(id == R.id.gridNumbersTextSize) {
            appSettings.lineNumbersTextSize = selection;
            lineGraphSheet.setGridNumberSize(selection);
        }
        else if(id == R.id.horizAxisLabelSize) {
            appSettings.lineHorizAxisLabelSize = selection;
            lineGraphSheet.setHorizLabelSize(selection);
        }
        else if(id == R.id.vertAxisLabelSize) {
            appSettings.lineVertAxisLabelSize = selection;
            lineGraphSheet.setVertLabelSize(selection);
        }
        if(id == R.id.screenShotSize) {
            appSettings.screenshotMultiplier = selection;
            updateScreenShotLabel();
        }

    }

    /**
     * Four items open prompts or dialogs anchored on the tapped item. Any other id is passed to
     * setSelectionMode.
     */
    @Override
    public void onItemSelected(int item, int id)  {

        if(id == R.id.selectSaveFile)
        {
            int[] loc = new int[2];
            View button = settingsMenu.findViewById(id);
            button.getLocationInWindow(loc);
            showFolderPrompt(loc[0] + 0.5f*button.getWidth(), loc[1] + 0.5f*button.getHeight(), false);
            return;
        }

        if(id == R.id.resetColors)
        {
            int[] loc = new int[2];
            // Confirm id 0 marks a theme colour reset; onConfirmResult acts on it. The dialog is
            // shown first, and then its offset centres it over the button using its content size:
            // a button at x 100 of width 200 with content 120 wide gives an x offset of 140.
            ConfirmDialog dialog = new ConfirmDialog(this, R.string.reset_yes_no, 0);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            dialog.setGravity(Gravity.NO_GRAVITY);
            View button = settingsMenu.findViewById(id);
            button.getLocationInWindow(loc);
            dialog.show();
            dialog.setOffset(loc[0] + (button.getWidth() - dialog.getContentWidth())*0.5f, loc[1] + (button.getHeight() - dialog.getContentHeight())*0.5f);
            dialog.setAnchorX(loc[0] + button.getWidth()*0.5f);
            dialog.setAnchorY(loc[1] + button.getHeight()*0.5f);
            dialog.applyPosition();
            return;
        }

        if(id == R.id.saveLoadLineColors) {

            // save/load line graph colors
            View buttonView = settingsMenu.getItemById(R.id.saveLoadLineColors);
            // 5473 tags this dialog as the line colour one. Its choice comes back to onResult with
            // that id, anchored on the item's centre.
            LegacySaveLoadDialog dialog = new LegacySaveLoadDialog(this, 5473, R.string.Line_colors);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            int[] loc = new int[2];
            buttonView.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + buttonView.getWidth()*0.5f);
            dialog.setAnchorY(loc[1] + buttonView.getHeight()*0.5f);
            dialog.applyPosition();
            return;
        }

        if(id == R.id.resetLineColors)
        {
            int[] loc = new int[2];
            // Confirm id 1 marks a line colour reset, placed the same way as the theme reset
            // above.
            ConfirmDialog dialog = new ConfirmDialog(this, R.string.reset_yes_no, 1);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            dialog.setGravity(Gravity.NO_GRAVITY);
            View button = settingsMenu.findViewById(id);
            button.getLocationInWindow(loc);
            dialog.show();
            dialog.setOffset(loc[0] + (button.getWidth() - dialog.getContentWidth())*0.5f, loc[1] + (button.getHeight() - dialog.getContentHeight())*0.5f);
            dialog.setAnchorX(loc[0] + button.getWidth()*0.5f);
            dialog.setAnchorY(loc[1] + button.getHeight()*0.5f);
            dialog.applyPosition();
            return;
        }

        setSelectionMode(id);
    }

    /**
     * Action 0 exports and action 1 imports through FileSelectActivity, both only once a save
     * folder exists; otherwise the folder prompt opens on the save/load item. Action 2 opens the
     * text-file LoadDialog.
     */
    @Override
    public void onResult(int action, int id) {
        View buttonView;
        if(action == 0) {
            // save line graph colors
            if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
                int[] loc = new int[2];
                buttonView = settingsMenu.getItemById(R.id.saveLoadLineColors);
                buttonView.getLocationInWindow(loc);
                showFolderPrompt(loc[0] + 0.5f * buttonView.getWidth(), loc[1] + 0.5f * buttonView.getHeight(), true);
            } else {
                // type 0 selects saving and type 1 loading. startFolders, when remembered, reopens
                // the selector where it was last left. The result returns to the matching
                // launcher.
                Intent intent = new Intent(this, FileSelectActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("xmlFileType", 5);
                if(appSettings.lineGraphColorsFolders != null)
                    intent.putExtra("startFolders", appSettings.lineGraphColorsFolders);
                exportLauncher.launch(intent);
            }
        }
        else if(action == 1) {
            // load line graph colors
            if (appSettings.saveFolderUri == null || currentFolder == null || !currentFolder.exists()) {
                int[] loc = new int[2];
                buttonView = settingsMenu.getItemById(R.id.saveLoadLineColors);
                buttonView.getLocationInWindow(loc);
                showFolderPrompt(loc[0] + 0.5f * buttonView.getWidth(), loc[1] + 0.5f * buttonView.getHeight(), true);
            } else {
                Intent intent = new Intent(this, FileSelectActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("xmlFileType", 5);
                if(appSettings.lineGraphColorsFolders != null)
                    intent.putExtra("startFolders", appSettings.lineGraphColorsFolders);
                importLauncher.launch(intent);
            }
        }
        else if(action == 2){
            // Only id 5473 fills in the title and file name; any other id opens the dialog with
            // empty text. The dialog's id, 8472, is what onFileLoaded checks.
            String actionText = "";
            String filename = "";
            if(id == 5473) {
                actionText = localizer.getString(R.string.load_line_graph_colors);
                filename = "line_graph_colors";
            }
            int[] loc = new int[2];
            buttonView = settingsMenu.getItemById(R.id.saveLoadLineColors);
            LoadDialog dialog = new LoadDialog(this, filename, actionText, 8472);
            dialog.setListener(this);
            dialog.setTouchable(true);
            dialog.setAnimated(true);
            buttonView.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + buttonView.getWidth()*0.5f);
            dialog.setAnchorY(loc[1] + buttonView.getHeight()*0.5f);
            dialog.applyPosition();
            return;
        }
    }

    /**
     * Mode "wt" truncates the target so old contents are replaced. The root line_graph_colors
     * holds the five fixed colours, then a line_colors branch with one line_color per lineColors
     * entry in array order; loadColorsFromXml reads the same tags back.
     */
    public void saveColorsToXml(Uri uri) {
        try {
            try (OutputStream os = getContentResolver().openOutputStream(uri, "wt")) {

                XmlDoc xmlDoc = XmlDoc.create("line_graph_colors");
                if(xmlDoc != null) {
                    Element root = xmlDoc.findElement("line_graph_colors");
                    xmlDoc.addTextChild(root, "line_background_color", appSettings.lineGraphBackgroundColor);
                    xmlDoc.addTextChild(root, "line_text_color", appSettings.lineGraphTextColor);
                    xmlDoc.addTextChild(root, "line_graph_background_color", appSettings.lineGraphSubBackgroundColor);
                    xmlDoc.addTextChild(root, "line_graph_grid_color", appSettings.lineGraphGridColor);
                    xmlDoc.addTextChild(root, "line_graph_axis_color", appSettings.lineGraphAxisColor);

                    Element linesBranch = xmlDoc.addChild(root, "line_colors");
                    for (int lineColor : appSettings.lineColors)
                        xmlDoc.addTextChild(linesBranch, "line_color", lineColor);

                    xmlDoc.write(os);

                }
                else {
                    // Thrown inside the try-with-resources, so the stream is closed before the
                    // catch below runs.
                    throw new Exception("unable to create xml doc");
                }
            }
        }
        catch (Exception e)
        {
            // Any failure shows an error and then tries to delete the target document so no
            // half-written file is left. Errors from the delete are ignored.
            ErrorPopup popup = new ErrorPopup(this, R.string.Unable_to_save);
            popup.show();
            try {
                DocumentsContract.deleteDocument(getContentResolver(), uri);
            }
            catch (Exception ex)
            {}
        }
    }

    /**
     * Reads the format written by saveColorsToXml. A missing file, an unparseable stream or a
     * missing root counts as total failure. A bad or missing field only marks partial success and
     * the rest are still read.
     */
    public void loadColorsFromXml(Uri uri)
    {
        XmlDoc xmlDoc;
        boolean partialSuccess = true;
        boolean totalSuccess = true;
        try (InputStream is = getContentResolver().openInputStream(uri))
        {
            // Line colours are reset to defaults before reading, so any slot the file does not
            // fill keeps what setLineColorDefaults set.
            appSettings.setLineColorDefaults(this);
            xmlDoc = XmlDoc.parseStream(is);

            Element root = xmlDoc.findElement("line_graph_colors");
            if(root == null)
                throw new Exception();
            try {
                appSettings.lineGraphBackgroundColor = Integer.parseInt(xmlDoc.getChildText(root, "line_background_color"));
            }
            catch (Exception e)
            {
                partialSuccess = false;
            }
            try {
                appSettings.lineGraphTextColor = Integer.parseInt(xmlDoc.getChildText(root, "line_text_color"));
            }
            catch (Exception e)
            {
                partialSuccess = false;
            }
            try {
                appSettings.lineGraphSubBackgroundColor = Integer.parseInt(xmlDoc.getChildText(root, "line_graph_background_color"));
            }
            catch (Exception e)
            {
                partialSuccess = false;
            }
            try {
                appSettings.lineGraphGridColor = Integer.parseInt(xmlDoc.getChildText(root, "line_graph_grid_color"));
            }
            catch (Exception e)
            {
                partialSuccess = false;
            }
            try {
                appSettings.lineGraphAxisColor = Integer.parseInt(xmlDoc.getChildText(root, "line_graph_axis_color"));
            }
            catch (Exception e)
            {
                partialSuccess = false;
            }

            Node linesNode = xmlDoc.findChild(root, "line_colors");
            if(linesNode != null) {
                NodeList children = linesNode.getChildNodes();
                int lastLine = 0;
                // Only line_color elements count; text nodes and other tags are skipped. The index
                // advances even when a value fails to parse, so later colours stay in their slots.
                // If the third line_color is not a number, slot 2 keeps its default and the result
                // is partial. Reading stops once every slot is filled.
                for (int j = 0; j < children.getLength(); ++j) {
                    Node child = children.item(j);
                    if (child instanceof Element) {
                        if (((Element)child).getTagName().equals("line_color")) {
                            try {
                                appSettings.lineColors[lastLine] = Integer.parseInt(child.getTextContent());
                            }
                            catch (Exception e)
                            {
                                partialSuccess = false;
                            }
                            ++lastLine;
                            if (lastLine >= appSettings.lineColors.length)
                                break;
                        }
                    }
                }
            }

            themeSettings.applyTheme(this);
            lineGraphSheet.invalidate();
        }
        catch (Exception e)
        {
            totalSuccess = false;
        }
        // Total failure shows the invalid message, partial failure the partial one, and full
        // success shows nothing.
        ErrorPopup popup;
        if(!totalSuccess)
            popup = new ErrorPopup(this, R.string.Invalid_xml);
        else if(!partialSuccess)
            popup = new ErrorPopup(this, R.string.Partially_invalid_xml);
        else
            return;

        popup.show();
    }

    /**
     * Plays key feedback and opens the settings drawer.
     */
    public void settingsPress(View v) {
        KeyFeedback.playKeyFeedback();
        drawerLayout.openDrawer(settingsDrawer);
    }

    /**
     * Hints run in the order 0, 1, 2, 3. Each dismissal clears that hint's flag and shows the next
     * only when its flag is still set and its target is visible. If a target is hidden, for
     * example the main title, the chain stops there and later hints wait for another visit.
     */
    @Override
    public void onHintDismissed(int itemId) {
        int[] loc = new int[2];
        float[] center = new float[2];
        if(itemId == 0) {
            appSettings.showGraphSettingsHint = false;
            if (appSettings.showGraphTextHint && lineGraphSheet.mainTitle.getVisibility() == View.VISIBLE) {
                lineGraphSheet.mainTitle.getLocationInWindow(loc);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                // The title's centre is scaled by the sheet's scale, so the hint lands on the
                // title as drawn.
                hintBox.show(localizer.getString(R.string.graph_text_hint), 1,
                        loc[0] + 0.5f*lineGraphSheet.mainTitle.getWidth()*lineGraphSheet.getScaleX(),
                        loc[1] + 0.5f*lineGraphSheet.mainTitle.getHeight()*lineGraphSheet.getScaleY());
            }
            return;
        }
        if(itemId == 1) {
            appSettings.showGraphTextHint = false;
            if (appSettings.showGraphColorHint && lineGraphSheet.legend.getVisibility() == View.VISIBLE) {
                lineGraphSheet.legend.locateSectorCenter(center);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(localizer.getString(R.string.graph_color_hint), 2, center[0], center[1]);
            }
            return;
        }
        if(itemId == 2) {
            appSettings.showGraphColorHint = false;
            if (appSettings.showGraphCameraHint) {
                fab.getLocationInWindow(loc);
                HintBox hintBox = new HintBox(this);
                hintBox.setHintBoxListener(this);
                hintBox.show(localizer.getString(R.string.graph_camera_hint), 3, loc[0] + 0.5f*fab.getWidth(), loc[1] + 0.5f*fab.getHeight());
            }
            return;
        }
        if(itemId == 3) {
            appSettings.showGraphCameraHint = false;
            return;
        }
    }

    /**
     * Cancelling either dialog changes nothing. Id 0 reapplies both theme passes and commits the
     * line graph colours; id 1 restores the default line colours and redraws the whole sheet.
     */
    @Override
    public void onConfirmResult(boolean okState, int id) {

        if(id == 0 && okState)
        {
            themeSettings.applyTheme2(this);
            themeSettings.applyTheme(this);
            SharedPreferences.Editor prefsEd = appSettings.getEditor(this);
            themeSettings.saveLineGraphColors(prefsEd);
            prefsEd.commit();
        }
        if(id == 1 && okState)
        {
            appSettings.setLineColorDefaults(this);
            themeSettings.applyTheme(this);
            lineGraphSheet.invalidateAll();
        }
    }

}
