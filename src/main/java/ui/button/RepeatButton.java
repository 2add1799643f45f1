package ui.button;

import ObneLio.Keypad;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

// Button that keeps clicking while it is held down
public class RepeatButton extends LabelButton { 

   /**
    * Posts and removals go through this one Handler, so stopRepeat and removeCallbacks only cancel
    * runs queued here.
    */
   Handler handler = new Handler();
   boolean repeating = false;
   RepeatRunnable repeater = new RepeatRunnable();

   // Whether the current touch started on this button
   boolean tracking = false;

   public RepeatButton(int index, String text, Context context)
   {
      super(index, text, context);
   }

   public class RepeatRunnable implements Runnable
   {
      @Override
      public void run()
      {
         if(repeating)
         {
            performClick();
            // Re-posts itself every 100 ms; clearing repeating ends the chain at the next run
            // without removing the callback.
            handler.postDelayed(repeater, 100);
         }
      }
   }

   public boolean isOutside(MotionEvent event)
   {
      // width and height come from onSizeChanged; event coordinates are relative to this view.
      return event.getX() < 0 || event.getX() > width
         || event.getY() < 0 || event.getY() > height;
   }

   public void stopRepeat()
   {
      handler.removeCallbacks(repeater);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      // While the keypad is changing colors, a press only clicks on release
      // and never repeats; otherwise it clicks at once and then repeats

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            setPressed(true);
            tracking = true;
            if (!((Keypad) getParent()).changingColors)
            {
               performClick();
               repeating = true;
               // Removing a pending run first keeps a second down from starting a parallel chain;
               // the first repeat comes 500 ms after the initial click.
               handler.removeCallbacks( repeater );
               handler.postDelayed(repeater, 500);
            }
            break;

         case MotionEvent.ACTION_UP:
            setPressed(false);
            if (((Keypad) getParent()).changingColors)
            {
               if (tracking)
                  performClick();
            }
            else
            {
               // All remaining events should be suppressed
               repeating = false;
            }
            tracking = false;
            break;

         case MotionEvent.ACTION_MOVE:
            // Stop the drag if the finger has left the button
            if (tracking && isOutside(event))
            {
               setPressed(false);
               // While colors change and the touch is still tracked, this falls through into
               // ACTION_CANCEL, which drops tracking so the release no longer clicks.
               if (((Keypad) getParent()).changingColors)
               {
                  if (!tracking)
                     break;
               }
               else
               {
                  // All remaining events should be suppressed
                  tracking = false;
                  repeating = false;
                  break;
               }
            }
            else
               break;

         case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            if (!tracking)
               break;
            if (!((Keypad) getParent()).changingColors)
            {
               // All remaining events should be suppressed
               tracking = false;
               repeating = false;
               break;
            }

            tracking = false;
            break;

      }

      // Consuming every event, even a down that does not click, keeps later move and up events
      // coming here.
      return true;
   }

}
