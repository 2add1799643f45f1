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
    char sent;
    int[] result = {-1, -1};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new PopupWindowHolder(activity, null));
        LanguageHelper.init(activity);
        ThemeColors.ensureInstance();
        AppSettings.init(activity);
    }

    /** Opens the dialog, taps the view and lets the delayed answer through; the dialog closes. */
    View tap(BaseDialog dialog, int viewId) {
        dialog.applyPosition();
        assertTrue(dialog.popup.isShowing());
        View v = dialog.contentView.findViewById(viewId);
        v.performClick();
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
        File dir = new File(activity.getExternalFilesDir(null), "sheets");
        dir.mkdirs();
        Files.write(new File(dir, "first.txt").toPath(), "1,2,3".getBytes());
        LoadDialog d = new LoadDialog(activity, "sheets", "Load", 9);
        final String[] loaded = new String[1];
        d.setListener((output, code) -> { loaded[0] = output; result[1] = code; });
        d.applyPosition();

        d.fileList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("1,2,3", loaded[0]);
        assertEquals(9, result[1]);
        assertFalse(d.popup.isShowing());
    }

}
