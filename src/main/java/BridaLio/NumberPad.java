/*
 * Builds a grid of inflated SimpleButton keys inside a custom ViewGroup, lays them out as equal
 * cells inside a drawn border, and turns each click into a call on one NumberPadListener. The
 * constructor reads a layout style from theme attributes to pick five or four rows, inflates and
 * labels the keys, makes focus stop at the grid edges, and prepares the border paint. onLayout
 * splits the inset area evenly and onDraw strokes the border. Clicks dispatch on each button's
 * numeric code: enter, clear, backspace, left and right call their own listener methods, and every
 * other code becomes a character for onCharEntered.
 */
package BridaLio;

import ZendaTix.SimpleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import app.theme.AppSettings;

import app.filepicker.StyleableIds;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;

public class NumberPad extends ViewGroup implements View.OnClickListener {

    /**
     * The array is always 5x4, but only the first rowCount rows are filled; every loop is bounded
     * by rowCount, so the empty fifth row of the four-row style is never read.
     */
    SimpleButton [][] buttons = new SimpleButton[5][4];
    /**
     * Inset in pixels scaled by screen density; it is both the gap around the grid and half the
     * border stroke. For example, density 2 gives a 5 px margin and a 10 px stroke.
     */
    float margin = CalculatorActivity.density * 2.5f;
    AppSettings settings;

    int rowCount, columnCount;
    Paint borderPaint;
    /**
     * Only the initial label of the decimal key; updateDecimalButton at the end of the constructor
     * replaces it from the settings.
     */
    String decimalText = String.valueOf('\u00b7');

    public int layoutStyle = 0; // 0 gives a five-row pad, any other value a four-row pad.

    /**
     * The decimal key sits in column 1 of the last row in both layouts, so rowCount-1 finds it
     * either way. This needs settings and buttons set, so it only works once the constructor has
     * run; call it again after the marker setting changes.
     */
    public void updateDecimalButton(){
        if (settings.decimalMarker == 0){
            buttons[rowCount-1][1].setText(String.valueOf((char) 0x00b7));
        }else{
            buttons[rowCount-1][1].setText(String.valueOf((char) 0x1808));
        }
    }

    public NumberPad(Context context, AttributeSet attrs){
        super(context,attrs);

        // Attribute index 0 is the layout style; when the attribute is absent the default 0 is
        // kept. The finally block recycles the TypedArray even if reading throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.numberPad, 0, 0);
        try{
            layoutStyle = attributes.getInt(0, layoutStyle);
        }finally{
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        if (layoutStyle == 0) {
            rowCount = 5;
        } else {
            rowCount = 4;
        }

        columnCount = 4;
        for (int j = 0; j < rowCount; j++){
            for (int i = 0; i < columnCount; i++){
                // Inflating with a null parent skips the XML root's layout params; onLayout
                // positions every key itself. The generated ids give each key a unique id for the
                // focus links set below.
                buttons[j][i] = (SimpleButton) inflater.inflate(R.layout.basic_keypad_button, null);
                addView(buttons[j][i]);
                buttons[j][i].setOnClickListener(this);
                buttons[j][i].setTypeface(typeFace);
                buttons[j][i].setId(ViewCompat.generateViewId());
            }
        }

        if (layoutStyle == 0) {
            // Each key gets a label and a numeric code; onClick switches on the code, not the
            // label, so changing a label alone does not change what the key sends.
            buttons[0][0].setTextAndCode("\u25C0", 19);
            buttons[0][1].setTextAndCode("\u25B6", 20);
            buttons[0][2].setTextAndCode(String.valueOf((char) 0xe86f), 21);
            buttons[0][3].setTextAndCode(String.valueOf((char) 0x03c0), 29);

            buttons[1][0].setTextAndCode("7", 7);
            buttons[1][1].setTextAndCode("8", 8);
            buttons[1][2].setTextAndCode("9", 9);
            buttons[1][3].setTextAndCode("AC", 11);

            buttons[2][0].setTextAndCode("4", 4);
            buttons[2][1].setTextAndCode("5", 5);
            buttons[2][2].setTextAndCode("6", 6);
            buttons[2][3].setTextAndCode("\u232B", 10); // Backspace symbol.

            buttons[3][0].setTextAndCode("1", 1);
            buttons[3][1].setTextAndCode("2", 2);
            buttons[3][2].setTextAndCode("3", 3);
            buttons[3][3].setTextAndCode(String.valueOf((char) 0x2212), 26);

            buttons[4][0].setTextAndCode("0", 7);
            buttons[4][1].setTextAndCode(decimalText, 13);
            buttons[4][2].setTextAndCode("\uE86E", 25);
            buttons[4][3].setTextAndCode("\u21B5", 12);
        } else {
            buttons[0][0].setTextAndCode("7", 7);
            buttons[0][1].setTextAndCode("8", 7);
            buttons[0][2].setTextAndCode("9", 7);
            buttons[0][3].setTextAndCode("\u232B", 10); // Backspace symbol.

            buttons[1][0].setTextAndCode("4", 4);
            buttons[1][1].setTextAndCode("5", 5);
            buttons[1][2].setTextAndCode("6", 6);
            buttons[1][3].setTextAndCode(String.valueOf((char) 0x2212), 26);

            buttons[2][0].setTextAndCode("1", 7);
            buttons[2][1].setTextAndCode("2", 7);
            buttons[2][2].setTextAndCode("3", 7);
            buttons[2][3].setTextAndCode("\uE86E", 25);

            buttons[3][0].setTextAndCode("0", 7);
            buttons[3][1].setTextAndCode(decimalText, 13);
            buttons[3][2].setTextAndCode("\u25C0", 19);
            buttons[3][3].setTextAndCode("\u25B6", 20);
        }

        // At the left and right edges focus points back to the same button, so D-pad focus stops
        // there instead of leaving the pad.
        for (int j = 0; j < rowCount; j++){
            buttons[j][0].setNextFocusLeftId(buttons[j][0].getId());
            buttons[j][columnCount-1].setNextFocusRightId(buttons[j][columnCount-1].getId());
        }

        // The same is done for the top and bottom rows.
        for (int i = 0; i < columnCount; i++){
            buttons[0][i].setNextFocusUpId(buttons[0][i].getId());
            buttons[rowCount-1][i].setNextFocusDownId(buttons[rowCount-1][i].getId());
        }

        // Forward focus wraps from the last button back to the first one.
        buttons[rowCount-1][columnCount-1].setNextFocusForwardId(buttons[0][0].getId());

        // The stroke is twice the margin and is centred on the view's edges, so the half inside
        // the view exactly covers the margin band around the keys. It is red until setBorderColor
        // is called.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(margin * 2);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run so the border
        // is drawn.
        setWillNotDraw(false);

        // Settings must be fetched before updateDecimalButton, which reads them.
        settings = AppSettings.getInstance();
        updateDecimalButton();

    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playKeyFeedback();
        SimpleButton button = (SimpleButton) v;

        char charCode;
        // Codes 12, 11, 10, 19 and 20 return after their listener call and send no character; all
        // other codes fall through to onCharEntered.
        switch (button.code) {
            case 12:
                if (listener != null){
                    listener.onEnter();
                }
                return;
            case 11:
                if (listener != null){
                    listener.onClear();
                }
                return;
            case 10:if (listener != null){
                listener.onBackspace();
                }
                return;
            case 19:if (listener != null){
                listener.onLeft();
            }
                return;
            case 20:if (listener != null){
                listener.onRight();
            }
                return;
            case 13:{
                // The decimal character is chosen from the setting at click time, so output
                // follows the setting even if the label was not refreshed.
                if (settings.decimalMarker == 0){
                    charCode = '.';
                }else{
                    charCode = ',';
                }
            }break;
            case 21: charCode = '{'; break;
            case 25: charCode = (char)0xe86d; break;
            case 26: charCode = '-'; break;
            // Covers the digits and any code not listed, such as 29.
            default:charCode = button.getChar();
        }

        if (listener != null){
            listener.onCharEntered(charCode);
        }

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), borderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each cell is an equal share of the area inside the margin: a 400 px wide pad with a 5 px
        // margin gets (400 - 10) / 4 = 97.5 px columns. Edges are kept as floats and rounded one
        // at a time, so neighbouring cells share an edge and rounding errors do not add up.
        float width = (getWidth() - margin * 2) / columnCount;
        float height = (getHeight() - margin * 2) / rowCount;

        float y = margin;
        for (int j = 0; j < rowCount; j++) {
            float x = margin;
            for (int i = 0; i < columnCount; i++) {
                SimpleButton child = buttons[j][i];
                child.layout(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height));
                x += width;
            }
            y += height;
        }
    }

    public void setTextSizes(float textSize){
        for (int j = 0; j < rowCount; j++){
            for (int i = 0; i < columnCount; i++){
                buttons[j][i].setTextSize(textSize);
            }
        }
    }

    public void setTextColor(int color){
        for (int j = 0; j < rowCount; j++){
            for (int i = 0; i < columnCount; i++){
                buttons[j][i].setTextColor(color);
            }
        }
    }

    /**
     * invalidate makes onDraw run again so the border shows the new colour.
     */
    public void setBorderColor(int color){
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Only one listener is held; setting a new one replaces the old one, and null means clicks
     * only play key feedback.
     */
    NumberPadListener listener;

    public void setNumberPadListener(NumberPadListener listener){
        this.listener = listener;
    }

    public interface NumberPadListener {
        public abstract void onCharEntered(char code);
        public abstract void onEnter();
        public abstract void onRight();
        public abstract void onLeft();
        public abstract void onBackspace();
        public abstract void onClear();
    }

}
