/*
 * Sets up process-wide state when the application starts, before any activity is created. It
 * records whether developer settings are on, installs a Coil image loader that can fetch app
 * icons, points the camera-choice lookup at the preferences and initializes the dock. The rest of
 * the setup runs on a background IO coroutine that onCreate does not wait for, so the first
 * activity can start before those managers are initialized.
 */
package com.briledor.android.tablet.launcher

import android.app.Application
import android.provider.Settings
import coil.Coil
import coil.ImageLoader
import coil.request.CachePolicy
import com.briledor.android.library.utils.VersionsHistoryPreference
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.launchIo
import com.briledor.android.module.docktablet.DockManager
import com.briledor.android.module.docktablet.Flavor
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.modules.launcher.coil.AppIconFetcher
import com.briledor.android.modules.launcher.coil.AppIconRequest
import com.briledor.android.modules.launcher.managers.CameraChoice
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import com.briledor.android.modules.launcher.receivers.AppsChangedReceiver
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import kotlinx.coroutines.Dispatchers

class LauncherApp : Application() {

    companion object {
        /**
         * Set only in onCreate from the system settings, so it reads false until the application
         * has been created.
         */
        var isDeveloperMode: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()

        isDeveloperMode = this.isDeveloperMode()
        initializeCoil()

        // Stored as a lambda, so the preference is read again on each call with the context given
        // at that time, not captured now.
        CameraChoice.isBriledorCameraChosen = { PreferencesHelper.i(it).isBriledorCameraChoosen }

        DockManager.initialize(this, Flavor.fromBuildConfig("briledor"))

        /* Other initialize that are mainly about IO used */

        launchIo {
            // These steps run one after another on the same coroutine, so the receiver is
            // registered only after the favorites store has been initialized.
            VersionsHistoryPreference.update(this@LauncherApp)

            IdssimoManager.initialize(this@LauncherApp)
            AnalyticsManager.initialize(this@LauncherApp)
            FavoriteAppsDbHelper2.initialize(this@LauncherApp)

            AppsChangedReceiver.register(this@LauncherApp)
        }
    }

    /**
     * True if either the global or the secure setting is non-zero; a missing setting falls back to
     * 0 and counts as off.
     */
    private fun isDeveloperMode(): Boolean =
        (Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) ||
            (Settings.Secure.getInt(contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0)

    private fun initializeCoil() {
        val builder = ImageLoader.Builder(this)
            .components {
                // Sends AppIconRequest data to AppIconFetcher, so image requests can load
                // installed app icons.
                add(AppIconFetcher.Factory(), AppIconRequest::class.java)
            }
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .crossfade(false)
            .dispatcher(Dispatchers.IO)
        // Makes this loader the one Coil uses for every later request in the process.
        Coil.setImageLoader(builder.build())
    }
}
