package ui.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import zaltara.scientificcalculatorprofadfree.R;

import stats.UnitScale;
import stats.TextFit;

// Clickable text button that draws its own focus and pressed highlights
public class LabelButton extends View {

   public String text;
   public int index; // To be compared externally

   float textSize;
   Paint textPaint;
   Paint strokePaint; // For the outline drawn by drawBorder
   Paint pressedPaint;
   Paint focusPaint;
   RectF bounds;
   float textWidth;  // For horizontally centering text
   float textAscent; // For vertically centering text

   int width;
   int height;

//---------- Constructor -------------------------------------------------------------------------

   public LabelButton(
         int index,
         String text,
         Context context)
   {
      super(context);

      Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

      this.index = index;
      this.text = text;

      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setColor(ContextCompat.getColor(context, R.color.originalTextColor));
      textPaint.setTypeface(font);

      pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      pressedPaint.setColor(ContextCompat.getColor(context, R.color.transparentselect));

      strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(UnitScale.scaleUp(1.5F));
      strokePaint.setColor(Color.BLACK);

      focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      focusPaint.setColor(ContextCompat.getColor(context, R.color.transparentfocus));

      setSoundEffectsEnabled(false);

      setBackgroundColor(ContextCompat.getColor(context, R.color.standardBackground));

      setClickable(true);
      setFocusable(true);
   }

//---------- Other Methods -----------------------------------------------------------------------

   @Override
   protected void dispatchSetPressed(boolean pressed) {
      super.dispatchSetPressed(pressed);
      invalidate(); // So Android knows update may be needed for drawable states
   }

   // Draws the outline in the parent's coordinates
   public void drawBorder(Canvas canvas)
   {
      canvas.save();
      // Shifting by this view's position maps bounds into the parent's space, so the canvas passed
      // in must use the parent's coordinates.
      canvas.translate(getX(), getY());
      canvas.drawRect(bounds, strokePaint);
      canvas.restore();
   }

   // Updates textPaint's text size to fit half of the button and caches the text metrics
   public void updateTextSize()
   {
      // Fits the fixed string "HI" rather than the label, so the size depends only on the button's
      // dimensions and equal buttons get equal text. Needs width and height, which onSizeChanged
      // sets before calling this.
      textSize = TextFit.findMaxFitSize("HI", textPaint,
         0.5F * (width),
         0.5F * (height));

      textPaint.setTextSize(textSize);
      // This is needed as an alternative to measuring string bounds, as
      // they have trailing padding that can't be compensated for
      textWidth = textPaint.measureText(text);
      // ascent() is negative above the baseline; negating it gives a positive height.
      textAscent = -textPaint.ascent();
   }

//---------- Event Handling Methods --------------------------------------------------------------

   @Override
   protected void onDraw(Canvas canvas)
   {
      // Text is centered horizontally from the cached width, and its baseline sits 0.35 of the
      // ascent below the middle: for height 40 and ascent 20 that is y = 27.
      super.onDraw(canvas);

      // Draw text
      canvas.drawText(text, // This works for empty strings too
         (width - textWidth) * 0.5F,
         (height) * 0.5F + 0.35F * textAscent,
         textPaint);

      // Draw background highlights not done automatically by the view system
      if (hasFocus())
         canvas.drawRect(0, 0, width, height, focusPaint);
      if (isPressed())
         canvas.drawRect(0, 0, width, height, pressedPaint);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);

      width = w;
      height = h;

      updateTextSize();

      // Make outline divider, based on height
      float borderPadding = 0.25F * h;
      float lift = 0.7F * borderPadding;
      // The outline reaches past the view by a quarter of its height on each side and 0.7 of that
      // above and below; for h = 40 it spans (-10, -7) to (w + 10, 47).
      bounds = new RectF(
         -borderPadding,
         -lift,
         w + borderPadding,
         h + lift);

      invalidate();
   }

//---------- LabelButton Methods -----------------------------------------------------------------

   public void setText(String text) {
      this.text = text;
      // The cached text width must be re-measured for centering whenever the label changes.
      updateTextSize();
      invalidate();
   }

   public void setTextColor(int color)
   {
      textPaint.setColor(color);
      // The outline always shares the text color.
      strokePaint.setColor(color);
      invalidate();
   }
}
