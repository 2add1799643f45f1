/*
 * Shares one SoundPool, which holds a key click and a camera sound, and the system vibrator across
 * callers. Callers pair acquire with release: refCount counts holders, acquire builds the pool
 * when none are held or the vibrator is missing, and the last release frees the pool. Sounds load
 * asynchronously, so each play call does nothing until LoadListener has flagged that sound as
 * loaded, and key clicks are kept at least 100 ms apart through lastClickTime.
 */
package stats;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.theme.AppSettings;
import zaltara.scientificcalculatorprofadfree.R;

public abstract class KeyFeedback {
    static SoundPool soundPool;
    static int clickSoundId; // sound for key clicks
    static int cameraSoundId; // sound for taking pictures
    static boolean clickLoaded;
    static boolean cameraLoaded;
    public static Vibrator vibrator;
    static int refCount = 0;
    static long lastClickTime = 0;

    // Vibrate if available, otherwise play key click
    public static void vibrateOrClick() {
        // Vibration here lasts a fixed 50 ms and replaces the click entirely.
        if(vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect exists from API 26; older releases take a plain duration instead.
            if(Build.VERSION.SDK_INT >= 26)
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(50);
        } else {
            long currentTime = System.currentTimeMillis();
            if(soundPool != null && clickLoaded && currentTime - lastClickTime >= 100) {
                // Volume is scaled by 1/20 with a floor of 0.2, so a setting of 2 plays at 0.2 and
                // a setting of 10 plays at 0.5.
                soundPool.play(clickSoundId, Math.max(AppSettings.volume / 20f, 0.2f), Math.max(AppSettings.volume / 20f, 0.2f), 1, 0, 1f);
                lastClickTime = currentTime;
            }
        }
    }

    // Plays the camera sound
    public static void playCamera() {
        // Plays at full volume but with priority 0, below the priority 1 that clicks use when
        // streams run short.
        if(soundPool != null && cameraLoaded)
            soundPool.play(cameraSoundId, 1f, 1f, 0, 0, 1f);
    }

    // Plays the click sound with zero volume
    public static void playSilentClick() {
        if(soundPool != null && clickLoaded)
            soundPool.play(clickSoundId, 0, 0, 0, 0, 1f);
    }

    // Plays key sound and vibration
    public static void playKeyFeedback() {
        // play key click
        long currentTime = System.currentTimeMillis();
        if(soundPool != null && clickLoaded && currentTime - lastClickTime >= 100) {
            // Unlike vibrateOrClick, this has no volume floor, so a setting of 0 plays silently.
            soundPool.play(clickSoundId, AppSettings.volume / 20f, AppSettings.volume / 20f, 1, 0, 1f);
            lastClickTime = currentTime;
        }

        // vibrate screen
        if(vibrator != null && AppSettings.vibLength > 0 && vibrator.hasVibrator()) {
            // The vibration lasts twice vibLength in milliseconds, so 25 gives 50 ms.
            if(Build.VERSION.SDK_INT >= 26)
                vibrator.vibrate(VibrationEffect.createOneShot(AppSettings.vibLength * 2, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(AppSettings.vibLength * 2);
        }
    }

    public static void release() {
        refCount--;
        // Extra releases can push refCount below zero; it is reset to 0, and the pool is freed
        // only if it still exists.
        if(refCount <= 0) {
            if(soundPool != null) {
                soundPool.release();
                soundPool = null;
                clickLoaded = false;
                cameraLoaded = false;
            }
            refCount = 0;
        }
    }

    public static void acquire(Context context) {
        // get vibrator
        if(refCount <= 0 || vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(10)
                    .build();
            soundPool.setOnLoadCompleteListener(new LoadListener());
            clickSoundId = soundPool.load(context, R.raw.keytick, 1);
            cameraSoundId = soundPool.load(context, R.raw.camera, 1);
            // Clears a negative count before this caller is added.
            if(refCount < 0) refCount = 0;
        }
        refCount++;
    }

    private static class LoadListener implements SoundPool.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(SoundPool pool, int index, int status) {
            // Status 0 means the sample loaded; a failed load leaves its flag false, so that sound
            // never plays.
            if(index == clickSoundId && status == 0)
                clickLoaded = true;
            if(index == cameraSoundId && status == 0)
                cameraLoaded = true;
        }
    }
}
