/*
 * Runs a full-screen formula editor that takes an expression string from the starting intent, lets
 * the user change it with an on-screen calculator keyboard and pop-up symbol dialogs, and returns
 * the edited string as the activity result together with the equation index and graph mode. The
 * text lives in equationText, with cursorPos and an optional selection range alongside it. Each
 * edit path (insertChar, insertText, deleteBackward, replaceLeadingChar, the cursor moves) changes
 * those fields and then calls refreshScreen, which runs four normalisation passes before it hands
 * text and cursor to the Screen view. The intent's type and index choose the graph mode, the
 * starting template, the characters isBlockedChar rejects and the key labels. Settings-drawer
 * callbacks write shared settings and redraw, and onPause persists settings, colours and zoom.
 */
package zaltara.scientificcalculatorprofadfree;

import ZendaTix.SimpleTextView;

import RalsaTro.CalculatorKey;
import RalsaTro.KeyColorTheme;
import RalsaTro.Keyboard;

import GarteTro.Screen;

import SettingsPackage.Settings;
import SettingsPackage.SettingsTitle;

import app.dialog.ComplexDialog;
import app.dialog.ConstantsDialog;
import app.dialog.ConversionDialog;
import app.dialog.DerivativeDialog;
import app.dialog.FunctionFxyDialog;
import app.dialog.FunctionFxyzDialog;
import app.dialog.HypDialog;
import app.dialog.LogicDialog;
import app.dialog.MemoryDialog;
import app.dialog.SpecialDialog;
import app.dialog.TrigDialog;

import app.filepicker.FilePickerActivity;

import app.formula.ChartItem;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;

import expr.Value;

import stats.KeyFeedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The activity itself is the listener for the settings menu, the screen, the keyboard and every
 * pop-up dialog, so all callbacks edit the same equationText and cursor fields.
 */
public class EquationEditActivity extends FilePickerActivity implements SettingsPackage.SettingsItemView.SettingsListener, Screen.ScreenListener, ConstantsDialog.CharPickListener, ConversionDialog.KeyListener, MemoryDialog.MemoryListener, Keyboard.KeyListener, LogicDialog.SymbolListener, SpecialDialog.SpecialListener, ComplexDialog.CharListener {

    LanguageHelper strings;
    /**
     * equationType comes from the "type" extra and selects templates, blocked characters and key
     * labels. graphMode only varies for types 0 and 1, is forced to 0 for types 2–7, and is the
     * value finishWithResult sends back under "type".
     */
    public int equationType, graphMode;
    /**
     * Taken from the "eqNum" extra. It picks which stored coordinate type applies (0–4) and which
     * character type 6 inserts, and it is echoed back in the result.
     */
    int equationIndex;

    /**
     * Bounds reported by the screen. They are only used while selectionActive is true, and the
     * normalisation passes shift them together with the screen's own copies whenever they add or
     * remove characters before them.
     */
    int selectionStart, selectionEnd;

    /**
     * Value.angleMode as it was on entry. Type 2 pins the shared mode to 1 while this screen is
     * visible, and onPause puts this value back.
     */
    int savedCounter;
    /**
     * Set by notifyStateChanged and cleared by clearSelection. While it is true, insertions and
     * deletions act on the selection range instead of the cursor, and the drawer stays locked
     * closed.
     */
    boolean selectionActive = false;
    public Screen screen;
    FrameLayout topLevelLayout;
    Keyboard keyboard;
    public DrawerLayout drawerLayout;
    ViewGroup settingsDrawer;
    public Settings settingsMenu;
    /**
     * The screen text height is this value times settings.screenTextSize / 10, both here and when
     * the size range changes in the menu.
     */
    float baseTextSize;
    /**
     * Replaced in onCreate by the intent text or a template. Index 0 holds a type-specific lead
     * character and the last index an end character. The cursor clamp, the lead-swap keys and
     * finishWithResult all rely on that layout.
     */
    String equationText = "=";
    /**
     * Insertion index into equationText. onCreate and every reset put it at 1, just after the lead
     * character.
     */
    int cursorPos = 0;

    KeyColorTheme keyColors;
    ThemeColors themeColors;

    View settingsButton;

    /**
     * Fetched by keyboard ID in onCreate. Keys 38–40 are relabelled by onHypToggleKey, 37 is the
     * toggle itself, updateKeyLabels disables 30 and 32 for some types, and onCreate disables 24.
     */
    CalculatorKey functionKey1;
    CalculatorKey functionKey2;
    CalculatorKey functionKey3;
    CalculatorKey hypToggleKey;
    CalculatorKey sideKey;
    CalculatorKey exponentKey;
    CalculatorKey undoKey;

    /**
     * Records which label set the three function keys show. It flips on each mode-1 press of the
     * toggle key.
     */
    boolean hypActive = false;

    @Override
    protected int getLayoutResId() { return R.layout.activity_equation_edit; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        settingsButton = findViewById(R.id.settings_button);
        ((SimpleTextView) findViewById(R.id.appTitile)).setTypeface(customFont);
        ((SettingsTitle) findViewById(R.id.settingsTitle)).setFont(customFont);
        topLevelLayout = findViewById(R.id.top_level);
        // Turns the system bar insets into top and bottom margins of the top-level layout. The
        // cast needs that layout to sit directly inside a DrawerLayout. The insets are returned
        // unconsumed.
        topLevelLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = windowInsets.getSystemWindowInsetTop();
                params.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                return windowInsets;
            }
        });
        keyColors = KeyColorTheme.getInstance();
        themeColors = ThemeColors.getInstance();
        keyboard = findViewById(R.id.keyBoard);
        keyboard.setKeyboardListener(this);
        // These IDs are the keyboard's own numbering, the same numbers onKeyAction switches on.
        functionKey1 = keyboard.findKey(38);
        functionKey2 = keyboard.findKey(39);
        functionKey3 = keyboard.findKey(40);
        hypToggleKey = keyboard.findKey(37);
        sideKey = keyboard.findKey(30);
        exponentKey = keyboard.findKey(32);
        undoKey = keyboard.findKey(24);
        keyboard.setRadiusMult(settings.radiusMult);
        keyboard.setButtonPaddingMult(settings.buttonPaddingMult);
        strings = LanguageHelper.getInstance();
        themeColors.applyActivityTheme(this);
        themeColors.loadEquationEditColors(settings.getPreferences(this), this);
        keyColors.applyColors(this);
        keyColors.load(settings.getPreferences(this), this);
        // Keep-screen-on is applied once here and toggled live later in onStateChanged.
        if (settings.keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        strings.setLocale(this, settings.languageIndex);
        screen = findViewById(R.id.calculationBox);
        screen.setScreenListener(this);
        screen.setCursorPosition(0);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // For example, a 1920 px tall display gives 67.2 px, and a screenTextSize of 12 then makes
        // the text 80.64 px high.
        baseTextSize = (size.y * 0.035F);
        screen.setTextHeight(baseTextSize * settings.screenTextSize / 10.0F);
        screen.panelSize = 0.0F;
        screen.answerGrowProgress = 0.0F;
        // The screen height is a fraction of the display height. For example, a multiplier of 0.3
        // on 1920 px gives 576 px after truncation to int.
        screen.getLayoutParams().height = (int) (size.y * settings.screenHeightMultiplier);
        screen.setScreenRadius(settings.screenRadius);
        screen.setScreenBorderWidth(settings.screenBorder);
        equationType = getIntent().getIntExtra("type", 0);
        equationIndex = getIntent().getIntExtra("eqNum", 0);
        // With no "calculation" extra, equationText stays null until the template switch below
        // fills it.
        String calculation = getIntent().getStringExtra("calculation");
        equationText = calculation;
        // Saved before type 2 overrides the shared angle mode a few lines down.
        savedCounter = Value.angleMode;
        // Each of the five equation slots keeps its own coordinate type in settings, with a
        // separate set for type 1. An index outside 0–4 leaves graphMode at its field default of
        // 0.
        if (equationType == 1) {
            if (equationIndex == 0) {
                graphMode = settings.coordType3DA;
            } else if (equationIndex == 1) {
                graphMode = settings.coordType3DB;
            } else if (equationIndex == 2) {
                graphMode = settings.coordType3DC;
            } else if (equationIndex == 3) {
                graphMode = settings.coordType3DD;
            } else if (equationIndex == 4) {
                graphMode = settings.coordType3DE;
            }
        }
        if (equationType == 0) {
            if (equationIndex == 0) {
                graphMode = settings.coordTypeA;
            } else if (equationIndex == 1) {
                graphMode = settings.coordTypeB;
            } else if (equationIndex == 2) {
                graphMode = settings.coordTypeC;
            } else if (equationIndex == 3) {
                graphMode = settings.coordTypeD;
            } else if (equationIndex == 4) {
                graphMode = settings.coordTypeE;
            }
        }
        // Types 2–7 always run with graphMode 0, which also hides the graph type choice further
        // down.
        if (equationType == 2 || equationType == 3 || equationType == 4 || equationType == 5 || equationType == 6 || equationType == 7) {
            graphMode = 0;
        }
        // A missing calculation starts from the default template of the equation type
        switch (equationType) {
            // The screen per type (currentActivity): 2 for type 1, 3 for type 2, 5 for types 3–7, and 1
            // otherwise. A template is written only when no "calculation" extra came in.
            case 1:
                settings.currentActivity = 2;
                if (calculation == null) {
                    if (graphMode == 4) {
                        equationText = "\ue962\u231f\u231f\u231f\u231f\ue963";
                    } else {
                        equationText = "\ueb86\u231f\ue963";
                    }
                }
                break;
            case 2:
                settings.currentActivity = 3;
                if (calculation == null) {
                    equationText = "\ueb89\ue963";
                }
                // Type 2 pins the shared angle mode to 1. onPause restores savedCounter, and
                // onResume pins it again.
                Value.angleMode = 1;
                break;
            case 3:
                settings.currentActivity = 5;
                if (calculation == null) {
                    equationText = "\ueb8a\ue963";
                }
                break;
            case 4:
                settings.currentActivity = 5;
                if (calculation == null) {
                    equationText = "\ueb90\ue963";
                }
                break;
            case 5:
                settings.currentActivity = 5;
                if (calculation == null) {
                    equationText = "\ueb91\ue963";
                }
                break;
            case 6:
                settings.currentActivity = 5;
                if (calculation == null) {
                    equationText = "\ueb92\ue963";
                }
                break;
            case 7:
                settings.currentActivity = 5;
                if (calculation == null) {
                    equationText = "\ueb93\ue963";
                }
                break;
            default:
                settings.currentActivity = 1;
                if (calculation == null) {
                    if (graphMode == 4) {
                        equationText = "\ue961\u231f\u231f\u231f\ue963";
                    } else {
                        equationText = "\ueb86\u231f\ue963";
                    }
                }
                break;
        }
        // The cursor goes just after the lead character, whatever text came in.
        cursorPos = 1;
        updateKeyLabels();
        if (settings.resetZoomType != 2 && savedInstanceState == null) {
            screen.topZoomScale = 1.0F;
        }
        // The drawer menu is built before the type check below, which needs its graphType item.
        settingsMenu = findViewById(R.id.menuTop);
        settingsMenu.setup(this);
        if (equationType == 2 || equationType == 3 || equationType == 4 || equationType == 5 || equationType == 6 || equationType == 7) {
            // Types 2–7 offer no graph type choice.
            settingsMenu.getItemById(R.id.graphType).setVisibility(View.GONE);
        }
        drawerLayout = findViewById(R.id.drawer_top_level);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // With keyboard or D-pad navigation (not touch mode), focus moves to the language
                // item so the open drawer can be navigated.
                if (!drawerLayout.isInTouchMode()) {
                    findViewById(R.id.language).requestFocus();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // On close, the drawer is locked again if a selection is still active; 1 is
                // LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED.
                settingsMenu.resetItemsAndScrollTop();
                drawerLayout.setDrawerLockMode(selectionActive ? 1 : 0);
            }
        });
        settingsDrawer = findViewById(R.id.settingsDrawer);
        // Setting this listener means the view's own inset handling does not run; insets pass on
        // unchanged.
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                return windowInsets;
            }
        });
        SharedPreferences sizePreference = settings.getPreferences(this);
        // Restores the zoom that onPause stored, keeping the current value when none is saved.
        screen.topZoomScale = sizePreference.getFloat("sizeMult", screen.topZoomScale);
        undoKey.setDisabled(true);
        // The zoom reset is repeated here because the stored sizeMult read just above would
        // otherwise override the first reset.
        if (settings.resetZoomType != 2 && savedInstanceState == null) {
            screen.topZoomScale = 1.0F;
        }
        strings.applyEquationEditTitles(this);
        strings.setupEquationEditOptions(this);
        themeColors.applyEquationEditTheme(this);
        keyboard.refreshKeys();
        keyboard.fullHotspot = settings.fullKeyHotSpot;
        topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new EquationEditLayoutListener(this));
        // The coordinate hint is shown only for types 0 and 1 while the setting flag is true.
        // Dismissing it in any way clears the flag, so it appears once.
        if (settings.showCalculatorSettingsHint) {
            if (!(equationType == 2 || equationType == 3 || equationType == 4 || equationType == 5 || equationType == 6 || equationType == 7)) {
                topLevelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at once, so the hint appears after the first
                        // layout pass only, when the settings button already has a position.
                        topLevelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        HintBox box = new HintBox(EquationEditActivity.this);
                        int[] p = new int[2];
                        settingsButton.getLocationInWindow(p);
                        box.setHintBoxListener(new HintBox.HintBoxListener() {
                            @Override
                            public void onHintDismissed(int action) {
                                settings.showCalculatorSettingsHint = false;
                            }
                        });
                        // The hint points at the centre of the settings button in window
                        // coordinates.
                        box.show(strings.getString(R.string.coord_system_message), 0, p[0] + settingsButton.getWidth() * 0.5F, p[1] + settingsButton.getHeight() * 0.5F);
                    }
                });
            }
        }
    }

    @Override
    protected void resetPendingRequest() {
        // Repeats the settings-dependent part of onCreate: the menu, language texts, stored
        // colours, key refresh and system UI flags.
        settingsMenu.setup(this);
        strings.applyEquationEditTitles(this);
        strings.setupEquationEditOptions(this);
        SharedPreferences colorPreference = settings.getPreferences(this);
        themeColors.loadEquationEditColors(colorPreference, this);
        keyColors.load(colorPreference, this);
        themeColors.applyEquationEditTheme(this);
        keyboard.refreshKeys();
        applySystemUiFlags();
        onPrepareUi();
    }

    // Touches slightly around the settings button are moved onto its centre.
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int[] p = new int[2];
        settingsButton.getLocationInWindow(p);
        float w = settingsButton.getWidth();
        float h = settingsButton.getHeight();
        // The widened hit area runs from window x 0 to 1.4 button widths past the button's left
        // edge, and 1.4 heights down from its top. For a 100×80 button at (20, 30), x in (0, 160)
        // and y in (30, 142) are redirected to (70, 70).
        float rightEdge = p[0] + w * 1.4F;
        int topEdge = p[1];
        float x = e.getX();
        float y = e.getY();
        if (x > 0.0F && x < rightEdge && y > topEdge && y < topEdge + 1.4F * h) {
            e.setLocation(p[0] + w * 0.5F, p[1] + h * 0.5F);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then clears an active selection or visible handles, and
        // only otherwise leaves. Leaving this way sets no result, so only the Enter key hands the
        // text back.
        if (drawerLayout.isDrawerOpen(settingsDrawer)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.closeDrawer(settingsDrawer);
        } else if (!selectionActive && !screen.showHandles) {
            super.onBackPressed();
        } else {
            clearSelection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Settings, zoom and both colour themes go into one editor, which commit writes
        // synchronously at the end.
        settings.save(this);
        SharedPreferences.Editor editor = settings.getEditor(this);
        editor.putFloat("sizeMult", screen.topZoomScale);
        themeColors.saveEquationEditColors(editor);
        keyColors.save(editor);
        // Puts back the angle mode that type 2 overrode, so the shared mode is the user's own
        // while this screen is hidden.
        if (equationType == 2) {
            Value.angleMode = savedCounter;
        }
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pins mode 1 again after onPause restored the user's value.
        if (equationType == 2) {
            Value.angleMode = 1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Feedback resources are held only between onStart and onStop. Every key handler below
        // plays through them.
        KeyFeedback.acquire(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }

    @Override
    public boolean onKeyDownHandled(KeyEvent key) {
        // Hardware key events are handed to the on-screen keyboard for handling.
        return keyboard.onKeyDown2(key);
    }

    @Override
    public boolean onKeyUpHandled(KeyEvent key) {
        return keyboard.onKeyUp2(key);
    }

    @Override
    public void onItemSelected(int ID, int itemID) {
        setSelectionMode(itemID);
    }

    @Override
    public void onStateChanged(int ID, int itemID, boolean state) {
        // Only the status-bar and navigation-bar toggles reach applySystemUiFlags at the end;
        // every other branch returns before it.
        if (itemID == R.id.hideStatusBar) {
            settings.hideStatusBar = state;
        } else if (itemID == R.id.hideNavigationBar) {
            settings.hideNavigationBar = state;
        } else if (itemID == R.id.thouSep) {
            settings.isSeparator = state;
            // 0 and 8 are View.VISIBLE and View.GONE, so the separator type choice is shown only
            // while separators are on.
            settingsMenu.getItemById(R.id.thouSepType).setVisibility(state ? 0 : 8);
            refreshScreen();
            return;
        } else if (itemID == R.id.autoBrack) {
            AppSettings.autoBracket = state;
            return;
        } else if (itemID == R.id.keepPhoneOn) {
            settings.keepScreenOn = state;
            Window window = this.getWindow();
            if (state) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            return;
        } else {
            return;
        }
        applySystemUiFlags();
    }

    @Override
    public void onSliderChanged(int ID, int itemID, float value) {
    }

    @Override
    public void onSelectionChanged(int ID, int itemID, int value) {
    }

    @Override
    public void onRangeChanged(int ID, int itemID, int value) {
        if (itemID == R.id.logBits) {
            // Written to a static field of CalculatorActivity, so the choice is shared with that
            // screen.
            CalculatorActivity.logBits = value;
        } else if (itemID == R.id.scrTeHeight) {
            settings.screenTextSize = value;
            // This uses the same formula as onCreate: base size × value / 10.
            screen.setTextHeight(baseTextSize * value / 10.0F);
            refreshScreen();
        }
    }

    @Override
    public void onTextEntered(int ID, int itemID, int value, String stringValue) {
        // The locale is reloaded, and titles and options are re-applied, so the drawer shows the
        // new language at once.
        if (itemID == R.id.language) {
            settings.languageIndex = value;
            strings.setLocale(this, value);
            strings.applyEquationEditTitles(this);
            strings.setupEquationEditOptions(this);
            refreshScreen();
            return;
        } else if (itemID == R.id.hiddenMultiplySelect) {
            // Choice 0 turns the hidden multiplier on; any other choice turns it off.
            AppSettings.hiddenMultiplier = value == 0;
            return;
        } else if (itemID == R.id.decimalMarker) {
            // Marker 0 types '.' and offers space or comma as the thousands separator. Any other
            // marker types ',' and offers space or point. Key 13 gets a matching label, and
            // refreshScreen rewrites existing separators.
            settings.decimalMarker = value;
            if (value == 0) {
                keyboard.findKey(13).setText(String.valueOf('\u00b7'));
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[] {strings.getString(R.string.space), strings.getString(R.string.comma)}, settings.separatorType);
            } else {
                keyboard.findKey(13).setText(String.valueOf('\u1808'));
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[] {strings.getString(R.string.space), strings.getString(R.string.point)}, settings.separatorType);
            }
            refreshScreen();
            return;
        } else if (itemID == R.id.thouSepType) {
            settings.separatorType = value;
            refreshScreen();
            return;
        }  else if (itemID == R.id.graphType) {
            // The menu index maps to graphMode differently per type. Type 1 uses 0, 2, 3, 4 for
            // choices 0–3, and other types use 0, 1, 4 for choices 0–2. An unlisted choice keeps
            // the old mode but still resets the text.
            if (equationType == 1) {
                if (value == 0) {
                    graphMode = 0;
                } else if (value == 1) {
                    graphMode = 2;
                } else if (value == 2) {
                    graphMode = 3;
                } else if (value == 3) {
                    graphMode = 4;
                }
            } else {
                if (value == 0) {
                    graphMode = 0;
                } else if (value == 1) {
                    graphMode = 1;
                } else if (value == 2) {
                    graphMode = 4;
                }
            }
            // Changing the graph type discards the current text and builds the same template as
            // resetWithPrefix, because the lead character and marker count depend on the mode.
            if (graphMode == 4) {
                if (equationType == 0) {
                    equationText = "\ue961\u231f\u231f";
                } else {
                    equationText = "\ue962\u231f\u231f\u231f";
                }
            } else {
                equationText = "\ueb86";
            }
            equationText += "\u231f\ue963";
            cursorPos = 1;
            // A selection would index into the discarded text, so it is dropped.
            if (selectionActive) {
                clearSelection();
            }
            updateKeyLabels();
            refreshScreen();
            return;
        } else if (itemID == R.id.powerShrink) {
            ChartItem.TYPE_NONE = value;
            refreshScreen();
            return;
        } else if (itemID == R.id.resetZoom) {
            settings.resetZoomType = value;
            return;
        } else if (itemID == R.id.logDecOutput) {
            // Choice 0 turns decimal output on; any other choice turns it off.
            CalculatorActivity.logDecimalOutput = value == 0;
            return;
        }
    }

    @Override
    public void onEditFinished() {

    }

    @Override
    public void onKeyClick(CalculatorKey key) {
    }

    @Override
    public void onKeyAction(CalculatorKey key, int keyMode) {
        // Routes each press by key ID. keyMode names the label used: 1 for the main text, 2 for
        // the second and 3 for the third, as onLetterKey shows. IDs without a case, such as 24 and
        // 38–42, fall through to onLetterKey and type their label.
        switch (key.getMyID()) {
            case 0:
                // ID 0 goes to showDigitPopup, which either opens a dialog or types '0'.
                showDigitPopup(key, keyMode);
                break;
            case 43:
                onFunctionKey(key);
                break;
            case 7:
            case 8:
            case 9:
                insertKeyText(key, keyMode);
                break;
            case 10:
                deleteBackward();
                break;
            case 11:
                resetWithPrefix();
                break;
            case 12:
                onEnterKey();
                break;
            case 13:
                onDecimalKey(key, keyMode);
                break;
            case 14:
                onPlusKey(keyMode);
                break;
            case 15:
                onSubtractKey(keyMode);
                break;
            case 16:
                onMultiplyKey(keyMode);
                break;
            case 18:
                onMemoryKeyAction(key, keyMode);
                break;
            case 19:
                moveLeft();
                break;
            case 20:
                moveRight();
                break;
            case 21:
                onFractionKey(key, keyMode);
                break;
            case 22:
                onOpenParenKey(keyMode);
                break;
            case 23:
                onCloseParenKey(keyMode);
                break;
            case 25:
                onExponentMarkerKey(keyMode);
                break;
            case 26:
                onNegativeKey(keyMode);
                break;
            case 27:
                onRootKey(keyMode);
                break;
            case 28:
                onSquareCubeKey(keyMode);
                break;
            case 29:
                onPiKey(key, keyMode);
                break;
            case 30:
                onComplexKey(key, keyMode);
                break;
            case 31:
                onExponentKey(keyMode);
                break;
            case 33:
                onLnKey(keyMode);
                break;
            case 34:
                onTenPowerKey(keyMode);
                break;
            case 35:
                onModeKey(key, keyMode);
                break;
            case 36:
                onAngleUnitKey(keyMode);
                break;
            case 37:
                onHypToggleKey(key, keyMode);
                break;
            default:
                onLetterKey(key, keyMode);
                break;
        }
    }

    @Override
    public void onCursorMoved(int position, int selectionMode) {
        // Clamps the cursor so it never stands before the lead character. A position equal to the
        // length is pulled back one so the end character stays after it. On a 5-character text,
        // taps at 0 and 5 become 1 and 4.
        cursorPos = position;
        if (position == 0) {
            cursorPos = 1;
        }
        if (cursorPos == equationText.length()) {
            cursorPos = equationText.length() - 1;
        }
        refreshScreen();
    }

    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
        // The cursor follows the selection start, so insertText's cursor movement counts from the
        // start of the replaced range.
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        cursorPos = selectionStart;
    }

    @Override
    public void notifyStateChanged(boolean selecting, boolean singleChar) {
        // LOCK_MODE_LOCKED_CLOSED stops the drawer from being swiped open while a selection
        // exists. settingsPress unlocks it explicitly before opening.
        selectionActive = selecting;
        drawerLayout.setDrawerLockMode(selecting ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public boolean canCommit() {
        // Edits coming from the screen are never refused.
        return true;
    }

    @Override
    public void onCharSent(char c) {
        if (c != '\ue964' && c != '\ue9bd') {
            insertChar(c);
        } else {
            insertText(String.valueOf(c) + "\u1edb", 1);
        }
    }

    @Override
    public void onSymbolChosen(char c) {
        insertChar(c);
    }

    public void onMemoryKeyAction(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // Mode 2 opens the memory dialog anchored at the key's centre in window coordinates; the
        // dialogs below are anchored the same way. Mode 1 types one character.
        if (keyMode == 2) {
            MemoryDialog memory = new MemoryDialog(this, true);
            memory.setListener(this);
            int[] location = new int[2];
            key.getLocationInWindow(location);
            memory.setAnchorX(location[0] + key.getHorizCenter());
            memory.setAnchorY(location[1] + key.getVertCenter());
            memory.show();
        }
        if (keyMode == 1) {
            insertChar('\ue882');
        }
    }

    public void onLnKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 3) {
            insertChar('\ue94a');
        }
        if (keyMode == 2) {
            insertPower(String.valueOf('\ue94a'));
        }
        if (keyMode == 1) {
            insertChar('\ue880');
        }
    }

    public void onFractionKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // When the key has no third label, only mode 2 does anything, typing '%'. With a third
        // label, mode 3 types '%' and mode 2 opens a pop-up picked by type and graph mode. A type
        // outside 0–3 opens nothing there.
        if (!key.hasThirdText) {
            if (keyMode == 2) {
                insertChar('%');
            }
        } else {
            if (keyMode == 3) {
                insertChar('%');
            }
            if (keyMode == 2) {
                switch (equationType) {
                    case 0:
                        if (graphMode != 4)
                            showBracketPopup(key);
                        else
                            showSuffixPopup(key);
                        break;
                    case 1:
                        if (graphMode != 4)
                            showRootPopup(key);
                        else
                            showSuffixPopup(key);
                        break;
                    case 2:
                    case 3:
                        showSuffixPopup(key);
                        break;
                }
            }
        }
        if (keyMode == 1) {
            insertText("{\u231f}", 1);
        }
    }

    public void finishWithResult() {
        // closeBrackets only sees the inner part, so the lead and end characters stay at the two
        // ends. If it throws, the text is returned unchanged.
        if (AppSettings.autoBracket) {
            try {
                // Closed between the lead character and the end marker.
                equationText = equationText.charAt(0) + ExpressionParser.closeBrackets(equationText.substring(1, equationText.length() - 1)) + equationText.charAt(equationText.length() - 1);
            } catch (Exception e) {
            }
        }
        Intent returnIntent = new Intent();
        // The caller receives the text, the equation index and graphMode. It does not receive
        // equationType.
        returnIntent.putExtra("calculation", equationText);
        returnIntent.putExtra("eqNum", equationIndex);
        // The "type" extra carries graphMode, not equationType.
        returnIntent.putExtra("type", graphMode);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onPiKey(CalculatorKey key, int keyMode) {
        int selection;
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            switch (equationType) {
                case 0:
                    selection = 1;
                    break;
                case 1:
                    selection = 2;
                    break;
                case 2:
                    selection = 3;
                    break;
                default:
                    selection = 0;
                    break;
            }
            ConstantsDialog dialog = new ConstantsDialog(this, false, selection);
            dialog.setListener(this);
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        if (keyMode == 1) {
            insertChar('\u03c0');
        }
    }

    public void onOpenParenKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            // Mode 2 swaps the lead character instead of inserting. The length does not change, so
            // the cursor and selection remain valid.
            replaceLeadingChar('\ueb88');
        }
        if (keyMode == 1) {
            insertChar('(');
        }
    }

    public void onCloseParenKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            replaceLeadingChar('\ueb86');
        }
        if (keyMode == 1) {
            insertChar(')');
        }
    }

    public void onExponentKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 3) {
            insertText("&;", 1);
        }
        if (keyMode == 2 && (cursorPos == 0 || equationText.charAt(cursorPos - 1) != '\u00bf')) {
            insertText("^-1\u00bf", 4);
        }
        if (keyMode == 1 && (cursorPos == 0 || equationText.charAt(cursorPos - 1) != '\u00bf')) {
            insertText("^\u00bf", 1);
        }
    }

    public void onDecimalKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // Modes 3 and 2 open the hyp and trig dialogs, whose picks go straight to insertChar. Mode
        // 1 types the decimal mark the settings choose.
        if (keyMode == 3) {
            HypDialog dialog = new HypDialog(this);
            dialog.setListener(new HypDialog.HypListener() {
                @Override
                public void onChar(char c) {
                    insertChar(c);
                }
            });
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        if (keyMode == 2) {
            TrigDialog dialog = new TrigDialog(this);
            dialog.setListener(new TrigDialog.TrigListener() {
                @Override
                public void onTrigSymbol(char value) {
                    insertChar(value);
                }
            });
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        if (keyMode == 1) {
            insertChar(settings.decimalMarker == 0 ? '.' : ',');
        }
    }

    public void onNegativeKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            // Mode 2 swaps the lead character, like the bracket keys. Mode 1 types ASCII '-',
            // unlike onSubtractKey.
            replaceLeadingChar('\ueb87');
        }
        if (keyMode == 1) {
            insertChar('-');
        }
    }

    public void onPlusKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            insertChar('\ue9dc');
        }
        if (keyMode == 1) {
            insertChar('+');
        }
    }

    public void onSubtractKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            insertChar('\ue9dd');
        }
        if (keyMode == 1) {
            // Subtraction types U+2212, the Unicode minus sign, rather than the ASCII hyphen that
            // onNegativeKey inserts.
            insertChar('\u2212');
        }
    }

    public void onEnterKey() {
        KeyFeedback.playKeyFeedback();
        // The selection flags and drawer lock are cleared before the activity finishes with the
        // result.
        if (selectionActive)
            clearSelection();
        finishWithResult();
    }

    public void onComplexKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // Mode 3 opens the complex dialog, whose characters return through onCharSent. Modes 2 and
        // 1 type a single character.
        if (keyMode == 3) {
            ComplexDialog dialog = new ComplexDialog(this, false);
            dialog.setListener(this);
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        if (keyMode == 2) {
            insertChar('\u2220');
        }
        if (keyMode == 1) {
            insertChar('\ue8a7');
        }
    }

    public void onAngleUnitKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 3) {
            insertChar('\ue8e0');
        }
        if (keyMode == 2) {
            insertChar('\ue8e1');
        }
        if (keyMode == 1) {
            insertChar('\u00b0');
        }
    }

    public void onLetterKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // Inserts the first character of the label for the chosen mode, so that label must be
        // non-empty.
        if (keyMode == 3) {
            insertChar(key.getThirdText().charAt(0));
        }
        if (keyMode == 2) {
            insertChar(key.getSecondText().charAt(0));
        }
        if (keyMode == 1) {
            insertChar(key.getText().charAt(0));
        }
    }

    @Override
    public void onSpecialChar(char c) {
        if (ExpressionChars.isFunctionNameChar(c) || ExpressionChars.isPostfixSymbol(c) || ExpressionChars.isBinaryOperator(c)) {
            insertChar(c);
        } else {
            String insertion;
            switch (c) {
                case '\u0392':
                case '\uea58':
                case '\uea59':
                case '\uea73':
                case '\uea74':
                case '\uea75':
                case '\uea76':
                case '\ueb9b':
                case '\ueb9c':
                    insertion = String.valueOf(c) + '\u231f' + '\u1edb';
                    break;
                case '\u2308':
                case '\u230a':
                case '\ue92d':
                case '\uea57':
                    insertion = String.valueOf(c) + ';';
                    break;
                case '\ue9bf':
                    insertion = String.valueOf(c) + "\u1edb";
                    break;
                case '\uea78':
                    insertion = String.valueOf(c) + "\u231f\u231f\u1edb";
                    break;
                case '\ueaa6':
                case '\ueb37':
                case '\ueb3c':
                case '\ueb60':
                    insertion = String.valueOf(c) + "\u231f\u00a1";
                    break;
                default:
                    return;
            }
            insertText(insertion, 1);
        }
    }

    @Override
    public void onCharPicked2(char c) {
        insertChar(c);
    }

    public void onHypToggleKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            ConversionDialog dialog = new ConversionDialog(this);
            dialog.setKeyListener(this);
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        if (keyMode == 1) {
            // Mode 1 swaps keys 38–40 between two label sets, and the toggle's own text between
            // "hyp" and "trig". Those keys reach onLetterKey, so they type whatever label they
            // currently show.
            if (hypActive) {
                functionKey1.setText(String.valueOf('\ue874'));
                functionKey1.setSecondText(String.valueOf('\ue877'));
                functionKey2.setText(String.valueOf('\ue875'));
                functionKey2.setSecondText(String.valueOf('\ue878'));
                functionKey3.setText(String.valueOf('\ue876'));
                functionKey3.setSecondText(String.valueOf('\ue879'));
                hypToggleKey.setText("hyp");
                hypActive = false;
            } else {
                functionKey1.setText(String.valueOf('\ue87a'));
                functionKey1.setSecondText(String.valueOf('\ue87d'));
                functionKey2.setText(String.valueOf('\ue87b'));
                functionKey2.setSecondText(String.valueOf('\ue87e'));
                functionKey3.setText(String.valueOf('\ue87c'));
                functionKey3.setSecondText(String.valueOf('\ue87f'));
                hypToggleKey.setText("trig");
                hypActive = true;
            }
        }
    }

    @Override
    public void onMemoryKey(char mmChar) {
        // The five memory-slot characters are expanded into the formatted text of the stored
        // value, and the cursor moves past all of it. Any other character is inserted as itself.
        if (mmChar == '\ue8ba' || mmChar == '\ue8bb' || mmChar == '\ue8bc' || mmChar == '\ue8bd' || mmChar == '\ue8be') {
            Value val = null;
            switch (mmChar) {
                case '\ue8ba':
                    val = Constants.memorySlot1;
                    break;
                case '\ue8bb':
                    val = Constants.memorySlot2;
                    break;
                case '\ue8bc':
                    val = Constants.memorySlot3;
                    break;
                case '\ue8bd':
                    val = Constants.memorySlot4;
                    break;
                case '\ue8be':
                    val = Constants.memorySlot5;
                    break;
            }
            String insertion = val.format(2, settings, settings.defaultOutputState, 8, false, settings.defaultCompPolOutput, 15);
            insertText(insertion, insertion.length());
        } else {
            insertChar(mmChar);
        }
    }

    @Override
    public void onKey3(char sChar) {
        insertChar(sChar);
    }

    public void onMultiplyKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            insertChar('!');
        }
        if (keyMode == 1) {
            insertChar('\u00d7');
        }
    }

    public void onSquareCubeKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        String power = keyMode == 2 ? "3" : "2";
        if (cursorPos != 0 && equationText.charAt(cursorPos - 1) == '\u00bf')
            return;
        insertText("^" + power + "\u00bf", 3);
    }

    public void onRootKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 3) {
            insertText("\ue93e\u231f:", 1);
        }
        if (keyMode == 2) {
            insertText("\ue93e3\u231f:", 3);
        }
        if (keyMode == 1) {
            insertText("\u221a@", 1);
        }
    }

    public void onTenPowerKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 3) {
            insertText("\ue93f\u231f\u00a1", 1);
        }
        if (keyMode == 2) {
            insertPower("10");
        }
        if (keyMode == 1) {
            insertChar('\ue881');
        }
    }

    public void onExponentMarkerKey(int keyMode) {
        KeyFeedback.playKeyFeedback();
        char insertion;
        // Each mode types one character; any mode other than 1–3 returns without inserting.
        if (keyMode == 3) {
            insertion = '\u221e';
        } else if (keyMode == 2) {
            insertion = '\ue91c';
        } else if (keyMode != 1) {
            return;
        } else {
            insertion = '\ue86d';
        }
        insertChar(insertion);
    }

    public void onModeKey(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            LogicDialog dialog = new LogicDialog(this);
            dialog.setListener(this);
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        }
        // Mode 1 cycles the shared Value.angleMode through 0, 1, 2, 0. Type 2 skips this because
        // it keeps the mode pinned to 1.
        if (keyMode == 1 && equationType != 2) {
            Value.angleMode++;
            if (Value.angleMode > 2) {
                Value.angleMode = 0;
            }
        }
    }

    public void onFunctionKey(CalculatorKey key) {
        KeyFeedback.playKeyFeedback();
        if (equationType == 6) {
            String content = null;
            switch (equationIndex) {
                case 0:
                    content = String.valueOf('\ueb95');
                    break;
                case 1:
                    content = String.valueOf('\ueb96');
                    break;
                case 2:
                    content = String.valueOf('\ueb97');
                    break;
                case 3:
                    content = String.valueOf('\ueb98');
                    break;
                case 4:
                    content = String.valueOf('\ueb99');
                    break;
            }
            if (content != null)
                insertText(content + '\u1edb', 1);
        } else {
            insertChar(key.getText().charAt(0));
        }
    }

    public void showBracketPopup(CalculatorKey key) {
        FunctionFxyDialog dialog = new FunctionFxyDialog(this);
        dialog.setListener(new FunctionFxyDialog.FxyListener() {
            @Override
            public void onChar(char value) {
                switch (value) {
                    case '\ue959':
                    case '\ue95a':
                    case '\ue95b':
                        insertText(String.valueOf(value) + '\u1edb', 1);
                        break;
                    case '\uea38':
                    case '\uea39':
                    case '\uea3a':
                        insertText(String.valueOf(value) + '\u231f' + '\u1edb', 1);
                        break;
                }
            }
        });
        int[] loc = new int[2];
        key.getLocationInWindow(loc);
        dialog.setAnchorX(loc[0] + key.getHorizCenter());
        dialog.setAnchorY(loc[1] + key.getVertCenter());
        dialog.show();
    }

    public void showDigitPopup(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        // Mode 2 opens SpecialDialog, whose picks come back through onSpecialChar. Modes 1 and 3
        // both type '0'.
        if (keyMode == 2) {
            SpecialDialog dialog = new SpecialDialog(this);
            dialog.setListener(this);
            int[] loc = new int[2];
            key.getLocationInWindow(loc);
            dialog.setAnchorX(loc[0] + key.getHorizCenter());
            dialog.setAnchorY(loc[1] + key.getVertCenter());
            dialog.show();
        } else {
            insertChar('0');
        }
    }

    public void showRootPopup(CalculatorKey key) {
        FunctionFxyzDialog dialog = new FunctionFxyzDialog(this, false);
        dialog.setListener(new FunctionFxyzDialog.FxyzListener() {
            @Override
            public void onChar(char value) {
                switch (value) {
                    case '\ue959':
                    case '\ue95a':
                    case '\ue95b':
                        insertText(String.valueOf(value) + "\u1edb", 1);
                        break;
                    case '\uea38':
                    case '\uea39':
                    case '\uea3a':
                        insertText(String.valueOf(value) + '\u231f' + '\u1edb', 1);
                        break;
                    case '\uea3b':
                    case '\uea3c':
                    case '\uea3d':
                        insertText(String.valueOf(value) + '\u231f' + '\u231f' + '\u1edb', 1);
                        break;
                    default:
                        break;
                }
            }
        });
        int[] loc = new int[2];
        key.getLocationInWindow(loc);
        dialog.setAnchorX(loc[0] + key.getHorizCenter());
        dialog.setAnchorY(loc[1] + key.getVertCenter());
        dialog.show();
    }

    public void showSuffixPopup(CalculatorKey key) {
        DerivativeDialog dialog = new DerivativeDialog(this);
        dialog.setListener(new DerivativeDialog.CharListener() {
            @Override
            public void onCharInput(char value) {
                insertText(String.valueOf(value) + "\u1edb", 1);
            }
        });
        int[] loc = new int[2];
        key.getLocationInWindow(loc);
        dialog.setAnchorX(loc[0] + key.getHorizCenter());
        dialog.setAnchorY(loc[1] + key.getVertCenter());
        dialog.show();
    }

    public void moveLeft() {
        KeyFeedback.playKeyFeedback();
        // With a selection, the cursor jumps to the selection start and the selection ends.
        // Otherwise the cursor steps left but never below 1, and takes one extra step when the
        // character it would sit behind is one of the listed markers.
        if (selectionActive) {
            cursorPos = selectionStart;
            clearSelection();
        } else {
            if (cursorPos > 1) {
                cursorPos -= 1;
                // skip over markers that the cursor cannot stand behind
                if (cursorPos > 1 && (ExpressionChars.isSpaceSymbol(equationText.charAt(cursorPos - 1)) || ExpressionChars.isFunctionNameChar(equationText.charAt(cursorPos - 1)) || equationText.charAt(cursorPos - 1) == '[' || equationText.charAt(cursorPos - 1) == '\uea01' || equationText.charAt(cursorPos - 1) == '\ue9ff' || equationText.charAt(cursorPos - 1) == '\uea00' || equationText.charAt(cursorPos - 1) == '>' || ExpressionChars.isSeparatorKey(equationText.charAt(cursorPos - 1)))) {
                    cursorPos -= 1;
                }
            }
        }
        refreshScreen();
    }

    public void moveRight() {
        KeyFeedback.playKeyFeedback();
        if (selectionActive) {
            cursorPos = selectionEnd;
            clearSelection();
        } else {
            if (cursorPos < equationText.length() - 1) {
                // This mirrors moveLeft. If index 2 is '[', moving right from 2 lands on 4 and
                // moving left from 4 lands on 2, so the arrows never reach 3. The step is only
                // taken below length − 1.
                if (ExpressionChars.isSpaceSymbol(equationText.charAt(cursorPos)) || ExpressionChars.isFunctionNameChar(equationText.charAt(cursorPos)) || equationText.charAt(cursorPos) == '[' || equationText.charAt(cursorPos) == '\uea01' || equationText.charAt(cursorPos) == '\ue9ff' || equationText.charAt(cursorPos) == '\uea00' || equationText.charAt(cursorPos) == '>' || ExpressionChars.isSeparatorKey(equationText.charAt(cursorPos))) {
                    cursorPos += 1;
                }
                cursorPos += 1;
            }
        }
        refreshScreen();
    }

    public void resetWithPrefix() {
        KeyFeedback.playKeyFeedback();
        // Throws away the whole text and rebuilds the template onCreate would use for this type
        // and graph mode. The cursor goes just after the lead character.
        switch (equationType) {
            case 2:
                equationText = "\ueb89\ue963";
                break;
            case 3:
                equationText = "\ueb8a\ue963";
                break;
            case 4:
                equationText = "\ueb90\ue963";
                break;
            case 5:
                equationText = "\ueb91\ue963";
                break;
            case 6:
                equationText = "\ueb92\ue963";
                break;
            case 7:
                equationText = "\ueb93\ue963";
                break;
            default:
                if (graphMode == 4) {
                    if (equationType == 0) {
                        equationText = "\ue961\u231f\u231f";
                    } else {
                        equationText = "\ue962\u231f\u231f\u231f";
                    }
                } else {
                    equationText = "\ueb86";
                }
                equationText = equationText + "\u231f\ue963";
                break;
        }

        cursorPos = 1;
        if (selectionActive) {
            clearSelection();
        }
        refreshScreen();
    }

    public void deleteBackward() {
        KeyFeedback.playKeyFeedback();
        if (selectionActive) {
            // With a selection, exactly the selected range is removed, whatever characters it
            // holds, and the cursor goes to its start.
            equationText = equationText.substring(0, selectionStart) + equationText.substring(selectionEnd);
            cursorPos = selectionStart;
            clearSelection();
        } else {
            // Nothing lies before position 0.
            if (cursorPos <= 0) {
                return;
            }
            switch (equationText.charAt(cursorPos - 1)) {
                case '&':
                case '^':
                case '{':
                case '\u00a3':
                case '\u0392':
                case '\u221a':
                case '\u2308':
                case '\u230a':
                case '\ue891':
                case '\ue892':
                case '\ue893':
                case '\ue894':
                case '\ue895':
                case '\ue896':
                case '\ue897':
                case '\ue898':
                case '\ue899':
                case '\ue8bf':
                case '\ue8c0':
                case '\ue8c1':
                case '\ue8c2':
                case '\ue8c3':
                case '\ue8ff':
                case '\ue902':
                case '\ue905':
                case '\ue906':
                case '\ue908':
                case '\ue909':
                case '\ue90a':
                case '\ue913':
                case '\ue914':
                case '\ue916':
                case '\ue917':
                case '\ue91b':
                case '\ue92c':
                case '\ue92d':
                case '\ue92f':
                case '\ue93b':
                case '\ue93c':
                case '\ue93e':
                case '\ue93f':
                case '\ue958':
                case '\ue959':
                case '\ue95a':
                case '\ue95b':
                case '\ue964':
                case '\ue9bd':
                case '\ue9bf':
                case '\ue9c2':
                case '\ue9c3':
                case '\ue9c4':
                case '\ue9c5':
                case '\ue9c6':
                case '\ue9c7':
                case '\ue9c8':
                case '\ue9c9':
                case '\ue9ca':
                case '\ue9de':
                case '\ue9df':
                case '\ue9e1':
                case '\ue9e2':
                case '\ue9e3':
                case '\ue9e5':
                case '\ue9e6':
                case '\ue9e7':
                case '\ue9e8':
                case '\ue9e9':
                case '\ue9f5':
                case '\uea17':
                case '\uea38':
                case '\uea39':
                case '\uea3a':
                case '\uea3b':
                case '\uea3c':
                case '\uea3d':
                case '\uea3e':
                case '\uea44':
                case '\uea45':
                case '\uea46':
                case '\uea47':
                case '\uea48':
                case '\uea49':
                case '\uea4a':
                case '\uea4b':
                case '\uea4c':
                case '\uea4d':
                case '\uea4e':
                case '\uea4f':
                case '\uea50':
                case '\uea51':
                case '\uea52':
                case '\uea53':
                case '\uea54':
                case '\uea55':
                case '\uea56':
                case '\uea57':
                case '\uea58':
                case '\uea59':
                case '\uea73':
                case '\uea74':
                case '\uea75':
                case '\uea76':
                case '\uea78':
                case '\uea7a':
                case '\uea7b':
                case '\uea7c':
                case '\uea7d':
                case '\uea7e':
                case '\uea7f':
                case '\uea80':
                case '\uea81':
                case '\uea82':
                case '\uea83':
                case '\uea84':
                case '\uea85':
                case '\uea86':
                case '\uea87':
                case '\uea88':
                case '\uea89':
                case '\uea8a':
                case '\uea8b':
                case '\uea8c':
                case '\uea8d':
                case '\uea8e':
                case '\uea8f':
                case '\uea90':
                case '\uea91':
                case '\uea92':
                case '\uea93':
                case '\uea94':
                case '\uea95':
                case '\uea96':
                case '\uea97':
                case '\uea98':
                case '\uea99':
                case '\uea9a':
                case '\uea9b':
                case '\uea9c':
                case '\uea9d':
                case '\uea9e':
                case '\uea9f':
                case '\ueaa0':
                case '\ueaa1':
                case '\ueaa2':
                case '\ueaa3':
                case '\ueaa4':
                case '\ueaa6':
                case '\uead0':
                case '\uead1':
                case '\uead2':
                case '\uead3':
                case '\uead4':
                case '\uead5':
                case '\uead7':
                case '\uead8':
                case '\uead9':
                case '\ueada':
                case '\ueadb':
                case '\ueadc':
                case '\ueadd':
                case '\ueade':
                case '\ueadf':
                case '\ueae0':
                case '\ueae1':
                case '\ueae2':
                case '\ueae3':
                case '\ueae4':
                case '\ueae5':
                case '\ueae6':
                case '\ueae7':
                case '\ueae8':
                case '\ueae9':
                case '\ueaea':
                case '\ueaeb':
                case '\ueaec':
                case '\ueaed':
                case '\ueaee':
                case '\ueaef':
                case '\ueaf5':
                case '\ueaf6':
                case '\ueaf7':
                case '\ueaf8':
                case '\ueaf9':
                case '\ueafa':
                case '\ueafb':
                case '\ueafc':
                case '\ueafd':
                case '\ueafe':
                case '\ueaff':
                case '\ueb00':
                case '\ueb01':
                case '\ueb02':
                case '\ueb03':
                case '\ueb04':
                case '\ueb05':
                case '\ueb06':
                case '\ueb07':
                case '\ueb08':
                case '\ueb09':
                case '\ueb12':
                case '\ueb13':
                case '\ueb14':
                case '\ueb15':
                case '\ueb17':
                case '\ueb1a':
                case '\ueb1b':
                case '\ueb1c':
                case '\ueb1d':
                case '\ueb1e':
                case '\ueb1f':
                case '\ueb20':
                case '\ueb28':
                case '\ueb29':
                case '\ueb2a':
                case '\ueb2c':
                case '\ueb2d':
                case '\ueb2e':
                case '\ueb2f':
                case '\ueb30':
                case '\ueb31':
                case '\ueb32':
                case '\ueb33':
                case '\ueb34':
                case '\ueb37':
                case '\ueb39':
                case '\ueb3c':
                case '\ueb60':
                case '\ueb61':
                case '\ueb62':
                case '\ueb63':
                case '\ueb64':
                case '\ueb65':
                case '\ueb70':
                case '\ueb71':
                case '\ueb72':
                case '\ueb73':
                case '\ueb74':
                case '\ueb75':
                case '\ueb76':
                case '\ueb77':
                case '\ueb78':
                case '\ueb79':
                case '\ueb7a':
                case '\ueb7b':
                case '\ueb7c':
                case '\ueb7d':
                case '\ueb7e':
                case '\ueb7f':
                case '\ueb80':
                case '\ueb81':
                case '\ueb82':
                case '\ueb95':
                case '\ueb96':
                case '\ueb97':
                case '\ueb98':
                case '\ueb99':
                case '\ueb9b':
                case '\ueb9c': {
                    // The symbol opens an argument list: remove it together with its argument markers and closer
                    int scan = cursorPos;
                    char following;
                    while (true) {
                        if (scan >= equationText.length()) {
                            following = 'a';
                            break;
                        }
                        if (equationText.charAt(scan) != '\u231f' && !ExpressionChars.isCloseBrace(equationText.charAt(scan))) {
                            following = equationText.charAt(scan);
                            break;
                        }
                        scan++;
                    }
                    if (cursorPos > 2 && equationText.charAt(cursorPos - 2) == '\u00bf' && following == '^') {
                        break;
                    }
                    equationText = equationText.substring(0, cursorPos - 1) + equationText.substring(cursorPos);
                    int index = cursorPos - 1;
                    cursorPos = index;
                    int depth = 0;
                    while (!ExpressionChars.isCloseBrace(equationText.charAt(index)) || depth != 0) {
                        if (ExpressionChars.isOpenBrace(equationText.charAt(index))) {
                            depth++;
                        }
                        if (ExpressionChars.isCloseBrace(equationText.charAt(index))) {
                            depth--;
                        }
                        if (equationText.charAt(index) == '\u231f' && depth == 0) {
                            equationText = equationText.substring(0, index) + equationText.substring(index + 1);
                            continue;
                        }
                        index++;
                    }
                    equationText = equationText.substring(0, index) + equationText.substring(index + 1);
                    break;
                }
                case ':':
                case ';':
                case '@':
                case '}':
                case '\u00a1':
                case '\u00bf':
                case '\u1ed8':
                case '\u1ed9':
                case '\u1eda':
                case '\u1edb':
                case '\u2113':
                case '\u231f':
                case '\ue911':
                case '\ue912':
                case '\ue963':
                case '\ue9f9':
                    // These characters are only stepped over, so backspace never removes them
                    // directly; they go when their opener is deleted or inside a selection.
                    cursorPos -= 1;
                    break;
                case '<': {
                    if (equationText.charAt(cursorPos - 2) == '>') {
                        cursorPos -= 2;
                        break;
                    }
                    int end = cursorPos;
                    int depth = 1;
                    for (; equationText.charAt(end) != ']' && equationText.charAt(end) != '\u00bb' || depth != 0; end++) {
                        if (ExpressionChars.isOpenBrace(equationText.charAt(end))) {
                            depth++;
                        }
                        if (ExpressionChars.isCloseBrace(equationText.charAt(end))) {
                            depth--;
                        }
                    }
                    equationText = equationText.substring(0, cursorPos - 2) + equationText.substring(end + 1);
                    cursorPos -= 2;
                    break;
                }
                case '=':
                    // For type 2, the cursor stays put in front of '='; other types step over it
                    // like the markers above.
                    if (equationType != 2) {
                        cursorPos -= 1;
                    }
                    break;
                case ']':
                    // The cursor moves back over ']' and the character before it, and nothing is
                    // removed.
                    cursorPos -= 2;
                    break;
                case '\u00bb':
                    if (cursorPos > 1 && equationText.charAt(cursorPos - 2) == '>') {
                        cursorPos -= 2;
                        break;
                    }
                    cursorPos -= 1;
                    break;
                case '\ue961':
                case '\ue962':
                case '\ueb86':
                case '\ueb87':
                case '\ueb88':
                case '\ueb89':
                case '\ueb8a':
                case '\ueb90':
                case '\ueb91':
                case '\ueb92':
                case '\ueb93':
                case '\ueb94':
                    // Lead characters are never deleted, so backspace at position 1 does nothing.
                    break;
                default: {
                    if (cursorPos > 2 && cursorPos < equationText.length() && equationText.charAt(cursorPos - 2) == '\u00bf'
                            && equationText.charAt(cursorPos) == '^') {
                        break;
                    }
                    // After the delete, a space symbol before the cursor is stepped over. A
                    // function-name character left in front is removed too, since insertChar
                    // always adds it together with '('. Deleting '(' from 'F(' therefore removes
                    // both.
                    equationText = equationText.substring(0, cursorPos - 1) + equationText.substring(cursorPos);
                    cursorPos -= 1;
                    if (cursorPos > 0) {
                        if (ExpressionChars.isSpaceSymbol(equationText.charAt(cursorPos - 1))) {
                            cursorPos -= 1;
                        }
                        if (ExpressionChars.isFunctionNameChar(equationText.charAt(cursorPos - 1))) {
                            equationText = equationText.substring(0, cursorPos - 1) + equationText.substring(cursorPos);
                            cursorPos -= 1;
                        }
                    }
                    break;
                }
            }
        }
        refreshScreen();
    }

    @Override
    public boolean isBlockedChar(char c) {
        switch (equationType) {
            case 0:
                switch (graphMode) {
                    case 0:
                        return c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                    case 1:
                        return c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == '\u03a6' || c == 't' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                    case 4:
                        return c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                }
                return false;
            case 1:
                switch (graphMode) {
                    case 0:
                        return c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                    case 2:
                        return c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 't' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                    case 3:
                        return c == '\ue8e7' || c == '\ue900' || c == '\u03a6' || c == 't' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                    case 4:
                        return c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == '\ue92b' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
                }
                return false;
            case 2:
                return c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
            case 3:
                return c == '\ue92b' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
            case 4:
            case 5:
            case 7:
                return c == '\ue92b' || c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't' || c == '\ueb95' || c == '\ueb96' || c == '\ueb97' || c == '\ueb98' || c == '\ueb99' || c == '\ueb9a';
            case 6:
                return c == '\ue92b' || c == '\ue8e7' || c == '\ue900' || c == '\ue8fa' || c == 'r' || c == '\u03b8' || c == '\u03a6' || c == 't';
            default:
                return false;
        }
    }

    @Override
    public void onInputChanged(String input) {
        // Text typed directly on the screen is inserted whole, with the cursor moved past it. For
        // type 6, each unit-key character in it is first replaced by the index character; an index
        // outside 0–4 uses index 0's character.
        if (equationType == 6) {
            int replacement;
            switch (equationIndex) {
                default:
                case 0:
                    replacement = '\ueb95';
                    break;
                case 1:
                    replacement = '\ueb96';
                    break;
                case 2:
                    replacement = '\ueb97';
                    break;
                case 3:
                    replacement = '\ueb98';
                    break;
                case 4:
                    replacement = '\ueb99';
                    break;
            }
            for (int i = 0; i < input.length(); i++) {
                if (ExpressionChars.isUnitKey(input.charAt(i))) {
                    // The replacement keeps the length, so the loop index stays valid.
                    input = input.substring(0, i) + (char) replacement + input.substring(i + 1);
                }
            }
        }
        insertText(input, input.length());
    }

    public void insertKeyText(CalculatorKey key, int keyMode) {
        KeyFeedback.playKeyFeedback();
        if (keyMode == 2) {
            // Mode 2 inserts the second character of the second label, not the first, so these
            // keys' second labels need at least two characters.
            insertChar(key.getSecondText().charAt(1));
        }
        if (keyMode == 1) {
            insertChar(key.getText().charAt(0));
        }
    }

    public void insertChar(char c) {
        int start, end;
        if (selectionActive) {
            start = selectionStart;
            end = selectionEnd;
        } else {
            start = cursorPos;
            end = cursorPos;
        }
        if (ExpressionChars.isFunctionNameChar(c)) {
            if (ExpressionChars.isConstantSymbol(c)) {
                equationText = equationText.substring(0, start) + c + "(\u00a3\u00bb)" + equationText.substring(end);
                cursorPos += 3;
            } else {
                equationText = equationText.substring(0, start) + c + "(" + equationText.substring(end);
                cursorPos += 2;
            }
        } else {
            equationText = equationText.substring(0, start) + c + equationText.substring(end);
            cursorPos += 1;
        }
        // The insertion consumed the selection, so its flags are cleared before the redraw.
        if (selectionActive)
            clearSelection();
        refreshScreen();
    }

    public void insertText(String t, int cursorMove) {
        int start, end;
        if (selectionActive) {
            start = selectionStart;
            end = selectionEnd;
        } else {
            start = cursorPos;
            end = cursorPos;
        }
        equationText = equationText.substring(0, start) + t + equationText.substring(end);
        cursorPos += cursorMove;

        if (selectionActive)
            clearSelection();
        refreshScreen();
    }

    public void replaceLeadingChar(char c) {
        // Only the first character is swapped. The length is unchanged, so cursor and selection
        // stay valid.
        equationText = c + equationText.substring(1);
        refreshScreen();
    }

    public void insertPower(String d) {
        insertText(d + "^\u00bf", d.length() + 1);
    }

    public void clearSelection() {
        // Resets this activity's flag and the screen's, and unlocks the drawer that
        // notifyStateChanged locked.
        selectionActive = false;
        screen.clearSelectionFlags();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void refreshScreen() {
        // The passes run in this order on every edit, and each may shift cursorPos. The cursor is
        // therefore sent to the screen only after all four have finished.
        normalizeDecimalSeparator();
        normalizeAngleMarks();
        normalizeMarkers();
        normalizeBrackets();
        screen.setText(equationText);
        screen.setCursorPosition(cursorPos);
    }

    public void normalizeDecimalSeparator() {
        // Rewrites each decimal separator to the current marker and strips every space symbol. It
        // pulls the cursor and both copies of the selection bounds left past each removed
        // character.
        for (int i = 0; i < equationText.length(); i++) {
            if (ExpressionChars.isDecimalSeparator(equationText.charAt(i))) {
                equationText = equationText.substring(0, i) + (settings.decimalMarker == 0 ? "." : ",") + equationText.substring(i + 1);
            }
            if (ExpressionChars.isSpaceSymbol(equationText.charAt(i))) {
                if (cursorPos > i)
                    cursorPos -= 1;
                if (selectionActive) {
                    if (selectionStart > i) {
                        selectionStart -= 1;
                        screen.selectionStart -= 1;
                    }
                    if (selectionEnd > i) {
                        selectionEnd -= 1;
                        screen.selectionEnd -= 1;
                    }
                }
                equationText = equationText.substring(0, i) + equationText.substring(i + 1);
                // Steps back so the character that slid into index i is checked too.
                i--;
            }
        }
        if (settings.isSeparator) {
            // Separator type 0 uses a thin space, U+2009. Otherwise the character depends on the
            // decimal marker.
            char sep = (settings.separatorType == 0) ? '\u2009' : (settings.decimalMarker == 0 ? '\ue921' : '\ue922');
            int mode = 0;
            for (int i = equationText.length() - 1; i > 0; i--) {
                if (ExpressionChars.isHexDigit(equationText.charAt(i)))
                    mode += 1;
                else
                    mode = 0;
                if (mode == 3) {
                    int previous = i - 1;
                    int xi = previous;
                    // a separator only goes into the integer part of a number
                    while (xi >= 0 && ExpressionChars.isNumericPart(equationText.charAt(xi)) && equationText.charAt(xi) != '.' && equationText.charAt(xi) != ',' && equationText.charAt(xi) != '\ue86d') {
                        xi--;
                    }
                    boolean flag = !(xi >= 0 && ExpressionChars.isNumericPart(equationText.charAt(xi)));
                    if (ExpressionChars.isHexDigit(equationText.charAt(previous)) && flag) {
                        equationText = equationText.substring(0, i) + sep + equationText.substring(i);
                        if (cursorPos > i)
                            cursorPos += 1;
                        if (selectionActive) {
                            if (selectionStart > i) {
                                selectionStart = selectionStart + 1;
                                screen.selectionStart = screen.selectionStart + 1;
                            }
                            if (selectionEnd > i) {
                                selectionEnd = selectionEnd + 1;
                                screen.selectionEnd = screen.selectionEnd + 1;
                            }
                        }
                        mode = 0;
                    }
                }
            }
        }
    }

    public void normalizeAngleMarks() {
        outer:
        for (int i = 0; i != equationText.length(); i++) {
            if (equationText.charAt(i) == '\u00b0' || equationText.charAt(i) == '\u2019' || equationText.charAt(i) == '\u201d') {
                if (equationText.charAt(i) == '\u2019' || equationText.charAt(i) == '\u201d')
                    equationText = equationText.substring(0, i) + "\u00b0" + equationText.substring(i + 1);
                int start = i + 1;
                int end = start;
                while (true) {
                    // With no later mark, nothing after this point can change, so the whole pass
                    // ends.
                    if (end == equationText.length())
                        return;
                    if (equationText.charAt(end) == '\u00b0' || equationText.charAt(end) == '\u2019' || equationText.charAt(end) == '\u201d')
                        break;
                    end++;
                }
                if (!ExpressionChars.isValidExpression(equationText.substring(start, end)) || equationText.charAt(start) == '+' || equationText.charAt(start) == '-') {
                    i += 2;
                    if (end != i || !ExpressionChars.isDisplayableSymbol(equationText.charAt(start))) {
                        equationText = equationText.substring(0, end) + "\u00b0" + equationText.substring(end + 1);
                        i = end - 1;
                        continue;
                    }
                }
                // the second mark becomes minutes, a valid third one seconds
                int minuteEnd = end + 1;
                equationText = equationText.substring(0, end) + "\u2019" + equationText.substring(minuteEnd);
                i = minuteEnd;
                while (i != equationText.length()) {
                    if (equationText.charAt(i) != '\u00b0' && equationText.charAt(i) != '\u2019' && equationText.charAt(i) != '\u201d') {
                        i++;
                        continue;
                    }
                    if (!ExpressionChars.isValidExpression(equationText.substring(minuteEnd, i)) || equationText.charAt(minuteEnd) == '+' || equationText.charAt(minuteEnd) == '-') {
                        end += 2;
                        if (i != end || !ExpressionChars.isDisplayableSymbol(equationText.charAt(minuteEnd))) {
                            equationText = equationText.substring(0, i) + "\u00b0" + equationText.substring(i + 1);
                            i--;
                            continue outer;
                        }
                    }
                    equationText = equationText.substring(0, i) + "\u201d" + equationText.substring(i + 1);
                    continue outer;
                }
                return;
            }
        }
    }

    public void normalizeMarkers() {
        outer:
        for (int i = 0; i < equationText.length(); i++) {
            if (ExpressionChars.isConstantSymbol(equationText.charAt(i))) {
                int x;
                if (equationText.charAt(i) != '\ue9e5' && equationText.charAt(i) != '\ueb92') {
                    x = i + 1;
                    int depth = 0;
                    while (true) {
                        // A list that runs to the end of the text without closing is left
                        // untouched.
                        if (x >= equationText.length())
                            continue outer;
                        if (ExpressionChars.isOpenBrace(equationText.charAt(x)))
                            depth += 1;
                        if (ExpressionChars.isCloseBrace(equationText.charAt(x)))
                            depth -= 1;
                        if (equationText.charAt(x) == '\u00bb' && depth < 0) {
                            int before = x - 1;
                            if (equationText.charAt(before) != '\u231f' && !ExpressionChars.isNumericTerminator(equationText.charAt(before)))
                                break;
                            continue outer;
                        }
                        if (equationText.charAt(x) == '\u231f') {
                            int before = x - 1;
                            if ((equationText.charAt(before) == '\u231f' || ExpressionChars.isConstantSymbol(equationText.charAt(before))) && depth == 0 && cursorPos != x) {
                                equationText = equationText.substring(0, x) + equationText.substring(x + 1);
                                if (cursorPos > 0 && cursorPos > x)
                                    cursorPos -= 1;
                                // Setting x to before, and then the x++ below, re-examines the
                                // character that slid into x.
                                x = before;
                            }
                        }
                        x++;
                    }
                } else {
                    x = i + 1;
                    int depth = 0;
                    while (true) {
                        if (x >= equationText.length())
                            continue outer;
                        if (ExpressionChars.isOpenBrace(equationText.charAt(x)))
                            depth += 1;
                        if (ExpressionChars.isCloseBrace(equationText.charAt(x)))
                            depth -= 1;
                        if ((equationText.charAt(x) == '\u00bb' || equationText.charAt(x) == '\ue963') && depth < 0) {
                            if (equationText.charAt(x - 1) != '\u231f')
                                break;
                            continue outer;
                        }
                        if (equationText.charAt(x) == '\u231f') {
                            int next = x + 1;
                            if (equationText.charAt(next) == '\u231f' && depth == 0 && cursorPos != next) {
                                equationText = equationText.substring(0, x) + equationText.substring(next);
                                if (cursorPos > 0 && cursorPos > x)
                                    cursorPos -= 1;
                                x--;
                            }
                        }
                        x++;
                    }
                }
                // the argument list lacks its empty end marker
                equationText = equationText.substring(0, x) + '\u231f' + equationText.substring(x);
            }
        }
    }

    public void normalizeBrackets() {
        for (int i = 0; i < equationText.length(); i++) {
            if (ExpressionChars.isSeparatorKey(equationText.charAt(i))) {
                // start skips the separator key and the character after it.
                int start = i + 2;
                boolean innerBracket = false;
                int depth = 0;
                int h = start;
                while (h < equationText.length()) {
                    if (ExpressionChars.isOpenBrace(equationText.charAt(h)))
                        depth += 1;
                    if (ExpressionChars.isCloseBrace(equationText.charAt(h)))
                        depth -= 1;
                    if (equationText.charAt(h) == '>' && depth == -1 && !innerBracket) {
                        if (equationText.charAt(h - 1) != '\u231f' && equationText.charAt(h - 1) != '<') {
                            equationText = equationText.substring(0, h) + "\u231f" + equationText.substring(h);
                            h = h + 1;
                            int depth2 = 0;
                            // Once the first section is patched, the next '>' at depth −1 after it
                            // gets the same marker.
                            for (int x = h + 2; x < equationText.length(); x++) {
                                if (ExpressionChars.isOpenBrace(equationText.charAt(x)))
                                    depth2 += 1;
                                if (ExpressionChars.isCloseBrace(equationText.charAt(x)))
                                    depth2 -= 1;
                                if (equationText.charAt(x) == '>' && depth2 == -1) {
                                    equationText = equationText.substring(0, x) + "\u231f" + equationText.substring(x);
                                    break;
                                }
                            }
                        }
                        // Jumps past '>' and the next character. Depth restarts for the second
                        // section, which innerBracket now marks.
                        h = h + 2;
                        depth = 0;
                        innerBracket = true;
                    }
                    if (equationText.charAt(h) != '>' || depth != -1 || !innerBracket) {
                        h += 1;
                        continue;
                    }
                    if (equationText.charAt(h - 1) != '\u231f' && equationText.charAt(h - 1) != '<') {
                        equationText = equationText.substring(0, h) + "\u231f" + equationText.substring(h);
                        int depth2 = 0;
                        for (int x = start; x < equationText.length(); x++) {
                            if (ExpressionChars.isOpenBrace(equationText.charAt(x)))
                                depth2 += 1;
                            if (ExpressionChars.isCloseBrace(equationText.charAt(x)))
                                depth2 -= 1;
                            if (equationText.charAt(x) == '>' && depth2 == -1) {
                                equationText = equationText.substring(0, x) + "\u231f" + equationText.substring(x);
                                break;
                            }
                        }
                        cursorPos += 1;
                    }
                    break;
                }
                // Finds the depth-0 '<' after start. end begins just past it, so x walks the first
                // part while end walks the second part in step.
                h = start;
                depth = 0;
                for (; h < equationText.length(); h++) {
                    if (ExpressionChars.isOpenBrace(equationText.charAt(h)))
                        depth += 1;
                    if (ExpressionChars.isCloseBrace(equationText.charAt(h)))
                        depth -= 1;
                    if (equationText.charAt(h) == '<' && depth == 0) {
                        h += 1;
                        break;
                    }
                }
                int end = h;
                int limit = h - 2;
                depth = 0;
                int depth2 = 0;
                // drop a pair of empty markers that the cursor does not stand on
                for (int x = start; x < limit; x++) {
                    if (ExpressionChars.isOpenBrace(equationText.charAt(x)))
                        depth += 1;
                    if (ExpressionChars.isCloseBrace(equationText.charAt(x)))
                        depth -= 1;
                    if (equationText.charAt(x) == '\u231f' && depth == 0) {
                        for (; end < equationText.length(); end++) {
                            if (ExpressionChars.isOpenBrace(equationText.charAt(end)))
                                depth2 += 1;
                            if (ExpressionChars.isCloseBrace(equationText.charAt(end)))
                                depth2 -= 1;
                            if (equationText.charAt(end) == '\u231f' && depth2 == 0)
                                break;
                        }
                        // A marker at x and its depth-0 counterpart at end are removed together
                        // when each follows another marker or '<' and the cursor is on neither.
                        // Only one pair is removed per separator key on each pass.
                        if ((equationText.charAt(x - 1) == '\u231f' || equationText.charAt(x - 1) == '<') && (equationText.charAt(end - 1) == '\u231f' || equationText.charAt(end - 1) == '<')) {
                            if (cursorPos != x && cursorPos != end) {
                                equationText = equationText.substring(0, x) + equationText.substring(x + 1, end) + equationText.substring(end + 1);
                                // One character goes at x and one at end. A cursor between them
                                // moves back one, and a cursor after both moves back two.
                                if (cursorPos > 0 && cursorPos > x && cursorPos <= end)
                                    cursorPos -= 1;
                                if (cursorPos > 0 && cursorPos > end)
                                    cursorPos -= 2;
                                break;
                            }
                        }
                        end += 1;
                    }
                }
            }
        }
    }

    public void settingsPress(View v) {
        KeyFeedback.playKeyFeedback();
        // Unlocks first, because an active selection may have locked the drawer closed, then opens
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.openDrawer(settingsDrawer);
    }

    public void updateKeyLabels() {
        // Sets labels and enabled states for the type and graph mode. Keys 41 and 42 type their
        // labels through onLetterKey, and key 43 types its label through onFunctionKey, except for
        // type 6.
        switch (equationType) {
            case 0:
                switch (graphMode) {
                    case 0:
                    case 1:
                        // Graph modes 0 and 1 share the rest of the setup; only the three main
                        // labels differ.
                        if (graphMode == 0) {
                            keyboard.findKey(43).setText(String.valueOf('\ue8e7'));
                            keyboard.findKey(41).setText(String.valueOf('\ue900'));
                            keyboard.findKey(42).setText(String.valueOf('\ue8fa'));
                        } else {
                            keyboard.findKey(43).setText(String.valueOf('r'));
                            keyboard.findKey(41).setText(String.valueOf('\u03b8'));
                            keyboard.findKey(42).setText(String.valueOf('\u03a6'));
                        }
                        // Keys 26, 22 and 23 get second labels here. onNegativeKey, onOpenParenKey
                        // and onCloseParenKey answer mode 2 on them by swapping the lead
                        // character.
                        keyboard.findKey(26).setSecondText(String.valueOf('\ue911'));
                        keyboard.findKey(22).setSecondText(String.valueOf('\ue912'));
                        keyboard.findKey(23).setSecondText(String.valueOf('='));
                        keyboard.findKey(41).setDisabled(false);
                        keyboard.findKey(42).setDisabled(true);
                        break;
                    case 4:
                        keyboard.findKey(43).setText(String.valueOf('t'));
                        keyboard.findKey(41).setText(String.valueOf('\ue900'));
                        keyboard.findKey(42).setText(String.valueOf('\ue8fa'));
                        // Graph mode 4 removes those second labels.
                        keyboard.findKey(26).setSecondText(null);
                        keyboard.findKey(22).setSecondText(null);
                        keyboard.findKey(23).setSecondText(null);
                        keyboard.findKey(41).setDisabled(true);
                        keyboard.findKey(42).setDisabled(true);
                        break;
                }
                // Keys 30 and 32 are disabled for types 0 and 1 in every graph mode.
                sideKey.setDisabled(true);
                exponentKey.setDisabled(true);
                break;
            case 1:
                switch (graphMode) {
                    case 0:
                        keyboard.findKey(43).setText(String.valueOf('\ue8e7'));
                        keyboard.findKey(41).setText(String.valueOf('\ue900'));
                        keyboard.findKey(42).setText(String.valueOf('\ue8fa'));
                        keyboard.findKey(41).setDisabled(false);
                        keyboard.findKey(42).setDisabled(false);
                        break;
                    case 2:
                        keyboard.findKey(43).setText(String.valueOf('r'));
                        keyboard.findKey(41).setText(String.valueOf('\u03b8'));
                        keyboard.findKey(42).setText(String.valueOf('\u03a6'));
                        keyboard.findKey(41).setDisabled(false);
                        keyboard.findKey(42).setDisabled(false);
                        break;
                    case 3:
                        keyboard.findKey(43).setText(String.valueOf('r'));
                        keyboard.findKey(41).setText(String.valueOf('\u03b8'));
                        keyboard.findKey(42).setText(String.valueOf('\ue8fa'));
                        keyboard.findKey(41).setDisabled(false);
                        keyboard.findKey(42).setDisabled(false);
                        break;
                    case 4:
                        keyboard.findKey(43).setText(String.valueOf('t'));
                        keyboard.findKey(41).setText(String.valueOf('\ue900'));
                        keyboard.findKey(42).setText(String.valueOf('\ue8fa'));
                        keyboard.findKey(41).setDisabled(true);
                        keyboard.findKey(42).setDisabled(true);
                        break;
                }
                keyboard.findKey(26).setSecondText(null);
                keyboard.findKey(22).setSecondText(null);
                keyboard.findKey(23).setSecondText(null);
                sideKey.setDisabled(true);
                exponentKey.setDisabled(true);
                break;
            case 2:
                keyboard.findKey(43).setText(String.valueOf('\ue8e7'));
                keyboard.findKey(41).setText(String.valueOf('\ue900'));
                keyboard.findKey(42).setText(String.valueOf('\ue92b'));
                // Type 2 clears the second labels of the mode key and keys 1–9, and disables keys
                // 41 and 43.
                keyboard.findKey(35).setSecondText(null);
                keyboard.findKey(1).setSecondText(null);
                keyboard.findKey(2).setSecondText(null);
                keyboard.findKey(3).setSecondText(null);
                keyboard.findKey(4).setSecondText(null);
                keyboard.findKey(5).setSecondText(null);
                keyboard.findKey(6).setSecondText(null);
                keyboard.findKey(7).setSecondText(null);
                keyboard.findKey(8).setSecondText(null);
                keyboard.findKey(9).setSecondText(null);
                keyboard.findKey(43).setDisabled(true);
                keyboard.findKey(41).setDisabled(true);
                exponentKey.setDisabled(true);
                break;
            case 3:
                keyboard.findKey(43).setText(String.valueOf('\ue8e7'));
                keyboard.findKey(41).setDisabled(true);
                keyboard.findKey(42).setDisabled(true);
                break;
            case 4:
            case 5:
            case 7:
                // Key 21 keeps '%' as its second label and loses its third, so onFractionKey types
                // '%' in mode 2 instead of opening a pop-up.
                keyboard.findKey(21).setSecondText("%");
                keyboard.findKey(21).setThirdText(null);
                keyboard.findKey(43).setSecondText(null);
                keyboard.findKey(43).setText(String.valueOf('\ue8e7'));
                keyboard.findKey(43).setDisabled(true);
                keyboard.findKey(41).setDisabled(true);
                keyboard.findKey(42).setDisabled(true);
                break;
            case 6:
                keyboard.findKey(21).setSecondText("%");
                keyboard.findKey(21).setThirdText(null);
                keyboard.findKey(43).setSecondText(null);
                // For type 6 the key 43 label is only shown; onFunctionKey inserts the index
                // character instead.
                keyboard.findKey(43).setText(String.valueOf('\ue9f6'));
                keyboard.findKey(41).setText(String.valueOf('\ueb9a'));
                keyboard.findKey(42).setDisabled(true);
                break;
        }
        // Redraws the keyboard so the new labels and disabled states show.
        keyboard.invalidate();
    }

}
