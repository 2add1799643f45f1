package graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with the fill colour and outlined inside its bounds with the stroke
 * colour, in the width and corner radius of its StrokeStyle.
 */
public class DialogBackground extends Drawable {
    final StrokeStyle style;
    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF rect = new RectF();
    final Rect padding = new Rect();

    public DialogBackground(StrokeStyle style) {
        this.style = style;
        // Nothing is filled until a fill colour is set: a bare one is a padded, clear button face.
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(style.strokeWidth);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setPadding(float left, float top, float right, float bottom) {
        padding.set((int) left, (int) top, (int) right, (int) bottom);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect outPadding) {
        outPadding.set(padding);
        return (padding.left | padding.top | padding.right | padding.bottom) != 0;
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is drawn on a rectangle inset by half its width, so it stays inside the bounds.
        float half = style.strokeWidth * 0.5f;
        rect.set(getBounds());
        rect.inset(half, half);
        float radius = Math.max(0, style.cornerRadius - half);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (style.strokeWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
