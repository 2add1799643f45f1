package zaltara.scientificcalculatorprofadfree;

import FilePickerPackage.FileItem;

import storage.ContentTarget;

import android.net.Uri;

import java.util.ArrayList;

//adds the pasted item to the list of the current folder
class SelectPastedUriRunnable implements Runnable {
    final private Uri uri;
    final private PasteTask pasteHandler;
    final private ContentTarget item;

    SelectPastedUriRunnable(PasteTask pasteHandler, Uri uri, ContentTarget item) {
        this.pasteHandler = pasteHandler;
        this.uri = uri;
        this.item = item;
    }
    @Override
    public void run() {
        //only when the source folder is the folder listed in FileSelectActivity
        if (pasteHandler.sourceFolder.getUri().equals(pasteHandler.fileSelectActivity.currentFolder.getUri())) {
            ArrayList<ContentTarget> kids = pasteHandler.fileSelectActivity.currentFolder.listFiles();
            //look for the child with the same last path segment
            for (int i = 0; i < kids.size(); i++) {
                // Children are matched by last path segment. The first match wins, and with no
                // match nothing is added.
                if (kids.get(i).getUri().getLastPathSegment().equals(uri.getLastPathSegment())) {
                    //new location of the item
                    item.setUri(kids.get(i).getUri());
                    FileItem newItem = new FileItem(pasteHandler.fileSelectActivity, kids.get(i));
                    pasteHandler.fileSelectActivity.fileItems.add(newItem);
                    pasteHandler.fileSelectActivity.fileList.addItem(newItem);
                    // The list is refreshed only after both the backing list and the view list
                    // have the new item.
                    pasteHandler.fileSelectActivity.resortFileList();
                    return;
                }
            }
        }
    }
}
