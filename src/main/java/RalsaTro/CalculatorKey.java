/*
 * Abstract base View for calculator keys: it keeps press state, long-press timing, Enter-key
 * handling, hotspot hit tests and the paints and cached text metrics that drawing uses. Touch and
 * Enter key events both go through pressKey and releaseKey, which report to a KeyActionListener;
 * the listener must be set before any input because those paths call it without a null check. A
 * tap reports code 1 on release. Holding a key that has a second or third text for 500 ms runs
 * LongPressRunnable, which reports code 2 or opens a KeyPairView to pick between the second and
 * third texts. A disabled key never enters the pressed state; it records a pending press instead,
 * which is reported through onKeyPressed on release.
 */
package RalsaTro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import app.theme.AppSettings;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;
import stats.UnitScale;

//button underlying all other buttons
public abstract class CalculatorKey extends View
{
	/**
	 * Handler() binds to the constructing thread's looper; it runs longPressRunnable, and release,
	 * cancel and sliding off the hotspot all remove that callback.
	 */
	public Handler handler = new Handler();
	public LongPressRunnable longPressRunnable = new LongPressRunnable( this);
	public KeyActionListener keyListener;
	
	public float horizontalInset;
	public float radiusMult = 0.4f;
	
	public float textSize = 10.0f;
	public float secondTextSize = 10.0f;
	
	public int keyBackgroundColor;
	public int textColor = Color.BLACK;
	
	public int keyId;

	public String text;
	public String secondText;
	public String thirdText;
	
	public boolean hasSecondText;
	public boolean hasThirdText;
	
	public Paint textPaint;
	public Paint pressedTextPaint;
	public Paint secondTextPaint;
	public Paint pressedSecondTextPaint;
	public Paint keyBackgroundPaint;
	public Paint accentPaint;
	public Paint strokePaint;
	public Paint focusPaint;
	
	/**
	 * Midpoint of ascent and descent, set only in setTextSize and 0 until then; with ascent -30
	 * and descent 8 it is -11, the vertical middle of the glyph box relative to the baseline.
	 */
	public float textBaseline;
	public float secondTextBaseline;
	public float secondTextWidth;
	public float thirdTextWidth;
	public float textWidth;
	
	public float keyHeight;
	public float keyYOffset;
	public float pressChangeDimen;
	public float keyRadius;
	public float pressedRadius;
	public float keyPaddingMult;
	
	public RectF keyRect = new RectF();
	public RectF hotspot = new RectF();
	public RectF altHotspot = new RectF();
	public RectF pressedRect = new RectF();
	public RectF focusRect = new RectF();
	
	/**
	 * Makes this key use the wider altHotspot when the hotspot setting is defaultFullKeyHotSpot
	 * (see isInsideHotspot).
	 */
	public boolean isLargeHotspot = true;
	public boolean isDisabled = false;
	/**
	 * Alpha out of 255 applied to the text paints while disabled; pressedAlpha is the alpha of the
	 * pressed-state paints.
	 */
	public int disabledAlpha = 100;
	public final int pressedAlpha = 100;
	public boolean isPressed = false;
	/**
	 * Set instead of isPressed when a disabled key is touched; release reports it with
	 * onKeyPressed rather than onKeyReleased.
	 */
	public boolean isPendingPress = false;
	
	/**
	 * Key auto-repeat sends further key-down events while Enter is held; this flag makes only the
	 * first of them press the key.
	 */
	boolean isEnterHeld = false;
	
	public class LongPressRunnable implements Runnable
	{
		CalculatorKey keyButton;
		
		public LongPressRunnable( CalculatorKey keyButton)
		{
			this.keyButton = keyButton;
		}
		
		/**
		 * Acts only if the press is still active, and clears isPressed first so the later release
		 * reports nothing. With no third text the long press is reported as code 2. Otherwise a
		 * KeyPairView is placed at the key's window position: a key at (100, 400) that is 80 wide,
		 * with keyYOffset 6 and keyPaddingMult 2, gets center x 140 and y 404. The index chosen in
		 * that view is reported as the code.
		 */
		public void run()
		{
			if ( isPressed)
			{
				isPressed = false;
				if ( !hasThirdText)
				{
					keyListener.onKeyReleased( CalculatorKey.this, 2);
				}
				else
				{
					int[] coords = new int[2];
					getLocationInWindow( coords);
					KeyPairView floatingKey = new KeyPairView( getContext(), getWidth(), (int)keyHeight,
							keyBackgroundColor, textColor, horizontalInset, radiusMult, secondText,
							thirdText, textSize, coords[0] + getWidth() * 0.5f,
							coords[1] + keyYOffset - keyPaddingMult);
					
					floatingKey.setFloatingKeyHolderListener(
							keyIndex -> keyListener.onKeyReleased( CalculatorKey.this, keyIndex));
					
					floatingKey.updatePosition();
					KeyFeedback.playKeyFeedback();
				}
				
				invalidate();
			}
		}
	}
	
	/**
	 * A null secondText or thirdText marks that text as absent; text itself is measured here, so
	 * it must be non-null.
	 */
	public CalculatorKey( int ID, String text, String secondText, String thirdText, Context context)
	{
		super(context);
		
		keyId = ID;
		
		this.text = text;
		this.secondText = secondText;
		this.thirdText = thirdText;
		
		hasSecondText = secondText != null;
		hasThirdText = thirdText != null;
		Resources resources = getResources();
		
		pressChangeDimen = resources.getDimension( R.dimen.key_press_change);
		
		Typeface robotoStyle = Typeface.createFromAsset( context.getAssets(), "Roboto-Regular.ttf");
		
		textPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor( textColor);
		textPaint.setTextSize( textSize);
		textPaint.setTypeface( robotoStyle);
		// Measured at the default size of 10; setTextSize measures it again.
		textWidth = textPaint.measureText( text);
		
		// The pressed paints copy textPaint and then lower the alpha to pressedAlpha.
		pressedTextPaint = new Paint( textPaint);
		pressedTextPaint.setAlpha( pressedAlpha);
		pressedTextPaint.setTypeface( robotoStyle);
		
		accentPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
		accentPaint.setColor( CalculatorActivity.transparentSelectColor);

		// Starts with textPaint's color; setKeyColors later gives it the accent color.
		secondTextPaint = new Paint( textPaint);
		secondTextPaint.setTextSize( secondTextSize);
		secondTextPaint.setTypeface( robotoStyle);
		
		pressedSecondTextPaint = new Paint( secondTextPaint);
		pressedSecondTextPaint.setAlpha( pressedAlpha);
		pressedSecondTextPaint.setTypeface( robotoStyle);

		strokePaint = new Paint( Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle( Paint.Style.STROKE);
		strokePaint.setStrokeWidth( UnitScale.scaleUp( 1.5f));
		focusPaint = new Paint( Paint.ANTI_ALIAS_FLAG);
		focusPaint.setColor( resources.getColor( R.color.transparentfocus));

		keyBackgroundPaint = new Paint( Paint.ANTI_ALIAS_FLAG);

		setId( ViewCompat.generateViewId());
		
		if ( secondText != null)
		{
			secondTextWidth = secondTextPaint.measureText( secondText);
		}
		
		if ( thirdText != null)
		{
			// The third text shares the second text's paint, and so its size.
			thirdTextWidth = secondTextPaint.measureText( thirdText);
		}

		// The key can take focus for keyboard use; the platform focus highlight is turned off on
		// API 26 and later, and drawFocusRect provides the outline instead.
		setFocusable( true);
		if ( Build.VERSION.SDK_INT >= 26)
		{
			setDefaultFocusHighlightEnabled( false);
		}
		// Platform haptics are off; the long-press pair path plays KeyFeedback itself.
		setHapticFeedbackEnabled( false);
	}
	
	public float getHorizCenter()
	{
		return getWidth() * 0.5f;
	}
	
	public int getMyID()
	{
		return keyId;
	}
	
	public Paint getPaint()
	{
		return new Paint( textPaint);
	}
	
	public String getSecondText()
	{
		return secondText;
	}
	
	public String getText()
	{
		return text;
	}
	
	public int getTextColor()
	{
		return textColor;
	}

	public String getThirdText()
	{
		return thirdText;
	}

	public float getVertCenter()
	{
		return getHeight() * 0.5f;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event)
	{
		// Only plain Enter or numpad Enter drives the key; any other key, or Enter with modifiers,
		// gets the default handling.
		boolean enterOnly = ( ( keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
				&& event.hasNoModifiers());
		if ( !enterOnly)
		{
			return super.onKeyDown( keyCode, event);
		}

		if ( !isEnterHeld)
		{
			pressKey();
			isEnterHeld = true;
		}

		return true;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event)
	{
		if ( ( keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER)
				|| !event.hasNoModifiers())
		{
			return super.onKeyUp( keyCode, event);
		}

		// The flag is cleared after the release, so the next Enter down starts a new press.
		releaseKey();
		isEnterHeld = false;

		return true;
	}

	/**
	 * Lets other code press the key as Enter does; it shares isEnterHeld with onKeyDown, so a
	 * press from either path is not repeated until releaseEnterKey or onKeyUp.
	 */
	public void pressEnterKey()
	{
		if ( !isEnterHeld)
		{
			pressKey();
			isEnterHeld = true;
		}
	}

	public void releaseEnterKey()
	{
		releaseKey();
		isEnterHeld = false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event)
	{
		// Disabled branch, unless the listener is in change-colors mode: only the pending flag is
		// tracked, and sliding off or cancelling drops it, so the later release does not report
		// it.
		if ( isDisabled && !keyListener.getChangeColors())
		{
			switch ( event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				if ( isOutsideHotspot( event) && isPendingPress)
				{
					isPendingPress = false;
				}
				break;
			
			case MotionEvent.ACTION_CANCEL:
				if ( isPendingPress)
				{
					isPendingPress = false;
				}
				break;
			
			case MotionEvent.ACTION_DOWN:
				if ( isInsideHotspot( event))
				{
					pressKey();
				}
				break;
			
			case MotionEvent.ACTION_UP:
				releaseKey();
				break;
			
			default:
				break;
			}
			
			return true;
		}
		
		// Enabled branch: sliding off the hotspot or a cancel ends the press and its long-press
		// timer without reporting anything, while lifting the finger reports through releaseKey.
		switch ( event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if ( isOutsideHotspot( event) && isPressed)
			{
				isPressed = false;
				handler.removeCallbacks( longPressRunnable);
				invalidate();
			}
			break;
		
		case MotionEvent.ACTION_CANCEL:
			if ( isPressed)
			{
				isPressed = false;
				handler.removeCallbacks( longPressRunnable);
				invalidate();
			}
			break;
		
		case MotionEvent.ACTION_DOWN:
			if ( isInsideHotspot( event))
			{
				pressKey();
			}
			break;
		
		case MotionEvent.ACTION_UP:
			releaseKey();
			break;
		
		default:
			break;
		}
		
		// Returns true for every event, including a down outside the hotspot, so the view keeps
		// receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Removing the callback before posting again leaves at most one long-press timer; the timer is
	 * only armed for keys with a second or third text and outside change-colors mode.
	 */
	public void pressKey()
	{
		if ( isDisabled && !keyListener.getChangeColors())
		{
			isPendingPress = true;
		}
		else
		{
			handler.removeCallbacks( longPressRunnable);
			if ( ( secondText != null || thirdText != null) && !keyListener.getChangeColors())
			{
				handler.postDelayed( longPressRunnable, 500L);
			}
			
			isPressed = true;
			invalidate();
		}
	}
	
	/**
	 * If the long-press runnable already fired, isPressed is false here, so the key is not
	 * reported twice.
	 */
	public void releaseKey()
	{
		if ( isPendingPress)
		{
			keyListener.onKeyPressed( this);
			isPendingPress = false;
		}
		
		if ( isPressed)
		{
			keyListener.onKeyReleased( this, 1);
			isPressed = false;
			handler.removeCallbacks( longPressRunnable);
			invalidate();
		}
	}
	
	public void drawFocusRect( Canvas canvas)
	{
		canvas.save();
		// The canvas is in parent coordinates, while focusRect is in this view's own coordinates,
		// hence the shift by the view's position.
		canvas.translate( getX(), getY());
		// strokePaint carries the accent color from setKeyColors, so the focus outline matches the
		// second text.
		canvas.drawRect( focusRect, strokePaint);
		canvas.restore();
	}
	
	public boolean isInsideHotspot( MotionEvent event)
	{
		// && binds tighter than ||, so altHotspot is used for every key under
		// alternateFullKeyHotSpot, and under defaultFullKeyHotSpot only for keys with
		// isLargeHotspot; otherwise the smaller hotspot applies.
		RectF enabledHotspot = ( keyListener.getFullHotspot() == AppSettings.alternateFullKeyHotSpot || keyListener.getFullHotspot() == AppSettings.defaultFullKeyHotSpot && isLargeHotspot) ? altHotspot : hotspot;
		return enabledHotspot.contains( event.getX(), event.getY());
	}
	
	public boolean isOutsideHotspot( MotionEvent event)
	{
		return !isInsideHotspot( event);
	}
	
	/**
	 * Only the two normal text paints are dimmed; the pressed paints and the background keep their
	 * alpha.
	 */
	public void setDisabled( boolean disabled)
	{
		isDisabled = disabled;
		int setAlpha = 255;
		if ( disabled)
		{
			setAlpha = disabledAlpha;
		}
		
		textPaint.setAlpha( setAlpha);
		secondTextPaint.setAlpha( setAlpha);
		invalidate();
	}
	
	public void setKeyBackgroundColor( int color)
	{
		keyBackgroundColor = color;
		keyBackgroundPaint.setColor( color);
		invalidate();
	}
	
	/**
	 * Paint.setColor also replaces alpha with the color's own, so the disabled alpha is applied
	 * again afterwards and pressedAlpha is restored on the pressed paints.
	 */
	public void setKeyColors( int textColor, int accentColor)
	{
		this.textColor = textColor;
		textPaint.setColor( textColor);
		secondTextPaint.setColor( accentColor);
		
		int alphaSet = 255;
		if ( isDisabled)
		{
			alphaSet = disabledAlpha;
		}
		
		textPaint.setAlpha( alphaSet);
		secondTextPaint.setAlpha( alphaSet);
		
		pressedTextPaint.setColor( textColor);
		pressedTextPaint.setAlpha( pressedAlpha);
		pressedSecondTextPaint.setColor( accentColor);
		pressedSecondTextPaint.setAlpha( pressedAlpha);
		
		strokePaint.setColor( accentColor);
		invalidate();
	}
	
	public void setKeyListener( KeyActionListener listener)
	{
		keyListener = listener;
	}
	
	public void setKeyPaddingMult( float paddingMult)
	{
		keyPaddingMult = paddingMult;
		invalidate();
	}
	
	public void setRadiusMult( float newRadius)
	{
		radiusMult = newRadius;
		invalidate();
	}
	
	public void setSecFuncSpace( float spaceMult)
	{
		
	}
	
	/**
	 * A null text marks the second text absent, which also stops the key arming a long press
	 * unless it has a third text.
	 */
	public void setSecondText( String text)
	{
		secondText = text;
		
		hasSecondText = text != null;
		if ( hasSecondText)
		{
			secondTextWidth = secondTextPaint.measureText( text);
		}
		
		invalidate();
	}
	
	public void setSecondTextsize( float newSize)
	{
		secondTextSize = newSize;
		secondTextPaint.setTextSize( newSize);
		
		if ( hasSecondText)
		{
			secondTextWidth = secondTextPaint.measureText( secondText);
		}
		
		if ( hasThirdText)
		{
			thirdTextWidth = secondTextPaint.measureText( thirdText);
		}
		
		// As with textBaseline, this is only computed here, so it stays 0 until this setter runs.
		secondTextBaseline = 0.5f * secondTextPaint.ascent() + 0.5f * secondTextPaint.descent();
		
		pressedSecondTextPaint.setTextSize( newSize);
		
		invalidate();
	}
	
	public void setText( String newText)
	{
		text = newText;
		
		// The new text is measured with the current size, so it must be non-null.
		textWidth = textPaint.measureText( newText);
		invalidate();
	}
	
	public void setTextSize( float newSize)
	{
		textSize = newSize;
		textPaint.setTextSize( newSize);
		
		textWidth = textPaint.measureText( text);
		textBaseline = 0.5f * textPaint.ascent() + 0.5f * textPaint.descent();
		pressedTextPaint.setTextSize( newSize);
		invalidate();
	}
	
	public void setThirdText( String text)
	{
		thirdText = text;
		
		hasThirdText = text != null;
		if ( hasThirdText)
		{
			thirdTextWidth = secondTextPaint.measureText( text);
		}
		
		invalidate();
	}
	
	public interface KeyActionListener
	{
		void onKeyPressed( CalculatorKey keyButton);
		/**
		 * code is 1 for a tap, 2 for a long press without third text, or an index chosen
		 * in the floating key pair. When getChangeColors is true, disabled keys behave as enabled
		 * and long presses are off.
		 */
		void onKeyReleased( CalculatorKey keyButton, int code);
		int getFullHotspot();
		boolean getChangeColors();
	}
}
