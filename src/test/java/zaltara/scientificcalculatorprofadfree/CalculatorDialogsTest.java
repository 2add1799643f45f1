package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import RalsaTro.CalculatorKey;
import RalsaTro.KeyPairView;
import SettingsPackage.ColorPicker;

/**
 * The calculator's own dialogs, opened from the calculator the way its keys, drawers and menus
 * open them: each is shown, drawn, and its answer read back from the calculator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalculatorDialogsTest extends CalculatorSteps {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @Test
    public void aboutRowOpensTheAboutDialog() throws Exception {
        tap(R.id.settings_button, 600);
        tap(R.id.aboutApplication, 500);
        View contact = calculator.findViewById(R.id.application_contact);
        assertTrue(contact.isShown());
        shot("AboutDialog");
        contact.performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(calculator).getNextStartedActivity().getAction());
    }

    @Test
    public void contactRowOnADeviceWithNoMailAppLeavesTheAboutDialogOpen() throws Exception {
        tap(R.id.settings_button, 600);
        tap(R.id.aboutApplication, 500);
        // No app on this device takes a mailto: link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View contact = calculator.findViewById(R.id.application_contact);
        contact.performClick();
        assertTrue(contact.isShown());
    }

    @Test
    public void coordsKeyInsertsItsConversion() throws Exception {
        assertEquals("crd", pressKey(24, 700).thirdText);
        // The long press shows the pair reg | crd, the only popup in the holder; crd is code 3.
        ViewGroup holder = calculator.findViewById(R.id.container);
        View crd = ((KeyPairView) ((ViewGroup) holder.getChildAt(0)).getChildAt(0)).getChildAt(1);
        touch(crd, crd.getWidth() / 2f, crd.getHeight() / 2f, 50);
        shot("CoordsDialog");
        tap(R.id.dialogCoordPol, 500);
        assertEquals("\ueb2d\u231f\u1edb", calculator.expression);
        // (3, 4) to polar: radius 5 at 53.13 degrees.
        assertEquals("\ueb305\u231f53.130102354156\u1edb", typeAndEvaluate("3\u21924"));
    }

    @Test
    public void thirdLabelsOfPlusMinusAndTimesNameTheDialogsTheyOpen() throws Exception {
        hintsSeen("difHelpShow");
        // ser: a Taylor series; sym: d/dx; list: L1.
        String[] labels = {"ser", "sym", "list"}, templates = {"\ueb39\u231f\u231f\u1edb", "\ue93b\u231f\u1ed9", "\ue941"};
        int[] keys = {14, 15, 16}, rows = {R.id.dialogSerTayA, R.id.dialogDdx, R.id.dialogL1};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], calculator.keyboard.findKey(keys[i]).thirdText);
            hold(keys[i], 3);
            row(rows[i]);
            assertEquals(templates[i], calculator.expression);
            keys(11);
        }
    }

    @Test
    public void randomBinomialRowTakesOnlyAProbability() throws Exception {
        // ( held: the random dialog. n 10, p 1 gives 10; p 1.5 is undefined.
        hold(22, 2);
        row(R.id.dialogranB);
        assertEquals("10", evaluate("10\u21921"));
        hold(22, 2);
        row(R.id.dialogranB);
        assertEquals("\ue9e0", evaluate("10\u21921.5"));
    }

    @Test
    public void storeRowDefinesFWhichKeepsAfterARestart() throws Exception {
        // x×x+1, then "Store to f(x)" from fn (the fraction key's left half), and =.
        enter("\ue8e7\u00d7\ue8e7+1");
        hold(21, 2);
        shot("FunctionFxyzDialog");
        row(R.id.dialogtofx);
        typeAndEvaluate("");
        // Left, then started again as a new process reads the saved settings: f(2).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(calculator);
        forgetSettings();
        start();
        hold(21, 2);
        row(R.id.dialogfx);
        assertEquals("5", typeAndEvaluate("2"));
        forgetSettings();
    }

    @Test
    public void matrixKeyGivesTheSizePicked() throws Exception {
        // A tap on a key outside the dialog only closes it.
        pressKey(32, 50);
        pressKey(0, 50);
        assertEquals("", calculator.expression);
        assertNull(calculator.findViewById(R.id.matSelectView));
        pressKey(32, 50);
        View grid = calculator.findViewById(R.id.matSelectView);
        shot("MatrixSizeDialog");
        float cell = (grid.getWidth() * 0.85f) / 4.2f, gap = 0.03f * grid.getWidth();
        touch(grid, 3 * gap + 2.5f * cell, 2 * gap + 1.5f * cell, 50);
        assertEquals("[<\u231f\u231f><\u231f\u231f>]", calculator.expression);
        // Filled box by box and doubled, it is worked out as a matrix of two rows of three.
        assertEquals("[<2\u231f4\u231f6><8\u231f10\u231f12>]",
                typeAndEvaluate("1\u21922\u21923\u21924\u21925\u21926\u2192\u00d72"));
    }

    @Test
    public void savedEquationGoesToTheChosenSlotAndStaysWhenTheHistoryRowGoes() throws Exception {
        typeAndEvaluate("12+30");
        tap(R.id.answers_button, 600);
        calculator.answers.elements[0].performLongClick();
        idle(500);
        shot("SaveEquationDialog");
        tap(R.id.dialogsave2, 500);
        assertEquals("12+30", calculator.answers.previousCalculations[11]);
        assertEquals("42", calculator.answers.previousResults[11]);
        // The dialog's delete row, confirmed, takes the calculation out of the history only.
        calculator.answers.elements[0].performLongClick();
        idle(500);
        tap(R.id.deleteCalc, 500);
        shot("ConfirmDialog");
        tap(R.id.confirmYes, 500);
        assertEquals("", calculator.answers.previousCalculations[0]);
        assertEquals("12+30", calculator.answers.previousCalculations[11]);
    }

    @Test
    public void buttonColourPickedRecoloursTheKeyTapped() throws Exception {
        tap(R.id.settings_button, 600);
        tap(R.id.button_colors_on, 600);
        // While colours are edited a tapped key is chosen for the popup, not typed.
        CalculatorKey zero = pressKey(0, 50);
        assertSame(zero, calculator.keyboard.currentKey);
        assertEquals("", calculator.expression);
        ColorPicker picker = calculator.findViewById(R.id.buttonColor);
        touch(picker, picker.getWidth() / 2f, 5, 50);
        // A third of the way along the hue bar is green; the middle of the shade bar its pure hue.
        float w = picker.getWidth();
        touch(picker, 0.35f * w, picker.getHeight() - 0.148f * w, 50);
        touch(picker, 0.5f * w, picker.getHeight() - 0.08f * w, 50);
        shot("ButtonColorDialog");
        assertEquals(Color.GREEN, zero.keyBackgroundColor);
        // The colour is kept in the key colours the keyboard redraws from.
        calculator.keyboard.refreshKeys();
        assertEquals(Color.GREEN, zero.keyBackgroundColor);
        // Copied from this key and pasted on the = key, the colours go with it.
        touch(calculator.findViewById(R.id.copyColors), 10, 10, 50);
        CalculatorKey equals = pressKey(12, 50);
        touch(calculator.findViewById(R.id.pasteColors), 10, 10, 50);
        assertEquals(Color.GREEN, equals.keyBackgroundColor);
    }
}
