/*
 * Lets the user view and edit one of five lettered constants, a to e, using a primary display for
 * the value and a second display for a step amount, plus a letter button and plus and minus
 * buttons. Touching a display starts editing. Typed characters go through insertChar and
 * deleteBackward into whichever text primaryActive selects, and refresh then reparses, reformats
 * and redraws that text. Each evaluation saves strings into AppSettings fields chosen by the
 * letter and by is2D, and the primary value is also written to a static double on Constants.
 * setIs2D or setLetter must run before the first layout or button press, because currentValue and
 * deltaValue start null and those two methods first assign them from settings.
 */
package BridaLio;

import ZendaTix.SimpleButton;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.theme.AppSettings;
import app.theme.Constants;
import app.theme.ExpressionChars;
import app.theme.ExpressionParser;

import expr.RealValue;
import expr.Value;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;

public class ConstantController extends ViewGroup implements Display.DisplayListener,
        View.OnClickListener {
    Display display;
    Display deltaDisplay;
    SimpleButton letterButton;
    SimpleButton plusButton;
    SimpleButton minusButton;
    /**
     * Insets every child by this amount on each side. Doubled, it is also the border stroke width,
     * and because the stroke is centred on the view's edge only half of it, exactly padding wide,
     * falls inside the view.
     */
    float padding = CalculatorActivity.density * 2.5f;
    /**
     * Index 0 to 4 for the letters a to e. It selects the label, the settings fields and the
     * Constants variable; any other value matches no switch case, so nothing is saved or
     * relabelled.
     */
    int letter = 0;
    /**
     * The primary value as Value.toString() gives it; this is the form saved to settings and read
     * back with Value.parse.
     */
    String currentText;
    Value currentValue;
    /**
     * The step expression as typed. It is saved to settings as text and reparsed with
     * ExpressionParser, unlike the primary value.
     */
    String deltaText = "";
    Value deltaValue;
    String text = "";
    /**
     * One cursor index shared by both displays; it always refers to whichever of text or deltaText
     * primaryActive selects.
     */
    int cursor;
    /**
     * True when edits and refreshes target the primary display, false when they target the step
     * display.
     */
    boolean primaryActive = true;
    /**
     * True from the first display touch until the letter button, a plus or minus touch, or
     * deactivate ends editing. While it is true the primary text is parsed from what was typed
     * instead of being regenerated from currentValue.
     */
    boolean editing = false;
    ConstantListener listener;
    Paint borderPaint;
    /**
     * Drives press-and-hold repeat for the plus and minus buttons; lastRepeatTime holds the total
     * elapsed time of the last repeat.
     */
    TimeAnimator repeatTimer = new TimeAnimator();
    long lastRepeatTime = 0;
    boolean plusHeld, minusHeld;
    AppSettings settings;
    /**
     * Selects the 2D or 3D set of settings fields and Constants variables.
     */
    boolean is2D;

    /**
     * Wires fonts, colours, listeners and an explicit focus chain so that keyboard or D-pad focus
     * moves letter button, display, plus, minus, step display.
     */
    public ConstantController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(getContext(), R.layout.constant_controller, this);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        display = (Display)findViewById(R.id.constant);
        deltaDisplay = (Display)findViewById(R.id.deltaConstant);
        letterButton = (SimpleButton)findViewById(R.id.constLetter);
        letterButton.setTextColor(Color.BLACK);
        plusButton = (SimpleButton)findViewById(R.id.constPlus);
        minusButton = (SimpleButton)findViewById(R.id.constMinus);

        display.setFont(font);
        deltaDisplay.setFont(font);
        letterButton.setTypeface(font);
        plusButton.setTypeface(font);
        minusButton.setTypeface(font);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(padding*2);
        borderPaint.setStyle(Paint.Style.STROKE);

        plusButton.setTextColor(Color.BLACK);
        minusButton.setTextColor(Color.BLACK);

        display.setDisplayListener(this);
        deltaDisplay.setDisplayListener(this);
        letterButton.setOnClickListener(this);
        plusButton.setOnTouchListener(new TouchRepeater());
        minusButton.setOnTouchListener(new TouchRepeater());
        plusButton.setOnKeyListener(new KeyActivator());
        minusButton.setOnKeyListener(new KeyActivator());
        settings = AppSettings.getInstance();

        display.setCursorColor(Color.RED);
        deltaDisplay.setCursorColor(Color.RED);
        letterButton.setText("a:");
        // Pointing a focus direction at the view's own id keeps focus from leaving the control
        // that way, for example left from the letter button or right from the step display.
        letterButton.setNextFocusLeftId(letterButton.getId());
        letterButton.setNextFocusRightId(display.getId());
        letterButton.setNextFocusForwardId(display.getId());
        display.setNextFocusUpId(display.getId());
        display.setNextFocusDownId(display.getId());
        display.setNextFocusLeftId(letterButton.getId());
        display.setNextFocusRightId(plusButton.getId());
        display.setNextFocusForwardId(plusButton.getId());
        plusButton.setNextFocusUpId(plusButton.getId());
        plusButton.setNextFocusDownId(minusButton.getId());
        plusButton.setNextFocusLeftId(display.getId());
        plusButton.setNextFocusRightId(deltaDisplay.getId());
        plusButton.setNextFocusForwardId(minusButton.getId());
        minusButton.setNextFocusUpId(plusButton.getId());
        minusButton.setNextFocusDownId(minusButton.getId());
        minusButton.setNextFocusLeftId(display.getId());
        minusButton.setNextFocusRightId(deltaDisplay.getId());
        minusButton.setNextFocusForwardId(deltaDisplay.getId());
        deltaDisplay.setNextFocusRightId(deltaDisplay.getId());
        deltaDisplay.setNextFocusLeftId(plusButton.getId());

        // The callback's second argument is the total time since the timer started. Repeats begin
        // only after 500 ms of holding and then come at most once per more than 100 ms. Example:
        // with lastRepeatTime reset to 0, the first repeat fires at a total time such as 510, and
        // the next only after 610.
        repeatTimer.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timeAnimator, long l, long l1) {
                if(l - lastRepeatTime > 100 && l > 500)
                {
                    if(plusHeld)
                    {
                        onClick(plusButton);
                    }
                    if(minusHeld)
                    {
                        onClick(minusButton);
                    }
                    lastRepeatTime = l;
                }
            }
        });
    }

    /**
     * The letter button closes editing: it notifies the listener with onEditFinished and then
     * onEditEnd, stops both cursors and returns to the primary side. With no listener it returns
     * before changing any state. Plus and minus apply one step of deltaValue to currentValue.
     */
    public void onClick(View v)
    {
        KeyFeedback.playKeyFeedback();
        if(v.getId() == R.id.constLetter)
        {
            if(listener == null) {return;}
            listener.onEditFinished();
            listener.onEditEnd();
            editing = false;
            display.setBlinking(false);
            deltaDisplay.setBlinking(false);
            primaryActive = true;
        }
        else
        {
            // The listener hears onBeforeOperation even when the step turns out to be undefined
            // and nothing changes.
            if(listener != null) {listener.onBeforeOperation();}
            // An undefined step returns before refresh, so the display stays as it was.
            if(deltaValue.isUndefined()) {return;}
            switch (v.getId())
            {
                case R.id.constPlus:
                    currentValue = currentValue.add(deltaValue);
                    break;
                case R.id.constMinus:
                    currentValue = currentValue.subtract(deltaValue);
                    break;
            }
        }
        // Plus and minus touches clear editing first, so this refresh normally rebuilds the
        // primary text from the new currentValue.
        refresh();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Text size follows the view height. Example: a height of 100 px gives 40 px button text
        // and 32 px display text, the 80% set in setTextSizes.
        setTextSizes(getHeight()*.4f);
        for(int i = 0; i < getChildCount(); i++)
        {
            // Each child gets the same inset rectangle, the one onMeasure sized them to.
            getChildAt(i).layout((int)padding, (int)padding, (int)(getWidth()-padding), (int)(getHeight()-padding));
        }
        // Shifts the plus glyph up by 20% of its height and the letter label down by 3% of its
        // height.
        plusButton.setVerticalOffset(-plusButton.getHeight()*.2f);
        letterButton.setVerticalOffset(letterButton.getHeight()*.03f);
    }

    protected void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        for(int n = 0; n < getChildCount(); n++)
        {
            // Each child is forced to exactly the parent's measured size less padding on both
            // sides, matching the rectangle onLayout gives it.
            getChildAt(n).measure(MeasureSpec.makeMeasureSpec((int)(getMeasuredWidth()-padding*2),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(getMeasuredHeight()-padding*2),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    /**
     * Border and both text cursors always share one colour.
     */
    public void setBorderColor(int i)
    {
        borderPaint.setColor(i);
        display.setCursorColor(i);
        deltaDisplay.setCursorColor(i);
        invalidate();
    }

    /**
     * Empties only the text being edited. refresh then reparses it, and empty primary text becomes
     * undefined if the parser rejects it.
     */
    public void clearEntry()
    {
        if(primaryActive)
        {
            text = "";
        }
        else
        {
            deltaText = "";
        }
        cursor = 0;
        refresh();
    }

    /**
     * Ends editing without notifying the listener. In non-touch mode, focus goes to the display
     * that was active, chosen before primaryActive is reset to true.
     */
    public void deactivate()
    {
        display.setBlinking(false);
        deltaDisplay.setBlinking(false);
        editing = false;
        if(!isInTouchMode()) {(primaryActive ? display : deltaDisplay).requestFocus();}
        primaryActive = true;
        refresh();
    }

    @Override
    public void onCursorChanged(int i, int resourceID)
    {
        if(!editing)
        {
            KeyFeedback.playKeyFeedback();
            editing = true;
            switch (resourceID)
            {
                case R.id.constant:
                    display.setBlinking(true);
                    primaryActive = true;
                    // An undefined primary value shows as text that cannot be edited meaningfully,
                    // so editing starts from empty text with the cursor at 0.
                    if(currentValue.isUndefined())
                    {
                        text = "";
                        i = 0;
                    }
                    break;
                case R.id.deltaConstant:
                    deltaDisplay.setBlinking(true);
                    primaryActive = false;
                    break;
            }
            if(listener != null) {listener.onEditStart();}
            cursor = i;
            refresh();
        }
        else
        {
            // Already editing: switching to the primary side refreshes right away, while switching
            // to the step side or moving within a side only records the cursor.
            switch (resourceID)
            {
                case R.id.constant:
                    if(!primaryActive)
                    {
                        display.setBlinking(true);
                        deltaDisplay.setBlinking(false);
                        primaryActive = true;
                        if(currentValue.isUndefined())
                        {
                            text = "";
                            i = 0;
                        }
                        cursor = i;
                        refresh();
                        return;
                    }
                    break;
                case R.id.deltaConstant:
                    if(primaryActive)
                    {
                        deltaDisplay.setBlinking(true);
                        display.setBlinking(false);
                        primaryActive = false;
                    }
                    break;
            }
            cursor = i;
        }
    }

    /**
     * Forwards to the active display; the cursor field here is not changed by this method.
     */
    public void moveCursorLeft()
    {
        (primaryActive ? display : deltaDisplay).moveCursorLeft();
    }

    public void moveCursorRight()
    {
        (primaryActive ? display : deltaDisplay).moveCursorRight();
    }

    /**
     * Deletes the character before the cursor in the active text, keeping the paired markers that
     * insertChar creates together.
     */
    public void deleteBackward()
    {
        if(cursor <= 0) {return;}
        String editedText = primaryActive ? text : deltaText;
        char c = editedText.charAt(cursor-1);
        if(c == '^' || c == '{')
        {
            // Remove the opening symbol and its matching closing brace
            String start = editedText.substring(0, cursor - 1);
            String end = editedText.substring(cursor);
            String temp = start + end;
            cursor--;
            int braceLevel = 0;
            int index = cursor;
            while(!ExpressionChars.isCloseBrace(temp.charAt(index)) || braceLevel != 0)
            {
                if(ExpressionChars.isOpenBrace(temp.charAt(index))) {braceLevel++;}
                if(ExpressionChars.isCloseBrace(temp.charAt(index))) {braceLevel--;}
                if(temp.charAt(index) == '\u231f' && braceLevel == 0)
                {
                    temp = temp.substring(0, index) + temp.substring(index+1);
                    // Skipping the increment here rechecks the character that moved into this
                    // index.
                    continue;
                }
                index++;
            }
            temp = temp.substring(0, index) + temp.substring(index+1);
            editedText = temp;
        }
        else if(c == '}' || c == '\u00bf' || c == '\u231f')
        {
            cursor--;
        }
        else
        {
            String start = editedText.substring(0, cursor - 1);
            String end = editedText.substring(cursor);
            editedText = start + end;
            cursor--;
            // After a plain deletion, a space symbol before the cursor is stepped over, and a
            // function-name character found before the cursor is removed as well.
            if(cursor > 0)
            {
                if(ExpressionChars.isSpaceSymbol(editedText.charAt(cursor-1))) {cursor--;}
                if(ExpressionChars.isFunctionNameChar(editedText.charAt(cursor-1)))
                {
                    editedText = editedText.substring(0, cursor-1) + editedText.substring(cursor);
                    cursor--;
                }
            }
        }
        if(primaryActive)
        {
            text = editedText;
        }
        else
        {
            deltaText = editedText;
        }
        refresh();
    }

    public void insertChar(char c)
    {
        String insert = String.valueOf(c);
        if(c == '{')
        {
            insert += '\u231f';
            insert += "}";
        }
        if(primaryActive)
        {
            text = text.substring(0, cursor) + insert + text.substring(cursor);
        }
        else
        {
            deltaText = deltaText.substring(0, cursor) + insert + deltaText.substring(cursor);
        }
        cursor++;
        refresh();
    }

    /**
     * Normalises typed text while keeping the cursor on the same character. Decimal separators
     * become '.' or ',' depending on decimalMarker, and space symbols are removed, with the cursor
     * moved left for each one removed before it.
     */
    public String formatInput(String s)
    {
        for(int i = 0; i < s.length(); i++)
        {
            if(ExpressionChars.isDecimalSeparator(s.charAt(i)))
            {
                s = s.substring(0, i) + (settings.decimalMarker == 0 ? "." : ",") + s.substring(i+1);
            }
            if(ExpressionChars.isSpaceSymbol(s.charAt(i)))
            {
                if(cursor > i) {cursor--;}
                s = s.substring(0, i) + s.substring(i+1);
            }
        }
        if(!settings.isSeparator)
        {
            return s;
        }
        // The group separator is a fixed character picked from separatorType and decimalMarker.
        char space;
        if(settings.separatorType == 0)
        {
            space = (char)8201;
        }
        else
        {
            space = settings.decimalMarker == 0 ? (char)59681 : (char)59682;
        }
        // Insert a group separator before every third digit of an integer part
        int digitCount = 0;
        boolean commaOK;
        int i = s.length() - 1;
        while(i > 0)
        {
            digitCount = ExpressionChars.isHexDigit(s.charAt(i)) ? digitCount + 1 : 0;
            if(digitCount == 3)
            {
                commaOK = true;
                int j = i - 1;
                while(j >= 0 && ExpressionChars.isNumericPart(s.charAt(j)))
                {
                    if(s.charAt(j) == '.' || s.charAt(j) == ',' || s.charAt(j) == '\ue86d')
                    {
                        commaOK = false;
                        break;
                    }
                    j--;
                }
                if(ExpressionChars.isHexDigit(s.charAt(i-1)) && commaOK)
                {
                    s = s.substring(0, i) + space + s.substring(i);
                    if(cursor > i) {cursor++;}
                    digitCount = 0;
                }
            }
            i--;
        }
        return s;
    }

    /**
     * Only the active side is re-evaluated, redrawn and saved. Callers that change the other side
     * update its display themselves.
     */
    public void refresh()
    {
        if(primaryActive) {evaluateCurrent();} else {evaluateDelta();}
    }

    /**
     * While editing, the typed text is parsed and evaluated, and any parse or evaluation error
     * becomes UNDEFINED. Otherwise the text is regenerated from currentValue. Either way the
     * result is saved to the settings string and Constants variable for the current letter and
     * mode, for example letter 2 in 3D writes variable8 and constcStr3D, and the listener then
     * gets onLetterChanged.
     */
    public void evaluateCurrent()
    {
        if(editing)
        {
            try
            {
                currentValue = ExpressionParser.parse(text).evaluate();
            }
            catch (Exception e)
            {
                currentValue = RealValue.UNDEFINED;
            }
        }
        else
        {
            // The format arguments give an exact value one mode and an inexact value another.
            text = currentValue.format(2, settings, currentValue.isExact()?1:0, CalculatorActivity.logBits, false, false, 10);
        }
        updateDisplay();
        currentText = currentValue.toString();
        if(is2D)
        {
            switch (letter)
            {
                case 0:
                    Constants.variable1 = currentValue.toDouble();
                    settings.constaStr2D = currentText;
                    break;
                case 1:
                    Constants.variable2 = currentValue.toDouble();
                    settings.constbStr2D = currentText;
                    break;
                case 2:
                    Constants.variable3 = currentValue.toDouble();
                    settings.constcStr2D = currentText;
                    break;
                case 3:
                    Constants.variable4 = currentValue.toDouble();
                    settings.constdStr2D = currentText;
                    break;
                case 4:
                    Constants.variable5 = currentValue.toDouble();
                    settings.consteStr2D = currentText;
                    break;
            }
        }
        else
        {
            switch (letter)
            {
                case 0:
                    Constants.variable6 = currentValue.toDouble();
                    settings.constaStr3D = currentText;
                    break;
                case 1:
                    Constants.variable7 = currentValue.toDouble();
                    settings.constbStr3D = currentText;
                    break;
                case 2:
                    Constants.variable8 = currentValue.toDouble();
                    settings.constcStr3D = currentText;
                    break;
                case 3:
                    Constants.variable9 = currentValue.toDouble();
                    settings.constdStr3D = currentText;
                    break;
                case 4:
                    Constants.variable10 = currentValue.toDouble();
                    settings.consteStr3D = currentText;
                    break;
            }
        }
        if(listener != null) {listener.onLetterChanged(letter);}
    }

    /**
     * The cursor is pushed to the display only while the primary side is being edited. In that
     * case formatInput may already have moved it to follow removed or inserted characters.
     */
    public void updateDisplay()
    {
        text = (editing && primaryActive) ? formatInput(text) : CalculatorActivity.applyDigitSeparators(text, settings);
        display.setText(text);
        if(editing && primaryActive)
        {
            display.setCursorPosition(cursor);
        }
    }

    /**
     * The step display is formatted first, so the parse and the saved string both use the
     * formatted deltaText. Unlike the primary side, nothing is written to Constants.
     */
    public void evaluateDelta()
    {
        updateDeltaDisplay();
        try
        {
            deltaValue = ExpressionParser.parse(deltaText).evaluate();
        }
        catch (Exception e)
        {
            deltaValue = RealValue.UNDEFINED;
        }
        if(is2D)
        {
            switch (letter)
            {
                case 0:
                    settings.deltaaStr2D = deltaText;
                    break;
                case 1:
                    settings.deltabStr2D = deltaText;
                    break;
                case 2:
                    settings.deltacStr2D = deltaText;
                    break;
                case 3:
                    settings.deltadStr2D = deltaText;
                    break;
                case 4:
                    settings.deltaeStr2D = deltaText;
                    break;
            }
        }
        else
        {
            switch (letter)
            {
                case 0:
                    settings.deltaaStr3D = deltaText;
                    break;
                case 1:
                    settings.deltabStr3D = deltaText;
                    break;
                case 2:
                    settings.deltacStr3D = deltaText;
                    break;
                case 3:
                    settings.deltadStr3D = deltaText;
                    break;
                case 4:
                    settings.deltaeStr3D = deltaText;
                    break;
            }
        }
    }

    public void updateDeltaDisplay()
    {
        deltaText = (editing && !primaryActive) ? formatInput(deltaText) : CalculatorActivity.applyDigitSeparators(deltaText, settings);
        deltaDisplay.setText(deltaText);
        if(editing && !primaryActive)
        {
            deltaDisplay.setCursorPosition(cursor);
        }
    }

    public void setConstantControllerListener(ConstantListener l)
    {
        listener = l;
    }

    /**
     * Loads letter a's saved strings for the chosen mode but changes neither the letter field nor
     * the displays. The primary string is read with Value.parse because it was saved as
     * Value.toString(), and the step string is evaluated as an expression because it was saved as
     * typed.
     */
    public void setIs2D(boolean i)
    {
        is2D = i;
        if(is2D)
        {
            currentText = settings.constaStr2D;
            deltaText = settings.deltaaStr2D;
        }
        else
        {
            currentText = settings.constaStr3D;
            deltaText = settings.deltaaStr3D;
        }
        try
        {
            currentValue = Value.parse(currentText);
        }
        catch (Exception e)
        {
            currentValue = RealValue.UNDEFINED;
        }
        try
        {
            deltaValue = ExpressionParser.parse(deltaText).evaluate();
        }
        catch (Exception e)
        {
            deltaValue = RealValue.UNDEFINED;
        }
    }

    /**
     * Switches to another letter: loads its saved strings and label, rebuilds both values, and
     * resets both display cursors and the shared cursor to 0. The closing refresh saves the active
     * side again, in the same form it was loaded in.
     */
    public void setLetter(int l)
    {
        letter = l;
        if(is2D)
        {
            switch (letter)
            {
                case 0:
                    currentText = settings.constaStr2D;
                    deltaText = settings.deltaaStr2D;
                    break;
                case 1:
                    currentText = settings.constbStr2D;
                    deltaText = settings.deltabStr2D;
                    break;
                case 2:
                    currentText = settings.constcStr2D;
                    deltaText = settings.deltacStr2D;
                    break;
                case 3:
                    currentText = settings.constdStr2D;
                    deltaText = settings.deltadStr2D;
                    break;
                case 4:
                    currentText = settings.consteStr2D;
                    deltaText = settings.deltaeStr2D;
                    break;
            }
        }
        else
        {
            switch (letter)
            {
                case 0:
                    currentText = settings.constaStr3D;
                    deltaText = settings.deltaaStr3D;
                    break;
                case 1:
                    currentText = settings.constbStr3D;
                    deltaText = settings.deltabStr3D;
                    break;
                case 2:
                    currentText = settings.constcStr3D;
                    deltaText = settings.deltacStr3D;
                    break;
                case 3:
                    currentText = settings.constdStr3D;
                    deltaText = settings.deltadStr3D;
                    break;
                case 4:
                    currentText = settings.consteStr3D;
                    deltaText = settings.deltaeStr3D;
                    break;
            }
        }
        switch (letter)
        {
            case 0:
                letterButton.setText("a:");
                break;
            case 1:
                letterButton.setText("b:");
                break;
            case 2:
                letterButton.setText("c:");
                break;
            case 3:
                letterButton.setText("d:");
                break;
            case 4:
                letterButton.setText("e:");
                break;
        }
        try
        {
            currentValue = Value.parse(currentText);
        }
        catch (Exception e)
        {
            currentValue = RealValue.UNDEFINED;
        }
        try
        {
            deltaValue = ExpressionParser.parse(deltaText).evaluate();
        }
        catch (Exception e)
        {
            deltaValue = RealValue.UNDEFINED;
        }
        updateDeltaDisplay();
        display.setCursorPosition(0);
        deltaDisplay.setCursorPosition(0);
        cursor = 0;
        refresh();
    }

    public void setTextColor(int i)
    {
        letterButton.setTextColor(i);
        display.setTextColor(i);
        plusButton.setTextColor(i);
        minusButton.setTextColor(i);
        deltaDisplay.setTextColor(i);
    }

    /**
     * Buttons use the full size and both displays 80% of it. The listener is told the size, and
     * both displays are redrawn: the step display here and the active side through refresh.
     */
    public void setTextSizes(float f)
    {
        letterButton.setTextSize(f);
        plusButton.setTextSize(f);
        minusButton.setTextSize(f);
        if(listener != null) {listener.onTextSizeChanged(f);}
        updateDeltaDisplay();
        display.setTextHeight(f*.8f);
        deltaDisplay.setTextHeight(f*.8f);
        refresh();
    }

    /**
     * Any touch on plus or minus first ends editing, with onEditEnd only. ACTION_DOWN applies one
     * step at once, marks the button as held and restarts the repeat timer. Up or cancel stops the
     * timer and clears both held flags.
     */
    public class TouchRepeater implements View.OnTouchListener
    {
        public boolean onTouch(View v, MotionEvent e)
        {
            if(editing)
            {
                if(listener != null) {listener.onEditEnd();}
                editing = false;
                display.setBlinking(false);
                deltaDisplay.setBlinking(false);
                primaryActive = true;
            }
            switch(e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onClick(v);
                    if(v.getId() == R.id.constPlus)
                    {
                        plusHeld = true;
                    }
                    else
                    {
                        minusHeld = true;
                    }
                    lastRepeatTime = 0;
                    repeatTimer.start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    repeatTimer.cancel();
                    plusHeld = false;
                    minusHeld = false;
                    break;
                default: break;
            }
            // Returning false leaves the event to the button's own touch handling.
            return false;
        }
    }

    public class KeyActivator implements View.OnKeyListener //For when clicks occur because of built in hardware
    {
        /**
         * Each Enter or numpad Enter ACTION_DOWN, including key-repeat events, applies one step.
         * Returning false lets the key event continue to other handlers.
         */
        public boolean onKey(View view, int i, KeyEvent keyEvent)
        {
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER|| keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))
            {
                onClick(view);
            }
            return false;
        }
    }

    /**
     * onEditStart comes from the first display touch. onEditFinished and then onEditEnd come from
     * the letter button, and onEditEnd alone comes from a plus or minus touch. onBeforeOperation
     * precedes every plus or minus step, onLetterChanged follows every primary evaluation, and
     * onTextSizeChanged follows each text-size update.
     */
    public interface ConstantListener
    {
        void onEditStart();
        void onEditEnd();
        void onEditFinished();
        void onLetterChanged(int index);
        void onTextSizeChanged(float size);
        void onBeforeOperation();
    }
}
