/*
 * Lays out LabeledKey entries in columns from top to bottom, starting a new column to the right
 * when the next key would push a column past maxPrefHeight, padding included. setType must come
 * before setKeys or setKeysWithLabels, which build the keys, copy type into each sector and wire
 * text edits back into the AppSettings label arrays. Sector presses and taps arrive through
 * OnKeyColorListener and are passed on to the SectorListener. getDesiredWidth and onLayout run the
 * same column walk, and getDesiredWidth also fills the height that getDesiredHeight returns.
 */
package app.ui.keypad;

import ZendaTix.MyEditText;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.theme.AppSettings;

import zaltara.scientificcalculatorprofadfree.R;

import stats.UnitScale;

// Legend of labeled sector keys, stacked in columns no taller than maxPrefHeight
public class SectorKeypad extends ViewGroup
      implements SectorKeypadView.OnKeyColorListener
{
   /**
    * Null until setKeys or setKeysWithLabels runs; measuring, layout and the setters all iterate
    * it.
    */
   public LabeledKey[] keys;

   /**
    * Column height limit in pixels, with top and bottom padding counted against it.
    */
   int maxPrefHeight;
   /**
    * Written by getDesiredWidth and returned by getDesiredHeight, so it is stale unless the width
    * was computed first.
    */
   private int contentHeight;

   /**
    * Values 3, 2 and 1 pick scatter, line and bar labels in setKeysWithLabels; the value is also
    * copied into each sector's colorSet when the key is built.
    */
   int type; // Selects which label set the keys show and edit

   //---------- Event Listeners ---------------------------------------------------------------------

   public interface SectorListener {
      /**
       * Receives the key number reported through onKeyPressed.
       */
      public abstract void onSelectionChanged(int key);
      public abstract void onBarTouched(int key, float x, float y);
   }

   /**
    * Null until setChartLegendListener is called; events are dropped while it is null.
    */
   SectorListener legendListener;

   /**
    * Same rule as in LabeledKey: EXACTLY uses the spec size, AT_MOST takes the smaller value,
    * otherwise the desired size.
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

   @Override
   public void onKeyPressed(int key)
   {
      // Forward to the legend listener, if any
      if (legendListener != null)
         legendListener.onSelectionChanged(key);
   }

   @Override
   public void onKeyTapped(int sector, float x, float y)
   {
      // Forward to the legend listener, if any
      if (legendListener != null)
         legendListener.onBarTouched(sector, x, y);
   }

   // Window coordinates of the first key's sector center
   public void locateSectorCenter(float[] coords)
   {
         // Needs at least one key, a View parent and an array of at least two entries. Half the
         // unscaled sector size is multiplied by the parent's scale; for example, a location of
         // (100, 200), a 20x20 sector and a parent scale of 1.5 give (115, 215).
         int[] loc = new int[2];
         keys[0].sector.getLocationInWindow(loc);

         coords[0] = loc[0] + 0.5f * keys[0].sector.getWidth() * ((View) getParent()).getScaleX();
         coords[1] = loc[1] + 0.5f * keys[0].sector.getHeight() * ((View) getParent()).getScaleY();
   }

//---------- Constructor -------------------------------------------------------------------------

   public SectorKeypad(Context context) {
      super(context);

      final TypedValue value = new TypedValue();

      getResources().getValue(
            R.dimen.sizeMult,
            value,
            true);

      // Only the left padding is set, at ten times the sizeMult resource value passed through
      // UnitScale.scaleUp.
      setPadding((int) UnitScale.scaleUp(value.getFloat() * 10), 0, 0, 0);
   }

//---------- Public Methods ----------------------------------------------------------------------

   public void setKeys(int numberOfKeys)
   {
      keys = new LabeledKey[numberOfKeys];
      // settings.pieLegendText must hold at least numberOfKeys entries.
      final AppSettings settings = AppSettings.getInstance();

      // Carry out initialization for all keys
      for(int i = 0; i < keys.length; ++i)
      {
         // Text widget init
         keys[i] = new LabeledKey(getContext());
         // settings.pieLegendText must hold at least numberOfKeys entries; edits are written back to
         // the same slot.
         keys[i].setText(settings.pieLegendText[i]);

         // Sector init, including button press listeners
         keys[i].sector.setSectorNumber(i);
         // Copied once, so a later setType does not change existing sectors.
         keys[i].sector.colorSet = type;
         keys[i].sector.setKeyColorListener(this);

         // Edit text init
         final int j = i;
         keys[i].input.setOnTextChangedListener(new MyEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
               settings.pieLegendText[j] = s;
            }
         });

         addView(keys[i]);
      }
   }

   public void setKeysWithLabels(int numberOfKeys, int[] hues)
   {
      keys = new LabeledKey[numberOfKeys];
      final AppSettings settings = AppSettings.getInstance();

      // Carry out initialization for all keys
      for(int i = 0; i < keys.length; ++i)
      {
         // Key label from the set selected by type
         keys[i] = new LabeledKey(getContext());
         // hues[i] indexes the chosen label array, so hues needs numberOfKeys valid entries; with
         // any other type the key text is left unset.
         if (type == 3)
            keys[i].setText(settings.scatterLegendLabels[hues[i]]);
         else if (type == 2)
            keys[i].setText(settings.lineLegendLabels[hues[i]]);
         else if (type == 1)
            keys[i].setText(settings.barLegendLabels[hues[i]]);

         // Sector init, including button press listeners
         keys[i].sector.setSectorNumber(hues[i]);
         keys[i].sector.colorSet = type;
         keys[i].sector.setKeyColorListener(this);

         // Edit text init
         final int j = i;
         keys[i].input.setOnTextChangedListener(new MyEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String s) {
               // type is read when the text changes, not when the listener is made, so a later
               // setType redirects edits to another array.
               if (type == 3)
                  settings.scatterLegendLabels[hues[j]] = s;
               else if (type == 2)
                  settings.lineLegendLabels[hues[j]] = s;
               else if (type == 1)
                  settings.barLegendLabels[hues[j]] = s;
            }
         });

         addView(keys[i]);
      }
   }

   public int getDesiredHeight()
   {
      return contentHeight;
   }

   // Also computes contentHeight for getDesiredHeight()
   public int getDesiredWidth()
   {
      contentHeight = 0;

      int contentWidth = 0;
      int rowHeight = 0;
      int columnWidth = 0;
      // For example, a limit of 100, no vertical padding and keys 40 tall with widths 120, 150 and
      // 90 give two columns, 80 tall and 150 + 90 = 240 wide.
      int height = maxPrefHeight;

      for (View child : keys)
      {
         int childHeight = child.getMeasuredHeight();
         int childWidth = child.getMeasuredWidth();

         if (rowHeight + childHeight + getPaddingBottom() + getPaddingTop() > height) {
            // A key taller than the limit on its own gets a column of its own, and the limit drops
            // to that key's height for the rest.
            if (rowHeight == 0)
            {
               contentHeight = childHeight;
               contentWidth += childWidth;
               height = childHeight;
            }
            else
            {
               // Closes the previous column by adding its widest key.
               contentWidth += columnWidth;
               if (childHeight + getPaddingBottom() + getPaddingTop() > height)
               {
                  contentHeight = childHeight;
                  contentWidth += childWidth;
                  height = childHeight;
                  rowHeight = columnWidth = 0;
               }
               else
               {
                  contentHeight = Math.max(contentHeight, rowHeight);
                  rowHeight = childHeight;
                  columnWidth = childWidth;
               }
            }
         } else {
            rowHeight += childHeight;
            columnWidth = Math.max(columnWidth, childWidth);
         }
      }
      // The last column still has to count toward the height, and its width is added on return.
      contentHeight = Math.max(contentHeight, rowHeight);

      return contentWidth + columnWidth;
   }

   public void setChartLegendListener( SectorListener listener )
   {
      legendListener = listener;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b)
   {
      int width;
      int xoffset;
      int yoffset;
      int maxWidth;
      int height;
      yoffset = getPaddingTop();
      height = maxPrefHeight;
      xoffset = getPaddingLeft();
      maxWidth = 0;
      // Mirrors the walk in getDesiredWidth; both must change together or keys are placed outside
      // the measured size.
      for (View child : keys)
      {
         int th = child.getMeasuredHeight();
         width = child.getMeasuredWidth();
         int ty = yoffset + th;
         if (ty + getPaddingBottom() > height) {
            if (yoffset == getPaddingTop())
            {
               child.layout(xoffset,yoffset,xoffset + width,ty);
               xoffset += width;
               height = th;
               continue;
            }
            // Steps right by the widest key of the finished column and restarts at the top
            // padding.
            xoffset += maxWidth;
            yoffset = getPaddingTop();
            ty = yoffset + th;
            child.layout(xoffset,yoffset,xoffset + width,ty);
            if (th + getPaddingBottom() > height)
            {
               xoffset += width;
               height = th;
               maxWidth = 0;
               continue;
            }
            maxWidth = width;
            yoffset = ty;
            continue;
         }
         child.layout(xoffset,yoffset,xoffset + width,ty);
         maxWidth = Math.max(maxWidth, width);
         yoffset = ty;
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // Measure children without regard to parent size
      for (View key : keys)
         key.measure(
               MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
               MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

      int foregroundPaddingRight;
      int foregroundPaddingLeft;
      foregroundPaddingLeft = getPaddingLeft();
      foregroundPaddingRight = getPaddingRight();
      int horizontalPadding = foregroundPaddingLeft + foregroundPaddingRight;

      // Must be called before getDesiredHeight, because it computes the content height that method
      // returns.
      int desiredWidth = getDesiredWidth();
      int preferredWidth = desiredWidth + horizontalPadding;
      int desiredHeight = getDesiredHeight();
      int preferredHeight = desiredHeight + getPaddingTop() + getPaddingBottom();

      int parentW = resolveDimension(preferredWidth, widthMeasureSpec);
      int parentH = resolveDimension(preferredHeight, heightMeasureSpec);
      setMeasuredDimension(parentW, parentH);
   }

   public void setKeyboardFocusListeners(OnFocusChangeListener onFocusChangeListener)
   {
      for(LabeledKey key : keys)
         key.input.setOnFocusChangeListener(onFocusChangeListener);
   }

   public void setMaxPrefHeight(int maxPrefHeight)
   {
      this.maxPrefHeight = maxPrefHeight;
   }

   public void setSelectedSector(int index)
   {
      // A non-negative index selects every key with that sector number but clears none of the
      // others; a negative index clears all.
      if(index >= 0)
      {
         // Find and select the specified sector
         // Check every one to avoid bugs if multiple were selected
         for(LabeledKey key : keys)
            if (key.sector.sectorNumber == index)
               key.sector.setSectorSelected(true);
      }
      else
      {
         // Default to unselecting all
         for(LabeledKey key : keys)
            key.sector.setSectorSelected(false);
      }
   }

   /**
    * Applies only to keys that already exist.
    */
   public void setSize(float textSize)
   {
      for(LabeledKey key : keys)
         key.setSize(textSize);
   }

   public void setTextColor(int color)
   {
      for(LabeledKey key : keys)
         key.setTextColor(color);
   }

   public void setType(int type)
   {
      // Must be set before the keys are built; see setKeys and setKeysWithLabels.
      this.type = type;
   }
}
