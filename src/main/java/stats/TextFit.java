/*
 * Chooses pixel text sizes that make a string fit a box. computeFitSize and computeScaledSize
 * shrink the current size by the ratio of available to measured extent and never grow it.
 * findMaxHeightSize and findMaxWidthSize search for the largest whole size that fits, and
 * fitTextSize applies the proportional result to a measured TextView.
 */
package stats;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

public abstract class TextFit {
    public static void fitTextSize(TextView textView) {
        // getTextSize returns pixels, which matches the unit used when the size is set below.
        float spSize = textView.getTextSize();
        // Padding is removed and 1% is held back as a margin; a view not yet measured gives zero
        // or negative space.
        float maxWidth = (textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) * 0.99f;
        float maxHeight = (textView.getMeasuredHeight() - textView.getPaddingTop() - textView.getPaddingBottom()) * 0.99f;
        float pxSize = computeFitSize(spSize, maxWidth, maxHeight, textView.getText().toString(), textView.getPaint());
        if(pxSize < spSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        }
    }

    public static float computeFitSize(float spSize, float maxWidth, float maxHeight, String text, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        // Bounds scale linearly with size: at size 40, with bounds 400 wide and 200 available, 200
        // × 40 / 400 = 20. Empty text has zero-width bounds, so with positive space the division
        // yields Infinity and min keeps the original size.
        float newSize = Math.min(spSize, maxWidth * spSize / r.width()); // computes largest text size that fits width
        newSize = Math.min(newSize, maxHeight * spSize / r.height());
        return newSize;
    }

    public static float findMaxHeightSize(String text, Paint paint, float maxHeight) {
        if(text == null || text.length() == 0)
            return 0;
        Paint paint2 = new Paint(paint);
        Rect temp = new Rect();

        // The search steps by 1000, 100, 10 and then 1. If the largest fit is 57, sizes 1000 and
        // 100 fail, 10 to 50 fit, 60 fails, 51 to 57 fit and 58 fails, so 57 is returned.
        int guessDistance = 1000;
        int guessSize = 1000;
        while(true) {
            paint2.setTextSize(guessSize);
            paint2.getTextBounds(text, 0, text.length(), temp);
            if(temp.height() < maxHeight) {
                guessSize += guessDistance;
            } else {
                if(guessDistance == 1) {
                    return guessSize - 1; // found largest size that fits
                }
                guessSize -= guessDistance;
                guessDistance /= 10; // decrease the increment
                guessSize += guessDistance;
            }
        }
    }

    public static float findMaxWidthSize(String text, Paint paint, float maxWidth) {
        if(text == null || text.length() == 0)
            return 0;
        Paint paint2 = new Paint(paint);
        int guessDistance = 1000;
        int guessSize = 1000;
        while(true) {
            paint2.setTextSize(guessSize);
            // Runs the same search against the measured advance width instead of the bounds
            // height.
            if(paint2.measureText(text) < maxWidth) { // the given text size is too small to reach the max width
                guessSize += guessDistance; // increase the size
            } else {
                if(guessDistance == 1) {
                    return guessSize - 1; // found largest size that fits
                }
                guessSize -= guessDistance;
                guessDistance /= 10; // decrease the increment
                guessSize += guessDistance;
            }
        }
    }

    public static float findMaxFitSize(String text, Paint paint, float maxWidth, float maxHeight) {
        return Math.min(findMaxHeightSize(text, paint, maxHeight), findMaxWidthSize(text, paint, maxWidth));
    }

    public static float computeScaledSize(String text, Paint paint, float maxWidth, float maxHeight) {
        float originalSize = paint.getTextSize();

        // get height of text from ascent to descent
        float height = paint.descent() - paint.ascent();

        // scale the text so that it fits width exactly
        float newSize = Math.min(originalSize, maxWidth * originalSize / paint.measureText(text));

        // scale the text so that it fits height exactly
        newSize = Math.min(newSize, Math.min(originalSize, maxHeight * originalSize / height));
        return newSize;
    }
}
