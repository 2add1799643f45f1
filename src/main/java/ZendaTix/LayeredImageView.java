/*
 * Stacks tinted drawables in one view. addLayer mutates each drawable so its tint stays its own,
 * sets its bounds and appends it, and onDraw paints the layers in the order added, so later ones
 * cover earlier ones. Bounds are set when a layer is added and again for every layer on each size
 * change, because layoutLayer skips layers while the view has no padded area yet.
 */
package ZendaTix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws its drawables one over another, each tinted in its own colour and scaled into the padded
 * area, keeping its aspect ratio, and centred.
 */
public class LayeredImageView extends View {
    final ArrayList<Drawable> layers = new ArrayList<>();

    public LayeredImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void addLayer(Drawable drawable, int color) {
        // mutate keeps the colour filter from reaching other drawables that share this one's
        // constant state.
        drawable = drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        layers.add(drawable);
        layoutLayer(drawable);
        invalidate();
    }

    /**
     * Tints layer index (0 is the first one added) in color.
     */
    public void setLayerColor(int color, int index) {
        // An index outside 0 to size - 1 throws from ArrayList.get.
        layers.get(index).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    private void layoutLayer(Drawable drawable) {
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        // The smaller ratio makes the layer fit both ways. A 50x25 drawable in a 100x100 area gets
        // min(2, 4) = 2, so it becomes 100x50 with its top 25 below the padding.
        float scale = Math.min((float) maxWidth / drawable.getIntrinsicWidth(), (float) maxHeight / drawable.getIntrinsicHeight());
        int width = (int) (scale * drawable.getIntrinsicWidth());
        int height = (int) (scale * drawable.getIntrinsicHeight());
        int left = getPaddingLeft() + (maxWidth - width) / 2;
        int top = getPaddingTop() + (maxHeight - height) / 2;
        drawable.setBounds(left, top, left + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Drawable drawable : layers) {
            layoutLayer(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Drawable drawable : layers) {
            drawable.draw(canvas);
        }
    }
}
