/*
 * Shows a color row that opens into a hue bar and a shade bar for picking a color. setValueColor
 * turns an outside color into hue and shade positions without notifying anyone. Touches on the
 * open bars set hue or shade, rebuild the color with colorAt and report it to both listeners.
 * measureContent adds room for the bars only when open, and layoutContent places the bars and
 * rebuilds their gradients. drawContent paints the swatch and, when open, the bars with a marker
 * on each; the shade gradient's middle stop is the current hue, so it is rebuilt whenever the hue
 * or the bar's bounds change.
 */
package SettingsPackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A settings row for a color: its title and a swatch of the color. A tap on that line opens the
 * row to show a hue bar and a shade bar (black, the hue, white) below it, and another tap or reset
 * closes it. Touching a bar picks the color, which is reported to the ColorPickerListener and
 * through onSelectionChanged.
 */
public class ColorPicker extends SettingsItemView {

    public interface ColorPickerListener {
        void onColorChanged(int newColor);
    }

    /**
     * Seven stops with red at both ends; with null positions LinearGradient spreads them evenly,
     * so hue h sits at h/360 of the bar's width, the same mapping onTouchEvent and drawContent
     * use.
     */
    static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    ColorPickerListener colorPickerListener;
    int color = Color.BLACK;
    /**
     * Hue in degrees, 0 to 360; it places the hue bar's marker.
     */
    float hue;
    /**
     * 0 is black, 0.5 the pure hue and 1 white.
     */
    float shade = 0.5f;
    final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF swatch = new RectF();
    final RectF hueBar = new RectF();
    final RectF shadeBar = new RectF();
    /**
     * The bar this gesture grabbed, fixed on ACTION_DOWN: 0 none, 1 hue bar, 2 shade bar. Later
     * move and up events keep changing that bar even after the finger leaves it.
     */
    int touchedBar;
    boolean expanded;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = 3;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
    }

    public void setColorPickerListener(ColorPickerListener listener) {
        colorPickerListener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * Shows the color and moves both bars' markers to it, without telling the listeners.
     */
    @Override
    public void setValueColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Black, white and greys have no hue: the hue bar keeps the one picked last.
        if (hsv[1] > 0) {
            hue = hsv[0];
        }
        // A color with full value lies on the dark half, one with full saturation on the light half.
        shade = hsv[2] < 1 ? hsv[2] * 0.5f : 1 - hsv[1] * 0.5f;
        updateShadeShader();
        invalidate();
    }

    @Override
    public void setFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
    }

    @Override
    public void setSmallTextColor(int textColor) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A closed row never grabs a bar; an open one tries the hue bar first, then the shade
            // bar.
            touchedBar = !expanded ? 0 : hueBar.contains(x, y) ? 1 : shadeBar.contains(x, y) ? 2 : 0;
            if (touchedBar != 0) {
                // Stops a scrolling parent from taking over a drag that started on a bar.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (touchedBar == 0) {
            // When closed, the bars lie at the row's bottom edge (top = height), so a lift
            // anywhere in the row toggles; when open, only a lift above the hue bar does.
            // Returning true keeps the rest of the gesture coming here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && y < hueBar.top) {
                expanded = !expanded;
                requestLayout();
            }
            return true;
        }
        // Both bars share the same left and right edges, so the hue bar's span converts x for
        // either one. For a bar from 20 to 320, x = 170 gives 0.5 (hue 180 or shade 0.5), and x =
        // -30 is clamped to 0.
        float fraction = Math.max(0, Math.min(1, (x - hueBar.left) / hueBar.width()));
        if (touchedBar == 1) {
            hue = fraction * 360;
            // The shade bar's middle stop is the hue, so its gradient has to follow.
            updateShadeShader();
        } else {
            shade = fraction;
        }
        // This runs on down, every move and up, so the listeners get a stream of colors during a
        // drag.
        color = colorAt(hue, shade);
        invalidate();
        if (colorPickerListener != null) {
            colorPickerListener.onColorChanged(color);
        }
        if (listener != null) {
            listener.onSelectionChanged(index, viewId, color);
        }
        return true;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    /**
     * Closes the bars.
     */
    @Override
    public void reset() {
        expanded = false;
        requestLayout();
    }

    /**
     * Up to 0.5, shade raises the HSV value from black at full saturation; above 0.5, it lowers
     * saturation toward white at full value. Shade 0.25 gives value 0.5, and 0.75 gives saturation
     * 0.5.
     */
    static int colorAt(float hue, float shade) {
        if (shade <= 0.5f) {
            return Color.HSVToColor(new float[] {hue, 1, shade * 2});
        }
        return Color.HSVToColor(new float[] {hue, (1 - shade) * 2, 1});
    }

    private void updateShadeShader() {
        // Before the first layout the bar has zero width; layoutContent calls this again once the
        // bar has bounds.
        if (shadeBar.width() > 0) {
            shadePaint.setShader(new LinearGradient(shadeBar.left, 0, shadeBar.right, 0,
                    new int[] {Color.BLACK, colorAt(hue, 0.5f), Color.WHITE}, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected int measureContent(int height, int width) {
        // The title's width leaves room for the swatch, half a height wide, plus the spacing.
        layoutTitle((int) (width - 2 * horizontalMargin - height * 0.5f - innerSpacing));
        int titleHeight = Math.max((int) (height * 0.5f), layout.getHeight()) + (int) (2 * verticalMargin);
        // When open, the row grows by 0.6 of the height plus the gap between the two bars.
        return expanded ? titleHeight + (int) (height * 0.6f + smallGap) : titleHeight;
    }

    @Override
    protected void layoutContent() {
        float barHeight = rowHeight * 0.3f;
        // Open bars sit just above the bottom margin; closed ones start at the row's bottom edge,
        // so they are drawn nowhere and the toggle test in onTouchEvent covers the whole row.
        float top = expanded ? height - verticalMargin - 2 * barHeight - smallGap : height;
        swatch.set(width - horizontalMargin - rowHeight * 0.5f, verticalMargin, width - horizontalMargin, verticalMargin + rowHeight * 0.4f);
        hueBar.set(horizontalMargin, top, width - horizontalMargin, top + barHeight);
        shadeBar.set(horizontalMargin, top + barHeight + smallGap, width - horizontalMargin, top + 2 * barHeight + smallGap);
        // The hue gradient is bound to the bar's x range, so it is rebuilt whenever layout moves
        // the bar.
        huePaint.setShader(new LinearGradient(hueBar.left, 0, hueBar.right, 0, HUES, null, Shader.TileMode.CLAMP));
        markerPaint.setStrokeWidth(barHeight * 0.1f);
        updateShadeShader();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawTitle(canvas, verticalMargin, swatch.height());
        swatchPaint.setColor(color);
        canvas.drawRoundRect(swatch, cornerRadius, cornerRadius, swatchPaint);
        if (!expanded) {
            return;
        }
        canvas.drawRect(hueBar, huePaint);
        canvas.drawRect(shadeBar, shadePaint);
        // The markers invert the touch mapping: hue 90 on a 300 px bar lies 75 px from its left
        // edge.
        float hueX = hueBar.left + hue / 360 * hueBar.width();
        float shadeX = shadeBar.left + shade * shadeBar.width();
        canvas.drawLine(hueX, hueBar.top, hueX, hueBar.bottom, markerPaint);
        canvas.drawLine(shadeX, shadeBar.top, shadeX, shadeBar.bottom, markerPaint);
    }
}
