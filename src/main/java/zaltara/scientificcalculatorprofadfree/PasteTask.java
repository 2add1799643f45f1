/*
 * Pastes a list of ContentTarget items into targetFolder for FileSelectActivity and posts every UI
 * change back through runOnUiThread or postDelayed. It first counts folders, files and bytes to
 * fill the progress dialog. It then moves each item when a source folder is given and both Uris
 * share the same storage root on Android N or later, and copies it with copyTree otherwise. After
 * each item that exists, UpdateItemTask reports the result, and FinishTask runs once the loop
 * ends. Cancellation is polled from fileSelectActivity.copyCancelled.
 */
package zaltara.scientificcalculatorprofadfree;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import app.dialog.ProgressDialog;
import storage.ContentTarget;

import java.util.ArrayList;

class PasteTask implements Runnable {
    final FileSelectActivity fileSelectActivity;
    final ArrayList items;
    final ProgressDialog progressDialog;
    final int titleRes;
    final ContentTarget targetFolder;
    /**
     * When null, no move is tried, every item is copied, and FinishTask leaves the clipboard
     * untouched.
     */
    final ContentTarget sourceFolder;

    PasteTask(FileSelectActivity activity, ArrayList items, ProgressDialog progressDialog, int titleRes, ContentTarget targetFolder, ContentTarget sourceFolder) {
        this.fileSelectActivity = activity;
        this.items = items;
        this.progressDialog = progressDialog;
        this.titleRes = titleRes;
        this.targetFolder = targetFolder;
        this.sourceFolder = sourceFolder;
    }

    @Override
    public void run() {
        // Holds folder count, file count and total bytes, in that order, and countContents adds a
        // folder's contents to the same array. For example, two top-level files of 10 and 30 bytes
        // give {0, 2, 40}.
        Long[] counts = new Long[]{0L, 0L, 0L};
        for (int i = 0; i < items.size(); i++) {
            ContentTarget item = (ContentTarget) items.get(i);
            if (item.isFile()) {
                counts[1] = counts[1] + 1;
                counts[2] = counts[2] + item.getSize();
            } else {
                counts[0] = counts[0] + 1;
                item.countContents(counts);
            }
        }
        progressDialog.setTitle(titleRes);
        progressDialog.setFileCount(counts[1]);
        progressDialog.setFolderCount(counts[0]);
        progressDialog.setDestination(targetFolder.getName());
        progressDialog.setProgressTotal(counts[2]);

        // Cancellation is checked here, before anything is pasted, and again before each item. A
        // cancel returning here skips FinishTask, so copyFinished is not set.
        if (fileSelectActivity.copyCancelled)
            return;

        for (int i = 0; i < items.size(); i++) {
            if (fileSelectActivity.copyCancelled)
                return;
            ContentTarget item = (ContentTarget) items.get(i);
            int relation;

            // warn instead of pasting a folder whose path relation to the target is below 2
            if (item.isDirectory() && (relation = fileSelectActivity.comparePaths(targetFolder.getUri(), item.getUri())) < 2) {
                fileSelectActivity.runOnUiThread(new PasteWarningRunnable(this, relation));
                continue;
            }

            // Items that no longer exist are skipped, and no UpdateItemTask is posted for them.
            if (item.exists()) {
                // nothing to do when pasting into the folder the items came from
                if (sourceFolder != null && targetFolder.getUri().equals(sourceFolder.getUri()))
                    continue;

                boolean moved = false;
                boolean copied = false;

                ContentTarget newItem = null;

                // DocumentsContract.moveDocument needs API 24, so on older devices every item goes
                // to the copy below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {

                        if (sourceFolder != null) {
                            // The storage root is taken as the text before the first colon of each
                            // Uri's last path segment; for example, a segment primary:Docs/Sub
                            // gives primary.
                            String[] sourceSegs = sourceFolder.getUri().getLastPathSegment().split(":");
                            String sourceAuth = sourceSegs[0];
                            String[] destSegs = targetFolder.getUri().getLastPathSegment().split(":");
                            String destAuth = destSegs[0];

                            if (sourceAuth.equals(destAuth)) {
                                // same storage root: move the document instead of copying it
                                progressDialog.setCurrentFile(item.getName());

                                // The move path sets progress to the moved item's size in one
                                // step; on the copy path, copyTree is handed the dialog instead.
                                Uri newUri = DocumentsContract.moveDocument(fileSelectActivity.getContentResolver(), item.getUri(), sourceFolder.getUri(), targetFolder.getUri());
                                moved = true;

                                newItem = ContentTarget.fromUri(fileSelectActivity.currentFolder, fileSelectActivity, newUri);

                                // If the moved document cannot be wrapped, a
                                // SelectPastedUriRunnable is posted 100 ms later with the new Uri,
                                // and this item's UpdateItemTask is skipped.
                                if (newItem == null) {
                                    fileSelectActivity.newFolderButton.postDelayed(new SelectPastedUriRunnable(this, newUri, item), 100);
                                    continue;
                                }

                                progressDialog.setProgress(newItem.getSize());
                            }
                        }

                        if (!moved) {
                            // The third argument is true when the target is the folder currently
                            // shown. copied is set before copyTree runs, so a throwing copy is not repeated.
                            copied = true;
                            newItem = fileSelectActivity.copyTree(targetFolder, item, targetFolder.getUri().equals(fileSelectActivity.currentFolder.getUri()), progressDialog);
                        }
                    } catch (Exception ignored) {
                    }
                }

                // copy when the move was not possible or failed
                if (!moved && !copied) {
                    // Reached on every item below API 24. On N or later it is reached only when an
                    // exception came before copied was set, such as a failed move.
                    newItem = fileSelectActivity.copyTree(targetFolder, item, targetFolder.getUri().equals(fileSelectActivity.currentFolder.getUri()), progressDialog);
                }

                // If a cancel arrived during this item, a non-null result is posted to
                // MoveDocumentRunnable 100 ms later, together with whether it was moved.
                if (fileSelectActivity.copyCancelled && newItem != null)
                    fileSelectActivity.newFolderButton.postDelayed(new MoveDocumentRunnable(this, moved, newItem), 100);

                // Posted even when newItem is null, so the UI hears about each existing item that
                // was processed.
                fileSelectActivity.runOnUiThread(new UpdateItemTask(this, newItem, item, moved));
            }
        }

        // Reached only when the loop ends without a cancel; every return above skips it.
        fileSelectActivity.runOnUiThread(new FinishTask(this));
    }
}
