/*
 * Tests two parts of ContentTarget: its per-folder view settings, kept in the static XmlDoc
 * folderInfo, and its document operations against FakeDocumentsProvider. The second test registers
 * the fake provider, resets it to a lone root, and builds a tree URI for "root". It then creates,
 * lists, counts, looks up, renames and deletes documents through ContentTarget.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stats.XmlDoc;

@RunWith(RobolectricTestRunner.class)
public class ContentTargetTest {
    /**
     * Builds a target from an external-storage tree URI; Uri.encode escapes the ':' and any other
     * reserved characters in the id.
     */
    static ContentTarget folder(String id) {
        return ContentTarget.fromTreeUri(RuntimeEnvironment.getApplication(),
                Uri.parse("content://com.android.externalstorage.documents/tree/" + Uri.encode(id)));
    }

    @Test
    public void eachFolderKeepsItsViewChoicesThroughSaveAndLoad() {
        // A fresh folder_info document is set first, so settings left by other tests do not leak
        // in.
        ContentTarget.folderInfo = XmlDoc.create("folder_info");
        ContentTarget a = folder("primary:A");
        a.setSortOrder(2);
        // One direction toggle from the default ascending gives descending, and one layout toggle
        // from 0 gives 1.
        a.toggleSortDirection();
        a.toggleLayoutType();
        a.setPortraitIconSize(3);

        // AppSettings stores folderInfo as text and parses it back on the next start
        ContentTarget.folderInfo = XmlDoc.parseString(ContentTarget.folderInfo.toString());
        // A new target for the same id reads back the reparsed values, so the settings live in
        // folderInfo and are keyed by folder.
        ContentTarget again = folder("primary:A");
        assertEquals(2, again.getSortOrder());
        assertFalse(again.isAscending());
        assertEquals(1, again.getLayoutType());
        assertEquals(3, again.getPortraitIconSize());

        // A folder never written to gets the defaults: order 0, ascending, layout 0.
        ContentTarget b = folder("primary:B");
        assertEquals(0, b.getSortOrder());
        assertTrue(b.isAscending());
        assertEquals(0, b.getLayoutType());
    }

    @Test
    public void foldersAndFilesAreMadeListedRenamedAndDeleted() {
        ProviderInfo info = new ProviderInfo();
        info.authority = FakeDocumentsProvider.AUTHORITY;
        // The provider is registered under its authority before any ContentTarget call reaches it,
        // and reset then leaves only "root".
        Robolectric.buildContentProvider(FakeDocumentsProvider.class).create(info);
        FakeDocumentsProvider.reset();
        ContentTarget root = ContentTarget.fromTreeUri(RuntimeEnvironment.getApplication(),
                DocumentsContract.buildTreeDocumentUri(FakeDocumentsProvider.AUTHORITY, "root"));

        ContentTarget folder = root.createDirectory("Images");
        ContentTarget file = folder.createFile("text/xml", "a.xml");
        assertTrue(folder.isDirectory());
        assertTrue(file.isFile());
        assertEquals("a.xml", file.getName());
        ArrayList<ContentTarget> children = folder.listFiles();
        assertEquals(1, children.size());
        assertEquals(file.getUri(), children.get(0).getUri());

        // countContents adds into the three slots; one folder holding one file gives 1 in each of
        // the first two, and slot 2 is not checked.
        Long[] counts = {0L, 0L, 0L};
        root.countContents(counts);
        assertEquals(1L, (long) counts[0]);
        assertEquals(1L, (long) counts[1]);

        // a file is found again from the URI the file screen hands back
        assertEquals("a.xml", ContentTarget.fromUri(folder, RuntimeEnvironment.getApplication(), file.getUri()).getName());

        assertTrue(file.renameTo("b.xml"));
        assertEquals("b.xml", file.getName());
        // Delete goes through the provider, after which exists reports false and the folder lists
        // no children.
        assertTrue(file.delete());
        assertFalse(file.exists());
        assertTrue(folder.listFiles().isEmpty());
    }
}
