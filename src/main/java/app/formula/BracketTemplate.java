/*
 * Lays out and paints one formula item: a leading command glyph, then one or more sub-expressions
 * each preceded by a text label, with a stroked rounded bracket on each side of the contents. The
 * item also maps taps, cursor positions and selections onto those parts. The constructor builds a
 * FormulaGroup for each expression string and advances one shared cursor counter, so the item
 * covers the positions from firstIndex through lastIndex + 1. applyScale sets the horizontal
 * widths and layoutChildren sets baseline, top and bottom; layout and draw then read those fields
 * and walk the same left-to-right order of glyph, open space, label and child pairs, and close
 * space. Hit testing, selection and end-point queries ask the children first and only then fall
 * back to this item's own bounds.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.theme.LanguageHelper;
import zaltara.scientificcalculatorprofadfree.R;

public class BracketTemplate extends ChartItem {
    int firstIndex;     // cursor position at the start of this expression
    int lastIndex;      // cursor position after the last contained expression; lastIndex + 1 follows the bracket
    String[] labels;    // label text drawn before each contained expression
    String label;       // command character drawn at the start of this expression
    float[] labelWidths;    // width of each label when drawn
    float[] childWidths;    // width of each contained expression when drawn
    float labelWidth = 0;   // width of the leading command character
    float openSpace = 0;    // amount of width to skip before drawing first item inside the brackets
    float closeSpace = 0;   // amount of width to skip after last contained item
    int childCount;         // number of expressions contained within the bracket
    int[] childIndices;     // cursor position at the start of each contained expression
    /**
     * Scratch rectangles and path for the bracket arcs. draw resets and refills them on every
     * call, so they hold no state between frames.
     */
    RectF upperArcRect = new RectF();
    RectF lowerArcRect = new RectF();
    Path bracketPath = new Path();

    /**
     * One group per expression string passed to the constructor, in the same order as labels,
     * labelWidths, childWidths and childIndices.
     */
    FormulaGroup[] children;
    /**
     * Depth position given by layoutChildren. draw places text relative to it, and layout uses it
     * for the vertical extent of rect.
     */
    float baseline;
    float textX;          // x location of the current text item while drawing within the bracket
    /**
     * Scratch bounds filled by getTextBounds in measure.
     */
    Rect textBounds = new Rect();

    /**
     * startI is a one-element array used as a shared cursor counter. This constructor and each
     * nested FormulaGroup read and advance the same slot, so positions stay in sequence across the
     * whole formula.
     */
    public BracketTemplate(String[] exprs, char command, Paint textPt, Paint linePt, int[] startI) {
        this.depth = 13;
        this.childCount = exprs.length;
        this.children = new FormulaGroup[childCount];

        this.childIndices = new int[childCount];
        this.labels = new String[childCount];
        this.childWidths = new float[childCount];
        this.labelWidths = new float[childCount];
        // The item's own start position is the counter value on entry, before any child has
        // claimed a position.
        firstIndex = startI[0];
        for (int x = 0; x < childCount; x++) {
            // Pre-increment means the first child starts one past firstIndex, so childIndices[0]
            // always equals firstIndex + 1, which hitTest relies on. For example, with startI[0] =
            // 5 on entry, firstIndex is 5 and the first child starts at 6.
            childIndices[x] = ++startI[0];
            children[x] = new FormulaGroup(exprs[x], textPt, linePt, startI);
        }
        // After the children, whatever value they left in the counter becomes lastIndex, the
        // position after the last contained expression.
        lastIndex = startI[0];
        // Steps the counter past the closing bracket, so the next item in the formula starts at
        // lastIndex + 1.
        ++startI[0];

        // The Paint objects are held by reference and changed by draw, measure and applyScale.
        // Each of those methods sets the text size again before measuring or drawing.
        this.textPaint = textPt;
        this.linePaint = linePt;
        // String.valueOf on a char always gives a one-character string, which the fixed 0..1 range
        // in measure's getTextBounds depends on.
        this.label = String.valueOf(command);
        // Picks the label strings by command character. Most cases set empty labels. A few put a
        // fixed character or a localized string before the first child, or a spacer and a
        // character before later children. Each case writes indices 0 to n-1 directly, so exprs
        // must have at least n entries or the assignment throws ArrayIndexOutOfBoundsException.
        switch(command) {
            case '\u0392':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ue902':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                this.labels[4] = "";
                break;
            case '\ue91b':
                this.labels[0] = "";
                break;
            case '\ue92c':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ue9f5':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\uea7b':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea7c':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea7d':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea7e':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea7f':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea80':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            // Case labels stacked without a body between them fall through, so all the listed
            // commands get the same labels.
            case '\uea81':
            case '\uea8a':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea82':
            case '\uea8b':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea83':
            case '\uea8c':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea84':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea85':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea86':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea87':
            case '\uea9c':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea88':
            case '\uea9d':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea89':
            case '\uea9e':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea8d':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea8e':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea8f':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea90':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea91':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea92':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea93':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea94':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea95':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea96':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\uea97':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\uea98':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\uea99':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea9a':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea9b':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea9f':
            case '\ueaa2':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueaa0':
            case '\ueaa3':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueaa1':
            case '\ueaa4':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uead0':
                this.labels[0] = "";
                break;
            case '\uead1':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uead2':
            case '\uead8':
            case '\uead9':
            case '\ueada':
            case '\ueadb':
            case '\ueadc':
            case '\ueadd':
            case '\ueaf5':
            case '\ueaf7':
            case '\ueaf9':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uead3':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uead5':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueade':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueadf':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                break;
            case '\ueae0':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueae1':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                break;
            case '\ueae2':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueae3':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                break;
            case '\ueae4':
                this.labels[0] = "\u03BC" + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueae7':
            case '\ueaea':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueae8':
            case '\ueaeb':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueae9':
            case '\ueaec':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueaed':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueaee':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueaef':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueaf6':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueaf8':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueafa':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueafb':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueafc':
            case '\ueafd':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueafe':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                this.labels[4] = "";
                break;
            case '\ueaff':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb00':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                this.labels[4] = "";
                break;
            case '\ueb01':
                this.labels[0] = String.valueOf('\ueb0a') + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb02':
                this.labels[0] = String.valueOf('\ueb0a') + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb03':
                this.labels[0] = String.valueOf('\ueb0a') + "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb04':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueb05':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueb06':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ueb12':
                this.labels[0] = String.valueOf('\ueaf3') + "";
                this.labels[1] = "";
                break;
            case '\ueb13':
                this.labels[0] = String.valueOf('\ueaf3') + "";
                this.labels[1] = "";
                break;
            case '\ueb14':
                this.labels[0] = String.valueOf('\ueaf3') + "";
                this.labels[1] = "";
                break;
            case '\ueb1c':
                this.labels[0] = String.valueOf('\ueb21') + "";
                this.labels[1] = "";
                break;
            case '\ueb1d':
                this.labels[0] = String.valueOf('\ueb21') + "";
                this.labels[1] = "";
                break;
            case '\ueb1e':
                this.labels[0] = String.valueOf('\ueb21') + "";
                this.labels[1] = "";
                break;
            // The localized text is fetched once, while the item is built, and stored in
            // labels[0]. It is not fetched again on redraw.
            case '\ueb1f': {
                String text = LanguageHelper.getInstance().getString(R.string.matrix_of_lists);
                this.labels[0] = text + "";
                break;
            }
            case '\ueb2c':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb2d':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb2e':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb2f':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb34':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb37':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb39':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb61':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ueb7d':
            case '\ueb7e':
            case '\ueb7f':
            case '\ueb80':
            case '\ueb81':
                this.labels[0] = "";
                break;
            case '\ueb9b':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb9c':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ueb9d':
            case '\ue896':
                this.labels[0] = "";
                this.labels[1] = "";
                // A label made of spaces draws nothing visible but still has a width from
                // measureText in applyScale, so it opens a horizontal gap before the next child.
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ueb9e':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ueb9f':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                this.labels[3] = "   ";
                this.labels[4] = "\u2264" + "";
                break;
            case '\uebab':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\uebac':
            case '\uebad':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ue891':
            case '\ue895':
                this.labels[0] = "";
                this.labels[1] = "\u2264" + "";
                break;
            case '\ue892':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ue893':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ue894':
                this.labels[0] = "";
                break;
            case '\ue897':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ue898':
            case '\ue916':
                this.labels[0] = "";
                this.labels[1] = "   ";
                this.labels[2] = "\u2264" + "";
                break;
            case '\ue899':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ue908':
                this.labels[0] = "";
                this.labels[1] = "   ";
                this.labels[2] = "\u2264" + "";
                break;
            case '\ue909':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ue90a':
                this.labels[0] = "";
                this.labels[1] = "   ";
                this.labels[2] = "\u2264" + "";
                break;
            case '\ue917':
                this.labels[0] = "";
                this.labels[1] = "   ";
                this.labels[2] = "\u2264" + "";
                break;
            case '\ue959':
            case '\ue95a':
            case '\ue95b':
                this.labels[0] = "";
                break;
            case '\ue9c3':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\ue9c4':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\ue9c5':
                this.labels[0] = "";
                this.labels[1] = "" + "\u00B2" + "";
                this.labels[2] = "";
                this.labels[3] = "";
                break;
            case '\ue9c6':
                this.labels[0] = "";
                this.labels[1] = "" + "\u00B3" + "";
                this.labels[2] = "" + "\u00B2" + "";
                this.labels[3] = "";
                this.labels[4] = "";
                break;
            case '\ue9c9':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "   ";
                this.labels[3] = "\u2264" + "";
                break;
            case '\ue9ca':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea38':
            case '\uea39':
            case '\uea3a':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea3b':
            case '\uea3c':
            case '\uea3d':
                this.labels[0] = "";
                this.labels[1] = "";
                this.labels[2] = "";
                break;
            case '\uea58':
            case '\uea59':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
            case '\uea73':
            case '\uea74':
            case '\uea75':
            case '\uea76':
                this.labels[0] = "";
                this.labels[1] = "";
                break;
        }
    }

    /**
     * Paints the item at horizontal offset x above the text baseline y. y grows downward on the
     * Canvas, so chart heights are subtracted after being multiplied by chartScale. Relies on the
     * widths from applyScale, top and bottom from layoutChildren, and rect from layout having been
     * computed first.
     */
    @Override
    public void draw(float x, Canvas canvas, float y, float chartScale, float rowTop, float rowBottom, RectF clipRect, boolean highlight, int selStart, int selEnd) {
        // bounds spans the full row height, not just the glyph height. hitTest and findSelection
        // test taps against it.
        this.bounds.set(x, rowTop, x + this.width, rowBottom);
        // whole expression lies inside the selection: fill its background
        if (highlight && this.firstIndex >= selStart && this.lastIndex + 1 <= selEnd) {
            // Fills the item's vertical extent from top to bottom in the selection colour. The
            // item counts as fully selected only when the span firstIndex through lastIndex + 1
            // lies inside selStart..selEnd.
            canvas.drawRect(x, y - this.top * chartScale, x + this.width, y - this.bottom * chartScale, linePaint);
            // Clearing the flag keeps the children from painting their own highlight or caret over
            // the filled area.
            highlight = false;
        }
        // cursor sits directly after the bracket: draw a thick caret
        if (highlight && this.lastIndex + 1 == selStart && this.lastIndex + 1 == selEnd) {
            // The caret is three times the normal separator stroke and drawn at rect.right, the
            // same x that drawSeparator and fillEndPoint use for position lastIndex + 1.
            linePaint.setStrokeWidth(strokeScale * this.scale * 3.0f);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, linePaint);
        }
        // Text starts after the command glyph and the open space, matching the first step of
        // layout and applyScale.
        textX = labelWidth + x + openSpace;
        textPaint.setTextSize(textScale * this.scale);
        // The glyph and labels sit 0.32 scale units above the baseline stored by layoutChildren.
        canvas.drawText(label, x, y - (baseline + this.scale * 0.32f) * chartScale, textPaint);
        // Draws each label and then its child, advancing textX by the widths cached in applyScale.
        // This is the same walk layout uses, so the children are drawn where layout placed them.
        for (int idx = 0; idx < this.childCount; idx++) {
            textPaint.setTextSize(textScale * this.scale);
            canvas.drawText(labels[idx], textX, y - (baseline + this.scale * 0.32f) * chartScale, textPaint);
            textX += labelWidths[idx];
            this.children[idx].draw(textX, canvas, y, chartScale, rowTop, rowBottom, clipRect, highlight, selStart, selEnd);
            textX += childWidths[idx];
        }
        // rounded bracket on each side of the contents
        textPaint.setStyle(Paint.Style.STROKE);
        // The brackets are drawn as strokes with textPaint, and the stroke width scales with both
        // textScale and the item scale.
        textPaint.setStrokeWidth(textScale * 0.05f * this.scale);
        // rewind empties the path and keeps its storage, so each bracket starts as a fresh
        // contour.
        bracketPath.rewind();
        // Each arc box is one openSpace wide, from 0.3 to 1.3 openSpace right of the glyph, and
        // one scale unit tall. The upper box hangs 0.15 scale units below top, and the lower box
        // sits 0.15 scale units above bottom.
        upperArcRect.set(x + labelWidth + openSpace * 0.3f, y - (this.top - this.scale * 0.15f) * chartScale,
                labelWidth + x + openSpace * 1.3f, y - (this.top - this.scale * 1.15f) * chartScale);
        lowerArcRect.set(x + labelWidth + openSpace * 0.3f, y - (this.scale * 1.15f + this.bottom) * chartScale,
                labelWidth + x + openSpace * 1.3f, y - (this.bottom + this.scale * 0.15f) * chartScale);
        // The 90 to 180 degree sweep traces the lower-left quarter, and arcTo then joins it with a
        // straight line to the 180 to 270 degree upper-left quarter, giving a left bracket whose
        // sides meet in a vertical stroke.
        bracketPath.arcTo(lowerArcRect, 90.0f, 90.0f);
        bracketPath.arcTo(upperArcRect, 180.0f, 90.0f);
        canvas.drawPath(bracketPath, textPaint);
        bracketPath.rewind();
        // The right bracket mirrors the left one: its boxes sit between 1.3 and 0.3 closeSpace in
        // from the item's right edge.
        upperArcRect.set(x + this.width - closeSpace * 1.3f, y - (this.top - this.scale * 0.15f) * chartScale,
                this.width + x - closeSpace * 0.3f, y - (this.top - this.scale * 1.15f) * chartScale);
        lowerArcRect.set(x + this.width - 1.3f * closeSpace, y - (1.15f * this.scale + this.bottom) * chartScale,
                this.width + x - closeSpace * 0.3f, y - (this.bottom + this.scale * 0.15f) * chartScale);
        // Sweeps 270 to 360 degrees in the upper box, then 0 to 90 degrees in the lower box. The
        // joining line forms the right bracket's vertical stroke.
        bracketPath.arcTo(upperArcRect, 270.0f, 90.0f);
        bracketPath.arcTo(lowerArcRect, 0.0f, 90.0f);
        canvas.drawPath(bracketPath, textPaint);
        // Restores FILL because textPaint is shared with the text drawing done by this and later
        // draw calls.
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws a cursor line when pos is the position just after the closing bracket, and passes pos
     * on to every child so a position inside a child gets its line there.
     */
    @Override
    public void drawSeparator(int pos, Paint linePt, Canvas c) {
        if (this.lastIndex+1 == pos) {
            linePt.setStrokeWidth(strokeScale * this.scale);
            float x1 = this.rect.right;
            float y1 = this.rect.top;
            float x2 = x1;
            float y2 = this.rect.bottom;
            c.drawLine(x1, y1, x2, y2, linePt);
            // Records the bottom of the drawn line in the shared static point, for code that reads
            // ChartItem.tmpPoint after this call.
            ChartItem.tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        // Children are visited even when this item drew a line. Child positions lie strictly
        // between firstIndex and lastIndex + 1, so at most one of them should match.
        for (int x = 0; x < this.childCount; x++)
            this.children[x].drawSeparator(pos, linePt, c);
    }

    /**
     * Maps a tap to a cursor position, or -1 when the tap is outside. The deepest child that
     * claims the point wins. Otherwise each gap is split at the midpoints of the widths on either
     * side. For example, with left = 0, labelWidth + openSpace + labelWidths[0] = 14 and
     * childWidths[0] = 20, x < 7 gives firstIndex and 7 ≤ x ≤ 24 gives firstIndex + 1. This path
     * reads labelWidths[0] and childWidths[0], so it needs at least one child.
     */
    @Override
    public int hitTest(float x, float y) {
        for (int idx = 0; idx < this.childCount; idx++) {
            int rvalue = this.children[idx].hitTest(x, y);
            if (rvalue != -1)
                return rvalue;
        }
        if (this.bounds.contains(x, y)) {
            float left = this.bounds.left;
            if (x < (labelWidth + openSpace + labelWidths[0])*0.5f + left)
                return this.firstIndex;
            if ((x >= (labelWidth + openSpace + labelWidths[0])*0.5f + left) && (x <= left + labelWidth + openSpace + labelWidths[0] + childWidths[0]*0.5f))
                return this.firstIndex+1;
            // currentX now marks the middle of the first child and is carried through the loop as
            // the left edge of each next region.
            float currentX = left + labelWidth + openSpace + labelWidths[0] + childWidths[0]*0.5f;
            for (int idx = 1; idx < this.childCount; idx++) {
                float startX = currentX;
                // From the middle of child idx-1 to the middle of label idx, the tap maps to the
                // position just before child idx starts, childIndices[idx] - 1.
                currentX = childWidths[idx-1]*0.5f + currentX + labelWidths[idx]*0.5f;
                if ((x >= startX) && (x < currentX))
                    return this.childIndices[idx]-1;
                startX = currentX;
                // From the middle of label idx to the middle of child idx, the tap maps to the
                // start of child idx.
                currentX = labelWidths[idx]*0.5f + currentX + childWidths[idx]*0.5f;
                if ((x >= startX) && (x < currentX))
                    return this.childIndices[idx];
            }
            // Between the middle of the last child and the middle of the close space, the cursor
            // goes before the bracket, at lastIndex. Further right, it goes after the bracket.
            if ((x >= currentX) && (x < this.bounds.right-closeSpace*0.5f))
                return this.lastIndex;
            if ((x >= this.bounds.right-closeSpace*0.5f))
                return this.lastIndex+1;
        }
        return -1;
    }

    /**
     * Writes the screen point for cursor position pos into destPt and returns true, or returns
     * false when neither a child nor this item holds pos. This item answers only for lastIndex +
     * 1, using the bottom-right corner of rect from layout.
     */
    @Override
    public boolean fillEndPoint(PointF destPt, int pos) {
        for (int x = 0; x < this.childCount; x++) {
            if (this.children[x].fillEndPoint(destPt, pos))
                return true;
        }
        if (pos == this.lastIndex+1) {
            destPt.set(this.rect.right, this.rect.bottom);
            return true;
        }
        return false;
    }

    /**
     * Always selects the whole item from firstIndex through lastIndex + 1. The after flag does not
     * change the result.
     */
    @Override
    public void getSelection(boolean after, int[] selectionIndices) {
        selectionIndices[0] = this.firstIndex;
        selectionIndices[1] = this.lastIndex+1;
    }

    /**
     * Lets the first child that finds a selection at the point win, then falls back to selecting
     * the whole item when the point is inside bounds. The early return tests selectionIndices[0]
     * != -1, so the caller must set that slot to -1 beforehand, or the loop stops at the first
     * child.
     */
    @Override
    public void findSelection(float x, float y, int[] selectionIndices) {
        for (int idx = 0; idx < this.childCount; idx++) {
            this.children[idx].findSelection(x, y, selectionIndices);
            if (selectionIndices[0] != -1)
                return;
        }
        if (this.bounds.contains(x, y)) {
            selectionIndices[0] = this.firstIndex;
            selectionIndices[1] = this.lastIndex+1;
        }
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    /**
     * Positions rect two scale units tall, sitting on the stored baseline, and gives each child
     * its x by the same glyph, open space and label-then-child walk that draw uses. The widths
     * must already be cached by applyScale.
     */
    @Override
    public void layout(float x, float y, float chartScale) {
        // rect is what drawSeparator, fillEndPoint and the caret in draw use for the position
        // after the bracket.
        this.rect.set(x, y - (this.baseline+2*scale)*chartScale, x + width, y - this.baseline*chartScale);
        float currentX = x + labelWidth + openSpace;
        for (int idx = 0; idx < this.childCount; idx++) {
            currentX += labelWidths[idx];
            this.children[idx].layout(currentX, y, chartScale);
            currentX += childWidths[idx];
        }
    }

    /**
     * Returns {fullWidth, height, contentWidth}. The same order is read from each child's result
     * here, with [1] as height and [2] as content width. Height is the tallest child. contentWidth
     * is the largest of the children's content widths and the value scale + textBounds.bottom /
     * textScale / 0.75 computed for the command glyph and each label.
     */
    @Override
    public float[] measure() {
        float[][] childSizes = new float[this.childCount][];
        for (int i = 0; i < this.childCount; i++) {
            childSizes[i] = this.children[i].measure();
        }
        this.height = 0;
        textPaint.setTextSize(textScale * scale);
        textPaint.getTextBounds(label, 0, 1, textBounds);
        this.contentWidth = scale + textBounds.bottom / textScale / 0.75f;
        for (int i = 0; i < labels.length; i++) {
            // This local shadows the label field, so the loop measures each entry of labels, not
            // the command glyph.
            String label = labels[i];
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            this.contentWidth = Math.max(this.contentWidth, scale + textBounds.bottom / textScale / 0.75f);
        }
        for (int idx = 0; idx < this.childCount; idx++) {
            this.height = Math.max(this.height, childSizes[idx][1]);
            this.contentWidth = Math.max(this.contentWidth, childSizes[idx][2]);
        }
        // fullWidth adds height and contentWidth. For example, a height of 3 and a content width
        // of 4 give 7.
        fullWidth = this.height + this.contentWidth;
        return new float[] { fullWidth, this.height, this.contentWidth };
    }

    /**
     * Sets the scale for this item and its children and returns the total drawn width, which a
     * parent can cache the same way this item caches childWidths. The width is glyph + open space
     * + close space, plus each child and label. For example, with those three fixed widths summing
     * to 18, children of 20 and 30 and labels of 0 and 8, the result is 76.
     */
    @Override
    public float applyScale(float newScale, boolean fixedDepth) {
        this.scale = newScale;
        // The text size has to be set before measureText, since measurements depend on the paint's
        // current size.
        textPaint.setTextSize(textScale * newScale);
        labelWidth = textPaint.measureText(label);
        openSpace = textPaint.measureText("");
        closeSpace = textPaint.measureText("");
        this.width = labelWidth + openSpace + closeSpace;
        for (int idx = 0; idx < this.childCount; idx++) {
            // The children are scaled first and their returned widths are stored, so draw, layout
            // and hitTest can reuse them without measuring again.
            childWidths[idx] = this.children[idx].applyScale(newScale, fixedDepth);
            labelWidths[idx] = textPaint.measureText(labels[idx]);
            this.width = this.width + childWidths[idx] + labelWidths[idx];
        }
        return this.width;
    }

    /**
     * Stores depthPosition as the baseline and places each child so that its depth lines up one
     * scale unit above it. bottom becomes the lowest child position. top becomes the highest child
     * ascent above depthPosition plus one scale unit, and never less than 0. For example, with
     * depthPosition 10, scale 1 and child depths 4 and 6, the children sit at 7 and 5, so bottom
     * is 5.
     */
    @Override
    public void layoutChildren(float depthPosition, float xOffset, float yOffset) {
        this.baseline = depthPosition;
        // startX is reused here as a running minimum, so it starts at positive infinity and the
        // first child always lowers it.
        this.startX = Float.POSITIVE_INFINITY;
        for (int idx = 0; idx < this.childCount; idx++) {
            float x = depthPosition - this.children[idx].getDepth() + this.scale;
            // Children get zero offsets, so their horizontal placement comes only from layout.
            this.children[idx].layoutChildren(x, 0, 0);
            this.startX = Math.min(x, this.startX);
        }
        this.bottom = this.startX;
        this.top = 0;
        for (int idx = 0; idx < this.childCount; idx++)
            this.top = Math.max(this.top, this.children[idx].getAscent() + depthPosition + this.scale);
    }
}
