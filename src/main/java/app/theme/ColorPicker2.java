package app.theme;

import android.content.Context;
import android.view.ViewGroup;

import JalteLio.FloatingPopup;
import SettingsPackage.ColorPicker;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.UnitScale;

/**
 * A floating color picker that a chart sheet opens at a touch point with the color of the sector
 * touched. Each pick goes to the listener at once; the listener also hears when the picker opens
 * and closes.
 */
public class ColorPicker2 implements ColorPicker.ColorPickerListener {

    public interface ColorPickerListener {
        void onColorPicked(int color);
        void onPickerOpened();
        void onPickerClosed();
    }

    final Context context;
    final FloatingPopup popup;
    final ColorPicker picker;
    ColorPickerListener listener;
    float x, y;

    public ColorPicker2(Context context) {
        this.context = context;
        picker = new ColorPicker(context, null);
        picker.setColorPickerListener(this);
        picker.setExpanded(true);
        popup = new FloatingPopup(context);
        popup.setContentView(picker);
        popup.setWidth((int) UnitScale.scaleUp(300f));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setClipToScreen(true);
        popup.setAnimated(true);
        popup.setShadowEnabled(true);
        popup.setElevation(UnitScale.scaleUp(5f));
        popup.setPopupHost(new FloatingPopup.PopupHost() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onPickerOpened();
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPickerClosed();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The title shown above the color.
     */
    public void setLabel(String label) {
        picker.setTitleText(label);
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the picker with its top left at x, y (window coordinates), showing the color.
     */
    public void openAt(int color, float x, float y) {
        this.x = x;
        this.y = y;
        applyTheme();
        picker.setValueColor(color);
        popup.setAnchorX(x);
        popup.setAnchorY(y);
        popup.showAt(0, x, y);
    }

    /**
     * Shows the picker again where it was last opened, as after returning from another screen.
     */
    public void restore() {
        popup.showAt(0, x, y);
    }

    /**
     * Shows the color in the picker and hands it to the listener as a pick.
     */
    public void setColor(int color) {
        picker.setValueColor(color);
        onColorChanged(color);
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onColorChanged(int newColor) {
        if (listener != null) {
            listener.onColorPicked(newColor);
        }
    }

    private void applyTheme() {
        ThemeColors colors = ThemeColors.getInstance();
        float stroke = UnitScale.scaleUp(2f);
        float radius = UnitScale.scaleUp(10f);
        DialogBackground background = new DialogBackground(new StrokeStyle(stroke, radius));
        background.setFillColor(colors.dialogBackground);
        background.setStrokeColor(colors.themeColor);
        popup.setBackground(background);
        popup.setCornerRadius(radius);
        picker.setTextColor(colors.dialogText);
    }
}
