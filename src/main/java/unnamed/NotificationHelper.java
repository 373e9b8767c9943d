package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts the streaming service in the foreground as a media-projection service (notification id 1;
 * id 2 is the error notification).
 */
public final class NotificationHelper {
    private NotificationHelper() {}

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }
}
