/*
 * Loads the raw privacy_policy resource through RawTextLoader under Robolectric and checks how the
 * resulting text starts and ends.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaltara.scientificcalculatorprofadfree.R;

@RunWith(RobolectricTestRunner.class)
public class RawTextLoaderTest {

    @Test
    public void loadsRawTextLineByLine() {
        Context context = RuntimeEnvironment.getApplication();
        // The loader receives the Resources and the raw id when it is built, and the Context only
        // when load is called.
        SpannableString text = new RawTextLoader(context.getResources(), R.raw.privacy_policy).load(context);
        String s = text.toString();
        assertTrue(s.startsWith("Privacy policy\n\n"));
        // The text must end with a newline, not with the final character of its last line.
        assertEquals('\n', s.charAt(s.length() - 1));
    }
}
