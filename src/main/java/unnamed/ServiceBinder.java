package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus held by the streaming service while it streams. With mayDuck, other apps keep
 * playing (lowered) rather than pausing, so the capture still hears them.
 */
public final class ServiceBinder {
    public final Context context;
    private AudioFocusRequest request;

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void start(boolean mayDuck) {
        stop();
        AudioFocusRequest focus = new AudioFocusRequest.Builder(mayDuck
                ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .build();
        context.getSystemService(AudioManager.class).requestAudioFocus(focus);
        request = focus;
    }

    public void stop() {
        AudioFocusRequest focus = request;
        if (focus != null) {
            request = null;
            context.getSystemService(AudioManager.class).abandonAudioFocusRequest(focus);
        }
    }
}
