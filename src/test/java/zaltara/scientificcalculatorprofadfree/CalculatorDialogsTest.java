package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ElleBex.Answers;
import RalsaTro.CalculatorKey;
import RalsaTro.KeyPairView;
import SettingsPackage.ColorPicker;
import SettingsPackage.SettingsToggle;
import app.theme.AppSettings;

/**
 * The calculator's own dialogs, opened from the calculator the way its keys, drawers and menus
 * open them: each is shown, drawn, and its answer read back from the calculator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorDialogsTest {
    CalculatorActivity calculator;

    @Before
    public void setUp() throws Exception {
        // A user who has seen the first-run hints: none stands over the dialogs.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit();
        for (String hint : new String[] {"showCalculatorSettingsHint", "showOtherActivityHint",
                "showPreviousCalculationsHint", "showEqualsHint", "showDmsHint", "FDShow"}) {
            prefs.putBoolean(hint, false);
        }
        prefs.commit();
        AppSettings seen = AppSettings.getInstance();
        if (seen != null) {
            seen.showCalculatorSettingsHint = seen.showOtherActivityHint = seen.showPreviousCalculationsHint = false;
            seen.showEqualsHint = seen.showDmsHint = seen.FDShow = false;
        }
        calculator = (CalculatorActivity) StartTest.start(0);
    }

    /**
     * Lets ms pass frame by frame, so animations run through; the drawers slide on in
     * computeScroll, which a drawn frame calls.
     */
    void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            calculator.drawer.computeScroll();
        }
    }

    /** A finger on view v at (x, y) of v, held for holdMs, through the window as a user's. */
    void touch(View v, float x, float y, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View decor = calculator.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        idle(holdMs);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle(300);
    }

    void pressKey(int id, long holdMs) {
        CalculatorKey key = calculator.keyboard.findKey(id);
        touch(key, key.getWidth() / 2f, key.getHeight() / 2f, holdMs);
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    void shot(String name) throws Exception {
        StartTest.writeScreen(calculator);
        new java.io.File("target/screens/CalculatorActivity.png").renameTo(new java.io.File("target/screens/" + name + ".png"));
    }

    @Test
    public void aboutRowOpensTheAboutDialog() throws Exception {
        calculator.findViewById(R.id.settings_button).performClick();
        idle(600);
        calculator.findViewById(R.id.aboutApplication).performClick();
        idle(500);
        View contact = calculator.findViewById(R.id.application_contact);
        assertNotNull(contact);
        assertTrue(contact.isShown());
        shot("AboutDialog");
        contact.performClick();
        Intent mail = shadowOf(calculator).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void coordsKeyInsertsItsConversion() throws Exception {
        pressKey(24, 700);
        KeyPairView pair = find(calculator.getWindow().getDecorView(), KeyPairView.class);
        assertNotNull(pair);
        pair.getChildAt(1).performClick();
        idle(500);
        View pol = calculator.findViewById(R.id.dialogCoordPol);
        assertNotNull(pol);
        shot("CoordsDialog");
        pol.performClick();
        idle(500);
        assertEquals("\ueb2d\u231f\u1edb", calculator.expression);
        // (3, 4) to polar: radius 5 at 53.13 degrees.
        calculator.insertChar('3');
        calculator.moveCursorRight();
        calculator.insertChar('4');
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        idle(300);
        assertEquals("\ueb305\u231f53.130102354156\u1edb", calculator.answerText);
    }

    @Test
    public void matrixKeyGivesTheSizePicked() throws Exception {
        pressKey(32, 50);
        ZendaTix.MatrixSelectView grid = find(calculator.getWindow().getDecorView(), ZendaTix.MatrixSelectView.class);
        assertNotNull(grid);
        shot("MatrixSizeDialog");
        float cell = (grid.getWidth() * 0.85f) / 4.2f, gap = 0.03f * grid.getWidth();
        touch(grid, 3 * gap + 2.5f * cell, 2 * gap + 1.5f * cell, 50);
        assertEquals("[<\u231f\u231f><\u231f\u231f>]", calculator.expression);
        // Filled cell by cell and doubled, it is worked out as a matrix of two rows of three.
        for (char c : "123456".toCharArray()) {
            calculator.insertChar(c);
            calculator.moveCursorRight();
        }
        calculator.insertChar('\u00d7');
        calculator.insertChar('2');
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        idle(300);
        assertEquals("[<2\u231f4\u231f6><8\u231f10\u231f12>]", calculator.answerText);
    }

    @Test
    public void savedEquationGoesToTheChosenSlot() throws Exception {
        for (char key : "12+30".toCharArray()) {
            calculator.insertChar(key);
        }
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        idle(300);
        Answers answers = calculator.answers;
        calculator.findViewById(R.id.answers_button).performClick();
        idle(600);
        answers.elements[0].performLongClick();
        idle(500);
        View slot = calculator.findViewById(R.id.dialogsave2);
        assertNotNull(slot);
        shot("SaveEquationDialog");
        slot.performClick();
        idle(500);
        assertEquals("12+30", answers.previousCalculations[11]);
        assertEquals("42", answers.previousResults[11]);
    }

    @Test
    public void buttonColourPickedRecoloursTheKeyTapped() throws Exception {
        calculator.findViewById(R.id.settings_button).performClick();
        idle(600);
        calculator.settingsMenu.getItemById(R.id.button_colors_on).performClick();
        idle(600);
        // While colours are edited a tapped key is chosen for the popup, not typed.
        CalculatorKey zero = calculator.keyboard.findKey(0);
        pressKey(0, 50);
        assertSame(zero, calculator.keyboard.currentKey);
        assertEquals("", calculator.expression);
        ColorPicker picker = calculator.findViewById(R.id.buttonColor);
        touch(picker, picker.getWidth() / 2f, 5, 50);
        // A third of the way along the hue bar is green; the middle of the shade bar its pure hue.
        float w = picker.getWidth();
        touch(picker, 0.05f * w + 0.3f * w, picker.getHeight() - 0.148f * w, 50);
        touch(picker, 0.5f * w, picker.getHeight() - 0.08f * w, 50);
        shot("ButtonColorDialog");
        float[] hsv = new float[3];
        Color.colorToHSV(zero.keyBackgroundColor, hsv);
        assertEquals(120, hsv[0], 5);
        assertEquals(1, hsv[1] * hsv[2], 0.05);
        assertEquals(picker.getColor(), zero.keyBackgroundColor);
        // The colour is kept in the key colours the keyboard redraws from.
        calculator.keyboard.refreshKeys();
        assertEquals(picker.getColor(), zero.keyBackgroundColor);
    }

    @Test
    public void openingSettingsEndsColourEditingAndKeysTypeAgain() throws Exception {
        calculator.findViewById(R.id.settings_button).performClick();
        idle(600);
        SettingsToggle toggle = (SettingsToggle) calculator.settingsMenu.getItemById(R.id.button_colors_on);
        toggle.performClick();
        idle(600);
        // The settings button is tapped past the colour popup, which then closes.
        View settings = calculator.findViewById(R.id.settings_button);
        touch(settings, settings.getWidth() / 2f, settings.getHeight() / 2f, 50);
        idle(700);
        assertTrue(calculator.drawer.isDrawerOpen(calculator.settingsDrawer));
        assertFalse(toggle.isOn());
        assertNull(calculator.findViewById(R.id.buttonColor));
        calculator.drawer.closeDrawers();
        idle(600);
        pressKey(7, 50);
        assertEquals("7", calculator.expression);
    }

    @Test
    public void aDialogKeepsTheTouchesOutsideItAndCloses() throws Exception {
        pressKey(32, 50);
        pressKey(0, 50);
        assertEquals("", calculator.expression);
        assertNull(find(calculator.getWindow().getDecorView(), ZendaTix.MatrixSelectView.class));
    }
}
