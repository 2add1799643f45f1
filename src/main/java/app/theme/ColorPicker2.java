package app.theme;

import android.content.Context;
<<<<<<< HEAD
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import JalteLio.BaseDialog;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * A popup for choosing one colour by hue, saturation and brightness. The swatch at its top shows
 * the colour, and every change is passed to the listener at once.
 */
public class ColorPicker2 extends BaseDialog implements SeekBar.OnSeekBarChangeListener {

    public interface ColorPickerListener {
        void onColorPicked(int color);
    }

    ColorPickerListener listener;
    final float[] hsv = new float[3];
    final SeekBar hueBar, saturationBar, valueBar;
    final android.view.View swatch;
    float lastX, lastY;

    public ColorPicker2(Context context) {
        super(context);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dialogScreenPadding);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        swatch = new android.view.View(context);
        layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 5));
        hueBar = addBar(context, layout, 360);
        saturationBar = addBar(context, layout, 100);
        valueBar = addBar(context, layout, 100);
        popup.setContentView(layout);
        contentView = layout;
        popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.wide_hint_width));
    }

    private SeekBar addBar(Context context, LinearLayout layout, int max) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(this);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
=======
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
>>>>>>> main
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
<<<<<<< HEAD
     * Shows the picker with the given colour, centred on the given window position.
     */
    public void openAt(int color, float x, float y) {
        lastX = x;
        lastY = y;
        showColor(color);
        setGravity2(Gravity.NO_GRAVITY);
        contentView.measure(android.view.View.MeasureSpec.makeMeasureSpec(popup.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        setOffset(x - contentView.getMeasuredWidth() * 0.5f, y - contentView.getMeasuredHeight() * 0.5f);
        applyPosition();
    }

    /**
     * Shows the picker again where it last stood, with the colour it last held.
     */
    public void restore() {
        openAt(Color.HSVToColor(hsv), lastX, lastY);
    }

    /**
     * Takes a colour from outside, such as one loaded from a file, and passes it on as if picked.
     */
    public void setColor(int color) {
        showColor(color);
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    private void showColor(int color) {
        Color.colorToHSV(color, hsv);
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        swatch.setBackgroundColor(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        hsv[0] = hueBar.getProgress();
        hsv[1] = saturationBar.getProgress() / 100f;
        hsv[2] = valueBar.getProgress() / 100f;
        int color = Color.HSVToColor(hsv);
        swatch.setBackgroundColor(color);
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void applyTheme() {
        ThemeColors themeColors = ThemeColors.getInstance();
        float strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_stroke);
        float strokeRadius = context.getResources().getDimensionPixelSize(R.dimen.pop_num_pad_radius);
        DialogBackground background = new DialogBackground(new StrokeStyle(strokeWidth, strokeRadius));
        background.setFillColor(themeColors.dialogBackground);
        background.setStrokeColor(themeColors.themeColor);
        setBackground2(background);
=======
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
>>>>>>> main
    }
}
