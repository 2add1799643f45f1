/*
 * Pairs a colored sector square on the left with a multi-line text field on its right as one
 * legend entry. onMeasure measures the text field unconstrained first, then forces the sector to
 * the field's measured height, so the two always line up. getDesiredWidth and getDesiredHeight
 * combine those measured sizes, and onLayout places both top-aligned at the padding origin.
 * setSize scales the text, its vertical padding and the sector box from a single text size.
 */
package app.ui.keypad;

import ZendaTix.MyEditText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;

// Individual colored button, with a text entry box next to it
public class LabeledKey extends ViewGroup
{
   public MyEditText input;
   public SectorKeypadView sector;

   float textSize;

   public LabeledKey(Context context)
   {
      super(context);


      MyEditText editText = new MyEditText(context);
      Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
      editText.setTypeface(font);

      input = editText;
      sector = new SectorKeypadView(context);

      input.setGravity(Gravity.LEFT);
      input.setBackgroundColor(0);
      input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      // Multi-line input lets the measured height grow with wrapped lines, and the sector follows
      // that height in onMeasure.
      input.setSingleLine(false);
      input.setIncludeFontPadding(false);
      input.setHintTextColor(Color.LTGRAY);
      input.setPadding(0, 0, 0, 0);

      // Add children to layout
      addView(input);
      addView(sector);
   }

   /**
    * EXACTLY takes the spec size, AT_MOST caps the desired size, and UNSPECIFIED keeps it; for
    * example desired 300 under AT_MOST 250 gives 250.
    */
   private int resolveDimension(int desired, int measureSpec)
   {
      int result;
      int specSize = MeasureSpec.getSize(measureSpec);
      switch (MeasureSpec.getMode(measureSpec)) {
         case MeasureSpec.EXACTLY:
            result = specSize;
            break;
         case MeasureSpec.AT_MOST:
            result = Math.min(desired, specSize);
            break;
         default:
            result = desired;
            break;
      }
      return result;
   }

   /**
    * Only meaningful after onMeasure has measured both children.
    */
   public int getDesiredHeight()
   {
         return Math.max(
            input.getMeasuredHeight(),
            sector.getMeasuredHeight());
   }

   public int getDesiredWidth()
   {
      // Sector and EditText sit side by side without padding between them
      return input.getMeasuredWidth() + sector.getMeasuredWidth();
   }

   @Override
   protected void onLayout(
         boolean changed,
         int l,
         int t,
         int r,
         int b)
   {
      // The sector sits at the padding corner and the field starts exactly at the sector's right
      // edge; any extra space the parent grants is left empty at the right and bottom.
      sector.layout(getPaddingLeft(), getPaddingTop(),
            getPaddingLeft() + sector.getMeasuredWidth(),
            getPaddingTop() + sector.getMeasuredHeight());

      input.layout(getPaddingLeft() + sector.getMeasuredWidth(), getPaddingTop(),
            getPaddingLeft() + sector.getMeasuredWidth() + input.getMeasuredWidth(),
            getPaddingTop() + input.getMeasuredHeight());
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // Measure children without regard to parent size
      input.measure(
         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

      // Must run after input.measure, because the sector's exact height is the field's measured
      // height.
      sector.measure(
         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
         MeasureSpec.makeMeasureSpec(input.getMeasuredHeight(), MeasureSpec.EXACTLY));

      int paddingW = getPaddingLeft() + getPaddingRight();
      int paddingH = getPaddingTop() + getPaddingBottom();
      // For example, a 200x60 field, an 18x60 sector and 10 px of left padding only give 228 by
      // 60.
      int desiredW = getDesiredWidth() + paddingW;
      int desiredH = getDesiredHeight() + paddingH;

      // Reconcile the needed with supplied spaces
      int parentW = resolveDimension(desiredW, widthMeasureSpec);
      int parentH = resolveDimension(desiredH, heightMeasureSpec);
      setMeasuredDimension(parentW, parentH);
   }

   public void setBackgroundText(String text)
   {
      input.setBackgroundText(text);
   }

   public void setSize(float textSize)
   {
      // For example, a text size of 40 gives 2 px of padding above and below and a sector box size
      // of 12.
      int padding = (int) (0.05F * textSize);

      input.setTextSize(textSize);
      input.setPadding(0, padding, 0, padding);
      sector.setBoxSize((textSize * 0.3f));

      this.textSize = textSize;
   }

   public void setText(String text)
   {
      input.setText(text);
   }

   public void setTextColor(int color)
   {
      input.setTextColor(color);
   }

}
