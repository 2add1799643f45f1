/*
 * Carries one pasted item's result to the UI thread, passing the new item, which may be null, the
 * original item, the task's folders and the moved flag to onFilesChanged.
 */
package zaltara.scientificcalculatorprofadfree;

import storage.ContentTarget;

class UpdateItemTask implements Runnable {
    final PasteTask task;
    final ContentTarget newItem;
    final ContentTarget item;
    final boolean moved;

    UpdateItemTask(PasteTask task, ContentTarget newItem, ContentTarget item, boolean moved) {
        this.task = task;
        this.newItem = newItem;
        this.item = item;
        this.moved = moved;
    }

    @Override
    public void run() {
        task.fileSelectActivity.onFilesChanged(newItem, item, task.sourceFolder, task.targetFolder, moved);
    }
}
