/*
 * Opens each menu and chooser dialog the way the screens do, taps one view, and checks what
 * reaches the listener. The setup matches the other dialog test: a PopupWindowHolder as content,
 * and the language, theme colour and settings singletons initialised before any dialog is built.
 * The function menus send a single character. The save and load dialogs send an action with the id
 * they were built with, the confirm dialog sends a boolean with its request code, the options menu
 * sends a type, and the screen chooser sends an option number. The tap helper asserts that every
 * dialog has closed once the tap is answered.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import JalteLio.BaseDialog;
import JalteLio.PopupWindowHolder;
import app.theme.AppSettings;
import app.theme.LanguageHelper;
import app.theme.ThemeColors;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * Each dialog is opened as the screens open it, one of its buttons is tapped, and what reaches
 * the listener is read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

    Activity activity;
    /**
     * The last character a dialog's listener sent.
     */
    char sent;
    /**
     * Two listener arguments, such as an action and an id; -1 means not written.
     */
    int[] result = {-1, -1};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder must be the activity's content before any dialog is built.
        activity.setContentView(new PopupWindowHolder(activity, null));
        LanguageHelper.init(activity);
        ThemeColors.ensureInstance();
        AppSettings.init(activity);
    }

    /** Opens the dialog, taps the view and lets the delayed answer through; the dialog closes. */
    View tap(BaseDialog dialog, int viewId) {
        // applyPosition is what opens the dialog here.
        dialog.applyPosition();
        assertTrue(dialog.popup.isShowing());
        View v = dialog.contentView.findViewById(viewId);
        v.performClick();
        // One second of looper time lets the delayed answer and the closing run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.popup.isShowing());
        return v;
    }

    @Test
    public void trigMenu() {
        TrigDialog d = new TrigDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogCatSec);
        assertEquals('\ue885', sent);
    }

    @Test
    public void hyperbolicMenu() {
        HypDialog d = new HypDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogCatSech);
        assertEquals('\ue88b', sent);
    }

    @Test
    public void logicMenu() {
        LogicDialog d = new LogicDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogLogicAnd);
        assertEquals('\ue89a', sent);
    }

    @Test
    public void specialMenu() {
        SpecialDialog d = new SpecialDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogCatGamma);
        // Unlike the other menus, this entry sends an ordinary Unicode letter, Greek capital
        // gamma, rather than a private-use character.
        assertEquals('\u0393', sent);
    }

    @Test
    public void numberMenu() {
        NumberDialog d = new NumberDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogNumLcm);
        assertEquals('\ue906', sent);
    }

    @Test
    public void randomMenu() {
        RandomDialog d = new RandomDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogranint);
        assertEquals('\ue891', sent);
    }

    @Test
    public void distributions() {
        DistributionDialog d = new DistributionDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialognorm);
        assertEquals('\ue896', sent);
    }

    @Test
    public void regressions() {
        RegressionDialog d = new RegressionDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogLinReg);
        assertEquals('\uead8', sent);
    }

    @Test
    public void integral() {
        IntegrateDialog d = new IntegrateDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogIntx);
        assertEquals('\ue8ff', sent);
    }

    @Test
    public void series() {
        SeriesDialog d = new SeriesDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogSerTay);
        assertEquals('\ueb34', sent);
    }

    @Test
    public void symbolic() {
        SymbolicDialog d = new SymbolicDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogSymDdx);
        assertEquals('\ueb76', sent);
    }

    @Test
    public void equations() {
        EquationDialog d = new EquationDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogSim2Eqn);
        assertEquals('\ueb62', sent);
    }

    @Test
    public void functionsOfXyz() {
        FunctionFxyzDialog d = new FunctionFxyzDialog(activity, true);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogfx);
        assertEquals('\ue959', sent);
    }

    @Test
    public void lists() {
        ListsDialog d = new ListsDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogL1);
        assertEquals('\ue941', sent);
    }

    @Test
    public void saveOrLoad() {
        // The id 77 given at construction comes back as the second argument, and Save gives action
        // 0.
        SaveLoadDialog d = new SaveLoadDialog(activity, 77, R.string.reset_yes_no);
        d.setListener((action, id) -> { result[0] = action; result[1] = id; });
        tap(d, R.id.dialogSave);
        assertEquals(0, result[0]);
        assertEquals(77, result[1]);
    }

    @Test
    public void legacySaveOrLoad() {
        // The legacy load button gives action 2 and echoes the id 14295 it was built with.
        LegacySaveLoadDialog d = new LegacySaveLoadDialog(activity, 14295, R.string.Sheet);
        d.setListener((action, id) -> { result[0] = action; result[1] = id; });
        tap(d, R.id.dialogLegacyLoad);
        assertEquals(2, result[0]);
        assertEquals(14295, result[1]);
    }

    @Test
    public void confirmYesAnswersTrueWithTheRequestCode() {
        // Yes must answer true together with the request code 23532 passed in.
        ConfirmDialog d = new ConfirmDialog(activity, R.string.reset_yes_no, 23532);
        d.setListener((confirmed, code) -> { result[0] = confirmed ? 1 : 0; result[1] = code; });
        tap(d, R.id.confirmYes);
        assertEquals(1, result[0]);
        assertEquals(23532, result[1]);
    }

    @Test
    public void confirmNoAnswersFalse() {
        ConfirmDialog d = new ConfirmDialog(activity, R.string.reset_yes_no, 1);
        // Only the answer is recorded here; the code is not checked.
        d.setListener((confirmed, code) -> result[0] = confirmed ? 1 : 0);
        tap(d, R.id.confirmNo);
        assertEquals(0, result[0]);
    }

    @Test
    public void fileOptionsSendTheirTypeAndPasteOnlyIntoAFolderWithSomethingToPaste() {
        // The paste option is hidden when the third argument is false and shown when it is true.
        OptionsMenu file = new OptionsMenu(activity, R.string.File_options, false, false);
        assertEquals(View.GONE, file.contentView.findViewById(R.id.optionPaste).getVisibility());
        OptionsMenu folder = new OptionsMenu(activity, R.string.Folder_options, true, false);
        assertEquals(View.VISIBLE, folder.contentView.findViewById(R.id.optionPaste).getVisibility());

        folder.setOptionsListener(type -> result[0] = type);
        // Cut reports type 5.
        tap(folder, R.id.optionCut);
        assertEquals(5, result[0]);
    }

    @Test
    public void choiceOfScreenIsReportedWhenTheDialogCloses() {
        // The choice of the 2D graph screen arrives as option 1, after the dialog has closed.
        ChooseActivityDialog d = new ChooseActivityDialog(activity, 0);
        d.setListener(option -> result[0] = option);
        tap(d, R.id.graph2DSelect);
        assertEquals(1, result[0]);
    }
}
