/*
 * Lays out an editable pie-chart sheet: a main title on top, a grid of pies filled row by row with
 * an editable title above each, and a legend keypad to the right of the grid. setChartData builds
 * the pies, titles and legend, and it must run before the sheet is measured, because measuring and
 * layout read sectors and titleFields[0]. onMeasure fills rowHeights, and onLayout then reuses it
 * to place each pie below its row's tallest title. The pies, and the legend registered through
 * setChartLegendListener, call back into this sheet. A selection is mirrored to every pie and to
 * the legend, and a tapped sector opens the color picker, whose result is written to the shared
 * settings.pieColors. Title edits are written straight back into the settings, and while any field
 * has focus, selection and color picking are ignored.
 */
package QuavaRen;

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

import app.ui.keypad.LabeledKey;
import app.ui.keypad.SectorKeypad;

import storage.ContentTarget;

import java.math.BigDecimal;

import stats.ImageSaver;
import stats.KeyFeedback;
import stats.UnitScale;

import zaltara.scientificcalculatorprofadfree.R;

import app.theme.AppSettings;
import app.theme.ColorPicker2;
import app.theme.LanguageHelper;

public class PieChartSheet extends ViewGroup implements View.OnFocusChangeListener, PieSectorView.SectorListener, SectorKeypad.SectorListener, ColorPicker2.ColorPickerListener {

    public MyEditText mainTitle;

    /**
     * One title field per pie, at the same index as in sectors; setTitlesVisible changes them all
     * together, so the visibility of titleFields[0] stands for all of them.
     */
    MyEditText[] titleFields;
    PieSectorView[] sectors;
    public ColorPicker2 sectorColor;

    float density;

    /**
     * Number of pies, not of sectors within a pie; columnCount and rowCount describe the grid and
     * are recomputed by setChartData and setMaxRowSize.
     */
    int sectorCount;
    int columnCount;
    int rowCount;
    int spacing;

    /**
     * Label number for each pie, shown one-based in the title hints by updateTitles.
     */
    int[] lineNumbers;

    int maxRowSize = 1;

    SheetFocusListener sheetListener;

    public SectorKeypad legend;

    /**
     * Height of the tallest title in each grid row, filled while measuring and read by onLayout,
     * so layout relies on a measure pass made with the titles visible.
     */
    int[] rowHeights;

    /**
     * Last focus state reported by any title or legend field; while it is true, onSelectionChanged
     * and onBarTouched do nothing.
     */
    boolean hasFocus = false;
    /**
     * Mirrors the last color passed to setBackgroundColor, so drawSheet can repaint it in an
     * export.
     */
    int backgroundColor = 0xFFFFFFFF;

    AppSettings settings;

    /**
     * Sector whose color the open picker edits; set by onBarTouched and read by onColorPicked.
     */
    int pressedSector;

    /**
     * Redraws every pie and each legend key's sector swatch, which is needed after the shared
     * colors change.
     */
    public void invalidateSectors() {
        for(PieSectorView sector: sectors) {
            sector.invalidate();
        }
        for(LabeledKey key: legend.keys) {
            key.sector.invalidate();
        }
    }

    @Override
    public void onSelectionChanged(int selectedBar) {
        if(!hasFocus) {
            for(PieSectorView sector: sectors) {
                sector.setSelectedSector(selectedBar);
            }
            legend.setSelectedSector(selectedBar);
        }
    }

    @Override
    public void onColorPicked(int color) {
        // The color array is indexed by sector and shared, so sector 2, for example, changes color
        // in every pie at once.
        settings.pieColors[pressedSector] = color;
        invalidateSectors();
    }

    @Override
    public void onPickerOpened() {

    }

    @Override
    public void onPickerClosed() {

    }

    @Override
    public void onBarTouched(int sector, float x, float y) {
        if(!hasFocus) {
            KeyFeedback.playKeyFeedback();
            pressedSector = sector;
            // Opens the picker at the window point x, y, preset with the sector's current color;
            // the chosen color comes back through onColorPicked.
            sectorColor.openAt(settings.pieColors[sector], x, y);
        }
    }

    public interface SheetFocusListener {
        void onFocusStateChanged(boolean focused);
    }

    /**
     * Renders the sheet into a bitmap at screenshotMultiplier times its on-screen size and hands it to
     * ImageSaver. Returns false without drawing when the memory check fails.
     */
    public boolean saveImage(ContentResolver resolver, ContentTarget target,
                                 ImageSaver.SaveCallback callback, FloatingActionButton button) {
        AppSettings settings = AppSettings.getInstance();
        int scale = settings.screenshotMultiplier;
        int exportWidth = getWidth() * scale;
        int exportHeight = getHeight() * scale;

        Runtime runtime = Runtime.getRuntime();
        // Asks for a collection first, so the free-heap figure below counts less garbage.
        runtime.gc();

        // Free heap is the maximum heap minus what is in use. The request is four bytes per
        // ARGB_8888 pixel: a 500 x 400 sheet at multiplier 2 gives 1000 x 800 x 4 = 3,200,000
        // bytes.
        long memory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        long requested = exportWidth * exportHeight * 4L;

        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // mInfo.totalMem is the device's total memory; the check below uses it only on Android 8.0
        // and later, where half of it is enough.
        activityManager.getMemoryInfo(mInfo);
        // Only export when the scaled bitmap fits into the available memory
        if(memory * 0.9 > requested || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && 0.5f * mInfo.totalMem > requested)) {
            KeyFeedback.playCamera();

            button.setProcessing(true);

            Bitmap bitmap = Bitmap.createBitmap(exportWidth, exportHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // drawSheet scales the canvas, so the normal-size layout fills the enlarged bitmap.
            drawSheet(canvas, scale);

            ImageSaver.saveAsync(bitmap, resolver, target, callback);

            return true;
        } else {
            // When memory is short, nothing is drawn and the button is left as it was.
            return false;
        }
    }

    public void updateTitles() {
        LanguageHelper helper = LanguageHelper.getInstance();

        mainTitle.setBackgroundText(helper.getString(R.string.Main_Title));

        for(int i = 0; i < titleFields.length; i++) {
            // For example, lineNumbers[i] = 0 gives a hint ending in " L1".
            titleFields[i].setBackgroundText(helper.getString(R.string.Title) + " L" + (lineNumbers[i] + 1));
        }
        String rowText = helper.getString(R.string.Row) + " ";
        // Legend keys are numbered by position, starting from 1.
        for(int i = 0; i < legend.keys.length; i++) {
            legend.keys[i].setBackgroundText(rowText + (i + 1));
        }
    }

    /**
     * Each entry of values is one pie, and its inner array holds that pie's sector values. lines
     * gives the label number for each pie. maxRowSize must be positive, and settings.pieTitles
     * must hold at least values.length entries.
     */
    public void setChartData(BigDecimal[][] values, int[] lines, int maxRowSize) {
        this.maxRowSize = maxRowSize;

        sectorCount = values.length;
        columnCount = Math.min(sectorCount, maxRowSize);
        // Ceiling division. For example, 7 pies with maxRowSize 3 give 3 columns and 7 / 3 = 2
        // rows, plus 1 for the remainder, so 3 rows. With 2 pies, columnCount is capped at 2.
        rowCount = sectorCount / maxRowSize;
        if(sectorCount % maxRowSize > 0)
            rowCount++;

        sectors = new PieSectorView[sectorCount];
        titleFields = new MyEditText[sectorCount];
        lineNumbers = lines;

        // Every pie gets the same color array and reports its touches to this sheet.
        for(int i = 0; i < sectorCount; i++) {
            sectors[i] = new PieSectorView(getContext());
            sectors[i].setValues(values[i]);
            sectors[i].setColors(settings.pieColors);
            sectors[i].setPieChartListener(this);
            addView(sectors[i]);
        }

        for(int i = 0; i < sectorCount; i++) {
            titleFields[i] = new MyEditText(getContext());
            titleFields[i].setBackgroundColor(Color.TRANSPARENT);
            titleFields[i].setGravity(Gravity.CENTER_HORIZONTAL);
            titleFields[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            titleFields[i].setSingleLine(false);
            titleFields[i].setHintTextColor(0xFFCCCCCC);
            // Titles start from the saved settings.pieTitles, and each edit writes back to the
            // same index. sectorIndex holds a final copy of i for the anonymous listener.
            titleFields[i].setText(settings.pieTitles[i]);
            titleFields[i].setOnFocusChangeListener(this);
            // A bottom padding of 4 density-scaled units separates each title from its pie.
            titleFields[i].setPadding(0, 0, 0, (int) UnitScale.scaleUp(4 * density));

            final int sectorIndex = i;
            titleFields[i].setOnTextChangedListener(new MyEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(String text) {
                    settings.pieTitles[sectorIndex] = text;
                }
            });

            addView(titleFields[i]);
        }

        // The legend needs one key per sector of the largest pie; for example, pies with 3 and 5
        // values give 5 keys.
        int maxSectors = 0;
        for(BigDecimal[] row: values) {
            maxSectors = Math.max(maxSectors, row.length);
        }

        legend = new SectorKeypad(getContext());
        legend.setType(0);
        legend.setKeys(maxSectors);
        // Legend key fields report their focus to this sheet too, so hasFocus covers them.
        legend.setKeyboardFocusListeners(PieChartSheet.this);
        legend.setChartLegendListener(this);

        addView(legend);
    }

    /**
     * GONE frees the legend's space, because measuring and onLayout skip a GONE legend;
     * requestLayout redoes both.
     */
    public void setLegendVisible(boolean visible) {
        if(visible) {
            legend.setVisibility(View.VISIBLE);
        } else {
            legend.setVisibility(View.GONE);
        }

        requestLayout();
    }

    public void setMainTitleVisible(boolean visible) {
        if(visible) {
            mainTitle.setVisibility(View.VISIBLE);
        } else {
            mainTitle.setVisibility(View.GONE);
        }

        requestLayout();
    }

    public void setTitlesVisible(boolean visible) {
        if(visible) {
            for(MyEditText field: titleFields) {
                field.setVisibility(VISIBLE);
            }
        } else {
            for(MyEditText field: titleFields) {
                field.setVisibility(GONE);
            }
        }

        requestLayout();
    }

    /**
     * Draws only the chosen background and the children, not the view's own background. A
     * pieScreenshotBackground value outside 0 to 2 leaves the canvas as it was, and transparent
     * drawn over a new bitmap leaves it transparent.
     */
    public void drawSheet(Canvas canvas, float scale) {
        canvas.scale(scale, scale);

        // 0: sheet background, 1: white, 2: transparent
        switch (settings.pieScreenshotBackground) {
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

        // Paints the children at their layout positions under the scaled transform.
        dispatchDraw(canvas);
    }

    public PieChartSheet(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedValue tempValue = new TypedValue();
        // density is the float sizeMult resource; every size setting multiplies by it before
        // UnitScale.scaleUp.
        getResources().getValue(R.dimen.sizeMult, tempValue, true);
        density = tempValue.getFloat();

        // This goes through the override below, so backgroundColor stays in sync.
        setBackgroundColor(backgroundColor);

        settings = AppSettings.getInstance();

        // One picker serves all sectors, and pressedSector tells which one it is editing.
        sectorColor = new ColorPicker2(context);
        sectorColor.setListener(this);

        mainTitle = new MyEditText(context);
        mainTitle.setBackgroundColor(Color.TRANSPARENT);
        mainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mainTitle.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mainTitle.setSingleLine(false);
        mainTitle.setHintTextColor(0xFFCCCCCC);
        mainTitle.setText(settings.pieMainTitle);
        mainTitle.setOnFocusChangeListener(this);
        mainTitle.setPadding(0, 0, 0, (int) UnitScale.scaleUp(5 * density));
        // The main title is restored from settings.pieMainTitle and written back on every change.
        mainTitle.setOnTextChangedListener(new MyEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                settings.pieMainTitle = text;
            }
        });

        addView(mainTitle);
    }

    /**
     * Adds the main title, each row's pie height plus its tallest title, and the gaps between
     * rows; each row's pie height comes from its first pie, index i * columnCount. For example, 2
     * rows of 100 px pies with titles of 20 and 30 px, spacing 10 and a 40 px main title give 40 +
     * 120 + 130 + 10 = 300. It also refreshes rowHeights for onLayout.
     */
    public int getDesiredHeight() {
        int totalHeight = 0;

        if(mainTitle.getVisibility() != GONE) {
            totalHeight += mainTitle.getMeasuredHeight();
        }

        if(titleFields[0].getVisibility() != GONE) {
            rowHeights = new int[rowCount];
            int currentPosition = 0;
            int row = 0;
            for(int i = 0; i < sectorCount; i++) {
                // Walks the pies in grid order and moves to the next row after columnCount
                // entries; with 3 columns, pies 0 to 2 fall in row 0 and pies 3 to 5 in row 1.
                rowHeights[row] = Math.max(rowHeights[row], titleFields[i].getMeasuredHeight());
                currentPosition++;
                if(currentPosition >= columnCount) {
                    row++;
                    currentPosition = 0;
                }
            }

            for(int i = 0; i < rowCount; i++) {
                totalHeight += sectors[i * columnCount].getMeasuredHeight() +
                        rowHeights[i];
            }
        } else {
            for(int i = 0; i < rowCount; i++) {
                totalHeight += sectors[i * columnCount].getMeasuredHeight();
            }
        }
        // n rows have n - 1 gaps between them.
        totalHeight += (rowCount - 1) * spacing;

        return totalHeight;
    }

    /**
     * Adds the first row's pie widths, the gaps and the legend; 3 columns of 100 px, spacing 10
     * and an 80 px legend give 400.
     */
    public int getDesiredWidth() {
        int totalWidth = 0;

        if(legend.getVisibility() != GONE) {
            totalWidth += legend.getMeasuredWidth();
        }

        for(int i = 0; i < columnCount; i++) {
            totalWidth += sectors[i].getMeasuredWidth();
        }

        totalWidth += (columnCount - 1) * spacing;

        return totalWidth;
    }

    /**
     * Height of the pie grid with its titles but without the main title; onMeasure passes it to
     * the legend as its maximum preferred height. It also rebuilds rowHeights.
     */
    public int getMaxLegendSpace() {
        int totalHeight = 0;

        if(titleFields[0].getVisibility() != GONE) {
            rowHeights = new int[rowCount];
            int currentPosition = 0;
            int row = 0;
            for(int i = 0; i < sectorCount; i++) {
                rowHeights[row] = Math.max(rowHeights[row], titleFields[i].getMeasuredHeight());
                currentPosition++;
                if(currentPosition >= columnCount) {
                    row++;
                    currentPosition = 0;
                }
            }

            for(int i = 0; i < rowCount; i++) {
                totalHeight += sectors[i * columnCount].getMeasuredHeight() +
                        rowHeights[i];
            }
        } else {
            for(int i = 0; i < rowCount; i++) {
                totalHeight += sectors[i * columnCount].getMeasuredHeight();
            }
        }
        totalHeight += (rowCount - 1) * spacing;

        return totalHeight;
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        // Every field reports here, so the most recent focus event from any of them decides the
        // state.
        hasFocus = isFocused;
        if(sheetListener != null)
            sheetListener.onFocusStateChanged(isFocused);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = getPaddingLeft();
        int startY = getPaddingTop();

        if(mainTitle.getVisibility() != GONE) {
            mainTitle.layout(startX, startY, startX + mainTitle.getMeasuredWidth(),
                    startY + mainTitle.getMeasuredHeight());
            startY += mainTitle.getMeasuredHeight();
        }
        if(legend.getVisibility() != GONE) {
            // The legend sits right of the grid, level with the first row. Its x is the first
            // pie's width times columnCount, plus the gaps.
            startX = startX + columnCount * sectors[0].getMeasuredWidth() +
                    (columnCount - 1) * spacing;
            legend.layout(startX, startY, startX + legend.getMeasuredWidth(),
                    startY + legend.getMeasuredHeight());
        }

        // Back to the left edge for the grid; startY is already below the main title.
        startX = getPaddingLeft();

        int currentPosition = 0;
        int row = 0;

        for(int i = 0; i < sectors.length; i++) {
            if(titleFields[0].getVisibility() != GONE) {
                titleFields[i].layout(startX, startY, startX + titleFields[i].getMeasuredWidth(),
                        startY + titleFields[i].getMeasuredHeight());

                // The pie is pushed down by its row's tallest title, so pies in one row line up
                // even when their titles differ in height.
                sectors[i].layout(startX, startY + rowHeights[row],
                        startX + sectors[i].getMeasuredWidth(),
                        startY + rowHeights[row] + sectors[i].getMeasuredHeight());
            } else {
                sectors[i].layout(startX, startY, startX + sectors[i].getMeasuredWidth(),
                        startY + sectors[i].getMeasuredHeight());
            }

            currentPosition++;
            // After columnCount pies, the next row starts at the left edge, below this row's pie,
            // title and gap.
            if(currentPosition >= columnCount) {
                startX = getPaddingLeft();
                startY += sectors[i].getMeasuredHeight() + spacing;
                if(titleFields[0].getVisibility() != GONE)
                    startY += rowHeights[row];

                currentPosition = 0;
                row++;
            } else {
                startX += sectors[i].getMeasuredWidth() + spacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(PieSectorView sector: sectors) {
            // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so each pie takes its base size.
            sector.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        }

        // Titles are measured exactly as wide as their pie and as tall as their text needs, so
        // this must follow the pie measuring above.
        if(titleFields[0].getVisibility() != GONE) {
            for(int i = 0; i < sectorCount; i++) {
                int titleWidth = MeasureSpec.makeMeasureSpec(sectors[i].getMeasuredWidth(),
                        MeasureSpec.EXACTLY);
                int titleHeight = MeasureSpec.makeMeasureSpec(0, 0);
                titleFields[i].measure(titleWidth, titleHeight);
            }
        }

        if(legend.getVisibility() != GONE) {
            // forceLayout marks the legend for remeasuring before its height limit is updated from
            // getMaxLegendSpace, which relies on the title heights measured above.
            legend.forceLayout();
            legend.setMaxPrefHeight(getMaxLegendSpace());
            legend.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        }

        int desiredWidth = getDesiredWidth() + getPaddingLeft() + getPaddingRight();

        // The main title is measured last, across the full desired width, because that width
        // depends on the pies and the legend; it adds only to the height.
        if(mainTitle.getVisibility() != GONE) {
            int titleWidth = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
            int titleHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mainTitle.measure(titleWidth, titleHeight);
        }

        int desiredHeight = getDesiredHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize fits each wanted size into the parent's constraints.
        int width = resolveSize(desiredWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setAnchorColors(int color) {
        mainTitle.setAnchorColors(color);
        for(MyEditText editText: titleFields) {
            editText.setAnchorColors(color);
        }
        // The legend keys' inner text inputs get the anchor color too.
        for(int i = 0; i < legend.keys.length; i++) {
            legend.keys[i].input.setAnchorColors(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    /**
     * Forwarded to each pie, which clamps the fraction to 0 to 0.95.
     */
    public void setDonutFraction(float donutFraction) {
        for(PieSectorView sector: sectors) {
            sector.setDonutFraction(donutFraction);
        }
    }

    public void setLegendSize(int size) {
        // Sizes are multiplied by density before scaleUp; size 10 with density 1.5 passes 15.
        legend.setSize(UnitScale.scaleUp(size * density));
    }

    public void setMainTitleSize(int size) {
        mainTitle.setTextSize(UnitScale.scaleUp(size * density));
    }

    public void setMarginSize(int size) {
        int totalSize = (int) UnitScale.scaleUp(size * density);
        // Applies the same margin on all four sides as padding, which measuring and layout already
        // add.
        setPadding(totalSize, totalSize, totalSize, totalSize);
    }

    public void setMaxRowSize(int rowSize) {
        maxRowSize = rowSize;

        // Same ceiling rule as setChartData; rowSize must be positive. The pies are only
        // rearranged, not recreated.
        columnCount = Math.min(sectorCount, rowSize);
        rowCount = sectorCount / rowSize;
        if (sectorCount % rowSize > 0)
            rowCount++;

        requestLayout();
    }

    public void setPieChartSheetListener(SheetFocusListener listener) {
        sheetListener = listener;
    }

    public void setPieTitlesSize(int size) {
        for(MyEditText field: titleFields) {
            field.setTextSize(UnitScale.scaleUp(size * density));
        }
    }

    public void setSpacingSize(int size) {
        spacing = (int) UnitScale.scaleUp(size * density);

        requestLayout();
    }

    public void setStartAngle(float startAngle) {
        // Forwarded to each pie, which clamps the angle to 0 to 360 degrees.
        for(PieSectorView sector: sectors) {
            sector.setStartAngle(startAngle);
        }
    }

    public void setTextColors(int color) {
        mainTitle.setTextColor(color);
        for(MyEditText editText: titleFields) {
            editText.setTextColor(color);
        }
        for(int i = 0; i < legend.keys.length; i++) {
            legend.keys[i].setTextColor(color);
        }
    }
}
