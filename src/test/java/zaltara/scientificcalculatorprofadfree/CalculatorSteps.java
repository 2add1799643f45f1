package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import RalsaTro.CalculatorKey;
import RalsaTro.KeyPairView;
import app.theme.AppSettings;

/**
 * The steps a user takes on the app's screens, shared by the tests that extend or hold one: the
 * hints marked seen, looper time let pass frame by frame, a finger through the window, the
 * calculator's keys and their pair popups, dialog and settings drawer rows, and typed answers.
 */
public class CalculatorSteps {
    static final String[] HINTS = {"showCalculatorSettingsHint", "showOtherActivityHint",
            "showPreviousCalculationsHint", "showEqualsHint", "showDmsHint", "FDShow"};
    Activity screen;
    CalculatorActivity calculator;
    /** The drawer that slides while time passes, if any. */
    View drawer;

    /** A user who has seen the hints named (HINTS: the first-run ones): none takes the first touches. */
    static void hintsSeen(String... hints) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit();
        for (String hint : hints) {
            prefs.putBoolean(hint, false);
            if (AppSettings.getInstance() != null) AppSettings.class.getField(hint).setBoolean(AppSettings.getInstance(), false);
        }
        prefs.commit();
    }

    /** Like a new process: the settings are read again from what the last run saved. */
    static void forgetSettings() throws Exception {
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The tests that extend these steps start as a fresh install: no settings from an earlier test class. */
    @Before
    public void freshInstall() throws Exception {
        forgetSettings();
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    /** Starts the calculator from the start screen, the first-run hints and those named seen. */
    void start(String... hints) throws Exception {
        hintsSeen(HINTS);
        hintsSeen(hints);
        screen = calculator = (CalculatorActivity) StartTest.start(0);
        drawer = calculator.drawer;
    }

    /** Lets ms pass frame by frame; a drawer slides in computeScroll, as a drawn frame calls it. */
    static void idle(View drawer, long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (drawer != null) drawer.computeScroll();
        }
    }

    void idle(long ms) {
        idle(drawer, ms);
    }

    /** A finger on view v at (x, y) of v, held for holdMs, through the window as a user's. */
    void touch(View v, float x, float y, long holdMs) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View decor = v.getRootView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        idle(holdMs);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        idle(300);
    }

    /** A finger on the centre of view v, held for holdMs. */
    void touch(View v, long holdMs) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, holdMs);
    }

    CalculatorKey pressKey(int id, long holdMs) {
        CalculatorKey key = calculator.keyboard.findKey(id);
        touch(key, holdMs);
        return key;
    }

    /** Taps the keys with these ids. */
    void keys(int... ids) {
        for (int id : ids) pressKey(id, 50);
    }

    /** Holds a key; where it offers a pair, picks the left (2) or right (3) half. */
    void hold(int id, int half) {
        pressKey(id, 700);
        ViewGroup holder = calculator.findViewById(R.id.container);
        View popup = holder.getChildCount() > 0 ? ((ViewGroup) holder.getChildAt(0)).getChildAt(0) : null;
        if (popup instanceof KeyPairView) touch(((KeyPairView) popup).getChildAt(half - 2), 50);
        idle(500);
    }

    /** Clicks the view with this id and lets ms pass. */
    void tap(int id, long ms) {
        calculator.findViewById(id).performClick();
        idle(ms);
    }

    /** Taps a dialog row the user sees. */
    void row(int id) {
        View row = calculator.findViewById(id);
        assertTrue(row.isShown());
        row.performClick();
        idle(500);
    }

    /** Opens the settings drawer, taps the row's option and goes back to the keys. */
    void setting(int id) {
        tap(R.id.settings_button, 600);
        View row = calculator.findViewById(id);
        calculator.settingsMenu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(100);
        touch(row, 0.9f * row.getWidth(), row.getHeight() / 2f, 80);
        calculator.onBackPressed();
        idle(600);
    }

    /** Types keys; \u2192 moves the cursor on to the next box. */
    void enter(String keys) {
        for (char c : keys.toCharArray()) {
            if (c == '\u2192') calculator.moveCursorRight();
            else calculator.insertChar(c);
        }
    }

    /** Types keys, = and the answer once the worker is done. */
    String typeAndEvaluate(String keys) throws Exception {
        enter(keys);
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        idle(300);
        return calculator.answerText;
    }

    /** Types keys, evaluates and clears for the next input. */
    String evaluate(String keys) throws Exception {
        String answer = typeAndEvaluate(keys);
        calculator.onClearKeyAction();
        return answer;
    }

    /** Writes the screen to target/screens/NAME.png, keeping the start screen's picture. */
    void shot(String name) throws Exception {
        String own = "target/screens/" + screen.getClass().getSimpleName() + ".png";
        File start = new File(own), kept = new File(own + ".kept");
        start.renameTo(kept);
        StartTest.writeScreen(screen);
        start.renameTo(new File("target/screens/" + name + ".png"));
        kept.renameTo(start);
    }
}
