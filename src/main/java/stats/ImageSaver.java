/*
 * Saves a bitmap as a PNG on a new thread and names the file after the current time in
 * milliseconds. Every SaveTask holds saveLock for its whole run, so saves happen one at a time,
 * and the lastSavedTime check stops two saves in the same millisecond from sharing a name.
 * Whatever the outcome, the bitmap is recycled and the callback runs on that worker thread.
 */
package stats;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.io.OutputStream;

import storage.ContentTarget;

public abstract class ImageSaver {
    static volatile long lastSavedTime;
    static final Object saveLock = new Object();

    public interface SaveCallback {
        void onComplete();
    }

    public static void saveAsync(Bitmap bitmap, ContentResolver contentResolver, ContentTarget targetDir, SaveCallback callback) {
        new SaveTask(bitmap, contentResolver, targetDir, callback).start();
    }

    private static class SaveTask extends Thread {
        Bitmap bitmap;
        ContentResolver resolver;
        ContentTarget file;
        SaveCallback callback;

        private SaveTask(Bitmap bitmap, ContentResolver resolver, ContentTarget file, SaveCallback callback) {
            this.bitmap = bitmap;
            this.resolver = resolver;
            this.file = file;
            this.callback = callback;
        }

        public void run() {
            synchronized(saveLock) {
                try {
                    long currentTime = System.currentTimeMillis();
                    // The time is bumped by one only when it exactly repeats the previous save's
                    // timestamp.
                    if(currentTime == lastSavedTime) currentTime++;
                    ContentTarget file = this.file.createFile("image/png", currentTime + ".png");
                    lastSavedTime = currentTime;

                    if(file != null) {
                        // Mode "wt" opens the file for writing and truncates any existing content.
                        OutputStream out = resolver.openOutputStream(file.getUri(), "wt");
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    }
                } catch(Exception e) {}

                // Recycling frees the pixels here, so callers must not use the bitmap after
                // passing it to saveAsync.
                bitmap.recycle();
                if(callback != null) {
                    callback.onComplete();
                }
            }
        }
    }
}
