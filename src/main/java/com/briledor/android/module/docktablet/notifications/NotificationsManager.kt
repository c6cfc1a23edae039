/*
 * Reports whether notification access is in effect by reading the launcher listener's connected
 * flag again on every access.
 */
package com.briledor.android.module.docktablet.notifications

import com.briledor.android.modules.launcher.notifications.NotificationManager

object NotificationsManager {

    /** Notification access granted to this app: its notification listener is connected. */
    val allowed: Boolean
        get() = NotificationManager.isListenerConnected
}
