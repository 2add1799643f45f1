/*
 * Draws a single drawable scaled to fit inside the padding, keeping its aspect ratio and centering
 * it on the spare axis, optionally tinted with one color. The drawable comes from a resource
 * attribute or from setDrawable. layoutDrawable sets its bounds on resize, or when a new drawable
 * arrives on a view that already has a size, and onDraw only draws it within those bounds.
 */
package ZendaTix;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.filepicker.StyleableIds;

public class SimpleImageView extends View {
    /**
     * Kept so a tint from setColor is also applied to any drawable later passed to setDrawable.
     */
    ColorFilter colorFilter;
    Drawable drawable;

    // Scales the drawable to fit inside the padding, keeping its aspect ratio, and centers it.
    private void layoutDrawable() {
        if (this.drawable != null) {
            int maxWidth = ((getWidth() - getPaddingLeft()) - getPaddingRight());
            int maxHeight = ((getHeight() - getPaddingTop()) - getPaddingBottom());
            float scale1 = ((float) maxWidth) / this.drawable.getIntrinsicWidth();
            float scale2 = ((float) maxHeight) / this.drawable.getIntrinsicHeight();
            int offset;
            // A larger width scale means the height limits the fit, so the width shrinks and the
            // spare space splits left and right; otherwise it splits top and bottom. Example: a
            // 200 by 100 area and a 50 by 50 drawable give scales 4 and 2, a drawn width of 100
            // and an offset of 50, so the bounds run from padding left plus 50 to plus 150.
            if (scale1 > scale2) {
                offset = (int) ((maxWidth - (int) (scale2 * this.drawable.getIntrinsicWidth())) * 0.5f);
                this.drawable.setBounds(getPaddingLeft() + offset, getPaddingTop(), getPaddingLeft() + maxWidth - offset, getPaddingTop() + maxHeight);
            } else {
                offset = (int) ((maxHeight - (int) (scale1 * this.drawable.getIntrinsicHeight())) * 0.5f);
                this.drawable.setBounds(getPaddingLeft(), getPaddingTop() + offset, getPaddingLeft() + maxWidth, getPaddingTop() + maxHeight - offset);
            }
        }
    }

    public SimpleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsKunzite, 0, 0);
        // -1 marks the attribute as absent, which leaves the view without a drawable.
        int resId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        if (resId != -1) {
            this.drawable = ContextCompat.getDrawable(context, resId);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDrawable();
    }

    public void setColor(int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colors with the given one.
        this.colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.drawable.setColorFilter(this.colorFilter);
        invalidate();
    }

    public void setDrawable(Drawable newDrawable) {
        this.drawable = newDrawable;
        if (this.colorFilter != null) {
            this.drawable.setColorFilter(this.colorFilter);
        }
        // Before the first layout the size is zero; onSizeChanged sets the bounds once the view is
        // sized.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutDrawable();
        }
        invalidate();
    }
}
