/*
 * Opens further dialogs the way the screens do and checks what reaches their listeners, using
 * Robolectric with native graphics. setUp puts a PopupWindowHolder in the activity and initialises
 * the language, theme colour and settings singletons before any dialog is built. The tap helper
 * shows a dialog, clicks one view, runs the looper for a second, and asserts that the dialog has
 * closed. Most tests compare the single character sent. The load test reads back a file it wrote,
 * and the hint test measures where the legacy load hint stands relative to its button.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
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
public class DialogsMoreTest {

    Activity activity;
    /**
     * The last character a dialog's listener sent.
     */
    char sent;
    /**
     * Pairs of listener arguments; -1 marks a slot that was never written.
     */
    int[] result = {-1, -1};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder is set as content first, so the dialogs built later have a place to show.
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
    public void complexMenu() {
        ComplexDialog d = new ComplexDialog(activity, true);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogCplxRe);
        assertEquals('\ue91e', sent);
    }

    @Test
    public void constants() {
        ConstantsDialog d = new ConstantsDialog(activity, true, 0);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogtoa);
        assertEquals('\uea1d', sent);
    }

    @Test
    public void unitConversion() {
        ConversionDialog d = new ConversionDialog(activity);
        d.setKeyListener(c -> sent = c);
        tap(d, R.id.cv1);
        // inches to metres, the first symbol of UnitConverter
        assertEquals('\ue967', sent);
    }

    @Test
    public void memory() {
        MemoryDialog d = new MemoryDialog(activity, true);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogM2);
        assertEquals('\ue8bb', sent);
        // A new MemoryDialog is needed because the first one closed after its tap.
        d = new MemoryDialog(activity, true);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogtoM2);
        assertEquals('\ue94f', sent);
    }

    @Test
    public void statistics() {
        StatisticsDialog d = new StatisticsDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogStatOneVar);
        assertEquals('\uead0', sent);
    }

    @Test
    public void matrixOperations() {
        MatrixOperationsDialog d = new MatrixOperationsDialog(activity);
        d.setKeyListener(c -> sent = c);
        tap(d, R.id.dialogMtrxDet);
        assertEquals('\ue9d5', sent);
    }

    @Test
    public void derivative() {
        DerivativeDialog d = new DerivativeDialog(activity);
        d.setListener(c -> sent = c);
        tap(d, R.id.dialogDdx);
        assertEquals('\ue93b', sent);
    }

    @Test
    public void loadReadsTheTappedFile() throws Exception {
        // Writes one file, first.txt, containing "1,2,3", into a sheets folder under the app's
        // external files directory.
        File dir = new File(activity.getExternalFilesDir(null), "sheets");
        dir.mkdirs();
        Files.write(new File(dir, "first.txt").toPath(), "1,2,3".getBytes());
        // The request code 9 must come back unchanged next to the file's contents.
        LoadDialog d = new LoadDialog(activity, "sheets", "Load", 9);
        final String[] loaded = new String[1];
        d.setListener((output, code) -> { loaded[0] = output; result[1] = code; });
        d.applyPosition();

        // The first row of fileList is the file just written.
        d.fileList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("1,2,3", loaded[0]);
        assertEquals(9, result[1]);
        assertFalse(d.popup.isShowing());
    }

    @Test
    public void legacyLoadHintPointsAtItsButton() {
        // Pending work from setUp is run before the hint setting is switched on.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With this flag on, the dialog shows its hint layer when it opens.
        AppSettings.getInstance().showLegacyLoadHint = true;
        LegacySaveLoadDialog d = new LegacySaveLoadDialog(activity, 14295, R.string.Sheet);
        d.applyPosition();

        // The button where it rests once laid out and the opening animation is over.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Scale is forced back to 1 so getLocationInWindow reads the button at full size.
        d.contentView.setScaleY(1);
        View button = d.contentView.findViewById(R.id.dialogLegacyLoad);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The hint, the last layer in the holder, stands its pointer's length below the button's centre.
        ViewGroup holder = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View hint = ((ViewGroup) holder.getChildAt(holder.getChildCount() - 1)).getChildAt(0);
        // The pointer's length is taken as twice dialogScreenPadding.
        float pointer = activity.getResources().getDimension(R.dimen.dialogScreenPadding) * 2;
        int[] holderAt = new int[2];
        holder.getLocationInWindow(holderAt);
        // The hint's top plus its translation, in holder coordinates shifted by the holder's
        // window position, must match the button's centre plus the pointer, within one pixel.
        assertEquals(at[1] + button.getHeight() / 2f + pointer, holderAt[1] + hint.getTop() + hint.getTranslationY(), 1);
    }

}
