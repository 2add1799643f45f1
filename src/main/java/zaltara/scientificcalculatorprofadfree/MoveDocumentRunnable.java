/*
 * Moves one document from the paste task's target folder into its source folder through
 * DocumentsContract, then tells the ContentTarget it has moved.
 */
package zaltara.scientificcalculatorprofadfree;

import storage.ContentTarget;

import android.os.Build;
import android.provider.DocumentsContract;

//moves a pasted document back from the target folder to the source folder
class MoveDocumentRunnable implements Runnable {
    final private ContentTarget item;
    final private PasteTask pasteHandler;
    final private boolean move;

    MoveDocumentRunnable(PasteTask pasteHandler, boolean move, ContentTarget item) {
        this.pasteHandler = pasteHandler;
        this.move = move;
        this.item = item;
    }
    @Override
    public void run() {
        if (move) {
            // moveDocument needs API level N (24); on older versions, or when move is false,
            // nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Arguments are the document, its current parent (targetFolder) and its new
                    // parent (sourceFolder); any exception is swallowed and skips onMoved.
                    DocumentsContract.moveDocument(pasteHandler.fileSelectActivity.getContentResolver(),
                            item.getUri(), pasteHandler.targetFolder.getUri(), pasteHandler.sourceFolder.getUri());
                    item.onMoved();
                } catch (Exception exception) {
                    //if it fails don't do anything
                }
            }
        }
    }
}
