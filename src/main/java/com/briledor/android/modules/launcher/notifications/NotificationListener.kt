/*
 * Forwards each system callback to NotificationManager. On connect it passes the current active
 * notifications so that the map starts from a full snapshot; after that, each posted or removed
 * notification updates the map one at a time.
 */
package com.briledor.android.modules.launcher.notifications

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * The app's notification listener (manifest): the system connects it while notification access
 * is granted, and it keeps [NotificationManager] up to date.
 */
class NotificationListener : NotificationListenerService() {

    override fun onListenerConnected() {
        // activeNotifications is read only once the listener is connected. It may be null, which
        // NotificationManager handles by leaving the map empty.
        NotificationManager.onListenerConnected(activeNotifications)
    }

    override fun onListenerDisconnected() {
        NotificationManager.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        NotificationManager.add(sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        NotificationManager.remove(sbn)
    }
}
