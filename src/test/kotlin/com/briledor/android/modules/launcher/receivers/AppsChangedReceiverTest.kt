/*
 * Sends package-added and package-fully-removed broadcasts to AppsChangedReceiver, then checks
 * that the favourites store and ActionsManager's home actions follow. A listener on ActionsManager
 * counts down a latch when the full app list is invalidated. broadcast waits for that signal, so
 * each assertion reads the state only after the receiver's work has been reported. The sw800dp
 * qualifier gives a large-screen configuration.
 */
package com.briledor.android.modules.launcher.receivers

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.briledor.android.modules.launcher.installApp
import com.briledor.android.modules.launcher.managers.ActionsManager
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp")
class AppsChangedReceiverTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * It is a var so that each broadcast gets a fresh one-shot latch. The listener counts down
     * whichever latch is current when it fires.
     */
    private var invalidated = CountDownLatch(1)
    private val listener = object : ActionsManager.Listener {
        override fun onFullAppsActionListInvalidated() = invalidated.countDown()
        override fun onActionFavoriteUpdate(action: Action) {}
    }

    @Before
    fun setUp() {
        FavoriteAppsDbHelper2.initialize(context)
        // The receiver must be registered before broadcast runs, since the test waits on the
        // invalidation that the broadcast causes.
        AppsChangedReceiver.register(context)
        ActionsManager.addListener(listener)
    }

    @After
    fun tearDown() {
        // Removing the listener stops it from counting down this test's latches after the test
        // ends.
        ActionsManager.removeListener(listener)
    }

    private fun broadcast(action: String, packageName: String) {
        invalidated = CountDownLatch(1)
        // The package: data URI carries the package name, and a UID extra is added as package
        // broadcasts carry one.
        context.sendBroadcast(Intent(action, Uri.parse("package:$packageName")).putExtra(Intent.EXTRA_UID, 10123))
        // Idling the main looper delivers the broadcast; the await then allows up to ten seconds
        // for the invalidation to arrive.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(invalidated.await(10, TimeUnit.SECONDS))
    }

    private fun favouritePackages() = FavoriteAppsDbHelper2.getFavoriteApp(context).map { it.packageName }

    @Test
    fun anInstalledAppBecomesAFavouriteAndARemovedOneLeaves() {
        installApp(context, "org.example.weather", "Weather")

        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.weather")
        // A newly installed app becomes the only favourite and also the last home action.
        assertEquals(listOf("org.example.weather"), favouritePackages())
        assertEquals("org.example.weather",
            (ActionsManager.getHomeActions(context).last() as Action.AndroidApp).packageName)

        // The package is removed from the package manager before the broadcast, so the receiver
        // sees it gone when it handles the intent.
        shadowOf(context.packageManager).removePackage("org.example.weather")
        broadcast(Intent.ACTION_PACKAGE_FULLY_REMOVED, "org.example.weather")
        assertEquals(emptyList<String>(), favouritePackages())
    }
}
