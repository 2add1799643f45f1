/*
 * Builds a 4×5 calculator keypad as a ViewGroup of 20 LabelButtons. It splits its measured area
 * into equal cells in onMeasure and places them edge to edge in onLayout, which depends on those
 * measured sizes. Normally a click is passed to the KeypadListener. While color-changing mode is
 * on, a click instead selects a key, stores its index in AppSettings and moves the
 * ButtonColorDialog above it. That dialog's callbacks write into the shared KeypadColors arrays,
 * which are indexed by each button's index, and the shown indices are the 20 distinct values 0 to
 * 19.
 */
package ObneLio;

import RalsaTro.ButtonColorDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.theme.AppSettings;

import ui.button.LabelButton;
import ui.button.RepeatButton;

public class Keypad extends ViewGroup implements View.OnClickListener{
    Paint paint;
    /**
     * Grid is indexed [row][column]. onMeasure and onLayout loop with rowCount and columnCount,
     * while findKey and updateColors walk the array itself, so the counts must match its
     * dimensions.
     */
    public LabelButton[][] keys = new LabelButton[4][5];
    public int rowCount = 4;
    public int columnCount = 5;
    KeypadColors colors;
    /**
     * Set by setChangeColors and cleared by the dialog's onDismissed callback. onClick and
     * dispatchDraw branch on it.
     */
    public boolean changingColors = false;
    ButtonColorDialog colorPicker;

    KeypadListener listener;
    /**
     * setChangeColors(true) and dispatchDraw read this key's index or border, so it must be
     * non-null before color mode is switched on.
     */
    public LabelButton selectedKey;


    public interface KeypadListener
    {
        public void onKeyClick(LabelButton btn);
        public void onPickerClosed();
    }

    /**
     * Scans all keys for a matching button index, not the view id, and returns null if none match.
     * For example, findKey(14) returns keys[3][4].
     */
    public LabelButton findKey(int id)
    {
        for(LabelButton[] row : keys)
        {
            for (LabelButton key : row) {
                if (key.index == id)
                    return key;
            }
        }
        return null;
    }
    /**
     * Pushes the current KeypadColors values onto every button by its index, for example after
     * load or applyTheme has refilled the arrays.
     */
    public void updateColors()
    {
        for (LabelButton[] row : keys)
        {
            for (LabelButton btn : row)
            {
                btn.setTextColor(colors.textColors[btn.index]);
                btn.setBackgroundColor(colors.backgroundColors[btn.index]);
            }
        }
    }

    /**
     * A key's place in the grid fixes where it sits on screen. Its first constructor argument is
     * the index that picks its slot in the KeypadColors arrays and that listeners receive.
     */
    public Keypad(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        colors = KeypadColors.getInstance();


        keys[0][0] = new LabelButton(7, "7", context);
        keys[0][1] = new LabelButton(8, "8", context);
        keys[0][2] = new LabelButton(9, "9", context);
        keys[0][3] = new RepeatButton(12, "⌫", context);
        keys[0][4] = new LabelButton(13, "AC", context);

        keys[1][0] = new LabelButton(4, "4", context);
        keys[1][1] = new LabelButton(5, "5", context);
        keys[1][2] = new LabelButton(6, "6", context);
        keys[1][3] = new LabelButton(19, "clr", context);
        keys[1][4] = new LabelButton(18, "ins", context);

        keys[2][0] = new LabelButton(1, "1" ,context);
        keys[2][1] = new LabelButton(2, "2", context);
        keys[2][2] = new LabelButton(3, "3", context);
        keys[2][3] = new RepeatButton(16, "◀", context);
        keys[2][4] = new RepeatButton(17, "▶", context);

        keys[3][0] = new LabelButton(0, "0", context);
        keys[3][1] = new LabelButton(10, "·", context);
        keys[3][2] = new LabelButton(11, "\uE86E", context);
        keys[3][3] = new LabelButton(15, String.valueOf('\u2212'), context);
        keys[3][4] = new LabelButton(14, "↵", context);



        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // ViewGroups skip their own drawing by default; clearing this flag makes the group take
        // part in the draw pass.
        setWillNotDraw(false);


        for(LabelButton[] row : keys)
        {
            for (LabelButton button : row)
            {
                button.setOnClickListener(this);
                // Buttons are built in code rather than inflated, so each one gets a generated
                // unique view id.
                button.setId(ViewCompat.generateViewId());
                addView(button);
            }

        }
    }

    /**
     * Draws the children first, so the selected key's border is painted on top of them rather than
     * hidden underneath.
     */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);

        if (changingColors)
        {
            selectedKey.drawBorder(canvas);
        }
    }

    /**
     * Nothing happens without a listener, even in color mode. In color mode a click only selects
     * the key and never reaches onKeyClick.
     */
    @Override
    public void onClick(View view) {

        if (listener != null) {
            LabelButton tempKey = (LabelButton) view;
            if (changingColors) // Select button only
            {
                selectedKey = tempKey;
                AppSettings.getInstance().currentKeypadButton = selectedKey.index;
                invalidate();


                int[] locations = new int[2];

                if (colorPicker != null)
                {
                    colorPicker.setColors(colors.backgroundColors[selectedKey.index], colors.textColors[selectedKey.index]);

                    // Centers the dialog horizontally over the key and puts its top 1.1 dialog
                    // heights above the key's top. For example, a key at (100,500) sized 80×60
                    // with a 300×200 dialog gives a center of (140,530) and an upper-left of
                    // (-10,280).
                    selectedKey.getLocationInWindow(locations);
                    float centerX = locations[0] + (selectedKey.getWidth() * .5f);
                    float centerY = locations[1] + (selectedKey.getHeight() * .5f);
                    float upperLeftX = (centerX - (colorPicker.getDialogWidth() * .5f));
                    float upperLeftY = (locations[1] - (colorPicker.getDialogHeight() * 1.1f));
                    colorPicker.setPosition(centerX, centerY, upperLeftX, upperLeftY);
                }

            } else
                listener.onKeyClick(tempKey);
        }

    }


    /**
     * Places children using their measured sizes and ignores the passed bounds, so positions are
     * relative to this group. Each row's height is taken from its first key.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

        // button dimensions
        int top = 0;
        int right = 0;
        int bottom;
        int left = 0;


        for(int row = 0; row < rowCount; row++)
        {
            bottom = top + keys[row][0].getMeasuredHeight();

            left = 0;

            for(int col = 0; col < columnCount; col++)
            {
                right = left + keys[row][col].getMeasuredWidth();

                keys[row][col].layout(left, top, right, bottom);

                left = right;

            }

            top = bottom;

        }

    }

    /**
     * Rounds cumulative cell boundaries rather than each width, so the cells add up exactly to the
     * total. For example, a width of 1081 over 5 columns gives 216.2 per cell, boundaries 216,
     * 432, 649, 865 and 1081, and widths 216, 216, 217, 216 and 216.
     */
    @Override
    protected void onMeasure(int i, int i1) {
        super.onMeasure(i, i1);

        float totalWidth = getMeasuredWidth();
        float totalHeight = getMeasuredHeight();


        float dimensionMultiplierX = totalWidth / columnCount;
        float dimensionMultiplierY = totalHeight / rowCount;



        int topDimension = 0;
        int leftDimension = 0;
        int rightDimension;
        int bottomDimension;

        for(int row = 0; row < rowCount; row++)
        {
            bottomDimension = Math.round((row + 1) *  dimensionMultiplierY);
            leftDimension = 0;
            for(int col = 0; col < columnCount; col++)
            {

                rightDimension = Math.round((col + 1) * dimensionMultiplierX);
                int width = rightDimension - leftDimension;
                int height = bottomDimension - topDimension;

                keys[row][col].measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

                leftDimension = rightDimension;
            }

            topDimension = bottomDimension;
        }

    }

    /**
     * Turning the mode on creates a fresh dialog each time and shows it over selectedKey. Turning
     * it off dismisses any open dialog.
     */
    public void setChangeColors(boolean change)
    {
        changingColors = change;

        if (changingColors)
        {

            colorPicker = new ButtonColorDialog(getContext());


            colorPicker.setListener(new ButtonColorDialog.ColorDialogListener() {
                @Override
                public void onDismissed() {
                    // Resets the mode and drops the dialog so later clicks go back to the
                    // listener, then tells the listener the picker closed.
                    changingColors = false;
                    invalidate();
                    colorPicker = null;
                    if (listener != null)
                        listener.onPickerClosed();
                }

                @Override
                public void onTextColorChanged(int newColor) {
                    // Writes into the shared KeypadColors arrays, so KeypadColors.save can persist
                    // the change, and recolors the button at once.
                    colors.textColors[selectedKey.index] = newColor;
                    selectedKey.setTextColor(newColor);
                }

                @Override
                public void onButtonColorChanged(int newColor) {
                    // Change button color
                    colors.backgroundColors[selectedKey.index] = newColor;

                    selectedKey.setBackgroundColor(newColor);
                }
            });
            colorPicker.setColors(colors.backgroundColors[selectedKey.index], colors.textColors[selectedKey.index]);


            int[] locations = new int[2];

            colorPicker.hide();

            // Uses the same placement arithmetic as onClick.
            selectedKey.getLocationInWindow(locations);
            float centerX = locations[0] + (selectedKey.getWidth() * .5f);
            float centerY = locations[1] + (selectedKey.getHeight() * .5f);
            float upperLeftX = (centerX - (colorPicker.getDialogWidth() * .5f));
            float upperLeftY = (locations[1] - (colorPicker.getDialogHeight() * 1.1f));

            colorPicker.show(centerX, centerY, upperLeftX, upperLeftY);
        } else if (colorPicker != null)
        {
            colorPicker.dismiss();
        }
        invalidate();
    }


    public void setKeypadListener(KeypadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Applies the value to every key in the grid.
     */
    public void setKeysFocusable(boolean val)
    {
        for (LabelButton[] row : keys)
            for (LabelButton btn : row)
                btn.setFocusable(val);
    }
}
