package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stats.XmlDoc;

@RunWith(RobolectricTestRunner.class)
public class ContentTargetTest {
    static ContentTarget folder(String id) {
        return ContentTarget.fromTreeUri(RuntimeEnvironment.getApplication(),
                Uri.parse("content://com.android.externalstorage.documents/tree/" + Uri.encode(id)));
    }

    @Test
    public void eachFolderKeepsItsViewChoicesThroughSaveAndLoad() {
        ContentTarget.folderInfo = XmlDoc.create("folder_info");
        ContentTarget a = folder("primary:A");
        a.setSortOrder(2);
        a.toggleSortDirection();
        a.toggleLayoutType();
        a.setPortraitIconSize(3);

        // AppSettings stores folderInfo as text and parses it back on the next start
        ContentTarget.folderInfo = XmlDoc.parseString(ContentTarget.folderInfo.toString());
        ContentTarget again = folder("primary:A");
        assertEquals(2, again.getSortOrder());
        assertFalse(again.isAscending());
        assertEquals(1, again.getLayoutType());
        assertEquals(3, again.getPortraitIconSize());

        ContentTarget b = folder("primary:B");
        assertEquals(0, b.getSortOrder());
        assertTrue(b.isAscending());
        assertEquals(0, b.getLayoutType());
    }
}
