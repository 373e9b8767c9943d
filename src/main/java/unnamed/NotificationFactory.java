package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The streaming service's notification channel ("ndi_stream") and builders on it.
 */
public final class NotificationFactory {
    public static final String CHANNEL_ID = "ndi_stream";

    private NotificationFactory() {}

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }

    // Low importance: the notification stays without sound.
    public static NotificationChannel newChannel(String name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }
}
