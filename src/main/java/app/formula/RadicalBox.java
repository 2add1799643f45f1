/*
 * Lays out and draws an index group shrunk to 0.7 scale and a body group, under one polyline. The
 * line starts as a short tick, drops, rises to the top of the body and then runs across it. The
 * methods share the order applyScale, measure, layoutChildren, layout, draw. Width, gap and
 * hookWidth come from applyScale. bottomY and top come from layoutChildren. rect comes from
 * layout, and bounds come from draw. Each query goes to the index group first, then to the body,
 * and the box answers only when neither does.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class RadicalBox extends ChartItem
{
    public RadicalBox(String _index, String _child, Paint textPaint, Paint linePaint, int[] _index0){
        // cursor positions before the index, before the body and after the body
        startIndex=_index0[0];
        _index0[0]++;
        depth=7;
        indexChild=new FormulaGroup(_index, textPaint,linePaint, _index0);
        childIndex=_index0[0]++;
        body =new FormulaGroup(_child, textPaint,linePaint, _index0);
        endIndex=_index0[0]++;
        this.textPaint=textPaint;
        this.linePaint=linePaint;
    }

    @Override
    public void draw(float _parentLeft, Canvas canvas, float _baseline, float _scale, float _clipTop, float _clipBottom, RectF _scissor, boolean _prettyPrinting, int _selectionStart, int _selectionEnd)
    {
        bounds.set(_parentLeft, _clipTop, _parentLeft+width,_clipBottom);

        // If the whole box is selected, it is filled once, and pretty printing is turned off for
        // both groups.
        if(_prettyPrinting&& startIndex >=_selectionStart&& endIndex +1<=_selectionEnd){
            canvas.drawRect(_parentLeft,-top*_scale+_baseline,_parentLeft+width,-bottom*_scale+_baseline, linePaint);
            _prettyPrinting=false;
        }

        if(_prettyPrinting&& endIndex +1==_selectionStart&& endIndex +1 == _selectionEnd){
            linePaint.setStrokeWidth(strokeScale*scale*3.0f);
            canvas.drawLine(rect.right, rect.top,rect.right, rect.bottom, linePaint);
        }

        // This centres the body between the end of the hook, childStart+0.6*hookWidth, and
        // width-gap. With childStart 6, hookWidth 5, gap 1 and a body 20 wide (width 32), the body
        // starts 10 units in.
        body.draw((_parentLeft*2+childStart-hookWidth*0.4f+width-gap+hookWidth-body.getWidth())*0.5f, canvas, _baseline, _scale, _clipTop, _clipBottom, _scissor, _prettyPrinting, _selectionStart, _selectionEnd);
        indexChild.draw(_parentLeft, canvas, _baseline, _scale, _clipTop, _clipBottom, _scissor, _prettyPrinting, _selectionStart, _selectionEnd);

        // The shared text paint is switched to STROKE for the path and set back to FILL at the
        // end.
        textPaint.setStrokeWidth(textScale *0.05f*scale);
        textPaint.setStyle(Paint.Style.STROKE);
        barPath.rewind();
        // The tick sits 1.32 scale units above bottom and drops to 0.32. The rising stroke and the
        // bar sit at bottomY-0.32, which is the top of the body.
        barPath.moveTo(_parentLeft + gap+childStart-hookWidth*0.4f, -(bottom+1.32f*scale) * _scale + _baseline);
        barPath.lineTo(_parentLeft + hookWidth*0.25f+childStart-hookWidth*0.4f+gap, -(bottom+1.32f*scale) * _scale + _baseline);
        barPath.lineTo(_parentLeft + hookWidth*0.5f+childStart-hookWidth*0.4f+gap*0.25f, -(bottom+0.32f*scale) * _scale + _baseline);
        barPath.lineTo(_parentLeft + hookWidth +childStart-hookWidth*0.4f, -(bottomY-0.32f*scale) * _scale + _baseline);
        barPath.lineTo(_parentLeft + width-gap, -(bottomY-0.32f*scale) * _scale + _baseline);
        canvas.drawPath(barPath, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int _position, Paint paint, Canvas canvas) {
        // Only the position after the box is drawn here, and both groups are asked as well.
        if(endIndex+1==_position){
            paint.setStrokeWidth(strokeScale*scale);
            canvas.drawLine(rect.right,rect.top,rect.right, rect.bottom, paint);
            tmpPoint.set(rect.right,rect.bottom);
        }
        indexChild.drawSeparator(_position,paint,canvas);
        body.drawSeparator(_position,paint,canvas);
    }

    @Override
    public int hitTest(float _parentLeft, float _parentTop){
        // Both groups are hit-tested before either result is used, and on overlap the index group
        // wins.
        int test=indexChild.hitTest(_parentLeft, _parentTop);
        int test0= body.hitTest(_parentLeft,_parentTop);
        if(test!=-1) return test;
        if(test0!=-1) return test0;

        if(bounds.contains(_parentLeft,_parentTop)) {
            // Left of the middle of the hook returns childIndex-1. From there to one gap past the
            // hook returns childIndex. The last two gaps return endIndex, then endIndex+1. A point
            // inside bounds but between these bands yields -1.
            if (_parentLeft < bounds.left+childStart-hookWidth*0.4f + hookWidth*0.5f) return childIndex - 1;
            if (_parentLeft >= bounds.left + childStart-hookWidth*0.4f + 0.5f * hookWidth && _parentLeft <= bounds.left + childStart - 0.4f*hookWidth + hookWidth + gap)
                return childIndex;
            if (_parentLeft >= bounds.right - gap * 2.0f && _parentLeft < bounds.right - gap) return endIndex;
            if (_parentLeft >= bounds.right - gap) return endIndex + 1;
        }
        return -1;
    }

    @Override
    public boolean fillEndPoint(PointF _p, int _idx) {
        if(indexChild.fillEndPoint(_p,_idx)) return true;
        if(body.fillEndPoint(_p,_idx)) return true;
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
        indexChild.findSelection(_parentLeft, _parentTop,_index);
        if(_index[0]!=-1) return;
        body.findSelection(_parentLeft,_parentTop,_index);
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
        rect.set(_parentLeft, -(topOffset + 2.0f * scale) * _scale + _parentTop, _parentLeft + width, -topOffset * _scale + _parentTop);
        body.layout((_parentLeft*2+childStart-0.4f*hookWidth+width-gap+hookWidth-body.getWidth())*0.5f, _parentTop,_scale);
        indexChild.layout(_parentLeft, _parentTop,_scale);
    }

    @Override
    public float[] measure() {
        float[] indexSize=indexChild.measure();
        float[] bodySize= body.measure();
        // The height is the larger of the body height plus 0.32 and the index's first measured
        // size less the body content width plus 1.35 scale units.
        height=Math.max(bodySize[1] + scale*0.32f,indexSize[0]-bodySize[2]+1.35f*scale);
        contentWidth=bodySize[2];
        fullWidth=contentWidth+height;
        return new float[]{fullWidth, height, contentWidth};
    }

    @Override
    public float applyScale(float _scale, boolean _prettyPrinting) {
        scale=_scale;
        textPaint.setTextSize(textScale *_scale);

        hookWidth=textPaint.measureText("H")*0.5f;
        gap=textPaint.measureText("!")*0.25f;

        // The index group is scaled by 0.7, and its resulting width becomes the offset where the
        // hook starts.
        childStart=indexChild.applyScale(_scale*0.7f,_prettyPrinting);

        // With childStart 6, a body 20 wide, hookWidth 5 and gap 1: 6+20-2+5+3 = 32.
        width=childStart+body.applyScale(_scale,_prettyPrinting)-0.4f*hookWidth+hookWidth+3.0f*gap;

        return width;
    }

    @Override
    public void layoutChildren(float _extraHeight, float _parentStart, float _scale) {
        topOffset=_extraHeight;

        // The body is lowered by its depth and raised one scale unit, and bottomY is 0.32 units
        // above the body top.
        startX=topOffset-body.getDepth()+scale*1.0f;
        bottomY=startX+body.getTotalHeight()+scale*0.32f;
        // The top covers either the bar or the raised index, whichever is higher. The index is
        // placed 1.35 scale units above startX.
        top=Math.max(bottomY,startX+1.35f*scale+indexChild.fullWidth);
        bottom=startX;
        body.layoutChildren(startX,0,0);
        indexChild.layoutChildren(startX+scale*1.35f,0,0);
    }

    //----------------------------------------------------------------------------------------------

    FormulaGroup indexChild;
    FormulaGroup body;
    int childIndex;
    int startIndex;
    int endIndex;
    Path barPath=new Path();
    float gap;
    float childStart;
    float hookWidth;
    float bottomY;
    float topOffset;
}
