/*
 * A popup panel that lays out rows of KeyView keys under an optional ScrollingEditText and shows
 * itself in a FloatingPopup. setKeys must run before the panel is measured, because it assigns
 * keyRows and rowHeights. Measuring first sizes the keys freely and derives the panel width from
 * the row needing the most pixels per unit of weight. It then gives every key an exact weighted
 * share of that width and the height of its row's tallest key. showAt clamps the position to the
 * content area and starts the edit text blinking, which the dismiss callback stops.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stats.UnitScale;
import zaltara.scientificcalculatorprofadfree.BaseCalculatorActivity;
import JalteLio.FloatingPopup;

public abstract class PopUpKeyboard extends ViewGroup implements KeyView.PopUpKeyListener {
	KeyView[][] keyRows;
	int minRowWidth;
	int minRowHeight;
	int[] rowHeights;
	int popUpGravity = 0;
	FloatingPopup popup;
	ScrollingEditText extraView;

	public PopUpKeyboard(Context context) {
		super(context);
		// -2 is WRAP_CONTENT, so both the panel and the popup size to their content.
		this.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
		this.popup = new FloatingPopup(context);
		this.popup.setWidth(-2);
		this.popup.setHeight(-2);
		this.popup.setContentView(this);
		this.popup.setOutsideTouchable(true);
		this.popup.setFocusable(false);
		this.popup.setAnimated(true);
		this.popup.setAnimated(true);
		this.popup.setFadeEnabled(true);
		this.popup.setShowDuration(250);
		this.popup.setHideDuration(250);
		this.popup.setScaleEnabled(true);
		this.popup.setShadowEnabled(true);
		this.popup.setElevation(UnitScale.scaleUp(5.0F));
		this.popup.setPopupHost(new FloatingPopup.PopupHost() {
			@Override
			public void onShow() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onHide() {
			}

			@Override
			public void onDismiss() {
				PopUpKeyboard.this.extraView.stopBlink();
			}
		});
		this.addView(this.extraView = new ScrollingEditText(context));
		// With splitting off, touches are not divided among different keys.
		this.setMotionEventSplittingEnabled(false);
	}

	private int resolveMeasureSize(int desiredSize, int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch(MeasureSpec.getMode(measureSpec)) {
			case MeasureSpec.EXACTLY:
				return specSize;
			case MeasureSpec.AT_MOST:
				return Math.min(desiredSize, specSize);
			default:
				return desiredSize;
		}
	}

	private float sumWeights(KeyView[] row) {
		float sum = 0.0F;
		for(KeyView k : row)
			sum += k.getWeight();
		return sum;
	}

	private int getDesiredHeight() {
		int totalHeight = 0;
		for(int i = 0; i < this.keyRows.length; ++i) {
			this.rowHeights[i] = this.minRowHeight;
			for(int j = 0; j < this.keyRows[i].length; ++j)
				this.rowHeights[i] = Math.max(this.rowHeights[i], this.keyRows[i][j].getMeasuredHeight());
			totalHeight += this.rowHeights[i];
		}
		// 8 is View.GONE; a gone edit text adds no height.
		return this.extraView.getVisibility() != 8?totalHeight + this.extraView.getMeasuredHeight():totalHeight;
	}

	private int getDesiredWidth() {
		int totalWidth = 0;
		for(KeyView[] row : this.keyRows) {
			int maxValue = this.minRowWidth;
			float weightSum = 0.0F;
			for(KeyView k : row) {
				float width = (float)k.getMeasuredWidth();
				float weight = k.getWeight();
				// maxValue starts at minRowWidth, a floor per unit of weight, and rises to the
				// largest per-weight key width. Keys of 60 px at weight 1 and 90 px at weight 1.5
				// both need 60, so with weights summing to 2.5 the row needs 150. The widest row
				// wins.
				maxValue = Math.max(maxValue, Math.round(width / weight));
				weightSum += weight;
			}
			totalWidth = Math.max(totalWidth, (int)Math.ceil((double)((float)maxValue * weightSum)));
		}
		return totalWidth;
	}

	public void onPopUpKeyPressed(int keyID) {
	}

	public void showAt(float x, float y) {
		this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Keeps the popup inside the content area. With content 1080 wide and a 400 px panel, x
		// 900 becomes 680 and a negative x becomes 0.
		float popupX = Math.min((float)(BaseCalculatorActivity.contentWidth - this.getMeasuredWidth()), Math.max(0.0F, x));
		float popupY = Math.min((float)(BaseCalculatorActivity.contentHeight - this.getMeasuredHeight()), Math.max(0.0F, y));
		this.extraView.startBlink();
		this.popup.showAt(this.popUpGravity, popupX, popupY);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// curY tracks the horizontal position and curX the vertical one. The edit text, when not
		// gone, takes the top strip, and the rows stack below it using rowHeights.
		int curY = this.getPaddingLeft();
		int curX = this.getPaddingTop();
		if(this.extraView.getVisibility() != 8) {
			this.extraView.layout(curY, curX, curY + this.extraView.getMeasuredWidth(), curX + this.extraView.getMeasuredHeight());
			curX += this.extraView.getMeasuredHeight();
		}
		for(int i = 0; i < this.keyRows.length; ++i) {
			curY = this.getPaddingLeft();
			for(int j = 0; j < this.keyRows[i].length; ++j) {
				this.keyRows[i][j].layout(curY, curX, curY + this.keyRows[i][j].getMeasuredWidth(), curX + this.keyRows[i][j].getMeasuredHeight());
				curY += this.keyRows[i][j].getMeasuredWidth();
			}
			curX += this.rowHeights[i];
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float weightSum;
		KeyView k;
		for(KeyView[] row : this.keyRows)
			for(KeyView key : row)
				key.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int widthPass1 = this.getDesiredWidth() + this.getPaddingLeft() + this.getPaddingRight();
		float weightedWidth = (float)this.resolveMeasureSize(widthPass1, widthMeasureSpec) - (float)this.getPaddingLeft() - (float)this.getPaddingRight();
		for(KeyView[] row : this.keyRows) {
			weightSum = 0.0F;
			float curWeightSum = this.sumWeights(row);
			for(KeyView key : row) {
				k = key;
				float keyWeight = k.getWeight();
				// Each key's width is the difference of rounded cumulative positions, so the
				// widths add up exactly to the row width. 100 px over three weight-1 keys gives
				// 33, 34 and 33.
				k.measure(MeasureSpec.makeMeasureSpec(Math.round((weightSum + keyWeight) * (weightedWidth / curWeightSum)) - Math.round(weightSum * (weightedWidth / curWeightSum)), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				weightSum += keyWeight;
			}
		}
		if(this.extraView.getVisibility() != 8)
			this.extraView.measure(MeasureSpec.makeMeasureSpec((int)weightedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// getDesiredHeight also fills rowHeights with the tallest key in each row, never below
		// minRowHeight, and the next loop needs those values.
		int heightPass1 = this.getDesiredHeight() + this.getPaddingTop() + this.getPaddingBottom();
		for(int i = 0; i < this.keyRows.length; ++i)
			for(int j = 0; j < this.keyRows[i].length; ++j) {
				k = this.keyRows[i][j];
				// Re-measuring at the row height makes every key in a row as tall as the tallest
				// one, keeping each key's width.
				k.measure(MeasureSpec.makeMeasureSpec(k.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.rowHeights[i], MeasureSpec.EXACTLY));
			}
		// The width is the already resolved weighted width plus padding, so the keys exactly fill
		// it.
		this.setMeasuredDimension((int)weightedWidth + this.getPaddingLeft() + this.getPaddingRight(), this.resolveMeasureSize(heightPass1, heightMeasureSpec));
	}

	public void setFont(Typeface font) {
		for(KeyView[] row : this.keyRows)
			for(KeyView key : row)
				key.setFont(font);
		this.extraView.setFont(font);
	}

	public void setKeys(KeyView[][] keys) {
		this.keyRows = keys;
		KeyView[][] rows = keys;
		int rowCount = keys.length;
		for(int i = 0; i < rowCount; ++i)
			for(KeyView k : rows[i] ) {
				k.setPopUpKeyListener(this);
				// Each key reports presses back to this panel, whose onPopUpKeyPressed ignores
				// them.
				this.addView(k);
			}
		this.rowHeights = new int[keys.length];
		this.requestLayout();
	}

	public void setPopUpGravity(int gravity) {
		this.popUpGravity = gravity;
	}

	public void setPopUpKeyboardListener(PopUpKeyboardListener l) {
	}

	public interface PopUpKeyboardListener {
	}
}
