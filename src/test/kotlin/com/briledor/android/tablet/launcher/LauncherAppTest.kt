/*
 * Checks that starting the manifest's application under Robolectric leaves three things in place:
 * an app-icon fetcher in Coil's image loader, a camera preference that reads as the maker's
 * camera, and an apps-changed receiver. The receiver is polled for because its registration
 * finishes on another thread.
 */
package com.briledor.android.tablet.launcher

import coil.Coil
import com.briledor.android.modules.launcher.actionlist.waitUntil
import com.briledor.android.modules.launcher.coil.AppIconFetcher
import com.briledor.android.modules.launcher.coil.AppIconRequest
import com.briledor.android.modules.launcher.managers.CameraChoice
import com.briledor.android.modules.launcher.receivers.AppsChangedReceiver
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manifest's application, started by the runner as the system starts it. */
@RunWith(RobolectricTestRunner::class)
class LauncherAppTest {

    /**
     * Robolectric builds the application class named in the manifest and runs its onCreate before
     * each test method, so the test only inspects the result.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theStartLeavesCoilsLoaderTheCameraHookAndTheAppsChangedReceiverInPlace() {
        assertTrue(app is LauncherApp)
        // Coil keeps fetcher factories as factory/type pairs, and the match needs both, so a
        // factory registered for another request type would not count.
        assertTrue(Coil.imageLoader(app).components.fetcherFactories.any { (factory, type) ->
            factory is AppIconFetcher.Factory && type == AppIconRequest::class.java
        })
        // The default camera choice is the maker's camera, which the hook reads from the preferences.
        PreferencesHelper.i(app).release()
        assertTrue(CameraChoice.isBriledorCameraChosen(app))
        // The receiver is registered off the main thread, after the favourites database.
        waitUntil { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is AppsChangedReceiver } }
    }
}
