/*
 * Shows a two-tab picker of derivative keys and turns each key tap into one character sent to a
 * registered listener. The constructor inflates the layout, wires every tab and key to the same
 * click handler and gives them one font. applyTheme must run before any tab switch: it builds the
 * tab backgrounds, styles and shows the dialog, fits the two tab labels to a common size, and then
 * applies the remembered tab. Tapping a key posts a delayed sendChar with a fixed code, which
 * notifies the listener and then calls refresh; tapping a tab swaps which group of keys is
 * visible.
 */
package app.dialog;

import ZendaTix.DialogIconText;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import JalteLio.BaseDialog;
import app.theme.ThemeColors;
import graphics.DialogBackground;
import graphics.StrokeStyle;
import stats.KeyFeedback;
import zaltara.scientificcalculatorprofadfree.R;

/**
 * One click handler serves all eighteen wired views and tells them apart by view id. The tab
 * choice is kept in a static field, so every instance shares it.
 */
public class DerivativeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Tab labels; the selected one gets its rounded background and stops taking clicks.
     */
    TextView firstMenu, secondMenu;

    /**
     * 0 shows the first tab's six keys, 1 shows the second tab's ten keys. Because it is static,
     * the last choice carries over to any dialog created later in the same process. Any other
     * value makes updateMenuVisibility change nothing.
     */
    static int selectedMenu = 0;
    /**
     * Left null until applyTheme builds them, so a tab switch before that sets a null background
     * on the selected tab.
     */
    GradientDrawable firstBackground, secondBackground;

    /**
     * Receives the character code of each tapped key.
     */
    public interface CharListener {
        void onCharInput(char key);
    }

    /**
     * The single receiver of key characters; setListener replaces it, and while it is null keys
     * still refresh but deliver nothing.
     */
    CharListener listener;

    /**
     * setupViews relies on the Context that super stores, so it runs only after super(context).
     */
    public DerivativeDialog(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * refresh runs even when no listener is set, and always after the listener has handled the
     * character.
     */
    public void sendChar(char key) {
        if (listener != null) listener.onCharInput(key);
        refresh();
    }

    public void setupViews(Context context) {

        // The inflated view is kept in the base class's contentView, and every later lookup in
        // this class goes through it.
        contentView = inflateLayout(R.layout.dialog_derivative);

        // The asset is loaded once here and shared by both tab labels and all sixteen keys.
        Typeface mainFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        firstMenu = (TextView) contentView.findViewById(R.id.menuFirst);
        secondMenu = (TextView) contentView.findViewById(R.id.menuSecond);

        // The first six ids are the first tab's keys and the ten after them are the second tab's;
        // updateMenuVisibility shows the two groups in turn.
        firstMenu.setOnClickListener(this);
        secondMenu.setOnClickListener(this);

        contentView.findViewById(R.id.dialogDdx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP2ddx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP2ddy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3ddx).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3ddy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3ddz).setOnClickListener(this);

        contentView.findViewById(R.id.dialogD2dx2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP2d2dx2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP2d2dy2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP2d2dxdy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dx2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dy2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dz2).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dxdy).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dxdz).setOnClickListener(this);
        contentView.findViewById(R.id.dialogP3d2dydz).setOnClickListener(this);

        firstMenu.setTypeface(mainFont);
        secondMenu.setTypeface(mainFont);

        ((DialogIconText) contentView.findViewById(R.id.dialogDdx)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP2ddx)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP2ddy)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3ddx)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3ddy)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3ddz)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogD2dx2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP2d2dx2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP2d2dy2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP2d2dxdy)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dx2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dy2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dz2)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dxdy)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dxdz)).setFont(mainFont);
        ((DialogIconText) contentView.findViewById(R.id.dialogP3d2dydz)).setFont(mainFont);
    }

    /**
     * Shows one key group and hides the other with GONE, so the hidden keys take no space. It also
     * moves the tab background to the selected label.
     */
    void updateMenuVisibility() {

        if (selectedMenu == 0) {
            contentView.findViewById(R.id.dialogDdx).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP2ddx).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP2ddy).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3ddx).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3ddy).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3ddz).setVisibility(View.VISIBLE);

            contentView.findViewById(R.id.dialogD2dx2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP2d2dx2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP2d2dy2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP2d2dxdy).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dx2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dy2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dz2).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dxdy).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dxdz).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3d2dydz).setVisibility(View.GONE);

            // The selected tab is made unclickable and unfocusable, so tapping it again does
            // nothing; the other tab becomes clickable again.
            firstMenu.findViewById(R.id.menuFirst).setBackground(firstBackground);
            firstMenu.findViewById(R.id.menuFirst).setClickable(false);
            firstMenu.findViewById(R.id.menuFirst).setFocusable(false);
            secondMenu.findViewById(R.id.menuSecond).setBackground(null);
            secondMenu.findViewById(R.id.menuSecond).setClickable(true);
            secondMenu.findViewById(R.id.menuSecond).setFocusable(true);
        } else if (selectedMenu == 1) {
            contentView.findViewById(R.id.dialogDdx).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP2ddx).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP2ddy).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3ddx).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3ddy).setVisibility(View.GONE);
            contentView.findViewById(R.id.dialogP3ddz).setVisibility(View.GONE);

            contentView.findViewById(R.id.dialogD2dx2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP2d2dx2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP2d2dy2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP2d2dxdy).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dx2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dy2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dz2).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dxdy).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dxdz).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dialogP3d2dydz).setVisibility(View.VISIBLE);

            firstMenu.findViewById(R.id.menuFirst).setBackground(null);
            firstMenu.findViewById(R.id.menuFirst).setClickable(true);
            firstMenu.findViewById(R.id.menuFirst).setFocusable(true);
            secondMenu.findViewById(R.id.menuSecond).setBackground(secondBackground);
            secondMenu.findViewById(R.id.menuSecond).setClickable(false);
            secondMenu.findViewById(R.id.menuSecond).setFocusable(false);
        }
    }

    /**
     * Colors, backgrounds and label sizes are rebuilt on each call, and show() is called from
     * inside, so this also opens the dialog.
     */
    @Override
    public void applyTheme() {

        ThemeColors themeHandler = ThemeColors.getInstance();

        ((View) contentView.findViewById(R.id.menuBackground)).setBackgroundColor(themeHandler.grayColor);

        float curveRadius = context.getResources().getDimensionPixelSize(R.dimen.folderCorner);
        // GradientDrawable corner radii come as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the first tab's top-right corner is rounded here.
        float[] firstMenuRadii = new float[] {0, 0, curveRadius, curveRadius, 0, 0, 0, 0};
        firstBackground = new GradientDrawable();
        firstBackground.setShape(GradientDrawable.RECTANGLE);
        firstBackground.setCornerRadii(firstMenuRadii);
        firstBackground.setColor(themeHandler.dialogBackground);
        // Same layout, rounding only the top-left corner of the second tab.
        float[] secondMenuRadii = new float[] {curveRadius, curveRadius, 0, 0, 0, 0, 0, 0};
        secondBackground = new GradientDrawable();
        secondBackground.setShape(GradientDrawable.RECTANGLE);
        secondBackground.setCornerRadii(secondMenuRadii);
        secondBackground.setColor(themeHandler.dialogBackground);

        firstMenu.setTextColor(themeHandler.dialogText);
        secondMenu.setTextColor(themeHandler.dialogText);

        // One pixel is added to the stroke dimension, so a 2 px dimension gives a 3 px outline.
        float lineSize = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_stroke) + 1;
        float radius = contentView.getResources().getDimensionPixelSize(R.dimen.dialog_radius);
        StrokeStyle strokeStyle = new StrokeStyle(lineSize, radius);

        DialogBackground background = new DialogBackground(strokeStyle);
        background.setFillColor(themeHandler.dialogBackground);
        background.setStrokeColor(themeHandler.themeColor);

        setBackground(background);

        // The sizing below reads getMeasuredWidth, which is zero until a view has been measured; a
        // zero width makes that label's size, and so the common size, zero.
        show();

        // Shrink both menu labels to one common size that fits their widths
        float maxTextSize = 1 * firstMenu.getTextSize();

        Paint textPaint = firstMenu.getPaint();

        String buttonText = firstMenu.getText().toString();

        int desiredWidth = firstMenu.getMeasuredWidth();
        // Example: a 40 px label 200 px wide whose text measures 250 px gives 0.9 × 40 × 200 / 250
        // = 28.8 px, so the text fills about 90% of the width.
        float conversion = 0.9f * maxTextSize * desiredWidth / textPaint.measureText(buttonText);

        // The min never enlarges the label; a text that already fits keeps its current size.
        float size = Math.min(maxTextSize, conversion);

        textPaint = secondMenu.getPaint();

        buttonText = secondMenu.getText().toString();

        desiredWidth = secondMenu.getMeasuredWidth();
        // Scales from the second label's own size, at which its text is measured; the min below
        // keeps the result fitting both labels.
        conversion = 0.9f * secondMenu.getTextSize() * desiredWidth / textPaint.measureText(buttonText);

        // Example: if the second label gives 43.2 px, min(28.8, 43.2) keeps 28.8, so both labels
        // end up the same size. Empty text measures 0, which makes that label's factor infinite
        // when its width is non-zero, so the min then ignores it.
        size = Math.min(size, conversion);

        // COMPLEX_UNIT_PX is needed because getTextSize and the values computed from it are in
        // pixels.
        firstMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        secondMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // Runs last so the first drawing already uses the backgrounds built above and the tab
        // stored in selectedMenu.
        updateMenuVisibility();
    }

    @Override
    public void onClick(View view) {

        // Feedback plays on every tap, tabs included, before the tapped view is identified.
        KeyFeedback.playKeyFeedback();

        // Each key case posts its character to contentView to be sent 100 ms later on the UI
        // thread, and the click itself returns at once.
        switch (view.getId()) {
            case R.id.dialogDdx:
                // Each key id maps to one fixed code here, and the sixteen cases share the same
                // delay.
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xe93b));
                    }
                }, 100);
                break;
            case R.id.dialogP2ddx:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea44));
                    }
                }, 100);
                break;
            case R.id.dialogP2ddy:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea45));
                    }
                }, 100);
                break;
            case R.id.dialogP3ddx:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea46));
                    }
                }, 100);
                break;
            case R.id.dialogP3ddy:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea47));
                    }
                }, 100);
                break;
            case R.id.dialogP3ddz:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea48));
                    }
                }, 100);
                break;
            case R.id.dialogD2dx2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea49));
                    }
                }, 100);
                break;
            case R.id.dialogP2d2dx2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4a));
                    }
                }, 100);
                break;
            case R.id.dialogP2d2dy2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4b));
                    }
                }, 100);
                break;
            case R.id.dialogP2d2dxdy:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4c));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dx2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4d));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dy2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4e));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dz2:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea4f));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dxdy:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea50));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dxdz:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea51));
                    }
                }, 100);
                break;
            case R.id.dialogP3d2dydz:
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        sendChar((char) (0xea52));
                    }
                }, 100);
                break;
            // Tab taps switch the visible group right away, with no delay and no character sent.
            case R.id.menuFirst:
                selectedMenu = 0;
                updateMenuVisibility();
                break;
            // Of the views wired in setupViews, only menuSecond has no case of its own, so it is
            // the one that ends up here.
            default:
                selectedMenu = 1;
                updateMenuVisibility();
                break;
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null stops delivery.
     */
    public void setListener(CharListener listener) {
        this.listener = listener;
    }
}
