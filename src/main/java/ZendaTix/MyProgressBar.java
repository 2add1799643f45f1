/*
 * Horizontal progress bar: a filled rectangle covers current/total of the padded area, and an
 * outline surrounds the whole area. Each setter stores its value and recomputes progressRect,
 * which onSizeChanged also recomputes once a size exists. Drawing only reads the two rects. It
 * starts at 0 of 100 with a black outline and red fill.
 */
package ZendaTix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import zaltara.scientificcalculatorprofadfree.R;

public class MyProgressBar extends View {
    Paint fillPaint;
    Paint outlinePaint;
    RectF bounds = new RectF();
    RectF progressRect = new RectF();
    long current;
    /**
     * Defaults to 100. Assigning the field directly does not recompute progressRect; setTotal
     * does.
     */
    public long total;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        float outline_size = context.getResources().getDimension(R.dimen.progress_bar_outline);
        outlinePaint.setStrokeWidth(outline_size);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        total = 100;
        current = 0;
    }

    /**
     * Right edge = left + width·current/total, computed in float. Example: width 200 at 25 of 100
     * fills 50 px. The step is skipped while the view has no width, and onSizeChanged runs it
     * again.
     */
    private void updateProgressRect() {
        if(getWidth()>0) {
            float r = bounds.left + bounds.width() * current / total;
            progressRect.set(bounds.left, bounds.top, r, bounds.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill goes first so the outline stays visible on top of the fill's edge.
        canvas.drawRect(progressRect, fillPaint);
        canvas.drawRect(bounds, outlinePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar occupies the view minus its padding.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()-getPaddingBottom());
        updateProgressRect();
    }

    public void setTotal(long total) {
        this.total = total;
        updateProgressRect();
        invalidate();
    }

    public void setCurrent(long current) {
        this.current = current;
        // Capped at total from above only.
        this.current = Math.min(current, total);
        updateProgressRect();
        invalidate();
    }

    /**
     * Adds, then caps at total: 95 + 10 with a total of 100 gives 100.
     */
    public void increment(long value) {
        this.current += value;
        this.current = Math.min(current, total);
        updateProgressRect();
        invalidate();
    }

    public void setColors(int outline, int fill) {
        outlinePaint.setColor(outline);
        fillPaint.setColor(fill);
        invalidate();
    }
}
