package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import SettingsPackage.ColorPicker;
import SettingsPackage.SettingsNumber;
import SettingsPackage.SettingsOptions;
import SettingsPackage.SettingsToggle;
import app.theme.AppSettings;

/**
 * The rows of the calculator's settings drawer, each kind driven by a finger as its view takes
 * touches, and the change read from what the calculator shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsRowsTest extends CalculatorSteps {
    /** Where a number row's minus circle stands, as a part of its width. */
    static final float MINUS = 1 - 0.05f - 0.08f * 2.5f - 0.04f * 2;

    @Before
    public void setUp() throws Exception {
        // A user who has seen the first-run hints, so none stands over the drawer.
        restart();
    }

    /** Like a new process: the settings are read again from what the last run saved. */
    void restart() throws Exception {
        forgetSettings();
        start();
        calculator.findViewById(R.id.settings_button).performClick();
        idle(600);
    }

    /** Later tests start from the defaults again. */
    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    /** Scrolls the row into the drawer's view; a finger goes down at x0 of its width, up at x1. */
    <T extends View> T touch(int id, float x0, float x1, float y) {
        T row = calculator.findViewById(id);
        calculator.settingsMenu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(100);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View decor = calculator.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float top = at[1] + y;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0 * row.getWidth(), top, 0));
        if (x1 != x0) decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + x1 * row.getWidth(), top, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0] + x1 * row.getWidth(), top, 0));
        idle(300);
        // A row that changes the answer works it out again on the worker thread.
        try {
            if (calculator.worker != null) calculator.worker.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(20);
        return row;
    }

    <T extends View> T tap(int id, float x) {
        View row = calculator.findViewById(id);
        return touch(id, x, x, row.getHeight() / 2f);
    }

    /** Clears first and leaves the answer up for the rows to work out again. */
    @Override
    String evaluate(String keys) throws Exception {
        calculator.onClearKeyAction();
        return typeAndEvaluate(keys);
    }

    @Test
    public void numberRowStepsTheFiguresAnswersShow() throws Exception {
        evaluate("1\u00f73");
        calculator.onDialogKeyAction(null, 1);
        assertEquals("0.333333333333333", calculator.answerText);
        shot("SettingsDrawer");
        // The row shows the significant figures answers get; its minus circle takes one off.
        SettingsNumber dps = calculator.findViewById(R.id.dps);
        assertEquals(15, dps.getValue());
        tap(R.id.dps, MINUS);
        assertEquals(14, dps.getValue());
        assertEquals("0.33333333333333", calculator.answerText);
    }

    @Test
    public void optionsRowSwitchesHiddenMultiply() throws Exception {
        assertEquals("9", evaluate("6\u00f72(3)"));
        // Like CAS, 2(3) is 2×3; a tap on the row goes on to like TeX, where it binds first.
        SettingsOptions row = tap(R.id.hiddenMultiplySelect, 0.9f);
        assertEquals(1, row.getSelectedIndex());
        assertEquals("1", calculator.answerText);
        tap(R.id.hiddenMultiplySelect, 0.9f);
        assertEquals("9", calculator.answerText);
    }

    @Test
    public void toggleRowGroupsDigits() throws Exception {
        assertEquals("1234567", evaluate("1234567"));
        SettingsToggle row = tap(R.id.thouSep, 0.9f);
        assertTrue(row.isOn());
        assertTrue(calculator.findViewById(R.id.thouSepType).isShown());
        // The expression is grouped too, and still worked out as one number.
        assertEquals("1\u2009234\u2009567", calculator.expression);
        assertEquals("1\u2009234\u2009567", calculator.answerText);
        assertEquals("2\u2009469\u2009134", evaluate("1234567\u00d72"));
    }

    @Test
    public void sliderRowRoundsTheKeys() throws Exception {
        View row = calculator.findViewById(R.id.buttonCorners);
        // Dragged along the track to its left end: square keys.
        touch(R.id.buttonCorners, 0.5f, 0.02f, row.getHeight() - 0.05f * row.getWidth() - 0.05f * row.getWidth());
        assertEquals(0f, calculator.settings.radiusMult, 0f);
        assertEquals(0f, calculator.keyboard.findKey(0).radiusMult, 0f);
    }

    @Test
    public void colourRowRecoloursTheScreenAndResetAsksFirst() throws Exception {
        int white = calculator.screen.screenColor;
        // Colours are edited in the custom set; the colour rows wake up with it.
        SettingsOptions custom = tap(R.id.customNumber, 0.9f);
        assertEquals(1, custom.getSelectedIndex());
        ColorPicker picker = touch(R.id.screenColor, 0.3f, 0.3f, 10);
        // Opened: a third along the hue bar is green, the middle of the shade bar its pure hue.
        float w = picker.getWidth();
        touch(R.id.screenColor, 0.35f, 0.35f, picker.getHeight() - 0.148f * w);
        touch(R.id.screenColor, 0.5f, 0.5f, picker.getHeight() - 0.08f * w);
        shot("SettingsColourRow");
        assertEquals(Color.GREEN, picker.getColor());
        assertEquals(Color.GREEN, calculator.screen.screenColor);
        // Reset colours asks first; yes brings the default screen colour back.
        tap(R.id.resetColors, 0.5f);
        assertEquals(Color.GREEN, calculator.screen.screenColor);
        shot("SettingsResetColours");
        calculator.findViewById(R.id.confirmYes).performClick();
        idle(300);
        assertEquals(white, calculator.screen.screenColor);
        assertEquals(white, picker.getColor());
    }

    @Test
    public void decimalCommaRowTakesTypedCommas() throws Exception {
        tap(R.id.decimalMarker, 0.9f);
        calculator.onBackPressed();
        idle(600);
        // 1 , 5 + 1 = gives 2½; the F⇔D key shows it as a decimal, with its comma.
        keys(1, 13, 5, 14, 1, 12);
        calculator.worker.join(5000);
        idle(300);
        assertEquals("1,5+1", calculator.expression);
        assertEquals("2{1\u231f2}", calculator.answerText);
        keys(24);
        assertEquals("2,5", calculator.answerText);
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        tap(R.id.thouSep, 0.9f);
        tap(R.id.hiddenMultiplySelect, 0.9f);
        // The key sound row sets the volume the key clicks play at.
        tap(R.id.volume, MINUS);
        assertEquals(6, AppSettings.volume);
        // (The first change of figures shows a note on them, over the drawer.)
        SettingsNumber dps = tap(R.id.dps, MINUS);
        assertEquals(14, dps.getValue());
        // Leaving the app pauses the calculator, which saves the settings.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(calculator);
        restart();
        assertTrue(((SettingsToggle) calculator.findViewById(R.id.thouSep)).isOn());
        assertEquals(1, ((SettingsOptions) calculator.findViewById(R.id.hiddenMultiplySelect)).getSelectedIndex());
        assertEquals(14, ((SettingsNumber) calculator.findViewById(R.id.dps)).getValue());
        assertEquals(6, ((SettingsNumber) calculator.findViewById(R.id.volume)).getValue());
        assertEquals("1", evaluate("6\u00f72(3)"));
        assertEquals("1\u2009234\u2009567", evaluate("1234567"));
    }
}
