/*
 * Lays out a line graph together with an editable main title, horizontal and vertical axis labels,
 * one editable label under each data point and a legend keypad, and can export the whole
 * arrangement as a bitmap. The constructor creates the graph and the three text labels, but the
 * per-point labels and the legend exist only once setData has run, so measuring, layout and most
 * setters need it first. Each label edit is written straight into the shared AppSettings instance.
 * Colour choices arrive through the picker and are stored in the settings as well. While any label
 * has focus, touches and selection changes on the graph are ignored.
 */
package DorvoLor;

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

import storage.ContentTarget;

import app.theme.AppSettings;
import app.theme.ColorPicker2;
import app.theme.LanguageHelper;

import java.math.BigDecimal;

import app.ui.keypad.LabeledKey;
import app.ui.keypad.SectorKeypad;

import zaltara.scientificcalculatorprofadfree.R;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

/**
 * Acts as its own listener for label focus, legend key events, the colour picker and graph
 * touches, so all of those callbacks share the fields below.
 */
public class LineGraphSheet extends ViewGroup implements
        View.OnFocusChangeListener, SectorKeypad.SectorListener,
        ColorPicker2.ColorPickerListener, LineGraphView.LineGraphListener
{
    /**
     * Tells the owner when an editable label on the sheet gains or loses focus, passing the new
     * focus state.
     */
    public interface SheetFocusListener
    {
        void onSheetFocusChanged(boolean focused);
    }

    /**
     * Holds the latest focus state reported to onFocusChange; while true, onBarTouched and
     * onSelectionChanged do nothing, so tapping the graph cannot disturb typing.
     */
    boolean focused = false;
    /**
     * This is the float read from the sizeMult dimension resource, not the display density; it is
     * multiplied with sp or dp values before UnitScale.scaleUp.
     */
    float density;
    LineGraphView graphView;
    public SectorKeypad legend;
    public MyEditText mainTitle;
    MyEditText horizLabel;
    MyEditText vertLabel;
    /**
     * Stays null until setData runs; onMeasure, onLayout and several setters loop over it without
     * a null check.
     */
    MyEditText[] rowLabels;
    SheetFocusListener sheetListener;
    /**
     * The column index of each plotted line; the legend shows each one plus one, so index 2
     * appears as L3.
     */
    int[] lineIndices;
    /**
     * The sector last tapped, kept so that onColorPicked knows which entry of settings.lineColors
     * to overwrite.
     */
    int selectedIndex;
    int leftLabelGap;
    int bottomLabelGap;
    /**
     * Written by getLabelHeight during measuring and read again in onLayout to place the
     * horizontal label below the tallest row label.
     */
    int maxLabelHeight;
    /**
     * This is the orientation currently shown, while savedVertOrient is the one chosen through
     * setVertLabOrient; editing forces the label horizontal and restores the saved choice
     * afterwards.
     */
    boolean vertLabelsRotated = true;
    boolean savedVertOrient;
    /**
     * Mirrors the view background through the setBackgroundColor override, because
     * drawWithBackground has to repaint it by hand.
     */
    int backgroundColor = 0xFFFFFFFF;
    public ColorPicker2 lineColor;
    AppSettings settings;

    /**
     * Applies the parent's constraint to a preferred size. For example, a preferred 500 gives 400
     * under AT_MOST 400, 400 under EXACTLY 400, and 500 when the spec is UNSPECIFIED.
     */
    private int measureSize(int desiredSize, int spec)
    {
        int measuredSize = desiredSize;
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        if( mode == MeasureSpec.EXACTLY )//EXACTLY, so we must use exactly this size
        {
            measuredSize = size;
        }
        else if( mode == MeasureSpec.AT_MOST )//AT_MOST, we need to use this size (size) or less if preferred is smaller (desiredSize)
        {
            measuredSize = Math.min(desiredSize, size);
        }
        return measuredSize;
    }

    /**
     * Returns the graph height plus whatever the tallest row label needs beyond the graph's bottom
     * padding, and never less than the graph height. For example, with graph 600, padding 40 and
     * tallest label 30, it returns max(590, 600) = 600; a label 60 tall gives 620. It also caches
     * maxLabelHeight, so the row labels must already be measured.
     */
    private int getLabelHeight()
    {
        int graphMinDesiredHeight =
                graphView.getMeasuredHeight();
        maxLabelHeight = 0;
        for(View row : rowLabels)
        {
            maxLabelHeight = Math.max(maxLabelHeight, row.getMeasuredHeight());
        }
        return Math.max(graphMinDesiredHeight
                - graphView.verticalPadding
                + maxLabelHeight, graphMinDesiredHeight);
    }

    @Override
    public void onBarTouched(int index, float viewX, float viewY)
    {
        // Ignored while a label is being edited, so no click feedback plays and no picker opens.
        if(!focused)
        {
            KeyFeedback.playKeyFeedback();
            selectedIndex = index;
            // The index is remembered so onColorPicked writes the picked colour to the same
            // sector.
            lineColor.openAt(settings.lineColors[index], viewX, viewY);
        }
    }

    @Override
    public void onSelectionChanged(int index)
    {
        // Keeps the graph's highlighted sector and the legend's highlighted key on the same line.
        if(!focused)
        {
            graphView.setSelectedSector(index);
            legend.setSelectedSector(index);
        }
    }

    @Override
    public void onColorPicked(int color)
    {
        // Uses the index stored by the last onBarTouched; if no bar was ever touched, it writes
        // entry 0.
        settings.lineColors[selectedIndex] = color;
        // Only the graph and the legend sectors draw line colours, so they are the only views
        // repainted.
        invalidateAll();
    }

    @Override
    public void onPickerOpened(){}

    @Override
    public void onPickerClosed()
    {
    }

    public boolean hasOneSign()
    {
        // Both flags are computed by the graph from the data it was given.
        return graphView.allNonNegative || graphView.allNonPositive;
    }

    public void invalidateAll()
    {
        // Row labels and titles are not invalidated here, since their content does not depend on
        // line colours.
        graphView.invalidate();
        for(LabeledKey key : legend.keys)
        {
            key.sector.invalidate();
        }
    }

    public boolean saveImage(ContentResolver cr, ContentTarget ct,
                                  ImageSaver.SaveCallback callback, FloatingActionButton saveChartButton)
    {
        // The bitmap is the on-screen size times the screenshot multiplier. For example, a
        // 1080x1500 sheet with multiplier 2 becomes 2160x3000, which at 4 bytes per pixel is
        // 25,920,000 bytes.
        int scaleFactor = AppSettings.getInstance().screenshotMultiplier;
        int mult = (int)scaleFactor;
        int w = getWidth()*mult;
        int h = getHeight()*mult;

        Runtime info = Runtime.getRuntime();
        // A garbage collection is requested before reading heap figures, so the free-space
        // estimate is less inflated by unreachable objects.
        info.gc();
        long freeSpace = (info.maxMemory() - (info.totalMemory() -
                info.freeMemory()));

        //ARGB (4 bytes per pixel)
        long numBytes = w * h * 4L;

        ActivityManager activityManager = (ActivityManager)getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo =
                new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        // The save proceeds if 90% of the remaining heap headroom can hold the bitmap, or, on
        // Android O and later, if half of the device's total RAM can. Otherwise it returns false
        // with nothing drawn or saved.
        if((freeSpace * .9 > numBytes) || ((Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O) && (memInfo.totalMem * .5f > numBytes)))
        {
            KeyFeedback.playCamera();
            // Marks the button busy before the asynchronous save begins.
            saveChartButton.setProcessing(true);
            Bitmap bitmap8888 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bitCanvas = new Canvas(bitmap8888);
            // The canvas is scaled by the same multiplier, so children drawn in view coordinates
            // fill the enlarged bitmap.
            drawWithBackground(bitCanvas, mult);
            ImageSaver.saveAsync(bitmap8888, cr, ct, callback);
            return true;
        }
        else
            return false;
    }

    /**
     * Sets the grey hint texts, not the user's text, in the current language; it needs setData
     * first because it touches the row labels and the legend keys.
     */
    public void updateLabelTexts()
    {
        LanguageHelper lang = LanguageHelper.getInstance();
        mainTitle.setBackgroundText(lang.getString(R.string.Main_Title));
        horizLabel.setBackgroundText(lang.getString(R.string.horizontal_axis));
        vertLabel.setBackgroundText(lang.getString(R.string.vertical_axis));
        String row = lang.getString(R.string.row);
        String column = lang.getString(R.string.column);
        for(int i = 0; i < rowLabels.length; i++)
        {
            // Row hints are one-based, so with a localized "Row" the first label reads "Row 1".
            rowLabels[i].setBackgroundText(row + " " + (i + 1));
        }
        for(int i = 0; i < legend.keys.length; i++)
        {
            // For example, lineIndices {0, 2} gives legend hints "<column> L1" and "<column> L3".
            legend.keys[i].setBackgroundText(column + " L" + (lineIndices[i] + 1));
        }
    }

    public void setData(BigDecimal[][] series, int[] lineIndices)
    {
        // The graph must get the data first, because pointCount, which sizes the row-label array,
        // comes from it.
        graphView.setData(series, lineIndices);

        this.lineIndices = lineIndices;

        // One editable label per graph column; settings.lineAxisLabels needs at least pointCount
        // entries. Row labels and the legend exist only after this call, so the layout, measuring
        // and most setters depend on it having run.
        rowLabels = new MyEditText[graphView.pointCount];
        for(int i = 0; i < rowLabels.length; i++)
        {
            rowLabels[i] = new MyEditText(getContext());
            rowLabels[i].setBackgroundColor(0);
            rowLabels[i].setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            rowLabels[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            rowLabels[i].setSingleLine(false);
            rowLabels[i].setHintTextColor(0xFFCCCCCC);
            rowLabels[i].setText(settings.lineAxisLabels[i]);
            rowLabels[i].setOnFocusChangeListener(this);
            rowLabels[i].setPadding((int)UnitScale.scaleUp(density*2f), 0, (int)UnitScale.scaleUp(density*2f), 0);
            // A final copy of the loop index, so each listener writes to its own slot in
            // settings.lineAxisLabels.
            final int index = i;
            rowLabels[i].setOnTextChangedListener(new MyEditText.OnTextChangedListener()
            {
                @Override
                public void onTextChanged(String text)
                {
                    settings.lineAxisLabels[index] = text;
                }
            });
            addView(rowLabels[i]);
        }

        legend = new SectorKeypad(getContext());
        legend.setType(2);
        // One legend key per plotted line, labelled from lineIndices.
        legend.setKeysWithLabels(lineIndices.length, lineIndices);
        // Legend key focus goes to onFocusChange too, so editing a legend label also sets the
        // focused flag.
        legend.setKeyboardFocusListeners(this);
        legend.setChartLegendListener(this);
        addView(legend);
    }

    /**
     * dispatchDraw paints only the children, not this view's own background, so the chosen
     * background is filled here first.
     */
    public void drawWithBackground(Canvas canvas, float scale)
    {
        canvas.scale(scale, scale);
        //0: sheet background, 1: white, 2: transparent
        switch(settings.lineScreenshotBackground)
        {
            case 0:
                canvas.drawColor(backgroundColor);
                break;
            case 1:
                canvas.drawColor(Color.WHITE);
                break;
            case 2:
                // With the default source-over mode, drawing a transparent colour changes nothing,
                // so a freshly created bitmap stays transparent. Any other setting value also
                // leaves the background unpainted.
                canvas.drawColor(Color.TRANSPARENT);
                break;
        }
        dispatchDraw(canvas);//draws the child views on top of the background
    }

    public LineGraphSheet(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedValue typedValue = new TypedValue();
        // The scale multiplier comes from a float dimension resource and is used with
        // UnitScale.scaleUp for all text and padding sizes.
        getResources().getValue(R
                .dimen.sizeMult, typedValue, true);
        density = typedValue.getFloat();
        setBackgroundColor(backgroundColor);
        lineColor = new ColorPicker2(context);
        lineColor.setListener(this);
        settings = AppSettings.getInstance();
        this.leftLabelGap = getResources().getDimensionPixelSize(R.dimen.leftLabelGap);
        this.bottomLabelGap = getResources().getDimensionPixelSize(R.dimen.bottomLabelGap);
        // The graph reports touches and selection changes back through this sheet's
        // LineGraphListener methods.
        graphView = new LineGraphView(context);
        graphView.setLineGraphListener(this);


        mainTitle = new MyEditText(context);
        mainTitle.setBackgroundColor(0);//transparent
        mainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mainTitle.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mainTitle.setSingleLine(false);
        mainTitle.setHintTextColor(0xFFCCCCCC);
        mainTitle.setText(settings.lineMainTitle);
        mainTitle.setOnFocusChangeListener(this);
        // The bottom padding separates the title from the graph below it.
        mainTitle.setPadding(0, 0, 0, (int)UnitScale.scaleUp(density*4f));
        mainTitle.setOnTextChangedListener(new MyEditText.OnTextChangedListener()
        {
            @Override
            public void onTextChanged(String text)
            {
                settings.lineMainTitle = text;
            }
        });

        horizLabel = new MyEditText(context);
        horizLabel.setBackgroundColor(0);//transparent
        horizLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        horizLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        horizLabel.setSingleLine(false);
        horizLabel.setHintTextColor(0xFFCCCCCC);
        horizLabel.setText(settings.lineCatAxisLabel);
        horizLabel.setOnFocusChangeListener(this);
        horizLabel.setPadding(0, 0, 0, 0);
        horizLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener()
        {
            @Override
            public void onTextChanged(String text)
            {
                settings.lineCatAxisLabel = text;
            }
        });

        vertLabel = new MyEditText(context);
        vertLabel.setBackgroundColor(0);//transparent
        vertLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        vertLabel.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        vertLabel.setSingleLine(false);
        vertLabel.setHintTextColor(0xFFCCCCCC);
        // Starts rotated to match the default value of vertLabelsRotated.
        vertLabel.setRotation(-90f);
        vertLabel.setText(settings.lineNumAxisLabel);
        vertLabel.setOnFocusChangeListener(this);
        vertLabel.setPadding(0, 0, 0, 0);
        vertLabel.setOnTextChangedListener(new MyEditText.OnTextChangedListener()
        {
            @Override
            public void onTextChanged(String text)
            {
                settings.lineNumAxisLabel = text;
            }
        });

        // Children are drawn in the order they are added: the graph first, then these labels, then
        // the row labels and legend that setData adds later.
        addView(graphView);
        addView(mainTitle);
        addView(vertLabel);
        addView(horizLabel);
    }

    //mode 1 lays the vertical label out horizontally, anything else rotates it
    private void setEditingVertLabOrient(int mode)
    {
        // Unlike setVertLabOrient, this leaves savedVertOrient untouched, so the orientation
        // chosen earlier can be restored when editing ends.
        vertLabelsRotated = (mode != 1);
        vertLabel.setRotation(vertLabelsRotated ? -90f : 0);

        requestLayout();//because wrap may change
    }

    /**
     * Adds up the vertical stack of the horizontal label plus its gap, the fixed allowance, the
     * title, and the graph with its row labels. It reads measured sizes, so it is only valid after
     * those children have been measured.
     */
    public int getDesiredHeight()
    {
        int preferredHeight = 0;
        if(horizLabel.getVisibility() != View.GONE)
        {
            preferredHeight += horizLabel.getMeasuredHeight();
            preferredHeight += bottomLabelGap;
        }
        if(graphView.verticalPadding == 0)
        {
            // The same allowance is added as roundingFix in onLayout, so the measured height and
            // the actual placement agree.
            preferredHeight += UnitScale.scaleUp(4) * density;
            // mult multiplied by 4 dp
        }

        if(mainTitle.getVisibility() != View.GONE)
        {
            preferredHeight += mainTitle.getMeasuredHeight();
        }
        preferredHeight += getLabelHeight();
        return preferredHeight;
    }

    /**
     * Measured sizes are read here too, so the graph, legend and vertical label must already be
     * measured.
     */
    public int getDesiredWidth()
    {
        int preferredWidth = 0;
        if(vertLabel.getVisibility() != View.GONE)
        {
            // A label rotated by -90 degrees takes up its measured height horizontally, so that
            // height is what counts toward the width.
            preferredWidth += vertLabelsRotated ? vertLabel.getMeasuredHeight()
                    : vertLabel.getMeasuredWidth();
            preferredWidth += leftLabelGap;
        }
        if(legend.getVisibility() != View.GONE)
        {
            preferredWidth += graphView.getMeasuredWidth();
            preferredWidth += legend.getMeasuredWidth();
        }
        else
        {
            preferredWidth += graphView.getMeasuredWidth();
        }
        return preferredWidth;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Set for every view that reports focus here, including legend key inputs, not just the
        // vertical label.
        focused = hasFocus;
        if(v == vertLabel)
        {
            if(hasFocus)
            {
                // Saves the current orientation and shows the label horizontally so it can be
                // typed in comfortably.
                savedVertOrient = vertLabelsRotated;
                setEditingVertLabOrient(1);//horizontal while editing
            }
            else
            {
                // Mode 0 puts the rotation back and mode 1 keeps it horizontal, matching whatever
                // was saved when focus arrived.
                vertLabelsRotated = savedVertOrient;
                setEditingVertLabOrient(vertLabelsRotated ? 0 : 1);//mode restored from prev state
            }
        }
        // The owner is told about focus changes on every label, not only the vertical one.
        if(sheetListener != null)
        {
            sheetListener.onSheetFocusChanged(hasFocus);
        }
    }

    /**
     * Stacks the title at the top, puts the vertical label at the left centred on the graph's
     * vertical centre, places the graph to its right, lays the row labels along the graph's bottom
     * padding with the horizontal label beneath them, and sets the legend to the right of the
     * graph.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b)
    {
        int roundingFix = 0;
        // Without vertical padding the graph gets a small fixed allowance above it, the same
        // amount getDesiredHeight reserves.
        if(graphView.verticalPadding == 0)
        {
            roundingFix = (int)(UnitScale.scaleUp(4) * density);
            // mult multiplied by 4 dp
        }

        int yOffset = 0;
        int mainTitleWidth = 0;
        int mainTitleHeight = 0;
        if(mainTitle.getVisibility() != View.GONE)
        {
            mainTitleWidth = mainTitle.getMeasuredWidth();
            mainTitleHeight = mainTitle.getMeasuredHeight();
        }
        // Only a VISIBLE title is laid out, but an INVISIBLE one still keeps its height in
        // mainTitleHeight.
        if(mainTitle.getVisibility() == View.VISIBLE)
        {
            mainTitle.layout(getPaddingLeft(), yOffset + getPaddingTop(),
                    getPaddingLeft() +
                            mainTitleWidth, yOffset + getPaddingTop() +
                            mainTitleHeight);//child dimensions within our padding
        }
        int xOffset = 0;
        if(vertLabel.getVisibility() == View.VISIBLE)
        {
            // The label is centred on this offset, measured from the top of the graph.
            int extraVerticalOffset = graphView.getCenterVert();
            if(!vertLabelsRotated)//aligned with center of axis
            {
                int horizontalLeft = getPaddingLeft() + 0;
                int horizontalTop = (int)(yOffset + getPaddingTop() +
                        mainTitleHeight + roundingFix + extraVerticalOffset -
                        vertLabel.getMeasuredHeight() * .5f);

                xOffset = vertLabel.getMeasuredWidth() + leftLabelGap;
                vertLabel.layout(horizontalLeft, horizontalTop,
                        horizontalLeft + vertLabel.getMeasuredWidth(),
                        horizontalTop + vertLabel.getMeasuredHeight());
            }
            else
            {
                //the rotated label's layout box differs from the box it is drawn in,
                // so convert between these two representations
                int horizontalLeft = (int)(getPaddingLeft() + vertLabel.getMeasuredHeight() * .5f
                        - vertLabel.getMeasuredWidth() * .5f);
                int horizontalTop = (int)(yOffset + getPaddingTop() +
                        mainTitleHeight + roundingFix + extraVerticalOffset - vertLabel.getMeasuredHeight() * .5f);

                // The horizontal space used is the label's height plus the gap, matching
                // getDesiredWidth.
                xOffset = vertLabel.getMeasuredHeight() + leftLabelGap;
                vertLabel.layout(horizontalLeft, horizontalTop,
                        horizontalLeft + vertLabel.getMeasuredWidth(),
                        horizontalTop + vertLabel.getMeasuredHeight());
            }
        }
        int labelHeight = 0;

        graphView.layout(getPaddingLeft() + xOffset +
                        0, yOffset + getPaddingTop() + mainTitleHeight +
                        roundingFix, getPaddingLeft() + xOffset + 0 +
                        graphView.getMeasuredWidth(),
                yOffset + getPaddingTop() + mainTitleHeight + roundingFix +
                        graphView.getMeasuredHeight());

        int yExtra = 0;

        // Row labels start where the graph's bottom padding begins, so they sit inside that strip,
        // not below the graph.
        int rowYOffset = getPaddingTop() + mainTitleHeight + labelHeight +
                graphView.getMeasuredHeight() - graphView.verticalPadding
                + yExtra + roundingFix;//top of row label
        for(int i  = 0; i < rowLabels.length; i++)
        {
            int rowXOffset = getPaddingLeft() + xOffset;
            // Each label starts at its data point's slot. For example, with leftMargin 50 and
            // dataSpacing 80, the label for i = 2 starts 210 px right of the graph's left edge.
            // Labels are measured exactly dataSpacing wide, so neighbouring labels touch.
            int left = (int)(rowXOffset +
                    graphView.leftMargin + i * graphView.dataSpacing);
            int top = rowYOffset;
            int right = left + rowLabels[i].getMeasuredWidth();
            int bottom = top + rowLabels[i].getMeasuredHeight();
            rowLabels[i].layout(left, top, right, bottom);
        }
        if(horizLabel.getVisibility() == View.VISIBLE)
        {
            // The label goes below whichever ends lower, the graph's bottom padding or the tallest
            // row label. For example, padding 40 and a tallest label of 60 put it 60 plus
            // bottomLabelGap below rowYOffset.
            int horizYtop = Math.max(labelHeight +
                            graphView.verticalPadding + rowYOffset, labelHeight +
                            rowYOffset + maxLabelHeight) +
                    bottomLabelGap;
            horizLabel.layout(getPaddingLeft() + xOffset +
                            graphView.leftMargin, horizYtop,
                    getPaddingLeft() + xOffset + graphView.leftMargin +
                            horizLabel.getMeasuredWidth(),
                    horizYtop + horizLabel.getMeasuredHeight());
        }
        if(legend.getVisibility() == View.VISIBLE)
        {
            // Offsetting by the graph's vertical padding lines the legend up with the plot area;
            // onMeasure caps its height to the graph height minus that padding twice.
            int legendSpacing = graphView.verticalPadding;
            int left = getPaddingLeft() + xOffset + 0 +
                    graphView.getMeasuredWidth();
            int top = getPaddingTop() + mainTitleHeight + legendSpacing;
            int right = left + legend.getMeasuredWidth();
            int bottom = top + legend.getMeasuredHeight();
            legend.layout(left, top, right, bottom);
        }

    }

    /**
     * The order is required: the graph is measured first because every other size comes from it,
     * and the title comes last because its width is getDesiredWidth, which reads all the other
     * measurements.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        graphView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED));

        // Truncated to whole pixels, so row labels can be up to a pixel narrower than the real
        // point spacing.
        int rowWidthSpec = (int)graphView.dataSpacing;
        for(View row : rowLabels)
        {
            row.measure(MeasureSpec.makeMeasureSpec(rowWidthSpec, MeasureSpec
                    .EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
        }

        if(legend.getVisibility() != View.GONE)
        {
            // The specs passed below never change, so without forceLayout the legend might reuse
            // its cached measurement and ignore the new maximum height.
            legend.forceLayout();
            int legendSpacing = graphView.verticalPadding;
            int prefLegendHeight = graphView.getMeasuredHeight() - legendSpacing * 2;
            legend.setMaxPrefHeight(prefLegendHeight);
            legend.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
        }
        if(horizLabel.getVisibility() != View.GONE)
        {
            horizLabel.measure(MeasureSpec.makeMeasureSpec(
                    graphView.getHorAxisLength(), MeasureSpec
                            .EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // When the saved orientation is rotated, the label's width is capped at the vertical axis
        // length because it runs along that axis once turned.
        if(vertLabel.getVisibility() != View.GONE)
        {
            //width follows the saved orientation, also while editing
            int widthSpec = savedVertOrient ? MeasureSpec
                    .makeMeasureSpec(graphView.getVertAxisLength(),
                            MeasureSpec.AT_MOST) : MeasureSpec
                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            vertLabel.measure(widthSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
        }
        if(mainTitle.getVisibility() != View.GONE)
        {
            // The title spans the whole desired content width, so the graph, legend and
            // vertical label must be measured before this.
            mainTitle.measure(MeasureSpec.makeMeasureSpec(
                    getDesiredWidth(), MeasureSpec
                            .EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
        }
        // Padding is added here because getDesiredWidth and getDesiredHeight cover only the
        // content.
        int desiredWidth = getDesiredWidth() + getPaddingLeft() +
                getPaddingRight();
        int desiredHeight = getDesiredHeight() + getPaddingTop() +
                getPaddingBottom();
        setMeasuredDimension(measureSize(desiredWidth, widthMeasureSpec),
                measureSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * Applied to every editable text, including each legend key's input field.
     */
    public void setAnchorColors(int color)
    {
        mainTitle.setAnchorColors(color);
        horizLabel.setAnchorColors(color);
        vertLabel.setAnchorColors(color);
        for(MyEditText row : rowLabels)
        {
            row.setAnchorColors(color);
        }
        for(int i = 0; i < legend.keys.length; i++)
        {
            legend.keys[i].input.setAnchorColors(color);
        }
    }

    public void setAxisColor(int color)
    {
        graphView.setAxisColor(color);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Recorded so that drawWithBackground can fill the export with the same colour when
        // setting 0 is chosen.
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    public void setCategoryLabelSize(int sp)
    {
        // The size is multiplied by the sizeMult value before scaling, like the other text-size
        // setters.
        float px = UnitScale.scaleUp(sp * density);
        for(MyEditText label : rowLabels)
        {
            label.setTextSize(px);
        }
    }
    public void setChartBackgroundColor(int color)
    {
        graphView.setBackColor(color);
    }

    public void setDataSpacing(float dip)
    {
        graphView.setDataSpacing(dip);
    }

    public void setGraphHeight(float multiplier)
    {
        // The multiplier is squared, so 1.5 asks the graph for 2.25.
        graphView.setHeightMultiplier(multiplier * multiplier);
    }

    public void setGridColor(int color)
    {
        graphView.setGridColor(color);
    }

    public void setGridNumberSize(int sp)
    {
        float px = UnitScale.scaleUp(sp * density);
        graphView.setAxisTextSize(px);
    }

    public void setGridShow(boolean show)
    {
        graphView.setShowGrid(show);
    }

    public void setHorizLabelSize(int sp)
    {
        horizLabel.setTextSize(UnitScale.scaleUp(sp * density));
    }

    public void setHorizLabShow(boolean show)
    {
        horizLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLegendSize(int sp)
    {
        legend.setSize(UnitScale.scaleUp(sp * density));
    }
    public void setLegendShow(boolean show)
    {
        // An explicit layout request follows because the legend's width enters the sheet's desired
        // width.
        legend.setVisibility(show ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    public void setLineGraphSheetListener(SheetFocusListener sheetFocusListener)
    {
        this.sheetListener = sheetFocusListener;
    }

    public void setLineWidth(float dip)
    {
        graphView.setLineWidth(dip);
    }

    public void setMainTitleShow(boolean show)
    {
        mainTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMainTitleSize(int sp)
    {
        mainTitle.setTextSize(UnitScale.scaleUp(sp * density));
    }

    public void setMarginSize(int sp)
    {
        // The same padding goes on all four sides; onMeasure and onLayout already account for
        // padding.
        int px = (int)UnitScale.scaleUp(sp * density);
        setPadding(px, px, px, px);
    }

    public void setShowGridLabelsBackgroundText(boolean show)
    {
        // Switches only the row labels' hint texts, not the other labels'.
        for(MyEditText row : rowLabels)
        {
            row.setShowBackgroundText(show);
        }
    }

    public void setTextColors(int color)
    {
        graphView.setTextColor(color);
        mainTitle.setTextColor(color);
        horizLabel.setTextColor(color);
        vertLabel.setTextColor(color);
        for(MyEditText row : rowLabels)
        {
            row.setTextColor(color);
        }
        for(int i = 0; i < legend.keys.length; i++)
        {
            legend.keys[i].setTextColor(color);
        }
    }

    public void setTranspChartBack(boolean transpChartBack)
    {
        graphView.setTransparentBackground(transpChartBack);
    }

    public void setTruncate(boolean truncate)
    {
        graphView.setTruncate(truncate);
    }

    public void setVertLabelSize(int sp)
    {
        vertLabel.setTextSize(UnitScale.scaleUp(sp * density));
    }

    public void setVertLabOrient(int mode)
    {
        // Mode 1 means horizontal and any other value means rotated. Unlike the editing path, this
        // also updates savedVertOrient, which onMeasure uses to pick the width spec.
        vertLabelsRotated = (mode != 1);
        savedVertOrient = vertLabelsRotated;
        vertLabel.setRotation(vertLabelsRotated ? -90f : 0);
        requestLayout();//because wrap may change
    }

    public void setVertLabShow(boolean show)
    {
        // Hiding with GONE also removes the label's space from getDesiredWidth and moves the graph
        // to the left edge in onLayout.
        vertLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
