/*
 * Lays out an editable scatter-chart sheet with a title, a rotated vertical-axis label, the graph,
 * a horizontal-axis label, and a legend keypad added by setData. Edits to the three texts are
 * written straight into AppSettings, and most setters just delegate to the graph view. onMeasure
 * sizes the graph first and derives the other children from it, then onLayout stacks them. setData
 * must be called before the sheet is measured or laid out, or before any legend-touching method
 * runs, because legend is null until then. While any editor has focus, legend touches are ignored,
 * and exportBitmap renders the sheet into an enlarged bitmap.
 */
package TorvoVel;

import ZendaTix.FloatingActionButton;
import ZendaTix.MyEditText;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.theme.AppSettings;
import app.theme.ColorPicker2;
import app.theme.LanguageHelper;
import app.ui.keypad.LabeledKey;
import app.ui.keypad.SectorKeypad;

import storage.ContentTarget;

import java.math.BigDecimal;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

public class ScatterGraphSheet extends ViewGroup implements View.OnFocusChangeListener, SectorKeypad.SectorListener, ColorPicker2.ColorPickerListener, ScatterGraphView.ScatterGraphListener {
	
	public MyEditText mainTitle;
	MyEditText horizontalLabel, verticalLabel;
	public SectorKeypad legend;
	ScatterGraphView graphView;
	ScatterGraphSheetListener listener;
	public ColorPicker2 scatterColor;
	AppSettings settings;
	/**
	 * vertLabelRotated is the current layout orientation (true means turned -90°). savedVertOrient
	 * is the orientation chosen through setVertLabOrient; it is restored after editing and also
	 * picks the measure spec. focused mirrors the last focus event from any editor or legend key.
	 */
	boolean savedVertOrient, focused = false, vertLabelRotated = true;
	/**
	 * selectedSector is the legend key last tapped, and onColorPicked writes to it.
	 */
	int bottomGap, leftGap, backgroundColor = Color.WHITE, selectedSector;
	int[] sectors;
	/**
	 * Density factor read from the sizeMult resource and applied to every text, padding, point and
	 * line size below.
	 */
	float scale;
	
	public ScatterGraphSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.sizeMult, outValue, true);
		
		scale = outValue.getFloat();
		
		settings = AppSettings.getInstance();
		
		// Goes through the override below, so backgroundColor stays in step for drawScaled.
		setBackgroundColor(backgroundColor);
		
		// Not added as a child; it is only opened from onBarTouched.
		scatterColor = new ColorPicker2(context);
		scatterColor.setListener(this);
		
		graphView = new ScatterGraphView(context);
		graphView.setScatterGraphListener(this);
		
		leftGap = getResources().getDimensionPixelSize(R.dimen.leftLabelGap);
		bottomGap = getResources().getDimensionPixelSize(R.dimen.bottomLabelGap);
		
		mainTitle = new MyEditText(context);
		mainTitle.setBackgroundColor(Color.TRANSPARENT);
		mainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mainTitle.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);  
		mainTitle.setSingleLine(false);
		mainTitle.setHintTextColor(Color.LTGRAY);
		mainTitle.setText(settings.scatterMainTitle);
		mainTitle.setOnFocusChangeListener(this);
		mainTitle.setPadding(0, 0, 0, (int) UnitScale.scaleUp(4 * scale));
		// Each keystroke is copied into the settings, so nothing else has to save the title.
		mainTitle.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
			@Override
			public void onTextChanged(String newText) {
				settings.scatterMainTitle = newText;
			}
		});
		
		horizontalLabel = new MyEditText(context);
		horizontalLabel.setBackgroundColor(Color.TRANSPARENT);
		horizontalLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		horizontalLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);  
		horizontalLabel.setSingleLine(false);
		horizontalLabel.setHintTextColor(Color.LTGRAY);
		horizontalLabel.setText(settings.scatterHorizAxisLabel);
		horizontalLabel.setOnFocusChangeListener(this);
		horizontalLabel.setPadding(0, 0, 0, 0);
		horizontalLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
			@Override
			public void onTextChanged(String newText) {
				settings.scatterHorizAxisLabel = newText;
			}
		});
		
		verticalLabel = new MyEditText(context);
		verticalLabel.setBackgroundColor(Color.TRANSPARENT);
		verticalLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		verticalLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);  
		verticalLabel.setSingleLine(false);
		verticalLabel.setHintTextColor(Color.LTGRAY);
		// Starts rotated to match the initial vertLabelRotated = true.
		verticalLabel.setRotation(-90);
		verticalLabel.setText(settings.scatterVertAxisLabel);
		verticalLabel.setOnFocusChangeListener(this);
		verticalLabel.setPadding(0, 0, 0, 0);
		verticalLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
			@Override
			public void onTextChanged(String newText) {
				settings.scatterVertAxisLabel = newText;
			}
		});
		
		// With splitting off, every pointer of a gesture goes to the child that got the first one.
		setMotionEventSplittingEnabled(false);
		
		// The order here fixes the child indexes; the legend is appended later by setData, after
		// these four.
		addView(mainTitle);
		addView(graphView);
		addView(horizontalLabel);
		addView(verticalLabel);
	}

	/**
	 * Each call builds a fresh legend with one key per sector and appends it, and the legend field
	 * then refers to that newest keypad.
	 */
	public void setData(BigDecimal[][] data, int[] sectors){
		graphView.setData(data, sectors);
		
		this.sectors = sectors;
		
		legend = new SectorKeypad(getContext());
		legend.setType(3);
		legend.setKeysWithLabels(sectors.length, sectors);
		legend.setKeyboardFocusListeners(this);
		legend.setChartLegendListener(this);
		
		addView(legend);
	}

	public void setParamCValue(double value, int index){
		graphView.setParamCValue(value, index);
	}

	public void setDegree(int value, int index){
		graphView.setDegree(value, index);
	}

	public void setFunctionTypeValue(int value, int index){
		graphView.setFunctionTypeValue(value, index);
	}

	public void setParamBValue(double value, int index){
		graphView.setParamBValue(value, index);
	}

	public void setParamAValue(double value, int index){
		graphView.setParamAValue(value, index);
	}

	public void setParamC(double value, int index){
		graphView.setParamC(value, index);
	}

	public void setPolynomialDegree(int value, int index){
		graphView.setPolynomialDegree(value, index);
	}
	
	/**
	 * Stops any regression fits the graph is still running.
	 */
	public void recycle() {graphView.cancelFits();}
	
	public void redraw() {graphView.autoFitBounds();}
	
	public void setFunctionType(int value, int index){
		graphView.setFunctionType(value, index);
	}

	public void setParamB(double value, int index){
		graphView.setParamB(value, index);
	}

	public void setParamA(double value, int index){
		graphView.setParamA(value, index);
	}
	
	/****
	 * Get the width needed for the graph, the vertical label and the legend.
	 * @return the desired width without padding
	 */
	public int getDesiredWidth(){
		// Reads measured sizes, so it is only meaningful after the children are measured. A
		// rotated label measured 300×40 adds its height, 40, plus leftGap.
		int width = graphView.getMeasuredWidth();

		if (verticalLabel.getVisibility() != GONE){
			width += (vertLabelRotated)? verticalLabel.getMeasuredHeight() : verticalLabel.getMeasuredWidth(); 
			width += leftGap;
		}

		if (legend.getVisibility() != GONE){
			width += legend.getMeasuredWidth(); 
		}
		
		return width;
	}
	
	/****
	 * Get the height needed for the main title, the graph and the horizontal label.
	 * @return the desired height without padding
	 */
	public int getDesiredHeight(){
		// The legend never adds height here; onMeasure caps it at the graph's height.
		int height = graphView.getMeasuredHeight();
		
		if (mainTitle.getVisibility() != GONE){
			height += mainTitle.getMeasuredHeight(); 
		}
		if (horizontalLabel.getVisibility() != GONE){
			height += horizontalLabel.getMeasuredHeight() + bottomGap; 
		}
		
		return height;
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST clamps the desired size (desired 900 with AT_MOST
	 * 800 gives 800), and UNSPECIFIED keeps the desired size.
	 */
	private static int resolveMeasuredSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		return result;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		
		// Gaining focus saves the orientation and lays the label out flat while it is edited. On
		// losing focus the assignment in the else-if restores the saved orientation; if that is
		// rotated, orientation 0 turns it back, otherwise it stays flat.
		if (v == verticalLabel){
			//1 lays the label out horizontally while editing, 0 restores the vertical orientation
			int orientation = 1;
			if (hasFocus){
				savedVertOrient = vertLabelRotated;
			}
			else if (vertLabelRotated = savedVertOrient){
				orientation = 0;
			}
			setEditingVertLabOrient(orientation);
		}
		
		// Forwarded for every editor and legend key, not only the vertical label.
		if (listener != null){
			listener.onFocusChanged(hasFocus);
		}
	}
	
	/**
	 * Positions come from padding and measured sizes, not from the bounds passed in.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		//Main Title
		int currentLeft = getPaddingLeft(), currentTop = getPaddingTop();
		
		if (mainTitle.getVisibility() != GONE){
			mainTitle.layout(currentLeft, currentTop, currentLeft + mainTitle.getMeasuredWidth(), currentTop + mainTitle.getMeasuredHeight());
			currentTop += mainTitle.getMeasuredHeight(); 
		}
		
		//Vertical Label
		if (verticalLabel.getVisibility() != GONE){
			// The label is centred vertically on the graph, not on the whole sheet.
			int vertLabelLeft, vertLabelTop, graphCenterHeight = (int) (graphView.getMeasuredHeight() * .5);
			
			if (vertLabelRotated){
				// The box is laid out unrotated and turned about its centre. For a label measured
				// 300×40, left = currentLeft + 20 − 150 = currentLeft − 130, so the turned text
				// covers currentLeft to currentLeft + 40 and is 300 tall around the graph centre.
				vertLabelLeft = (int) (currentLeft + verticalLabel.getMeasuredHeight() * .5f - verticalLabel.getMeasuredWidth() * .5f);
				vertLabelTop = (int) (graphCenterHeight + currentTop - verticalLabel.getMeasuredHeight() * 0.5f);
				verticalLabel.layout(vertLabelLeft, vertLabelTop, vertLabelLeft + verticalLabel.getMeasuredWidth(), vertLabelTop + verticalLabel.getMeasuredHeight());
				
				// Advances by the height, because that is the label's on-screen width when
				// rotated.
				currentLeft += verticalLabel.getMeasuredHeight(); 			
			}
			else{
				vertLabelTop = (int) (graphCenterHeight + currentTop - verticalLabel.getMeasuredHeight() * .5f);
				
				verticalLabel.layout(currentLeft, vertLabelTop, currentLeft + verticalLabel.getMeasuredWidth(), vertLabelTop + verticalLabel.getMeasuredHeight());
				
				currentLeft += verticalLabel.getMeasuredWidth(); 
			}
			
			currentLeft += leftGap;
		}
		
		//Graph
		graphView.layout(currentLeft, currentTop, currentLeft + graphView.getMeasuredWidth(), currentTop + graphView.getMeasuredHeight());
		// Later children start from the graph's bottom edge.
		currentTop += graphView.getMeasuredHeight();
		
		//Horizontal Label
		if (horizontalLabel.getVisibility() != GONE){
			// Starts at the graph's left edge, and onMeasure makes it exactly as wide as the
			// graph.
			currentTop += bottomGap;
			horizontalLabel.layout(currentLeft, currentTop, currentLeft + horizontalLabel.getMeasuredWidth(), currentTop + horizontalLabel.getMeasuredHeight());
		}
		
		//Legend
		if (legend.getVisibility() != GONE){
			// The legend sits right of the graph with its top level with the graph's top, below
			// the title.
			currentLeft += graphView.getMeasuredWidth();
			currentTop = getPaddingTop();
			
			if (mainTitle.getVisibility() != GONE){
				currentTop += mainTitle.getMeasuredHeight();
			}
			
			legend.layout(currentLeft, currentTop, currentLeft + legend.getMeasuredWidth(), currentTop + legend.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The graph sizes itself freely; every other child's measure is derived from its result.
		graphView.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		
		if (legend.getVisibility() != GONE){
			// Forces a fresh measure and caps the legend's preferred height at the graph's height.
			legend.forceLayout();
			legend.setMaxPrefHeight(graphView.getMeasuredHeight());
			legend.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		
		if (horizontalLabel.getVisibility() != GONE){
			// Exactly the graph's width, so the label centres under the graph.
			horizontalLabel.measure(View.MeasureSpec.makeMeasureSpec(graphView.getMeasuredWidth(), MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		if (verticalLabel.getVisibility() != GONE){
			// When the saved orientation is rotated, the label's width becomes its vertical
			// extent, so it is limited to the graph's height. A flat label is unconstrained.
			if (savedVertOrient){
				verticalLabel.measure(View.MeasureSpec.makeMeasureSpec(graphView.getMeasuredHeight(), MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			else{
				verticalLabel.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
		// getDesiredWidth reads the vertical label's size, so the title is measured after it.
		if (mainTitle.getVisibility() != GONE){
			// Exactly the combined width of the vertical label, gap, graph and legend, so the
			// title centres over the whole sheet.
			mainTitle.measure(View.MeasureSpec.makeMeasureSpec(getDesiredWidth(), MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		
		// Padding is added here because the desired sizes exclude it.
		int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
		int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
		
		setMeasuredDimension(
				resolveMeasuredSize(desiredWidth, widthMeasureSpec),
				resolveMeasuredSize(desiredHeight, heightMeasureSpec));
	}
	
	/****
	 * Update labels in the editors depending on the language setting.
	 */
	public void updateLabels(){
		// Needs legend and sectors from setData.
		LanguageHelper l = LanguageHelper.getInstance();
		
		mainTitle.setBackgroundText(l.getString(R.string.Main_Title));
		horizontalLabel.setBackgroundText(l.getString(R.string.horizontal_axis));
		verticalLabel.setBackgroundText(l.getString(R.string.vertical_axis));
		
		String column = l.getString(R.string.columns);
		
		for (int i = 0; i < legend.keys.length; i++){
			// Sector s is described as columns L(2s+1):L(2s+2); sector 2 gives L5:L6.
			legend.keys[i].setBackgroundText(column + " L" + (sectors[i] * 2 + 1) + ":L" + (sectors[i] * 2 + 2));
		}
	}
	
	/****
	 * Set Anchor Color for Editors
	 * @param color
	 */
	public void setAnchorColors(int color){
		mainTitle.setAnchorColors(color);
		horizontalLabel.setAnchorColors(color);
		verticalLabel.setAnchorColors(color);
		
		for (int i = 0; i < legend.keys.length; i++){
			legend.keys[i].input.setAnchorColors(color);
		}
	}
	
	/****
	 * Set Aspect Lock of the Graph
	 * @param aspectLockByDefault
	 */
	public void setAspectLocked(boolean aspectLockByDefault) {graphView.setAspectLocked(aspectLockByDefault);}
	
	/****
	 * Set Color of Axis
	 * @param axisColor
	 */
	public void setAxisColor(int axisColor) {graphView.setAxisColor(axisColor);}
	
	@Override
	public void setBackgroundColor(int color){
		// Kept so drawScaled can repaint the sheet colour in a screenshot.
		super.setBackgroundColor(color);
		backgroundColor = color;
	}

	/****
	 * Set Color of Graph Background
	 * @param altColor
	 */
	public void setChartBackgroundColor(int altColor){
		// While a transparent chart background is set, the colour is not applied.
		if (!settings.scatterTranspChartBack){
			graphView.setBackgroundColor(altColor);
		}
	}

	/****
	 * Set Coordinate Shapes
	 */
	public void setCoordShape(int coordShape) {graphView.setCoordType(coordShape);}

	/****
	 * Set Resolution when Grid Fades on X axis
	 * @param gridFadeMultX
	 */
	public void setFadeResolutionX(float gridFadeMultX){graphView.setGridFadeMultX(gridFadeMultX);}

	/****
	 * Set Resolution when Grid Fades on Y axis
	 * @param gridFadeMultY
	 */
	public void setFadeResolutionY(float gridFadeMultY){graphView.setGridFadeMultY(gridFadeMultY);}
	
	/****
	 * User can scroll the chart
	 * @param userScrollable
	 */
	public void setGraphScroll(boolean userScrollable) {graphView.setGraphScroll(userScrollable);}

	/****
	 * Set Color of Grid
	 * @param gridCol
	 */
	public void setGridColor(int gridCol) {graphView.setGridColor(gridCol);}

	/****
	 * Set Grid Number Multiplier on X axis
	 * @param gridMultX
	 */
	public void setGridNumberResX(int gridMultX){graphView.setGridNumberMultX(gridMultX);}

	/****
	 * Set Grid Number Multiplier on Y axis
	 * @param gridMultY
	 */
	public void setGridNumberResY(int gridMultY){graphView.setGridNumberMultY(gridMultY);}

	/****
	 * Show Grid
	 * @param showGrid
	 */
	public void setGridShow(boolean showGrid) {graphView.setGridShow(showGrid);}

	/****
	 * Set Horizontal Axis Label Shown
	 * @param showHorAxLabel
	 */
	public void setHorAxLabelShow(boolean showHorAxLabel){
		horizontalLabel.setVisibility((showHorAxLabel)? View.VISIBLE : View.GONE);
	}
	
	/****
	 * Set Text Size of Horizontal Axis Label
	 * @param sizePadding
	 */
	public void setHorizLabelSize(int sizePadding){
		// The step value is doubled, multiplied by scale, then passed through UnitScale.scaleUp,
		// the same formula the other size setters use.
		horizontalLabel.setTextSize(UnitScale.scaleUp(2 * (float)sizePadding * scale));
	}

	/****
	 * Set Chart Legend Visibility
	 * @param showLegend
	 */
	public void setLegendShow(boolean showLegend){
		// The layout is redone so the measured width adds or drops the legend.
		legend.setVisibility((showLegend) ? View.VISIBLE : View.GONE);
		requestLayout();
	}
	
	/****
	 * Set Chart Legend Size
	 * @param sizePadding
	 */
	public void setLegendSize(int sizePadding){
		legend.setSize(UnitScale.scaleUp(2 * (float)sizePadding * scale));
	}

	/****
	 * Set Main Title Visibility
	 * @param showMainTitle
	 */
	public void setMainTitleShow(boolean showMainTitle){
		mainTitle.setVisibility((showMainTitle)? View.VISIBLE : View.GONE);
	}
	
	/****
	 * Set Text Size of Main Title
	 * @param sizePadding
	 */
	public void setMainTitleSize(int sizePadding){
		mainTitle.setTextSize(UnitScale.scaleUp(2 * (float)sizePadding * scale));
	}
	
	/****
	 * Set Whole Chart Padding
	 * @param sizePadding
	 */
	public void setMarginSize(int sizePadding){
		// One value for all four sides.
		int paddingPX = (int) UnitScale.scaleUp(2 * (float)sizePadding * scale);
		this.setPadding(paddingPX, paddingPX, paddingPX, paddingPX); 
	}
	
	/****
	 * Set Resolution when Numbers Fade on X axis
	 * @param numPowerX
	 */
	public void setNumberFadeX(float numPowerX){graphView.setNumPowerX(numPowerX);}

	/****
	 * Set Resolution when Numbers Fade on Y axis
	 * @param numPowerY
	 */
	public void setNumberFadeY(float numPowerY){graphView.setNumPowerY(numPowerY);}

	/****
	 * Set Size of Number Text
	 * @param numberSize
	 */
	public void setNumberSize(int numberSize){
		// Unlike the label sizes, this value is not doubled.
		graphView.setNumberSize(UnitScale.scaleUp((float)numberSize * scale));
	}
	
	/****
	 * Set Data Point Size
	 * @param pointSize
	 */
	public void setPointSize(float pointSize){graphView.setPointSize(pointSize * scale);}
	
	/****
	 * Set Regression Line Width
	 * @param widthReg
	 */
	public void setRegWidth(float widthReg){graphView.setRegWidth(widthReg * scale);}
	
	//Chart Listeners
	
	/****
	 * Add Chart Listener
	 * @param listener2
	 */
	public void setScatterGraphSheetListener(ScatterGraphSheetListener listener2){
		listener = listener2;
	}
	
	public interface ScatterGraphSheetListener {
		void onFocusChanged(boolean hasFocus);
		void onPointChanged(double[] val, int dataSector2, int selectedPoint, String regEquation);
	}

	/****
	 * Set X Scale
	 * @param sizeScaleX
	 */
	public void setSizeScaleX(float sizeScaleX){graphView.setSizeScaleX(sizeScaleX);}

	/****
	 * Set Y Scale
	 * @param sizeScaleY
	 */
	public void setSizeScaleY(float sizeScaleY){graphView.setSizeScaleY(sizeScaleY);}

	/****
	 * Set Text Color of Labels and titles
	 * @param textCol
	 */
	public void setTextColors(int textCol){
		mainTitle.setTextColor(textCol);
		
		horizontalLabel.setTextColor(textCol);
		verticalLabel.setTextColor(textCol);
		
		for (int i = 0; i < legend.keys.length; i++){
			legend.keys[i].setTextColor(textCol);
		}
	}
	
	/****
	 * Transparent Chart Background
	 * @param transpBack
	 */
	public void setTranspChartBack(boolean transpBack){
		// 0 is a fully transparent colour; turning transparency off restores the stored
		// sub-background colour.
		graphView.setBackgroundColor((transpBack) ? 0 : settings.scatterGraphSubBackgroundColor);
	}

	/****
	 * Set Vertical Axis Label Shown
	 * @param showVertAxLabel
	 */
	public void setVertAxLabelShow(boolean showVertAxLabel){
		verticalLabel.setVisibility((showVertAxLabel)? View.VISIBLE : View.GONE);
	}
	
	/****
	 * Orientation of the vertical label while it is edited; 1 lays it out horizontally
	 * @param orientation
	 */
	private void setEditingVertLabOrient(int orientation){
		// Leaves savedVertOrient alone, so the orientation chosen in settings comes back when
		// editing ends.
		vertLabelRotated = (orientation != 1);
		
		verticalLabel.setRotation((vertLabelRotated) ? -90 : 0);
		requestLayout();
	}
	
	/****
	 * Set Vertical Label Orientation; 1 lays it out horizontally
	 * @param orientation
	 */
	public void setVertLabOrient(int orientation){
		vertLabelRotated = (orientation != 1);
		
		// Also saved, so it is the orientation restored after editing and the one onMeasure
		// measures for.
		savedVertOrient = vertLabelRotated;
		verticalLabel.setRotation((vertLabelRotated) ? -90 : 0);
		requestLayout();
	}

	/****
	 * Set Size of Vertical Label
	 * @param sizePadding
	 */
	public void setVertLabelSize(int sizePadding){
		verticalLabel.setTextSize(UnitScale.scaleUp(2 * (float)sizePadding * scale));
	}
	
	@Override
	public void onBarTouched(int sector, float x, float y) {
		// Ignored while an editor has focus, so typing isn't interrupted by the picker.
		if (!focused){
			KeyFeedback.playKeyFeedback();
			
			// Remembered so onColorPicked knows which sector's colour to replace.
			selectedSector = sector;
			
			// Opens at the touch point, showing the sector's current colour.
			scatterColor.openAt(settings.scatterColors[sector], x, y);
		}
	}
	
	@Override
	public void onSelectionChanged(int sector) {
		if (!focused){
			graphView.setSelectedSector(sector);
			legend.setSelectedSector(sector);
		}
	}
	
	@Override
	public void onColorPicked(int color) {
		// Uses the sector stored by the last onBarTouched, then redraws the graph and legend
		// swatches with the new colour.
		settings.scatterColors[selectedSector] = color;
		
		refreshGraphs();
	}

	@Override
	public void onPickerOpened() {}

	@Override
	public void onPickerClosed() {}
	
	/****
	 * Refresh Chart and Legend Keys
	 */
	public void refreshGraphs(){
		graphView.invalidate();
		
		for (LabeledKey sector : legend.keys){
			// Each key's colour swatch is redrawn, not the key itself.
			sector.sector.invalidate();
		}
	}
	
	@Override
	public void onCurveUpdated(double[] data, int selectedSector, int selectedPoint,
			String regressionEquation) {
		// Passed on unchanged; dropped when no listener is set.
		if (listener != null){
			listener.onPointChanged(data, selectedSector, selectedPoint, regressionEquation);
		}
	}
	
	/****
	 * Stores the current bounds of the graph in the settings
	 */
	public void saveGraphBounds(){
		// The graph's current bounds overwrite the saved scatter bounds.
		settings.x1Scatter = graphView.xMin;
		settings.x2Scatter = graphView.xMax;
		settings.y1Scatter = graphView.yMin;
		settings.y2Scatter = graphView.yMax;
	}

	public boolean exportBitmap(ContentResolver contentResolver, ContentTarget pathTarget, ImageSaver.SaveCallback callBack, FloatingActionButton fab){
		// screenshotMultiplier multiplies the on-screen size; a 1000 x 800 view at 2 becomes 2000 x 1600
		// and needs 12,800,000 bytes at 4 bytes per pixel.
		int imageMult = AppSettings.getInstance().screenshotMultiplier;

		// Uses the current on-screen size, so the sheet must already be laid out.
		int imageWidth = getWidth() * imageMult;
		int imageHeight = getHeight() * imageMult;

		Runtime info = Runtime.getRuntime();

		// Collects garbage first so the free-memory estimate below is as high as it can be.
		info.gc();

		long allocatedMem = info.totalMemory() - info.freeMemory();
		// Free heap is the maximum heap less what is currently in use.
		long freeMem = info.maxMemory() - allocatedMem;

		// 4 bytes per ARGB_8888 pixel.
		long imageMem = imageWidth * imageHeight * 4L;

		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		android.app.ActivityManager activityManager = (android.app.ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);

		// Proceeds if 90% of free heap covers the image or, on API 26+, half the device's total
		// RAM does. Otherwise nothing is drawn and false is returned.
		if (freeMem * 0.9 > imageMem || (Build.VERSION.SDK_INT >= 26 && mi.totalMem * 0.5f > imageMem)){
			KeyFeedback.playCamera();

			fab.setProcessing(true);

			Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			drawScaled(canvas, imageMult);

			// The bitmap is handed off and saved in the background; the callback reports the
			// result.
			ImageSaver.saveAsync(bitmap, contentResolver, pathTarget, callBack);

			return true;
		}
		else{
			return false;
		}
	}

	public void drawScaled(Canvas canvas, float imageMult) {
		// Scaling the canvas lets children draw at their on-screen sizes yet fill the enlarged
		// bitmap.
		canvas.scale(imageMult, imageMult);

		//0: sheet background, 1: white, 2: transparent
		switch (settings.scatterScreenshotBackground){
			// dispatchDraw draws only the children, so the sheet background is painted here first.
			// Case 2 draws nothing over the already transparent new bitmap, and other values draw
			// no background.
			case 0:
				canvas.drawColor(backgroundColor);

				break;
			case 1:
				canvas.drawColor(Color.WHITE);

				break;
			case 2:
				canvas.drawColor(Color.TRANSPARENT);

				break;
		}

		// Draws all children, including the legend, with their current layout.
		dispatchDraw(canvas);
	}
}
