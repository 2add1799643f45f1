/*
 * Holds one table value, formats it into a measured FormulaGroup layout, and draws it
 * right-aligned in its column. A cell gets its value either through setResult or by reading a
 * RingCache or ValueCache. When that first read returns null, a LoadRunnable on the cell's Handler
 * retries every 100 ms; once a value arrives, it builds the text and notifies the listener.
 * setTextSize should run before buildText, because the ascent it sets scales the layout height.
 * buildText must run before draw, which uses the layout it creates.
 */
package TablePackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;

import app.cache.RingCache;
import app.cache.ValueCache;
import app.theme.AppSettings;
import app.theme.LanguageHelper;

import expr.Value;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import app.formula.ChartItem;
import app.formula.FormulaGroup;

public class TableCell {

    public interface OnLoadListener {
        void onLoaded(int row, int col);
    }

    // Polls the source until the value is available, retrying every 100 ms.
    public class LoadRunnable implements Runnable {
        @Override
        public void run() {
            Value val = null;
            if (columnSource != null) {
                val = columnSource.get(index, col);
            }
            // When both sources are set, the ValueCache value replaces the RingCache one because
            // it is read second.
            if (tableSource != null) {
                val = tableSource.get(index, row);
            }

            if (val != null) {
                result = val;
                buildText();
                if (listener != null) {
                    // Reports index, which holds the row for a RingCache load but the table number
                    // for a ValueCache load.
                    listener.onLoaded(index, col);
                }
            } else {
                // Reposting the same loader object keeps a single pending retry, which cancelLoad
                // can remove by that reference.
                handler.postDelayed(loader, 100);
            }
        }
    }

    int row;
    int col;
    Handler handler;
    Runnable loader;
    OnLoadListener listener;
    RectF textBounds = new RectF();
    Rect clipBounds = new Rect();
    public float width;
    public float height;
    public float textWidth;
    public float textHeight;

    public void setPadding(float padx, float pady) {
        this.paddingX = padx;
        this.paddingY = pady;
    }
    float paddingX;
    float paddingY;
    Paint paint;
    FormulaGroup layout;
    float textSize;
    public void setFormat(int precision, int notation, boolean useRadix) {
        this.precision = precision;
        this.notation = notation;
        this.useRadix = useRadix;
    }
    int precision;
    int notation;
    boolean useRadix;
    /**
     * Stays null until a value arrives; until then buildText shows the localized calculating text.
     */
    volatile Value result;
    RingCache columnSource;
    ValueCache tableSource;
    boolean flag;

    /**
     * Three quarters of the pixel height of "H" at the current size. It scales layout height into
     * pixels and is passed to the layout as the draw ascent.
     */
    float ascent;

    public void buildText() {
        // Digit separators are applied to the already formatted string, after precision, notation
        // and radix choices.
        String text = result == null ?
                LanguageHelper.getInstance().getString(R.string.calculating) :
                                CalculatorActivity.applyDigitSeparators(result.format(precision, AppSettings.getInstance(), notation, CalculatorActivity.logBits, flag, useRadix, -1), AppSettings.getInstance());
        int[] refs = new int[1];
        refs[0] = 0;

        layout = new FormulaGroup(text, paint, null, refs);
        updateLayout();
    }

    private void updateLayout() {
        // ChartItem.textScale is static and shared by every layout, so it is set to this cell's
        // size right before measuring; draw sets it again for the same reason.
        ChartItem.textScale = textSize;
        textWidth = layout.applyScale(1, false);
        // Width pads by paddingY on each side, matching draw, which insets the text paddingY from
        // the right edge. Example: textWidth 80 and paddingY 4 give 88.
        width = textWidth + (2 * paddingY);

        layout.measure();
        layout.layoutChildren(0,0, 0.0f);
        // Example: a total height of 1.2 layout units with ascent 15 gives textHeight 18, and
        // paddingX 3 makes height 24.
        textHeight = layout.getTotalHeight() * ascent;
        height = textHeight + (2 * paddingX);
    }

    public void setTextSize(float size) {
        textSize = size;
        paint.setTextSize(size);
        paint.getTextBounds("H", 0, 1, measureRect);
        // Example: if "H" measures 20 px tall, ascent becomes 15.
        ascent = measureRect.height() * 0.75f;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    Rect measureRect = new Rect();
    int index;
    /**
     * The row goes into index and the row field is left unchanged. If the first read succeeds, no
     * polling starts and no listener call is made, so the caller runs buildText itself.
     */
    public void startLoadFromTable(RingCache table, int row, int col) {
        this.columnSource = table;
        this.col = col;
        this.index = row;
        result = table.get(row, col);
        if (result == null) {
            handler.postDelayed(loader, 100);
        }
    }

    /**
     * Reads tables.get(table, row) and stores table in index; as with the RingCache path, polling
     * starts only when the first read is null.
     */
    public void startLoadFromSource(ValueCache tables, int table, int col, int row) {
        this.tableSource = tables;
        this.col = col;
        this.row = row;
        this.index = table;
        result = tables.get(table, row);
        if (result == null) {
            handler.postDelayed(loader, 100);
        }
    }

    /**
     * Only stores the value; the shown text changes on the next buildText.
     */
    public void setResult(Value result) {
        this.result = result;
    }

    public void cancelLoad() {
        handler.removeCallbacks(loader);
        listener = null;
        columnSource = null;
        tableSource = null;
    }

    /**
     * A value counts only once isComplete reports true, so a partial result keeps the cell, and
     * therefore its row, not ready.
     */
    public boolean isReady() {
        if (result == null) {
            return false;
        }
        return result.isComplete();
    }

    /**
     * right is the column's right edge, and the text ends paddingY short of it. The baseline sits
     * at rowTop + (rowHeight + textHeight) / 2, so top 100, height 30 and text 10 give 120.
     */
    protected void draw(Canvas c, float right, float rowTop, float rowHeight) {
        c.save();
        ChartItem.textScale = textSize;
        layout.suppressSpace = true;
        c.getClipBounds(clipBounds);
        textBounds.set(clipBounds);
        layout.draw(right - paddingY - textWidth, c, rowTop + (rowHeight + textHeight) * 0.5f, ascent, clipBounds.top, clipBounds.bottom, textBounds, false, 0, 0);
        c.restore();
    }

    public TableCell(float paddingX, float paddingY) {
        // new Handler() binds to the calling thread's Looper, so a cell must be built on a thread
        // that has one, and its retries run on that thread.
        handler = new Handler();
        loader = new LoadRunnable();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paddingX = paddingX;
        this.paddingY = paddingY;
    }

    public void setTypeface(Typeface type) {
        paint.setTypeface(type);
    }

    public void setLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

}
