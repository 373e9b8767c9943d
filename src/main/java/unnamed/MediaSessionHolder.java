package unnamed;

import android.content.Context;
import android.media.VolumeProvider;
import android.media.session.MediaSession;

import com.galririx.ndiaudio.NdiSender;

/**
 * The stream's remote-volume media session: while it is active the volume keys move its volume,
 * and the volume is the NDI gain (volume 1 is gain 1.0). Its stop action runs onStop.
 */
public final class MediaSessionHolder {
    public static final int MAX_VOLUME = 4;

    // The holder whose session is live, if any.
    public static volatile MediaSessionHolder active;
    // The volume shown by the session, kept across sessions.
    public static volatile int volume = 1;
    // Told of every volume change made with the keys.
    public static volatile Listener listener;

    public interface Listener {
        void onVolumeChanged(int volume);
    }

    public final Context context;
    public final ServiceProvider onStop;
    public final VolumeProvider volumeProvider;
    public MediaSession session;

    public MediaSessionHolder(Context context, ServiceProvider onStop) {
        this.context = context;
        this.onStop = onStop;
        this.volumeProvider = new VolumeProvider(VolumeProvider.VOLUME_CONTROL_ABSOLUTE, MAX_VOLUME, volume) {
            @Override
            public void onSetVolumeTo(int value) {
                setVolume(value);
            }

            @Override
            public void onAdjustVolume(int direction) {
                setVolume(volume + direction);
            }
        };
    }

    // A volume from the keys: saved and applied as the gain, and told to the listener.
    public void setVolume(int value) {
        int v = Math.max(0, Math.min(MAX_VOLUME, value));
        volume = v;
        volumeProvider.setCurrentVolume(v);
        context.getApplicationContext().getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putFloat("gain", v).apply();
        NdiSender.instance.nativeSetGain(v);
        Listener l = listener;
        if (l != null) {
            l.onVolumeChanged(v);
        }
    }

    // A gain set elsewhere (the UI) moves the session's volume to match.
    public void showGain(float gain) {
        int v = Math.max(0, Math.min(MAX_VOLUME, MathHelpers.roundToInt(gain)));
        volume = v;
        volumeProvider.setCurrentVolume(v);
    }
}
