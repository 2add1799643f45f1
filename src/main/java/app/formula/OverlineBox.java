/*
 * Lays out and draws a formula group with a horizontal stroke above it, and maps touches and
 * cursor positions onto it. The calls must run in order: applyScale sets scale, gaps and width;
 * layoutChildren sets top and bottom; layout fills rect; draw records bounds. drawSeparator and
 * fillEndPoint read rect, and hitTest and findSelection read bounds, so they reflect the latest
 * layout and draw. Each call goes to the child first, and the box answers itself only when the
 * child does not.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class OverlineBox extends ChartItem
{
    /**
     * Takes two cursor positions from the shared counter, one before the child and one after it.
     * If _index[0] is 5 and the child moves it by 3, startIndex is 5, the child starts at 6,
     * endIndex is 9 and the counter leaves at 10.
     */
    public OverlineBox(String _text, Paint _textPaint, Paint _linePaint, int[] _index) {
        // one cursor position before the child and one after it
        startIndex=_index[0];
        _index[0]++;
        depth=4;
        child=new FormulaGroup(_text, _textPaint, _linePaint, _index);
        endIndex=_index[0]++;
        textPaint=_textPaint;
        linePaint=_linePaint;
    }

    @Override
    public void draw(float _parentLeft, Canvas canvas, float _baseline, float _scale, float _clipTop, float _clipBottom, RectF _scissor, boolean _prettyPrinting, int _selectionStart, int _selectionEnd) {
        // The vertical extent comes from the clip range, not from the box, so a hit anywhere in
        // this column counts.
        bounds.set(_parentLeft, _clipTop, _parentLeft + width, _clipBottom);

        // When the whole box lies inside the selection, it is filled once, and pretty printing is
        // switched off so the child neither highlights again nor draws a caret.
        if(_prettyPrinting && startIndex>=_selectionStart && endIndex+1<=_selectionEnd){
            canvas.drawRect(_parentLeft,-top*_scale+_baseline,_parentLeft+width,-bottom*_scale+_baseline, linePaint);
            _prettyPrinting=false;
        }

        // A collapsed selection just after the box draws a caret three strokes thick on the right
        // edge of the rect set by layout.
        if(_prettyPrinting && endIndex+1==_selectionStart && endIndex + 1 == _selectionEnd) {
            linePaint.setStrokeWidth(strokeScale * scale * 3.0f);
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, linePaint);
        }

        // With leadingGap and trailingGap both g, width is the child width plus 4g, so this offset
        // is (3g+g)/2 = 2g, centring the child.
        child.draw((_parentLeft*2+width-trailingGap+leadingGap-child.getWidth())*0.5f, canvas, _baseline, _scale, _clipTop, _clipBottom, _scissor, _prettyPrinting, _selectionStart, _selectionEnd);

        // The paint is shared with the text, so STROKE is set only for the bar and FILL is
        // restored afterwards.
        textPaint.setStrokeWidth(textScale * 0.05f * scale);
        textPaint.setStyle(Paint.Style.STROKE);
        barPath.rewind();
        // The bar runs 0.32 scale units below top, which layoutChildren placed 0.32 units above
        // the child.
        barPath.moveTo(_parentLeft+ leadingGap, -(top - 0.32f * scale) * _scale + _baseline);
        barPath.lineTo(_parentLeft + width -  leadingGap, -(top - 0.32f * scale) * _scale + _baseline);
        canvas.drawPath(barPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int _position, Paint _paint, Canvas canvas) {
        // Only the position just after the box draws here, and its point is stored in tmpPoint.
        if(endIndex+1==_position){
            _paint.setStrokeWidth(strokeScale*scale);
            canvas.drawLine(rect.right, rect.top,rect.right, rect.bottom, _paint);
            tmpPoint.set(rect.right, rect.bottom);
        }
        child.drawSeparator(_position, _paint, canvas);
    }

    @Override
    public int hitTest(float _parentLeft, float _parentTop) {
        int test=child.hitTest(_parentLeft,_parentTop);
        if(test!=-1) return test;

        if(bounds.contains(_parentLeft,_parentTop)){
            // From left to right, the bands return startIndex, startIndex+1, endIndex and
            // endIndex+1, split at half a leading gap, at the centre of the content and at the
            // trailing gap.
            if(_parentLeft<bounds.left+leadingGap*0.5f) return startIndex;
            if(_parentLeft>=bounds.left+leadingGap*0.5f && _parentLeft<(bounds.left+leadingGap+bounds.right-trailingGap)*0.5f) return startIndex+1;
            if(_parentLeft>=(bounds.left+leadingGap+bounds.right-trailingGap)*0.5f && _parentLeft<bounds.right-trailingGap) return endIndex;
            if(_parentLeft>=bounds.right-trailingGap) return  endIndex+1;
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF _p, int _idx) {
        if(child.fillEndPoint(_p,_idx)) return true;
        if(_idx==endIndex+1){
            _p.set(rect.right,rect.bottom);
            return true;
        }
        return false;
    }

    @Override
    public void getSelection(boolean _low, int[] _index) {
        // _low is ignored, and the whole box from startIndex to endIndex+1 is always returned.
        _index[0]=startIndex;
        _index[1]=endIndex+1;
    }

    @Override
    public void findSelection(float _parentLeft, float _parentTop, int[] _index) {
        child.findSelection(_parentLeft,_parentTop, _index);
        if(_index[0]!=-1) return;

        if(bounds.contains(_parentLeft,_parentTop)){
            _index[0]=startIndex;
            _index[1]=endIndex+1;
        }
    }

    @Override
    public float getWidth(){
        return width;
    }

    @Override
    public void layout(float _parentLeft, float _parentTop, float _scale) {
        // The rect is the caret column, 2 scale units tall, standing on topOffset.
        rect.set(_parentLeft, -(topOffset + 2.0f * scale) * _scale + _parentTop, _parentLeft + width, -topOffset * _scale + _parentTop);
        child.layout((_parentLeft*2+width-trailingGap+leadingGap-child.getWidth())*0.5f, _parentTop,_scale);
    }

    @Override
    public float[] measure() {
        // Adds 0.32 scale units to the child's width and height, for example 3.2 at scale 10, and
        // passes its content width through unchanged.
        float[] childSize = child.measure();
        fullWidth = childSize[0] + scale * 0.32f;
        height = childSize[1] + scale * 0.32f;
        contentWidth = childSize[2];
        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float _scale, boolean _prettyPrinting) {
        scale=_scale;
        textPaint.setTextSize(textScale *_scale);

        // Both gaps are a quarter of the width of "!" at the current text size, so setTextSize
        // must come first.
        leadingGap=textPaint.measureText("!")*0.25f;
        trailingGap=textPaint.measureText("!")*0.25f;

        width=child.applyScale(_scale,_prettyPrinting)+leadingGap+leadingGap+trailingGap+trailingGap;

        return width;
    }

    @Override
    public void layoutChildren(float _extraHeight, float _parentStart, float _scale) {
        topOffset=_extraHeight;

        // The child is lowered by its depth and raised by one scale unit, and the stroke space
        // sits above its total height.
        startX=topOffset-child.getDepth()+scale*1.0f;
        top=startX+child.getTotalHeight()+scale*0.32f;
        bottom=startX;
        child.layoutChildren(startX,0,0);
    }

    //----------------------------------------------------------------------------------------------

    FormulaGroup child;
    int startIndex;
    int endIndex;
    Path barPath=new Path();
    float leadingGap;
    float trailingGap;
    float topOffset;
}
