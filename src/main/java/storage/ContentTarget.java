/*
 * Wraps one document or folder of a user-granted document tree and answers each question by
 * querying the platform content resolver through DocumentsContract, one column per call, so
 * nothing is cached but the URI and a moved flag. The static appContext must be set, by init or
 * either factory, before any query, because every resolver call goes through it. Children are
 * found by listing document ids under this document and rebuilding each URI inside the same tree.
 * Per-folder view settings live in the shared static folderInfo XML, one folder element per URI
 * string, read with defaults and created on first write.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

import stats.XmlDoc;

/**
 * A document or folder inside a tree the user granted through ACTION_OPEN_DOCUMENT_TREE, reached
 * through DocumentsContract. Each folder's view choices (sort order and direction, layout type,
 * icons per row) are kept in folderInfo under the folder's URI; AppSettings loads and saves it.
 */
public class ContentTarget {
    /**
     * Shared by every instance; each folder's element is found by comparing its uri child text
     * with the instance's current URI string.
     */
    public static XmlDoc folderInfo;
    /**
     * Application context, not an activity, so holding it statically outlives no screen;
     * resolver() reads it on every call.
     */
    static Context appContext;

    private Uri uri;
    /**
     * Set by onMoved and cleared by setUri; while set, exists answers false without querying.
     */
    private boolean moved = false;
    public int scrollY = 0;

    private ContentTarget(Uri uri) {
        this.uri = uri;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ContentTarget fromTreeUri(Context context, Uri treeUri) {
        if (appContext == null) init(context);
        // Turns the granted tree URI into the document URI of the tree's root, the form listFiles
        // needs to get a document id from.
        return new ContentTarget(DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
    }

    /**
     * uri is a document URI inside a granted tree, as getUri gives. Null gives null.
     */
    public static ContentTarget fromUri(ContentTarget parent, Context context, Uri uri) {
        if (uri == null) return null;
        if (appContext == null) init(context);
        return new ContentTarget(uri);
    }

    /**
     * Throws if no factory or init has run yet; every query, create, delete and rename starts
     * here.
     */
    private static ContentResolver resolver() {
        return appContext.getContentResolver();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        moved = false;
    }

    /**
     * The document no longer stands at this URI.
     */
    public void onMoved() {
        moved = true;
    }

    private String queryString(String column) {
        // Gives null when the cursor is null or empty, the column is null, or anything throws, so
        // callers only ever test for null.
        try (Cursor cursor = resolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public String getType() {
        return queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
    }

    public long getSize() {
        String size = queryString(DocumentsContract.Document.COLUMN_SIZE);
        // A provider that reports no size gives 0 here; the column text is parsed as a long.
        return size == null ? 0 : Long.parseLong(size);
    }

    public long lastModified() {
        String time = queryString(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
        return time == null ? 0 : Long.parseLong(time);
    }

    public boolean exists() {
        // Querying the document id is the presence test: a document the provider no longer knows
        // returns no row and so null.
        return !moved && queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(getType());
    }

    public boolean isFile() {
        String type = getType();
        // A null or empty MIME type counts as neither file nor directory.
        return type != null && !type.isEmpty() && !DocumentsContract.Document.MIME_TYPE_DIR.equals(type);
    }

    public ArrayList<ContentTarget> listFiles() {
        ArrayList<ContentTarget> children = new ArrayList<>();
        // Children are listed under this document's own id; any failure ends the loop, leaving the
        // children read so far.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        try (Cursor cursor = resolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                children.add(new ContentTarget(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
            }
        } catch (Exception ignored) {
        }
        return children;
    }

    /**
     * Adds this folder's contents into counts: index 0 folders, 1 files, 2 bytes.
     */
    public void countContents(Long[] counts) {
        // Recurses depth first and needs all three entries non-null before the first call, since
        // each add unboxes them. Example: one subfolder holding files of 10 and 20 bytes adds 1, 2
        // and 30 to the three counts.
        for (ContentTarget child : listFiles()) {
            if (child.isDirectory()) {
                counts[0] = counts[0] + 1;
                child.countContents(counts);
            } else {
                counts[1] = counts[1] + 1;
                counts[2] = counts[2] + child.getSize();
            }
        }
    }

    private ContentTarget create(String mimeType, String name) {
        try {
            // Gives null when the provider returns no URI or the call throws.
            Uri created = DocumentsContract.createDocument(resolver(), uri, mimeType, name);
            if (created != null) return new ContentTarget(created);
        } catch (Exception ignored) {
        }
        return null;
    }

    public ContentTarget createDirectory(String name) {
        return create(DocumentsContract.Document.MIME_TYPE_DIR, name);
    }

    public ContentTarget createFile(String mimeType, String name) {
        return create(mimeType, name);
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(resolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean renameTo(String name) {
        try {
            // The provider can return a different URI; this object moves to it, and the view
            // settings are from then on looked up under the new URI string.
            Uri renamed = DocumentsContract.renameDocument(resolver(), uri, name);
            if (renamed == null) return false;
            uri = renamed;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The folder's entry in folderInfo: <folder><uri>..</uri><sort_order>..</sort_order>...</folder>
    private Element folderEntry(boolean create) {
        // Linear scan over the root's children; with create set, a missing folder gets a new
        // element holding only its uri child.
        Element root = folderInfo.getRoot();
        NodeList list = root.getChildNodes();
        String key = uri.toString();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element && key.equals(folderInfo.getChildText((Element) node, "uri")))
                return (Element) node;
        }
        if (!create) return null;
        Element entry = folderInfo.addChild(root, "folder");
        folderInfo.addTextChild(entry, "uri", key);
        return entry;
    }

    private int getSetting(String name, int defaultValue) {
        Element entry = folderEntry(false);
        // A folder with no entry, or an entry lacking this child, gives the default; stored text
        // is parsed as an int.
        String text = entry == null ? null : folderInfo.getChildText(entry, name);
        return text == null ? defaultValue : Integer.parseInt(text);
    }

    private void setSetting(String name, int value) {
        // Writing creates the folder entry if needed, then updates the named child or adds it.
        Element entry = folderEntry(true);
        Element child = folderInfo.findChild(entry, name);
        if (child == null) folderInfo.addTextChild(entry, name, value);
        else folderInfo.setText(child, value);
    }

    /**
     * 0 name, 1 type, 2 size, 3 last modified.
     */
    public int getSortOrder() {
        return getSetting("sort_order", 0);
    }

    public void setSortOrder(int sortOrder) {
        setSetting("sort_order", sortOrder);
    }

    public boolean isAscending() {
        // Stored as 1 or 0; with nothing stored the folder sorts ascending.
        return getSetting("ascending", 1) == 1;
    }

    public void toggleSortDirection() {
        setSetting("ascending", isAscending() ? 0 : 1);
    }

    /**
     * 0 grid, 1 list.
     */
    public int getLayoutType() {
        return getSetting("layout_type", 0);
    }

    public void toggleLayoutType() {
        // Any stored value other than 0 toggles to 0.
        setSetting("layout_type", getLayoutType() == 0 ? 1 : 0);
    }

    public int getPortraitIconSize() {
        // Four icons per row in portrait when nothing is stored, six in landscape below.
        return getSetting("portrait_icon_size", 4);
    }

    public void setPortraitIconSize(int size) {
        setSetting("portrait_icon_size", size);
    }

    public int getLandscapeIconSize() {
        return getSetting("landscape_icon_size", 6);
    }

    public void setLandscapeIconSize(int size) {
        setSetting("landscape_icon_size", size);
    }
}
