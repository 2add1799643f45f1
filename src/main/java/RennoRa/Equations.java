/*
 * Shows a scrolling column of EquationsElement rows and keeps a parallel texts array as the stored
 * copy of each row's text. initViews must run before the other methods: it takes the rows from the
 * answersElementHolder layout, sizes both arrays and links each row back to this view. Until then
 * elementCount is 0 and the arrays are empty. Separate load and save pairs use distinct
 * SharedPreferences keys for several equation sets; the loaders rewrite texts stored in an older
 * format and remap old character codes before showing them. Taps come back through onElementTapped
 * and go to an EquationsListener, which setEquationText also notifies.
 */
package RennoRa;

import ElleBex.AnswersTitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.cache.ValueCache;

import app.theme.ExpressionChars;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;
import zaltara.scientificcalculatorprofadfree.R;

import stats.KeyFeedback;

public class Equations extends ScrollView implements EquationsElement.SwipeListener {

    /**
     * elements and texts are parallel by index; refreshTexts copies texts back into the rows.
     */
    public EquationsElement[] elements;

    public String [] texts;
    public int elementCount;
    public AnswersTitle titleView;

    public boolean locked;
    /**
     * The scrolled content, set by initViews; the screens ask it for a new layout.
     */
    public View contentView;

    public void setLocked(Boolean isTrue){
        locked = isTrue;
    }

    /**
     * If storing or showing the text throws, both the stored and the shown text become "="; the
     * listener is notified in either case.
     */
    public void setEquationText(String text, int index){

        try {
            texts[index] = text;
            elements[index].setText(text);
        }catch (Exception err){
            texts[index] = "=";
            elements[index].setText("=");
        }
        if (listener != null) listener.onEquationsChanged();
    }

    public void refreshTexts(){
        for (int i = 0; i < elementCount; i++){
            elements[i].setText(texts[i]);
        }
    }

    /**
     * Reads each row from the key "equationText" plus its index. A text whose first character is
     * not a bracket pair, per ExpressionChars, is treated as old format and rebuilt around its
     * first equals sign. An empty stored string makes charAt(0) throw, so that row falls back to
     * the default text in the catch block.
     */
    public void loadEquations(SharedPreferences prefs){
        for (int i = 0; i < elementCount; i++){
            try{
                texts[i] = prefs.getString("equationText" + i, String.valueOf((char)0xeb86) + (char)0x231f + (char)0xe963);
                // Convert a text stored in the old format.
                if (texts[i] != null && ExpressionChars.isBracketPair(texts[i].charAt(0)) == false){
                    char lessGreaterChar;
                    // Stays 0 when no equals sign is found, so the rebuild below drops the first
                    // character and places the rest after the separator.
                    int index = 0;
                    for (int k = 0; k < texts[i].length(); k++){
                        if (ExpressionChars.isEqualsSign(texts[i].charAt(k))){
                            index = k;
                            break;
                        }
                    }
                    // The character at the sign chooses one of three leading marker codes; any
                    // other character, including a missing sign, gets 60294.
                    switch (texts[i].charAt(index)){
                        default: lessGreaterChar = (char) 60294; break;
                        case (char) 0xe911: lessGreaterChar = (char) 60295;break;
                        case (char) 0xe912: lessGreaterChar = (char) 60296;break;
                    }
                    // A text shaped as x, sign, y becomes the marker, then x, then the 0x231f
                    // separator, then y, then the 0xe963 terminator, which is the same shape as
                    // the default text.
                    texts[i] = lessGreaterChar + texts[i].substring(0, index) + (char)0x231f + texts[i].substring(index + 1) + (char)0xe963;
                }
                if (texts[i] != null) {
                    // Map legacy character codes to the current ones.
                    texts[i] = texts[i].replace((char) 0xea02, (char) 0xea5f);
                    texts[i] = texts[i].replace((char) 0xea03, (char) 0xea60);
                    texts[i] = texts[i].replace((char) 0xea04, (char) 0xea61);
                    texts[i] = texts[i].replace((char) 0xea05, (char) 0xea62);
                    texts[i] = texts[i].replace((char) 0xea06, (char) 0xea63);
                }
                elements[i].setText(texts[i]);
            }catch (Exception f){
                texts[i] = String.valueOf((char)0xeb86) + (char)0x231f + (char)0xe963;
                elements[i].setText(texts[i]);
            }
        }
    }

    /**
     * Same conversion as loadEquations but under the "equationText3D" keys, and the marker is
     * always 60294 whatever character the sign is.
     */
    public void load3DEquations(SharedPreferences prefs){
        for (int i = 0; i < elementCount; i++){
            try{
                texts[i] = prefs.getString("equationText3D" + i, String.valueOf((char)0xeb86) + (char)0x231f + (char)0xe963);
                // Convert a text stored in the old format.
                if (texts[i] != null && ExpressionChars.isBracketPair(texts[i].charAt(0)) == false){
                    int index = 0;
                    for (int k = 0; k < texts[i].length(); k++){
                        if (ExpressionChars.isEqualsSign(texts[i].charAt(k))){
                            index = k;
                            break;
                        }
                    }
                    texts[i] = (char) 60294 + texts[i].substring(0, index) + (char)0x231f + texts[i].substring(index + 1) + (char)0xe963;
                }
                if (texts[i] != null) {
                    // Map legacy character codes to the current ones.
                    texts[i] = texts[i].replace((char) 0xea02, (char) 0xea64);
                    texts[i] = texts[i].replace((char) 0xea03, (char) 0xea65);
                    texts[i] = texts[i].replace((char) 0xea04, (char) 0xea66);
                    texts[i] = texts[i].replace((char) 0xea05, (char) 0xea67);
                    texts[i] = texts[i].replace((char) 0xea06, (char) 0xea68);
                }
                elements[i].setText(texts[i]);
            }catch (Exception f){
                texts[i] = String.valueOf((char)0xeb86) + (char)0x231f + (char)0xe963;
                elements[i].setText(texts[i]);
            }
        }
    }

    public void loadComplexEquations(SharedPreferences prefs){
        for (int i = 0; i < elementCount; i++){
            try{
                texts[i] = prefs.getString("equationTextComplex" + i, String.valueOf((char)0xeb89) + (char)0xe963);
                // Convert a text stored in the old format.
                if (texts[i] != null && ExpressionChars.isBracketPair(texts[i].charAt(0)) == false){
                    // The first two characters of an old text are dropped and the current prefix
                    // and terminator added; a text shorter than two characters throws and gets the
                    // default.
                    texts[i] = (char)0xeb89 + texts[i].substring(2) + (char)0xe963;
                }
                if (texts[i] != null) {
                    // Map legacy character codes to the current ones.
                    texts[i] = texts[i].replace((char) 0xea02, (char) 0xea69);
                    texts[i] = texts[i].replace((char) 0xea03, (char) 0xea6a);
                    texts[i] = texts[i].replace((char) 0xea04, (char) 0xea6b);
                    texts[i] = texts[i].replace((char) 0xea05, (char) 0xea6c);
                    texts[i] = texts[i].replace((char) 0xea06, (char) 0xea6d);
                    // Complex texts also map a second old range, 0xea3f to 0xea43, onto the same
                    // targets as 0xea02 to 0xea06.
                    texts[i] = texts[i].replace((char) 0xea3f, (char) 0xea69);
                    texts[i] = texts[i].replace((char) 0xea40, (char) 0xea6a);
                    texts[i] = texts[i].replace((char) 0xea41, (char) 0xea6b);
                    texts[i] = texts[i].replace((char) 0xea42, (char) 0xea6c);
                    texts[i] = texts[i].replace((char) 0xea43, (char) 0xea6d);
                }
                elements[i].setText(texts[i]);
            }catch (Exception f){
                texts[i] = String.valueOf((char)0xeb89) + (char)0xe963;
                elements[i].setText(texts[i]);
            }
        }
    }

    /**
     * Needs at least seven rows, because rows 5 and 6 are addressed directly. Those two rows
     * cannot be ticked and are never read from preferences: row 5 is rebuilt from
     * ValueCache.generation on every load and row 6 is always "1".
     */
    public void loadIterativeEquations(SharedPreferences prefs){

        elements[5].setTickable(false);
        elements[6].setTickable(false);

        for (int i = 0; i < elementCount; i++){
            try{
                if (i < 5) {
                    texts[i] = prefs.getString("equationTextIterative" + i, String.valueOf((char)0xeb92) + (char)0xe963);
                }
                if (i == 5) {
                    texts[i] = String.valueOf((char)0xeb93) + ValueCache.generation + (char)0xe963;
                }
                if (i == 6) {
                    texts[i] = (char)0xeb94 + "1" + (char)0xe963;
                }

                elements[i].setText(texts[i]);

            }catch (Exception f){
                if (i < 5) {
                    texts[i] = String.valueOf((char)0xeb92) + (char)0xe963;
                }
                if (i == 5) {
                    texts[i] = String.valueOf((char)0xeb93) + ValueCache.generation + (char)0xe963;
                }
                if (i == 6) {
                    texts[i] = (char)0xeb94 + "1" + (char)0xe963;
                }
                elements[i].setText(texts[i]);
            }
        }
    }

    /**
     * Rows 0 to 4 come from the "equationTextTable" keys, while rows 5 and 6 have their own keys
     * with defaults "0" and "1", wrapped in their prefix and terminator. Both rows cannot be
     * ticked.
     */
    public void loadTableEquations(SharedPreferences prefs){

        elements[5].setTickable(false);
        elements[6].setTickable(false);

        for (int i = 0; i < elementCount; i++){
            try{
                if (i < 5) {
                    texts[i] = prefs.getString("equationTextTable" + i, String.valueOf((char)0xeb8a) + (char)0xe963);
                }
                if (i == 5) {
                    texts[i] = prefs.getString("equationXZero", (char)0xeb90 + "0" + (char)0xe963);
                }
                if (i == 6) {
                    texts[i] = prefs.getString("equationXDelta", (char)0xeb91 + "1" + (char)0xe963);
                }

                elements[i].setText(texts[i]);

            }catch (Exception f){
                if (i < 5) {
                    texts[i] = String.valueOf((char)0xeb8a) + (char)0xe963;
                }
                if (i == 5) {
                    texts[i] = (char)0xeb90 + "0" + (char)0xe963;
                }
                if (i == 6) {
                    texts[i] = (char)0xeb91 + "1" + (char)0xe963;
                }
                elements[i].setText(texts[i]);
            }
        }
    }

    /**
     * Writes every row under the same key that loadEquations reads; nothing is stored until the
     * caller applies or commits the editor.
     */
    public void saveEquations(SharedPreferences.Editor editor){
        for (int i = 0; i < elementCount; i++){
            editor.putString("equationText" + i, texts[i]);
        }
    }

    public void save3DEquations(SharedPreferences.Editor editor){
        for (int i = 0; i < elementCount; i++){
            editor.putString("equationText3D" + i, texts[i]);
        }
    }

    public void saveComplexEquations(SharedPreferences.Editor editor){
        for (int i = 0; i < elementCount; i++){
            editor.putString("equationTextComplex" + i, texts[i]);
        }
    }

    /**
     * Only rows 0 to 4 are saved, because loadIterativeEquations regenerates rows 5 and 6.
     */
    public void saveIterativeEquations(SharedPreferences.Editor editor){
        for (int i = 0; i < elementCount; i++){
            if (i < 5) {
                editor.putString("equationTextIterative" + i, texts[i]);
            }
        }
    }
    /**
     * Rows 5 and 6 go under the same keys loadTableEquations reads, so their values survive a
     * reload.
     */
    public void saveTableEquations(SharedPreferences.Editor editor){
        for (int i = 0; i < elementCount; i++){
            if (i < 5) {
                editor.putString("equationTextTable" + i, texts[i]);
            }
            if (i == 5){
                editor.putString("equationXZero", texts[i]);
            }
            if (i == 6){
                editor.putString("equationXDelta", texts[i]);
            }
        }
    }

    /**
     * Resets each row's own scroll and then scrolls the column back to the top.
     */
    public void resetAll(){
        for (int i = 0; i < elementCount; i++){
            elements[i].resetScroll();
        }
        scrollTo(0,0);
    }

    public void initViews(){

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        int textColor = CalculatorActivity.originalTextColor;
        // The first child of this ScrollView is the scrolled content; callers use contentView to
        // request a new layout.
        contentView = getChildAt(0);

        LinearLayout infoHolder = (LinearLayout) findViewById(R.id.answersElementHolder);

        // The holder's last child is not an equation row, so it is excluded; a holder with only
        // that child gives zero rows. Every other child must be an EquationsElement or the cast
        // below throws.
        elementCount = infoHolder.getChildCount() - 1;
        elements = new EquationsElement[elementCount];
        texts = new String[elementCount];

        titleView = (AnswersTitle)findViewById(R.id.equationsTitle);
        titleView.setFont(typeFace);

        for (int i = 0; i < elementCount; i++){
            elements[i] = (EquationsElement) infoHolder.getChildAt(i);
            elements[i].setFont(typeFace);
            elements[i].setTextColor(textColor);
            // Each row gets its index and a link back to this view, so its swipes and taps report
            // which row they came from.
            elements[i].setIndex(i);
            elements[i].setSwipeListener(this);
            elements[i].setEquations(this);
        }

    }

    /**
     * elementCount is still 0 here, so both arrays start empty and only initViews gives them their
     * real size.
     */
    public Equations(Context context, AttributeSet attrs){
        super(context,attrs);
        elements = new EquationsElement[elementCount];
        texts = new String[elementCount];

        locked = false;
    }

    // Notified when an element is tapped.

    public EquationsListener listener;

    @Override
    public void onElementTapped(float x, int index, float lineEnd) {

        KeyFeedback.playKeyFeedback();
        if (listener != null) {
            // Reports the tick box when the tap lies past the end of the line.
            if (x > lineEnd) {
                listener.onEquationTapped(index, true);
            } else {
                listener.onEquationTapped(index, false);
            }
        }
    }

    public void setEquationsListener(EquationsListener listener){
        this.listener = listener;
    }

    /**
     * onEquationsChanged has an empty default body, so an implementer only has to supply
     * onEquationTapped.
     */
    public interface EquationsListener {
        public abstract void onEquationTapped(int elementIndex, boolean tickPressed);
        // told after an equation's text is set
        default void onEquationsChanged() {}
    }

}
