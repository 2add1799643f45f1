package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import JalteLio.FloatingPopup;
import SettingsPackage.ColorPicker;
import app.theme.Constants;
import expr.Value;
import ui.button.LabelButton;

/**
 * Two jobs driven by touch: on the f(z) screen the constant controller steps the constant an
 * equation uses and the surface is drawn again with it; on the list editor the keypad's colour
 * mode opens the button colour dialog, and the colour picked there goes to the key tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionZAndKeypadTest extends CalculatorSteps {
    static Bitmap picture(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void constantPlusStepsTheConstantAndRedrawsTheSurface() throws Exception {
        FunctionZActivity fz = (FunctionZActivity) StartTest.start(3);
        screen = fz;
        assertEquals(View.GONE, fz.constantController.getVisibility());
        // Functions opens the equations drawer; a tap on the first equation opens the editor.
        drawer = fz.drawerLayout;
        fz.findViewById(R.id.answers_button).performClick();
        idle(600);
        // The screen widens its header buttons' touch areas downwards: fingers go low on a row.
        View first = fz.equationsPanel.elements[0];
        touch(first, first.getWidth() / 2f, first.getHeight() * 0.9f, 50);
        Intent started = shadowOf(fz).getNextStartedActivityForResult().intent;
        assertEquals(EquationEditActivity.class.getName(), started.getComponent().getClassName());
        // Its answer, f(z) = a, comes back through the screen's result launcher.
        Intent answer = new Intent().putExtra("calculation", "\ueb89\uea69\ue963").putExtra("eqNum", 0);
        shadowOf(fz).receiveResult(started, Activity.RESULT_OK, answer);
        idle(1500);
        // A tap beside the drawer closes it.
        touch(fz.drawerLayout, 40, fz.drawerLayout.getHeight() / 2f, 50);
        idle(600);
        assertTrue(fz.constantController.isShown());
        View plus = fz.constantController.findViewById(R.id.constPlus);
        assertTrue(plus.isShown());
        double before = Constants.variable11;
        Bitmap was = picture(fz.topGraphView);
        touch(plus, plus.getWidth() / 2f, plus.getHeight() * 0.85f, 50);
        idle(1500);
        shot("FunctionZConstantStepped");
        // a goes up by its saved step, 1, into the constant the surface is worked out with,
        assertEquals(before + 1, Constants.variable11, 1e-9);
        // the new value is kept in the settings for the next start.
        assertEquals(before + 1, Value.parse(fz.appSettings.constaStrZ).toDouble(), 1e-9);
        // and the real part's surface is drawn again at its new height.
        assertFalse(was.sameAs(picture(fz.topGraphView)));
    }

    @Test
    public void keypadColourModeOpensTheDialogAndRecoloursTheKeyTapped() throws Exception {
        // A user who has seen the first-run column hint: it stands over nothing.
        hintsSeen("showListColumnsHint");
        ListEditorActivity editor = (ListEditorActivity) StartTest.start(4);
        screen = editor;
        drawer = editor.drawerLayout;
        editor.findViewById(R.id.settings_button).performClick();
        idle(600);
        // Keys are coloured in a custom theme only: a preset's switch is greyed until one is chosen.
        View colours = editor.findViewById(R.id.button_colors_on);
        if (!colours.isEnabled()) editor.findViewById(R.id.customNumber).performClick();
        assertTrue(colours.isEnabled());
        colours.performClick();
        idle(800);
        ColorPicker picker = editor.findViewById(R.id.buttonColor);
        assertNotNull(picker);
        assertTrue(picker.isShown());
        // The dialog stands above the selected key, a tenth of its own height clear of it.
        View dialog = picker;
        while (!(dialog.getParent() instanceof FloatingPopup.DimmableView)) dialog = (View) dialog.getParent();
        int[] at = new int[2], key = new int[2];
        dialog.getLocationInWindow(at);
        editor.keypad.selectedKey.getLocationInWindow(key);
        assertEquals(key[1] - 0.1 * dialog.getHeight(), at[1] + dialog.getHeight(), 2);
        // While colours are edited a tapped key is chosen for the dialog, not typed. The dialog
        // stands above the selected key, the last of the bottom row, and leaves that row free.
        LabelButton zero = editor.keypad.keys[3][0];
        touch(zero, 50);
        assertSame(zero, editor.keypad.selectedKey);
        touch(picker, picker.getWidth() / 2f, 5, 50);
        // A third of the way along the hue bar is green; the middle of the shade bar its pure hue.
        float w = picker.getWidth();
        touch(picker, 0.35f * w, picker.getHeight() - 0.148f * w, 50);
        touch(picker, 0.5f * w, picker.getHeight() - 0.08f * w, 50);
        shot("ListEditorButtonColorDialog");
        assertEquals(Color.GREEN, ((ColorDrawable) zero.getBackground()).getColor());
        // The colour is kept in the keypad colours the keys are painted again from.
        editor.keypad.updateColors();
        assertEquals(Color.GREEN, ((ColorDrawable) zero.getBackground()).getColor());
    }
}

