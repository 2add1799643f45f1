/*
 * Text field that shows a background text as its hint only while empty, forwards every text change
 * to an optional listener, and ties the soft keyboard to focus. Gaining focus shows the keyboard
 * unless that is turned off, and losing it hides the keyboard. A back release that nothing
 * consumed clears focus, which closes the keyboard through the same path. On Android Q and later,
 * init gives the handle and cursor drawables their own state so setAnchorColors can tint them
 * along with the selection highlight. Both constructors pass up the context returned by
 * ThemeColors instead of the one they were given.
 */
package ZendaTix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.theme.ThemeColors;

public class MyEditText extends AppCompatEditText {

    /**
     * Receives the whole current text after each change, not just the changed span.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    OnTextChangedListener textChangedListener;

    public MyEditText(Context context) {
        super(ThemeColors.getInstance().createThemedContext(context));
        init();
    }
    public MyEditText(Context context, AttributeSet attrs) {
        super(ThemeColors.getInstance().createThemedContext(context), attrs);
        init();
    }

    /**
     * Text shown as the hint; applied only when the field is empty and showBackgroundText is true.
     */
    String backgroundText = "";

    /**
     * The watcher recomputes the hint on every change and then notifies the listener. Example:
     * typing the first character blanks the hint, and deleting the last one brings backgroundText
     * back.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setHint(charSequence.length()>0||!showBackgroundText?"":backgroundText);
                if(textChangedListener!=null) {
                    textChangedListener.onTextChanged(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setPadding(0, 0, 0, 0);
        // mutate gives this view its own drawable state, so the colour filters set in
        // setAnchorColors don't reach other views sharing the same drawables. These handle and
        // cursor getters exist only from API 29.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            Drawable leftHandle = getTextSelectHandleLeft();
            if(leftHandle!=null) {
                leftHandle.mutate();
            }
            Drawable rightHandle = getTextSelectHandleRight();
            if(rightHandle!=null) {
                rightHandle.mutate();
            }
            Drawable centerHandle = getTextSelectHandle();
            if(centerHandle!=null) {
                centerHandle.mutate();
            }
            Drawable cursorHandle = getTextCursorDrawable();
            if(cursorHandle!=null) {
                cursorHandle.mutate();
            }
        }
    }

    /**
     * When false, the back key leaves focus, and the keyboard, where they are.
     */
    boolean allowClearFocus = true;
    public void setAllowClearFocus(boolean allow) {
        allowClearFocus = allow;
    }

    /**
     * Setting this re-evaluates the hint at once, using the same rule as the text watcher.
     */
    boolean showBackgroundText = true;
    public void setShowBackgroundText(boolean show) {
        showBackgroundText = show;
        setHint(length()>0||!showBackgroundText?"":backgroundText);
    }
    /**
     * While text is present the value is only stored, and becomes the hint once the field is
     * emptied.
     */
    public void setBackgroundText(String text) {
        backgroundText = text;
        if(length()==0&&showBackgroundText) {
            setHint(text);
        }
    }

    /**
     * Treats the value as pixels rather than the default scaled pixels, so the user's font-scale
     * setting does not enlarge it.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    boolean openKeyboardOnFocus = true;
    public void setOpenKeyboardOnFocus(boolean open) {
        openKeyboardOnFocus = open;
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (openKeyboardOnFocus) {
                showKeyboard();
            }
        } else {
            hideKeyboard();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean selected = hasSelection();
        boolean consumed = super.onKeyPreIme(keyCode, event);
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP&&!consumed) {
            if(!selected) {
                if (allowClearFocus) {
                    clearFocus();
                }
            }
        }
        return consumed;
    }

    /**
     * Instantly shows the keyboard.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Instantly hides the keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * SRC_IN keeps each drawable's shape but replaces its colour. The highlight uses the same RGB
     * at alpha 80 of 255, about 31% opacity. Below Q only the highlight changes.
     */
    public void setAnchorColors(int color) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            Drawable leftHandle = getTextSelectHandleLeft();
            if(leftHandle!=null) {
                leftHandle.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            Drawable rightHandle = getTextSelectHandleRight();
            if(rightHandle!=null) {
                rightHandle.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            Drawable centerHandle = getTextSelectHandle();
            if(centerHandle!=null) {
                centerHandle.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            Drawable cursorHandle = getTextCursorDrawable();
            if(cursorHandle!=null) {
                cursorHandle.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
        setHighlightColor(Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)));
    }

}
