/*
 * A custom Android view group that edits one of five stored constant slots, chosen by letterIndex,
 * each holding an A value and a B value, each with its own step delta. Displays report taps
 * through onCursorChanged, which starts editing and sets selectedIndex; insertChar, backspace and
 * the cursor moves then change the text of that field. refresh routes to the field's update
 * method, which parses edited text into a Value or formats the Value back into text, then writes
 * the result to AppSettings and, for the two values, to Constants. Plus and minus buttons step a
 * value by its delta, once on press and then repeatedly from a TimeAnimator while held. setLetter
 * loads another slot's saved strings, and the view draws a border and a middle divider around
 * children that all share one inset rectangle.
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

/**
 * Displays call back through DisplayListener and the letter buttons through OnClickListener; the
 * plus and minus buttons have no click listener set here and reach onClick through TouchListener
 * and KeyListener instead.
 */
public class ConstantControlleri extends ViewGroup implements Display.DisplayListener, View.OnClickListener {

    /**
     * Inset in pixels; with density 2 it is 5 px, matching the visible inner half of the 10 px
     * border stroke drawn in onDraw.
     */
    float padding=CalculatorActivity.density*2.5f;

    /**
     * Slot 0 to 4, shown as letters a to e; every switch below handles only these five values, so
     * any other index stores nothing.
     */
    int letterIndex=0;

    /**
     * Text shown in the A display, and the text being edited while editing is true and
     * selectedIndex is 0.
     */
    String textA="";
    /**
     * The Value.toString form of valueA, which is what gets saved and later read back with
     * Value.parse.
     */
    String valueTextA;
    String deltaTextA;

    String textB="";
    String valueTextB;
    String deltaTextB;

    Value valueA;
    Value deltaValueA;

    Value valueB;
    Value deltaValueB;

    /**
     * True while one of the two constant fields (selectedIndex 0 or 1) is selected, false for the
     * two delta fields; endEditing uses it to choose which display gets focus back.
     */
    boolean constantMode=true;
    /**
     * 0 selects the A value, 1 the B value, 2 the A delta and 3 the B delta; refresh, insertChar,
     * backspace and the cursor moves all route on it.
     */
    int selectedIndex;

    /**
     * A single cursor shared by all four fields, so it is only meaningful for the field named by
     * selectedIndex; switching fields in onCursorChanged overwrites it.
     */
    int cursor;
    /**
     * Selects the direction of updateValueA and updateValueB: while true text is parsed into a
     * value, while false the value is formatted into text.
     */
    boolean editing=false;

    SimpleButton letterButton;
    SimpleButton plusButton;
    SimpleButton minusButton;
    SimpleButton letterButtonI;
    SimpleButton plusButtonI;
    SimpleButton minusButtonI;

    Paint borderPaint;
    Paint linePaint;

    Display constantDisplay;
    Display deltaDisplay;
    Display constantDisplayI;
    Display deltaDisplayI;

    /**
     * May be null; every call on it is guarded.
     */
    ControllerListener listener;

    /**
     * Drives auto-repeat of the plus and minus buttons while a finger stays down; started on
     * ACTION_DOWN and cancelled on ACTION_UP or ACTION_CANCEL.
     */
    TimeAnimator repeatTimer=new TimeAnimator();
    /**
     * Elapsed animator time of the last repeat step, reset to 0 on each press so the first repeat
     * only waits for the 500 ms threshold.
     */
    long lastRepeatTime=0;

    /**
     * Read by the repeat timer to decide which button to fire; both are cleared together when the
     * touch ends.
     */
    boolean plusHeld;
    boolean minusHeld;

    AppSettings settings;

    /**
     * Callbacks to the host screen: value edits, text size changes from layout, edit start and
     * end, a press of plus or minus, and accept from a letter button.
     */
    public interface ControllerListener{
        public void onValueChanged();
        public void onTextSizeChanged(float newTextSize);
        public void onEditBegin();
        public void onButtonPressed();
        public void onEditEnd();
        public void onAccept();
    }

    /**
     * Syncs valueA and textA in the direction set by editing, redraws the A display, then saves
     * the value into the slot named by letterIndex.
     */
    public void updateValueA(){
        if(editing){
            try{
                // A parse or evaluation failure of any kind leaves valueA UNDEFINED rather than
                // keeping the previous value.
                valueA=ExpressionParser.parse(textA).evaluate();
            }
            catch(Exception e){
                valueA=RealValue.UNDEFINED;
            }
        }
        else{
            // Outside editing the text is rebuilt from the value, so a step from plus or minus
            // shows up here.
            textA=valueA.format(2,settings,valueA.isExact()?1:0, CalculatorActivity.logBits,false,false,10);
        }
        updateTextA();
        valueTextA=valueA.toString();

        // The double goes to Constants for use in calculations, and the string form goes to
        // settings so the value can be parsed again on the next load.
        switch(letterIndex){
            case 0:
                Constants.variable11=valueA.toDouble();
                settings.constaStrZ=valueTextA;
                break;
            case 1:
                Constants.variable12=valueA.toDouble();
                settings.constbStrZ=valueTextA;
                break;
            case 2:
                Constants.variable13=valueA.toDouble();
                settings.constcStrZ=valueTextA;
                break;
            case 3:
                Constants.variable14=valueA.toDouble();
                settings.constdStrZ=valueTextA;
                break;
            case 4:
                Constants.variable15=valueA.toDouble();
                settings.consteStrZ=valueTextA;
                break;
        }

        if(listener!=null) listener.onValueChanged();
    }

    /**
     * formatInput is used only for the field being edited because it also shifts the shared
     * cursor; other fields get plain digit separators from CalculatorActivity.
     */
    public void updateTextA(){
        textA=(editing&&selectedIndex==0)?formatInput(textA):CalculatorActivity.applyDigitSeparators(textA,settings);
        constantDisplay.setText(textA);
        if(editing&&selectedIndex==0) constantDisplay.setCursorPosition(cursor);
    }

    /**
     * Same flow as updateValueA for the B value and its display.
     */
    public void updateValueB(){
        if(editing){
            try{
                valueB=ExpressionParser.parse(textB).evaluate();
            }
            catch(Exception e){
                valueB=RealValue.UNDEFINED;
            }
        }
        else{
            textB=valueB.format(2,settings,valueB.isExact()?1:0, CalculatorActivity.logBits,false,false,10);
        }
        updateTextB();
        valueTextB=valueB.toString();

        // B values use the Constants variables and the settings fields with an i in their names,
        // parallel to the A slots.
        switch(letterIndex){
            case 0:
                Constants.variable16=valueB.toDouble();
                settings.constaiStrZ=valueTextB;
                break;
            case 1:
                Constants.variable17=valueB.toDouble();
                settings.constbiStrZ=valueTextB;
                break;
            case 2:
                Constants.variable18=valueB.toDouble();
                settings.constciStrZ=valueTextB;
                break;
            case 3:
                Constants.variable19=valueB.toDouble();
                settings.constdiStrZ=valueTextB;
                break;
            case 4:
                Constants.variable20=valueB.toDouble();
                settings.consteiStrZ=valueTextB;
                break;
        }

        if(listener!=null) listener.onValueChanged();
    }

    /**
     * Same rule as updateTextA, applied to the B display when selectedIndex is 1.
     */
    public void updateTextB(){
        textB=(editing&&selectedIndex==1)?formatInput(textB):CalculatorActivity.applyDigitSeparators(textB,settings);
        constantDisplayI.setText(textB);
        if(editing&&selectedIndex==1) constantDisplayI.setCursorPosition(cursor);
    }

    /**
     * deltaTextA is formatted before parsing, so the parse sees the displayed form. The delta is kept
     * only as text in settings, never in Constants.
     */
    public void updateDelta(){
        updateDeltaText();
        try{
            // An unparsable delta becomes UNDEFINED, and onClick then skips the plus and minus
            // step for row A.
            deltaValueA= ExpressionParser.parse(deltaTextA).evaluate();
        }
        catch(Exception e){
            deltaValueA= RealValue.UNDEFINED;
        }
        switch(letterIndex) {
            case 0:
                settings.deltaaStrZ = deltaTextA;
                break;
            case 1:
                settings.deltabStrZ = deltaTextA;
                break;
            case 2:
                settings.deltacStrZ = deltaTextA;
                break;
            case 3:
                settings.deltadStrZ = deltaTextA;
                break;
            case 4:
                settings.deltaeStrZ=deltaTextA;
                break;
        }
    }

    /**
     * Same pattern for the A delta display, active when selectedIndex is 2.
     */
    public void updateDeltaText(){
        deltaTextA =(editing&&selectedIndex==2)?formatInput(deltaTextA):CalculatorActivity.applyDigitSeparators(deltaTextA,settings);
        deltaDisplay.setText(deltaTextA);
        if(editing&&selectedIndex==2) deltaDisplay.setCursorPosition(cursor);
    }

    /**
     * Mirror of updateDelta for the B row; an UNDEFINED result here disables stepping of valueB.
     */
    public void updateDeltaB(){
        updateDeltaBText();
        try{
            deltaValueB= ExpressionParser.parse(deltaTextB).evaluate();
        }
        catch(Exception e){
            deltaValueB= RealValue.UNDEFINED;
        }
        switch(letterIndex) {
            case 0:
                settings.deltaaiStrZ = deltaTextB;
                break;
            case 1:
                settings.deltabiStrZ = deltaTextB;
                break;
            case 2:
                settings.deltaciStrZ = deltaTextB;
                break;
            case 3:
                settings.deltadiStrZ = deltaTextB;
                break;
            case 4:
                settings.deltaeiStrZ=deltaTextB;
                break;
        }
    }

    public void updateDeltaBText(){
        deltaTextB=(editing&&selectedIndex==3)?formatInput(deltaTextB):CalculatorActivity.applyDigitSeparators(deltaTextB,settings);
        deltaDisplayI.setText(deltaTextB);
        if(editing&&selectedIndex==3) deltaDisplayI.setCursorPosition(cursor);
    }

    /**
     * Builds the child views from the layout, styles them, wires listeners and focus order, and
     * loads slot a, matching the initial letterIndex of 0.
     */
    public ConstantControlleri(Context c, AttributeSet a){
        super(c, a);
        // The layout is inflated into this view, so the findViewById calls below search its own
        // children.
        inflate(getContext(), R.layout.constant_controlleri,this);
        // A ViewGroup without a background skips onDraw, where the border and divider are drawn.
        setWillNotDraw(false);
        // One typeface loaded from the assets is shared by all displays and buttons.
        Typeface face=Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");

        constantDisplay=(Display)findViewById(R.id.constant);
        constantDisplayI=(Display)findViewById(R.id.constanti);

        deltaDisplay=(Display)findViewById(R.id.deltaConstant);
        deltaDisplayI=(Display)findViewById(R.id.deltaConstanti);

        letterButton=(SimpleButton)findViewById(R.id.constLetter);
        letterButton.setTextColor(Color.BLACK);

        letterButtonI=(SimpleButton)findViewById(R.id.constLetteri);
        letterButtonI.setTextColor(Color.BLACK);

        plusButton=(SimpleButton)findViewById(R.id.constPlus);
        plusButtonI=(SimpleButton)findViewById(R.id.constPlusi);

        minusButton=(SimpleButton)findViewById(R.id.constMinus);
        minusButtonI=(SimpleButton)findViewById(R.id.constMinusi);

        constantDisplay.setFont(face);
        deltaDisplay.setFont(face);

        letterButton.setTypeface(face);
        plusButton.setTypeface(face);
        minusButton.setTypeface(face);

        constantDisplayI.setFont(face);
        deltaDisplayI.setFont(face);

        letterButtonI.setTypeface(face);
        plusButtonI.setTypeface(face);
        minusButtonI.setTypeface(face);

        // A STROKE paint is centred on the path, so a width of padding*2 around the full bounds
        // leaves exactly padding visible inside, the same inset the children get in onLayout.
        borderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.RED);

        borderPaint.setStrokeWidth(padding*2);

        borderPaint.setStyle(Paint.Style.STROKE);

        // Half the border width, used for the divider between the A and B rows.
        linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);

        linePaint.setStrokeWidth(padding);

        linePaint.setStyle(Paint.Style.STROKE);

        plusButton.setTextColor(Color.BLACK);
        minusButton.setTextColor(Color.BLACK);

        plusButtonI.setTextColor(Color.BLACK);
        minusButtonI.setTextColor(Color.BLACK);

        constantDisplay.setDisplayListener(this);
        deltaDisplay.setDisplayListener(this);
        letterButton.setOnClickListener(this);

        constantDisplayI.setDisplayListener(this);
        deltaDisplayI.setDisplayListener(this);
        letterButtonI.setOnClickListener(this);

        plusButton.setOnTouchListener(new TouchListener());
        minusButton.setOnTouchListener(new TouchListener());
        plusButtonI.setOnTouchListener(new TouchListener());
        minusButtonI.setOnTouchListener(new TouchListener());

        plusButton.setOnKeyListener(new KeyListener());
        minusButton.setOnKeyListener(new KeyListener());
        plusButtonI.setOnKeyListener(new KeyListener());
        minusButtonI.setOnKeyListener(new KeyListener());

        // Shared settings object; the update methods write into it, and setLetter and the
        // constructor read from it.
        settings=AppSettings.getInstance();

        constantDisplay.setCursorColor(Color.RED);
        deltaDisplay.setCursorColor(Color.RED);

        constantDisplayI.setCursorColor(Color.RED);
        deltaDisplayI.setCursorColor(Color.RED);

        // Labels for slot a, consistent with letterIndex starting at 0.
        letterButton.setText("a:");
        letterButtonI.setText("ai:");

        //Parse saved strings
        String savedValueA = settings.constaStrZ;
        // The saved values are stored in Value.toString form and are parsed with Value.parse,
        // while the deltas are stored as displayed text and go through ExpressionParser.
        valueTextA = savedValueA;

        String savedDelaA = settings.deltaaStrZ;
        deltaTextA = savedDelaA;

        String savedValueB = settings.constaiStrZ;
        valueTextB = savedValueB;

        String savedDeltaB = settings.deltaaiStrZ;
        deltaTextB = savedDeltaB;

        // Each of the four loads falls back to UNDEFINED on its own, so one bad saved string does
        // not affect the others.
        try{
            valueA=Value.parse(savedValueA);
        }
        catch(Exception e){
            valueA=RealValue.UNDEFINED;
        }

        try{
            deltaValueA=ExpressionParser.parse(savedDelaA).evaluate();
        }
        catch(Exception e){
            deltaValueA=RealValue.UNDEFINED;
        }

        try{
            valueB=Value.parse(savedValueB);
        }
        catch(Exception e){
            valueB=RealValue.UNDEFINED;
        }

        try{
            deltaValueB=ExpressionParser.parse(savedDeltaB).evaluate();
        }
        catch(Exception e){
            deltaValueB=RealValue.UNDEFINED;
        }

        //Focus stuff
        letterButton.setNextFocusLeftId(letterButton.getId());
        // Explicit focus links for D-pad and keyboard navigation across the two rows of letter,
        // value, plus, minus and delta.
        letterButton.setNextFocusRightId(constantDisplay.getId());
        letterButton.setNextFocusForwardId(constantDisplay.getId());
        letterButton.setNextFocusDownId(letterButtonI.getId());

        // A view pointing at its own id keeps focus from leaving in that direction.
        constantDisplay.setNextFocusUpId(constantDisplay.getId());
        constantDisplay.setNextFocusDownId(constantDisplayI.getId());
        constantDisplay.setNextFocusLeftId(letterButton.getId());
        constantDisplay.setNextFocusRightId(plusButton.getId());
        constantDisplay.setNextFocusForwardId(plusButton.getId());

        plusButton.setNextFocusUpId(plusButton.getId());
        plusButton.setNextFocusDownId(minusButton.getId());
        plusButton.setNextFocusLeftId(constantDisplay.getId());
        plusButton.setNextFocusRightId(deltaDisplay.getId());
        plusButton.setNextFocusForwardId(minusButton.getId());

        minusButton.setNextFocusUpId(plusButton.getId());
        minusButton.setNextFocusDownId(plusButtonI.getId());
        minusButton.setNextFocusLeftId(constantDisplay.getId());
        minusButton.setNextFocusRightId(deltaDisplay.getId());
        minusButton.setNextFocusForwardId(deltaDisplay.getId());

        deltaDisplay.setNextFocusRightId(deltaDisplay.getId());
        deltaDisplay.setNextFocusLeftId(plusButton.getId());
        deltaDisplay.setNextFocusDownId(deltaDisplayI.getId());
        deltaDisplay.setNextFocusForwardId(letterButtonI.getId());

        letterButtonI.setNextFocusLeftId(letterButtonI.getId());
        letterButtonI.setNextFocusRightId(constantDisplayI.getId());
        letterButtonI.setNextFocusForwardId(constantDisplayI.getId());
        // Down from the lower row leads to the view with id arrow.
        letterButtonI.setNextFocusDownId(R.id.arrow);

        constantDisplayI.setNextFocusUpId(constantDisplay.getId());
        constantDisplayI.setNextFocusDownId(R.id.arrow);
        constantDisplayI.setNextFocusLeftId(letterButtonI.getId());
        constantDisplayI.setNextFocusRightId(plusButtonI.getId());
        constantDisplayI.setNextFocusForwardId(plusButtonI.getId());

        plusButtonI.setNextFocusUpId(minusButton.getId());
        plusButtonI.setNextFocusDownId(minusButtonI.getId());
        plusButtonI.setNextFocusLeftId(constantDisplayI.getId());
        plusButtonI.setNextFocusRightId(deltaDisplayI.getId());
        plusButtonI.setNextFocusForwardId(minusButtonI.getId());

        minusButtonI.setNextFocusUpId(plusButtonI.getId());
        minusButtonI.setNextFocusDownId(R.id.arrow);
        minusButtonI.setNextFocusLeftId(constantDisplayI.getId());
        minusButtonI.setNextFocusRightId(deltaDisplayI.getId());
        minusButtonI.setNextFocusForwardId(deltaDisplayI.getId());

        deltaDisplayI.setNextFocusRightId(deltaDisplayI.getId());
        deltaDisplayI.setNextFocusUpId(deltaDisplay.getId());
        deltaDisplayI.setNextFocusLeftId(plusButtonI.getId());
        deltaDisplayI.setNextFocusDownId(R.id.arrow);

        // Starts with forward focus from the B delta leading to arrow.
        setFocuses(true);

        // TimeAnimator passes the total elapsed time since start in l and the time since the
        // previous frame in l2, both in milliseconds.
        repeatTimer.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator timeAnimator, long l, long l2) {
                // Repeats begin only after 500 ms held and then fire at most once per 100 ms; with
                // a lastRepeatTime of 0 the first frame past 500 ms fires, and the next needs l to
                // exceed that frame's time by more than 100.
                if(l-lastRepeatTime>100&&l>500){
                    // The button pair is chosen from the row that the touch listener set in
                    // selectedIndex, not from the view that was touched.
                    if(selectedIndex==0){
                        if(plusHeld) onClick(plusButton);
                        if(minusHeld) onClick(minusButton);
                    }
                    else{
                        if(plusHeld) onClick(plusButtonI);
                        if(minusHeld) onClick(minusButtonI);
                    }
                    lastRepeatTime=l;
                }
            }
        });
    }

    /**
     * With main true, forward focus leaves the B delta for arrow; otherwise it stays on the B
     * delta.
     */
    public void setFocuses(boolean main){
        if(main){
            deltaDisplayI.setNextFocusForwardId(R.id.arrow);
        }
        else{
            deltaDisplayI.setNextFocusForwardId(deltaDisplayI.getId());
        }
    }

    public void setConstantControlleriListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Handles press and hold on all four plus and minus buttons: it ends any text edit first, then
     * steps once on press and leaves further steps to the repeat timer.
     */
    public class TouchListener implements OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Ending the edit first makes the later refresh format from the stepped value instead
            // of re-parsing the half-typed text.
            if(editing) {
                if(listener!=null) listener.onEditEnd();
                editing=false;
                constantDisplay.setBlinking(false);
                deltaDisplay.setBlinking(false);
                constantDisplayI.setBlinking(false);
                deltaDisplayI.setBlinking(false);
                constantMode=true;
                if(view.getId()==R.id.constPlus||view.getId()==R.id.constMinus) {
                    selectedIndex=0;
                }
                else selectedIndex=1;
            }
            // The top pair (constPlus, constMinus) selects row 0 and the i pair selects row 1.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(view.getId()==R.id.constPlus||view.getId()==R.id.constMinus) {
                        selectedIndex=0;
                    }
                    else selectedIndex=1;
                    // The first step happens right away on press; the timer only adds repeats.
                    onClick(view);
                    if(view.getId()==R.id.constPlus||view.getId()==R.id.constPlusi){
                        plusHeld=true;
                    }
                    else{
                        minusHeld=true;
                    }
                    // Reset before start so the 100 ms gap check in the timer is measured from
                    // zero.
                    lastRepeatTime=0;
                    repeatTimer.start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Both flags clear here, so a release stops repeats for either button.
                    repeatTimer.cancel();
                    plusHeld=false;
                    minusHeld=false;
                    break;

            }
            // Returning false leaves the event unconsumed, so the button's own onTouchEvent still
            // runs.
            return false;
        }
    }


    /**
     * Lets Enter or numpad Enter on a focused plus or minus button do one step, with no repeat.
     */
    public class KeyListener implements OnKeyListener{
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only the down action counts, so one key press gives one step rather than one on down
            // and one on up.
            if(keyEvent.getAction()==KeyEvent.ACTION_DOWN&&(keyEvent.getKeyCode()== KeyEvent.KEYCODE_ENTER||keyEvent.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_ENTER)){
                if(view.getId()==R.id.constPlus||view.getId()==R.id.constMinus) {
                    selectedIndex=0;
                }
                else selectedIndex=1;
                // Unlike TouchListener this does not clear editing before stepping.
                onClick(view);
            }
            return false;
        }
    }

    /**
     * Empties only the field named by selectedIndex and puts the cursor at its start; refresh then
     * reparses or reformats that field.
     */
    public void clearEntry(){
        switch(selectedIndex){
            case 0:
                textA="";
                break;
            case 1:
                textB="";
                break;
            case 2:
                deltaTextA="";
                break;
            case 3:
                deltaTextB="";
                break;
        }
        // Cursor 0 is the only valid position in an empty field.
        cursor=0;
        refresh();
    }

    /**
     * Stops all cursors blinking and leaves edit mode, then refresh reformats the selected field
     * from its stored value.
     */
    public void endEditing(){
        constantDisplay.setBlinking(false);
        deltaDisplay.setBlinking(false);
        constantDisplayI.setBlinking(false);
        deltaDisplayI.setBlinking(false);

        editing=false;

        // Outside touch mode, focus goes back to the display that was edited so key navigation
        // continues from it; selectedIndex picks A or B within constantMode.
        if(!isInTouchMode()){
            if(constantMode){
                if(selectedIndex==0) {
                    constantDisplay.requestFocus();
                }
                else constantDisplayI.requestFocus();
            }
            else{
                if(selectedIndex==2) {
                    deltaDisplay.requestFocus();
                }
                else deltaDisplayI.requestFocus();
            }
        }
        // Reset after the focus choice above, which depends on its old value.
        constantMode=true;
        refresh();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {

        super.onMeasure(wSpec, hSpec);
        for (int i = 0, len = getChildCount(); i < len; ++i) {
            View child=getChildAt(i);
            // For a 300 by 200 view with padding 5, each child is measured at 290 by 190.
            child.measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth()-padding*2), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight()-padding*2),MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean b, int i1, int i2, int i3, int i4) {
        // A height of 200 px gives a button text size of 40 and a display text height of 32,
        // through setTextSizes.
        setTextSizes(getHeight()*0.2f);

        for (int i = 0, len = getChildCount(); i < len; ++i) {
            View child=getChildAt(i);
            // The inset matches the width of the border visible inside the bounds, so children do
            // not cover it.
            child.layout((int) padding,(int) padding,(int)(getWidth()-padding),(int)(getHeight()-padding));
        }
        // The plus labels shift up by 20% of their button height and the letter labels down by 3%,
        // both measured after layout.
        plusButton.setVerticalOffset(-plusButton.getHeight()*0.2f);
        plusButtonI.setVerticalOffset(-plusButtonI.getHeight()*0.2f);
        letterButton.setVerticalOffset(letterButton.getHeight()*0.03f);
        letterButtonI.setVerticalOffset(letterButton.getHeight()*0.03f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The rectangle spans the full bounds; the outer half of the stroke falls outside the
        // view.
        canvas.drawRect(0,0,getWidth(),getHeight(),borderPaint);
        // The divider sits at half the height, between the A row and the B row.
        canvas.drawLine(0,getHeight()*0.5f,getWidth(),getHeight()*0.5f,linePaint);
    }


    /**
     * Border, divider and all four display cursors share one color; invalidate redraws the border.
     */
    public void setBorderColor(int color){
        borderPaint.setColor(color);

        linePaint.setColor(color);

        constantDisplay.setCursorColor(color);
        constantDisplayI.setCursorColor(color);
        deltaDisplay.setCursorColor(color);
        deltaDisplayI.setCursorColor(color);

        invalidate();
    }

    public void setTextColor(int color){
        letterButton.setTextColor(color);
        constantDisplay.setTextColor(color);
        plusButton.setTextColor(color);
        minusButton.setTextColor(color);
        deltaDisplay.setTextColor(color);

        letterButtonI.setTextColor(color);
        constantDisplayI.setTextColor(color);
        plusButtonI.setTextColor(color);
        minusButtonI.setTextColor(color);
        deltaDisplayI.setTextColor(color);
    }

    /**
     * Applies a size to the buttons, 80% of it to the display text height, and then reformats all
     * four fields.
     */
    public void setTextSizes(float size){
        letterButton.setTextSize(size);
        plusButton.setTextSize(size);
        minusButton.setTextSize(size);

        letterButtonI.setTextSize(size);
        plusButtonI.setTextSize(size);
        minusButtonI.setTextSize(size);

        // Called during layout, so the listener hears about every size change from onLayout.
        if(listener!=null) listener.onTextSizeChanged(size);

        constantDisplay.setTextHeight(size*0.8f);
        deltaDisplay.setTextHeight(size*0.8f);

        constantDisplayI.setTextHeight(size*0.8f);
        deltaDisplayI.setTextHeight(size*0.8f);

        // Deltas are redrawn without parsing; the values are refreshed below.
        updateDeltaText();
        updateDeltaBText();

        // Setting selectedIndex to 1 and then 0 makes refresh run updateValueB and then
        // updateValueA; selectedIndex is left at 0 whatever it was before.
        selectedIndex=1;
        refresh();
        selectedIndex=0;
        refresh();

        updateTextA();
        updateTextB();
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playKeyFeedback();
        // A letter button accepts and ends editing only if a listener is set; without one it does
        // nothing beyond the feedback.
        if(view.getId()==R.id.constLetter||view.getId()==R.id.constLetteri){
            if(listener!=null){
                listener.onAccept();
                listener.onEditEnd();
                editing=false;
                constantDisplay.setBlinking(false);
                deltaDisplay.setBlinking(false);
                constantDisplayI.setBlinking(false);
                deltaDisplayI.setBlinking(false);
            }
        }
        else {
            // Reported before the step, whether or not the delta is defined.
            if(listener!=null) listener.onButtonPressed();

            // A defined delta steps valueA; for example 2 with delta 0.5 becomes 2.5 on plus or
            // 1.5 on minus, and refresh writes and shows the new value.
            if(!deltaValueA.isUndefined()&&selectedIndex==0){
                switch(view.getId()){
                    case R.id.constPlus:
                        valueA=valueA.add(deltaValueA);
                        break;
                    case R.id.constMinus:
                        valueA=valueA.subtract(deltaValueA);
                        break;
                }
                refresh();
            }
            // Row B is checked separately; selectedIndex cannot be both 0 and 1, so at most one
            // row steps per call.
            if(!deltaValueB.isUndefined()&&selectedIndex==1){
                switch(view.getId()){
                    case R.id.constPlusi:
                        valueB=valueB.add(deltaValueB);
                        break;
                    case R.id.constMinusi:
                        valueB=valueB.subtract(deltaValueB);
                        break;
                }
                refresh();
            }
        }
    }
    @Override
    public void onCursorChanged(int newCursor,int id) {
        // First touch: the tapped display starts blinking and becomes the selected field.
        if(!editing) {
            KeyFeedback.playKeyFeedback();
            editing = true;
            switch (id) {
                case R.id.constant:
                    constantDisplay.setBlinking(true);

                    constantMode = true;
                    selectedIndex = 0;

                    // An UNDEFINED value starts the edit from an empty field with the cursor at 0,
                    // so the user does not edit the text of an undefined value.
                    if (valueA.isUndefined()) {
                        newCursor = 0;
                        textA = "";
                    }
                    break;
                case R.id.constanti:
                    constantDisplayI.setBlinking(true);

                    constantMode = true;
                    selectedIndex = 1;

                    if (valueB.isUndefined()) {
                        newCursor = 0;
                        textB = "";
                    }

                    break;
                case R.id.deltaConstant:
                    deltaDisplay.setBlinking(true);

                    // Deltas keep their text when editing starts, since they have no
                    // undefined-value reset.
                    constantMode = false;
                    selectedIndex = 2;
                    break;
                case R.id.deltaConstanti:
                    deltaDisplayI.setBlinking(true);

                    constantMode = false;
                    selectedIndex = 3;
                    break;
            }
            // Reports the start of editing before refresh parses the field.
            if(listener!=null) listener.onEditBegin();
            cursor = newCursor;
            refresh();
        }
        else{
            // Already editing: a tap on a different display moves blinking and selection to it; a
            // tap on the same one only moves the cursor.
            switch(id){
                case R.id.constant:
                    if(selectedIndex!=0){
                        constantDisplay.setBlinking(true);
                        deltaDisplay.setBlinking(false);
                        constantDisplayI.setBlinking(false);
                        deltaDisplayI.setBlinking(false);

                        constantMode=true;
                        selectedIndex=0;

                        if(valueA.isUndefined()){
                            newCursor=0;
                            textA="";
                        }
                        cursor=newCursor;
                        refresh();
                        // Returning here skips the plain cursor assignment below, since the cursor
                        // was already set.
                        return;
                    }
                    break;
                case R.id.constanti:
                    if(selectedIndex!=1){
                        constantDisplayI.setBlinking(true);
                        deltaDisplayI.setBlinking(false);
                        constantDisplay.setBlinking(false);
                        deltaDisplay.setBlinking(false);

                        constantMode=true;
                        selectedIndex=1;

                        if(valueB.isUndefined()){
                            newCursor=0;
                            textB="";
                        }
                        cursor=newCursor;
                        refresh();
                        return;
                    }
                    break;
                // Switching to a delta field sets selection without a refresh; the cursor is taken
                // from the tap below.
                case R.id.deltaConstant:
                    if(selectedIndex!=2){
                        deltaDisplay.setBlinking(true);
                        constantDisplay.setBlinking(false);
                        deltaDisplayI.setBlinking(false);
                        constantDisplayI.setBlinking(false);

                        constantMode=false;
                        selectedIndex=2;
                    }
                    break;
                case R.id.deltaConstanti:
                    if(selectedIndex!=3) {
                        deltaDisplayI.setBlinking(true);
                        constantDisplayI.setBlinking(false);
                        deltaDisplay.setBlinking(false);
                        constantDisplay.setBlinking(false);

                        constantMode = false;
                        selectedIndex = 3;
                    }
                    break;
            }
            // Reached for a tap inside the selected field and for a switch to a delta field.
            cursor = newCursor;
        }
    }

    /**
     * Makes slot index (0 to 4) the active one: loads its four saved strings, relabels the letter
     * buttons, parses, and reformats every display.
     */
    public void setLetter(int index){
        letterIndex=index;

        // Any index outside 0 to 4 matches no case, so the strings from the previous slot stay in
        // place.
        switch(index){
            case 0:
                valueTextA=settings.constaStrZ;
                deltaTextA =settings.deltaaStrZ;
                valueTextB=settings.constaiStrZ;
                deltaTextB=settings.deltaaiStrZ;
                break;
            case 1:
                valueTextA=settings.constbStrZ;
                deltaTextA =settings.deltabStrZ;
                valueTextB=settings.constbiStrZ;
                deltaTextB=settings.deltabiStrZ;
                break;

            case 2:
                valueTextA=settings.constcStrZ;
                deltaTextA =settings.deltacStrZ;
                valueTextB=settings.constciStrZ;
                deltaTextB=settings.deltaciStrZ;
                break;

            case 3:
                valueTextA=settings.constdStrZ;
                deltaTextA =settings.deltadStrZ;
                valueTextB=settings.constdiStrZ;
                deltaTextB=settings.deltadiStrZ;
                break;

            case 4:
                valueTextA=settings.consteStrZ;
                deltaTextA =settings.deltaeStrZ;
                valueTextB=settings.consteiStrZ;
                deltaTextB=settings.deltaeiStrZ;
                break;
        }

        switch(index){
            case 0:
                letterButton.setText("a:");
                letterButtonI.setText("ai:");
                break;
            case 1:
                letterButton.setText("b:");
                letterButtonI.setText("bi:");
                break;
            case 2:
                letterButton.setText("c:");
                letterButtonI.setText("ci:");
                break;
            case 3:
                letterButton.setText("d:");
                letterButtonI.setText("di:");
                break;
            case 4:
                letterButton.setText("e:");
                letterButtonI.setText("ei:");
                break;
        }

        // Values go through Value.parse because they are saved in toString form; deltas go through
        // ExpressionParser because they are saved as displayed text.
        try{
            valueA=Value.parse(valueTextA);
        }
        catch(Exception e){
            valueA=RealValue.UNDEFINED;
        }

        try{
            deltaValueA=ExpressionParser.parse(deltaTextA).evaluate();
        }
        catch(Exception e){
            deltaValueA=RealValue.UNDEFINED;
        }

        try{
            valueB=Value.parse(valueTextB);
        }
        catch(Exception e){
            valueB=RealValue.UNDEFINED;
        }

        try{
            deltaValueB=ExpressionParser.parse(deltaTextB).evaluate();
        }
        catch(Exception e){
            deltaValueB=RealValue.UNDEFINED;
        }

        // All four display cursors move to the start of their text.
        constantDisplay.setCursorPosition(0);
        deltaDisplay.setCursorPosition(0);
        constantDisplayI.setCursorPosition(0);
        deltaDisplayI.setCursorPosition(0);

        updateDeltaText();
        updateDeltaBText();

        // The 1 then 0 order runs updateValueB then updateValueA, which also writes the loaded
        // values back into this slot's settings and Constants; selectedIndex ends at 0.
        selectedIndex=1;
        refresh();
        selectedIndex=0;
        refresh();

        updateTextA();
        updateTextB();

        // Matches the display cursors reset above.
        cursor=0;
    }

    /**
     * Stops at 0 and moves the cursor on the display of the selected field only.
     */
    public void moveCursorLeft(){
        if(cursor>0){
            cursor--;
        }
        switch(selectedIndex){
            case 0:
                constantDisplay.setCursorPosition(cursor);
                break;
            case 1:
                constantDisplayI.setCursorPosition(cursor);
                break;
            case 2:
                deltaDisplay.setCursorPosition(cursor);
                break;
            case 3:
                deltaDisplayI.setCursorPosition(cursor);
                break;
        }
    }

    /**
     * Stops at the length of the selected field's text, the position after its last character.
     */
    public void moveCursorRight(){
        switch(selectedIndex){
            case 0:
                if(cursor<textA.length()) cursor++;
                constantDisplay.setCursorPosition(cursor);
                break;
            case 1:
                if(cursor<textB.length()) cursor++;
                constantDisplayI.setCursorPosition(cursor);
                break;
            case 2:
                if(cursor<deltaTextA.length()) cursor++;
                deltaDisplay.setCursorPosition(cursor);
                break;
            case 3:
                if(cursor<deltaTextB.length()) cursor++;
                deltaDisplayI.setCursorPosition(cursor);
                break;
        }
    }

    /**
     * Deletes before the cursor in the selected field and does nothing at cursor 0. Any
     * selectedIndex other than 0 to 2 edits deltaTextB.
     */
    public void backspace(){
        // At cursor 0 nothing changes and refresh is not called.
        if(cursor>0){
            String text="";
            switch(selectedIndex){
                case 0:
                    text=textA;
                    break;
                case 1:
                    text=textB;
                    break;
                case 2:
                    text=deltaTextA;
                    break;
                default:
                    text=deltaTextB;
                    break;
            }

            // The character just left of the cursor decides whether a whole group, nothing, or one
            // or two plain characters are removed.
            char e=text.charAt(cursor-1);

            // Deleting an opening character also removes the rest of its group: placeholders at
            // depth 0 and the matching close brace are deleted, while the content in between
            // stays.
            if(e=='^'||e=='{'){
                String prefix=text.substring(0,cursor-1);
                String suffix=text.substring(cursor);
                text=prefix+suffix;
                cursor--;
                // Scan forward to the matching close brace, dropping placeholders on the way
                int index=cursor;
                int braceLevel=0;
                // braceLevel counts groups opened inside this one, so only a close brace at depth 0
                // ends the scan.
                while(!ExpressionChars.isCloseBrace(text.charAt(index))||braceLevel!=0){
                    if(ExpressionChars.isOpenBrace(text.charAt(index))) braceLevel++;
                    if(ExpressionChars.isCloseBrace(text.charAt(index))) braceLevel--;
                    // Removing a character shifts the next one into index, so continue skips the
                    // index++ and the new character is checked in the same position.
                    if(text.charAt(index)=='\u231f') {
                        if(braceLevel==0){
                            text=text.substring(0,index)+text.substring(index+1);
                            continue;
                        }
                    }
                    index++;
                }
                // Drops the close brace where the scan stopped.
                text=text.substring(0,index)+text.substring(index+1);
            }
            else if(e=='}'||e=='\u00bf'||e=='\u231f'){
                // These characters are not deleted; the cursor just steps left over them, so a
                // group is removed from its opening character.
                cursor--;
            }
            else{
                // Plain case: remove one character and step the cursor back.
                String prefix=text.substring(0,cursor-1);
                String suffix=text.substring(cursor);
                text=prefix+suffix;
                cursor--;
                // After the delete, a space symbol before the cursor is stepped over, not removed.
                if(cursor>0){
                    if(ExpressionChars.isSpaceSymbol(text.charAt(cursor-1))){
                        cursor--;
                    }
                    // If the character before the cursor is now a function name character, that
                    // one character is removed too.
                    if(ExpressionChars.isFunctionNameChar(text.charAt(cursor-1))){
                        String prefix2=text.substring(0,cursor-1);
                        String suffix2=text.substring(cursor);
                        text=prefix2+suffix2;
                        cursor--;
                    }
                }
            }

            // Writes back to the same field the text was read from, with the same default of
            // deltaTextB.
            switch(selectedIndex){
                case 0:
                    textA=text;
                    break;
                case 1:
                    textB=text;
                    break;
                case 2:
                    deltaTextA =text;
                    break;
                default:
                    deltaTextB=text;
                    break;
            }

            refresh();
        }
    }

    /**
     * Inserts at the cursor of the selected field and moves the cursor one place right.
     */
    public void insertChar(char c){
        String temp="";
        // An open brace inserts a placeholder group of three characters; with textA "2" and cursor
        // 1 it becomes '2', '{', placeholder, '}' with cursor 2, between the brace and the
        // placeholder.
        if(c=='{') temp=""+'{'+'\u231f'+'}';
        else temp=""+c;

        switch(selectedIndex){
            case 0:
                textA=textA.substring(0,cursor)+temp+textA.substring(cursor);
                break;
            case 1:
                textB=textB.substring(0,cursor)+temp+textB.substring(cursor);
                break;
            case 2:
                deltaTextA =deltaTextA.substring(0,cursor)+temp+deltaTextA.substring(cursor);
                break;
            case 3:
                deltaTextB=deltaTextB.substring(0,cursor)+temp+deltaTextB.substring(cursor);
                break;
        }
        // The cursor moves one place even for the three-character group, which leaves it before
        // the placeholder.
        cursor++;
        refresh();
    }

    /**
     * Normalizes decimal marks and space symbols in edited text, then adds digit group separators
     * when enabled, moving the shared cursor so it stays next to the same character.
     */
    public String formatInput(String s){
        for(int i=0;i<s.length();i++){
            // Every decimal separator becomes '.' when settings.decimalMarker is 0, and ','
            // otherwise.
            if(ExpressionChars.isDecimalSeparator(s.charAt(i))){

                if(settings.decimalMarker==0){
                    s=s.substring(0,i)+'.'+s.substring(i+1);
                }
                else{
                    s=s.substring(0,i)+','+s.substring(i+1);
                }
            }
            // A removed space symbol before the cursor moves the cursor left by one.
            if(ExpressionChars.isSpaceSymbol(s.charAt(i))){
                if(cursor>i) cursor--;
                s=s.substring(0,i)+s.substring(i+1);
            }
        }

        // With separators off, only the decimal and space changes apply.
        if(!settings.isSeparator) return s;

        // The separator character depends on separatorType and, for a nonzero type, also on
        // decimalMarker.
        char separator;
        if(settings.separatorType==0){
            separator=8201;
        }
        else{
            if(settings.decimalMarker==0){
                separator=(char)59681;
            }
            else{
                separator=(char)59682;
            }
        }

        // Counts hex digits in a run while scanning from the right.
        int consecutiveCount=0;

        boolean isInt;

        // Scanning from the right makes groups of three start at the last digit; index 0 is never
        // reached, so no separator goes before the first character.
        for(int i=s.length()-1;i>0;i--){
            if(ExpressionChars.isHexDigit(s.charAt(i))){
                consecutiveCount++;
            }
            else{
                consecutiveCount=0;
            }
            if(consecutiveCount==3){
                int lookBack=i-1;
                isInt=true;
                // Only group digits that belong to the integer part of a number
                while(lookBack>=0&&ExpressionChars.isNumericPart(s.charAt(lookBack))){
                    if(s.charAt(lookBack)=='.'||s.charAt(lookBack)==','||s.charAt(lookBack)=='\uE86D') isInt=false;

                    lookBack--;
                }
                // A separator goes in only if another digit follows to the left; "12345" becomes
                // '1','2', separator, '3','4','5', and a cursor past index 2 moves right by one.
                if(ExpressionChars.isHexDigit(s.charAt(i-1))&&isInt){
                    s=s.substring(0,i)+separator+s.substring(i);

                    if(cursor>i) cursor++;

                    // Restarting the count means the next group of three is counted from the
                    // character to the left of the new separator.
                    consecutiveCount=0;
                }
            }
        }

        return s;
    }

    /**
     * Sends the selected field to its update method; any selectedIndex outside 0 to 3 does
     * nothing.
     */
    public void refresh(){
        switch(selectedIndex){
            case 0:
                updateValueA();
                break;
            case 1:
                updateValueB();
                break;
            case 2:
                updateDelta();
                break;
            case 3:
                updateDeltaB();
                break;
        }
    }
}
