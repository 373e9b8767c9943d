/*
 * Produces one component of a streaming service on each provide() call, picked by kind: a posted
 * start task, a media session, a binder, a partial wake lock, or the connectivity manager. Kind 1
 * opens a session through a fresh holder, then publishes that holder both as the static active
 * holder and on the service.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.Looper;

import com.galririx.ndiaudio.NdiStreamingService;

// Creates or starts one of the streaming service's components; the kind picks which one.
public final class ServiceComponentProvider
    implements ServiceProvider
{
    public final NdiStreamingService service;
    public final int kind;

    public ServiceComponentProvider(NdiStreamingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object provide() {
        NdiStreamingService service = this.service;
        switch (this.kind) {
            case 0:
                service.mainHandler.post(new StartServiceTask(service, 0));
                return VoidResult.INSTANCE;
            case 1:
                // The holder is given a provider of kind 0, whose provide() posts the start task.
                MediaSessionHolder holder = new MediaSessionHolder(service, new ServiceComponentProvider(service, 0));
                Context applicationContext = service.getApplicationContext();
                SharedPreferences nativePrefs = applicationContext.getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
                String title = nativePrefs.getString("text.volumeTitle", "");
                // A missing or null title becomes an empty string, so the metadata below never
                // receives null.
                String titleStr = title != null ? title : "";
                if (titleStr.length() == 0) {
                    titleStr = "";
                }
                // Clear any existing session state before opening a new session
                if (MediaSessionHolder.active == holder) {
                    MediaSessionHolder.active = null;
                }
                // Any earlier session is deactivated and released before the field is cleared, so
                // its resources are freed before the replacement opens.
                MediaSession previous = holder.session;
                if (previous != null) {
                    previous.setActive(false);
                    previous.release();
                }
                holder.session = null;
                int savedGain = MathHelpers.roundToInt(holder.context.getApplicationContext()
                        .getSharedPreferences("ndi_native", Context.MODE_PRIVATE)
                        .getFloat("gain", 1.0F));
                // The stored gain, 1.0 when absent, goes through roundToInt; only a positive
                // result replaces the static volume, so zero or a negative value keeps the
                // previous one.
                if (savedGain > 0) {
                    MediaSessionHolder.volume = savedGain;
                }
                MediaSession session = new MediaSession(holder.context, "K-Connect NDI");
                // Callbacks run on the main looper whatever thread calls provide().
                session.setCallback(new MediaSessionCallback(holder), new Handler(Looper.getMainLooper()));
                session.setPlaybackToRemote(holder.volumeProvider);
                android.media.MediaMetadata metadata = new android.media.MediaMetadata.Builder()
                        .putString("android.media.metadata.TITLE", titleStr)
                        .build();
                session.setMetadata(metadata);
                // The state is reported as playing at position 0 with normal speed, offering only
                // the stop action.
                android.media.session.PlaybackState state = new android.media.session.PlaybackState.Builder()
                        .setState(android.media.session.PlaybackState.STATE_PLAYING, 0L, 1.0f)
                        .setActions(android.media.session.PlaybackState.ACTION_STOP)
                        .build();
                session.setPlaybackState(state);
                session.setActive(true);
                holder.session = session;
                MediaSessionHolder.active = holder;
                service.mediaSessionHolder = holder;
                return VoidResult.INSTANCE;
            case 2:
                return new ServiceBinder(service);
            case 3:
                android.os.PowerManager.WakeLock wakeLock = service.getSystemService(android.os.PowerManager.class)
                        .newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "ndiaudio:stream");
                // Not reference counted, so a single release() frees the lock however many times
                // it was acquired.
                wakeLock.setReferenceCounted(false);
                return wakeLock;
            default:
                // Every kind other than 0 to 3, negatives included, returns the connectivity
                // manager.
                return service.getSystemService(android.net.ConnectivityManager.class);
        }
    }
}
