/*
 * Shades itself with two translucent resource colours. setFocusDraw and setSelectDraw store a flag
 * and redraw, and onDraw fills the whole view with the focus colour, the select colour, or both.
 */
package ZendaTix;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Lies over another view and shades it while that view has the focus or is being selected.
 */
public class Overlay extends View {
    boolean focusDraw;
    boolean selectDraw;
    final int focusColor;
    final int selectColor;

    public Overlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both colours are read once here, so an existing overlay keeps the values it read at
        // construction.
        focusColor = getResources().getColor(R.color.transparentfocus);
        selectColor = getResources().getColor(R.color.transparentselect);
    }

    public void setFocusDraw(boolean draw) {
        focusDraw = draw;
        invalidate();
    }

    public void setSelectDraw(boolean draw) {
        selectDraw = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusDraw) {
            canvas.drawColor(focusColor);
        }
        // When both flags are set, the select colour is drawn over the focus colour, so the two
        // shades add up.
        if (selectDraw) {
            canvas.drawColor(selectColor);
        }
    }
}
