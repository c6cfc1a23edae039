/*
 * Keeps a map from package name to the keys of its shown notifications, guarded by locking on the
 * map itself, plus a volatile connected flag that other threads can read. A package is present in
 * the map exactly while it has at least one key, which is why isPackageNameHasNotifications
 * answers with containsKey alone.
 */
package com.briledor.android.modules.launcher.notifications

import android.service.notification.StatusBarNotification

/**
 * Which packages have notifications, as the app's [NotificationListener] sees them. Empty while
 * the listener is not connected, that is while notification access is not granted.
 */
object NotificationManager {

    /** True while the system has the [NotificationListener] connected. */
    @Volatile
    var isListenerConnected = false
        private set

    /** Keys of the shown notifications, by package. */
    private val keysByPackage = HashMap<String, MutableSet<String>>()

    fun isPackageNameHasNotifications(packageName: String): Boolean = synchronized(keysByPackage) {
        keysByPackage.containsKey(packageName)
    }

    internal fun onListenerConnected(activeNotifications: Array<StatusBarNotification>?) {
        synchronized(keysByPackage) {
            keysByPackage.clear()
            // The map is cleared and refilled from the snapshot under a single lock, so a reader
            // never sees it half filled. add takes the same lock again, which works because
            // synchronized locks are reentrant.
            activeNotifications?.forEach { add(it) }
        }
        // The flag is set only after the map is filled; on disconnect it is cleared before the map
        // is emptied.
        isListenerConnected = true
    }

    internal fun onListenerDisconnected() {
        isListenerConnected = false
        synchronized(keysByPackage) { keysByPackage.clear() }
    }

    internal fun add(notification: StatusBarNotification) = synchronized(keysByPackage) {
        // Keys are held in a set, so a notification posted again under the same key is not stored
        // twice.
        keysByPackage.getOrPut(notification.packageName) { HashSet() }.add(notification.key)
    }

    internal fun remove(notification: StatusBarNotification) = synchronized(keysByPackage) {
        val keys = keysByPackage[notification.packageName] ?: return@synchronized
        keys.remove(notification.key)
        if (keys.isEmpty()) keysByPackage.remove(notification.packageName)
    }
}
