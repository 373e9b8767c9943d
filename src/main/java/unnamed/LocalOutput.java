package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Mutes the phone's own music output while a stream runs (the capture still hears the apps), and
 * unmutes it afterwards if it was muted here.
 */
public final class LocalOutput {
    private LocalOutput() {}

    private static boolean mutedHere;

    // True when the music stream is muted afterwards.
    public static boolean mute(Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        mutedHere = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        return mutedHere;
    }

    public static void restore(Context context) {
        if (mutedHere) {
            mutedHere = false;
            context.getSystemService(AudioManager.class)
                    .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }
}
