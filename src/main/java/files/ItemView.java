/*
 * Draws a file-list icon centred in the view: a filled folder outline, or a page with a clipped
 * top-right corner carrying a short label. setIcon stores the shape, label and colours and
 * requests a redraw, and onDraw rebuilds one reused path from them each time.
 */
package files;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The icon of a file list entry: a folder shape, or a page with its extension written on it.
 */
public class ItemView extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Path path = new Path();
    boolean folder;
    /**
     * Kept non-null so that onDraw can test it with isEmpty; setIcon turns null into the empty
     * string.
     */
    String label = "";
    int color, textColor;

    public ItemView(Context context) {
        super(context);
    }

    public void setIcon(boolean folder, String label, int color, int textColor) {
        this.folder = folder;
        this.label = label == null ? "" : label;
        this.color = color;
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The icon fills 80% of the shorter side and is centred: a 100×60 view gives size 48, left
        // 26 and top 6.
        float size = Math.min(w, h) * 0.8f;
        float left = (w - size) * 0.5f, top = (h - size) * 0.5f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The path is shared between draws, so it must be cleared before the new outline is added.
        path.reset();
        if (folder) {
            // tab on the top left, body below it
            path.moveTo(left, top + size * 0.15f);
            path.lineTo(left + size * 0.4f, top + size * 0.15f);
            path.lineTo(left + size * 0.5f, top + size * 0.25f);
            path.lineTo(left + size, top + size * 0.25f);
            path.lineTo(left + size, top + size * 0.9f);
            path.lineTo(left, top + size * 0.9f);
        } else {
            // page with a folded corner
            path.moveTo(left + size * 0.15f, top);
            path.lineTo(left + size * 0.6f, top);
            path.lineTo(left + size * 0.85f, top + size * 0.25f);
            path.lineTo(left + size * 0.85f, top + size);
            path.lineTo(left + size * 0.15f, top + size);
        }
        path.close();
        canvas.drawPath(path, paint);
        if (!folder && !label.isEmpty()) {
            // The fill colour was set on this same paint, so the text colour replaces it here; the
            // next draw sets the fill colour again before it paints.
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size * 0.2f);
            canvas.drawText(label, left + size * 0.5f, top + size * 0.7f, paint);
        }
    }
}
