/*
 * Drives the launcher home screen by publishing the home action list, the formatted date with
 * weather, a store action and one-off UI events through LiveData fields the screen observes. Its
 * private methods are lifecycle callbacks: loading runs on create and on every resume, and cleanup
 * runs on pause and destroy. ActionsManager notifications reload the action list through the
 * listener methods. The store badge is patched onto the list that is already loaded. While
 * offline, a broadcast receiver waits for connectivity and reloads weather, and it is removed on
 * reconnect or on pause.
 */
package com.briledor.android.tablet.launcher.home.main

import android.app.Application
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.BaseAndroidViewModel
import com.briledor.android.library.utils.NetworkUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.extensions.capitalizeWords
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.launchMain
import com.briledor.android.library.utils.safe
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.library.utils.update
import com.briledor.android.modules.launcher.managers.ActionsManager
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.workers.AppsWorker
import com.briledor.android.modules.weather.managers.GpsManager
import com.briledor.android.modules.weather.managers.WeatherManager
import com.briledor.android.modules.weather.model.WeatherData
import com.briledor.android.tablet.launcher.onboarding.OnBoardingActivity
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import com.briledor.android.tablet.launcher.receivers.AppUpdatesActivity
import java.text.DateFormat
import java.util.Date
import com.briledor.android.modules.weather.R as WeatherR

class MainHomeViewModel(application: Application) : BaseAndroidViewModel(application),
    ActionsManager.Listener {

    /**
     * uiEvent carries these; each update replaces the previous event rather than queueing it.
     */
    sealed class UiEvent {
        data class AskPermissions(val permissions: Array<String>) : UiEvent()

        data class StartBindAppWidget(
            val widgetId: Int,
            val widgetProviderInfo: AppWidgetProviderInfo
        ) : UiEvent()

        data class UpdateItem(val action: Action) : UiEvent()
    }


    val actions = MutableLiveData<List<Action>>()
    val uiEvent = MutableLiveData<UiEvent>()
    val dateWeatherData = MutableLiveData<WeatherData>()
    val playStoreAction = MutableLiveData<Action>()
    val dateFormatted = MutableLiveData<CharSequence>()


    /**
     * Non-null only while a receiver is registered; it is used as the guard against registering
     * twice.
     */
    private var connectivityChangedReceiver : BroadcastReceiver? = null
    private val gpsManager = GpsManager()


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResumeActions() {
        // All three conditions must hold; the check time is stored before StoreUpdates.check
        // starts, whatever the check later reports.
        if (PreferencesHelper.i(app).canBackgroundUpdatesCheck()
            && NetworkUtils.isOnline(app)
            && LauncherPreferences.isOnBoardingPassed(app)
        ) {
            PreferencesHelper.i(app).storeBackgroundUpdatesCheck()

            StoreUpdates.check(app) { hasActiveUpdate ->
                refreshStoreBadge()
                if (hasActiveUpdate) {
                    ApplicationsUtils.startActivity(app, AppUpdatesActivity::class.java)
                }
            }

        }
    }

    internal fun isStore(action: Action) = action is Action.AndroidApp &&
            action.packageName == "com.briledor.android.store"


    /**
     * Has an effect only once actions holds a list containing the store action, so loadActions
     * calls it again after publishing the list. The Action is changed in place and announced with
     * UpdateItem instead of a new list. Example: badge 0, pending 3 sets 3 and emits; pending 3
     * again emits nothing.
     */
    private fun refreshStoreBadge() = launchIo {
        val pendingCount: Int = StoreUpdates.pendingCount(app)
        launchMain {
            actions.value?.firstOrNull { isStore(it) }?.apply {
                if (badgeCount != pendingCount) {
                    badgeCount = pendingCount
                    update(uiEvent, UiEvent.UpdateItem(this@apply))
                }
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun loadActions() {
        // A failed result is ignored, so the previous list stays on screen.
        ActionsManager.getHomeActionsAsync(app) { actionsResult ->
            actionsResult.onSuccess {
                // toList gives the LiveData its own List instance.
                update(actions, it.toList())

                refreshStoreBadge()

                AnalyticsManager.setUserProperty(app, "num_fav_apps", "${it.size}")
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun loadPlayStoreAction() = launchIo {
        val loadedPlayStoreAction = AppsWorker.getRealPlayStoreAction(app)
        if (loadedPlayStoreAction != null) {
            update(playStoreAction, loadedPlayStoreAction)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun loadDateWeatherData() {
        // Uses the default locale's full date style, then capitalizes each word.
        val date: String = DateFormat.getDateInstance(DateFormat.FULL).format(Date())
        update(dateFormatted, date.capitalizeWords())

        // The loading placeholder is shown first so stale weather is not kept while the request
        // runs; the callback replaces it with data or a network-error placeholder.
        update(
            dateWeatherData,
            WeatherData.emptyNowWeather(true, placeHolderRes = WeatherR.string.weather_loading)
        )
        WeatherManager.loadStandalone(app) { weatherResult ->
            weatherResult.onSuccess {
                update(dateWeatherData, WeatherData.fromNowWeather(it))
            }
            weatherResult.onFailure {
                update(dateWeatherData, WeatherData.emptyNowWeather(errorId = 1, placeHolderRes = WeatherR.string.weather_network_error))
            }
        }

        // Если нет интернета
        if (!NetworkUtils.isOnline(app)) {
            // Repeated resumes while offline keep the single receiver that is already registered.
            if (connectivityChangedReceiver == null) {
                val intentFilter = IntentFilter()

                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")

                connectivityChangedReceiver = ConnectivityChangedReceiver()
                app.registerReceiver(connectivityChangedReceiver, intentFilter)
            }
        }



    }



    /**
     * Inner class so it can reach app and clear the owning view model's field.
     */
    private inner class ConnectivityChangedReceiver() : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            if (NetworkUtils.isOnline(context)) {
                // Clearing the field lets loadDateWeatherData register a new receiver if the
                // connection drops again.
                app.unregisterReceiver(this) // Отписываемся
                connectivityChangedReceiver = null

                loadDateWeatherData()
            }

        }

    }


    /**
     * Runs once per view model creation, not on every resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun checkOnBoardingAndIdssimo() {

        if (OnBoardingActivity.isMustBeStarted(app)) {
            OnBoardingActivity.start(app)
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun registerListeners() {
        // Paired with the removal on ON_DESTROY.
        ActionsManager.addListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun unregisterListeners() {
        ActionsManager.removeListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun releaseOnPause() {
        // The field is cleared after unregistering, so the next resume while still offline
        // registers a fresh receiver.
        connectivityChangedReceiver?.let { receiver ->
            safe {
                app.unregisterReceiver(receiver)
            }
        }

        connectivityChangedReceiver = null

        gpsManager.release()
    }

    /**
     * The changed action is not used; the whole list is reloaded.
     */
    override fun onActionFavoriteUpdate(action: Action) {
        loadActions()
    }

    override fun onFullAppsActionListInvalidated() {
        loadActions()
    }


    override fun handlePermissionsResult2(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.handlePermissionsResult2(requestCode, permissions, grantResults)

        // Weather is reloaded after any permission result, granted or not.
        loadDateWeatherData()
    }
}
