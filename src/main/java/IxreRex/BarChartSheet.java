/*
 * Lays out a bar chart together with an editable main title, two axis labels, one editable
 * category label per data row and a legend keypad, placing them around the chart differently for
 * vertical and horizontal bars. Each text field writes its edits straight into fields of the
 * shared AppSettings instance. The constructor builds the chart, the title and the axis labels.
 * setData must run before measuring, layout, refreshLabels or the text and color setters, because
 * it creates categoryLabels and legend. Bar touches open a color picker whose result is stored per
 * sector. Focus on any field sets an editing mode that blocks chart interaction. exportBitmap
 * redraws the sheet, scaled up, into a bitmap.
 */
package IxreRex;

import ZendaTix.FloatingActionButton;
import ZendaTix.MyEditText;

import android.app.ActivityManager;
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

import java.math.BigDecimal;

import storage.ContentTarget;

import zaltara.scientificcalculatorprofadfree.R;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

/**
 * Listens to its own text fields' focus, the legend's sector selection, the color picker and the
 * chart's bar touches, so all user input is routed through this sheet.
 */
public class BarChartSheet extends ViewGroup implements ViewGroup.OnFocusChangeListener, SectorKeypad.SectorListener,
                                                                                ColorPicker2.ColorPickerListener, BarChartView.BarChartListener {
    //Child Views:
    public MyEditText mainTitle;
    /**
     * Which setting each axis label shows depends on chart.vertical. When the chart is vertical,
     * horizLabel holds the category axis label and vertLabel holds the numeric one; otherwise the
     * two are swapped.
     */
    MyEditText horizLabel, vertLabel;
    BarChartView chart;
    /**
     * One label per chart row, created in setData; it stays null until then.
     */
    MyEditText[] categoryLabels;
    public SectorKeypad legend;
    public ColorPicker2 barColor;
    AppSettings settings;

    //State Variables:
    int[] lineIndexes;

    /**
     * True while any child text field has focus; bar touches and selection changes are ignored
     * meanwhile.
     */
    boolean editing = false;
    /**
     * vertLabOriented is the current rotation (true means rotated -90). savedVertOrient keeps the
     * user's chosen orientation while editing forces the label horizontal, and onMeasure reads it.
     */
    boolean vertLabOriented  = true, savedVertOrient;
    int leftLabelGap, bottomLabelGap;
    /**
     * Both are recomputed during measuring (getDesiredWidth, computeLabelHeight) and reused by
     * onLayout, so layout depends on a measure pass having run first.
     */
    int categoryLabelWidth, categoryLabelHeight;  //Width of the widest and height of the tallest category label

    //Listeners:
    SheetFocusListener sheetListener;
    /**
     * Told whenever any of the sheet's text fields gains or loses focus.
     */
    public interface SheetFocusListener{
        public void onFocusChanged(boolean focused);
    }

    //UI:
    int selectedSector;
    /**
     * Mirrors the last color passed to setBackgroundColor; screenshot scheme 0 fills with it.
     */
    int backgroundColor = Color.WHITE;
    float density;

    public BarChartSheet(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.sizeMult, value, true);
        // density is a multiplier read from a dimension resource. It scales the point sizes passed
        // to UnitScale.scaleUp.
        density = value.getFloat();

        // Goes through the override below, so backgroundColor and the view background start out
        // matching.
        setBackgroundColor(backgroundColor);

        //initialize the barColor:
        barColor = new ColorPicker2(context);
        barColor.setListener(this);

        settings = AppSettings.getInstance();

        leftLabelGap = getResources().getDimensionPixelSize(R.dimen.leftLabelGap);
        bottomLabelGap = getResources().getDimensionPixelSize(R.dimen.bottomLabelGap);

        // The chart must exist before the axis labels, because their initial text and listeners
        // read chart.vertical.
        chart = new BarChartView(context);
        chart.setBarChartListener(this);

        mainTitle = new MyEditText(context);
        mainTitle.setBackgroundColor(Color.TRANSPARENT);
        mainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mainTitle.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mainTitle.setSingleLine(false);
        mainTitle.setHintTextColor(Color.LTGRAY);
        mainTitle.setText(settings.barMainTitle);
        mainTitle.setOnFocusChangeListener(this);
        mainTitle.setPadding(0,0,0, (int)UnitScale.scaleUp(4*density));
        mainTitle.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
            @Override
            public void onTextChanged(String text) {
                settings.barMainTitle = text;
            }
        });

        horizLabel = new MyEditText(context);
        horizLabel.setBackgroundColor(Color.TRANSPARENT);
        horizLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        horizLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        horizLabel.setSingleLine(false);
        horizLabel.setHintTextColor(Color.LTGRAY);
        horizLabel.setText(chart.vertical? settings.barCatAxisLabel : settings.barNumAxisLabel);
        horizLabel.setOnFocusChangeListener(this);
        horizLabel.setPadding(0,0,0,0);
        horizLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
            @Override
            public void onTextChanged(String text) {
                // Branches on chart.vertical at the time of the edit, so the text goes to
                // whichever setting this label currently shows.
                if(chart.vertical)
                    settings.barCatAxisLabel = text;
                else
                    settings.barNumAxisLabel = text;
            }
        });

        vertLabel  = new MyEditText(context);
        vertLabel.setBackgroundColor(Color.TRANSPARENT);
        vertLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        vertLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        vertLabel.setSingleLine(false);
        vertLabel.setHintTextColor(Color.LTGRAY);
        // Starts rotated, to match the default vertLabOriented of true.
        vertLabel.setRotation(-90);
        vertLabel.setText(chart.vertical? settings.barNumAxisLabel : settings.barCatAxisLabel);
        vertLabel.setOnFocusChangeListener(this);
        vertLabel.setPadding(0,0,0,0);
        vertLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
            @Override
            public void onTextChanged(String text) {
                if(chart.vertical)
                    settings.barNumAxisLabel = text;
                else
                    settings.barCatAxisLabel = text;}
        });

        // Children draw in the order they are added, so later ones draw over earlier ones.
        addView(chart);
        addView(mainTitle);
        addView(vertLabel);
        addView(horizLabel);
    }

    //orientation: 1 shows the label horizontally, any other value rotates it
    public void setVertLabOrient(int orientation){
        if (orientation != 1) {
            vertLabOriented = true;
            vertLabel.setRotation(-90);
        } else{
            vertLabOriented = false;
            vertLabel.setRotation(0);
        }
        // Records the choice so that onFocusChange can restore it after editing, and so that
        // onMeasure applies the width limit for a rotated label.
        savedVertOrient = vertLabOriented;
        requestLayout();
    }

    //orientation: 1 shows the label horizontally, any other value rotates it
    private void setEditingVertLabOrient(int orientation){
        // Unlike setVertLabOrient, this leaves savedVertOrient alone; it only switches the
        // displayed orientation temporarily.
        if (orientation != 1) {
            vertLabOriented = true;
            vertLabel.setRotation(-90);
        } else{
            vertLabOriented = false;
            vertLabel.setRotation(0);
        }
        requestLayout();
    }

    //------------------------ Appearance Methods -----------------------------
    public boolean isSelectable(){ return chart.mixedSigns; }

    /**
     * Redraws the chart and every legend sector so that a color change shows in both; legend must
     * already exist.
     */
    public void invalidateChart(){
        chart.invalidate();
        for(LabeledKey labKey : legend.keys)
            labKey.sector.invalidate();
    }

    /**
     * Returns false without drawing when neither memory check passes, and true once the bitmap is
     * drawn and the asynchronous save has been handed off. Example: a multiplier of 2 on a 500x400
     * sheet gives a 1000x800 bitmap needing 3,200,000 bytes.
     */
    public boolean exportBitmap(ContentResolver resolver, ContentTarget t, ImageSaver.SaveCallback callback, FloatingActionButton fab) {
        //The saved bitmap is a scaled up version of the sheet displayed on the screen.
        //This is achieved by scaling up the canvas on which the sheet is drawn when creating
        //the bitmap.

        int scaleFactor = AppSettings.getInstance().screenshotMultiplier;

        //First determine if there is enough memory to create the bitmap.
        int saveWidth = scaleFactor * getWidth();
        int saveHeight = scaleFactor * getHeight();

        // Runtime method to estimate the amount of RAM.
        Runtime info = Runtime.getRuntime();
        // Requests garbage collection first, so that memory freed by collection counts toward the
        // headroom read next.
        info.gc();
        // Headroom left in the app heap: the maximum heap minus the memory currently in use.
        long freeSize = info.maxMemory() - (info.totalMemory() - info.freeMemory());

        // ARGB_8888 stores 4 bytes per pixel.
        long requiredMemory = saveWidth * saveHeight * 4L;

        //ActivityManager's MemoryInfo gives the device's total memory as a second check.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Proceeds if 90% of the heap headroom exceeds the need or, on API 26 and later, if half
        // of the device's total memory does.
        if (freeSize * 0.9 > requiredMemory || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mi.totalMem * 0.5f > requiredMemory)) {
            KeyFeedback.playCamera();
            fab.setProcessing(true);

            Bitmap bitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);

            // drawWithBackground scales the canvas, so the sheet, drawn in screen coordinates,
            // fills the larger bitmap.
            drawWithBackground(new Canvas(bitmap), scaleFactor);

            ImageSaver.saveAsync(bitmap, resolver, t, callback);
            return true;
        }else
            return false;
    }

    /**
     * Sets localized hint text. Category hints are numbered from 1, and legend hints use each line
     * index plus one. For example, lineIndexes {0, 2} gives "L1" and "L3". Requires setData first,
     * and lineIndexes must be at least as long as legend.keys.
     */
    public void refreshLabels(){
        LanguageHelper lang = LanguageHelper.getInstance();
        mainTitle.setBackgroundText(lang.getString(R.string.Main_Title));
        horizLabel.setBackgroundText(lang.getString(R.string.horizontal_axis));
        vertLabel.setBackgroundText(lang.getString(R.string.vertical_axis));

        String row = lang.getString(R.string.row);
        String column = lang.getString(R.string.column);

        for(int i=0; i<categoryLabels.length; i++){
            categoryLabels[i].setBackgroundText(row+" "+(i+1));
        }

        for(int i=0; i<legend.keys.length; i++){
            legend.keys[i].setBackgroundText(column + " L" + (lineIndexes[i] + 1));
        }
    }

    public void setData(BigDecimal[][] input, int[] lineIndexes){
        // The chart takes the data first so that chart.rowCount is known before the category
        // labels are built.
        chart.setData(input,lineIndexes);
        this.lineIndexes = lineIndexes;

        //initialize category labels:
        categoryLabels = new MyEditText[chart.rowCount];
        for(int i=0; i<categoryLabels.length; i++) {
            // Each listener captures its own row index, so edits go to that row's entry.
            // settings.barAxisLabels must have at least chart.rowCount entries.
            final int position = i;
            categoryLabels[i] = new MyEditText(getContext());
            categoryLabels[i].setBackgroundColor(Color.TRANSPARENT);
            categoryLabels[i].setGravity(Gravity.CENTER_HORIZONTAL);
            categoryLabels[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            categoryLabels[i].setSingleLine(false);
            categoryLabels[i].setHintTextColor(Color.LTGRAY);
            categoryLabels[i].setText(settings.barAxisLabels[i]);
            categoryLabels[i].setOnFocusChangeListener(this);
            categoryLabels[i].setPadding((int)UnitScale.scaleUp(2 * density), 0, (int)UnitScale.scaleUp(2 * density), 0);
            categoryLabels[i].setOnTextChangedListener(new MyEditText.OnTextChangedListener(){
                @Override
                public void onTextChanged(String text) {
                    settings.barAxisLabels[position] = text;
                }
            });
            addView(categoryLabels[i]);
        }

        //initialize legend:
        legend = new SectorKeypad(getContext());
        legend.setType(1);
        // One legend key per entry of lineIndexes, labeled from those indexes.
        legend.setKeysWithLabels(lineIndexes.length, lineIndexes);
        legend.setKeyboardFocusListeners(this);
        //The legend reports sector selections back to this sheet:
        legend.setChartLegendListener(this);
        addView(legend);
    }

    /**
     * Scales first so that the fill and the children share the same coordinate space. Scheme 0
     * fills with the sheet's background color, 1 with white and 2 with transparent; any other
     * value leaves the canvas unfilled. dispatchDraw draws only the children, so this fill takes
     * the place of the view's own background.
     */
    public void drawWithBackground(Canvas canvas, float scale) {
        canvas.scale(scale, scale);

        int printScheme = settings.barScreenshotBackground;

        switch (printScheme) {
            case 0:
                canvas.drawColor(backgroundColor);
                break;
            case 1:
                canvas.drawColor(Color.WHITE);
                break;
            case 2:
                // With drawColor's default blend mode a transparent color leaves pixels unchanged,
                // so a freshly created bitmap stays transparent behind the children.
                canvas.drawColor(Color.TRANSPARENT);
                break;
        }

        dispatchDraw(canvas);
    }

    /**
     * Sums the horizontal label plus its gap, the top margin, the title, and the chart with any
     * hanging category labels. It reads measured sizes, so the children must be measured first.
     */
    public int getDesiredHeight(){
        int desiredHeight = 0;
        if(horizLabel.getVisibility() != GONE)
            desiredHeight = horizLabel.getMeasuredHeight() + bottomLabelGap;
        // Uses the same condition as topMargin in onLayout: the small top margin is added only
        // when the chart is horizontal or has no vertical padding.
        if(!chart.vertical || chart.verticalPadding == 0)
            desiredHeight += UnitScale.scaleUp(4) * density;
        if(mainTitle.getVisibility() != GONE)
            desiredHeight += mainTitle.getMeasuredHeight();
        desiredHeight += computeLabelHeight();
        return desiredHeight;
    }

    /**
     * Also updates categoryLabelWidth in horizontal mode for onLayout. Category labels overlap the
     * chart's left padding and the legend overlaps its right padding. Example: chart 300 wide,
     * leftPadding 20, rightPadding 10, widest label 50, legend 80 gives 300 + max(20,50) - 20 - 10
     * + max(10,80) = 400.
     */
    public int getDesiredWidth(){
        int desiredWidth = 0;
        if(vertLabel.getVisibility() != GONE){
            // A rotated label takes up its measured height across the screen.
            if(vertLabOriented)
                desiredWidth = vertLabel.getMeasuredHeight() + leftLabelGap;
            else
                desiredWidth = vertLabel.getMeasuredWidth() + leftLabelGap;
        }

        // In vertical mode the category labels sit below the chart, so only the chart and the
        // legend add width.
        if(chart.vertical){
            if(legend.getVisibility() == GONE)
                desiredWidth += chart.getMeasuredWidth();
            else
                desiredWidth += chart.getMeasuredWidth() + legend.getMeasuredWidth();
        }else{
            categoryLabelWidth = 0;
            for(MyEditText label : categoryLabels)
                categoryLabelWidth = Math.max(categoryLabelWidth, label.getMeasuredWidth());
            if(legend.getVisibility() == GONE)
                desiredWidth += chart.getMeasuredWidth() + categoryLabelWidth - chart.leftPadding;
            else{
                desiredWidth += chart.getMeasuredWidth() + Math.max(chart.leftPadding, categoryLabelWidth) - chart.leftPadding - chart.rightPadding
                                                        + Math.max(chart.rightPadding, legend.getMeasuredWidth());
            }
        }
        return desiredWidth;
    }

    /**
     * In vertical mode the category labels hang below the chart, overlapping its bottom
     * verticalPadding. The result is never less than the chart height. Example: chart 400, tallest
     * label 30, padding 20 gives max(410, 400) = 410. In horizontal mode the label height is reset
     * to 0, so the result is the chart height.
     */
    private int computeLabelHeight(){
        int labelSpace = chart.getMeasuredHeight();
        categoryLabelHeight = 0;
        if(chart.vertical)
            for(MyEditText label : categoryLabels)
                categoryLabelHeight = Math.max(categoryLabelHeight, label.getMeasuredHeight());

        return Math.max(labelSpace + categoryLabelHeight - chart.verticalPadding, labelSpace);
    }

    //----------------- Input Logic --------------------------------
    @Override
    public void onBarTouched(int sector, float x, float y){
        if(!editing){
            KeyFeedback.playKeyFeedback();
            // Saved so onColorPicked writes the picked color to this sector.
            selectedSector = sector;
            //Show the picker at the touch point, starting from the sector's current color
            barColor.openAt(settings.barColors[sector], x, y);
        }
    }

    @Override
    public void onSelectionChanged(int sector){
        // Keeps the chart's and the legend's selected sector in sync.
        if(!editing) {
            chart.setSelectedSector(sector);
            legend.setSelectedSector(sector);
        }
    }

    @Override
    public void onColorPicked(int color){
        // selectedSector is whichever sector the last onBarTouched set.
        settings.barColors[selectedSector] = color;
        invalidateChart();
    }

    @Override
    public void onPickerOpened(){ }

    @Override
    public void onPickerClosed(){ }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Follows the focus of whichever field changed, so losing focus on one field ends editing.
        editing = hasFocus;

        // The vertical label is shown horizontally while being edited. On focus loss, a saved
        // value of true passes 0 (rotated) and false passes 1 (horizontal), restoring the user's
        // choice.
        if(v == vertLabel) {
            if (hasFocus) {
                //We don't show vertical label as vertical when editing:
                savedVertOrient = vertLabOriented;
                setEditingVertLabOrient(1);
            } else {
                vertLabOriented = savedVertOrient;
                setEditingVertLabOrient(vertLabOriented? 0:1);
            }
        }

        // The listener is optional; with none set, focus changes are only handled locally.
        if(sheetListener != null)
            sheetListener.onFocusChanged(hasFocus);
    }

    //------------ OnMeasure/Layout methods -----------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //First call measure of child views:
        //The chart sizes itself from how many bars there are and how wide they are
        chart.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Each category label is exactly as wide as one row's group of bars plus one gap. Example:
        // barCount 3, barWidth 20, barGap 10 gives 70 px.
        if(chart.vertical){
            int styledBarWidth = (int)((chart.barCount * chart.barWidth) + chart.barGap);
            for(MyEditText label : categoryLabels)
                label.measure(MeasureSpec.makeMeasureSpec(styledBarWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }else{
            for(MyEditText label : categoryLabels){
                label.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }

        // The legend is forced to re-layout and its preferred height is capped to the chart's
        // height minus the top and bottom padding, so it fits beside the plot area.
        if(legend.getVisibility() != GONE) {
            legend.forceLayout();
            int maxHeight = chart.getMeasuredHeight() -(2 * chart.verticalPadding);
            legend.setMaxPrefHeight(maxHeight);
            legend.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        // The horizontal label spans exactly the horizontal axis length.
        if(horizLabel.getVisibility() != GONE)
            horizLabel.measure(MeasureSpec.makeMeasureSpec(chart.getHorAxisLength(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if(vertLabel.getVisibility() != GONE){
            // Uses savedVertOrient, so a label whose chosen orientation is rotated stays capped to
            // the vertical axis length even while it is shown horizontally for editing.
            if(savedVertOrient)  //limit the label's length to the vertical axis
                vertLabel.measure(MeasureSpec.makeMeasureSpec(chart.getVertAxisLength(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            else
                vertLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // getDesiredWidth reads the widths of the chart, category labels, legend and vertical
        // label, so those are measured first.
        if(mainTitle.getVisibility() != GONE)
            mainTitle.measure(MeasureSpec.makeMeasureSpec(getDesiredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        //Then set this view's size:
        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();
        // getDesiredWidth runs again here, after the title is measured; its result does not depend
        // on the title.
        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();

        //Measure Width
        int width = measureDimension(desiredWidth, widthMeasureSpec);

        //Measure Height
        int height = measureDimension(desiredHeight, heightMeasureSpec);

        //Set the dimension of the view
        setMeasuredDimension(width, height);
    }

    /**
     * Example: desired 500 under AT_MOST 400 gives 400, under EXACTLY 600 gives 600, and with
     * UNSPECIFIED gives 500.
     */
    private int measureDimension(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // system has already determined the correct size, use it
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // pick smaller of computed size and the available size
            result = Math.min(desiredSize, specSize);
        } else {
            // return the calculated size
            result = desiredSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // topMargin uses the same condition as getDesiredHeight. categoryLabelOffset shifts a
        // horizontal chart right by how much the widest label exceeds leftPadding (label 50,
        // padding 20 gives 30); it is negative when the labels are narrower than the padding.
        int topMargin = chart.vertical && chart.verticalPadding != 0 ? 0 : (int)(UnitScale.scaleUp(4) * density), mainTitleHeight=0, mainTitleWidth=0, labelWidth = 0;
        int categoryLabelOffset = chart.vertical ? 0 : categoryLabelWidth - chart.leftPadding;

        if (mainTitle.getVisibility() != GONE) {
            mainTitleWidth = mainTitle.getMeasuredWidth();
            mainTitleHeight = mainTitle.getMeasuredHeight();
        }
        // An INVISIBLE title still reserves its measured height, but only a VISIBLE one is laid
        // out.
        if(mainTitle.getVisibility() == VISIBLE)
            mainTitle.layout(getPaddingLeft(), getPaddingTop(),
                             getPaddingLeft() + mainTitleWidth, getPaddingTop() + mainTitleHeight);

        if(vertLabel.getVisibility() == VISIBLE){
            // The label is centered on the chart's vertical center, offset by the title and the
            // top margin.
            int gapOffset = chart.getCenterVert();
            if(vertLabOriented){    //Layout the label vertically
                // Rotation turns about the view's center, so the unrotated box is placed with its
                // center half the measured height from the left edge. Example: measured 200x40
                // gives l = pad + 20 - 100, so after rotation the label fills pad to pad + 40.
                int l = (int)(getPaddingLeft() + .5f * vertLabel.getMeasuredHeight() - .5f * vertLabel.getMeasuredWidth());
                int t = (int)(getPaddingTop() + mainTitleHeight + topMargin + gapOffset - .5f * vertLabel.getMeasuredHeight());
                labelWidth = vertLabel.getMeasuredHeight() + leftLabelGap;
                vertLabel.layout(l, t, l + vertLabel.getMeasuredWidth(), t + vertLabel.getMeasuredHeight());
            }else{   //Layout the label horizontally
                int t = (int)(getPaddingTop() + mainTitleHeight + topMargin + gapOffset - .5f * vertLabel.getMeasuredHeight());
                labelWidth = vertLabel.getMeasuredWidth() + leftLabelGap;
                vertLabel.layout(getPaddingLeft(), t, getPaddingLeft() + vertLabel.getMeasuredWidth(),
                        t + vertLabel.getMeasuredHeight());
            }
        }

        // The chart sits right of the vertical label column (and of the category labels when
        // horizontal), below the title and the top margin.
        chart.layout(getPaddingLeft() + labelWidth + categoryLabelOffset, getPaddingTop() + mainTitleHeight + topMargin,
                getPaddingLeft() + labelWidth + categoryLabelOffset + chart.getMeasuredWidth(),
                getPaddingTop() + mainTitleHeight + topMargin + chart.getMeasuredHeight());

        if(chart.vertical) {
            //layout the category labels:
            int t = getPaddingTop() + mainTitleHeight + chart.getMeasuredHeight() - chart.verticalPadding + topMargin;
            for(int i=0; i<categoryLabels.length; i++){
                // Each label starts half a gap plus i group widths past the axis label space.
                // Example: barCount 3, barWidth 20, barGap 10 gives offsets 5 for i=0 and 75 for
                // i=1.
                int l = getPaddingLeft() + labelWidth  + chart.axisLabelSpace + (int)(.5f*chart.barGap + i * (chart.barCount * chart.barWidth + chart.barGap));
                categoryLabels[i].layout(l, t, l + categoryLabels[i].getMeasuredWidth(), t + categoryLabels[i].getMeasuredHeight());
            }
            //layout the horizontal label:
            if(horizLabel.getVisibility() == VISIBLE){
                // Places the label a gap below whichever reaches lower: the chart's bottom padding
                // or the tallest category label.
                t =  bottomLabelGap + Math.max(t + chart.verticalPadding, t + categoryLabelHeight);
                int l = getPaddingLeft() + labelWidth + chart.axisLabelSpace;
                horizLabel.layout(l, t, l + horizLabel.getMeasuredWidth(), t + horizLabel.getMeasuredHeight());
            }
        }else {
            //layout the category labels:
            for(int i=0; i<categoryLabels.length; i++){
                // Right-aligns each label within the column of width categoryLabelWidth.
                int l = getPaddingLeft() + labelWidth  + categoryLabelWidth - categoryLabels[i].getMeasuredWidth();
                // Centers the label on its row's group. Example: barCount 2, barWidth 20, barGap
                // 10, i=1 gives a center at 10 + 50 + 20 = 80 below the chart top.
                int t = (int)(getPaddingTop() + mainTitleHeight + topMargin + (chart.barGap + i * (chart.barCount * chart.barWidth + chart.barGap)
                        + chart.barCount*.5f*chart.barWidth - .5f*categoryLabels[i].getMeasuredHeight()));
                categoryLabels[i].layout(l, t, l + categoryLabels[i].getMeasuredWidth(), t + categoryLabels[i].getMeasuredHeight());
            }
            //layout the horizontal label:
            if(horizLabel.getVisibility() == VISIBLE){
                int t = getPaddingTop() + mainTitleHeight + topMargin + chart.getMeasuredHeight() + bottomLabelGap;
                // Starts after the category label column, matching the horizontal chart's axis
                // start.
                int l = getPaddingLeft() + labelWidth + categoryLabelWidth;
                horizLabel.layout(l, t, l + horizLabel.getMeasuredWidth(), t + horizLabel.getMeasuredHeight());
            }
        }

        // Horizontal charts pull the legend left into the chart's right padding. Vertical charts
        // replace topMargin with verticalPadding so the legend's top lines up with the plot area,
        // matching its height cap in onMeasure.
        if(legend.getVisibility() == VISIBLE){
            int offset = 0;
            if(!chart.vertical)
                offset = chart.rightPadding;
            else
                topMargin = chart.verticalPadding;

            legend.layout(getPaddingLeft() + labelWidth + categoryLabelOffset + chart.getMeasuredWidth() - offset,
                    getPaddingTop() + mainTitleHeight + topMargin, getPaddingLeft() + labelWidth + categoryLabelOffset + chart.getMeasuredWidth() - offset + legend.getMeasuredWidth(),
                    getPaddingTop() + mainTitleHeight + topMargin + legend.getMeasuredHeight());
        }
    }

    //------------------ Setters ---------------------------------
    //-------- chart specific customization -------------------------

    public void setBarChartType(int  type){
        chart.setType(type);
    }

    /**
     * Swaps the axis texts because the fields' listeners route edits by chart.vertical.
     */
    public void setBarChartVertical(boolean vertical){
        chart.setVertical(vertical);

        if(vertical){
            horizLabel.setText(settings.barCatAxisLabel);
            vertLabel.setText(settings.barNumAxisLabel);
        } else{
            horizLabel.setText(settings.barNumAxisLabel);
            vertLabel.setText(settings.barCatAxisLabel);
        }
    }

    public void setBarGap(float percent){
        chart.setBarGap(percent);
    }

    public void setBarWidth(float percent){
        chart.setBarWidth(percent);
    }

    public void setGridColor(int color){
        chart.setGridColor(color);
    }

    public void setGridNumbersShow(boolean show){
        chart.setShowGrid(show);
    }

    /**
     * Point sizes are multiplied by density before UnitScale converts them, as with the other size
     * setters.
     */
    public void setGridNumberSize(int pts){
        float pixels = UnitScale.scaleUp(pts * density);
        chart.setAxisTextSize(pixels);
    }

    public void setChartBackgroundColor(int color){
        chart.setBackColor(color);
    }

    public void setTranspChartBack(boolean transparent){ chart.setTransparentBackground(transparent); }

    /**
     * The value is squared: 1.2 becomes a multiplier of 1.44.
     */
    public void setGraphHeight(float percentX100){
        chart.setHeightMultiplier(percentX100 * percentX100);
    }

    //------------- layout customization ---------------------------

    public void setLegendShow(boolean show){
        // GONE makes onMeasure and onLayout skip the legend; requestLayout is needed because the
        // sheet's width changes.
        if(show == true)
            legend.setVisibility(VISIBLE);
        else
            legend.setVisibility(GONE);

        requestLayout();
    }

    public void setLegendSize(int pts){
        float pixels = UnitScale.scaleUp(pts * density);
        legend.setSize(pixels);
    }

    public void setMainTitleShow(boolean show){
        if(show)
            mainTitle.setVisibility(VISIBLE);
        else
            mainTitle.setVisibility(GONE);
    }

    public void setMainTitleSize(int pts){
        mainTitle.setTextSize(UnitScale.scaleUp(pts * density));
    }

    /**
     * Needs categoryLabels, so call this only after setData.
     */
    public void setCategoryLabelSize(int pts){
        float pixels = UnitScale.scaleUp(pts * density);
        for(MyEditText label : categoryLabels)
            label.setTextSize(pixels);
    }

    public void setHorizLabShow(boolean show){
        if(show)
            horizLabel.setVisibility(VISIBLE);
        else
            horizLabel.setVisibility(GONE);
    }

    public void setHorizLabelSize(int pts){
        horizLabel.setTextSize(UnitScale.scaleUp(pts * density));
    }

    public void setVertLabShow(boolean show){
        if(show)
            vertLabel.setVisibility(VISIBLE);
        else
            vertLabel.setVisibility(GONE);
    }

    public void setVertLabelSize(int pts){
        vertLabel.setTextSize(UnitScale.scaleUp(pts * density));
    }

    /**
     * The margin is applied as equal padding on all sides, which the measure and layout code add
     * around the content.
     */
    public void setMarginSize(int pts){
        int margin = (int)UnitScale.scaleUp(pts * density);
        setPadding(margin, margin, margin, margin);
    }

    //------------- color customization ---------------------------

    public void setTextColors(int color){
        // Legend keys are recolored too, so setData must have run.
        chart.setTextColor(color);
        mainTitle.setTextColor(color);
        horizLabel.setTextColor(color);
        vertLabel.setTextColor(color);
        for(MyEditText label : categoryLabels)
            label.setTextColor(color);
        for(int i=0; i<legend.keys.length; i++)
            legend.keys[i].setTextColor(color);
    }

    public void setAxisColor(int color){
        chart.setAxisColor(color);
    }


    public void setAnchorColors(int color){
        mainTitle.setAnchorColors(color);
        horizLabel.setAnchorColors(color);
        vertLabel.setAnchorColors(color);
        for(MyEditText label : categoryLabels)
            label.setAnchorColors(color);
        for(int i=0; i<legend.keys.length; i++)
            legend.keys[i].input.setAnchorColors(color);
    }

    /**
     * Keeps backgroundColor in sync for screenshot scheme 0.
     */
    @Override
    public void setBackgroundColor(int backColor){
        super.setBackgroundColor(backColor);
        backgroundColor = backColor;
    }

    //------------------ Listener Setters ---------------------------------

    public void setBarChartSheetListener(SheetFocusListener listener){
        sheetListener = listener;
    }

}
