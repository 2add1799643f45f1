/*
 * Draws a calculator display as a custom View split into an upper area holding the entered
 * expression (displayText, laid out by topLayout) and a lower area holding the answer (answerText,
 * laid out by bottomLayout). It also handles panning, flinging, pinch zoom of the upper area,
 * tap-to-place-cursor, and long-press selection with draggable handles and a cut/copy/paste
 * toolbar. New text comes in through setText and setAnswerText, is measured by updateTopMetrics or
 * updateTextMetrics, and is painted in onDraw; user actions go out through ScreenListener. Every
 * scroll offset is passed through the clamp methods. Clipboard text is converted between the glyph
 * text and an angle-bracket tag markup.
 */
package GarteTro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import graphics.DialogBackground;
import graphics.StrokeStyle;

import app.formula.ChartItem;
import app.formula.FormulaGroup;

import zaltara.scientificcalculatorprofadfree.R;

import app.theme.ExpressionChars;
import app.theme.SymbolCodes;

import stats.BitmapTinter;
import stats.KeyFeedback;
import stats.UnitScale;

public class Screen extends View {

	/**
	 * Callbacks supplied by the hosting code. The view calls onInputChanged with replacement text
	 * after a cut (an empty string) or a paste, onCursorMoved after a tap, and notifyStateChanged
	 * when the selection flags change. It calls onSelectionChanged with new upper-area bounds and
	 * uses isBlockedChar and canCommit while validating pasted text. The key callbacks get the
	 * first chance to handle hardware keys.
	 */
	public interface ScreenListener {
		void onInputChanged(String text);
		void onCursorMoved(int pos, int viewId);
		void notifyStateChanged(boolean topEdit, boolean bottomEdit);
		void onSelectionChanged(int start, int end);
		boolean isBlockedChar(char c);
		boolean canCommit();
		boolean onKeyDownHandled(KeyEvent ev);
		boolean onKeyUpHandled(KeyEvent ev);
	}

	/**
	 * Reused every frame as the visible region passed to FormulaGroup.draw. For the upper area it
	 * holds the canvas clip bounds in zoomed coordinates, widened vertically by borderInset *
	 * topZoomScale; for the lower area it holds the plain clip bounds.
	 */
	public RectF textClipRect            = new RectF();
	public String displayText            = "";
	public String answerText             = "";
	/**
	 * blinkHandler runs CursorBlinker every 500 ms from construction until onDetachedFromWindow;
	 * hideHandler schedules the fade-out of the error popup after a failed paste.
	 */
	Handler blinkHandler                 = new Handler();
	Handler hideHandler                  = new Handler();
	Screen.CursorBlinker cursorBlinkTask = new Screen.CursorBlinker();
	Screen.CursorHider errorHideTask    = new Screen.CursorHider();

  /**
   * Scroll offsets in pixels, applied with canvas.translate before each area is drawn and inverted
   * when touches are mapped to layout coordinates. They are pulled back inside their limits by
   * clampTopX, clampTopY, clampBottomX and clampBottomY.
   */
  float topOffsetX                   = 0f;
	float topOffsetY                  = 0f;
  float bottomOffsetX                    = 0f;
  float bottomOffsetY                   = 0f;
	RectF topClipRect                 = new RectF();
	RectF bottomClipRect                = new RectF();
	/**
	 * The three topZoom animators run from 1 to 2 over 200 ms, but their listeners use only the
	 * animated fraction. They slide topOffsetX or topOffsetY from a saved start offset toward a
	 * target that brings ChartItem.tmpPoint into view; none of them changes topZoomScale.
	 */
	ValueAnimator topZoomXAnimator         = new ValueAnimator();
	ValueAnimator topZoomYAnimator         = new ValueAnimator();
	ValueAnimator topZoomYAltAnimator      = new ValueAnimator();
	/**
	 * Animates the lower area's height between panelSize and viewHeight - panelSize; see
	 * setAnswerGrow.
	 */
	ValueAnimator answerGrowAnimator          = new ValueAnimator();
	ValueAnimator bottomOffsetXAnimator  = new ValueAnimator();
  ValueAnimator bottomOffsetYAnimator = new ValueAnimator();
	/**
	 * Moves whichever area the gesture started in by flingSpeed along flingAngle on every frame,
	 * until the speed has decayed below zero.
	 */
	TimeAnimator flingAnimator                = new TimeAnimator();
	Rect textBounds                      = new Rect();
	/**
	 * Set by setText and cleared at the end of every onDraw. While it is set and no answer
	 * animation runs, onDraw checks whether the cursor point is off screen and starts the scroll
	 * animators.
	 */
	boolean textChanged                  = false;
	/**
	 * True while the lower (answer) area is the large one; it decides which text paint brightens
	 * and which fades toward opacity.
	 */
	boolean isAnswerMode               = false;
	boolean answerAnimating             = false;
	/**
	 * Alpha moved between the two text paints: the emphasised text gets 255 - fadeAlpha or opacity
	 * + fadeAlpha, whichever reaches 255 at the end. With opacity 55 and fadeAlpha 200, the
	 * emphasised text is drawn at 255 and the other at 55.
	 */
	int fadeAlpha                      = 200;
	/**
	 * Zoom factor of the upper area, changed by pinch and by textScaleAnimator. bottomZoomScale
	 * takes part in the lower area's clamp and hit-test math.
	 */
	public float topZoomScale                    = 1f;
  float bottomZoomScale                   = 1f;
	ValueAnimator textScaleAnimator        = new ValueAnimator();
	Rect clipBounds                      = new Rect();
	ValueAnimator topOffsetYAnimator       = new ValueAnimator();
	ValueAnimator errorFadeInAnimator     = new ValueAnimator();
	ValueAnimator errorFadeOutAnimator    = new ValueAnimator();
	/**
	 * Alpha (0 to 255) of the de-emphasised text and of the divider line; 55 by default.
	 */
	int opacity                        = 55;
	/**
	 * When false, onDraw draws the upper text fully opaque whatever the answer mode.
	 */
	boolean fadeCalculation             = true;
	/**
	 * Which area holds an active selection. The long-press handler clears one flag before setting
	 * the other, and either flag makes onDraw show the toolbar.
	 */
	public boolean topEditing              = false;
	public boolean bottomEditing                = false;
	/**
	 * anchorStart and anchorEnd are the raw handle positions as text indices. selectionStart and
	 * selectionEnd are that range after expandSelection has widened it to whole groups, and they
	 * are the range that is highlighted and copied.
	 */
	public int selectionStart               = 0;
	public int selectionEnd                 = 0;
	public int anchorStart                  = 0;
	public int anchorEnd                    = 0;
	/**
	 * draggingStart and draggingEnd record which handle the current touch holds, from ACTION_DOWN
	 * on a handle until ACTION_UP or ACTION_CANCEL.
	 */
	public boolean showHandles             = false;
	public boolean draggingStart            = false;
	public boolean draggingEnd              = false;
	/**
	 * A Pressed flag highlights a toolbar button while the finger stays on it. A Disabled flag
	 * draws the highlight-tinted icon and stops the button from being pressed. buttonPressed keeps
	 * the rest of a toolbar gesture in the toolbar branch of onTouchEvent.
	 */
	boolean cutPressed                 = false;
	boolean copyPressed               = false;
	boolean pastePressed              = false;
	boolean buttonPressed             = false;
	boolean cutDisabled               = false;
	boolean copyDisabled              = false;
	boolean pasteDisabled            = false;
	/**
	 * Holds the text just copied or cut. It also holds the raw clipboard text that
	 * pasteFromClipboard reads at long press, which pasteSelection later converts.
	 */
	String selectedText                  = "";
	/**
	 * While true, onDraw paints errorMessage centred in a rounded box. A failed paste sets it, and
	 * it is cleared when the fade-out animation ends.
	 */
	boolean errorShown                 = false;
	Rect errorTextBounds                 = new Rect();
	RectF errorRect                      = new RectF();
	/**
	 * Out-parameter for FormulaGroup.findSelection: the start and end index, reset to -1 before
	 * each call so a miss can be detected.
	 */
	int[] hitResult                      = new int[2];
	/**
	 * Rounded rectangle inside the border. onDraw clips everything after the divider line to it.
	 */
	Path clipPath                        = new Path();
	/**
	 * setTextColor replaces it with the text colour at alpha 100.
	 */
	int highlightColor                    = Color.LTGRAY;
  public Paint topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint highlightPaint                      = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint errorTextPaint                      = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint errorBackgroundPaint                      = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint outlinePaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint boxStrokePaint        = new Paint(Paint.ANTI_ALIAS_FLAG); // outline of the selection toolbar
	public Paint bottomTextPaint           = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint screenPaint               = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint cursorPaint               = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint focusPaint              = new Paint(Paint.ANTI_ALIAS_FLAG);
  public ScreenListener screenListener;
  public Paint handlePaint                 = new Paint(Paint.ANTI_ALIAS_FLAG);
  public int screenColor;
  public int textColor;
  public int outlineColor;
  public int blinkColor;
  public int cursorColor;
  public int transparentColor;
	float defaultPadding;
	public float cornerRadius;
	public float borderWidth;
	/**
	 * Horizontal margin of the text from the view edge. The constructor and the border and radius
	 * setters keep it equal to defaultPadding + borderWidth.
	 */
	float contentInset;
	/**
	 * Equal to borderWidth; used as the vertical margin in the clamps, the clip rects and the
	 * scroll targets.
	 */
	float borderInset;
	public float textSize;
	/**
	 * Three quarters of the height of an 'H' at textSize, set in setTextHeight. FormulaGroup
	 * metrics and positions are multiplied by it to give pixels.
	 */
	float topLineHeight;
  /**
   * Set to 0.45 × textSize in updateTopMetrics, and also used for the lower-area handles.
   */
  public float handleRadius;
  public float strokeWidth;
  /**
   * Toolbar geometry set in onSizeChanged: buttonSize is 20 % of the view height without a panel,
   * or 60 % of panelSize with one. buttonWidth is three buttons wide.
   */
  public float buttonWidth              = 0f;
  public float buttonSize                 = 0f;
  /**
   * Height of the upper area; the lower area starts at y = topHeight. onSizeChanged and every
   * answer-grow frame keep topHeight + bottomHeight equal to viewHeight.
   */
  public float topHeight                   = 0f;
  /**
   * Ascent and depth of the laid-out upper formula in pixels (FormulaGroup getAscent and getDepth
   * times topLineHeight); the Y clamps are built from them.
   */
  float topContentHeight;
  float topContentDepth;
  float topContentWidth                    = 0f;
  public int width                      = 0;
  /**
   * Height given to the smaller area. When it is zero, no divider line is drawn, and the clamps,
   * the scroll targets and the toolbar placement take their separate no-panel branches.
   */
  public float panelSize                   = 0f;
  // the least answer area height; the activity keeps the screen at least twice this high
  public float minAnswerHeight;
  float viewHeight;
  public float bottomHeight                    = 0f;
	float bottomContentHeight;
  float bottomContentDepth;
  float bottomContentWidth                     = 0f;
  public int cursorPosition                    = 0;
	RectF viewRect;
  public float bottomTextSize;
  String errorMessage;
  /**
   * startX of the laid-out formula times the line height. It is added to the baseline y passed to
   * layout and draw.
   */
  public float topLayoutOffset;
  public float bottomLayoutOffset;
  /**
   * Offsets captured when each scroll animator starts; the animators interpolate from these toward
   * their targets.
   */
  float zoomStartOffsetX;
  float zoomStartOffsetY;
  float zoomStartOffsetYAlt;
	float bottomLineHeight;
	/**
	 * Current lower-area height driven by answerGrowAnimator. setAnswerGrow starts each new
	 * animation from it, so reversing mid-way continues from where the divider is.
	 */
	public float answerGrowProgress;
	/**
	 * Set in onDown from whether the touch began above topHeight; scrolling and flinging move only
	 * that area.
	 */
	boolean touchedTopHalf;
	/**
	 * Pixels per second after the 0.3 factor applied in onFling. The fling listener takes 2.5 per
	 * elapsed millisecond off it, which is 2500 px/s every second.
	 */
	float flingSpeed;
	float flingAngle;
	/**
	 * Recomputed in every onDraw while a selection is active and then used for hit testing in
	 * onTouchEvent, so touches are tested against the rects of the last frame drawn.
	 */
	public RectF toolbarRect;
	public RectF cutButtonRect;
	public RectF copyButtonRect;
	public RectF pasteButtonRect;
	public RectF cutIconRect;
	public RectF copyIconRect;
	public RectF pasteIconRect;
	/**
	 * Handle bounds in the same coordinates as the text. onTouchEvent maps the touch point into
	 * those coordinates before testing against them.
	 */
	public RectF startHandleRect;
	public RectF endHandleRect;
	public PointF handlePoint;
	/**
	 * Decoded as mutable so setTextColor can tint them in place. The Pressed set is tinted with
	 * highlightColor and is drawn for disabled buttons.
	 */
	public Bitmap cutIcon;
	public Bitmap copyIcon;
	public Bitmap pasteIcon;
	public Bitmap cutIconPressed;
	public Bitmap copyIconPressed;
	public Bitmap pasteIconPressed;
	/**
	 * Rebuilt on every setText or setAnswerText. Both layouts have openEnds set, and bottomLayout
	 * also has suppressSpace set.
	 */
	FormulaGroup topLayout;
	FormulaGroup bottomLayout;
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	DialogBackground backgroundDrawable;

	/**
	 * Recomputes the lower area's clip, from topHeight down to viewHeight - borderInset and wider
	 * than the text margins by strokeWidth, then remeasures the answer. Called after any change of
	 * height, border or radius.
	 */
	private void updateClipRect() {
		bottomClipRect.set(contentInset - strokeWidth, topHeight, (float) width - contentInset + strokeWidth, viewHeight - borderInset);
		updateTextMetrics();
		invalidate();
	}

	/**
	 * Without a panel, the upper clip stops borderInset above topHeight so the bottom border stays
	 * clear. With a panel, it runs down to the divider at topHeight.
	 */
	private void updateTopRect() {
		if (panelSize == 0) {
			topClipRect.set(contentInset - strokeWidth, borderInset, (float) width - contentInset + strokeWidth, topHeight - borderInset);
		} else {
			topClipRect.set(contentInset - strokeWidth, borderInset, (float) width - contentInset + strokeWidth, topHeight);
		}

		updateTopMetrics();
		invalidate();
	}

	/**
	 * Measures the answer at bottomTextSize. ChartItem.textScale is static and shared with the
	 * upper layout, so it has to be set before applyScale, measure and layoutChildren run. The
	 * resulting width, ascent and depth feed the clamps. The current offsets are then re-clamped
	 * so that shorter new text is not left scrolled past its end.
	 */
	private void updateTextMetrics() {
		ChartItem.textScale = bottomTextSize;
		bottomContentWidth = bottomLayout.applyScale(1f, false);
		bottomLayout.measure();
		bottomLayout.layoutChildren(0f, 0f, 0f);
		bottomLayoutOffset = (bottomLayout).startX * bottomLineHeight;
		bottomContentHeight = bottomLineHeight * bottomLayout.getAscent();
		bottomContentDepth = bottomLineHeight * bottomLayout.getDepth();
		bottomOffsetX = clampBottomX(bottomOffsetX);
		bottomOffsetY = clampBottomY(bottomOffsetY);
	}

	/**
	 * Same as updateTopMetrics for the answer, but at textSize and with topLineHeight. It also
	 * derives handleRadius from textSize.
	 */
	private void updateTopMetrics() {
		ChartItem.textScale = textSize;
		handleRadius = textSize * 0.45f;
		topContentWidth = topLayout.applyScale(1f, false);
		topLayout.measure();
		topLayout.layoutChildren(0f, 0f, 0f);
		topLayoutOffset = (topLayout).startX * topLineHeight;
		topContentHeight = topLineHeight * topLayout.getAscent();
		topContentDepth = topLineHeight * topLayout.getDepth();
		topOffsetX = clampTopX(topOffsetX);
		topOffsetY = clampTopY(topOffsetY);
	}

	/**
	 * Horizontal scroll limit. Text narrower than the space between the margins is pinned at 0;
	 * wider text may scroll left until its right end meets the right margin. Example: width 1000,
	 * contentInset 40 and content width 1200 allow x from -280 to 0.
	 */
	private float clampBottomX(float x) {
		if (bottomContentWidth >= (float) width - contentInset * 2f) {
			if (x > 0f) {
				x = 0f;
			}

			if (x < -bottomContentWidth + (float) width - contentInset * 2f) {
				x = -bottomContentWidth + (float) width - contentInset * 2f;
			}
		} else {
			x = 0f;
		}

		return x;
	}

	private float clampBottomY(float y) {
		// Upper limit on y. When the ascent fills more than half the area less half the border, y
		// is capped at ascent - half the height. Example: bottomHeight 400, ascent 300, border 4
		// gives 300 > 198, so the cap is 100. Otherwise y is capped at -borderInset/2.
		if (bottomContentHeight * bottomZoomScale > bottomHeight * 0.5f - borderInset * 0.5) {
			if (y > bottomContentHeight * bottomZoomScale - bottomHeight * 0.5f) {
				y = bottomContentHeight * bottomZoomScale - bottomHeight * 0.5f;
			}
		} else if (y > -borderInset * 0.5f) {
			y = -borderInset * 0.5f;
		}

		// Lower limit on y. Deep text may scroll up until its bottom clears the border and a
		// quarter of the corner radius, plus 1.3 handle radii while a selection is shown, which
		// leaves room for the handles. Shallow text cannot go below -borderInset/2, so together
		// with the upper cap it stays fixed there.
		if (bottomEditing) {
			if (bottomContentDepth * bottomZoomScale > bottomHeight * 0.5f - borderInset - (handleRadius * 1.3f) - (cornerRadius * 0.25f)) {
				if (y < -bottomContentDepth * bottomZoomScale + bottomHeight * 0.5f - borderInset - (handleRadius * 1.3f) - (cornerRadius * 0.25f)) {
					y = -bottomContentDepth * bottomZoomScale + bottomHeight * 0.5f - borderInset - (handleRadius * 1.3f) - (cornerRadius * 0.25f);
				}
			} else if (y < -borderInset * 0.5f) {
				y = -borderInset * 0.5f;
			}
		} else if (bottomContentDepth * bottomZoomScale > bottomHeight * 0.5f - borderInset - (cornerRadius * 0.25f)) {
			if (y < -bottomContentDepth * bottomZoomScale + bottomHeight * 0.5f - borderInset - (cornerRadius * 0.25f)) {
				y = -bottomContentDepth * bottomZoomScale + bottomHeight * 0.5f - borderInset - (cornerRadius * 0.25f);
			}
		} else if (y < -borderInset * 0.5f) {
			y = -borderInset * 0.5f;
		}

		return y;
	}

	/**
	 * Same as clampBottomX, but the content width is multiplied by topZoomScale because only the
	 * upper area zooms.
	 */
	private float clampTopX(float x) {
		if (topContentWidth * topZoomScale >= (float) width - contentInset * 2f) {
			if (x > 0f) {
				x = 0f;
			}

			if (x < -(topContentWidth * topZoomScale) + (float) width - contentInset * 2f) {
				x = -(topContentWidth * topZoomScale) + (float) width - contentInset * 2f;
			}
		} else {
			x = 0f;
		}

		return x;
	}

	/**
	 * Upper limit on y. Tall zoomed text may scroll down until its ascent reaches the border plus
	 * a quarter corner radius. Otherwise y is capped at 0 without a panel, or at borderInset/2
	 * with one.
	 */
	private float clampTopY(float y) {
		if (topContentHeight * topZoomScale > topHeight * 0.5f - borderInset * 0.5f - cornerRadius * 0.25f) {
			if (y > topContentHeight * topZoomScale - topHeight * 0.5f + borderInset + cornerRadius * 0.25f) {
				y = topContentHeight * topZoomScale - topHeight * 0.5f + borderInset + cornerRadius * 0.25f;
			}
		} else if (panelSize == 0) {
			if (y > 0f) {
				y = 0f;
			}
		} else if (y > borderInset * 0.5f) {
			y = borderInset * 0.5f;
		}

		// Lower limit on y, in three cases. A selection without a panel also reserves 1.3 handle
		// radii. With a panel, the depth may reach the divider itself and the floor is
		// borderInset/2. Otherwise the border and corner allowance apply and the floor is 0.
		if (topEditing && panelSize == 0) {
			if (topContentDepth * topZoomScale > topHeight * 0.5f - (handleRadius * 1.3f) - borderInset - cornerRadius * 0.25f) {
				if (y < -topContentDepth * topZoomScale + topHeight * 0.5f - (handleRadius * 1.3f) - borderInset - cornerRadius * 0.25f) {
					y = -topContentDepth * topZoomScale + topHeight * 0.5f - (handleRadius * 1.3f) - borderInset - cornerRadius * 0.25f;
				}
			} else if (y < 0f) {
				y = 0f;
			}
		} else if (panelSize != 0) {
			if (topContentDepth * topZoomScale > topHeight * 0.5f - borderInset * 0.5f) {
				if (y < -topContentDepth * topZoomScale + topHeight * 0.5f) {
					y = -topContentDepth * topZoomScale + topHeight * 0.5f;
				}
			} else if (y < borderInset * 0.5f) {
				y = borderInset * 0.5f;
			}
		} else if (topContentDepth * topZoomScale > topHeight * 0.5f - borderInset - cornerRadius * 0.25f) {
			if (y < -topContentDepth * topZoomScale + topHeight * 0.5f - borderInset - cornerRadius * 0.25f) {
				y = -topContentDepth * topZoomScale + topHeight * 0.5f - borderInset - cornerRadius * 0.25f;
			}
		} else if (y < 0f) {
			y = 0f;
		}

		return y;
	}

	/**
	 * Animates the answer back to x 0 and y -borderInset/2, the position clampBottomY holds short
	 * text at. Only the axes not already there are animated.
	 */
	public void resetBottomOffset() {
		if (bottomOffsetX != 0f) {
			bottomOffsetXAnimator.cancel();
			bottomOffsetXAnimator.setFloatValues(bottomOffsetX, 0f);
			bottomOffsetXAnimator.start();
		}

		if (bottomOffsetY != -borderInset * 0.5f) {
			bottomOffsetYAnimator.cancel();
			bottomOffsetYAnimator.setFloatValues(bottomOffsetY, -borderInset * 0.5f);
			bottomOffsetYAnimator.start();
		}
	}

	/**
	 * Does not change the zoom. It records topOffsetX and restarts topZoomXAnimator, whose
	 * listener slides the offset until the cursor point sits at x = (width - contentInset)/2.
	 */
	public void startTopZoomX() {
		zoomStartOffsetX = topOffsetX;
		topZoomXAnimator.cancel();
		topZoomXAnimator.setFloatValues(1f, 2f);
		topZoomXAnimator.start();
	}

	/**
	 * Records topOffsetY and starts the animator that scrolls until the point two line heights
	 * above the cursor point sits at y = borderInset; onDraw uses this when that point has gone
	 * above the top edge.
	 */
	public void startTopZoomYAlt() {
		zoomStartOffsetY = topOffsetY;
		topZoomYAltAnimator.cancel();
		topZoomYAltAnimator.setFloatValues(1f, 2f);
		topZoomYAltAnimator.start();
	}

	/**
	 * Animates topOffsetY to borderInset/2, which is the floor clampTopY uses for short text when
	 * a panel exists.
	 */
	public void resetTopOffsetY() {
		topOffsetYAnimator.cancel();
		topOffsetYAnimator.setFloatValues(topOffsetY, borderInset * 0.5f);
		topOffsetYAnimator.start();
	}

	/**
	 * Records topOffsetY and starts the animator that scrolls the cursor point onto the upper
	 * area's lower edge.
	 */
	public void startTopZoomY() {
		zoomStartOffsetYAlt = topOffsetY;
		topZoomYAnimator.cancel();
		topZoomYAnimator.setFloatValues(1f, 2f);
		topZoomYAnimator.start();
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Clears both selection flags and redraws, without notifying the listener.
	 */
	public void clearSelectionFlags() {
		topEditing = false;
		bottomEditing = false;
		invalidate();
	}

	/**
	 * Animates topZoomScale back to 1 over 200 ms. Its listener does not re-clamp the offsets.
	 */
	public void resetTextScale() {
		textScaleAnimator.cancel();

		if (topZoomScale != 1f) {
			textScaleAnimator.setFloatValues(topZoomScale, 1f);
			textScaleAnimator.start();
		}
	}

	/**
	 * Validates clipboard markup. Outside tags, only characters ExpressionChars accepts as hex
	 * digits or decimal separators may appear. Every '<' must open a tag that ends in '>' and does
	 * not start with '/'. For a name SymbolCodes knows, a closing tag with the same name must
	 * follow, and the text between them is checked recursively. Example: "1</x>" fails at the '<'
	 * because '/' follows it.
	 */
	public boolean isValidMarkup(String input) {
		int index;
		String functionName = "";
		String closeName = "";

		index = 0;
		while (index < input.length()) {
			if (input.charAt(index) == '<') {
				if (index == input.length() - 1 || input.charAt(index + 1) == '/') {
					return false;
				}

				int start = index + 1;

				// Reads the tag name up to '>'; reaching the last character without finding one
				// fails.
				for (index++; index < input.length(); index++) {
					if (input.charAt(index) == '>') {
						functionName = input.substring(start, index);
						break;
					}

					if (index == input.length() - 1) {
						return false;
					}
				}

				// Names SymbolCodes does not report as known are accepted as standalone tags, and
				// scanning continues after their '>'.
				if (SymbolCodes.isKnownName(functionName)) {
					int mid = index + 1;

					// Searches forward for the closing tag with the same name. Closing tags with
					// other names are passed over, and reaching the last character without a match
					// fails. On a match the enclosed text is validated and scanning resumes after
					// the closing '>'.
					for (index = mid; index < input.length(); index++) {
						if (input.charAt(index) == '<' && index < input.length() - 1 && input.charAt(index + 1) == '/') {
							start = index + 2;
							index += 2;

							while (true) {
								if (index >= input.length()) {
									index = start - 2;
									break;
								}

								if (input.charAt(index) == '>') {
									closeName = input.substring(start, index);
									break;
								}

								if (index == input.length() - 1) {
									return false;
								}

								index++;
							}

							if (functionName.equals(closeName)) {
								if (!isValidMarkup(input.substring(mid, start - 2))) {
									return false;
								}

								break;
							}
						}

						if (index == input.length() - 1) {
							return false;
						}
					}
				}
			} else if (!ExpressionChars.isHexDigit(input.charAt(index)) && !ExpressionChars.isDecimalSeparator(input.charAt(index))) {
				return false;
			}

			index++;
		}

		return true;
	}

	public int measureBracketDepth(String markup, int prevOpenCount) {
		for (int index = 0; index < markup.length(); index++) {
			if (ExpressionChars.isOpenBrace(markup.charAt(index))) {
				if (markup.charAt(index) == '<') {
					return -1;
				}

				if (ExpressionChars.isOpenBracket(markup.charAt(index))) {
					// A bracket opener must be followed directly by '<'; anything else rejects the
					// text.
					if (index + 1 >= markup.length() || markup.charAt(index + 1) != '<') {
						return -1;
					}

					int start = index + 2;
					int nested = 0;
					int nextOut = 0;

					// Count the separators of the first argument.
					for (int k = start; k < markup.length(); k++) {
						if (ExpressionChars.isOpenBrace(markup.charAt(k))) {
							nested++;
						}

						if (ExpressionChars.isCloseBrace(markup.charAt(k))) {
							nested--;
						}

						if (nested == 0 && markup.charAt(k) == '\u231f') {
							nextOut++;
						}

						if (nested < 0) {
							break;
						}
					}

					// Walks the arguments. Each time the depth drops below zero an argument has
					// closed, and it must hold as many separators as the first argument. The
					// argument must then be followed by ']', which ends the bracket, or by '<',
					// which starts the next argument two characters after the closer. Anything
					// else returns -1.
					int depth = start;
					int openBrace = 0;

					for (int end = start; end < markup.length(); end++) {
						if (ExpressionChars.isOpenBrace(markup.charAt(end))) {
							openBrace++;
						}

						if (ExpressionChars.isCloseBrace(markup.charAt(end))) {
							openBrace--;
						}

						if (openBrace < 0) {
							if (measureBracketDepth(markup.substring(depth, end), nextOut) == 0) {
								int next = end + 1;

								if (next < markup.length() && markup.charAt(next) == ']') {
									index = next;
									break;
								}

								if (next < markup.length() && markup.charAt(next) == '<') {
									openBrace = 0;
									depth = end + 2;
									end = next;
									continue;
								}
							}

							return -1;
						}
					}

					// Resumes the outer scan after the ']' that ended the bracket.
					continue;
				}

				// Any other group: the text up to its matching closer must check to 0 from the
				// opener's expected count, unless ExpressionChars marks the opener as a constant
				// symbol. Scanning then resumes after the closer.
				int preOut = SymbolCodes.precedenceOf(markup.charAt(index));
				int start = index + 1;
				int openBrace = 0;

				for (int end = start; end < markup.length(); end++) {
					if (ExpressionChars.isOpenBrace(markup.charAt(end))) {
						openBrace++;
					}

					if (ExpressionChars.isCloseBrace(markup.charAt(end))) {
						openBrace--;
					}

					if (openBrace < 0) {
						if (measureBracketDepth(markup.substring(start, end), preOut) != 0
								&& !ExpressionChars.isConstantSymbol(markup.charAt(index))) {
							return -1;
						}

						index = end;
						break;
					}
				}
			} else if (markup.charAt(index) == '\u231f') {
				prevOpenCount--;
			}
		}

		return prevOpenCount;
	}

	/**
	 * Rejects text containing any character for which ExpressionChars.isBracketPair is true, or
	 * any character the listener blocks. screenListener must be set before this runs on non-empty
	 * text.
	 */
	public boolean isValidInput(String input) {
		for (int i = 0; i < input.length(); i++) {
			if (ExpressionChars.isBracketPair(input.charAt(i))) {
				return false;
			}

			if (screenListener.isBlockedChar(input.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies the selected range of whichever text is being edited, drops space symbols, converts
	 * it to tag markup and puts it on the clipboard as plain text, then ends the selection and
	 * tells the listener. A selection that is exactly one space is copied as empty text.
	 */
	public void copySelection() {
		if (topEditing) {
			selectedText = displayText.substring(selectionStart, selectionEnd);
		} else {
			selectedText = answerText.substring(selectionStart, selectionEnd);
		}

		if (selectedText.equals(" ")) {
			selectedText = "";
		}

		// The i-- after each removal re-examines the character that moved into position i, so runs
		// of space symbols are removed completely.
		for (int i = 0; i < selectedText.length(); i++) {
			if (ExpressionChars.isSpaceSymbol(selectedText.charAt(i))) {
				selectedText = selectedText.substring(0, i) + selectedText.substring(i + 1);
				i--;
			}
		}

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("calculator string", textToMarkup(selectedText));

		if (clipboard != null) {
			clipboard.setPrimaryClip(clip);
		}

		topEditing = false;
		bottomEditing = false;

		if (screenListener != null) {
			screenListener.notifyStateChanged(false, false);
		}

		invalidate();
	}

	/**
	 * Like copySelection but always reads displayText. After setting the clipboard it reports an
	 * empty string through onInputChanged before clearing the selection state.
	 */
	public void cutSelection() {
		selectedText = displayText.substring(selectionStart, selectionEnd);

		if (selectedText.equals(" ")) {
			selectedText = "";
		}

		for (int i = 0; i < selectedText.length(); i++) {
			if (ExpressionChars.isSpaceSymbol(selectedText.charAt(i))) {
				selectedText = selectedText.substring(0, i) + selectedText.substring(i + 1);
				i--;
			}
		}

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("calculator string", textToMarkup(selectedText));

		if (clipboard != null) {
			clipboard.setPrimaryClip(clip);
		}

		topEditing = false;
		bottomEditing = false;

		if (screenListener != null) {
			screenListener.onInputChanged("");
			screenListener.notifyStateChanged(false, false);
		}

		invalidate();
	}

	/**
	 * Inverse of textToMarkup. It returns null unless isValidMarkup accepts the input. Opening
	 * tags become SymbolCodes.glyphForName, closing tags become groupForName, and other characters
	 * are copied unchanged.
	 */
	public String markupToText(String input) {
		StringBuilder builder;
		int index;

		if (!isValidMarkup(input)) {
			return null;
		}

		builder = new StringBuilder();

		index = 0;
		while (index < input.length()) {
			if (input.charAt(index) == '<') {
				if (index == input.length() - 1){
					return null;
				}

				int start = index + 1;
				boolean isClosingTag = input.charAt(start) == '/';

				// A closing tag is recognised by the '/' right after '<', which is skipped before
				// the name is read.
				if (isClosingTag)
					start++;

				for (int end = start; end < input.length(); end++) {
					if (input.charAt(end) == '>') {
						String name = input.substring(start, end);

						char glyph;

						if (isClosingTag)
							glyph = SymbolCodes.groupForName(name);
						else
							glyph = SymbolCodes.glyphForName(name);

						// A glyph of '5' from SymbolCodes aborts the whole conversion with null.
						if (glyph == '5') {
							return null;
						}

						builder.append(glyph);

						// After a glyph that ExpressionChars reports as a function-name character,
						// other than '^', a '(' is inserted.
						if (ExpressionChars.isFunctionNameChar(glyph) && glyph != '^') {
							builder.append('(');
						}

						index = end;
						break;
					}
				}
			} else {
				builder.append(input.charAt(index));
			}

			index++;
		}

		return builder.toString();
	}

	/**
	 * Converts selectedText, which pasteFromClipboard set at long press, and either shows the
	 * error popup or passes the result on. The paste fails when the markup is invalid, when
	 * measureBracketDepth is not 0, or when isValidInput rejects a character. The selection is
	 * ended in every case.
	 */
	public void pasteSelection() {
		boolean canCommit;

		topEditing = false;
		bottomEditing = false;

		// Remove space characters.
		selectedText = selectedText.replace(" ", "");
		// Convert markup text to evaluated notation text.
		String text = markupToText(selectedText);
		// Error popup: both alphas start at 0 and fade in over 300 ms, and errorHideTask runs 800
		// ms later to fade them out.
		if ((text == null) || (measureBracketDepth(text, 0) != 0) || !isValidInput(text)) {
			errorShown = true;
			errorTextPaint.setAlpha(0);
			errorBackgroundPaint.setAlpha(0);
			hideHandler.postDelayed(errorHideTask, 800L);
			errorFadeInAnimator.setIntValues(0, 255);
			errorFadeInAnimator.start();
		} else {
			canCommit = true;

			// If any commit symbol appears, the listener's canCommit decides. When it returns
			// false nothing is inserted, but the selection still ends below.
			for (int i = 0; i < text.length(); i++) {
				if (ExpressionChars.isCommitSymbol(text.charAt(i))) {
					canCommit = screenListener.canCommit();
					break;
				}
			}

			if (canCommit)
				if (screenListener != null)
					screenListener.onInputChanged(text);
		}

		if (screenListener != null)
			screenListener.notifyStateChanged(false, false);

		invalidate();
	}

	/**
	 * Turns glyph text into tag markup, recursing into groups. bracketCount is shared across the
	 * whole call and returns to 0 at each matched closer.
	 */
	public String textToMarkup(String input) {
		int i;
		int bracketCount = 0;

		StringBuilder builder = new StringBuilder();
		i = 0;

		while (i < input.length()) {
			// An opening brace becomes <name>, the converted text up to its matching closer, then
			// </name>, with the opener's name used for both tags; scanning resumes after the
			// closer.
			if (ExpressionChars.isOpenBrace(input.charAt(i))) {
				for (int endPos = i; endPos < input.length(); endPos++) {
					if (ExpressionChars.isOpenBrace(input.charAt(endPos))) {
						bracketCount++;
					}

					if (ExpressionChars.isCloseBrace(input.charAt(endPos))) {
						bracketCount--;
					}

					if (bracketCount == 0) {
						builder.append("<");
						builder.append(SymbolCodes.nameForGlyph(input.charAt(i)));
						builder.append(">");
						builder.append(textToMarkup(input.substring(i + 1, endPos)));
						builder.append("</");
						builder.append(SymbolCodes.nameForGlyph(input.charAt(i)));
						builder.append(">");
						i = endPos;
						break;
					}
				}
			} else if (ExpressionChars.isFunctionNameChar(input.charAt(i))) {
				// A function-name character becomes a single <name> tag.
				builder.append("<");
				builder.append(SymbolCodes.nameForGlyph(input.charAt(i)));
				builder.append(">");
				// Together with the i++ at the end of the loop, this skips the character right
				// after the function-name character.
				i++;
			} else if (!ExpressionChars.isHexDigit(input.charAt(i)) && !ExpressionChars.isDecimalSeparator(input.charAt(i))) {
				// Any other character that is neither a hex digit nor a decimal separator also
				// becomes a <name> tag; digits and separators are copied as they are.
				builder.append("<");
				builder.append(SymbolCodes.nameForGlyph(input.charAt(i)));
				builder.append(">");
			} else {
				builder.append(input.charAt(i));
			}

			i++;
		}

		return builder.toString();
	}

	/**
	 * Reads only the first clip item, coerced to text, into selectedText. With no clipboard
	 * service or no clip the text becomes empty, and onLongPress then disables paste.
	 */
	public void pasteFromClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		if ((clipboard != null) && clipboard.hasPrimaryClip() && (clipboard.getPrimaryClip() != null)) {
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			selectedText = item.coerceToText(getContext()).toString();
		} else {
			selectedText = "";
		}
	}

	/**
	 * Rounded rectangle inset by borderWidth on each side, with corner radius cornerRadius -
	 * borderWidth/2 but not below 0. It uses getWidth and getHeight, so it is only correct after
	 * layout; onSizeChanged and the border setters rebuild it.
	 */
	public void updateClipPath() {
		clipPath.rewind();
		clipPath.addRoundRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, Math.max(0f, cornerRadius - borderWidth * 0.5f), Math.max(0f, cornerRadius - borderWidth * 0.5f), Path.Direction.CW);
	}

	/**
	 * Starts from the anchors and widens the selection to whole groups, repeating until a full
	 * pass changes nothing. It then reports the upper-area result to the listener.
	 */
	public void expandSelection() {
		selectionStart = anchorStart;
		selectionEnd = anchorEnd;
		String text;
		int nestLevel;
		boolean isExpanding = true;

		if (topEditing) {
			text = displayText;
		} else {
			text = answerText;
		}

		// Widen the selection until it covers whole bracketed groups.
		while (isExpanding) {
			int j = selectionStart;
			int outerLevel = 0;
			nestLevel = 0;

			// Forward pass over the current selection. A top-level separator, or a closer with no
			// opener inside the selection, means the start must move back to an enclosing group.
			while (true) {
				if (j >= selectionEnd) {
					isExpanding = false;
					break;
				}

				if (ExpressionChars.isOpenBrace(text.charAt(j))) {
					nestLevel++;
				}

				if (ExpressionChars.isCloseBrace(text.charAt(j))) {
					nestLevel--;
				}

				if ((nestLevel == 0 && text.charAt(j) == '\u231f')
						|| (nestLevel == -1)) {
					// Backward scan from just before the selection for the enclosing opener.
					// Openers that are '<' reset the count and are passed over, so the start lands
					// on the opener of the surrounding group instead.
					int backLevel = 0;
					int k = selectionStart - 1;

					while (true) {
						if (k < 0) {
							outerLevel = backLevel;
							break;
						}

						if (ExpressionChars.isOpenBrace(text.charAt(k))) {
							backLevel--;
						}

						if (ExpressionChars.isCloseBrace(text.charAt(k))) {
							backLevel++;
						}

						if (backLevel == -1) {
							if (text.charAt(k) != '<') {
								selectionStart = k;
								break;
							}

							backLevel = 0;
						}

						k--;
					}

					nestLevel = outerLevel;
					break;
				}

				j++;
			}

			// Openers left unclosed inside the selection: the end moves forward just past the
			// closer that brings the count back to zero.
			if (nestLevel > 0) {
				int k = selectionEnd;

				while (k < text.length()) {
					if (ExpressionChars.isOpenBrace(text.charAt(k))) {
						nestLevel++;
					}

					if (ExpressionChars.isCloseBrace(text.charAt(k))) {
						nestLevel--;
					}

					k++;

					if (nestLevel == 0) {
						selectionEnd = k;
						break;
					}
				}
			}
		}

		if ((screenListener != null) && topEditing) {
			screenListener.onSelectionChanged(selectionStart, selectionEnd);
		}
	}

	/**
	 * Sets up paints, dimensions, icons, gesture detectors, the two empty layouts and every
	 * animator listener, and starts the 500 ms cursor blink loop at once. textSize and strokeWidth
	 * are still 0 here. Measurements are redone in onSizeChanged, setText and setAnswerText, after
	 * setTextHeight has supplied the real sizes.
	 */
	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setColor(highlightColor);
		errorTextPaint.setColor(Color.BLACK);
		errorBackgroundPaint.setColor(Color.WHITE);
		outlinePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.box_stroke));
		boxStrokePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.box_stroke) * 2);
		boxStrokePaint.setStyle(Paint.Style.STROKE);
		bottomTextPaint.setAlpha(this.opacity);
    focusPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.transparentfocus, null));
    focusPaint.setStyle(Paint.Style.STROKE);
    focusPaint.setStrokeWidth(UnitScale.scaleUp(10.0F));
    // strokeWidth is still 0 at this point; setTextHeight later stores the real value in
    // ChartItem.strokeScale.
    ChartItem.strokeScale = strokeWidth;
    transparentColor = getContext().getResources().getColor(R.color.transparent);
    blinkHandler.postDelayed(cursorBlinkTask, 500L);
    defaultPadding = getResources().getDimension(R.dimen.default_screen_padding);
    cornerRadius = getResources().getDimension(R.dimen.screen_radius);
    borderWidth = getResources().getDimension(R.dimen.screen_border);
    contentInset = defaultPadding + borderWidth;
    borderInset = borderWidth;
    setBackgroundColor(transparentColor);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setDefaultFocusHighlightEnabled(false);
		}

		toolbarRect = new RectF();
		cutButtonRect = new RectF();
		copyButtonRect = new RectF();
		pasteButtonRect = new RectF();
		cutIconRect = new RectF();
		copyIconRect = new RectF();
		pasteIconRect = new RectF();
		startHandleRect = new RectF();
		endHandleRect = new RectF();
		handlePoint = new PointF();
		// inMutable lets BitmapTinter recolour the icons in place. Each drawable is decoded twice
		// so the normal and pressed copies can carry different tints.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		cutIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cut, options);
		copyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.copy, options);
		pasteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.paste, options);
		cutIconPressed = BitmapFactory.decodeResource(getResources(), R.drawable.cut, options);
		copyIconPressed = BitmapFactory.decodeResource(getResources(), R.drawable.copy, options);
		pasteIconPressed = BitmapFactory.decodeResource(getResources(), R.drawable.paste, options);
		gestureDetector = new GestureDetector(getContext(), new Screen.GestureHandler());
		gestureDetector.setIsLongpressEnabled(true);
		scaleDetector = new ScaleGestureDetector(getContext(), new Screen.ScaleHandler());
		topLayout = new FormulaGroup(displayText, topTextPaint, highlightPaint, new int[]{0});
		topLayout.openEnds = true;
		updateTopMetrics();
		bottomLayout = new FormulaGroup(answerText, bottomTextPaint, highlightPaint, new int[]{0});
		bottomLayout.openEnds = true;
		bottomLayout.suppressSpace = true;
		updateTextMetrics();
		answerGrowAnimator.setDuration(200L);
		// Each frame moves the divider: the lower area takes the animated height and the upper
		// area the rest. fadeAlpha grows with the fraction, so the newly emphasised text brightens
		// while the other fades toward opacity. Example: opacity 55 at fraction 0.5 gives
		// fadeAlpha 100, and when entering answer mode both paints are at alpha 155.
		answerGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				answerGrowProgress = (Float) animator.getAnimatedValue();
				topHeight = viewHeight - answerGrowProgress;
				bottomHeight = answerGrowProgress;
				fadeAlpha = (int) ((float) (255 - opacity) * animator.getAnimatedFraction());
				if (isAnswerMode) {
					bottomTextPaint.setAlpha(opacity + fadeAlpha);
					topTextPaint.setAlpha(255 - fadeAlpha);
				} else {
					bottomTextPaint.setAlpha(255 - fadeAlpha);
					topTextPaint.setAlpha(opacity + fadeAlpha);
				}

				updateTopRect();
				updateClipRect();
			}
		});
		// answerAnimating is set only when growing. While it is set, onDraw skips its
		// scroll-into-view checks.
		answerGrowAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				answerAnimating = false;
			}
		});
		flingAnimator.setTimeListener(new TimeAnimator.TimeListener() {
			@Override
			public void onTimeUpdate(TimeAnimator animator, long totalTime, long deltaTime) {
				// deltaTime is in milliseconds, so speed × 0.001 × deltaTime is the distance this
				// frame, split by the fling angle. Example: 1000 px/s for 16 ms at angle 0 moves
				// 16 px right, and the speed then drops by 40.
				float x = (float) ((double) flingSpeed * 0.001D * (double) deltaTime * Math.cos(flingAngle));
				float y = (float) ((double) flingSpeed * 0.001D * (double) deltaTime * Math.sin(flingAngle));
				if (touchedTopHalf) {
					topOffsetX = clampTopX(topOffsetX + x);
					topOffsetY = clampTopY(topOffsetY + y);
				} else {
					bottomOffsetX = clampBottomX(bottomOffsetX + x);
					bottomOffsetY = clampBottomY(bottomOffsetY + y);
				}

				flingSpeed -= (float) deltaTime * 2.5F;
				if (flingSpeed < 0f) {
					animator.cancel();
				}

				invalidate();
			}
		});
		// Drives topZoomScale for resetTextScale, redrawing on every step.
		textScaleAnimator.setDuration(200L);
		textScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				topZoomScale = (Float) animator.getAnimatedValue();
				invalidate();
			}
		});
		bottomOffsetXAnimator.setDuration(200L);
		bottomOffsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				bottomOffsetX = (Float) animator.getAnimatedValue();
				invalidate();
			}
		});
		bottomOffsetYAnimator.setDuration(200L);
		bottomOffsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				bottomOffsetY = (Float) animator.getAnimatedValue();
				invalidate();
			}
		});
		topOffsetYAnimator.setDuration(200L);
		topOffsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				topOffsetY = (Float) animator.getAnimatedValue();
				invalidate();
			}
		});
		topZoomXAnimator.setDuration(200L);
		topZoomXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Target offset that puts the cursor point at (width - contentInset)/2 after
				// zooming. It is recomputed on every frame from the current ChartItem.tmpPoint and
				// topZoomScale, then interpolated by the fraction and clamped.
				float end = -((ChartItem.tmpPoint.x - contentInset) * topZoomScale + contentInset) + ((float) width - contentInset) * 0.5F;
				topOffsetX = clampTopX(animator.getAnimatedFraction() * (end - zoomStartOffsetX) + zoomStartOffsetX);
				invalidate();
			}
		});
		topZoomYAnimator.setDuration(200L);
		topZoomYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float end;
				// Target puts the cursor point on the upper area's lower edge: topHeight -
				// borderInset without a panel, topHeight with one.
				if (panelSize == 0.0F)
					end = -((ChartItem.tmpPoint.y - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F) + topHeight - borderInset;
				else
					end = -((ChartItem.tmpPoint.y - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F) + topHeight;

				topOffsetY = clampTopY(animator.getAnimatedFraction() * (end - zoomStartOffsetYAlt) + zoomStartOffsetYAlt);
				invalidate();
			}
		});
		topZoomYAltAnimator.setDuration(200L);
		topZoomYAltAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Target puts the point two line heights above the cursor at y = borderInset,
				// reversing the check onDraw makes before starting this animator.
				float end = -((ChartItem.tmpPoint.y - topLineHeight * 2.0F - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F) + borderInset;
				topOffsetY = clampTopY(animator.getAnimatedFraction() * (end - zoomStartOffsetY) + zoomStartOffsetY);
				invalidate();
			}
		});
		// The fade-in and fade-out animators set the same alpha on the popup's text and background
		// paints, so the box and its text fade together.
		errorFadeInAnimator.setDuration(300L);
		errorFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				errorTextPaint.setAlpha((Integer) animator.getAnimatedValue());
				errorBackgroundPaint.setAlpha((Integer) animator.getAnimatedValue());
				invalidate();
			}
		});
		errorFadeOutAnimator.setDuration(300L);
		errorFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				errorTextPaint.setAlpha((Integer) animator.getAnimatedValue());
				errorBackgroundPaint.setAlpha((Integer) animator.getAnimatedValue());
				invalidate();
			}
		});
		// The popup stays flagged as shown until the fade-out finishes, so it disappears only once
		// fully transparent.
		errorFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				errorShown = false;
				invalidate();
			}
		});
		// The background drawable paints the screen fill and the border; the border and radius
		// setters replace it.
		StrokeStyle style = new StrokeStyle(borderWidth, cornerRadius);
		backgroundDrawable = new DialogBackground(style);
		setBackground(backgroundDrawable);
	}

	/**
	 * Removes pending blink and error-hide callbacks. The blink task reposts itself on every run,
	 * so without this it would keep posting after the view is gone.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		blinkHandler.removeCallbacks(cursorBlinkTask);
		hideHandler.removeCallbacks(errorHideTask);
	}

	/**
	 * Draws in a fixed order: focus outline, divider, then inside clipPath the upper text, the
	 * lower text, the scroll-into-view checks, the selection handles, the toolbar and the error
	 * popup. The scroll checks read ChartItem.tmpPoint after both layouts have been drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (hasFocus())
			canvas.drawRect(0, 0, getWidth(), getHeight(), focusPaint);
		// With fadeCalculation off the upper text is forced opaque; otherwise its alpha follows
		// fadeAlpha as in the grow animation.
		if (fadeCalculation)
			if (isAnswerMode)
				topTextPaint.setAlpha(255 - fadeAlpha);
			else
				topTextPaint.setAlpha(opacity + fadeAlpha);
		else
			topTextPaint.setAlpha(255);
		if (panelSize != 0f)
			canvas.drawLine(borderWidth, topHeight, (float) width - borderWidth, topHeight, outlinePaint);
		// The clip path is applied before save, so it stays in force for the rest of the frame,
		// including the handles, toolbar and popup.
		canvas.clipPath(clipPath);
		canvas.save();
		canvas.clipRect(topClipRect);
		canvas.translate(topOffsetX, topOffsetY);
		// Zoom pivots at (contentInset, topHeight/2). Every touch conversion to layout coordinates
		// inverts exactly this translate-then-scale.
		canvas.scale(topZoomScale, topZoomScale, contentInset, topHeight * 0.5F);
		ChartItem.textScale = textSize;
		canvas.getClipBounds(clipBounds);
		// The visible region, widened vertically by the zoomed border inset, is passed to draw as
		// its clip region.
		textClipRect.set(clipBounds.left, (float) clipBounds.top - borderInset * topZoomScale, clipBounds.right, (float) clipBounds.bottom + borderInset * topZoomScale);
		topLayout.layout(contentInset, topHeight * 0.5F + topLineHeight + topLayoutOffset, topLineHeight);
		topLayout.draw(contentInset, canvas, topHeight * 0.5F + topLineHeight + topLayoutOffset, topLineHeight, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, textClipRect, topEditing, selectionStart, selectionEnd);
		// The cursor is drawn only while the upper area has no selection.
		if (!topEditing) {
			topLayout.drawSeparator(cursorPosition, cursorPaint, canvas);
		}

		canvas.restore();
		canvas.save();
		canvas.clipRect(bottomClipRect);
		canvas.translate(bottomOffsetX, bottomOffsetY);
		ChartItem.textScale = bottomTextSize;
		canvas.getClipBounds(clipBounds);
		textClipRect.set(clipBounds);
		// Answers narrower than the space between the margins are right-aligned at x = width -
		// contentInset - content width; wider ones start at the left margin and scroll.
		if (bottomContentWidth < (float) width - contentInset * 2.0F) {
			bottomLayout.draw(width - contentInset - bottomContentWidth, canvas, bottomHeight * 0.5F + bottomLineHeight + bottomLayoutOffset + topHeight, bottomLineHeight, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, textClipRect, bottomEditing, selectionStart, selectionEnd);
			bottomLayout.layout(width - contentInset - bottomContentWidth, bottomHeight * 0.5F + bottomLineHeight + bottomLayoutOffset + topHeight, bottomLineHeight);
		} else {
			bottomLayout.draw(contentInset, canvas, bottomHeight * 0.5F + bottomLineHeight + bottomLayoutOffset + topHeight, bottomLineHeight, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, textClipRect, bottomEditing, selectionStart, selectionEnd);
			bottomLayout.layout(contentInset, bottomHeight * 0.5F + bottomLineHeight + bottomLayoutOffset + topHeight, bottomLineHeight);
		}

		canvas.restore();
		// After a text change, starts whichever scroll animators are needed. They bring the cursor
		// point back between the margins and above the lower edge, and keep the point two line
		// heights above it below the top border.
		if (textChanged && !answerAnimating) {
			if ((ChartItem.tmpPoint.x - contentInset) * topZoomScale + contentInset + topOffsetX > (float) width - contentInset || (ChartItem.tmpPoint.x - contentInset) * topZoomScale + contentInset + topOffsetX < contentInset) {
				startTopZoomX();
			}

			if (panelSize == 0f) {
				if ((ChartItem.tmpPoint.y - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F + topOffsetY > topHeight - borderInset) {
					startTopZoomY();
				}
			} else if ((ChartItem.tmpPoint.y - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F + topOffsetY > topHeight) {
				startTopZoomY();
			}

			if ((ChartItem.tmpPoint.y - topLineHeight * 2.0F - topHeight * 0.5F) * topZoomScale + topHeight * 0.5F + topOffsetY < borderInset) {
				startTopZoomYAlt();
			}
		}

		// Cleared after every frame, so a setText that arrives during an answer animation gets no
		// scroll check.
		textChanged = false;
		// Each handle is drawn at the position fillEndPoint gives for its anchor. The start handle
		// is a circle to the left of that point with a square filling the quarter toward it, and
		// the end handle is the mirror image. Their bounds are stored for hit testing.
		if (showHandles && topEditing) {
			canvas.save();
			canvas.translate(topOffsetX, topOffsetY);
			canvas.scale(topZoomScale, topZoomScale, contentInset, topHeight * 0.5F);
			topLayout.fillEndPoint(handlePoint, anchorStart);
			startHandleRect.set(handlePoint.x - handleRadius * 2.0F, handlePoint.y, handlePoint.x, handlePoint.y + handleRadius * 2.0F);
			canvas.drawCircle(handlePoint.x - handleRadius, handlePoint.y + handleRadius, handleRadius, handlePaint);
			canvas.drawRect(handlePoint.x - handleRadius, handlePoint.y, handlePoint.x, handlePoint.y + handleRadius, handlePaint);
			topLayout.fillEndPoint(handlePoint, anchorEnd);
			endHandleRect.set(handlePoint.x, handlePoint.y, handlePoint.x + handleRadius * 2.0F, handlePoint.y + handleRadius * 2.0F);
			canvas.drawCircle(handlePoint.x + handleRadius, handlePoint.y + handleRadius, handleRadius, handlePaint);
			canvas.drawRect(handlePoint.x, handlePoint.y, handlePoint.x + handleRadius, handlePoint.y + handleRadius, handlePaint);
			canvas.restore();
		}

		// Same handles for the lower area, translated by its offsets but not zoomed.
		if (showHandles && bottomEditing) {
			canvas.save();
			canvas.translate(bottomOffsetX, bottomOffsetY);
			bottomLayout.fillEndPoint(handlePoint, anchorStart);
			startHandleRect.set(handlePoint.x - handleRadius * 2.0F, handlePoint.y, handlePoint.x, handlePoint.y + handleRadius * 2.0F);
			canvas.drawCircle(handlePoint.x - handleRadius, handlePoint.y + handleRadius, handleRadius, handlePaint);
			canvas.drawRect(handlePoint.x - handleRadius, handlePoint.y, handlePoint.x, handlePoint.y + handleRadius, handlePaint);
			bottomLayout.fillEndPoint(handlePoint, anchorEnd);
			endHandleRect.set(handlePoint.x, handlePoint.y, handlePoint.x + handleRadius * 2.0F, handlePoint.y + handleRadius * 2.0F);
			canvas.drawCircle(handlePoint.x + handleRadius, handlePoint.y + handleRadius, handleRadius, handlePaint);
			canvas.drawRect(handlePoint.x, handlePoint.y, handlePoint.x + handleRadius, handlePoint.y + handleRadius, handlePaint);
			canvas.restore();
		}

		// Without a panel, or for a lower-area selection, the toolbar sits at the right just above
		// topHeight. With a panel and an upper selection it sits at the left just below topHeight.
		// Padding is a third of a button and icons are inset by 15 %. Example: buttonSize 60 gives
		// padding 20, inset 9 and a toolbar 180 wide.
		if (topEditing || bottomEditing) {
			float padding = buttonSize / 3f;
			float inset = 0.15F * buttonSize;
			if (topEditing) {
				float left;
				float top;
				float bottom;

				if (panelSize == 0f) {
					top = topHeight - padding - buttonSize;
					bottom = topHeight - padding;
					left = width - padding - buttonWidth;
				} else {
					top = topHeight + padding;
					bottom = topHeight + padding + buttonSize;
					left = padding;
				}

				toolbarRect.set(left, top, buttonWidth + left, bottom);
				cutButtonRect.set(left, top, buttonSize + left, bottom);
				copyButtonRect.set(left + buttonSize, top, buttonSize * 2.0F + left, bottom);
				pasteButtonRect.set(2.0F * buttonSize + left, top, left + buttonSize * 3.0F, bottom);
			} else {
				toolbarRect.set(width - padding - buttonWidth, topHeight - padding - buttonSize, width - padding, topHeight - padding);
				cutButtonRect.set(width - padding - buttonWidth, topHeight - padding - buttonSize, width - padding - buttonWidth + buttonSize, topHeight - padding);
				copyButtonRect.set(width - padding - buttonWidth + buttonSize, topHeight - padding - buttonSize, width - padding - buttonSize, topHeight - padding);
				pasteButtonRect.set(width - padding - buttonSize, topHeight - padding - buttonSize, width - padding, topHeight - padding);
			}

			cutIconRect.set(cutButtonRect.left + inset, cutButtonRect.top + inset, cutButtonRect.right - inset, cutButtonRect.bottom - inset);
			copyIconRect.set(copyButtonRect.left + inset, copyButtonRect.top + inset, copyButtonRect.right - inset, copyButtonRect.bottom - inset);
			pasteIconRect.set(pasteButtonRect.left + inset, pasteButtonRect.top + inset, pasteButtonRect.right - inset, pasteButtonRect.bottom - inset);
			// The outline is stroked first and then covered by the screen-colour fill, so only the
			// part of the stroke outside toolbarRect stays visible.
			canvas.drawRoundRect(toolbarRect, 10, 10, boxStrokePaint);
			canvas.drawRoundRect(toolbarRect, 10, 10, screenPaint);
			if (cutPressed) {
				canvas.drawRect(cutButtonRect, highlightPaint);
			}

			if (copyPressed) {
				canvas.drawRect(copyButtonRect, highlightPaint);
			}

			if (pastePressed) {
				canvas.drawRect(pasteButtonRect, highlightPaint);
			}

			// Disabled buttons draw the highlight-tinted copy of their icon.
			canvas.drawBitmap(cutDisabled ? cutIconPressed : cutIcon, null, cutIconRect, null);
			canvas.drawBitmap(copyDisabled ? copyIconPressed : copyIcon, null, copyIconRect, null);
			canvas.drawBitmap(pasteDisabled ? pasteIconPressed : pasteIcon, null, pasteIconRect, null);
		}

		// Centres errorMessage with a margin equal to its text height on each side, fills the box
		// with the screen colour and outlines it in the text colour at 8 % of that height.
		// errorMessage must have been set through setErrorMessage before a paste can fail.
		if (errorShown) {
			errorTextPaint.getTextBounds(errorMessage, 0, errorMessage.length(), errorTextBounds);
			int inset = Math.abs(errorTextBounds.height());
			errorRect.set(((float) width - (float) errorTextBounds.width()) * 0.5f - inset, ((float) viewHeight - (float) errorTextBounds.height()) * 0.5f - inset, ((float) width + (float) errorTextBounds.width()) * 0.5F + inset, ((float) viewHeight + (float) errorTextBounds.height()) * 0.5F + inset);
			canvas.drawRoundRect(errorRect, inset * 0.5f, inset * 0.5f, errorBackgroundPaint);
			errorTextPaint.setStyle(Paint.Style.STROKE);
			errorTextPaint.setStrokeWidth(inset * 0.08f);
			canvas.drawRoundRect(errorRect, inset * 0.5f, inset * 0.5f, errorTextPaint);
			errorTextPaint.setStyle(Paint.Style.FILL);
			canvas.drawText(errorMessage, ((float) width - (float) errorTextBounds.width()) * 0.5F, ((float) viewHeight + (float) errorTextBounds.height()) * 0.5F, errorTextPaint);
		}

	}

	/**
	 * The listener gets the first chance; the View default runs when there is no listener or it
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return (screenListener != null && screenListener.onKeyDownHandled(event)) || super.onKeyDown(keyCode, event);
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (screenListener != null && screenListener.onKeyUpHandled(event)) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Splits the new height between the areas: in answer mode the upper area gets panelSize and
	 * the lower area the rest, otherwise the reverse. Example: height 800, panelSize 200, normal
	 * mode gives top 600, bottom 200, buttons 120 and a toolbar 360 wide. answerGrowProgress is
	 * synced so the next setAnswerGrow animates from this split.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		super.onSizeChanged(w, h, oldWidth, oldHeight);
		width = w;
		viewHeight = h;
		viewRect = new RectF(0f, 0f, width, viewHeight);

		if (panelSize == 0f)
			buttonSize = viewHeight * 0.2f;
		else
			buttonSize = panelSize * 0.6f;

		buttonWidth = buttonSize * 3f;
		if (isAnswerMode) {
			topHeight = panelSize;
			bottomHeight = (float) viewHeight - panelSize;
		} else {
			bottomHeight = panelSize;
			topHeight = (float) viewHeight - panelSize;
		}

		answerGrowProgress = bottomHeight;
		updateTopRect();
		updateClipRect();
		updateClipPath();
	}

	/**
	 * Three paths. Toolbar gestures go to the else branch, handle drags are handled in place, and
	 * any other event goes to the scale and gesture detectors, after which all offsets are
	 * re-clamped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean scaleResult = false;
	    boolean gestureResult = false;

		float x = event.getX();
		float y = event.getY();
		float eventX;
		float eventY;

		// The toolbar branch handles the event when a selection is shown and either a button is
		// already held or the finger goes down inside the toolbar. buttonPressed keeps the rest of
		// that gesture here even after it leaves the toolbar.
		if ((!bottomEditing && !topEditing) || (!buttonPressed && (event.getAction() != MotionEvent.ACTION_DOWN || !toolbarRect.contains(event.getX(), event.getY())))) {
			// The touch point is mapped into layout coordinates by inverting the translate and
			// zoom used when drawing the editing area.
			if (bottomEditing || topEditing) {
				if (topEditing) {
					eventX = (x - topOffsetX - contentInset) / topZoomScale + contentInset;
					eventY = (y - topOffsetY - topHeight * 0.5F) / topZoomScale + topHeight * 0.5F;
				} else {
					eventX = (x - bottomOffsetX - contentInset) / bottomZoomScale + contentInset;
					eventY = (y - bottomOffsetY - bottomHeight * 0.5F) / bottomZoomScale + bottomHeight * 0.5F;
				}

				// A drag starts with ACTION_DOWN inside a handle, and that event only chooses
				// which handle is held. Later events stay here until UP or CANCEL clears the
				// dragging flags.
				if (draggingStart || draggingEnd || (event.getAction() == MotionEvent.ACTION_DOWN && (startHandleRect.contains(eventX, eventY) || endHandleRect.contains(eventX, eventY)))) {
                    if (!(draggingStart || draggingEnd)) {

                        if (startHandleRect.contains(eventX, eventY)) {
							draggingStart = true;
						} else {
							draggingEnd = true;
						}
					} else {
						int textIndex;
						ChartItem range;
						float offset;
						float scale;

                        // Only MOVE changes the anchors; both UP and CANCEL end the drag.
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                if (draggingStart)
                                    offset = handleRadius;
                                else
                                    offset = -handleRadius;

                                if (topEditing) {
                                    range = topLayout;
                                    scale = topZoomScale;
                                } else {
                                    range = bottomLayout;
                                    scale = bottomZoomScale;
                                }

                                // The offset is +handleRadius for the start handle and
                                // -handleRadius for the end handle, divided by the zoom to give
                                // layout units.
                                textIndex = range.hitTestOffset(offset / scale, eventX, eventY);
                                if (textIndex != -1) {
                                    // After a function-name character the index moves one further,
                                    // and after a space symbol one back, much like the cursor
                                    // adjustments of a tap.
                                    if (textIndex > 0) {
                                        if (topEditing) {
                                            if (ExpressionChars.isFunctionNameChar(displayText.charAt(textIndex - 1)))
                                                textIndex++;

                                            if (ExpressionChars.isSpaceSymbol(displayText.charAt(textIndex - 1)))
                                                textIndex--;
                                        }

                                        if (bottomEditing) {
                                            if (ExpressionChars.isFunctionNameChar(answerText.charAt(textIndex - 1)))
                                                textIndex++;

                                            if (ExpressionChars.isSpaceSymbol(answerText.charAt(textIndex - 1)))
                                                textIndex--;
                                        }
                                    }

                                    // Handles cannot cross: the start is capped at anchorEnd and
                                    // the end is floored at anchorStart.
                                    if (draggingStart) {
                                        anchorStart = Math.min(textIndex, anchorEnd);
                                    } else {
                                        anchorEnd = Math.max(textIndex, anchorStart);
                                    }

                                    if (topEditing && displayText.length() > 0 && displayText.charAt(0) == '\ueb89') {
                                        if (draggingStart) {
                                            anchorStart = Math.max(anchorStart, 1);
                                        }

                                        if (draggingEnd) {
                                            anchorEnd = Math.min(anchorEnd, displayText.length() - 1);
                                        }
                                    }

                                    // When the first character is one for which isBracketPair is
                                    // true, the handles stay within positions 1 to length - 1 and
                                    // on the same side of the first top-level separator. A dragged
                                    // start may not pass left of it while the end lies past it. A
                                    // dragged end may not pass right of it while the start lies at
                                    // or before it.
                                    if (topEditing && displayText.length() > 0 && ExpressionChars.isBracketPair(displayText.charAt(0))) {
                                        int separatorPosition = 1;
                                        int braceCount = 0;

                                        // Position of the first top-level separator, or 0 if there is none.
                                        while (true) {
                                            if (separatorPosition >= displayText.length()) {
                                                separatorPosition = 0;
                                                break;
                                            }

                                            if (ExpressionChars.isOpenBrace(displayText.charAt(separatorPosition)))
                                                braceCount++;

                                            if (ExpressionChars.isCloseBrace(displayText.charAt(separatorPosition)))
                                                braceCount--;

                                            if (braceCount == 0 && displayText.charAt(separatorPosition) == '\u231f')
                                                break;

                                            separatorPosition++;
                                        }

                                        if (draggingStart) {
                                            anchorStart = Math.max(anchorStart, 1);

                                            if (anchorEnd > separatorPosition) {
                                                anchorStart = Math.max(anchorStart, separatorPosition + 1);
                                            }
                                        }

                                        if (draggingEnd) {
                                            anchorEnd = Math.min(anchorEnd, displayText.length() - 1);

                                            if (anchorStart <= separatorPosition) {
                                                anchorEnd = Math.min(anchorEnd, separatorPosition);
                                            }
                                        }
                                    }

                                    if (topEditing && displayText.length() > 0
                                            && displayText.charAt(0) == '\ue961') {
                                        int[] separatorPositions = new int[3];
                                        int braceCount = 0;
                                        int foundCount = 0;

                                        for (int k = 1; k < displayText.length(); k++) {
                                            if (ExpressionChars.isOpenBrace(displayText.charAt(k))) {
                                                braceCount++;
                                            }
                                            if (ExpressionChars.isCloseBrace(displayText.charAt(k)))
                                                braceCount--;

                                            if (braceCount == 0 && displayText.charAt(k) == '\u231f') {
                                                separatorPositions[foundCount] = k;
                                                foundCount++;

                                                if (foundCount > 2) {
                                                    break;
                                                }
                                            }
                                        }

                                        if (draggingStart) {
                                            anchorStart = Math.max(anchorStart, 1);

                                            if (anchorEnd > separatorPositions[0]) {
                                                anchorStart = Math.max(anchorStart, separatorPositions[0] + 1);
                                            }

                                            if (anchorEnd > separatorPositions[1]) {
                                                anchorStart = Math.max(anchorStart, separatorPositions[1] + 1);
                                            }

                                            if (anchorEnd > separatorPositions[2]) {
                                                anchorStart = Math.max(anchorStart, separatorPositions[2] + 1);
                                            }
                                        }

                                        if (draggingEnd) {
                                            anchorEnd = Math.min(anchorEnd, displayText.length() - 1);

                                            if (anchorStart <= separatorPositions[2]) {
                                                anchorEnd = Math.min(anchorEnd, separatorPositions[2]);
                                            }

                                            if (anchorStart <= separatorPositions[1]) {
                                                anchorEnd = Math.min(anchorEnd, separatorPositions[1]);
                                            }

                                            if (anchorStart <= separatorPositions[0]) {
                                                anchorEnd = Math.min(anchorEnd, separatorPositions[0]);
                                            }
                                        }
                                    }

                                    if (topEditing
                                            && displayText.length() > 0
                                            && displayText.charAt(0) == '\ue962') {
                                        int[] metricSeparators = new int[4];
                                        int braceCount = 0;
                                        int foundCount = 0;

                                        for (int k = 1; k < displayText.length(); k++) {
                                            if (ExpressionChars.isOpenBrace(displayText.charAt(k)))
                                                braceCount++;

                                            if (ExpressionChars.isCloseBrace(displayText.charAt(k)))
                                                braceCount--;

                                            if ((braceCount == 0)
                                                    && (displayText.charAt(k) == '\u231f')) {
                                                metricSeparators[foundCount] = k;
                                                foundCount++;
                                                if (foundCount > 3)
                                                    break;
                                            }
                                        }

                                        if (draggingStart) {
                                            anchorStart = Math.max(anchorStart, 1);

                                            if (anchorEnd > metricSeparators[0])
                                                anchorStart = Math.max(anchorStart, metricSeparators[0] + 1);

                                            if (anchorEnd > metricSeparators[1])
                                                anchorStart = Math.max(anchorStart, metricSeparators[1] + 1);

                                            if (anchorEnd > metricSeparators[2])
                                                anchorStart = Math.max(anchorStart, metricSeparators[2] + 1);

                                            if (anchorEnd > metricSeparators[3])
                                                anchorStart = Math.max(anchorStart, metricSeparators[3] + 1);
                                        }

                                        if (draggingEnd) {
                                            anchorEnd = Math.min(anchorEnd, displayText.length() - 1);

                                            if (anchorStart <= metricSeparators[3])
                                                anchorEnd = Math.min(anchorEnd, metricSeparators[3]);

                                            if (anchorStart <= metricSeparators[2])
                                                anchorEnd = Math.min(anchorEnd, metricSeparators[2]);

                                            if (anchorStart <= metricSeparators[1])
                                                anchorEnd = Math.min(anchorEnd, metricSeparators[1]);

                                            if (anchorStart <= metricSeparators[0])
                                                anchorEnd = Math.min(anchorEnd, metricSeparators[0]);
                                        }
                                    }

                                    if (topEditing && displayText.length() > 0 && displayText.charAt(0) == '\ueb92') {
                                        int braceCount = 0;
                                        int foundCount = 0;

                                        for (int k = 1; k < displayText.length(); k++) {
                                            if (ExpressionChars.isOpenBrace(displayText.charAt(k))) {
                                                braceCount++;
                                            }
                                            if (ExpressionChars.isCloseBrace(displayText.charAt(k)))
                                                braceCount--;

                                            if (braceCount == 0 && displayText.charAt(k) == '\u231f') {
                                                foundCount++;
                                            }
                                        }

                                        // A first pass counts the top-level separators to size the
                                        // array; this second pass records their positions.
                                        int[] sepPositions = new int[foundCount];
                                        braceCount = 0;
                                        foundCount = 0;

                                        for (int k = 1; k < displayText.length(); k++) {
                                            if (ExpressionChars.isOpenBrace(displayText.charAt(k)))
                                                braceCount++;

                                            if (ExpressionChars.isCloseBrace(displayText.charAt(k)))
                                                braceCount--;

                                            if (braceCount == 0 && displayText.charAt(k) == '\u231f') {
                                                sepPositions[foundCount] = k;
                                                foundCount++;

                                                if (foundCount >= sepPositions.length) {
                                                    break;
                                                }
                                            }
                                        }

                                        if (draggingStart) {
                                            anchorStart = Math.max(anchorStart, 1);

                                            for (int k = 0; k < sepPositions.length; k++) {
                                                if (anchorEnd > sepPositions[k]) {
                                                    anchorStart = Math.max(anchorStart, sepPositions[k] + 1);
                                                }
                                            }
                                        }

                                        if (draggingEnd) {
                                            anchorEnd = Math.min(anchorEnd, displayText.length() - 1);

                                            for (int k = sepPositions.length - 1; k >= 0; k--) {
                                                if (anchorStart <= sepPositions[k]) {
                                                    anchorEnd = Math.min(anchorEnd, sepPositions[k]);
                                                }
                                            }
                                        }
                                    }

                                    // Widens the adjusted anchors to whole groups and reports the
                                    // upper-area result to the listener.
                                    expandSelection();
                                }

                                boolean isEmpty;

                                if (selectionStart == selectionEnd) {
                                    isEmpty = true;
                                } else {
                                    isEmpty = false;
                                }

                                // Copy, and for the upper area cut, is disabled while the widened
                                // selection is empty.
                                copyDisabled = isEmpty;
                                if (topEditing)
                                    cutDisabled = isEmpty;
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                draggingStart = false;
                                draggingEnd = false;
                            }
                        } else {
                            draggingStart = false;
                            draggingEnd = false;
                        }
                    }
					invalidate();
					return true;
				}
			}

			// Both detectors receive every event and their results are OR'ed. onScroll and
			// ScaleHandler move the offsets without limits, so all four offsets are clamped after
			// each event.
			scaleResult = scaleDetector.onTouchEvent(event);
			gestureResult = gestureDetector.onTouchEvent(event);
			topOffsetX = clampTopX(topOffsetX);
			topOffsetY = clampTopY(topOffsetY);
			bottomOffsetX = clampBottomX(bottomOffsetX);
			bottomOffsetY = clampBottomY(bottomOffsetY);
			invalidate();

			return scaleResult || gestureResult;
		} else {
            // Toolbar gesture. DOWN presses the enabled button under the finger, MOVE off a button
            // releases it, and UP on a still-pressed button plays key feedback and runs its
            // action. UP and CANCEL clear all pressed flags, and any other action just redraws.
            int i = event.getAction();

            if (i != MotionEvent.ACTION_DOWN) {
                if (i != MotionEvent.ACTION_UP) {
                    if (i == MotionEvent.ACTION_MOVE) {
                        if (!cutButtonRect.contains(x, y))
                            cutPressed = false;

                        if (!copyButtonRect.contains(x, y))
                            copyPressed = false;

                        if (!pasteButtonRect.contains(x, y))
                            pastePressed = false;

                        invalidate();
                        return true;
                    } else if (i != MotionEvent.ACTION_CANCEL) {
                        invalidate();
						return true;
					}
				} else {
					// The action runs only if the button was pressed at DOWN and the finger is
					// still inside it at UP, so sliding off cancels it.
					if (cutPressed && cutButtonRect.contains(x, y)) {
						KeyFeedback.playKeyFeedback();
						cutSelection();
					}

					if (copyPressed && copyButtonRect.contains(x, y)) {
						KeyFeedback.playKeyFeedback();
						copySelection();
					}

					if (pastePressed && pasteButtonRect.contains(x, y)) {
						KeyFeedback.playKeyFeedback();
						// The paste button runs pasteSelection on the clipboard text that was
						// read at the long press.
						pasteSelection();
					}
				}

				// Clearing buttonPressed hands the next gesture back to the normal path.
				cutPressed = false;
				copyPressed = false;
				pastePressed = false;
				buttonPressed = false;
			} else {
				if (cutButtonRect.contains(x, y) && !cutDisabled) {
					cutPressed = true;
				} else if (copyButtonRect.contains(x, y) && !copyDisabled) {
					copyPressed = true;
				} else if (pasteButtonRect.contains(x, y) && !pasteDisabled) {
					pastePressed = true;
				}

				// When DOWN hit no enabled button, buttonPressed stays false and the next event
				// takes the normal path.
				buttonPressed = cutPressed | copyPressed | pastePressed;
			}

			invalidate();

			return true;
		}
	}

	/**
	 * Switches which area is large and animates the lower area's height from its current value to
	 * viewHeight - panelSize when growing or to panelSize when shrinking, resetting both scroll
	 * positions. Example: height 800, panel 200, growing animates from 200 to 600.
	 */
	public void setAnswerGrow(boolean grow) {
		float target = 0f;

        // A call with the current mode does nothing, so repeated calls do not restart the
        // animation.
        if (isAnswerMode != grow) {
			if (grow) {
				answerAnimating = true;
			}

			isAnswerMode = grow;

			if (grow) {
				target = viewHeight - panelSize;
			} else {
				target =  panelSize;
			}

			answerGrowAnimator.cancel();
			answerGrowAnimator.setFloatValues(answerGrowProgress, target);
			resetBottomOffset();
			resetTopOffsetY();
			answerGrowAnimator.start();
		}
	}

	/**
	 * A single space is stored as empty text. Rebuilds and measures the answer layout, stops any
	 * fling, and ends a lower-area selection because its indices referred to the old text.
	 */
	public void setAnswerText(String text) {
	    if (text.equals(" "))
			answerText = "";
		else
			answerText = text;

		bottomLayout = new FormulaGroup(answerText, bottomTextPaint, highlightPaint, new int[]{0});
		bottomLayout.openEnds = true;
		bottomLayout.suppressSpace = true;
		updateTextMetrics();
		flingAnimator.cancel();
		if (bottomEditing) {
			bottomEditing = false;
			if (screenListener != null) {
				screenListener.notifyStateChanged(false, false);
			}
		}

		invalidate();
	}

	/**
	 * blinkColor is reset to the new colour as well, so the next blink switches the cursor to
	 * transparent.
	 */
	public void setCursorColor(int color) {
		cursorColor = color;
		blinkColor = color;
		handlePaint.setColor(color);
		invalidate();
	}

	public void setCursorPosition(int position) {
		cursorPosition = position;
	}

	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	public void setFadeCalculation(boolean fade) {
		fadeCalculation = fade;
		invalidate();
	}

	public void setFont(Typeface typeface) {
		topTextPaint.setTypeface(typeface);
		bottomTextPaint.setTypeface(typeface);
		errorTextPaint.setTypeface(typeface);
		invalidate();
	}

	/**
	 * Jumps straight to the end state of the grow animation: fadeAlpha = 255 - opacity gives the
	 * emphasised text alpha 255 and the other text alpha opacity. Example: opacity 55 in normal
	 * mode gives top 255, bottom 55.
	 */
	public void setOpacity(int alpha) {
		opacity = alpha;
		outlinePaint.setAlpha(opacity);
		fadeAlpha = 255 - opacity;
		if (isAnswerMode) {
			bottomTextPaint.setAlpha(opacity + fadeAlpha);
			topTextPaint.setAlpha(255 - fadeAlpha);
		} else {
			bottomTextPaint.setAlpha(255 - fadeAlpha);
			topTextPaint.setAlpha(opacity + fadeAlpha);
		}

		invalidate();
	}

	public void setOutlineColor(int color) {
		outlineColor = color;
		backgroundDrawable.setStrokeColor(color);
		boxStrokePaint.setColor(color);
	}

	/**
	 * Builds a new background drawable with the new border, reapplies the stored screenColor and
	 * outlineColor to it, then recomputes both clip rects and the clip path.
	 */
	public void setScreenBorderWidth(float border) {
		borderWidth = border;
		contentInset = defaultPadding + border;
		borderInset = border;
		StrokeStyle style = new StrokeStyle(border, cornerRadius);
		backgroundDrawable = new DialogBackground(style);
		backgroundDrawable.setFillColor(screenColor);
		backgroundDrawable.setStrokeColor(outlineColor);
		setBackground(backgroundDrawable);
		updateTopRect();
		updateClipRect();
		updateClipPath();
	}

	/**
	 * The error popup's background follows the screen colour.
	 */
	public void setScreenColor(int color) {
		backgroundDrawable.setFillColor(color);
		screenColor = color;
		screenPaint.setColor(color);
		errorBackgroundPaint.setColor(screenColor);
	}

	public void setScreenListener(ScreenListener listener) {
		screenListener = listener;
	}

	public void setScreenRadius(float radius) {
		cornerRadius = radius;
	    contentInset = defaultPadding + borderWidth;
		StrokeStyle style = new StrokeStyle(borderWidth, radius);
		backgroundDrawable = new DialogBackground(style);
		backgroundDrawable.setFillColor(screenColor);
		backgroundDrawable.setStrokeColor(outlineColor);
		setBackground(backgroundDrawable);
		updateTopRect();
		updateClipRect();
		updateClipPath();
	}

	/**
	 * Replaces the expression, puts the cursor at its end and marks textChanged so the next onDraw
	 * scrolls the cursor into view; any fling stops. The selection indices are not changed here.
	 */
	public void setText(String input) {
		textChanged = true;
		displayText = input;
		cursorPosition = input.length();
		topLayout = new FormulaGroup(displayText, topTextPaint, highlightPaint, new int[]{0});
		topLayout.openEnds = true;
		updateTopMetrics();
		flingAnimator.cancel();
		invalidate();
	}

	/**
	 * Every visible paint takes the text colour. The text paint alphas are reapplied because
	 * Paint.setColor also replaces the alpha. The icons are tinted in place.
	 */
	public void setTextColor(int color) {
		textColor = color;
		topTextPaint.setColor(color);

		errorTextPaint.setColor(color);
		// Highlight is the text colour at alpha 100 of 255. It is used for the selection, the
		// pressed buttons and the disabled icons.
		highlightColor = Color.argb(100, Color.red(color), Color.green(color), Color.blue(color));
		highlightPaint.setColor(highlightColor);
		bottomTextPaint.setColor(color);
		outlinePaint.setColor(color);
		outlinePaint.setAlpha(opacity);
		if (isAnswerMode) {
			bottomTextPaint.setAlpha(opacity + fadeAlpha);
			topTextPaint.setAlpha(255 - fadeAlpha);
		} else {
			bottomTextPaint.setAlpha(255 - fadeAlpha);
			topTextPaint.setAlpha(opacity + fadeAlpha);
		}

		if (cutIcon != null) {
			BitmapTinter.tint(cutIcon, textColor);
		}

		if (copyIcon != null) {
			BitmapTinter.tint(copyIcon, textColor);
		}

		if (pasteIcon != null) {
			BitmapTinter.tint(pasteIcon, textColor);
		}

		if (cutIconPressed != null) {
			BitmapTinter.tint(cutIconPressed, highlightColor);
		}

		if (copyIconPressed != null) {
			BitmapTinter.tint(copyIconPressed, highlightColor);
		}

		if (pasteIconPressed != null) {
			BitmapTinter.tint(pasteIconPressed, highlightColor);
		}

		invalidate();
	}

	/**
	 * Line heights are 75 % of a measured 'H' height, and the stroke width is 8 % of the height,
	 * shared through ChartItem.strokeScale. Example: height 40 gives stroke 3.2 and error text 32.
	 * The layouts are not remeasured here; the next setText, setAnswerText or size change does
	 * that.
	 */
	public void setTextHeight(float height) {
		textSize = height;
		bottomTextSize = height;
		errorTextPaint.setTextSize(height * 0.8F);
		topTextPaint.setTextSize(height);
		topTextPaint.getTextBounds("H", 0, 1, textBounds);
		topLineHeight = (float) textBounds.height() * 0.75F;
		strokeWidth = height * 0.08F;
		cursorPaint.setStrokeWidth(strokeWidth);
		ChartItem.strokeScale = strokeWidth;
		bottomTextPaint.setTextSize(bottomTextSize);
		bottomTextPaint.getTextBounds("H", 0, 1, textBounds);
		bottomLineHeight = (float) textBounds.height() * 0.75F;
	}

	/**
	 * Detector callbacks for panning, flinging, long-press selection and tap-to-place-cursor.
	 * Touch positions are mapped into layout coordinates by inverting the transforms onDraw
	 * applies.
	 */
	class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	    @Override
        public boolean onDown(MotionEvent event) {
            // Remembers which area the gesture began in and stops a running fling, so a new touch
            // halts scrolling text.
            touchedTopHalf = (event.getY() < topHeight);
            flingAnimator.cancel();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent event,
                               float velocityX, float velocityY) {
            // Speed is the velocity magnitude scaled by 0.3, and the angle comes from atan2; the
            // fling time listener then applies and decays them.
            flingSpeed = (float) Math.hypot(velocityX, velocityY);
            flingAngle = (float) Math.atan2(velocityY, velocityX);
            flingSpeed *= 0.3F;
            flingAnimator.start();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Long press in the upper area: findSelection picks the range under the finger, which
            // is then widened by one over an adjacent space symbol or function-name character at
            // either end.
            if (y < topHeight) {
                bottomEditing = false;
                if (screenListener != null) {
                    screenListener.notifyStateChanged(false, false);
                }
                hitResult[0] = -1;
                hitResult[1] = -1;
                topLayout.findSelection(
                        (x - topOffsetX - contentInset) / topZoomScale + contentInset,
                        (y - topOffsetY - topHeight * 0.5F) / topZoomScale + topHeight * 0.5F,
                        hitResult);
                if ((hitResult[0] != -1) && (hitResult[1] != -1)) {
                    selectionStart = hitResult[0];
                    selectionEnd = hitResult[1];
                    if (selectionStart < displayText.length()
                            && ExpressionChars.isSpaceSymbol(displayText.charAt(selectionStart))) {
                        selectionEnd += 1;
                    }
                    if (selectionStart > 0 && ExpressionChars.isSpaceSymbol(displayText.charAt(selectionStart - 1))) {
                        selectionStart -= 1;
                    }
                    if (selectionStart < displayText.length()
                            && ExpressionChars.isFunctionNameChar(displayText.charAt(selectionStart))) {
                        selectionEnd += 1;
                    }
                    if (selectionStart > 0 && ExpressionChars.isFunctionNameChar(displayText.charAt(selectionStart - 1))) {
                        selectionStart -= 1;
                    }
                    // The cursor follows the selection start, and the listener receives that
                    // position as the new start.
                    cursorPosition = selectionStart;

                    if (screenListener != null) {
                        screenListener.onSelectionChanged(cursorPosition, selectionEnd);
                        screenListener.notifyStateChanged(true, false);
                    }

                    topEditing = true;
                    showHandles = true;
                    anchorStart = selectionStart;
                    anchorEnd = selectionEnd;
                    if (anchorStart == anchorEnd) {
                        cutDisabled = true;
                        copyDisabled = true;
                    } else {
                        cutDisabled = false;
                        copyDisabled = false;
                    }
                    // The clipboard is read now, at selection time, so paste can be disabled when
                    // it is empty.
                    pasteFromClipboard();
                    pasteDisabled = selectedText.length() == 0;
                }
            }
            // The lower-area selection runs only when the press is at or below topHeight.
            if (y < topHeight) {
                return;
            }

            topEditing = false;
            if (screenListener != null)
                screenListener.notifyStateChanged(false, false);
            hitResult[0] = -1;
            hitResult[1] = -1;
            // Same hit test and widening for the answer, using the lower area's offsets and
            // bottomZoomScale.
            bottomLayout.findSelection(
                    (x - bottomOffsetX - contentInset) / bottomZoomScale + contentInset, (y - bottomOffsetY - bottomHeight * 0.5F) / bottomZoomScale + bottomHeight * 0.5F, hitResult);
            if ((hitResult[0] == -1) || (hitResult[1] == -1)) {
                return;
            }

            selectionStart = hitResult[0];
            selectionEnd = hitResult[1];

            if ((selectionStart < answerText.length()) && ExpressionChars.isSpaceSymbol(answerText.charAt(selectionStart))) {
                selectionEnd++;
            }

            if ((selectionStart > 0) && ExpressionChars.isSpaceSymbol(answerText.charAt(selectionStart - 1))) {
                selectionStart--;
            }

            if ((selectionStart < answerText.length()) && ExpressionChars.isFunctionNameChar(answerText.charAt(selectionStart))) {
                selectionEnd++;
            }

            if ((selectionStart > 0) && ExpressionChars.isFunctionNameChar(answerText.charAt(selectionStart - 1))) {
                selectionStart--;
            }

            if (screenListener != null) {
                screenListener.notifyStateChanged(false, true);
            }

            bottomEditing = true;
            showHandles = true;
            anchorStart = selectionStart;
            anchorEnd = selectionEnd;
            // In the answer only copy can be enabled; cut and paste stay disabled.
            copyDisabled = (anchorStart == anchorEnd);
            cutDisabled = true;
            pasteDisabled = true;
        }

        /**
         * Offsets move opposite to the scroll distance so the content follows the finger;
         * onTouchEvent clamps them afterwards.
         */
        @Override
        public boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
            if (touchedTopHalf) {
				topOffsetX -= distanceX;
				topOffsetY -= distanceY;
			} else {
				bottomOffsetX -= distanceX;
				bottomOffsetY -= distanceY;
			}

			return true;
		}

		/**
		 * Taps shorter than 500 ms end any selection and move the cursor. A tap past the text's
		 * right end puts the cursor at the end. A tap in the left margin while the text sits at
		 * its left limit goes to index 0. A tap in the right margin at the right limit goes to the
		 * end. Other taps are mapped into layout coordinates and hit-tested.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if (event.getEventTime() - event.getDownTime() < 500L) {
				topEditing = false;
				if (screenListener != null) {
					screenListener.notifyStateChanged(false, false);
				}

				bottomEditing = false;
				float x = event.getX();
				float y = event.getY();
				// A tap counts as being at an edge when it lands in a margin while the text is
				// already scrolled fully to that side.
				boolean atEdge = (x < contentInset && topOffsetX == 0f) || (x > (float) width - contentInset && topOffsetX == -topContentWidth * topZoomScale + (float) width - contentInset * 2f);

				int index;

                if (!atEdge && x <= topContentWidth * topZoomScale + contentInset) {
                    if (x < contentInset) {
                        x = contentInset;
                    }

					if ((x > (float) width - contentInset)) {
                        x = (float) width - borderInset;
                    }

                    index = topLayout.hitTest(
                            ((x - topOffsetX - contentInset) / topZoomScale + contentInset),
                            (y - topOffsetY - topHeight * 0.5F) / topZoomScale + topHeight * 0.5F);
                } else if (x < contentInset) {
                    index = 0;
                } else {
                    index = displayText.length();
                }

				// The hit index is stepped back off a space symbol and forward past a
				// function-name character before the listener is told.
				if ((index > -1) && (index <= displayText.length())) {
					cursorPosition = index;
					if (cursorPosition > 0 && ExpressionChars.isSpaceSymbol(displayText.charAt(cursorPosition - 1))) {
						cursorPosition--;
					}

					if (cursorPosition > 0 && ExpressionChars.isFunctionNameChar(displayText.charAt(cursorPosition - 1))) {
						cursorPosition++;
					}

					if (screenListener != null) {
						screenListener.onCursorMoved(cursorPosition, getId());
					}

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Toggles the cursor paint between cursorColor and transparent, and reposts itself every 500
	 * ms.
	 */
	public class CursorBlinker implements Runnable {
		@Override
        public void run() {
			if (blinkColor == transparentColor) {
				blinkColor = cursorColor;
			} else {
				blinkColor = transparentColor;
			}

			cursorPaint.setColor(blinkColor);
			blinkHandler.postDelayed(cursorBlinkTask, 500L);
			invalidate();
		}
	}

	/**
	 * Starts the 300 ms fade-out of the error popup; errorShown is cleared when that animation
	 * ends.
	 */
	public class CursorHider implements Runnable {
		@Override
        public void run() {
			errorFadeOutAnimator.setIntValues(255, 0);
			errorFadeOutAnimator.start();
		}
	}

	/**
	 * Pinch zoom for the upper area only. The focus point is kept fixed on screen: it is mapped to
	 * unzoomed coordinates before the scale changes, and the offsets are then solved so it maps
	 * back to the same spot.
	 */
	public class ScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			float tx = (detector.getFocusX() - topOffsetX - contentInset) / topZoomScale;
			float ty = (detector.getFocusY() - topOffsetY - topHeight * 0.5F) / topZoomScale + topHeight * 0.5F;
			topZoomScale *= scale;
			// The scale is limited so two line heights fit between the margins but are never less
			// than 8 % of the upper area's height. Example: topHeight 600, contentInset 40 and
			// topLineHeight 20 allow scales from 1.2 to 13.
			if (topZoomScale * 2.0F * topLineHeight > (float) topHeight - contentInset * 2.0F) {
				topZoomScale = ((float) topHeight - contentInset * 2.0F) / (topLineHeight * 2.0F);
			}

			if (topZoomScale * 2.0F * topLineHeight < (float) topHeight * 0.08F) {
				topZoomScale = (float) topHeight * 0.08F / (topLineHeight * 2.0F);
			}

            // Solves the offsets so that the saved focus coordinates, zoomed by the new scale,
            // land back on the detector's focus point.
            topOffsetX = -(tx * topZoomScale + contentInset - detector.getFocusX());
			topOffsetY = -((ty - topHeight * 0.5F) * (topZoomScale) + topHeight * 0.5F - detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
