/*
 * Exercises the file picker over a fake documents provider registered for each test. The setup
 * resets the provider and builds Root with sheet.xml and Old/inner.xml. It points the saved folder
 * in both the preferences and AppSettings at Root, then starts the list editor. open() clicks the
 * sheet button and then a Save or Load row, checks that the picker was started, and builds it from
 * that intent. Helpers wait for the picker's folder loader, send whole touch gestures to the file
 * list, and tap dialog rows with enough looper time for their fades. Tests cover the result handed
 * back to the editor, sorting and layout, the item menu, new-folder names, copy, cut and paste,
 * and a cancelled move.
 */
package zaltara.scientificcalculatorprofadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import FilePickerPackage.FileItem;
import app.theme.AppSettings;
import storage.ContentTarget;
import storage.FakeDocumentsProvider;
import stats.XmlDoc;

/**
 * The file screen, opened from the list editor's sheet button and its Save/Load dialog, over a
 * granted documents tree: Root holds sheet.xml and Old (with inner.xml); the screen adds Images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileSelectTest {
    /**
     * The list editor started in setup, which opens every picker in these tests.
     */
    ListEditorActivity editor;
    /**
     * The last intent open() saw started; the load test answers it so the editor receives the
     * picked file.
     */
    Intent started;

    @Before
    public void grantFolder() throws Exception {
        CalculatorSteps.forgetSettings();
        ProviderInfo info = new ProviderInfo();
        info.authority = FakeDocumentsProvider.AUTHORITY;
        // Registers the fake provider under its authority, so content URIs for that authority
        // reach it.
        Robolectric.buildContentProvider(FakeDocumentsProvider.class).create(info);
        // The provider's documents are static, so they are cleared of the previous test's files.
        FakeDocumentsProvider.reset();
        ContentTarget.folderInfo = XmlDoc.create("folder_info"); // each folder's view choices
        Application app = RuntimeEnvironment.getApplication();
        ContentTarget root = ContentTarget.fromTreeUri(app, DocumentsContract.buildTreeDocumentUri(FakeDocumentsProvider.AUTHORITY, "root"));
        root.createFile("text/xml", "sheet.xml");
        root.createDirectory("Old").createFile("text/xml", "inner.xml");
        // Removing sheetFolders makes the picker open at Root rather than in a folder remembered
        // from another test.
        app.getSharedPreferences(app.getString(R.string.save_data_string), 0).edit()
                .putString("saveFolderUri", root.getUri().toString()).remove("sheetFolders").commit();
        AppSettings settings = AppSettings.getInstance();
        // An AppSettings instance that already exists keeps its own copies of these values, so
        // they are overwritten there too; with no instance, the preferences alone are used.
        if (settings != null) settings.saveFolderUri = root.getUri();
        if (settings != null) settings.sheetFolders = null;
        editor = (ListEditorActivity) StartTest.start(4);
    }

    /** The settings a test switched do not carry into the next. */
    @After
    public void forget() throws Exception {
        CalculatorSteps.forgetSettings();
    }

    /**
     * Advances the main looper's clock by ms, running what is due in that time.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** The sheet button, then Save or Load in its dialog; the file screen it starts, loaded. */
    FileSelectActivity open(int button) throws Exception {
        editor.fabSheet.performClick();
        idle(300);
        editor.findViewById(button).performClick();
        idle(1000);
        // Captures the intent before building the picker, so that a result can later be delivered
        // against it.
        started = shadowOf(editor).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), started.getComponent().getClassName());
        FileSelectActivity files = Robolectric.buildActivity(FileSelectActivity.class, started).setup().get();
        loaded(files);
        return files;
    }

    /** Waits for the folder's loader thread; its items go in on one pass, laid out on a later frame. */
    static void loaded(FileSelectActivity files) throws Exception {
        // The folder listing runs on folderLoader. Its items are added in one pass and laid out on
        // a later frame, hence the 500 ms of idling after the join.
        files.folderLoader.join(5000);
        for (int i = 0; i < 5; i++) idle(100);
    }

    static FileItem item(FileSelectActivity files, String name) {
        // Returns null when no entry has that full name; the delete and move tests use this to
        // show that a row has gone.
        return files.fileItems.stream().filter(item -> item.fullName.equals(name)).findFirst().orElse(null);
    }

    /** A finger on the entry: a tap, or held past the long-press time (its options menu). */
    static void touch(FileSelectActivity files, FileItem item, boolean hold) {
        drag(files, item, hold, item);
    }

    /** Held or not, the finger moves to the centre of dropOn and lifts there. */
    static void drag(FileSelectActivity files, FileItem item, boolean hold, FileItem dropOn) {
        // Finger positions are each item's centre, in the list's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        files.fileList.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Going 100 ms past the system long-press timeout triggers the hold; 50 ms stays a tap.
        idle(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        x = dropOn.getLeft() + dropOn.getWidth() / 2f;
        y = dropOn.getTop() + dropOn.getHeight() / 2f;
        // The move and the lift share the down time, so they form one gesture with the down event.
        // When dropOn is the item itself, the finger does not move at all.
        files.fileList.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        files.fileList.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** Taps a row of the dialog that is showing; a closed one fades out over 300 ms. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails at once if the row's dialog is not showing, rather than clicking a hidden view.
        assertTrue(view.isShown());
        view.performClick();
        // 1000 ms of looper time, well past the 300 ms fade.
        for (int i = 0; i < 10; i++) idle(100);
    }

    @Test
    public void loadPicksAFileInASubfolderAndTheNextPickerStartsThere() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        StartTest.writeScreen(files);
        assertTrue(item(files, "sheet.xml").isShown() && item(files, "Images").isShown());
        // A tap on a folder opens it and starts a new loader, hence the second wait.
        touch(files, item(files, "Old"), false);
        loaded(files);
        assertEquals("Old", files.currentFolder.getName());
        FileItem inner = item(files, "inner.xml");
        touch(files, inner, false); // puts its name in the box
        assertEquals("inner.xml", files.saveFileBox.getText().toString());
        files.saveButton.performClick(); // Load
        // The result intent carries the chosen document's URI, plus a folders string array the
        // editor keeps.
        Intent picked = shadowOf(files).getResultIntent();
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertEquals(inner.target.getUri(), picked.getData());
        // the list editor keeps the folders; its next picker opens in Old with the name filled in
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, picked);
        // The editor stores the returned folder path as sheetFolders, which is what makes the next
        // picker open in Old.
        assertArrayEquals(picked.getStringArrayExtra("folders"), editor.appSettings.sheetFolders);
        FileSelectActivity again = open(R.id.dialogLoad);
        assertEquals("Old", again.currentFolder.getName());
        assertEquals("inner.xml", again.saveFileBox.getText().toString());
        // Back in a subfolder goes up to its parent instead of closing the picker.
        again.onBackPressed();
        loaded(again);
        assertEquals("Root", again.currentFolder.getName());
    }

    @Test
    public void saveMakesTheTypedFileAndAsksBeforeOverwriting() throws Exception {
        FileSelectActivity files = open(R.id.dialogSave);
        files.saveFileBox.setText("results");
        // Done on the keyboard saves like the button; the name gets .xml added, so "results"
        // becomes results.xml.
        files.saveFileBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(files.isFinishing());
        assertEquals("results.xml", ContentTarget.fromUri(null, files, shadowOf(files).getResultIntent().getData()).getName());
        files = open(R.id.dialogSave);
        files.saveFileBox.setText("sheet");
        files.saveButton.performClick();
        // The typed name matches sheet.xml, so the picker stays open and asks first; Yes then
        // returns the existing file's URI.
        assertFalse(files.isFinishing());
        tap(files, R.id.confirmYes);
        assertTrue(files.isFinishing());
        assertEquals(item(files, "sheet.xml").target.getUri(), shadowOf(files).getResultIntent().getData());
    }

    @Test
    public void sortOrderDirectionAndLayoutRearrangeTheList() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        files.orderTypeLabel.performClick();
        idle(300);
        tap(files, R.id.dialogType);
        // Choosing the Type row sets sort order 1, and the label shows the Type string.
        assertEquals(1, files.currentFolder.getSortOrder());
        assertEquals(files.strings.getString(R.string.Type), files.orderTypeLabel.getText().toString());
        // In the starting layout items run side by side, so left positions give their order.
        assertTrue(item(files, "Images").getLeft() < item(files, "Old").getLeft());
        files.orderDirectionIcon.performClick();
        idle(500);
        assertFalse(files.currentFolder.isAscending());
        // folders stay ahead of files either way
        assertTrue(item(files, "Old").getLeft() < item(files, "Images").getLeft());
        assertTrue(item(files, "Images").getLeft() < item(files, "sheet.xml").getLeft());
        files.layoutTypeIcon.performClick();
        idle(500);
        assertEquals(1, files.currentFolder.getLayoutType());
        // In layout type 1 items are stacked, so order shows in their top positions.
        assertTrue(item(files, "Old").getTop() < item(files, "Images").getTop());
    }

    @Test
    public void itemMenuRenamesShowsDetailsAndDeletes() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        FileItem sheet = item(files, "sheet.xml");
        touch(files, sheet, true);
        tap(files, R.id.optionRename);
        sheet.editView.setText("plan");
        sheet.editView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(300);
        // The typed base name keeps the original extension, both on the row and on the document.
        assertEquals("plan.xml", sheet.fullName);
        assertEquals("plan.xml", sheet.target.getName());
        touch(files, sheet, true);
        tap(files, R.id.optionDetails);
        assertTrue(((TextView) files.findViewById(R.id.detailsName)).getText().toString().endsWith(": plan.xml"));
        touch(files, sheet, true);
        tap(files, R.id.optionDelete);
        tap(files, R.id.confirmYes);
        assertNull(item(files, "plan.xml"));
        // The deletion of the document finishes off the main thread; this polls for up to 50 × 20
        // ms.
        for (int i = 0; i < 50 && sheet.target.exists(); i++) Thread.sleep(20);
        assertFalse(sheet.target.exists());
    }

    @Test
    public void aSecondNewFolderBesideFilesGetsTheNextName() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        // New folder, its offered name kept with Done, then New folder again
        files.newFolderButton.performClick();
        idle(300);
        // Done keeps the offered name Folder. The second new folder must then avoid it, so it is
        // offered Folder 2.
        item(files, "Folder").editView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(300);
        files.newFolderButton.performClick();
        idle(300);
        assertEquals("Folder 2", files.editingItem.fullName);
    }

    static void pasted(FileSelectActivity files) throws Exception {
        // Each round sleeps 20 ms and then idles 50 ms, for at most 100 rounds, until the paste
        // thread reports copyFinished.
        for (int i = 0; i < 100 && !files.copyFinished; i++, idle(50)) Thread.sleep(20);
        // the progress dialog closes once the paste is done, its dim fading out over 300 ms
        for (int i = 0; i < 8; i++) idle(100);
        // The destination dialog is removed from the view tree once the paste is done.
        assertNull(files.findViewById(R.id.dialogDestination));
    }

    @Test
    public void copiedFolderIsPastedIntoAnotherAndADraggedFileMoves() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        touch(files, item(files, "Old"), true);
        tap(files, R.id.optionCopy);
        // Copying something enables the paste button.
        assertTrue(files.pasteFolderButton.isEnabled());
        touch(files, item(files, "Images"), true);
        tap(files, R.id.optionPaste);
        pasted(files);
        // Images was empty before, so the copy of Old is its only entry.
        assertEquals("Old", item(files, "Images").target.listFiles().get(0).getName());

        FileItem sheet = item(files, "sheet.xml");
        // A held drag dropped on Old asks to move sheet.xml there; Yes starts the move.
        drag(files, sheet, true, item(files, "Old"));
        tap(files, R.id.confirmYes);
        pasted(files);
        assertNull(item(files, "sheet.xml"));
        // Old already held inner.xml, so the moved sheet.xml is its second entry.
        assertEquals("sheet.xml", item(files, "Old").target.listFiles().get(1).getName());
    }

    @Test
    public void cancellingACutPasteMovesTheFileBack() throws Exception {
        FileSelectActivity files = open(R.id.dialogLoad);
        CountDownLatch moved = new CountDownLatch(1), cancelled = new CountDownLatch(1);
        // the move holds the paste thread until the user has pressed Cancel, as a slow move would
        FakeDocumentsProvider holding = new FakeDocumentsProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = super.call(method, arg, extras);
                // Only the first move blocks; the count is zero after it, so any moving back is
                // not held.
                if (method.equals("android:moveDocument") && moved.getCount() > 0) {
                    moved.countDown();
                    try { cancelled.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
                }
                return out;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = FakeDocumentsProvider.AUTHORITY;
        // Attaching and registering this instance replaces the provider set up in grantFolder for
        // the rest of the test.
        holding.attachInfo(files, info);
        ShadowContentResolver.registerProviderInternal(info.authority, holding);
        ContentTarget old = item(files, "Old").target;
        touch(files, item(files, "sheet.xml"), true);
        tap(files, R.id.optionCut);
        touch(files, item(files, "Old"), true);
        tap(files, R.id.optionPaste);
        // Waits until the move is actually under way before pressing Cancel.
        assertTrue(moved.await(5, TimeUnit.SECONDS));
        files.findViewById(R.id.cancel).performClick();
        // Releases the blocked move only after Cancel, so the cancel has to undo a move that
        // completed.
        cancelled.countDown();
        // Gives the undo about 20 × (20 ms sleep + 50 ms looper time) to finish.
        for (int i = 0; i < 20; i++, idle(50)) Thread.sleep(20);
        // Old is back to its one original entry, and sheet.xml is listed in the current folder
        // again.
        assertEquals(1, old.listFiles().size()); // inner.xml only
        assertTrue(files.currentFolder.listFiles().stream().anyMatch(f -> "sheet.xml".equals(f.getName())));
    }
}
