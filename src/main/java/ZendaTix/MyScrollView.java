/*
 * Gives ScrollView one optional listener that receives the new top offset whenever the vertical
 * scroll position changes.
 */
package ZendaTix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each new vertical scroll position to its listener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int newY);
    }

    ScrollListener verticalScrollListener;

    public MyScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setVerticalScrollListener(ScrollListener listener) {
        verticalScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Comparing t with oldt filters out horizontal-only changes, so the listener hears only
        // vertical moves.
        if (verticalScrollListener != null && t != oldt) {
            verticalScrollListener.onScrolled(t);
        }
    }
}
