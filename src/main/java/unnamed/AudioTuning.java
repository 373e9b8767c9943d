package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

// The device's audio block sizes, in frames.
public final class AudioTuning {
    private AudioTuning() {}

    // The output burst the device reports, or 192 when it reports none.
    public static int framesPerBurst(Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        String value = audioManager != null ? audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER) : null;
        try {
            int frames = value != null ? Integer.parseInt(value) : 0;
            return frames > 0 ? frames : 192;
        } catch (NumberFormatException e) {
            return 192;
        }
    }

    // The smallest 48 kHz stereo 16-bit output buffer, in frames; 0 when the device gives none.
    public static int halFramesPerBurst(Context context) {
        int bytes = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        return bytes > 0 ? bytes / 4 : 0;
    }
}
