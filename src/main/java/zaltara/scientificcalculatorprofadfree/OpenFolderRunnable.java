/*
 * Navigates into a folder: the current folder is saved for back navigation, a breadcrumb is added,
 * and the list is reloaded for the new folder.
 */
package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import storage.ContentTarget;

//listener to open a folder for item click event
class OpenFolderRunnable implements Runnable {

    private final FileListListener listener;
    private final FileItem item;
    private final ContentTarget target;
    OpenFolderRunnable(FileListListener listener, FileItem item, ContentTarget target) {
        this.listener = listener;
        this.item = item;
        this.target = target;
    }
    @Override
    public void run() {
        // Must precede the assignment below, or the folder being left would be lost from the back
        // stack.
        listener.activity.folderStack.push(listener.activity.currentFolder);
        listener.activity.setFolderBackEnabled(true);
        listener.activity.addFolderCrumb("/" + item.name);
        listener.activity.currentFolder = target;
        listener.activity.reloadFolder();
    }
}
