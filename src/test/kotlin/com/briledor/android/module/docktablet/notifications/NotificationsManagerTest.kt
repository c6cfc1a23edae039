/*
 * Checks that the launcher's notification listener drives the shared notification state as it
 * connects, receives and disconnects. A listener service is built through Robolectric and its
 * callbacks are called by hand in order. After each step, the test reads
 * NotificationsManager.allowed and asks NotificationManager whether a package still has
 * notifications. A package keeps its entry until every notification of that package has been
 * removed. Disconnecting clears both the permission flag and the per-package entries.
 */
package com.briledor.android.module.docktablet.notifications

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import com.briledor.android.modules.launcher.notifications.NotificationListener
import com.briledor.android.modules.launcher.notifications.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each notification's key is built from its user, package, id, null tag and uid, so ids 1 and
     * 2 of one package are two entries, and a rebuilt object with the same package and id matches
     * the posted one on removal.
     */
    private fun notification(packageName: String, id: Int) = StatusBarNotification(
        packageName, packageName, id, null, 10_123, 0,
        Notification.Builder(app, "default").setSmallIcon(android.R.drawable.sym_def_app_icon).build(),
        Process.myUserHandle(), null, 1_000L + id
    )

    private fun has(packageName: String) = NotificationManager.isPackageNameHasNotifications(packageName)

    @Test
    fun allowedAndTheNotificationSetFollowTheListener() {
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        // Disconnecting first puts the shared flag in a known false state, whatever an earlier
        // test left.
        listener.onListenerDisconnected()
        assertEquals(false, NotificationsManager.allowed)

        // Seeded before connecting, so the connect callback finds this notification among the
        // active ones.
        shadowOf(listener).addActiveNotification(notification("com.chat", 1))
        listener.onListenerConnected()
        assertEquals(true, NotificationsManager.allowed)
        assertEquals(true, has("com.chat"))

        listener.onNotificationPosted(notification("com.mail", 1))
        listener.onNotificationPosted(notification("com.mail", 2))
        // Removing id 1 still leaves id 2 posted, so the package must still report notifications.
        listener.onNotificationRemoved(notification("com.mail", 1))
        assertEquals(true, has("com.mail"))
        listener.onNotificationRemoved(notification("com.mail", 2))
        assertEquals(false, has("com.mail"))

        listener.onListenerDisconnected()
        assertEquals(false, NotificationsManager.allowed)
        // Disconnection also drops the notification that was loaded at connect time.
        assertEquals(false, has("com.chat"))
    }
}
