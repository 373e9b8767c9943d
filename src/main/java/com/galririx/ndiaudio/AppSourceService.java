/*
 * Declares a notification listener service with an empty body, so every callback keeps
 * NotificationListenerService's default behaviour.
 */
package com.galririx.ndiaudio;

import android.service.notification.NotificationListenerService;

public final class AppSourceService extends NotificationListenerService {}
