package unnamed;

import com.galririx.ndiaudio.NdiSender;

/**
 * Applies the gain to the running NDI sender, and shows it on the volume of the stream's
 * remote-volume session when one is live.
 */
public final class LiveGain {
    private LiveGain() {}

    public static void set(float gain) {
        NdiSender.instance.nativeSetGain(gain);
        MediaSessionHolder holder = MediaSessionHolder.active;
        if (holder != null) {
            holder.showGain(gain);
        }
    }
}
