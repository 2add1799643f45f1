/*
 * Requests from DocumentsContract work on one static docs map. query answers both single-document
 * and children URIs from it, and call edits it for create, rename, move and delete. openFile backs
 * each document with a file in a temporary folder. reset must run before use, because only reset
 * adds the root entry. All this state is static, so it is shared by every provider instance in the
 * run.
 */
package storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test fixture: an in-memory documents tree with root document "root", answering the calls and
 * queries DocumentsContract makes. (Robolectric's resolver uses the query form that
 * DocumentsProvider refuses, so this speaks the protocol itself.)
 */
public class FakeDocumentsProvider extends ContentProvider {
    /**
     * The provider must be registered under this authority, and tree URIs must be built with it.
     */
    public static final String AUTHORITY = "test.documents";
    /**
     * A LinkedHashMap keeps insertion order, so a children query returns documents in creation
     * order; the root's parent is null.
     */
    static final Map<String, String[]> docs = new LinkedHashMap<>(); // id -> {parent, name, mime}
    /**
     * reset does not clear this counter, so new ids keep rising across tests in the same run.
     */
    static int next = 0;

    /**
     * The id counter and the temporary files are left untouched here.
     */
    public static void reset() {
        docs.clear();
        docs.put("root", new String[]{null, "Root", Document.MIME_TYPE_DIR});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        // A "children" path segment marks a listing. With docs {root, root:0 under root}, a
        // children query on root returns root:0, while a document query on root returns root
        // itself.
        boolean children = uri.getPathSegments().contains("children");
        String id = DocumentsContract.getDocumentId(uri);
        for (Map.Entry<String, String[]> e : docs.entrySet()) {
            if (children ? id.equals(e.getValue()[0]) : id.equals(e.getKey())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case Document.COLUMN_DOCUMENT_ID: row[i] = e.getKey(); break;
                        case Document.COLUMN_DISPLAY_NAME: row[i] = e.getValue()[1]; break;
                        case Document.COLUMN_MIME_TYPE: row[i] = e.getValue()[2]; break;
                        // Any other requested column gets 0L, so numeric columns read as zero.
                        default: row[i] = 0L;
                    }
                }
                c.addRow(row);
            }
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every method takes its document from the "uri" extra: the parent for create, and the
        // document itself for rename, move and delete.
        Uri uri = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(uri);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Bundle out = new Bundle();
        switch (method) {
            case "android:createDocument":
                // ids share the root's prefix before ':', as one storage volume's ids do
                String newId = "root:" + (next++);
                // The new entry stores the caller's parent id, name and MIME type, and the URI
                // returned is built against the same tree.
                docs.put(newId, new String[]{id, name, extras.getString(Document.COLUMN_MIME_TYPE)});
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, newId));
                break;
            case "android:renameDocument":
                // Rename changes only the name; the id stays the same, so URIs the caller already
                // holds remain valid.
                docs.get(id)[1] = name;
                break;
            case "android:moveDocument":
                // a moved document gets a new id (ids are paths on a real volume)
                String[] doc = docs.remove(id);
                // The new parent comes from the target URI extra; the entry is removed and put
                // back under a fresh id at the end of the map.
                doc[0] = DocumentsContract.getDocumentId(extras.getParcelable("android.content.extra.TARGET_URI"));
                String movedId = "root:" + (next++);
                docs.put(movedId, doc);
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, movedId));
                break;
            case "android:deleteDocument":
                // Once the entry is removed, queries for its id return an empty cursor.
                docs.remove(id);
                break;
        }
        // Rename and delete return an empty Bundle.
        return out;
    }

    /**
     * getType, insert, delete and update are required by ContentProvider; here they return null or
     * 0.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Document contents, one file each in a folder of this run. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The temporary folder is created on the first open and reused afterwards; an IOException
        // is rethrown as FileNotFoundException, the only checked exception this method declares.
        try {
            if (files == null) files = Files.createTempDirectory("documents").toFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // ':' in ids becomes '_' in the file name, so "root:3" is stored as "root_3".
        File file = new File(files, DocumentsContract.getDocumentId(uri).replace(':', '_'));
        // parseMode turns mode strings such as "r" or "rw" into open flags; opening a missing file
        // for reading throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Shared by all instances and never cleared by reset, so file contents can outlast a reset.
     */
    static File files;
}
