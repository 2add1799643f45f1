package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import storage.ContentTarget;

import android.net.Uri;

import java.util.ArrayList;

//adds the pasted item to the list of the current folder
class SelectPastedUriRunnable implements Runnable {
    final private Uri uri;
    final private FileSelectActivity.PasteHandler pasteHandler;

    SelectPastedUriRunnable(FileSelectActivity.PasteHandler pasteHandler, Uri uri) {
        this.pasteHandler = pasteHandler;
        this.uri = uri;
    }
    @Override
    public void run() {
        //only when the source folder is the folder listed in FileSelectActivity
        if (pasteHandler.sourceFolder.getUri().equals(pasteHandler.activity.currentFolder2.getUri())) {
            ArrayList<ContentTarget> kids = pasteHandler.activity.currentFolder2.getChildren();
            //look for the child with the same last path segment
            for (int i = 0; i < kids.size(); i++) {
                // Children are matched by last path segment. The first match wins, and with no
                // match nothing is added.
                if (kids.get(i).getUri().getLastPathSegment().equals(uri.getLastPathSegment())) {
                    //new location of the item
                    pasteHandler.item.setUri(kids.get(i).getTreeUri());
                    FileItem newItem = new FileItem(pasteHandler.activity, kids.get(i));
                    pasteHandler.activity.fileItems.add(newItem);
                    pasteHandler.activity.fileList.addItem(newItem);
                    // The list is refreshed only after both the backing list and the view list
                    // have the new item.
                    pasteHandler.activity.refreshFileList2();
                    return;
                }
            }
        }
    }
}
