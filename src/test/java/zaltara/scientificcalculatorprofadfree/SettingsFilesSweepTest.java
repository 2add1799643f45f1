package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import RennoRa.Equations;
import SettingsPackage.ColorPicker;
import SettingsPackage.Settings;
import SettingsPackage.SettingsOptions;
import SettingsPackage.SettingsSlider;
import SettingsPackage.SettingsToggle;
import app.formula.ChartItem;
import app.theme.AppSettings;
import app.theme.ThemeColors;
import contour.GlRenderer;

/**
 * The settings drawer rows as a finger touches them: the calculator's surd/decimal and fade rows,
 * the 2D and 3D graphs' hidden multiply, power shrink, colour scheme, custom colours and colour
 * rows, the list editor's colour rows, the table's output row and f(z)'s colour and light rows,
 * each kept after a restart from the start screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsFilesSweepTest extends CalculatorSteps {
    Settings menu;

    /** Like a new process: the settings are read again from what the last run saved. */
    @After
    public void forget() throws Exception {
        forgetSettings();
    }

    /** Starts the screen from the start screen and opens its settings drawer. */
    Activity open(int n) throws Exception {
        forgetSettings();
        screen = StartTest.start(n);
        menu = (Settings) screen.getClass().getField("settingsMenu").get(screen);
        drawer = (View) screen.getClass().getField(n == 0 ? "drawer" : "drawerLayout").get(screen);
        screen.findViewById(R.id.settings_button).performClick();
        idle(600);
        return screen;
    }

    /** Leaving the screen pauses it, which saves the settings. */
    void leave() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }

    /** Scrolls the row into view; a finger goes down and up at x (a part of its width), y. */
    <T extends View> T touch(int id, float x, float y) throws Exception {
        T row = screen.findViewById(id);
        menu.scrollTo(0, ((View) row.getParent()).getTop() + row.getTop() - 300);
        idle(100);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View decor = screen.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x * row.getWidth(), at[1] + y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0] + x * row.getWidth(), at[1] + y, 0));
        idle(300);
        if (screen instanceof CalculatorActivity && ((CalculatorActivity) screen).worker != null)
            ((CalculatorActivity) screen).worker.join(5000);
        idle(20);
        return row;
    }

    <T extends View> T tap(int id) throws Exception {
        return touch(id, 0.9f, screen.findViewById(id).getHeight() / 2f);
    }

    /** Opens the colour row and picks pure green, as SettingsRowsTest does. */
    void pickGreen(int id) throws Exception {
        ColorPicker picker = touch(id, 0.3f, 10);
        float w = picker.getWidth();
        touch(id, 0.35f, picker.getHeight() - 0.148f * w);
        touch(id, 0.5f, picker.getHeight() - 0.08f * w);
        assertEquals(Color.GREEN, picker.getColor());
    }

    @Test
    public void calculatorRootAndFadeRowsActAndAreKept() throws Exception {
        hintsSeen(HINTS);
        CalculatorActivity calculator = (CalculatorActivity) open(0);
        calculator.onRootKeyAction(1);
        calculator.insertChar('8');
        calculator.onEqualsKeyAction(1);
        calculator.worker.join(5000);
        idle(300);
        assertEquals("2\u221a2@", calculator.answerText);
        // Roots and π as decimals: √8 = 2.8284271247461903.
        assertEquals(1, ((SettingsOptions) tap(R.id.rootPiOutput)).getSelectedIndex());
        assertEquals("2.82842712474619", calculator.answerText);
        // The fade row shows the setting (on at first); a tap turns it off.
        assertTrue(((SettingsToggle) calculator.findViewById(R.id.fadeCalculation)).isOn());
        tap(R.id.fadeCalculation);
        assertFalse(calculator.settings.fadeCalculation);
        leave();
        calculator = (CalculatorActivity) open(0);
        assertFalse(((SettingsToggle) calculator.findViewById(R.id.fadeCalculation)).isOn());
        assertEquals(1, ((SettingsOptions) calculator.findViewById(R.id.rootPiOutput)).getSelectedIndex());
    }

    @Test
    public void graphRowsSetTheirSettingsAndAreKept() throws Exception {
        GraphActivity g = (GraphActivity) open(1);
        // y = 6÷2(x), typed in the equation editor.
        ((Equations.EquationsListener) g).onEquationTapped(0, false);
        ShadowActivity.IntentForResult started = shadowOf(g).getNextStartedActivityForResult();
        EquationEditActivity editor = Robolectric.buildActivity(EquationEditActivity.class, started.intent).setup().get();
        editor.onKeyAction(editor.keyboard.findKey(41), 1); // y
        editor.onKeyAction(editor.keyboard.findKey(20), 1); // =
        for (char c : "6\u00f72(".toCharArray()) editor.insertChar(c);
        editor.onKeyAction(editor.keyboard.findKey(43), 1);
        editor.insertChar(')');
        editor.onKeyAction(editor.keyboard.findKey(12), 1);
        shadowOf(g).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
        assertEquals(9, g.trees[0].root.evaluate(3, 0, 0, false), 1e-12);
        // Like TeX, 2(x) binds first: 6÷(2·3) = 1.
        tap(R.id.hiddenMultiplySelect);
        assertFalse(AppSettings.hiddenMultiplier);
        assertEquals(1, g.trees[0].root.evaluate(3, 0, 0, false), 1e-12);
        tap(R.id.powerShrink);
        assertEquals(1, ChartItem.TYPE_NONE);
        int red = ThemeColors.getInstance().themeColor;
        tap(R.id.colorScheme);
        assertEquals(1, g.appSettings.colorScheme);
        assertNotEquals(red, ThemeColors.getInstance().themeColor);
        // Custom colours wake the colour rows; a picked curve colour is kept after a restart.
        tap(R.id.customNumber);
        assertEquals(1, AppSettings.customNumber);
        pickGreen(R.id.graphAColor);
        assertEquals(Color.GREEN, ThemeColors.getInstance().graphAColor);
        leave();
        g = (GraphActivity) open(1);
        assertEquals(Color.GREEN, ThemeColors.getInstance().graphAColor);
        assertEquals(1, ((SettingsOptions) g.findViewById(R.id.hiddenMultiplySelect)).getSelectedIndex());
        assertEquals(1, ((SettingsOptions) g.findViewById(R.id.powerShrink)).getSelectedIndex());
        assertEquals(1, ((SettingsOptions) g.findViewById(R.id.customNumber)).getSelectedIndex());

        // The 3D graph's rows act the same way (each tap goes on to the next option).
        Graph3DActivity g3 = (Graph3DActivity) open(2);
        tap(R.id.hiddenMultiplySelect);
        assertTrue(AppSettings.hiddenMultiplier);
        tap(R.id.powerShrink);
        assertEquals(2, ChartItem.TYPE_NONE);
        tap(R.id.colorScheme);
        assertEquals(2, g3.appSettings.colorScheme);
        tap(R.id.customNumber);
        assertEquals(2, AppSettings.customNumber);
        pickGreen(R.id.graphAColor);
        assertEquals(Color.GREEN, ThemeColors.getInstance().graph3DBlueColor);
        leave();
        open(2);
        assertEquals(Color.GREEN, ThemeColors.getInstance().graph3DBlueColor);
        assertEquals(2, AppSettings.customNumber);
        assertEquals(2, ChartItem.TYPE_NONE);
    }

    @Test
    public void listEditorColourRowOpensAndItsColourIsKept() throws Exception {
        hintsSeen("showSaveLoadHint", "showListColumnsHint");
        open(4);
        // Custom colours wake the colour rows; the opened row's bars are in reach.
        tap(R.id.customNumber);
        pickGreen(R.id.backgroundColor);
        assertEquals(Color.GREEN, ThemeColors.getInstance().backgroundColor);
        leave();
        ListEditorActivity editor = (ListEditorActivity) open(4);
        assertEquals(Color.GREEN, ((ColorPicker) editor.findViewById(R.id.backgroundColor)).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) editor.spreadSheet.getBackground()).getColor());
    }

    @Test
    public void tableOutputRowSetsTheTablesOwnOutput() throws Exception {
        hintsSeen("tableTypeHelp");
        open(5);
        int calculatorOutput = AppSettings.getInstance().defaultOutputState;
        // Decimal goes on to Fraction; the calculator's output stays.
        assertEquals(1, ((SettingsOptions) tap(R.id.defaultOutput)).getSelectedIndex());
        assertEquals(calculatorOutput, AppSettings.getInstance().defaultOutputState);
        leave();
        TableActivity table = (TableActivity) open(5);
        assertEquals(1, ((SettingsOptions) table.findViewById(R.id.defaultOutput)).getSelectedIndex());
        assertEquals(1, PieScatterTest.field(table.table, "mode"));
    }

    @Test
    public void functionZColoursAndLightAreItsOwnAndDrawnAtStart() throws Exception {
        open(3);
        float light3D = AppSettings.getInstance().ambientLight;
        tap(R.id.customNumber);
        pickGreen(R.id.graphAColor);
        // The light row's knob goes where the finger touches its track, near its right end.
        float light = ((SettingsSlider) tap(R.id.ambientLight)).getPosition();
        assertEquals(light3D, AppSettings.getInstance().ambientLight, 0f);
        leave();
        FunctionZActivity fz = (FunctionZActivity) open(3);
        GlRenderer renderer = fz.topGraphView.renderer;
        assertEquals(Color.GREEN, ((int[]) PieScatterTest.field(renderer, "colors"))[0]);
        assertEquals(light, (float) PieScatterTest.field(renderer, "ambientLight"), 0f);
    }
}
