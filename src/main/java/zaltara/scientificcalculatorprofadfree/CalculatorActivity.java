/*
 * Runs the calculator screen: key presses, dialog picks and settings changes edit one expression
 * string and a cursor index. Most edits then pass through refreshDisplay, which regroups digits
 * and repairs degree marks, argument markers and matrix rows before drawing, and startEvaluation,
 * which parses the string and hands the tree to a WorkerThread. onResult brings the worker's value
 * back to the UI thread, drops results from superseded workers, and formats the answer with the
 * current output mode, answer format and polar flag. The showingAnswer flag and answerState decide
 * whether the next input continues the last answer, starts a new expression or just leaves answer
 * view. Settings, answer history, zoom and colours are loaded in onCreate and written back in
 * onPause, while drawers, chained hints and screen-resizing listeners make up the rest of the UI.
 */
package zaltara.scientificcalculatorprofadfree;

import ElleBex.Answers;
import ElleBex.AnswersTitle;

import ZendaTix.SimpleTextView;

import RalsaTro.CalculatorKey;
import RalsaTro.KeyColorTheme;
import RalsaTro.Keyboard;

import GarteTro.Screen;

import SettingsPackage.Settings;
import SettingsPackage.SettingsItemView;
import SettingsPackage.SettingsTitle;

import JalteLio.BaseDialog;

import app.dialog.ChooseActivityDialog;
import app.dialog.ComplexDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ConstantsDialog;
import app.dialog.ConversionDialog;
import app.dialog.CoordsDialog;
import app.dialog.DistributionDialog;
import app.dialog.EquationDialog;
import app.dialog.HypDialog;
import app.dialog.IntegrateDialog;
import app.dialog.LogicDialog;
import app.dialog.MatrixOperationsDialog;
import app.dialog.MatrixSizeDialog;
import app.dialog.MemoryDialog;
import app.dialog.DerivativeDialog;
import app.dialog.ListsDialog;
import app.dialog.NumberDialog;
import app.dialog.SeriesDialog;
import app.dialog.FunctionFxyzDialog;
import app.dialog.RandomDialog;
import app.dialog.RegressionDialog;
import app.dialog.SpecialDialog;
import app.dialog.StatisticsDialog;
import app.dialog.SymbolicDialog;
import app.dialog.TrigDialog;

import app.filepicker.FilePickerActivity;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;
import app.theme.TreeBuilder;
import app.theme.HintBox;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import app.theme.WorkerThread;

import expr.Matrix2;
import expr.RealValue;
import expr.Value;

import stats.KeyFeedback;
import stats.UnitScale;

import app.formula.ChartItem;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Registers itself as the listener for the keyboard, the screen, the answer history, the settings
 * menu, the worker thread and most picker dialogs, so input from all of them ends in the same few
 * editing methods, insertChar and addTextAtCursor, which share the expression, cursor and
 * selection fields below.
 */
public class CalculatorActivity extends FilePickerActivity implements SettingsItemView.SettingsListener,
        Screen.ScreenListener, Answers.AnswerListener, MatrixSizeDialog.SizeSelectListener,
        ConstantsDialog.CharPickListener, ConversionDialog.KeyListener, StatisticsDialog.Listener,
        RandomDialog.CharListener, DistributionDialog.DistributionChoiceListener, MemoryDialog.MemoryListener,
        WorkerThread.ResultListener, Keyboard.KeyListener, EquationDialog.EquationListener,
        NumberDialog.NumberListener, RegressionDialog.RegressionListener, ComplexDialog.CharListener,
        MatrixOperationsDialog.KeyPressListener, LogicDialog.SymbolListener, SpecialDialog.SpecialListener,
        FunctionFxyzDialog.FxyzListener, IntegrateDialog.IntegrateListener, SymbolicDialog.SymbolListener, CoordsDialog.CoordsListener,
        SeriesDialog.SeriesListener, DerivativeDialog.CharListener, ListsDialog.ListsListener,
        HintBox.HintBoxListener, ConfirmDialog.DialogListener
{
    public static float scaledDensity;
    public static float density;
    public static int originalTextColor;
    public static int transparentSelectColor;
    /**
     * First argument of Value.format for the displayed answer. The second option of the equals key
     * cycles it 0, 1, 2, 3 and back to 0, and onResume puts it back to 2 each time the screen
     * returns.
     */
    public static int answerFormat = 2;
    /**
     * Bit width passed to Value.format for every answer; set from the logBits slider and 8 until
     * that slider moves.
     */
    public static int logBits = 8;
    /**
     * Cleared at the start of each evaluation; while it is set, a change of the logBits slider
     * re-runs the evaluation instead of only storing the value.
     */
    public static boolean logicActive;
    /**
     * True when the logDecOutput list choice is 0; changing it reformats the shown answer without
     * re-evaluating.
     */
    public static boolean logDecimalOutput = true;

    /**
     * Set from answer.hasNoMixedNumber() in onResult; every place that reformats the answer checks
     * it before using output mode 2.
     */
    boolean realOnly;
    /**
     * The value from the last finished evaluation after onResult's replacements, or null after a
     * parse error or a worker that returned nothing; updateAnswerText formats it.
     */
    Value answer;
    public Answers answers;
    char answerState;
    KeyColorTheme keyColors;
    public ThemeColors themeColors;
    /**
     * Keys looked up once in onCreate by ID (38, 39 and 40 for the three relabelled keys, 37 for
     * hyp, 30 for complex), so the hyp toggle can change their labels and the complex setting can
     * disable the complex key.
     */
    CalculatorKey firstTrigKey;
    CalculatorKey secondTrigKey;
    CalculatorKey thirdTrigKey;
    CalculatorKey hypKey;
    CalculatorKey complexKey;
    Keyboard keyboard;
    /**
     * The running evaluation; startEvaluation and onPause flag it cancelled and detach its
     * listener before replacing or dropping it, and onResult ignores any thread that is no longer
     * this one.
     */
    WorkerThread worker;
    /**
     * True from the worker's start until onResult accepts its value; the delayed "calculating"
     * text is shown only if it is still true after 100 ms.
     */
    boolean calculating;
    FrameLayout topLevel;
    /**
     * Polar or rectangular form for complex answers; the complex key flips it while an answer
     * shows, but each refreshDisplay puts it back to settings.defaultCompPolOutput.
     */
    public boolean polarComplex;
    public View screenSlider;
    /**
     * Display height in pixels, read once in onCreate; every resize path clamps the screen between
     * twice screen.minAnswerHeight and half of this value.
     */
    int screenHeight;
    /**
     * Whether ExpressionChars.isOperatorNode accepts the parsed tree's root; passed to
     * Value.format with each answer.
     */
    boolean rootIsBitwise;
    LanguageHelper languageHelper;
    /**
     * 3.5% of the display height; the text size setting scales it in tenths, so a setting of 10
     * gives exactly one unit and 15 gives one and a half.
     */
    float textHeightUnit;
    View settingsButton;
    View answersButton;
    public SimpleTextView appTitle;
    /**
     * Selection bounds reported by the screen; formatNumbers shifts them, together with the
     * screen's own copies, whenever it adds or drops a character before them.
     */
    int selectionStart;
    int selectionEnd;
    public DrawerLayout drawer;
    ViewGroup settingsDrawer;
    ViewGroup answersDrawer;
    public Settings settingsMenu;
    public Screen screen;
    /**
     * 0..2, reset to settings.defaultOutputState on each evaluation and never 2 for an answer that shows no mixed number.
     */
    int outputMode;
    /**
     * The expression being edited, including the template characters the key handlers insert; each
     * edit splices it with substring and is then redrawn, and the normalizers in refreshDisplay
     * may rewrite it further.
     */
    String expression = "";
    String answerText = "";
    /**
     * Index into expression, from 0 to its length; startEvaluation clamps it after a parse error,
     * and the normalizers shift it when they insert or remove characters before it.
     */
    int cursor = 0;
    /**
     * Set by the equals key; while true the answer is grown on screen, and the next edit or cursor
     * move first clears it, resets the selection flags and shrinks the answer.
     */
    boolean showingAnswer = false;
    boolean hypMode = false;
    /**
     * When true, updateAnswerText shows the answer through formatDms; it is reset on every
     * evaluation and by the output-cycle key, and toggled by the degree key while an answer shows.
     */
    boolean dmsOutput = false;
    /**
     * Hint IDs passed to HintBox.show and matched case by case in onHintDismissed; the constructor
     * sets them to 0 through 6.
     */
    public final int HINT_SETTINGS;
    public final int HINT_OTHER_ACTIVITY;
    public final int HINT_NEW_SEC_FUNC;
    public final int HINT_EQUALS;
    public final int HINT_NEW_FD;
    public final int HINT_DMS;
    public final int HINT_PREVIOUS_CALCULATIONS;
    /**
     * Selection mode flag, set by notifyStateChanged and cleared by exitSelectionMode; while set,
     * inserts replace the range selectionStart..selectionEnd instead of inserting at the cursor.
     */
    boolean selecting;
    final int defaultMode;
    /**
     * Set when colour editing is switched on from the settings menu; the settings drawer's close
     * handler consumes it and only then enables colour editing on the keyboard.
     */
    boolean pendingChangeColors;

    /**
     * Returns a display copy of s: characters ExpressionChars treats as decimal separators become
     * '.' or ',' by settings.decimalMarker, space symbols are removed, and when grouping is on a
     * separator goes before each third digit counted from the right of every integer run.
     * formatNumbers applies the same rules to the expression in place and also moves the cursor
     * and selection.
     */
    public static String applyDigitSeparators(String s, AppSettings settings)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (ExpressionChars.isDecimalSeparator(s.charAt(i)))
            {
                if (settings.decimalMarker == 0)
                    s = s.substring(0, i) + "." + s.substring(i + 1);
                else
                    s = s.substring(0, i) + "," + s.substring(i + 1);
            }

            if (ExpressionChars.isSpaceSymbol(s.charAt(i)))
            {
                s = s.substring(0, i) + s.substring(i + 1);
                // Stepping back after a removal re-examines the character that slid into position
                // i; without it the character right after a removed space symbol would be skipped.
                i--;
            }
        }

        if (settings.isSeparator)
        {
            char separator = settings.separatorType == 0 ? '\u2009' : (settings.decimalMarker == 0 ? '\ue921' : '\ue922');

            int digits = 0;
            // Walks right to left counting consecutive digits; index 0 is never visited itself but
            // is read as i - 1. For "1234567" the count reaches 3 at index 4, a separator goes in
            // before it, then again at index 1, giving "1 234 567" with the chosen separator.
            for (int i = s.length() - 1; i > 0; i--)
            {
                if (ExpressionChars.isHexDigit(s.charAt(i)))
                    digits++;
                else
                    digits = 0;

                // The count is tested only when it is exactly 3 and reset only after an insertion,
                // so a fractional run counts past 3 without grouping: in "1234.5678" the test at
                // '6' finds the '.', nothing is inserted, and only the integer part becomes "1
                // 234.5678".
                if (digits == 3)
                {
                    // only group digits that are not behind a decimal marker
                    boolean integerPart = true;
                    for (int j = i - 1; j >= 0 && ExpressionChars.isNumericPart(s.charAt(j)); j--)
                    {
                        if (s.charAt(j) == '.' || s.charAt(j) == ',' || s.charAt(j) == '\ue86d')
                        {
                            integerPart = false;
                            break;
                        }
                    }

                    // A separator goes in only when another digit precedes, so a run of exactly
                    // three leading digits gets none; digits is reset so the next group counts
                    // from zero.
                    if (ExpressionChars.isHexDigit(s.charAt(i - 1)) && integerPart)
                    {
                        s = s.substring(0, i) + separator + s.substring(i);
                        digits = 0;
                    }
                }
            }
        }

        return s;
    }

    /**
     * Inserts text sent by a dialog and leaves the cursor after all of it.
     */
    @Override
    public void onInputChanged(String s)
    {
        addTextAtCursor(s, s.length());
    }

    public void onMemoryKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            MemoryDialog memoryDialog = new MemoryDialog(this, true);
            memoryDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            // A dialog opened from a key gets the key's centre in window coordinates, x through
            // setAnchorX and y through setAnchorY, before applyPosition. The other key dialogs
            // follow the same pattern.
            memoryDialog.setAnchorX(location[0] + key.getHorizCenter());
            memoryDialog.setAnchorY(location[1] + key.getVertCenter());
            memoryDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar('\ue882');
        }
    }

    /**
     * The five memory-slot characters are expanded into the text of the value stored in that slot;
     * any other character from the dialog is inserted as it is.
     */
    @Override
    public void onMemoryKey(char ch)
    {
        if (ch != '\ue8ba' && ch != '\ue8bb' && ch != '\ue8bc' && ch != '\ue8bd' && ch != '\ue8be')
        {
            insertChar(ch);
        }
        else
        {
            Value v;
            switch (ch)
            {
                case '\ue8ba':
                    v = Constants.memorySlot1;
                    break;
                case '\ue8bb':
                    v = Constants.memorySlot2;
                    break;
                case '\ue8bc':
                    v = Constants.memorySlot3;
                    break;
                case '\ue8bd':
                    v = Constants.memorySlot4;
                    break;
                case '\ue8be':
                    v = Constants.memorySlot5;
                    break;
                default:
                    v = null;
                    break;
            }
            // Formats with answer format 2, the default output state, the default polar setting
            // and 15 as the last argument, whatever the answer display currently uses, then
            // inserts the text with the cursor after it.
            String s = v.format(2, settings, settings.defaultOutputState, logBits, false, settings.defaultCompPolOutput, 15);
            addTextAtCursor(s, s.length());
        }
    }

    /**
     * Picks the character from the label matching the option: the third and main labels are read
     * at index 0, the second label at index 1. An option outside 1..3 returns before any
     * insertion.
     */
    public void onDigitKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        char keyNumber;

        if (keyOption == 3)
        {
            keyNumber = key.getThirdText().charAt(0);
        }
        else if (keyOption == 2)
        {
            keyNumber = key.getSecondText().charAt(1);
        }
        else if (keyOption == 1)
        {
            keyNumber = key.getText().charAt(0);
        }
        else
            return;

        insertChar(keyNumber);
    }

    public void onCloseBracketKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            addTextAtCursor(String.valueOf('\u00a3') + "\u00bb", 1);
        }
        if (keyOption == 2)
        {
            StatisticsDialog statisticsDialog = new StatisticsDialog(this);
            statisticsDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            statisticsDialog.setAnchorX(location[0] + key.getHorizCenter());
            statisticsDialog.setAnchorY(location[1] + key.getVertCenter());
            statisticsDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar(')');
        }
    }

    @Override
    public void onChoice(char ch)
    {
        String suffix;

        switch (ch)
        {
            case '\ue896':
            case '\ue897':
            case '\ue909':
            case '\uea96':
            case '\uea97':
            case '\uea98':
            case '\ueb9d':
            case '\ueb9e':
            case '\uebab':
            case '\uebac':
            case '\uebad':
                suffix = "\u231f\u231f\u231f\u1edb";
                break;
            case '\ue898':
            case '\ue908':
            case '\ue90a':
            case '\ue916':
            case '\ue917':
            case '\uea7b':
            case '\uea7c':
            case '\uea7d':
            case '\uea7e':
            case '\uea7f':
            case '\uea80':
            case '\uea87':
            case '\uea88':
            case '\uea89':
            case '\uea93':
            case '\uea94':
            case '\uea95':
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
                suffix = "\u231f\u231f\u1edb";
                break;
            case '\uea81':
            case '\uea82':
            case '\uea83':
            case '\uea84':
            case '\uea85':
            case '\uea86':
            case '\uea8a':
            case '\uea8b':
            case '\uea8c':
            case '\uea8d':
            case '\uea8e':
            case '\uea8f':
            case '\uea90':
            case '\uea91':
            case '\uea92':
                suffix = "\u231f\u1edb";
                break;
            case '\ueb9f':
                suffix = "\u231f\u231f\u231f\u231f\u1edb";
                break;
            default:
                return;
        }

        addTextAtCursor(String.valueOf(ch) + suffix, 1);
    }

    /**
     * Option 2 opens the random dialog at the key and option 1 inserts '('; option 3 only plays
     * the feedback.
     */
    public void onBracketKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            RandomDialog randomDialog = new RandomDialog(this);
            randomDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            randomDialog.setAnchorX(location[0] + key.getHorizCenter());
            randomDialog.setAnchorY(location[1] + key.getVertCenter());
            randomDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar('(');
        }
    }

    @Override
    public void onKey2(char ch)
    {
        String partialKey;

        switch (ch)
        {
            case '\ueb1a':
            case '\uead4':
                partialKey = String.valueOf(ch) + '\u00bb';
                break;
            case '\uead0':
            case '\ueb1f':
                partialKey = String.valueOf(ch) + '\u1edb';
                break;
            case '\uead1':
            case '\uead2':
            case '\uead3':
            case '\ueadf':
            case '\ueae1':
            case '\ueae3':
            case '\ueae7':
            case '\ueae8':
            case '\ueae9':
            case '\ueaea':
            case '\ueaeb':
            case '\ueaec':
            case '\ueb12':
            case '\ueb13':
            case '\ueb14':
            case '\ueb1c':
            case '\ueb1d':
            case '\ueb1e':
                partialKey = String.valueOf(ch) + '\u231f' + '\u1edb';
                break;
            case '\uead5':
            case '\ueade':
            case '\ueae0':
            case '\ueae2':
            case '\ueae4':
            case '\ueafc':
            case '\ueafd':
            case '\ueaff':
            case '\ueb01':
            case '\ueb02':
            case '\ueb03':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1edb';
                break;
            case '\ueaed':
            case '\ueaee':
            case '\ueaef':
            case '\ueb04':
            case '\ueb05':
            case '\ueb06':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u231f' + '\u1edb';
                break;
            case '\ueafe':
            case '\ueb00':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u231f' + '\u231f' + '\u1edb';
                break;
            default:
                return;
        }

        addTextAtCursor(partialKey, 1);
    }

    /**
     * Starts a fresh evaluation of expression: stops the previous worker, resets per-evaluation
     * state, parses, and either starts a WorkerThread whose value comes back through onResult or,
     * when parsing fails, shows the error state at once. Callers normally call refreshDisplay
     * first, so the parser sees the normalized string.
     */
    private void startEvaluation()
    {
        if (worker != null)
        {
            // The old worker is flagged cancelled and its listener removed, so even if it finishes
            // its value never reaches onResult.
            worker.cancelled = true;
            worker.setListener(null);
        }
        worker = null;
        calculating = false;
        TreeBuilder tree = null;

        // Static state read by Value during evaluation is set before parsing: complex mode comes
        // from the settings, and logicActive, outputMode and dmsOutput return to their defaults.
        Value.complexMode = settings.doComplex;
        logicActive = false;
        outputMode = settings.defaultOutputState;
        dmsOutput = false;

        try
        {
            // Parse failures arrive as exceptions; their message picks the state shown instead of
            // an answer.
            tree = ExpressionParser.parse(expression);
        }
        catch (Exception e1)
        {
            answer = null;

            if (e1.getMessage() != null)
            {
                // The parser's "empty" message leaves answerState ' ', which updateAnswerText
                // shows as a single blank character.
                if (e1.getMessage().equals("empty"))
                    answerState = ' ';
                else
                {
                    answerState = '\ue9ea';

                    // the parser reports the error position in its message
                    if (showingAnswer)
                    {
                        // After equals, a numeric message moves the cursor to the position it
                        // reports; a message that is not a number leaves the cursor where it was.
                        try
                        {
                            cursor = Integer.parseInt(e1.getMessage());
                        }
                        catch (Exception ignored)
                        {

                        }
                    }
                }
            }
            else
                answerState = '\ue9ea';
        }

        if (tree != null)
        {
            // The tree is handed to the worker as is; its root type is recorded here because the
            // formatting in updateAnswerText needs it after the tree is gone.
            rootIsBitwise = ExpressionChars.isOperatorNode(tree.root);
            worker = new WorkerThread(tree);
            worker.setListener(this);
            calculating = true;
            worker.start();

            // The "calculating" text is scheduled rather than set, so results that arrive within
            // 100 ms never show it.
            screen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (calculating)
                        screen.setAnswerText(languageHelper.getString(R.string.calculating));
                }
            }, 100L);
        }
        else
        {
            // The cursor may have come from the parser's message, so it is clamped to 0..length
            // before redrawing.
            if (cursor > expression.length())
                cursor = expression.length();
            if (cursor < 0)
                cursor = 0;
            refreshDisplay();

            // answer is null on this path, so the text shown is answerState, or blank for an error
            // while no answer is being shown.
            updateAnswerText();
            screen.setAnswerText(answerText);
        }
    }

    @Override
    public void onSeriesChar(char ch)
    {
        String s;

        if (ch == '\ueb34')
        {
            s = String.valueOf(ch);
        }
        else if (ch == '\ueb39')
        {
            s = String.valueOf(ch) + '\u231f';
        }
        else
        {
            return;
        }

        addTextAtCursor(s + '\u231f' + '\u1edb', 1);
    }

    public void onConversionKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            addTextAtCursor(String.valueOf('\ue958') + "\u231f\u231f\u2113", 1);
        }
        if (keyOption == 2)
        {
            addTextAtCursor(String.valueOf('\ue93c') + "\u231f\u231f\u1eda", 1);
        }
        if (keyOption == 1)
        {
            IntegrateDialog integrateDialog = new IntegrateDialog(this);
            integrateDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            integrateDialog.setAnchorX(location[0] + key.getHorizCenter());
            integrateDialog.setAnchorY(location[1] + key.getVertCenter());
            integrateDialog.applyPosition();
        }
    }

    /**
     * Only the reset-colours dialog, created with position 0 in onItemSelected, is acted on:
     * default colours go to the theme, the keys and the opacity slider, then are saved with commit
     * so they are on disk before returning.
     */
    @Override
    public void onConfirmResult(boolean applied, int pos)
    {
        if (pos == 0 && applied)
        {
            themeColors.setDefaults(this);
            themeColors.applyColors(this);
            keyColors.applyColors(this);
            keyboard.refreshKeys();
            settingsMenu.getItemById(R.id.opacity).setPosition(themeColors.opacity / 255.0F);
            SharedPreferences.Editor editor = settings.getEditor(this);
            keyColors.save(editor);
            themeColors.saveCalculatorColors(editor);
            editor.commit();
        }
    }

    public void onDeleteKeyAction()
    {
        KeyFeedback.playKeyFeedback();

        // The delete applies to the expression even while an answer is showing; answer view is
        // left first.
        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }

        if (selecting)
        {
            // A selection is removed as one block and the cursor lands at its start.
            expression = expression.substring(0, selectionStart) + expression.substring(selectionEnd);
            cursor = selectionStart;
            exitSelectionMode();
        }
        else
        {
            // At the start of the expression there is nothing to delete, and the method returns
            // without redrawing.
            if (cursor <= 0)
                return;

            // Deleting the only remaining character clears the screen's selection flags as well.
            if (cursor == 1 && expression.length() == 1)
                screen.clearSelectionFlags();

            switch (expression.charAt(cursor - 1))
            {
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
                case '\ueb9c':
                {
                    // deleting a function removes its empty argument boxes and its closing marker
                    int index = cursor;
                    char next;
                    while (true)
                    {
                        if (index >= expression.length())
                        {
                            next = 'a';
                            break;
                        }
                        if (expression.charAt(index) != '\u231f' && !ExpressionChars.isCloseBrace(expression.charAt(index)))
                        {
                            next = expression.charAt(index);
                            break;
                        }
                        index++;
                    }

                    if (cursor > 2 && expression.charAt(cursor - 2) == '\u00bf' && next == '^')
                        break;

                    expression = expression.substring(0, cursor - 1) + expression.substring(cursor);
                    int position = cursor - 1;
                    cursor = position;
                    int depth = 0;
                    while (!ExpressionChars.isCloseBrace(expression.charAt(position)) || depth != 0)
                    {
                        if (ExpressionChars.isOpenBrace(expression.charAt(position)))
                            depth++;
                        if (ExpressionChars.isCloseBrace(expression.charAt(position)))
                            depth--;
                        if (expression.charAt(position) == '\u231f' && depth == 0)
                        {
                            expression = expression.substring(0, position) + expression.substring(position + 1);
                            continue;
                        }
                        position++;
                    }
                    expression = expression.substring(0, position) + expression.substring(position + 1);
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
                case '\ue9f9':
                    // These characters are never deleted directly; the cursor steps left past
                    // them, so the structure they close survives until its opening character is
                    // deleted.
                    cursor--;
                    break;
                case '<':
                {
                    // A '<' preceded by '>' is a row boundary; the cursor steps back over the pair
                    // and nothing is removed.
                    if (expression.charAt(cursor - 2) == '>')
                    {
                        cursor -= 2;
                        break;
                    }

                    // remove the whole row up to the end of the matrix
                    int index = cursor;
                    int depth = 1;
                    for (; expression.charAt(index) != ']' && expression.charAt(index) != '\u00bb' || depth != 0; index++)
                    {
                        if (ExpressionChars.isOpenBrace(expression.charAt(index)))
                            depth++;
                        if (ExpressionChars.isCloseBrace(expression.charAt(index)))
                            depth--;
                    }
                    expression = expression.substring(0, cursor - 2) + expression.substring(index + 1);
                    cursor -= 2;
                    break;
                }
                case ']':
                    // The cursor steps back over ']' and the character before it; nothing is
                    // removed.
                    cursor -= 2;
                    break;
                case '\u00bb':
                {
                    if (cursor > 1 && expression.charAt(cursor - 2) == '>')
                    {
                        cursor -= 2;
                        break;
                    }
                    cursor -= 1;
                    break;
                }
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
                    // Deleting any of these characters changes nothing apart from the redraw and
                    // re-evaluation below.
                    break;
                default:
                {
                    if (cursor > 2 && cursor < expression.length() && expression.charAt(cursor - 2) == '\u00bf'
                            && expression.charAt(cursor) == '^')
                        break;

                    // Removes the one character before the cursor. If a space symbol now precedes
                    // the cursor, the cursor steps over it, and a function-name character found
                    // there is removed too; so deleting the '(' that insertChar placed after such
                    // a character X turns "X(" into "".
                    String s = expression = expression.substring(0, cursor - 1) + expression.substring(cursor);
                    int position = cursor - 1;
                    cursor = position;
                    if (position > 0)
                    {
                        if (ExpressionChars.isSpaceSymbol(s.charAt(position - 1)))
                            cursor--;

                        if (ExpressionChars.isFunctionNameChar(expression.charAt(cursor - 1)))
                        {
                            expression = expression.substring(0, cursor - 1) + expression.substring(cursor);
                            cursor--;
                        }
                    }
                    break;
                }
            }
        }

        // Redraws and re-evaluates even when the delete only moved the cursor.
        refreshDisplay();
        startEvaluation();
    }

    /**
     * Sets answerText from answer without digit grouping; callers that display it pass it through
     * applyDigitSeparators. With no answer, an error stays blank until equals is pressed, so an
     * unfinished expression shows nothing while it is being typed.
     */
    void updateAnswerText()
    {
        String s;
        if (answer == null)
        {
            if (answerState == '\ue9ea' && !showingAnswer)
                s = "";
            else
                s = String.valueOf(answerState);
        }
        else
        {
            // Degree-minute-second text replaces the normal format while dmsOutput is set;
            // otherwise format gets the current answer format, output mode, bit width and polar
            // flag, with -1 as the last argument where onMemoryKey passes 15.
            if (dmsOutput)
                s = formatDms(answer);
            else
                s = answer.format(answerFormat, settings, outputMode, logBits, rootIsBitwise, polarComplex, -1);
        }
        answerText = s;
    }

    @Override
    public void onCharPicked(char ch)
    {
        if (ch == '\ue890')
            insertChar(ch);
        else
        {
            String s;
            switch (ch)
            {
                case '\ue91b':
                case '\ue894':
                    s = String.valueOf(ch) + '\u1edb';
                    break;
                case '\ue891':
                case '\ue892':
                case '\ue893':
                case '\ue895':
                    s = String.valueOf(ch) + '\u231f' + '\u1edb';
                    break;
                default:
                    return;
            }
            addTextAtCursor(s, 1);
        }
    }

    public void onToggleDegreeKey(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (showingAnswer && keyOption != 2 && keyOption != 3)
        {
            if (Constants.lastAnswer.toDouble() < 1E09 && Constants.lastAnswer.toDouble() > -1E09
                    && Constants.lastAnswer.isReal())
            {
                dmsOutput = !dmsOutput;
                updateAnswerText();
                // Only the display changes here; expression and answer stay as they were, so
                // toggling again restores the previous text.
                String s = answerText = applyDigitSeparators(answerText, settings);
                screen.setAnswerText(s);
            }
        }
        else
        {
            if (keyOption == 3)
                insertChar('\ue8e0');
            if (keyOption == 2)
                insertChar('\ue8e1');
            if (keyOption == 1)
                insertChar('\u00b0');
        }
    }

    /**
     * Inserts the picked character through insertChar, which supplies any bracket a function-name
     * character needs.
     */
    @Override
    public void onCharPicked2(char ch)
    {
        insertChar(ch);
    }

    /**
     * Options 3 and 2 open HypDialog and TrigDialog with anonymous listeners that insert the
     * picked character; option 1 inserts '.' or ',' by settings.decimalMarker.
     */
    public void onDecimalKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            HypDialog hypDialog = new HypDialog(this);
            hypDialog.setListener(new HypDialog.HypListener() {

                @Override
                public void onChar(char ch) {
                    insertChar(ch);
                }
            });

            int[] location = new int[2];
            key.getLocationInWindow(location);
            hypDialog.setAnchorX(location[0] + key.getHorizCenter());
            hypDialog.setAnchorY(location[1] + key.getVertCenter());
            hypDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            TrigDialog trigDialog = new TrigDialog(this);
            trigDialog.setListener(new TrigDialog.TrigListener() {

                @Override
                public void onTrigSymbol(char ch) {
                    insertChar(ch);
                }
            });

            int[] location = new int[2];
            key.getLocationInWindow(location);
            trigDialog.setAnchorX(location[0] + key.getHorizCenter());
            trigDialog.setAnchorY(location[1] + key.getVertCenter());
            trigDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar(settings.decimalMarker == 0 ? '.' : ',');
        }
    }

    @Override
    public void onIntegrateChar(char ch)
    {
        if (settings.intHelpShow)
        {
            HintBox help = new HintBox(this);
            help.setIsInfoBox(true);
            help.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int i) {
                    settings.intHelpShow = false;
                    showCalculusHint();
                }
            });
            help.show(languageHelper.getString(R.string.integrate_message), 0, 0.0F, 0.0F);
        }

        String partialKey;

        switch (ch)
        {
            case '\ue8ff':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1ed8';
                break;
            case '\ue914':
            case '\ueb70':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u231f' + '\u231f' + '\u1ed8';
                break;
            case '\ue92f':
            case '\ueb71':
            case '\ueb72':
            case '\ueb73':
            case '\ueb74':
            case '\ueb75':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u231f' + '\u231f' + '\u231f' + '\u231f'
                        + '\u1ed8';
                break;
            default:
                return;
        }

        addTextAtCursor(partialKey, 1);
    }

    /**
     * Option 2 cycles answerFormat and reformats the current answer without re-evaluating, e.g.
     * from 3 it wraps to 0. Other options finish the expression and evaluate it with showingAnswer
     * set, which makes onResult keep the result as the last answer and add it to the history.
     */
    public void onEqualsKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            answerFormat++;
            if (answerFormat > 3) answerFormat = 0;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
        }
        else
        {
            if (settings.FDShow)
            {
                int[] location = new int[2];
                HintBox hintBox = new HintBox(this);
                // The FD hint points at key 24, the key whose main option cycles the output mode
                // in onDialogKeyAction.
                CalculatorKey key = keyboard.findKey(24);
                key.getLocationInWindow(location);
                hintBox.setHintBoxListener(this);
                hintBox.show(languageHelper.getString(R.string.new_FD_hint), 4,
                        location[0] + key.getHorizCenter(), location[1] + key.getVertCenter());
            }

            if (!showingAnswer)
            {
                // The screen's text scale is reset on equals only when resetZoomType is 0.
                if (settings.resetZoomType == 0)
                    screen.resetTextScale();

                if (AppSettings.autoBracket)
                {
                    try
                    {
                        // With automatic brackets on, open brackets are closed before evaluating;
                        // if closing throws, the expression is evaluated as typed.
                        expression = ExpressionParser.closeBrackets(expression);
                    }
                    catch (Exception ignored)
                    {

                    }
                }

                // The cursor goes to the end before evaluating, so a parse error can move it back
                // to the reported position.
                cursor = expression.length();
                refreshDisplay();
            }
            // showingAnswer is set before startEvaluation, which is what lets a parse error move
            // the cursor and lets onResult record the answer.
            showingAnswer = true;
            screen.setAnswerGrow(true);
            if (selecting)
                exitSelectionMode();

            startEvaluation();
        }
    }

    public void onFractionKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            insertChar('%');
        }
        if (keyOption == 2)
        {
            FunctionFxyzDialog popup = new FunctionFxyzDialog(this, true);
            popup.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            popup.setAnchorX(location[0] + key.getHorizCenter());
            popup.setAnchorY(location[1] + key.getVertCenter());
            popup.applyPosition();
        }
        if (keyOption == 1)
        {
            if (settings.fracHelpShow)
            {
                HintBox help = new HintBox(this);
                help.setIsInfoBox(true);
                help.setHintBoxListener(new HintBox.HintBoxListener() {
                    @Override
                    public void onHintDismissed(int i) {
                        settings.fracHelpShow = false;
                    }
                });
                help.show(languageHelper.getString(R.string.frac_message), 0, 0.0F, 0.0F);
            }
            addTextAtCursor(String.valueOf('{') + "\u231f}", 1);
        }
    }

    /**
     * Converts the value to degrees by Value.angleMode (0 as is, 1 times 180/π, 2 times 9/10, any
     * other mode 0), then splits it into whole degrees, minutes and seconds rounded to five
     * significant figures, carrying a rounded 60 seconds into minutes and 60 minutes into degrees.
     */
    public String formatDms(Value a)
    {
        double curAngle;

        // convert the value to degrees first
        switch (Value.angleMode)
        {
            case 0:
                curAngle = a.toDouble();
                break;
            case 1:
                Value b3 = a.divide(Constants.pi);
                b3 = b3.multiply(Value.fromLong(180L));
                curAngle = b3.toDouble();
                break;
            case 2:
                b3 = Value.fraction(9L, 10L);
                b3 = a.multiply(b3);
                curAngle = b3.toDouble();
                break;
            default:
                curAngle = 0.0;
                break;
        }

        // Degrees are truncated toward zero before the sign is dropped, so they keep their sign;
        // minutes and seconds come from the absolute value.
        int degrees = (int) curAngle;
        boolean negative = false;

        if (curAngle < 0.0)
        {
            negative = true;
            curAngle = -curAngle;
        }

        curAngle = (curAngle % 1.0) * 60.0;
        int minutes = (int) curAngle;
        curAngle = (curAngle % 1.0) * 60.0;
        // Seconds are rounded to five significant figures; for 1.99999999 degrees the minutes are
        // 59 and the seconds 59.99996, which round to 60, and the carries below turn the result
        // into "2°0’0”".
        curAngle = new BigDecimal(curAngle, new MathContext(5)).setScale(5, RoundingMode.HALF_UP).stripTrailingZeros().doubleValue();
        String seconds = new BigDecimal(curAngle, new MathContext(5)).stripTrailingZeros().toPlainString();

        if (seconds.equals("60"))
        {
            ++minutes;
            seconds = "0";
        }

        if (minutes == 60)
        {
            if (negative)
                --degrees;
            else
                ++degrees;
            minutes = 0;
        }

        String answer = Integer.toString(degrees) + '\u00b0' + minutes + '\u2019' + seconds + '\u201d';

        // An angle between -1 and 0 truncates to 0 degrees and loses its sign, so '-' is put in
        // front: -0.5 in degree mode gives "-0°30’0”".
        if (negative && degrees == 0)
            answer = "-" + answer;

        return answer;
    }

    /**
     * Option 2 opens the conversion dialog. Option 1 swaps the three relabelled keys' main and
     * second labels between two character sets and flips hypKey's label between "hyp" and "trig",
     * with hypMode recording which set is showing. Those keys go through onDefaultKeyAction, which
     * inserts the label's character, so the swap changes what they type.
     */
    public void onHypKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            ConversionDialog conversionDialog = new ConversionDialog(this);
            conversionDialog.setKeyListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            conversionDialog.setAnchorX(location[0] + key.getHorizCenter());
            conversionDialog.setAnchorY(location[1] + key.getVertCenter());
            conversionDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            if (hypMode)
            {
                firstTrigKey.setText(String.valueOf('\ue874'));
                firstTrigKey.setSecondText(String.valueOf('\ue877'));
                secondTrigKey.setText(String.valueOf('\ue875'));
                secondTrigKey.setSecondText(String.valueOf('\ue878'));
                thirdTrigKey.setText(String.valueOf('\ue876'));
                thirdTrigKey.setSecondText(String.valueOf('\ue879'));
                hypKey.setText("hyp");
                hypMode = false;
            }
            else
            {
                firstTrigKey.setText(String.valueOf('\ue87a'));
                firstTrigKey.setSecondText(String.valueOf('\ue87d'));
                secondTrigKey.setText(String.valueOf('\ue87b'));
                secondTrigKey.setSecondText(String.valueOf('\ue87e'));
                thirdTrigKey.setText(String.valueOf('\ue87c'));
                thirdTrigKey.setSecondText(String.valueOf('\ue87f'));
                hypKey.setText("trig");
                hypMode = true;
            }
        }
    }

    public void onComplexKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (showingAnswer && keyOption != 2 && keyOption != 3)
        {
            polarComplex = !polarComplex;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
        }
        else
        {
            if (keyOption == 3)
            {
                ComplexDialog complexDialog = new ComplexDialog(this, true);
                complexDialog.setListener(this);

                int[] location = new int[2];
                key.getLocationInWindow(location);
                complexDialog.setAnchorX(location[0] + key.getHorizCenter());
                complexDialog.setAnchorY(location[1] + key.getVertCenter());
                complexDialog.applyPosition();
            }
            if (keyOption == 2)
            {
                insertChar('\u2220');
            }
            if (keyOption == 1)
            {
                insertChar('\ue8a7');
            }
        }
    }

    public void insertChar(char ch)
    {
        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);

            // Only the recorded-answer state resets the expression; after an error or with an
            // empty expression the text stays, and with a selection the selected text is replaced
            // in place.
            if (answerState == '\u00aa' && !selecting)
            {
                expression = "";
                cursor = 0;

                // an operator typed after an answer continues from that answer
                if (ExpressionChars.isBinaryOperator(ch) && ch != '-' || ExpressionChars.isPostfixSymbol(ch))
                {
                    expression = String.valueOf('\ue882');
                    cursor = 1;
                }
            }
        }

        int start;
        int end;

        if (selecting)
        {
            start = selectionStart;
            end = selectionEnd;
        }
        else
        {
            start = cursor;
            end = start;
        }

        int newCursor;
        if (ExpressionChars.isFunctionNameChar(ch))
        {
            if (ExpressionChars.isConstantSymbol(ch))
            {
                expression = expression.substring(0, start) + ch + "(\u00a3\u00bb)" + expression.substring(end);
                // New positions are counted from cursor, which equals selectionStart while
                // selecting because onSelectionChanged sets both.
                newCursor = cursor + 3;
            }
            else
            {
                expression = expression.substring(0, start) + ch + "(" + expression.substring(end);
                newCursor = cursor + 2;
            }
        }
        else
        {
            expression = expression.substring(0, start) + ch + expression.substring(end);
            newCursor = cursor + 1;
        }
        cursor = newCursor;

        if (selecting)
            exitSelectionMode();

        refreshDisplay();
        startEvaluation();
    }

    void addTextAtCursor(String newText, int cursorPos)
    {
        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);

            if (answerState == '\u00aa' && !selecting)
            {
                expression = "";
                cursor = 0;
            }
        }

        int start;
        int end;

        if (selecting)
        {
            start = selectionStart;
            end = selectionEnd;
        }
        else
        {
            start = cursor;
            end = cursor;
        }

        expression = expression.substring(0, start) + newText + expression.substring(end);
        cursor = cursor + cursorPos;

        if (selecting)
            exitSelectionMode();

        refreshDisplay();
        startEvaluation();
    }

    @Override
    public void onSpecialChar(char ch)
    {
        if (!ExpressionChars.isFunctionNameChar(ch) && !ExpressionChars.isPostfixSymbol(ch) && !ExpressionChars.isBinaryOperator(ch))
        {
            String s;

            switch (ch)
            {
                case '\u0392':
                case '\uea58':
                case '\uea59':
                case '\uea73':
                case '\uea74':
                case '\uea75':
                case '\uea76':
                case '\ueb9b':
                case '\ueb9c':
                    s = String.valueOf(ch) + '\u231f' + '\u1edb';
                    break;
                case '\u2308':
                case '\u230a':
                case '\ue92d':
                case '\uea57':
                    s = String.valueOf(ch) + ';';
                    break;
                case '\ue9bf':
                    s = String.valueOf(ch) + '\u1edb';
                    break;
                case '\uea78':
                    s = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1edb';
                    break;
                case '\ueaa6':
                case '\ueb37':
                case '\ueb3c':
                case '\ueb60':
                    s = String.valueOf(ch) + '\u231f' + '\u00a1';
                    break;
                default:
                    return;
            }
            addTextAtCursor(s, 1);
        }
        else
        {
            insertChar(ch);
        }
    }

    /**
     * Option 3 opens the number dialog, option 2 the equation dialog and option 1 the symbolic
     * dialog, each centred on the key.
     */
    public void onSolveKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            NumberDialog numberDialog = new NumberDialog(this);
            numberDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            numberDialog.setAnchorX(location[0] + key.getHorizCenter());
            numberDialog.setAnchorY(location[1] + key.getVertCenter());
            numberDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            EquationDialog equationDialog = new EquationDialog(this);
            equationDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            equationDialog.setAnchorX(location[0] + key.getHorizCenter());
            equationDialog.setAnchorY(location[1] + key.getVertCenter());
            equationDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            SymbolicDialog symbolicDialog = new SymbolicDialog(this);
            symbolicDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            symbolicDialog.setAnchorX(location[0] + key.getHorizCenter());
            symbolicDialog.setAnchorY(location[1] + key.getVertCenter());
            symbolicDialog.applyPosition();
        }
    }

    @Override
    public void onSizeSelected(int width, int height)
    {
        StringBuilder cat = new StringBuilder(String.valueOf('['));

        for (int i = 0; i < width; i++)
        {
            cat.append('<');
            for (int j = 0; j < height - 1; j++)
            {
                cat.append('\u231f');
            }
            cat.append('>');
        }
        cat.append(']');
        addTextAtCursor(cat.toString(), 2);
    }

    public void moveCursorLeft()
    {
        KeyFeedback.playKeyFeedback();

        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }

        if (selecting)
        {
            cursor = selectionStart;
            exitSelectionMode();
        }
        else if (cursor > 0)
        {
            --cursor;

            if (cursor > 0)
                if (ExpressionChars.isSpaceSymbol(expression.charAt(cursor - 1)) || ExpressionChars.isFunctionNameChar(expression.charAt(cursor - 1))
                        || expression.charAt(cursor - 1) == '['
                        || expression.charAt(cursor - 1) == '\uea01'
                        || expression.charAt(cursor - 1) == '\ue9ff'
                        || expression.charAt(cursor - 1) == '\uea00'
                        || expression.charAt(cursor - 1) == '>'
                        || ExpressionChars.isSeparatorKey(expression.charAt(cursor - 1)))
                    --cursor;
        }

        // Cursor moves redraw but never re-evaluate, since the expression is unchanged apart from
        // normalization.
        refreshDisplay();
    }

    /**
     * Two items open prompts centred on their own views: the save-folder prompt and the
     * reset-colours confirmation. Any other item ID is passed to setSelectionMode.
     */
    @Override
    public void onItemSelected(int pos, int id)
    {
        if (id == R.id.selectSaveFile)
        {
            int[] location = new int[2];

            View v = settingsMenu.findViewById(R.id.selectSaveFile);
            v.getLocationInWindow(location);
            showFolderPrompt(location[0] + v.getWidth() * 0.5F, location[1] + v.getHeight() * 0.5F, false);
            return;
        }
        if (id == R.id.resetColors)
        {
            int[] location = new int[2];
            // The confirm dialog carries position 0, the value onConfirmResult checks before
            // resetting colours.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.reset_yes_no, 0);
            confirmDialog.setListener(this);
            confirmDialog.setModal(true);
            confirmDialog.popup.setBackgroundDimEnabled(true);
            confirmDialog.setGravity(0);

            View v = settingsMenu.findViewById(R.id.resetColors);
            v.getLocationInWindow(location);
            confirmDialog.measure();
            // measure runs first so the content size is known and the dialog can be centred over
            // the item.
            confirmDialog.setOffset(location[0] + (v.getWidth() - confirmDialog.getContentWidth()) * 0.5F,
                    location[1] + (v.getHeight() - confirmDialog.getContentHeight()) * 0.5F);
            confirmDialog.setAnchorX(location[0] + v.getWidth() * 0.5F);
            confirmDialog.setAnchorY(location[1] + v.getHeight() * 0.5F);
            confirmDialog.applyPosition();
            return;
        }
        setSelectionMode(id);
    }

    public void onLnKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            insertChar('\ue94a');
        }
        if (keyOption == 2)
        {
            insertPowerOf(String.valueOf('\ue94a'));
        }
        if (keyOption == 1)
        {
            insertChar('\ue880');
        }
    }

    @Override
    public void onRegressionSelected(char ch)
    {
        String s;

        switch (ch)
        {
            case '\ueaf6':
            case '\ueaf8':
            case '\ueafa':
            case '\ueafb':
                s = String.valueOf(ch) + '\u231f';
                break;
            default:
                s = String.valueOf(ch);
                break;
        }
        addTextAtCursor(s + '\u231f' + '\u1edb', 1);
    }

    public void onTenPowerKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            addTextAtCursor(String.valueOf('\ue93f') + "\u231f\u00a1", 1);
        }
        if (keyOption == 2)
        {
            insertPowerOf("10");
        }
        if (keyOption == 1)
        {
            insertChar('\ue881');
        }
    }

    @Override
    public void onSymbol(char ch)
    {
        String s;

        if (ch == '\ueb82')
            s = String.valueOf(ch) + '\u00bb';
        else
            s = String.valueOf(ch) + '\u1edb';

        addTextAtCursor(s, 1);
    }

    /**
     * Option 2 opens the matrix operations dialog and option 1 the size dialog, whose choice comes
     * back through onSizeSelected.
     */
    public void onMatrixSettingsKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            MatrixOperationsDialog matOpDialog = new MatrixOperationsDialog(this);
            matOpDialog.setKeyListener(this);
            int[] location = new int[2];
            key.getLocationInWindow(location);
            matOpDialog.setAnchorX(location[0] + key.getHorizCenter());
            matOpDialog.setAnchorY(location[1] + key.getVertCenter());
            matOpDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            MatrixSizeDialog matSizeDialog = new MatrixSizeDialog(this);
            matSizeDialog.setSizeListener(this);
            int[] location = new int[2];
            key.getLocationInWindow(location);
            matSizeDialog.setAnchorX(location[0] + key.getHorizCenter());
            matSizeDialog.setAnchorY(location[1] + key.getVertCenter());
            matSizeDialog.applyPosition();
        }
    }

    /**
     * Option 2 opens the distribution dialog; option 1 inserts '-', which insertChar does not
     * continue from a shown answer.
     */
    public void onNegativeKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            DistributionDialog distributionDialog = new DistributionDialog(this);
            distributionDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            distributionDialog.setAnchorX(location[0] + key.getHorizCenter());
            distributionDialog.setAnchorY(location[1] + key.getVertCenter());
            distributionDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar('-');
        }
    }

    public void onMultiplyKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            ListsDialog multiplyDialog = new ListsDialog(this);
            multiplyDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            multiplyDialog.setAnchorX(location[0] + key.getHorizCenter());
            multiplyDialog.setAnchorY(location[1] + key.getVertCenter());
            multiplyDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            insertChar('!');
        }
        if (keyOption == 1)
        {
            insertChar('\u00d7');
        }
    }

    @Override
    public boolean isBlockedChar(char ch)
    {
        return ch == 'r' || ch == '\u03b8' || ch == '\u03a6' || ch == 't' || ch == '\ue92b';
    }

    /**
     * Used for every key ID onKeyAction has no case for; inserts the first character of the label
     * matching the option.
     */
    public void onDefaultKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            insertChar(key.getThirdText().charAt(0));
        }
        if (keyOption == 2)
        {
            insertChar(key.getSecondText().charAt(0));
        }
        if (keyOption == 1)
        {
            insertChar(key.getText().charAt(0));
        }
    }

    public void onPiKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            ConstantsDialog constantsDialog = new ConstantsDialog(this, true, 0);
            constantsDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            constantsDialog.setAnchorX(location[0] + key.getHorizCenter());
            constantsDialog.setAnchorY(location[1] + key.getVertCenter());
            constantsDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            insertChar('\u03c0');
        }
    }

    public void onPowerKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();
        if (keyOption == 3)
        {
            addTextAtCursor(String.valueOf('&') + ";", 1);
        }
        if (keyOption == 2)
        {
            if (showingAnswer)
            {
                screen.clearSelectionFlags();
                showingAnswer = false;
                screen.setAnswerGrow(false);

                if (answerState == '\u00aa')
                {
                    expression = "";
                    cursor = 0;
                    expression = String.valueOf('\ue882');
                    cursor = 1;
                }
            }

            if (cursor == 0 || expression.charAt(cursor - 1) != '\u00bf')
                addTextAtCursor(String.valueOf('^') + "-1\u00bf", 4);
        }
        if (keyOption == 1)
        {
            if (showingAnswer)
            {
                screen.clearSelectionFlags();
                showingAnswer = false;
                screen.setAnswerGrow(false);

                if (answerState == '\u00aa')
                {
                    expression = "";
                    cursor = 0;
                    expression = String.valueOf('\ue882');
                    cursor = 1;
                }
            }

            if (cursor == 0 || expression.charAt(cursor - 1) != '\u00bf')
                addTextAtCursor(String.valueOf('^') + "\u00bf", 1);
        }
    }

    @Override
    public void onNumberSelected(char ch)
    {
        String letter;

        switch (ch)
        {
            case '\ue905':
            case '\ue906':
                letter = String.valueOf(ch) + '\u00bb';
                break;
            case '\ue9c2':
                insertChar(ch);
                return;
            case '\ue9c3':
                letter = String.valueOf(ch) + '\u231f' + '\u1edb';
                break;
            default:
                return;
        }

        addTextAtCursor(letter, 1);
    }

    /**
     * Mirror of moveCursorLeft: when the character at the cursor is one of the same set, it is
     * stepped over as well, so the cursor never stops right after it. A selection collapses to its
     * end.
     */
    public void moveCursorRight()
    {
        KeyFeedback.playKeyFeedback();

        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }

        if (selecting)
        {
            cursor = selectionEnd;
            exitSelectionMode();
        }
        else if (cursor < expression.length())
        {
            if (ExpressionChars.isSpaceSymbol(expression.charAt(cursor)) || ExpressionChars.isFunctionNameChar(expression.charAt(cursor))
                    || expression.charAt(cursor) == '['
                    || expression.charAt(cursor) == '\uea01'
                    || expression.charAt(cursor) == '\ue9ff'
                    || expression.charAt(cursor) == '\uea00'
                    || expression.charAt(cursor) == '>'
                    || ExpressionChars.isSeparatorKey(expression.charAt(cursor)))
                ++cursor;

            ++cursor;
        }

        refreshDisplay();
    }

    /**
     * A tap on the screen places the cursor directly, leaving answer view first; the position is
     * redrawn but not re-evaluated.
     */
    @Override
    public void onCursorMoved(int position, int unused)
    {
        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }
        cursor = position;
        refreshDisplay();
    }

    @Override
    public void onCharInput(char ch)
    {
        if (settings.difHelpShow)
        {
            HintBox help = new HintBox(this);
            help.setIsInfoBox(true);
            help.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int i) {
                    settings.difHelpShow = false;
                    showCalculusHint();
                }
            });
            help.show(languageHelper.getString(R.string.derivative_message), 0, 0.0F, 0.0F);
        }

        String partialKey;

        switch (ch)
        {
            case '\ue93b':
            case '\uea49':
                partialKey = String.valueOf(ch) + '\u231f' + '\u1ed9';
                break;
            case '\uea44':
            case '\uea45':
            case '\uea4a':
            case '\uea4b':
            case '\uea4c':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1ed9';
                break;
            case '\uea46':
            case '\uea47':
            case '\uea48':
            case '\uea4d':
            case '\uea4e':
            case '\uea4f':
            case '\uea50':
            case '\uea51':
            case '\uea52':
                partialKey = String.valueOf(ch) + '\u231f' + '\u231f' + '\u231f' + '\u1ed9';
                break;
            default:
                return;
        }

        addTextAtCursor(partialKey, 1);
    }

    public void onRootKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            addTextAtCursor(String.valueOf('\ue93e') + "\u231f:", 1);
        }
        if (keyOption == 2)
        {
            addTextAtCursor("\ue93e3\u231f:", 3);
        }
        if (keyOption == 1)
        {
            addTextAtCursor(String.valueOf('\u221a') + "@", 1);
        }
    }

    /**
     * Handles the three integer sliders: precision and text size only reformat or resize the
     * current answer, while the bit-width slider re-evaluates only when logicActive is set.
     */
    @Override
    public void onRangeChanged(int minimum, int id, int value)
    {
        if (id == R.id.dps)
        {
            if (settings.precisionHelp)
            {
                HintBox help = new HintBox(this);
                help.setIsInfoBox(true);
                help.setHintBoxListener(new HintBox.HintBoxListener() {
                    @Override
                    public void onHintDismissed(int i) {
                        settings.precisionHelp = false;
                    }
                });
                help.show(languageHelper.getString(R.string.precision_message), 0, 0.0F, 0.0F);
            }

            // One slider holds significant figures (1..15) or decimal places (0..10), by
            // precisionMode. onTextEntered resets its range when the mode changes.
            if (settings.roundingMethod == 0)
            {
                // roundingMethod 0 stores the value as significant figures in precision; any other
                // method stores it as decimal places in dps.
                settings.precision = value;
            }
            else
            {
                settings.dps = value;
            }

            refreshDisplay();

            if (realOnly && outputMode == 2)
                outputMode = 1;

            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.logBits)
        {
            logBits = value;
            if (logicActive)
            {
                startEvaluation();
                refreshDisplay();
            }
            return;
        }
        if (id == R.id.scrTeHeight)
        {
            settings.screenTextSize = value;
            // Text height is textHeightUnit × value / 10; on a 2000 px display the unit is 70 px,
            // so a value of 12 gives 84 px.
            screen.setTextHeight(textHeightUnit * value / 10.0F);
            screen.setAnswerText(answerText);
            refreshDisplay();
        }
    }

    /**
     * Option 3 opens the coordinates dialog and option 2 the regression dialog; option 1 changes
     * only how the current answer is shown.
     */
    public void onDialogKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            CoordsDialog coordsDialog = new CoordsDialog(this);
            coordsDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            coordsDialog.setAnchorX(location[0] + key.getHorizCenter());
            coordsDialog.setAnchorY(location[1] + key.getVertCenter());
            coordsDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            RegressionDialog regressionDialog = new RegressionDialog(this);
            regressionDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            regressionDialog.setAnchorX(location[0] + key.getHorizCenter());
            regressionDialog.setAnchorY(location[1] + key.getVertCenter());
            regressionDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            // cycle the output format of the answer
            dmsOutput = false;
            // Cycles outputMode 0, 1, 2. Answers with no mixed number skip 2, so they go 0, 1, 0.
            int mode = outputMode + 1;
            outputMode = mode;
            if (mode > 2 || mode > 1 && realOnly)
                outputMode = 0;

            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
        }
    }

    /**
     * Marks the dismissed hint as shown and opens the next one at its control, giving the chain
     * settings (0), other activity (1), previous calculations (6), new second functions (2),
     * equals (3). The FD hint (4), shown from the equals key, leads to the DMS hint (5). When the
     * next hint's flag is already clear the chain stops there.
     */
    @Override
    public void onHintDismissed(int id)
    {
        int[] location = new int[2];

        // each hint leads on to the next one that has not been shown yet
        switch (id)
        {
            case 0:
                settings.showCalculatorSettingsHint = false;
                if (settings.showOtherActivityHint)
                {
                    appTitle.getLocationInWindow(location);
                    HintBox hint = new HintBox(this);
                    hint.setHintBoxListener(this);
                    hint.show(languageHelper.getString(R.string.other_activity_hint), 1,
                            location[0] + appTitle.getWidth() * 0.5F, location[1] + appTitle.getHeight() * 0.5F);
                }
                break;
            case 1:
                settings.showOtherActivityHint = false;
                if (settings.showPreviousCalculationsHint)
                {
                    HintBox hint = new HintBox(this);
                    answersButton.getLocationInWindow(location);
                    hint.setHintBoxListener(this);
                    hint.show(languageHelper.getString(R.string.previous_calculations_hint), 6,
                            location[0] + answersButton.getWidth() * 0.5F, location[1] + answersButton.getHeight() * 0.5F);
                }
                break;
            case 2:
                settings.secFuncHelp = false;
                if (settings.showEqualsHint)
                {
                    // Key 12 is the one onKeyAction routes to onEqualsKeyAction.
                    CalculatorKey key = keyboard.findKey(12);
                    key.getLocationInWindow(location);
                    HintBox hint = new HintBox(this);
                    hint.setHintBoxListener(this);
                    hint.show(languageHelper.getString(R.string.equals_hint), 3,
                            location[0] + key.getHorizCenter(), location[1] + key.getVertCenter());
                }
                break;
            case 3:
                settings.showEqualsHint = false;
                break;
            case 4:
                settings.FDShow = false;
                if (settings.showDmsHint)
                {
                    HintBox hint = new HintBox(this);
                    CalculatorKey key = keyboard.findKey(36);
                    key.getLocationInWindow(location);
                    hint.setHintBoxListener(this);
                    hint.show(languageHelper.getString(R.string.dms_hint), 5,
                            location[0] + key.getHorizCenter(), location[1] + key.getVertCenter());
                }
                break;
            case 5:
                settings.showDmsHint = false;
                break;
            case 6:
                settings.showPreviousCalculationsHint = false;
                if (settings.secFuncHelp)
                {
                    HintBox hint = new HintBox(this);
                    hint.setIsInfoBox(true);
                    hint.setHintBoxListener(this);
                    hint.show(languageHelper.getString(R.string.new_sec_func_hint), 2, 0.0F, 0.0F);
                }
                break;
            default:
                break;
        }
    }

    public void normalizeDms()
    {
        outer:
        for (int i = 0; i != expression.length(); i++)
        {
            // If isValidExpression accepts "30" and "15", "12’30°15°" becomes "12°30°15°", then
            // "12°30’15°", then "12°30’15”".
            if (expression.charAt(i) == '\u00b0' || expression.charAt(i) == '\u2019' || expression.charAt(i) == '\u201d')
            {
                if (expression.charAt(i) == '\u2019' || expression.charAt(i) == '\u201d')
                    expression = expression.substring(0, i) + "\u00b0" + expression.substring(i + 1);

                int start = i + 1;
                int end = start;
                while (true)
                {
                    // A mark with no later mark ends the whole pass; nothing after it is examined.
                    if (end == expression.length())
                        return;
                    if (expression.charAt(end) == '\u00b0' || expression.charAt(end) == '\u2019'
                            || expression.charAt(end) == '\u201d')
                        break;
                    end++;
                }

                if (!ExpressionChars.isValidExpression(expression.substring(start, end)) || expression.charAt(start) == '+'
                        || expression.charAt(start) == '-')
                {
                    // i + 2 equals end exactly when one character lies between the marks; that
                    // single character is let through if it is displayable.
                    i += 2;
                    if (end != i || !ExpressionChars.isDisplayableSymbol(expression.charAt(start)))
                    {
                        expression = expression.substring(0, end) + "\u00b0" + expression.substring(end + 1);
                        i = end - 1;
                        continue;
                    }
                }

                // the second mark becomes minutes
                String head = expression.substring(0, end);
                int secondsStart = end + 1;
                expression = head + "\u2019" + expression.substring(secondsStart);
                // The search for the third mark starts at the character after the minutes mark.
                i = secondsStart;
                while (i != expression.length())
                {
                    if (expression.charAt(i) != '\u00b0' && expression.charAt(i) != '\u2019'
                            && expression.charAt(i) != '\u201d')
                    {
                        i++;
                        continue;
                    }

                    if (!ExpressionChars.isValidExpression(expression.substring(secondsStart, i))
                            || expression.charAt(secondsStart) == '+' || expression.charAt(secondsStart) == '-')
                    {
                        end += 2;
                        if (i != end || !ExpressionChars.isDisplayableSymbol(expression.charAt(secondsStart)))
                        {
                            expression = expression.substring(0, i) + "\u00b0" + expression.substring(i + 1);
                            i--;
                            continue outer;
                        }
                    }

                    // the third mark becomes seconds
                    expression = expression.substring(0, i) + "\u201d" + expression.substring(i + 1);
                    continue outer;
                }
                // Minutes with no following mark end the whole pass.
                return;
            }
        }
    }

    /**
     * When colour editing finishes, the matching switch in the settings menu is turned off.
     */
    @Override
    public void onEditFinished()
    {
        settingsMenu.getItemById(R.id.button_colors_on).setIsOn(false);
    }

    @Override
    public void onCoordsChar(char ch)
    {
        String s;

        switch (ch)
        {
            case '\ueb2c':
            case '\ueb2d':
                s = String.valueOf(ch);
                break;
            case '\ueb2e':
            case '\ueb2f':
                s = String.valueOf(ch) + '\u231f';
                break;
            default:
                return;
        }
        addTextAtCursor(s + '\u231f' + '\u1edb', 1);
    }

    public void normalizeMatrices()
    {
        for (int i = 0; i < expression.length(); i++)
        {
            if (ExpressionChars.isSeparatorKey(expression.charAt(i)))
            {
                // rowStart skips the opener and the character after it and lands on the first
                // cell.
                int rowStart = i + 2;
                int position = rowStart;
                int depth = 0;
                boolean firstRowDone = false;

                // make sure every row ends with an empty cell marker
                while (position < expression.length())
                {
                    if (ExpressionChars.isOpenBrace(expression.charAt(position)))
                        depth++;
                    if (ExpressionChars.isCloseBrace(expression.charAt(position)))
                        depth--;

                    // The scan starts inside the first row at depth 0, so the '>' that closes that
                    // row is the one found at depth -1.
                    if (expression.charAt(position) == '>' && depth == -1 && !firstRowDone)
                    {
                        int previous = position - 1;
                        if (expression.charAt(previous) != '\u231f' && expression.charAt(previous) != '<')
                        {
                            expression = expression.substring(0, position) + "\u231f" + expression.substring(position);
                            position++;
                            int rowDepth = 0;
                            for (int k = position + 2; k < expression.length(); k++)
                            {
                                if (ExpressionChars.isOpenBrace(expression.charAt(k)))
                                    rowDepth++;
                                if (ExpressionChars.isCloseBrace(expression.charAt(k)))
                                    rowDepth--;
                                if (expression.charAt(k) == '>' && rowDepth == -1)
                                {
                                    expression = expression.substring(0, k) + "\u231f" + expression.substring(k);
                                    break;
                                }
                            }
                        }
                        // Skips the "><" boundary into the second row and restarts depth there.
                        position += 2;
                        depth = 0;
                        firstRowDone = true;
                    }

                    if (expression.charAt(position) != '>' || depth != -1 || !firstRowDone)
                    {
                        position++;
                        continue;
                    }

                    int previous = position - 1;
                    if (expression.charAt(previous) != '\u231f' && expression.charAt(previous) != '<')
                    {
                        expression = expression.substring(0, position) + "\u231f" + expression.substring(position);
                        int rowDepth = 0;
                        for (int k = rowStart; k < expression.length(); k++)
                        {
                            if (ExpressionChars.isOpenBrace(expression.charAt(k)))
                                rowDepth++;
                            if (ExpressionChars.isCloseBrace(expression.charAt(k)))
                                rowDepth--;
                            if (expression.charAt(k) == '>' && rowDepth == -1)
                            {
                                expression = expression.substring(0, k) + "\u231f" + expression.substring(k);
                                break;
                            }
                        }
                        cursor++;
                    }
                    break;
                }

                // secondRow ends just past the first '<' found at depth 0, the start of the second
                // row.
                int secondRow = rowStart;
                int secondDepth = 0;
                for (; secondRow < expression.length(); secondRow++)
                {
                    if (ExpressionChars.isOpenBrace(expression.charAt(secondRow)))
                        secondDepth++;
                    if (ExpressionChars.isCloseBrace(expression.charAt(secondRow)))
                        secondDepth--;
                    if (expression.charAt(secondRow) == '<' && secondDepth == 0)
                    {
                        secondRow++;
                        break;
                    }
                }

                // remove a column that is empty in both rows
                int limit = secondRow - 2;
                int firstCellDepth = 0;
                int secondCellDepth = 0;
                for (; rowStart < limit; rowStart++)
                {
                    if (ExpressionChars.isOpenBrace(expression.charAt(rowStart)))
                        firstCellDepth++;
                    if (ExpressionChars.isCloseBrace(expression.charAt(rowStart)))
                        firstCellDepth--;

                    if (expression.charAt(rowStart) == '\u231f' && firstCellDepth == 0)
                    {
                        for (; secondRow < expression.length(); secondRow++)
                        {
                            if (ExpressionChars.isOpenBrace(expression.charAt(secondRow)))
                                secondCellDepth++;
                            if (ExpressionChars.isCloseBrace(expression.charAt(secondRow)))
                                secondCellDepth--;
                            if (expression.charAt(secondRow) == '\u231f' && secondCellDepth == 0)
                                break;
                        }

                        int before = rowStart - 1;
                        if (expression.charAt(before) == '\u231f' || expression.charAt(before) == '<')
                        {
                            int secondBefore = secondRow - 1;
                            if (expression.charAt(secondBefore) == '\u231f' || expression.charAt(secondBefore) == '<')
                            {
                                // Removal is skipped when the cursor is on either marker, so the
                                // cell holding the cursor is kept; otherwise the cursor moves back
                                // one if it sat between the markers and two if after both.
                                if (cursor != rowStart && cursor != secondRow)
                                {
                                    expression = expression.substring(0, rowStart) + expression.substring(rowStart + 1, secondRow)
                                            + expression.substring(secondRow + 1);
                                    if (cursor > 0 && cursor > rowStart && cursor <= secondRow)
                                        cursor--;
                                    if (cursor > 0 && cursor > secondRow)
                                        cursor -= 2;
                                    startEvaluation();
                                    // At most one column is removed per matrix on each call; the
                                    // next redraw can remove another.
                                    break;
                                }
                            }
                        }
                        secondRow++;
                    }
                }
            }
        }
    }

    /**
     * Routes a key by its ID to its handler; IDs without a case, including 38 to 40 for the
     * relabelled keys, insert their label's character through onDefaultKeyAction.
     */
    @Override
    public void onKeyAction(CalculatorKey key, int keyOption)
    {
        switch (key.getMyID())
        {
            case 0:
                onZeroKeyAction(key, keyOption);
                break;
            case 7:
            case 8:
            case 9:
                onDigitKeyAction(key, keyOption);
                break;
            case 10:
                onDeleteKeyAction();
                break;
            case 11:
                onClearKeyAction();
                break;
            case 12:
                onEqualsKeyAction(keyOption);
                break;
            case 13:
                onDecimalKeyAction(key, keyOption);
                break;
            case 14:
                onPlusKeyAction(key, keyOption);
                break;
            case 15:
                onSubtractKeyAction(key, keyOption);
                break;
            case 16:
                onMultiplyKeyAction(key, keyOption);
                break;
            case 18:
                onMemoryKeyAction(key, keyOption);
                break;
            case 19:
                moveCursorLeft();
                break;
            case 20:
                moveCursorRight();
                break;
            case 21:
                onFractionKeyAction(key, keyOption);
                break;
            case 22:
                onBracketKeyAction(key, keyOption);
                break;
            case 23:
                onCloseBracketKeyAction(key, keyOption);
                break;
            case 24:
                onDialogKeyAction(key, keyOption);
                break;
            case 25:
                onExponentMarkerKeyAction(keyOption);
                break;
            case 26:
                onNegativeKeyAction(key, keyOption);
                break;
            case 27:
                onRootKeyAction(keyOption);
                break;
            case 28:
                onSquareKeyAction(keyOption);
                break;
            case 29:
                onPiKeyAction(key, keyOption);
                break;
            case 30:
                onComplexKeyAction(key, keyOption);
                break;
            case 31:
                onPowerKeyAction(keyOption);
                break;
            case 32:
                onMatrixSettingsKeyAction(key, keyOption);
                break;
            case 33:
                onLnKeyAction(keyOption);
                break;
            case 34:
                onTenPowerKeyAction(keyOption);
                break;
            case 35:
                onAngleKeyAction(key, keyOption);
                break;
            case 36:
                onToggleDegreeKey(keyOption);
                break;
            case 37:
                onHypKeyAction(key, keyOption);
                break;
            case 41:
                onSolveKeyAction(key, keyOption);
                break;
            case 42:
                onConversionKeyAction(key, keyOption);
                break;
            default:
                onDefaultKeyAction(key, keyOption);
                break;
        }
    }

    public void normalizeArguments()
    {
        outer:
        for (int i = 0; i < expression.length(); i++)
        {
            if (ExpressionChars.isConstantSymbol(expression.charAt(i)))
            {
                int position;

                if (expression.charAt(i) == '\ue9e5')
                {
                    position = i + 1;
                    int depth = 0;
                    while (true)
                    {
                        if (position >= expression.length())
                            continue outer;

                        if (ExpressionChars.isOpenBrace(expression.charAt(position)))
                            depth++;
                        if (ExpressionChars.isCloseBrace(expression.charAt(position)))
                            depth--;

                        if (expression.charAt(position) == '\u00bb' && depth < 0)
                        {
                            if (expression.charAt(position - 1) != '\u231f')
                                break;
                            continue outer;
                        }

                        if (expression.charAt(position) == '\u231f')
                        {
                            int next = position + 1;
                            // A removal shifts later text left, so position steps back to re-check
                            // the same spot; each removal also re-evaluates and pulls a later
                            // cursor back by one.
                            if (expression.charAt(next) == '\u231f' && depth == 0 && cursor != next)
                            {
                                expression = expression.substring(0, position) + expression.substring(next);
                                if (cursor > 0 && cursor > position)
                                    cursor--;
                                position--;
                                startEvaluation();
                            }
                        }
                        position++;
                    }
                }
                else
                {
                    position = i + 1;
                    int depth = 0;
                    while (true)
                    {
                        if (position >= expression.length())
                            continue outer;

                        if (ExpressionChars.isOpenBrace(expression.charAt(position)))
                            depth++;
                        if (ExpressionChars.isCloseBrace(expression.charAt(position)))
                            depth--;

                        if (expression.charAt(position) == '\u00bb' && depth < 0)
                        {
                            int previous = position - 1;
                            if (expression.charAt(previous) != '\u231f' && !ExpressionChars.isNumericTerminator(expression.charAt(previous)))
                                break;
                            continue outer;
                        }

                        if (expression.charAt(position) == '\u231f')
                        {
                            int previous = position - 1;
                            if ((expression.charAt(previous) == '\u231f' || ExpressionChars.isConstantSymbol(expression.charAt(previous)))
                                    && depth == 0 && cursor != position)
                            {
                                expression = expression.substring(0, position) + expression.substring(position + 1);
                                if (cursor > 0 && cursor > position)
                                    cursor--;
                                startEvaluation();
                                // After the position++ below, the scan resumes at the index the
                                // removed marker held, now holding the next character.
                                position = previous;
                            }
                        }
                        position++;
                    }
                }

                // the argument list needs a trailing empty box
                expression = expression.substring(0, position) + '\u231f' + expression.substring(position);
            }
        }
    }

    /**
     * Colour picks apply only while AppSettings.customNumber is not 0. Each ID sets one
     * ThemeColors field and reapplies the theme; secFuncColor also refreshes the keys first, and
     * an ID not listed changes nothing.
     */
    @Override
    public void onSelectionChanged(int position, int id, int color)
    {
        if (AppSettings.customNumber != 0)
        {
            if (id == R.id.themeColor)
            {
                themeColors.themeColor = color;
            }
            else if (id == R.id.themeTextColor)
            {
                themeColors.themeTextColor = color;
            }
            else if (id == R.id.screenColor)
            {
                themeColors.screenColor = color;
            }
            else if (id == R.id.screenTextColor)
            {
                themeColors.screenTextColor = color;
            }
            else if (id == R.id.cursorColor)
            {
                themeColors.cursorColor = color;
            }
            else if (id == R.id.calcBackColor)
            {
                themeColors.calcBackground = color;
            }
            else
            {
                if (id != R.id.screenOutlineColor)
                {
                    if (id == R.id.secFuncColor)
                    {
                        themeColors.headerTextColor = color;
                        keyboard.refreshKeys();
                        themeColors.applyColors(this);
                        keyboard.invalidate();
                    }
                    return;
                }
                themeColors.outlineColor = color;
            }
            themeColors.applyColors(this);
            keyboard.invalidate();
        }
    }

    /**
     * Applies a choice from a list setting, keyed by the item's ID. Most branches store the value,
     * then either reformat the current answer or re-evaluate the expression, depending on whether
     * the choice affects display or evaluation.
     */
    @Override
    public void onTextEntered(int position, int id, int value, String text)
    {
        if (id == R.id.language)
        {
            settings.languageIndex = value;
            // The locale changes first so the texts, titles and answer text reformatted after it
            // all use the new language.
            languageHelper.setLocale(this, value);
            languageHelper.updateTexts(this);
            languageHelper.updateTitles(this);
            refreshDisplay();
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.precision)
        {
            if (settings.precisionHelp)
            {
                HintBox help = new HintBox(this);
                help.setIsInfoBox(true);
                help.setHintBoxListener(new HintBox.HintBoxListener() {
                    @Override
                    public void onHintDismissed(int i) {
                        settings.precisionHelp = false;
                    }
                });
                help.show(languageHelper.getString(R.string.precision_message), 0, 0.0F, 0.0F);
            }
            settings.roundingMethod = value;
            SettingsItemView item = settingsMenu.getItemById(R.id.dps);
            if (value == 0)
            {
                item.setTitleText(languageHelper.getString(R.string.sigfigs));
                settingsMenu.getItemById(R.id.dps).setValues(settings.precision, 1, 15);
            }
            else
            {
                item.setTitleText(languageHelper.getString(R.string.dps));
                settingsMenu.getItemById(R.id.dps).setValues(settings.dps, 0, 10);
            }
            refreshDisplay();
            if (realOnly && outputMode == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.keyHotSpot)
        {
            settings.fullKeyHotSpot = value;
            // The hot-spot choice goes both to the settings and straight to the keyboard, so it
            // applies without a reload.
            keyboard.fullHotspot = value;
            return;
        }
        if (id == R.id.defaultOutput)
        {
            outputMode = value;
            settings.defaultOutputState = value;
            // Mode 2 is kept in settings but not used while the answer shows no mixed number.
            if (realOnly && value == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.rootPiOutput)
        {
            // The root-pi choice changes evaluation, so the expression is redrawn and evaluated
            // again.
            settings.rootPiOutput = value == 1;
            refreshDisplay();
            startEvaluation();
            return;
        }
        if (id == R.id.hiddenMultiplySelect)
        {
            AppSettings.hiddenMultiplier = value == 0;
            startEvaluation();
            return;
        }
        if (id == R.id.decimalMarker)
        {
            settings.decimalMarker = value;
            if (value == 0)
            {
                // The decimal key's label and the grouping options follow the marker, so the
                // offered separators are space or whichever of comma and point is not the decimal
                // mark.
                keyboard.findKey(13).setText(String.valueOf('\u00b7'));
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[]{languageHelper.getString(R.string.space),
                        languageHelper.getString(R.string.comma)}, settings.separatorType);
            }
            else
            {
                keyboard.findKey(13).setText(String.valueOf('\u1808'));
                settingsMenu.getItemById(R.id.thouSepType).setLabels(new String[]{languageHelper.getString(R.string.space),
                        languageHelper.getString(R.string.point)}, settings.separatorType);
            }
            refreshDisplay();
            if (realOnly && outputMode == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.decimalOutput)
        {
            settings.decimalOutput = value;
            if (realOnly && outputMode == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.vecEntry)
        {
            settings.vecDirec = value;
            startEvaluation();
            return;
        }
        if (id == R.id.complexOutput)
        {
            boolean polar = value != 0;
            settings.defaultCompPolOutput = polar;
            polarComplex = polar;
            if (realOnly && outputMode == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.powerShrink)
        {
            // The powerShrink choice is stored in ChartItem.TYPE_NONE and then the expression and
            // answer are redrawn.
            ChartItem.TYPE_NONE = value;
            refreshDisplay();
            if (realOnly && outputMode == 2)
                outputMode = 1;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.resetZoom)
        {
            settings.resetZoomType = value;
            return;
        }
        if (id == R.id.thouSepType)
        {
            settings.separatorType = value;
            if (realOnly && outputMode == 2)
                outputMode = 1;
            refreshDisplay();
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
            return;
        }
        if (id == R.id.colorScheme)
        {
            // The current colours are committed, then read back from the preferences and reapplied
            // to the theme and keys.
            settings.colorScheme = value;
            SharedPreferences.Editor editor = settings.getEditor(this);
            keyColors.save(editor);
            themeColors.saveCalculatorColors(editor);
            editor.commit();
            SharedPreferences preferences = settings.getPreferences(this);
            themeColors.loadCalculatorColors(preferences, this);
            keyColors.load(preferences, this);
            themeColors.applyColors(this);
            keyboard.refreshKeys();
            return;
        }
        if (id == R.id.customNumber)
        {
            if (value == 0)
            {
                keyboard.setChangeColors(false);
                settingsMenu.getItemById(R.id.button_colors_on).setIsOn(false);
                keyboard.invalidate();
                settingsMenu.disableColorControls();
            }
            if (value == 1)
            {
                settingsMenu.enableColorControls();
            }
            // Colours are saved before AppSettings.customNumber changes and reloaded after it;
            // swapping these steps would save under the new mode.
            SharedPreferences.Editor editor = settings.getEditor(this);
            keyColors.save(editor);
            themeColors.saveCalculatorColors(editor);
            editor.commit();
            AppSettings.customNumber = value;
            SharedPreferences preferences = settings.getPreferences(this);
            keyColors.load(preferences, this);
            themeColors.loadCalculatorColors(preferences, this);
            keyboard.refreshKeys();
            themeColors.applyColors(this);
            settingsMenu.getItemById(R.id.opacity).setPosition(themeColors.opacity / 255.0F);
            return;
        }
        if (id == R.id.logDecOutput)
        {
            logDecimalOutput = value == 0;
            updateAnswerText();
            String s = answerText = applyDigitSeparators(answerText, settings);
            screen.setAnswerText(s);
        }
    }

    /**
     * Normalizes expression before drawing: digit grouping first, then degree marks, argument
     * markers and matrix rows, then the text and cursor go to the screen. The normalizers edit
     * expression and cursor in place and may start an evaluation themselves, so callers that also
     * evaluate call this first.
     */
    public void refreshDisplay()
    {
        // A polar or rectangular toggle made on the shown answer is lost at every redraw.
        polarComplex = settings.defaultCompPolOutput;
        formatNumbers();
        normalizeDms();
        normalizeArguments();
        normalizeMatrices();
        screen.setText(expression);
        screen.setCursorPosition(cursor);
    }

    @Override
    public void onListChar(char ch)
    {
        insertChar(ch);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_calculator;
    }

    /**
     * Same rules as applyDigitSeparators, applied to expression itself; every shift of an index is
     * mirrored into cursor and, while selecting, into both copies of the selection bounds.
     */
    public void formatNumbers()
    {
        for (int i = 0; i < expression.length(); i++)
        {
            if (ExpressionChars.isDecimalSeparator(expression.charAt(i)))
            {
                if (settings.decimalMarker == 0)
                    expression = expression.substring(0, i) + "." + expression.substring(i + 1);
                else
                    expression = expression.substring(0, i) + "," + expression.substring(i + 1);
            }

            if (ExpressionChars.isSpaceSymbol(expression.charAt(i)))
            {
                // A character removed before the cursor pulls it back by one; a removal at or
                // after the cursor leaves it.
                if (cursor > i)
                    cursor--;

                if (selecting)
                {
                    if (selectionStart > i)
                    {
                        selectionStart--;
                        screen.selectionStart--;
                    }
                    if (selectionEnd > i)
                    {
                        selectionEnd--;
                        screen.selectionEnd--;
                    }
                }
                expression = expression.substring(0, i) + expression.substring(i + 1);
                i--;
            }
        }

        if (settings.isSeparator)
        {
            char separator = settings.separatorType == 0 ? '\u2009' : (settings.decimalMarker == 0 ? '\ue921' : '\ue922');

            int digits = 0;
            for (int i = expression.length() - 1; i > 0; i--)
            {
                if (ExpressionChars.isHexDigit(expression.charAt(i)))
                    digits++;
                else
                    digits = 0;

                if (digits == 3)
                {
                    boolean integerPart = true;
                    for (int j = i - 1; j >= 0 && ExpressionChars.isNumericPart(expression.charAt(j)); j--)
                    {
                        if (expression.charAt(j) == '.' || expression.charAt(j) == ',' || expression.charAt(j) == '\ue86d')
                        {
                            integerPart = false;
                            break;
                        }
                    }

                    if (ExpressionChars.isHexDigit(expression.charAt(i - 1)) && integerPart)
                    {
                        expression = expression.substring(0, i) + separator + expression.substring(i);

                        // An insertion strictly before the cursor moves it right, keeping it
                        // beside the same character.
                        if (cursor > i)
                            cursor++;

                        if (selecting)
                        {
                            if (selectionStart > i)
                            {
                                selectionStart++;
                                screen.selectionStart++;
                            }
                            if (selectionEnd > i)
                            {
                                selectionEnd++;
                                screen.selectionEnd++;
                            }
                        }
                        digits = 0;
                    }
                }
            }
        }
    }

    /**
     * Inserts the chosen symbol through insertChar.
     */
    @Override
    public void onSymbolChosen(char ch)
    {
        insertChar(ch);
    }

    public void insertPowerOf(String s)
    {
        addTextAtCursor(s + "^\u00bf", s.length() + 1);
    }

    /**
     * Asks the answer list's content view to lay out again, when the list and its view both exist.
     */
    @Override
    public void onPrepareUi()
    {
        Answers answerList = answers;
        if (answerList != null)
        {
            View content = answerList.contentView;
            if (content != null)
                content.requestLayout();
        }
    }

    /**
     * Shown once, after the integration or derivative help is dismissed; dismissing it clears
     * showCalculusHint.
     */
    public void showCalculusHint()
    {
        if (settings.showCalculusHint)
        {
            HintBox help = new HintBox(this);
            help.setIsInfoBox(true);
            help.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int i) {
                    settings.showCalculusHint = false;
                }
            });
            help.show(languageHelper.getString(R.string.calculus_hint), 0, 0.0F, 0.0F);
        }
    }

    /**
     * Physical key presses go to the keyboard view, which reports whether it handled them.
     */
    @Override
    public boolean onKeyDownHandled(KeyEvent event)
    {
        return keyboard.onKeyDown2(event);
    }

    public void onSubtractKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            DerivativeDialog minusDialog = new DerivativeDialog(this);
            minusDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            minusDialog.setAnchorX(location[0] + key.getHorizCenter());
            minusDialog.setAnchorY(location[1] + key.getVertCenter());
            minusDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            insertChar('\ue9dd');
        }
        if (keyOption == 1)
        {
            insertChar('\u2212');
        }
    }

    /**
     * Rebuilds the menu, texts and colours from the stored preferences and reapplies the window
     * flags; colour editing on the keyboard is turned off first unless a custom colour number is
     * active.
     */
    @Override
    protected void resetPendingRequest()
    {
        if (AppSettings.customNumber == 0)
            keyboard.setChangeColors(false);

        settingsMenu.setup(this);
        languageHelper.updateTexts(this);
        languageHelper.updateTitles(this);
        SharedPreferences preferences = settings.getPreferences(this);
        themeColors.loadCalculatorColors(preferences, this);
        keyColors.load(preferences, this);
        themeColors.applyColors(this);
        keyboard.refreshKeys();
        applySystemUiFlags();
        onPrepareUi();
    }

    /**
     * Also unlocks the drawers, which notifyStateChanged locks while selection is active.
     */
    public void exitSelectionMode()
    {
        selecting = false;
        screen.clearSelectionFlags();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onEquationSymbol(char ch)
    {
        String s;

        switch (ch)
        {
            case '\ue902':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u231f\ue9f9";
                break;
            case '\ue9f5':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\ue9f9";
                break;
            case '\ue9ca':
            case '\ueb28':
            case '\ueb29':
            case '\ueb2a':
                s = String.valueOf(ch) + "\u231f\u1edb";
                break;
            case '\ue9c4':
            case '\ueb61':
                s = String.valueOf(ch) + "\u231f\u231f\u1edb";
                break;
            case '\ue9c5':
            case '\ue9c9':
            case '\ueb62':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u1edb";
                break;
            case '\ue9c6':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u231f\u1edb";
                break;
            case '\ue9c7':
            case '\ueb63':
            case '\ueb64':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u231f\u231f\u1edb";
                break;
            case '\ueb65':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u1edb";
                break;
            case '\ue9c8':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u231f\u1edb";
                break;
            default:
                insertChar(ch);
                return;
        }
        addTextAtCursor(s, 1);
    }

    /**
     * Called on the worker's thread; the rest runs on the UI thread, and the calling thread is
     * captured here so the posted code can compare it with worker.
     */
    @Override
    public void onResult(final Value result)
    {
        final Thread from = Thread.currentThread();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A worker stopped after it reported is no longer the current one: its result is late.
                if (from != worker)
                    return;
                calculating = false;
                answer = result;

                // No value (a lone operator, a failed evaluation) is an error, as a parse error is.
                if (answer == null)
                {
                    answerState = '\ue9ea';
                    updateAnswerText();
                    screen.setAnswerText(answerText);
                    return;
                }

                // A complex value is shown as undefined while complex numbers are turned off.
                if (answer.isComplex() && !settings.doComplex)
                    answer = RealValue.UNDEFINED;

                // very large matrices are not displayed
                if (answer.isMatrix())
                {
                    Matrix2 matrix = (Matrix2) answer;
                    // A matrix with more than 500 cells is shown as undefined: 20 × 25 = 500 still
                    // shows, 21 × 25 = 525 does not.
                    if (matrix.rows * matrix.cols > 500)
                        answer = RealValue.UNDEFINED;
                }

                // Any value that reports itself undefined is replaced by the shared
                // RealValue.UNDEFINED.
                if (answer.isUndefined())
                    answer = RealValue.UNDEFINED;

                if (showingAnswer)
                {
                    // Only an answer shown after equals becomes the last answer and sets the state
                    // that makes the next input start over.
                    answerState = '\u00aa';
                    Constants.lastAnswer = answer;
                }

                // Output mode 2, the mixed number, is never used for an answer that shows no mixed
                // number; it falls back to 1.
                realOnly = answer.hasNoMixedNumber();
                if (realOnly && outputMode == 2)
                    outputMode = 1;

                updateAnswerText();
                answerText = applyDigitSeparators(answerText, settings);

                if (showingAnswer)
                {
                    // The complex-output hint points at key 30, the complex key, and tests result,
                    // the worker's value before any replacement above.
                    if (settings.compRecPolShow && result.isComplex())
                    {
                        HintBox hint = new HintBox(CalculatorActivity.this);
                        int[] location = new int[2];
                        CalculatorKey key = keyboard.findKey(30);
                        key.getLocationInWindow(location);
                        hint.setHintBoxListener(new HintBox.HintBoxListener() {
                            @Override
                            public void onHintDismissed(int i) {
                                settings.compRecPolShow = false;
                            }
                        });
                        hint.show(languageHelper.getString(R.string.complex_output_message), 0,
                                location[0] + key.getHorizCenter(), location[1] + key.getVertCenter());
                    }
                    // The history gets the expression and the grouped answer text.
                    answers.addAnswer(expression, answerText);
                }

                screen.setAnswerText(answerText);
            }
        });
    }

    public void onSquareKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        String power = keyOption == 2 ? "3" : "2";

        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);

            if (answerState == '\u00aa')
            {
                expression = "";
                cursor = 0;
                expression = String.valueOf('\ue882');
                cursor = 1;
            }
        }

        if (cursor == 0 || expression.charAt(cursor - 1) != '\u00bf')
            addTextAtCursor("^" + power + "\u00bf", 3);
    }

    @Override
    public void onChar(char ch)
    {
        if (ExpressionChars.isCalculusFunction(ch))
        {
            String s;

            switch (ch)
            {
                case '\ue959':
                case '\ue95a':
                case '\ue95b':
                    s = String.valueOf(ch) + '\u1edb';
                    break;
                case '\uea38':
                case '\uea39':
                case '\uea3a':
                    s = String.valueOf(ch) + '\u231f' + '\u1edb';
                    break;
                case '\uea3b':
                case '\uea3c':
                case '\uea3d':
                    s = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1edb';
                    break;
                default:
                    return;
            }
            addTextAtCursor(s, 1);
        }
        else
        {
            insertChar(ch);
        }
    }

    /**
     * Option 2 opens the special picker at the key; every other option, including 3, inserts '0'.
     */
    public void onZeroKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            SpecialDialog specialDialog = new SpecialDialog(this);
            specialDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            specialDialog.setAnchorX(location[0] + key.getHorizCenter());
            specialDialog.setAnchorY(location[1] + key.getVertCenter());
            specialDialog.applyPosition();
        }
        else
        {
            insertChar('0');
        }
    }

    /**
     * Drawers are locked shut while selection is active or its handles show, and unlocked when
     * neither is the case.
     */
    @Override
    public void notifyStateChanged(boolean active, boolean handlesShown)
    {
        selecting = active;

        if (!active && !handlesShown)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Replaces the whole expression with the text picked from the history, closes that drawer,
     * puts the cursor at the end and re-evaluates; the value is not shown as an answer until
     * equals is pressed.
     */
    @Override
    public void onAnswerSelected(String text)
    {
        if (showingAnswer)
        {
            screen.clearSelectionFlags();
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }
        drawer.closeDrawer(answersDrawer);
        expression = text;
        cursor = text.length();
        if (selecting)
            exitSelectionMode();

        refreshDisplay();
        startEvaluation();
    }

    @Override
    public boolean canCommit()
    {
        return true;
    }

    /**
     * Keeps cursor equal to the selection start, which insertChar's cursor arithmetic relies on.
     */
    @Override
    public void onSelectionChanged(int start, int end)
    {
        selectionStart = start;
        selectionEnd = end;
        cursor = start;
    }

    /**
     * Applies a switch by ID; complex mode and digit grouping also re-evaluate, and some switches
     * show or hide the menu items that depend on them.
     */
    @Override
    public void onStateChanged(int position, int id, boolean value)
    {
        if (id == R.id.hideStatusBar)
        {
            settings.hideStatusBar = value;
            applySystemUiFlags();
            return;
        }
        if (id == R.id.hideNavigationBar)
        {
            settings.hideNavigationBar = value;
            applySystemUiFlags();
            return;
        }
        if (id == R.id.thouSep)
        {
            settings.isSeparator = value;
            View view = settingsMenu.getItemById(R.id.thouSepType);
            if (value)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
            refreshDisplay();
            startEvaluation();
            return;
        }
        if (id == R.id.compNumOnOff)
        {
            settings.doComplex = value;
            Value.complexMode = value;
            View view = settingsMenu.getItemById(R.id.complexOutput);
            if (value)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
            startEvaluation();
            complexKey.setDisabled(!settings.doComplex);
            return;
        }
        if (id == R.id.autoBrack)
        {
            AppSettings.autoBracket = value;
            return;
        }
        if (id == R.id.button_colors_on)
        {
            if (value)
            {
                // colour editing starts once the settings drawer has closed
                drawer.closeDrawer(settingsDrawer);
                pendingChangeColors = true;
            }
            else
            {
                keyboard.setChangeColors(false);
            }
            return;
        }
        if (id == R.id.fadeCalculation)
        {
            settings.fadeCalculation = value;
            screen.setFadeCalculation(value);
            return;
        }
        if (id == R.id.keepPhoneOn)
        {
            settings.keepScreenOn = value;
            Window window = getWindow();
            if (value)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        if (id == R.id.screenSizeLock)
        {
            // Locking hides the slider, which stops drag and key resizing on it and mouse-wheel
            // resizing, since that checks its visibility.
            settings.screenLockOn = value;
            View view = screenSlider;
            if (value)
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCharEntered(char ch)
    {
        String s;

        switch (ch)
        {
            case '\ue92c':
                s = String.valueOf(ch) + '\u231f' + '\u231f' + '\u1edb';
                break;
            case '\uea17':
                s = String.valueOf(ch) + '\u1edb';
                break;
            case '\uea3e':
                s = String.valueOf(ch) + ';';
                break;
            case '\uea53':
            case '\uea54':
            case '\uea55':
            case '\uea56':
                s = String.valueOf(ch) + "\u231f\u231f\u231f\u1ed9";
                break;
            default:
                insertChar(ch);
                return;
        }
        addTextAtCursor(s, 1);
    }

    /**
     * Option 2 opens the logic dialog. Option 1 cycles Value.angleMode 0, 1, 2 and back to 0, the
     * mode formatDms reads, then re-evaluates and redraws the keyboard.
     */
    public void onAngleKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 2)
        {
            LogicDialog logicDialog = new LogicDialog(this);
            logicDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            logicDialog.setAnchorX(location[0] + key.getHorizCenter());
            logicDialog.setAnchorY(location[1] + key.getVertCenter());
            logicDialog.applyPosition();
        }
        if (keyOption == 1)
        {
            if (++Value.angleMode > 2)
                Value.angleMode = 0;
            startEvaluation();
            keyboard.invalidate();
        }
    }

    /**
     * Slider values arrive as fractions: screen corners and border scale their maximum dimension
     * resources, and opacity maps to 0..255 by truncation, so 0.5 gives 127.
     */
    @Override
    public void onSliderChanged(int position, int id, float value)
    {
        if (id == R.id.buttonCorners)
        {
            settings.radiusMult = value;
            keyboard.setRadiusMult(value);
            return;
        }
        if (id == R.id.buttonPadding)
        {
            settings.buttonPaddingMult = value;
            keyboard.setButtonPaddingMult(value);
            return;
        }
        if (id == R.id.screenCorners)
        {
            settings.screenRadius = value * getResources().getDimension(R.dimen.max_screen_radius);
            screen.setScreenRadius(settings.screenRadius);
            return;
        }
        if (id == R.id.screenBorder)
        {
            settings.screenBorder = value * getResources().getDimension(R.dimen.max_screen_border);
            screen.setScreenBorderWidth(settings.screenBorder);
            return;
        }
        if (id == R.id.opacity)
        {
            themeColors.opacity = (int) (value * 255.0F);
            themeColors.applyColors(this);
        }
    }

    /**
     * Physical key releases go to the keyboard view.
     */
    @Override
    public boolean onKeyUpHandled(KeyEvent event)
    {
        return keyboard.onKeyUp2(event);
    }

    public void onExponentMarkerKeyAction(int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        char keyNumber;

        if (keyOption == 3)
            keyNumber = '\u221e';
        else if (keyOption == 2)
            keyNumber = '\ue91c';
        else if (keyOption == 1)
            keyNumber = '\ue86d';
        else
            return;

        insertChar(keyNumber);
    }

    /**
     * The first click on key 30 while complexOffHelp is set shows an info box; dismissing it
     * clears the flag.
     */
    @Override
    public void onKeyClick(CalculatorKey key)
    {
        if (key.getMyID() == 30 && settings.complexOffHelp)
        {
            HintBox hint = new HintBox(this);
            hint.setIsInfoBox(true);
            hint.setHintBoxListener(new HintBox.HintBoxListener() {
                @Override
                public void onHintDismissed(int i) {
                    settings.complexOffHelp = false;
                }
            });
            hint.show(languageHelper.getString(R.string.complex_off_text), 0, 0.0F, 0.0F);
        }
    }

    @Override
    public void onCharSent(char ch)
    {
        if (ch == '\ue964' || ch == '\ue9bd')
            addTextAtCursor(String.valueOf(ch) + "\u1edb", 1);
        else
            insertChar(ch);
    }

    /**
     * Empties the expression even while an answer shows and re-evaluates the empty string, which
     * replaces the shown answer text.
     */
    public void onClearKeyAction()
    {
        KeyFeedback.playKeyFeedback();
        screen.clearSelectionFlags();
        if (showingAnswer)
        {
            showingAnswer = false;
            screen.setAnswerGrow(false);
        }
        expression = "";
        cursor = 0;
        if (selecting)
            exitSelectionMode();

        refreshDisplay();
        startEvaluation();
    }

    @Override
    public void onKey3(char ch)
    {
        insertChar(ch);
    }

    public void onPlusKeyAction(CalculatorKey key, int keyOption)
    {
        KeyFeedback.playKeyFeedback();

        if (keyOption == 3)
        {
            SeriesDialog plusDialog = new SeriesDialog(this);
            plusDialog.setListener(this);

            int[] location = new int[2];
            key.getLocationInWindow(location);
            plusDialog.setAnchorX(location[0] + key.getHorizCenter());
            plusDialog.setAnchorY(location[1] + key.getVertCenter());
            plusDialog.applyPosition();
        }
        if (keyOption == 2)
        {
            insertChar('\ue9dc');
        }
        if (keyOption == 1)
        {
            insertChar('+');
        }
    }

    /**
     * Only sets the hint IDs and flags; views and settings are wired in onCreate.
     */
    public CalculatorActivity()
    {
        HINT_SETTINGS = 0;
        HINT_OTHER_ACTIVITY = 1;
        HINT_NEW_SEC_FUNC = 2;
        HINT_EQUALS = 3;
        HINT_NEW_FD = 4;
        HINT_DMS = 5;
        HINT_PREVIOUS_CALCULATIONS = 6;
        selecting = false;
        defaultMode = 0;
        pendingChangeColors = false;
    }

    /**
     * Unlocks the drawers before opening, since an active selection may have locked them.
     */
    public void answersPress(View view)
    {
        KeyFeedback.playKeyFeedback();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawer.openDrawer(answersDrawer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // widen the touch areas of the small buttons along the top of the screen
        int[] location = new int[2];
        settingsButton.getLocationInWindow(location);
        float settingsWidth = settingsButton.getWidth();
        float settingsHeight = settingsButton.getHeight();
        // The settings button accepts touches from the window's left edge to 1.4 widths past its
        // left and down to 1.4 heights below its top, and such a touch is moved to its centre; for
        // a 40 px button at x 0, any x under 56 counts.
        float settingsRight = location[0] + settingsWidth * 1.4F;
        int settingsTop = location[1];
        float x = event.getX();
        float y = event.getY();
        if (x > 0.0F && x < settingsRight && y > settingsTop && y < settingsTop + settingsHeight * 1.4F)
            event.setLocation(location[0] + settingsWidth * 0.5F, location[1] + settingsHeight * 0.5F);

        answersButton.getLocationInWindow(location);
        float answersWidth = answersButton.getWidth();
        float answersHeight = answersButton.getHeight();
        // The answers button area reaches 0.4 widths to its left and out to the right edge of the
        // top-level view.
        float answersLeft = location[0] - 0.4F * answersWidth;
        float topWidth = topLevel.getWidth();
        int answersTop = location[1];
        if (x > answersLeft && x < topWidth && y > answersTop && y < answersTop + answersHeight * 1.4F)
            event.setLocation(location[0] + answersWidth * 0.5F, answersTop + answersHeight * 0.5F);

        if (screenSlider.getVisibility() == View.VISIBLE)
        {
            screenSlider.getLocationInWindow(location);
            float sliderHeight = screenSlider.getHeight();
            float sliderWidth = screenSlider.getWidth();
            int sliderTop = location[1];
            // The slider catches touches from one slider height above its top to two heights below
            // it, across its width, but only while visible.
            if (x > 0.0F && x < sliderWidth && y > sliderTop - sliderHeight && y < sliderTop + 2.0F * sliderHeight)
                event.setLocation(location[0] + sliderWidth * 0.5F, sliderTop + sliderHeight * 0.5F);
        }

        appTitle.getLocationInWindow(location);
        float titleWidth = appTitle.getWidth();
        float titleHeight = appTitle.getHeight();
        int titleLeft = location[0];
        int titleTop = location[1];
        // Title touches are moved to its left edge at half its height.
        if (x > titleLeft && x < titleLeft + titleWidth && y > titleTop && y < titleTop + 1.4F * titleHeight)
            event.setLocation(titleLeft, titleTop + titleHeight * 0.5F);

        return super.dispatchTouchEvent(event);
    }

    /**
     * Back closes an open drawer first, then leaves selection mode, and only then falls through to
     * the default handling.
     */
    @Override
    public void onBackPressed()
    {
        if (drawer.isDrawerOpen(settingsDrawer))
        {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawer.closeDrawer(settingsDrawer);
        }
        else if (drawer.isDrawerOpen(answersDrawer))
        {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawer.closeDrawer(answersDrawer);
        }
        else
        {
            if (selecting || screen.showHandles)
                exitSelectionMode();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setVolumeControlStream(3);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        settingsButton = findViewById(R.id.settings_button);
        answersButton = findViewById(R.id.answers_button);
        appTitle = (SimpleTextView) findViewById(R.id.appTitile);
        settingsButton.setNextFocusForwardId(appTitle.getId());
        appTitle.setNextFocusForwardId(answersButton.getId());
        appTitle.setTypeface(typeface);
        appTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyFeedback.playKeyFeedback();
                // Choices 0 to 5 other than the current one start that activity;
                // settings.currentActivity is set to 0 for this screen further down.
                final ChooseActivityDialog chooseDialog = new ChooseActivityDialog(CalculatorActivity.this,
                        settings.currentActivity);
                chooseDialog.setListener(new ChooseActivityDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int choice) {
                        if (choice != settings.currentActivity)
                        {
                            KeyFeedback.playKeyFeedback();
                            if (choice >= 0 && choice <= 5)
                                startActivityByIndex(choice);
                        }
                    }
                });
                chooseDialog.setModal(true);
                chooseDialog.popup.setBackgroundDimEnabled(true);
                int[] location = new int[2];
                appTitle.getLocationInWindow(location);
                chooseDialog.setGravity(49);
                // The dialog is offset two title heights below the title's top, measured from the
                // top inset.
                chooseDialog.setOffset(0.0F, location[1] - BaseCalculatorActivity.insetTop + appTitle.getHeight() * 2);
                chooseDialog.setAnchorX(location[0] + appTitle.getWidth() * 0.5F);
                chooseDialog.setAnchorY(location[1] + appTitle.getHeight() * 0.5F);
                // On cancel the anchor is recomputed from the title's current position.
                chooseDialog.setCancelListener(new BaseDialog.CancelListener() {
                    @Override
                    public void onCancelled() {
                        int[] titleLocation = new int[2];
                        appTitle.getLocationInWindow(titleLocation);
                        chooseDialog.setAnchorX(titleLocation[0] + appTitle.getWidth() * 0.5F);
                        chooseDialog.setAnchorY(titleLocation[1] + appTitle.getHeight() * 0.5F);
                    }
                });
                chooseDialog.applyPosition();
            }
        });
        ((SettingsTitle) findViewById(R.id.settingsTitle)).setFont(typeface);
        ((AnswersTitle) findViewById(R.id.answersTitle)).setFont(typeface);
        ((AnswersTitle) findViewById(R.id.savedAnswersTitle)).setFont(typeface);
        logicActive = false;
        answers = (Answers) findViewById(R.id.answersTop);
        answers.init();
        answers.setAnswersListener(this);
        topLevel = (FrameLayout) findViewById(R.id.top_level);
        // The top-level view takes the system window insets as its top and bottom margins.
        topLevel.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                ViewGroup.MarginLayoutParams layoutParams = (DrawerLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
                return insets;
            }
        });
        keyColors = KeyColorTheme.getInstance();
        themeColors = ThemeColors.getInstance();
        keyboard = (Keyboard) findViewById(R.id.keyBoard);
        keyboard.setKeyboardListener(this);
        firstTrigKey = keyboard.findKey(38);
        secondTrigKey = keyboard.findKey(39);
        thirdTrigKey = keyboard.findKey(40);
        hypKey = keyboard.findKey(37);
        complexKey = keyboard.findKey(30);
        keyboard.findKey(12).setNextFocusForwardId(settingsButton.getId());
        keyboard.setRadiusMult(settings.radiusMult);
        keyboard.setButtonPaddingMult(settings.buttonPaddingMult);
        screenSlider = findViewById(R.id.screenSlider);
        screenSlider.setOnTouchListener(new SliderTouchListener());
        screenSlider.setOnFocusChangeListener(new SliderFocusListener());
        screenSlider.setOnKeyListener(new SliderKeyListener());
        languageHelper = LanguageHelper.getInstance();
        settings = AppSettings.getInstance();
        themeColors.setDefaults(this);
        themeColors.loadCalculatorColors(settings.getPreferences(this), this);
        keyColors.applyColors(this);
        keyColors.load(settings.getPreferences(this), this);
        if (settings.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        languageHelper.setLocale(this, settings.languageIndex);
        screen = (Screen) findViewById(R.id.calculationBox);
        screen.setScreenListener(this);
        screen.setCursorPosition(0);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenHeight = point.y;
        // Text size and the minimum answer panel come from the display height: on a 2000 px
        // display textHeightUnit is 70 px and panelSize and minAnswerHeight are 220 px.
        textHeightUnit = point.y * 0.035F;
        screen.setTextHeight(textHeightUnit * settings.screenTextSize / 10.0F);
        screen.panelSize = screen.minAnswerHeight = point.y * 0.11F;
        ViewGroup.LayoutParams layoutParams = screen.getLayoutParams();
        // The screen height is the stored fraction of the display height; each resize path writes
        // that fraction back.
        layoutParams.height = (int) ((float) point.y * settings.screenHeightMultiplier);
        screen.setFadeCalculation(settings.fadeCalculation);
        SharedPreferences preferences = settings.getPreferences(this);
        answers.load(preferences);
        // The saved zoom is read here, but a fresh start resets it to 1 unless resetZoomType is 2.
        screen.topZoomScale = preferences.getFloat("sizeMult", screen.topZoomScale);
        screen.setScreenRadius(settings.screenRadius);
        screen.setScreenBorderWidth(settings.screenBorder);
        settings.currentActivity = 0;
        complexKey.setDisabled(!settings.doComplex);
        polarComplex = settings.defaultCompPolOutput;
        if (settings.screenLockOn)
            screenSlider.setVisibility(View.GONE);
        else
            screenSlider.setVisibility(View.VISIBLE);
        if (settings.resetZoomType != 2 && bundle == null)
            screen.topZoomScale = 1.0F;
        settingsMenu = (Settings) findViewById(R.id.menuTop);
        settingsMenu.setup(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_top_level);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                if (view.getId() == R.id.settingsDrawer)
                {
                    // While one drawer is open the other
                    // stays shut. Outside touch mode, focus moves into the opened drawer.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, answersDrawer);
                    if (!drawer.isInTouchMode())
                        findViewById(R.id.language).requestFocus();
                    keyboard.setChangeColors(false);
                }
                else
                {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, settingsDrawer);
                    if (!drawer.isInTouchMode())
                        answers.elements[0].requestFocus();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (view.getId() == R.id.settingsDrawer)
                {
                    // Closing settings resets the menu and, when colour editing was requested,
                    // enables it on the keyboard now.
                    settingsMenu.resetItemsAndScrollTop();
                    if (pendingChangeColors)
                    {
                        pendingChangeColors = false;
                        keyboard.setChangeColors(true);
                    }
                }
                else
                {
                    // Closing the history drawer collapses its list.
                    answers.collapse();
                }

                // Whichever drawer closes, both stay locked if selection is still active.
                if (!selecting && !screen.showHandles)
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                else
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        settingsDrawer = (ViewGroup) findViewById(R.id.settingsDrawer);
        settingsDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                return insets;
            }
        });
        answersDrawer = (ViewGroup) findViewById(R.id.answersDrawer);
        answersDrawer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                return insets;
            }
        });
        // The keyboard's current key is restored from settings.currentButton.
        keyboard.currentKey = keyboard.findKey(settings.currentButton);
        languageHelper.updateTexts(this);
        languageHelper.updateTitles(this);
        themeColors.applyColors(this);
        keyboard.refreshKeys();
        keyboard.fullHotspot = settings.fullKeyHotSpot;
        settingsButton.setNextFocusRightId(appTitle.getId());
        appTitle.setNextFocusRightId(answersButton.getId());
        appTitle.setNextFocusLeftId(settingsButton.getId());
        answersButton.setNextFocusLeftId(appTitle.getId());
        settingsButton.setNextFocusDownId(screen.getId());
        appTitle.setNextFocusDownId(screen.getId());
        answersButton.setNextFocusDownId(screen.getId());
        topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new CalculatorLayoutListener(this));
        // The first-run settings hint waits for the first layout, removes its own listener so it
        // runs once, then shows 300 ms later at the settings button; dismissing it starts the
        // chain in onHintDismissed.
        if (settings.showCalculatorSettingsHint)
        {
            topLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int[] location = new int[2];
                    topLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    settingsButton.getLocationInWindow(location);
                    final HintBox hint = new HintBox(CalculatorActivity.this);
                    hint.setHintBoxListener(CalculatorActivity.this);
                    topLevel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hint.show(languageHelper.getString(R.string.calculator_settings_hint), 0,
                                    location[0] + settingsButton.getWidth() * 0.5F,
                                    location[1] + settingsButton.getHeight() * 0.5F);
                        }
                    }, 300L);
                }
            });
        }
    }

    /**
     * Resizes the screen by 3 dp per wheel step, clamped between twice minAnswerHeight and half
     * the display height; since minAnswerHeight is 0.11 of the display, that is 22% to 50% of it,
     * e.g. 440 to 1000 px on a 2000 px display. Other events go to the default handler.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        // mouse wheel scrolling resizes the screen
        if (screenSlider.getVisibility() == View.VISIBLE && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL)
        {
            // Scrolling up (positive) shrinks the screen by 3 dp;
            // scrolling down grows it.
            float axisValue = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            int height = screen.getLayoutParams().height;
            int newHeight;
            if (axisValue > 0.0F)
                newHeight = height - (int) UnitScale.scaleUp(3.0F);
            else
                newHeight = height + (int) UnitScale.scaleUp(3.0F);

            float minHeight = screen.minAnswerHeight;
            if (newHeight <= minHeight * 2.0F)
                newHeight = (int) Math.ceil(minHeight * 2.0F);
            if (newHeight >= screenHeight * 0.5F)
                newHeight = (int) (screenHeight * 0.5F);

            screen.getLayoutParams().height = newHeight;
            // The new height is stored as a fraction of the display height, which onCreate
            // multiplies back on the next start.
            settings.screenHeightMultiplier = (float) newHeight / screenHeight;
            screen.requestLayout();
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Stops the worker so no result arrives while paused, then saves settings, history, zoom and
     * colours and commits synchronously.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (worker != null)
        {
            worker.cancelled = true;
            worker.setListener(null);
        }
        worker = null;
        settings.save(this);
        SharedPreferences.Editor editor = settings.getEditor(this);
        answers.save(editor);
        editor.putFloat("sizeMult", screen.topZoomScale);
        themeColors.saveCalculatorColors(editor);
        keyColors.save(editor);
        editor.commit();
    }

    /**
     * Resets the answer format to 2 and redraws the answer text with it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        answerFormat = 2;
        updateAnswerText();
        String s = answerText = applyDigitSeparators(answerText, settings);
        screen.setAnswerText(s);
    }

    /**
     * Acquires key feedback, and hides the haptic setting when there is no vibrator; onStop
     * releases the feedback again.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        KeyFeedback.acquire(this);
        Vibrator vibrator = KeyFeedback.vibrator;
        if (vibrator == null || !vibrator.hasVibrator())
            settingsMenu.getItemById(R.id.hapticFeedback).setVisibility(View.GONE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        KeyFeedback.release();
    }

    /**
     * Unlocks the drawers before opening settings, since an active selection may have locked them.
     */
    public void settingsPress(View view)
    {
        KeyFeedback.playKeyFeedback();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawer.openDrawer(settingsDrawer);
    }

    // Dragging the slider resizes the screen
    public class SliderTouchListener implements View.OnTouchListener
    {
        /**
         * startY is the last finger position at which the height was inside its bounds.
         */
        public int startY;
        public int currentY;
        public int newHeight;
        public float[] hsv = new float[3];

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            int action = event.getAction();
            // On touch down the slider is highlighted: the header colour is darkened by 0.25 in
            // brightness when bright, lightened otherwise; touch up restores it and reports a
            // click.
            if (action == 0)
            {
                startY = (int) event.getRawY();
                Color.colorToHSV(themeColors.headerTextColor, hsv);
                if (hsv[2] > 0.5F)
                    hsv[2] = hsv[2] - 0.25F;
                else
                    hsv[2] = hsv[2] + 0.25F;
                screenSlider.setBackgroundColor(Color.HSVToColor(hsv));
            }
            else if (action == 1)
            {
                screenSlider.setBackgroundColor(themeColors.headerTextColor);
                view.performClick();
            }
            else if (action == 2)
            {
                // Moves add the finger's travel since startY. While the result is in bounds startY
                // follows the finger; when clamped, startY stays, so the height sticks at the
                // limit until the finger returns to where clamping began.
                currentY = (int) event.getRawY();
                int height = screen.getLayoutParams().height;
                int target = height + currentY - startY;
                newHeight = target;
                float minHeight = screen.minAnswerHeight;
                if (target > minHeight * 2.0F && target < screenHeight * 0.5F)
                    startY = currentY;
                else
                    newHeight = target <= minHeight * 2.0F ? (int) Math.ceil(minHeight * 2.0F) : (int) (screenHeight * 0.5F);

                screen.getLayoutParams().height = newHeight;
                settings.screenHeightMultiplier = (float) newHeight / screenHeight;
                screen.requestLayout();
            }
            return true;
        }
    }

    public class SliderFocusListener implements View.OnFocusChangeListener
    {
        public float[] hsv = new float[3];

        /**
         * Focus highlights the slider by 0.2 brightness; losing focus restores the header colour.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            if (hasFocus)
            {
                Color.colorToHSV(themeColors.headerTextColor, hsv);
                if (hsv[2] > 0.5F)
                    hsv[2] = hsv[2] - 0.2F;
                else
                    hsv[2] = hsv[2] + 0.2F;
                screenSlider.setBackgroundColor(Color.HSVToColor(hsv));
            }
            else
            {
                screenSlider.setBackgroundColor(themeColors.headerTextColor);
            }
        }
    }

    // Shift with up/down resizes the screen from the keyboard
    public class SliderKeyListener implements View.OnKeyListener
    {
        /**
         * Target height, kept in a field between calls.
         */
        int height;
        public float[] hsv = new float[3];

        @Override
        public boolean onKey(View view, int code, KeyEvent event)
        {
            int keyCode = event.getKeyCode();

            // DPAD_UP and DPAD_DOWN are taken only on key down with exactly
            // Shift held (meta state 1). Up shrinks by 3 dp and down grows.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                if (!event.hasModifiers(KeyEvent.META_SHIFT_ON) || event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                height = screen.getLayoutParams().height - (int) UnitScale.scaleUp(3.0F);
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                if (!event.hasModifiers(KeyEvent.META_SHIFT_ON) || event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;
                height = screen.getLayoutParams().height + (int) UnitScale.scaleUp(3.0F);
            }
            else
            {
                // The two Shift keys only change the highlight.
                if (keyCode != KeyEvent.KEYCODE_SHIFT_LEFT && keyCode != KeyEvent.KEYCODE_SHIFT_RIGHT)
                    return false;

                // Shift down highlights the slider by 0.36 brightness and Shift up by 0.18;
                // neither changes the height.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Color.colorToHSV(themeColors.headerTextColor, hsv);
                    if (hsv[2] > 0.5F)
                        hsv[2] = hsv[2] - 0.36F;
                    else
                        hsv[2] = hsv[2] + 0.36F;
                    screenSlider.setBackgroundColor(Color.HSVToColor(hsv));
                }
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    Color.colorToHSV(themeColors.headerTextColor, hsv);
                    if (hsv[2] > 0.5F)
                        hsv[2] = hsv[2] - 0.18F;
                    else
                        hsv[2] = hsv[2] + 0.18F;
                    screenSlider.setBackgroundColor(Color.HSVToColor(hsv));
                }
                return false;
            }

            // Same clamp as the wheel and drag paths, between twice minAnswerHeight and half the
            // display height.
            float minHeight = screen.minAnswerHeight;
            if (height <= minHeight * 2.0F)
                height = (int) Math.ceil(minHeight * 2.0F);
            if (height >= screenHeight * 0.5F)
                height = (int) (screenHeight * 0.5F);

            screen.getLayoutParams().height = height;
            settings.screenHeightMultiplier = (float) height / screenHeight;
            screen.requestLayout();
            // Every path returns false, so the event is not consumed and also reaches other
            // handlers.
            return false;
        }
    }
}
