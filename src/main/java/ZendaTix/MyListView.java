/*
 * Vertical list of plain text rows built from a string array, without view recycling. setStrings
 * creates one TextView per string, and measure and layout stack them top to bottom at full width.
 * Colour, typeface and size load in the constructor and are copied into each row when it is
 * created; setTextColor and setTypeface update both the stored value and existing rows. A tap
 * passes the row's text to OnItemClickListener, and a long press passes the TextView itself to
 * OnItemLongClickListener.
 */
package ZendaTix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import zaltara.scientificcalculatorprofadfree.R;

import stats.UnitScale;

public class MyListView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Mirrors the child list. Starting empty lets the loops and getTextViewHeight run before
     * setStrings.
     */
    TextView[] items = new TextView[0];
    int viewWidth;
    int viewHeight;
    int textColor;
    float textSize;
    Typeface typeface;
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = ResourcesCompat.getColor(getResources(), R.color.standardBackground, null);
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        // The resulting value goes to TextView.setTextSize(float), which reads it as scaled
        // pixels.
        textSize = getResources().getDimension(R.dimen.equation_text_size)/UnitScale.ratio;
    }

    /**
     * First row's laid-out height; 0 when there are no rows or before the first layout.
     */
    public int getTextViewHeight() {
        return items.length>0?items[0].getHeight():0;
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener!=null) {
            itemClickListener.onItemClick(((TextView)view).getText().toString());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int itemTop = 0;
        for(TextView item:items) {
            item.layout(0, itemTop, viewWidth, itemTop+item.getMeasuredHeight());
            itemTop += item.getMeasuredHeight();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(itemLongClickListener!=null) {
            itemLongClickListener.onItemLongClick((TextView)view);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = wSize;
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        for(TextView item:items) {
            item.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (hMode == MeasureSpec.EXACTLY) {
            viewHeight = hSize;
        } else if (hMode == MeasureSpec.AT_MOST) {
            viewHeight = Math.min(height, hSize);
        } else {
            viewHeight = height;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    public void setStrings(String strings[]) {
        // Replaces every row. Rows get horizontal padding only, vertical centring, no click sound,
        // and both listeners.
        items = new TextView[strings.length];
        removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.outScreenPadding);
        for(int n=0;n<strings.length;n++) {
            items[n] = new TextView(getContext());
            items[n].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            items[n].setTextColor(textColor);
            items[n].setTypeface(typeface);
            items[n].setText(strings[n]);
            items[n].setTextSize(textSize);
            items[n].setPadding(padding, 0, padding, 0);
            items[n].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            items[n].setBackground(ContextCompat.getDrawable(getContext(), R.drawable.dialog_center_mask));
            items[n].setSoundEffectsEnabled(false);
            items[n].setOnClickListener(this);
            items[n].setOnLongClickListener(this);
            items[n].setClickable(true);
            addView(items[n]);
        }
        requestLayout();
    }

    /**
     * The stored colour also applies to rows made by later setStrings calls.
     */
    public void setTextColor(int color) {
        textColor = color;
        for(TextView item:items) {
            item.setTextColor(color);
        }
        invalidate();
    }

    public void setTypeface(Typeface font) {
        typeface = font;
        for(TextView item:items) {
            item.setTypeface(typeface);
        }
        invalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(String str);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(TextView view);
    }
}
