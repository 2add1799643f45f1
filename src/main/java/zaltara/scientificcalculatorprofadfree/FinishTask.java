/*
 * Posted to the UI thread by PasteTask after its loop ends: marks the copy finished, completes the
 * progress dialog, and clears the clipboard when a source folder was given.
 */
package zaltara.scientificcalculatorprofadfree;

class FinishTask implements Runnable {
    final PasteTask task;

    FinishTask(PasteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fileSelectActivity.copyFinished = true;
        task.progressDialog.onComplete();
        if (task.sourceFolder != null)
            task.fileSelectActivity.clipboardItems.clear();
    }
}
