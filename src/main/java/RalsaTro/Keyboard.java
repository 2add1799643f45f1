/*
 * Builds an eight-row calculator keypad of 44 key views and chooses between two label sets using a
 * boolean style attribute. onMeasure splits the view's measured size into weighted row heights and
 * equal per-row key widths, and onLayout then stacks the keys using those measured sizes. Touches
 * are delivered by hand to each key whose hotspot holds the point. Key callbacks either go to a
 * KeyListener or, in color-editing mode, select the released key and place a ButtonColorDialog
 * whose callbacks write into the shared KeyColorTheme. setChangeColors(true) reads currentKey, so
 * a key must already be selected.
 */
package RalsaTro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.filepicker.StyleableIds;
import app.theme.AppSettings;
import app.theme.ThemeColors;
import keyboard.KeyView;
import keyboard.QuadLabelKeyView;
import keyboard.RepeatingKeyView;
import keyboard.TripleLabelKeyView;
import keycode.KeyEventMapper;

public class Keyboard extends ViewGroup implements CalculatorKey.KeyActionListener {
	
	/**
	 * Receiver of keyboard output: plain clicks, actions with a code outside color mode, and the
	 * end of a color-editing session.
	 */
	public static interface KeyListener {
		void onKeyClick(CalculatorKey key);
		void onKeyAction(CalculatorKey key, int code);
		void onEditFinished();
	}
	
	@Override
	public void onKeyPressed(CalculatorKey key) {
		if (keyListener != null)
			keyListener.onKeyClick(key);
	}
	
	/**
	 * In color mode a release selects the key rather than acting, and nothing happens at all when
	 * no KeyListener is set. The popup is centered on the key horizontally and placed above it.
	 * For a key at window x=200 with width 180 and a dialog 400 wide, centerX is 290 and the
	 * dialog's left edge is 90.
	 */
	@Override
	public void onKeyReleased(CalculatorKey key, int code) {
		if (keyListener != null) {
			if (changeColors) {
				currentKey = key;
				// The selected id is also kept in the AppSettings singleton, and invalidate
				// redraws the focus rectangle in dispatchDraw.
				AppSettings.getInstance().currentButton = currentKey.getMyID();
				invalidate();
				int[] currentKeyPosition = new int[2];
				//set the position and colors of the pop up dialog
				if (popup != null) {
					popup.setColors(colorStore.backgroundColors[currentKey.getMyID()], colorStore.textColors[currentKey.getMyID()]);
					currentKey.getLocationInWindow(currentKeyPosition);
					float centerX = 0.5f * currentKey.getWidth() + currentKeyPosition[0];
					float centerY = currentKeyPosition[1] + currentKey.keyYOffset + 0.5f * currentKey.keyHeight;
					// The dialog's top is the key's top minus 1.1 dialog heights, leaving a gap of
					// a tenth of the dialog height above the key.
					popup.setPosition(centerX, centerY, centerX - 0.5f * popup.getDialogWidth(), currentKeyPosition[1] - popup.getDialogHeight() * 1.1f);
				}
			} else
				keyListener.onKeyAction(key, code);
		}
	}
	
	public void setKeyboardListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	/**
	 * Linear row-major scan by keyId. Both layouts use each id from 0 to 43 exactly once, so null
	 * comes back only for ids outside that range.
	 */
	public CalculatorKey findKey(int id) {
		for (KeyView[] row : keys) {
			for (CalculatorKey key : row) {
				if (key.keyId == id)
					return key;
			}
		}
		return null;
	}
	
	// Hardware keyboard events
	public boolean onKeyDown2(KeyEvent event) {
		// A mapped code of -1 means the event has no key. Any other code is used directly as a
		// keyId.
		int keyCode = KeyEventMapper.mapToKeyCode(event);
		if (keyCode == -1)
			return false;
		findKey(keyCode).pressEnterKey();
		return true;
	}
	
	/**
	 * The key is released even when modifiers are held, but the event is reported as handled only
	 * if none are.
	 */
	public boolean onKeyUp2(KeyEvent event) {
		int keyCode = KeyEventMapper.mapToKeyCode(event);
		if (keyCode == -1)
			return false;
		findKey(keyCode).releaseEnterKey();
		return event.hasNoModifiers();
	}
	
	/**
	 * Reapplies the stored colors to every key. The KeyColorTheme arrays are indexed by keyId, so
	 * they need at least 44 entries.
	 */
	public void refreshKeys() {
		for (KeyView[] row : keys) {
			for (CalculatorKey key : row) {
				key.setKeyColors(colorStore.textColors[key.keyId], ThemeColors.getInstance().headerTextColor);
				key.setKeyBackgroundColor(colorStore.backgroundColors[key.keyId]);
			}
		}
	}
	
	/**
	 * Exists only during a color-editing session. It is created in setChangeColors(true) and
	 * cleared when the dialog is dismissed.
	 */
	ButtonColorDialog popup;
	public CalculatorKey currentKey;
	
	/**
	 * Set in onMeasure to 35% of an average row height and passed to every key.
	 */
	float secFuncSpace;
	public KeyColorTheme colorStore;
	/**
	 * Both arrays are indexed by row and sized to match the eight rows built in the constructor.
	 */
	public float[] rowHeights = new float[8];
	public float[] keyWidths = new float[8];
	public boolean changeColors = false;
	public int rowCount;
	public int[] keysPerRow;
	public float[] weights;
	public float totalWeight;
	public KeyView[][] keys;
	public KeyListener keyListener;
	boolean scientific = true;
	/**
	 * Returned through getFullHotspot to the keys, which receive this keyboard as their listener.
	 */
	public int fullHotspot = AppSettings.defaultFullKeyHotSpot;
	
	public Keyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Style attribute index 0 selects the layout, defaulting to the scientific one. The
		// TypedArray is recycled in finally even if reading fails.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.attrsLoam, 0, 0);
		try { scientific = a.getBoolean(0, scientific); } finally { a.recycle(); }
		colorStore = KeyColorTheme.getInstance();
		rowCount = 8;
		keysPerRow = new int[rowCount];
		// Four six-key rows followed by four five-key rows, 44 keys in all.
		keysPerRow[0] = 6;
		keysPerRow[1] = 6;
		keysPerRow[2] = 6;
		keysPerRow[3] = 6;
		keysPerRow[4] = 5;
		keysPerRow[5] = 5;
		keysPerRow[6] = 5;
		keysPerRow[7] = 5;
		weights = new float[rowCount];
		// Top rows are weighted 0.833 against 1.0 for the number rows, so totalWeight is 7.332.
		// With a height of 1000 px a top row gets about 113.6 px and a lower row about 136.4 px.
		weights[0] = 0.833f;
		weights[1] = 0.833f;
		weights[2] = 0.833f;
		weights[3] = 0.833f;
		weights[4] = 1.0f;
		weights[5] = 1.0f;
		weights[6] = 1.0f;
		weights[7] = 1.0f;
		totalWeight = 0.0f;
		for (float weight : weights)
			totalWeight += weight;
		keys = new KeyView[rowCount][];
		for (int i = 0; i < rowCount; i++) {
			keys[i] = new KeyView[keysPerRow[i]];
		}
		// Both branches place the same key ids in the same cells. The scientific branch adds third
		// labels to many keys and makes the id-12 key a QuadLabelKeyView, while the other branch
		// leaves those labels null and uses a plain KeyView for id 12.
		if (scientific) {
			keys[0][0] = new KeyView(43, String.valueOf('\ue8e7'), String.valueOf('\ue900'), String.valueOf('\ue8fa'), context);
			keys[0][1] = new KeyView(41, String.valueOf('\ue8ff'), "eqn", "num", context);
			keys[0][2] = new KeyView(42, String.valueOf('\ue901'), String.valueOf('\ue93a'), String.valueOf('\ue957'), context);
			keys[0][3] = new KeyView(27, String.valueOf('\ue93d'), String.valueOf('\ue933'), String.valueOf('\ue93e'), context);
			keys[0][4] = new KeyView(33, String.valueOf('\ue880'), String.valueOf('\ue931'), "e", context);
			keys[0][5] = new KeyView(34, String.valueOf('\ue881'), String.valueOf('\ue932'), String.valueOf('\ue93f'), context);
			keys[1][0] = new KeyView(21, String.valueOf('\ue86f'), "fn", String.valueOf('%'), context);
			keys[1][1] = new KeyView(30, String.valueOf('\ue8a7'), String.valueOf('\u2220'), "cplx", context);
			keys[1][2] = new KeyView(29, String.valueOf('\u03c0'), String.valueOf('\ue936'), null, context);
			keys[1][3] = new KeyView(28, String.valueOf('\ue8e7')+"²", String.valueOf('\ue8e7')+"³", null, context);
			keys[1][4] = new KeyView(31, String.valueOf('\ue925'), String.valueOf('\ue8e7')+"\ue8aa", "|\ue8e7|", context);
			keys[1][5] = new KeyView(32, "mat", "mtrx", null, context);
			keys[2][0] = new TripleLabelKeyView(35, "DRG", "logic", null, context);
			keys[2][1] = new KeyView(36, String.valueOf('\ue910'), String.valueOf('\ue938'), String.valueOf('\ue939'), context);
			keys[2][2] = new KeyView(37, "hyp", "conv", null, context);
			keys[2][3] = new KeyView(38, String.valueOf('\ue874'), String.valueOf('\ue877'), null, context);
			keys[2][4] = new KeyView(39, String.valueOf('\ue875'), String.valueOf('\ue878'), null, context);
			keys[2][5] = new KeyView(40, String.valueOf('\ue876'), String.valueOf('\ue879'), null, context);
			keys[3][0] = new KeyView(26, String.valueOf('\ue9cc'), "dist", null, context);
			keys[3][1] = new KeyView(22, String.valueOf('('), "ran", null, context);
			keys[3][2] = new KeyView(23, String.valueOf(')'), "stat", "{..}", context);
			keys[3][3] = new KeyView(24, "F\ue872D", "reg", "crd", context);
			keys[3][4] = new RepeatingKeyView(19, "◀", null, null, context);// left and right arrow
			keys[3][5] = new RepeatingKeyView(20, "▶", null, null, context); 
			keys[4][0] = new KeyView(7, "7", String.valueOf('\ue8e7')+"\ue9d8", String.valueOf('\ue94d'), context);
			keys[4][1] = new KeyView(8, "8", String.valueOf('\ue8e7')+"\ue9d9", String.valueOf('\uea19'), context);
			keys[4][2] = new KeyView(9, "9", String.valueOf('\ue8e7')+"\ue9da", String.valueOf('\uea1a'), context);
			keys[4][3] = new RepeatingKeyView(10, "⌫", null, null, context);// (delete) 
			keys[4][4] = new KeyView(11, "AC", null, null, context);
				// The AC key is the only key built here whose isLargeHotspot flag is cleared.
				keys[4][4].isLargeHotspot = false;
			keys[5][0] = new KeyView(4, "4", "D", null, context);
			keys[5][1] = new KeyView(5, "5", "E", null, context);
			keys[5][2] = new KeyView(6, "6", "F", null, context);
			keys[5][3] = new KeyView(16, String.valueOf('\u00D7'), "\ue8e7!", "list", context);
			keys[5][4] = new KeyView(17, String.valueOf('\u00F7'), String.valueOf('R'), null, context);
			keys[6][0] = new KeyView(1, "1", "A", null, context);
			keys[6][1] = new KeyView(2, "2", "B", null, context);
			keys[6][2] = new KeyView(3, "3", "C", null, context);
			keys[6][3] = new KeyView(14, String.valueOf('+'), String.valueOf('\ue934'), "ser", context); 
			keys[6][4] = new KeyView(15, String.valueOf('\u2212'), String.valueOf('\ue935'), "sym", context); 
			keys[7][0] = new KeyView(0, "0", "sp", null, context);
			keys[7][1] = new KeyView(13, "·", "trig", "hyp", context);
			keys[7][2] = new KeyView(25, "\ue86e", String.valueOf('\ue91c'), String.valueOf('\u221e'), context);
			keys[7][3] = new KeyView(18, String.valueOf('\ue882'), "mem", null, context);
			keys[7][4] = new QuadLabelKeyView(12, "=", "BODH", null, context);
		} else {
			keys[0][0] = new KeyView(43, String.valueOf('\ue8e7'), null, null, context);
			keys[0][1] = new KeyView(41, String.valueOf('\ue900'), null, null, context);
			keys[0][2] = new KeyView(42, String.valueOf('\ue8fa'), null, null, context);
			keys[0][3] = new KeyView(27, String.valueOf('\ue93d'), String.valueOf('\ue933'), String.valueOf('\ue93e'), context);
			keys[0][4] = new KeyView(33, String.valueOf('\ue880'), String.valueOf('\ue931'), "e", context);
			keys[0][5] = new KeyView(34, String.valueOf('\ue881'), String.valueOf('\ue932'), String.valueOf('\ue93f'), context);
			keys[1][0] = new KeyView(21, String.valueOf('\ue86f'), "fn", String.valueOf('%'), context);
			keys[1][1] = new KeyView(30, String.valueOf('\ue8a7'), String.valueOf('\u2220'), "cplx", context);
			keys[1][2] = new KeyView(29, String.valueOf('\u03c0'), String.valueOf('\ue936'), null, context);
			keys[1][3] = new KeyView(28, String.valueOf('\ue8e7')+"²", String.valueOf('\ue8e7')+"³", null, context);
			keys[1][4] = new KeyView(31, String.valueOf('\ue925'), String.valueOf('\ue8e7')+"\ue8aa", "|\ue8e7|", context);
			keys[1][5] = new KeyView(32, "mat", "mtrx", null, context);
			keys[2][0] = new TripleLabelKeyView(35, "DRG", "logic", null, context);
			keys[2][1] = new KeyView(36, String.valueOf('\ue910'), String.valueOf('\ue938'), String.valueOf('\ue939'), context);
			keys[2][2] = new KeyView(37, "hyp", "conv", null, context);
			keys[2][3] = new KeyView(38, String.valueOf('\ue874'), String.valueOf('\ue877'), null, context);
			keys[2][4] = new KeyView(39, String.valueOf('\ue875'), String.valueOf('\ue878'), null, context);
			keys[2][5] = new KeyView(40, String.valueOf('\ue876'), String.valueOf('\ue879'), null, context);
			keys[3][0] = new KeyView(26, String.valueOf('\ue9cc'), null, null, context);
			keys[3][1] = new KeyView(22, String.valueOf('('), null, null, context);
			keys[3][2] = new KeyView(23, String.valueOf(')'), null, null, context);
			keys[3][3] = new KeyView(24, "F\ue872D", null, null, context);
			keys[3][4] = new RepeatingKeyView(19, "◀", null, null, context);// left and right arrow
			keys[3][5] = new RepeatingKeyView(20, "▶", null, null, context); 
			keys[4][0] = new KeyView(7, "7", String.valueOf('\ue8e7')+"\ue9d8", null, context);
			keys[4][1] = new KeyView(8, "8", String.valueOf('\ue8e7')+"\ue9d9", null, context);
			keys[4][2] = new KeyView(9, "9", String.valueOf('\ue8e7')+"\ue9da", null, context);
			keys[4][3] = new RepeatingKeyView(10, "⌫", null, null, context);// (delete) 
			keys[4][4] = new KeyView(11, "AC", null, null, context);
				keys[4][4].isLargeHotspot = false;
			keys[5][0] = new KeyView(4, "4", "D", null, context);
			keys[5][1] = new KeyView(5, "5", "E", null, context);
			keys[5][2] = new KeyView(6, "6", "F", null, context);
			keys[5][3] = new KeyView(16, String.valueOf('\u00D7'), "\ue8e7!", null, context);
			keys[5][4] = new KeyView(17, String.valueOf('\u00F7'), String.valueOf('R'), null, context);
			keys[6][0] = new KeyView(1, "1", "A", null, context);
			keys[6][1] = new KeyView(2, "2", "B", null, context);
			keys[6][2] = new KeyView(3, "3", "C", null, context);
			keys[6][3] = new KeyView(14, String.valueOf('+'), String.valueOf('\ue934'), null, context); 
			keys[6][4] = new KeyView(15, String.valueOf('\u2212'), String.valueOf('\ue935'), null, context); 
			keys[7][0] = new KeyView(0, "0", "sp", null, context);
			keys[7][1] = new KeyView(13, "·", "trig", "hyp", context);
			keys[7][2] = new KeyView(25, "\ue86e", String.valueOf('\ue91c'), String.valueOf('\u221e'), context);
			keys[7][3] = new KeyView(18, String.valueOf('\ue882'), "mem", null, context);
			keys[7][4] = new KeyView(12, "\u21b5", null, null, context);
		}
		
		// Each key reports back to this keyboard, and children are added in row-major order.
		for (KeyView[] row : keys) {
			for (CalculatorKey key : row) {
				key.setKeyListener(this);
				addView(key);
			}
		}
	}
	
	/**
	 * Draws the focus rectangle of the selected key while colors are being edited.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (changeColors)
			currentKey.drawFocusRect(canvas);
	}
	
	  /**
	   * Bypasses normal child dispatch. Each key receives the event moved into its own coordinates
	   * if the point lies in its hotspot, or if the key is already pressed so it still gets moves
	   * and the release after the finger leaves. The offset is undone before the next key, so each
	   * key sees the original point. The event is always consumed.
	   */
	  @Override
	  public boolean dispatchTouchEvent(MotionEvent event) {
		    for (KeyView[] row : keys) {
				for (KeyView key : row) {
					event.offsetLocation(-key.getX(), -key.getY());
					if (key.isInsideHotspot(event) || key.isPressed) {
						key.onTouchEvent(event);
					}
					event.offsetLocation(key.getX(), key.getY());
				}
		    }
			return true;
	  }
	
	/**
	 * Part of the listener interface, which lets a key read the keyboard's color-editing mode.
	 */
	@Override
	public boolean getChangeColors() {
		return changeColors;
	}

	@Override
	public int getFullHotspot() {
		return fullHotspot;
	}

	/**
	 * Children are placed relative to this view, so the left and top arguments are not used. Each
	 * row's height comes from its first key, and keys follow one another without gaps, using the
	 * sizes set in onMeasure.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int cumHeight = 0;
		for (int row = 0; row < rowCount; row++) {
			int nextHeight = cumHeight + keys[row][0].getMeasuredHeight();
			int cumWidth = 0;
			for (int col = 0; col < keysPerRow[row]; col++) {
				int nextWidth = cumWidth + keys[row][col].getMeasuredWidth();
				keys[row][col].layout(cumWidth, cumHeight, nextWidth, nextHeight);
				cumWidth = nextWidth;
			}
			cumHeight = nextHeight;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//must call this method 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//get width of view 
		float keyboardWidth = getMeasuredWidth();
		//get height of view
		float keyboardHeight = getMeasuredHeight();
		// With a height of 1000 px and 8 rows, this is 0.35 × 125 = 43.75 px.
		secFuncSpace = 0.35f * keyboardHeight / rowCount;
		for (int i = 0 ; i < rowHeights.length; i++) {
			rowHeights[i] = (keyboardHeight * weights[i]) / totalWeight;
		}
		for (int i = 0 ; i < keyWidths.length; i++) {
			// keyWidths is indexed by row, not column: each entry is the key width for that
			// row. Both arrays hold 8 entries and assume rowCount is 8.
			keyWidths[i] = keyboardWidth / keysPerRow[i];
		}
		// Edges are rounded from running float totals rather than summing rounded sizes, so
		// rounding never builds up and the last key ends exactly at the view's edge. A width of
		// 1000 split into 6 gives edges 167, 333, 500, 667, 833, 1000, which means widths of 167,
		// 166, 167, 167, 166, 167.
		float currentRowHeight = 0;
		int startHeight = 0;
		for (int row = 0; row < rowCount; row++) {
			float currentColWidth = 0;
			int startWidth = 0;
			// For a height of 1000 the row bottoms come out at 114, 227, 341, 454, 591, 727, 864
			// and 1000.
			int endHeight = Math.round(currentRowHeight + rowHeights[row]); 
			for (int col = 0; col < keysPerRow[row]; col++) {
				int endWidth = Math.round(currentColWidth + keyWidths[row]);
				keys[row][col].measure(View.MeasureSpec.makeMeasureSpec(endWidth - startWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(endHeight - startHeight, View.MeasureSpec.EXACTLY));
				keys[row][col].setSecFuncSpace(secFuncSpace);
				currentColWidth += keyWidths[row];//currentColWidth is equal to the start of the column + the width of the column
				startWidth = endWidth;
			}
			currentRowHeight += rowHeights[row];//currentRowHeight is equal to the start of the row + the height of the row
			startHeight = endHeight;
		}
	}
	
	/**
	 * Passes the padding scale to every key without remeasuring.
	 */
	public void setButtonPaddingMult(float scale) {
		for (KeyView[] row : keys) {
			for (KeyView key : row) {
				key.setKeyPaddingMult(scale);
			}
		}
	}
	
	/**
	 * Turning the mode on builds a new dialog and shows it at once for currentKey. Turning it off
	 * dismisses any open dialog. Either way the view is redrawn, so the focus rectangle appears or
	 * disappears.
	 */
	public void setChangeColors(boolean changeColors) {
		this.changeColors = changeColors;
		if (changeColors) {
			popup = new ButtonColorDialog(getContext());
			popup.setListener(new ButtonColorDialog.ColorDialogListener() {
				
				@Override
				public void onDismissed() {
					// Dismissal ends the session on its own: the mode flag is cleared, the dialog
					// is dropped, and the listener is told that editing has finished.
					Keyboard.this.changeColors = false;
					invalidate();
					popup = null;
					if (keyListener != null)
						keyListener.onEditFinished();
				}
				
				@Override
				public void onTextColorChanged(int color) {
					// Edits go both to the shared color store, so refreshKeys and later sessions
					// see them, and to the visible key right away.
					colorStore.textColors[currentKey.getMyID()] = color;
					currentKey.setKeyColors(color, ThemeColors.getInstance().headerTextColor);
				}
				
				@Override
				public void onButtonColorChanged(int color) {
					colorStore.backgroundColors[currentKey.getMyID()] = color;
					currentKey.setKeyBackgroundColor(color);
				}
			});
			//set the position and colors of the pop up dialog, and show it
			popup.setColors(colorStore.backgroundColors[currentKey.getMyID()], colorStore.textColors[currentKey.getMyID()]);
			int[] currentKeyPosition = new int[2];
			// Hides any dialog already showing before it is shown again at the new key's position.
			popup.hide();//make sure nothing is showing
			currentKey.getLocationInWindow(currentKeyPosition);
			float centerX = 0.5f * currentKey.getWidth() + currentKeyPosition[0];
			float centerY = currentKeyPosition[1] + currentKey.keyYOffset + 0.5f * currentKey.keyHeight;
			popup.show(centerX, centerY, centerX - 0.5f * popup.getDialogWidth(), currentKeyPosition[1] - popup.getDialogHeight() * 1.1f);
		} else if (popup != null) {
			popup.dismiss();
		}
		invalidate();
	}
	
	/**
	 * Passes the corner radius multiplier to every key.
	 */
	public void setRadiusMult(float radiusMult) {
		for (KeyView[] row : keys) {
			for (KeyView key : row) {
				key.setRadiusMult(radiusMult);
			}
		}
	}

}
