// Stand-in for the device's capture clock where Robolectric lacks it (host code for tests and start
// commands, not the app's): Robolectric's ShadowAudioRecord (final, so wrapped here) feeds the reads
// from its source but leaves getTimestamp unshadowed (success with zero positions). As on a device,
// a started record captures at its sample rate: its timestamp is the frames captured so far and the
// time of the last of them (monotonic clock); before the start there is none. Registered for every
// Robolectric run in robolectric.properties.
package shadows;

import android.media.AudioRecord;
import android.media.AudioTimestamp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(AudioRecord.class)
public class ShadowCapturingAudioRecord {
    @RealObject private AudioRecord record;
    private final ShadowAudioRecord reads = new ShadowAudioRecord();
    private volatile long startNanos = -1;

    @Implementation
    protected static int native_get_min_buff_size(int rate, int channels, int format) {
        return ReflectionHelpers.callStaticMethod(ShadowAudioRecord.class, "native_get_min_buff_size",
                ClassParameter.from(int.class, rate), ClassParameter.from(int.class, channels),
                ClassParameter.from(int.class, format));
    }

    @Implementation
    protected int native_start(int event, int session) {
        startNanos = System.nanoTime();
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object buffer, int size, boolean blocking) {
        ReflectionHelpers.setField(reads, "audioRecord", record);
        return ReflectionHelpers.callInstanceMethod(reads, "native_read_in_direct_buffer",
                ClassParameter.from(Object.class, buffer), ClassParameter.from(int.class, size),
                ClassParameter.from(boolean.class, blocking));
    }

    @Implementation
    protected int native_get_timestamp(AudioTimestamp out, int timebase) {
        long start = startNanos;
        if (start < 0) return AudioRecord.ERROR_INVALID_OPERATION;
        long rate = record.getSampleRate();
        out.framePosition = (System.nanoTime() - start) * rate / 1_000_000_000L;
        out.nanoTime = start + out.framePosition * 1_000_000_000L / rate;
        return AudioRecord.SUCCESS;
    }
}
