/*
 * Lays out a MyListView with three strings at a width of 300 and an unbounded height. It then
 * checks that a click on the second row reports its string, that a long click on the third row
 * reports that row's TextView, and that the rows are stacked with no gap.
 */
package ZendaTix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    @Test
    public void clickingAnItemReportsItsTextAndALongClickReportsTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyListView list = new MyListView(activity, null);
        List<String> clicked = new ArrayList<>();
        List<TextView> pressed = new ArrayList<>();
        list.setItemClickListener(clicked::add);
        list.setItemLongClickListener(pressed::add);
        list.setStrings(new String[] {"alpha", "beta", "gamma"});
        // An UNSPECIFIED height lets the list measure to the total height of its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 300, list.getMeasuredHeight());

        list.getChildAt(1).performClick();
        list.getChildAt(2).performLongClick();

        assertEquals(List.of("beta"), clicked);
        assertEquals("gamma", pressed.get(0).getText().toString());
        // The second row begins exactly where the first row ends.
        assertEquals(list.getChildAt(0).getHeight(), list.getChildAt(1).getTop());
    }
}
