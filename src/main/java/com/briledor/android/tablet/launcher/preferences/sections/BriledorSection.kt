/*
 * Builds one section of the launcher's settings screen: it attaches click and change handlers to
 * preferences for notification badges, the hardware keyboard, the account screen, weather, app and
 * system updates, and demo mode. The owner calls init once, after the preferences are inflated, to
 * wire the handlers and set visibility. It calls onResume each time the screen returns, to refresh
 * summaries and checkbox states from the managers. Slow work reports back through callbacks that
 * switch to the main thread before touching dialogs or preferences. The progressDialog field is
 * shared by the account check and the weather refresh.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import com.briledor.android.library.R as CommonR
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DateUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.demo_mode.DemoModeManager
import com.briledor.android.library.utils.launchMain
import com.briledor.android.module.docktablet.notifications.NotificationsManager
import com.briledor.android.modules.idssimo.creation.CreateOrEditIdssimoAccountActivity
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.modules.weather.R as WeatherR
import com.briledor.android.modules.weather.managers.GpsManager
import com.briledor.android.modules.weather.managers.WeatherManager
import com.briledor.android.tablet.launcher.R

import java.io.File

internal class BriledorSection : DemoModeManager.DemoModeManagerListener {

    /**
     * Holds the most recent progress dialog from the account check or the weather refresh; each
     * new flow overwrites it. Callbacks read it later to hide it, or to tell whether it is still
     * on screen.
     */
    internal var progressDialog: BasicDialog2? = null

    override fun onDemoModeFailedToLoad() {

    }

    override fun onDemoModeCanBeStarted(videoFile: File) {

    }

    /**
     * Each init step finds its preference by key and does nothing when the key is absent.
     * Visibility rules here are evaluated once, so a device state that changes later is not
     * reflected until init runs again.
     */
    fun init(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        initNotificationsPreference(preferenceFragment, preferenceManager)
        initHardKeyboardPreference(context, preferenceManager)
        initIdssimoPreference(context, preferenceManager)
        initWeatherPreference(preferenceFragment, preferenceManager)
        initBriledorUpdatesPreference(context, preferenceManager)
        initSystemUpdatesPreference(context, preferenceManager)
        initDemoModePreference(preferenceFragment, preferenceManager)
    }

    /**
     * Re-syncs the state that can change while the user is in system settings or another screen:
     * notification permission, keyboard connection and cached weather.
     */
    fun onResume(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        updateNotificationsBadgesPreference(context, preferenceManager)
        updateHardKeyboardConnection(preferenceFragment.requireContext(), preferenceManager)
        updateWeatherInfo(preferenceManager, preferenceFragment.requireContext())
    }

    private fun initNotificationsPreference(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        val preference = preferenceManager.findPreference<CheckBoxPreference>(context.getString(R.string.launcher_tab_preferences_enable_disable_notifications_badges_key))
        // Returning true lets the checkbox take the new value at once, but the real state lives in
        // NotificationsManager.allowed. onResume overwrites the checkbox from that value after the
        // user comes back from the system settings.
        preference?.setOnPreferenceChangeListener { _, _ ->
            dispatchEnableDisableNotifications(context, preferenceManager)
            true
        }
    }

    private fun initHardKeyboardPreference(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_configure_hard_keyboard_key))
        preference?.apply {
            // Shown only when DeviceUtils.isBriledorCelia() is true at init time.
            isVisible = DeviceUtils.isBriledorCelia()
            setOnPreferenceClickListener {
                val hardKeyboardConnected = DeviceUtils.isHardKeyboardConnected(context)
                // With no keyboard attached the dialog gets no positive button, only a message and
                // a No button. The listener checks the connection again at click time, because the
                // keyboard may be unplugged while the dialog is open.
                BasicDialog2.show(context,
                    titleRes = R.string.launcher_tab_preferences_dialog_configure_hard_keyboard_title,
                    messageRes = if (hardKeyboardConnected)
                        R.string.launcher_tab_preferences_dialog_configure_hard_keyboard_message
                    else
                        R.string.launcher_tab_preferences_dialog_no_hard_keyboard_connected_message,
                    positiveRes = if (hardKeyboardConnected) CommonR.string.common_next else null,
                    negativeRes = CommonR.string.common_no,
                    gravity = Gravity.START,
                    listener = { dialog, which ->
                        dialog.dismiss()
                        if (which == DialogInterface.BUTTON_POSITIVE && DeviceUtils.isHardKeyboardConnected(context)) {
                            ApplicationsUtils.startNativeHardKeyboardSettings(context)
                        }
                    })
                true
            }
        }
    }

    private fun initIdssimoPreference(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_change_personal_info_key))
        // Hidden when DeviceUtils.isPixStarTouch() is true and no account id exists yet; otherwise
        // the click handler is attached.
        if (DeviceUtils.isPixStarTouch() && IdssimoManager.accountId == null) {
            preference?.apply {
                isVisible = false
            }

        } else {
            preference?.setOnPreferenceClickListener {
                // A known device id opens the account screen at once; without one, a check with
                // IdssimoManager runs first.
                if (IdssimoManager.deviceId != null) {
                    CreateOrEditIdssimoAccountActivity.start(context)
                } else {
                    checkIdssimoThenOpen(context)
                }
                true
            }
        }
    }

    private fun checkIdssimoThenOpen(context: Context) {
        progressDialog = BasicDialog2.showProgress(context,
            titleRes = R.string.launcher_tab_preferences_change_personnal_info_title,
            messageRes = CommonR.string.common_loading
        )

        // The check result may arrive off the main thread, so the dialog work is posted with
        // launchMain. Three results open the account screen. NoNetwork gets its own message, and
        // any other result gets the generic error message.
        IdssimoManager.check(context) { checkResult ->
            launchMain {
                progressDialog?.hide()
                when (checkResult) {
                    IdssimoManager.CheckResult.NeedToLaunchIdssimo,
                    IdssimoManager.CheckResult.MigrationDone,
                    IdssimoManager.CheckResult.AccountIdPresent -> {
                        CreateOrEditIdssimoAccountActivity.start(context)
                    }
                    else -> {
                        BasicDialog2.show(context,
                            titleRes = R.string.launcher_tab_preferences_change_personnal_info_title,
                            messageRes = if (checkResult == IdssimoManager.CheckResult.NoNetwork) R.string.launcher_tab_dialog_idssimo_no_network else R.string.launcher_tab_dialog_idssimo_error,
                            positiveRes = CommonR.string.common_cancel)
                    }
                }
            }
        }
    }

    private fun initWeatherPreference(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_weather_key))
        // Clearing the stored location and the weather cache before loading forces a fresh fetch
        // instead of reusing old data.
        preference?.setOnPreferenceClickListener {
            //force weather update
            GpsManager.clearLocationInSp(context)
            WeatherManager.clearCache(context)
            progressDialog = BasicDialog2.showProgress(context,
                titleRes = WeatherR.string.weather_title,
                messageRes = CommonR.string.common_update2)
            // Success and failure are tested separately on the Result; only one of the two
            // branches can run for a given result. On success the summary is rebuilt from the
            // refreshed cache.
            WeatherManager.loadStandalone(context) { weatherResult ->
                if (weatherResult.isSuccess) {
                    launchMain {
                        progressDialog?.hide()
                        updateWeatherInfo(preferenceManager, context)
                    }
                }
                if (weatherResult.exceptionOrNull() != null) {
                    launchMain {
                        // Only report the error while the progress dialog is still visible
                        if (progressDialog?.isShowing == true) {
                            progressDialog?.hide()
                            BasicDialog2.show(context,
                                titleRes = WeatherR.string.weather_title,
                                messageRes = WeatherR.string.weather_loading_error,
                                positiveRes = CommonR.string.common_ok)
                        }
                    }
                }
            }
            // The click is consumed, so no default preference handling runs.
            true
        }
    }

    private fun initBriledorUpdatesPreference(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_launch_briledor_updates_key))
        preference?.setOnPreferenceClickListener {
            ApplicationsUtils.startBriledorStore(context)
            true
        }
    }

    private fun initSystemUpdatesPreference(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_launch_system_updates_key))
        preference?.apply {
            // Visible only when the system update package named on the next lines is installed.
            // The click then launches that package's activity by explicit class name.
            isVisible = ApplicationsUtils.isPackageInstalled(context, "com.adups.fota")
            setOnPreferenceClickListener {
                val intent = Intent().setClassName("com.adups.fota", "com.adups.fota.GoogleOtaClient")
                ApplicationsUtils.startActivity(context, intent = intent)
                true
            }
        }
    }

    private fun initDemoModePreference(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        val preference = preferenceManager.findPreference<CheckBoxPreference>(context.getString(R.string.launcher_tab_preferences_demo_mode_key))
        preference?.setOnPreferenceChangeListener { _, newValue ->
                if (newValue as Boolean) {
                    showFirstDemoConfirmationDialog(preferenceFragment, preferenceManager)
                } else {
                    DemoModeManager.i(preferenceFragment.requireActivity()).clearDelayedActivation()
                }
                true
        }
    }

    private fun updateNotificationsBadgesPreference(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<CheckBoxPreference>(context.getString(R.string.launcher_tab_preferences_enable_disable_notifications_badges_key))
        // Setting isChecked in code does not call the change listener, so this refresh does not
        // reopen the notifications dialog. The same value is also sent as the analytics user
        // property, as the string "true" or "false".
        preference?.isChecked = NotificationsManager.allowed
        AnalyticsManager.setUserProperty(context, "notifications_badges", NotificationsManager.allowed.toString())
    }

    private fun updateHardKeyboardConnection(context: Context, preferenceManager: PreferenceManager) {
        val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_configure_hard_keyboard_key))
        preference?.apply {
            // The summary reflects the keyboard state at the moment of the last init-free refresh,
            // that is, on each onResume.
            setSummary(if (DeviceUtils.isHardKeyboardConnected(context)) R.string.launcher_tab_preferences_hard_keyboard_connected else R.string.launcher_tab_preferences_no_hard_keyboard_connected)
        }
    }

    /**
     * Does nothing when there is no cached weather or no current weather entry. Otherwise the
     * summary is the city, falling back to weatherCity, followed by the cache time in
     * day/month/year hour:minute form in parentheses. If both city fields are null, Kotlin string
     * interpolation writes the text null.
     */
    internal fun updateWeatherInfo(preferenceManager: PreferenceManager, context: Context) {
        val weatherWrapper = WeatherManager.weatherCache
        weatherWrapper?.let {
            val nowWeather = weatherWrapper.nowWeather
            nowWeather?.let {
                val city = nowWeather.city ?: nowWeather.weatherCity
                val weatherDate = DateUtils.formatDate(weatherWrapper.time, "dd/MM/yyyy HH:mm")
                val preference = preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_weather_key))
                preference?.summary = "$city ($weatherDate)"
            }
        }
    }

    private fun dispatchEnableDisableNotifications(context: Context, preferenceManager: PreferenceManager) {
        // When badges are not yet allowed, the user is first asked, and Yes opens the notification
        // access settings. After either answer the checkbox is reset to the current permission,
        // which undoes the toggle if nothing was granted. When badges are already allowed, the
        // settings open directly, where access can be revoked.
        when {
            !NotificationsManager.allowed -> {
                BasicDialog2.show(context,
                    titleRes = R.string.launcher_tab_preferences_enable_notifications_badges_dialog_title,
                    messageRes = R.string.launcher_tab_preferences_enable_notifications_badges_dialog_message,
                    positiveRes = CommonR.string.common_yes,
                    negativeRes = CommonR.string.common_no,
                    listener = { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ApplicationsUtils.startNativeAccessNotificationsSettings(context)
                        }
                        updateNotificationsBadgesPreference(context, preferenceManager)
                        dialog.dismiss()
                    })
            }
            else -> {
                ApplicationsUtils.startNativeAccessNotificationsSettings(context)
            }
        }
    }

    private fun showFirstDemoConfirmationDialog(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        // The wording depends on DeviceUtils.isPixStarTouch(); the title and buttons are the same
        // for both device types.
        val messageResId = when {
            DeviceUtils.isPixStarTouch() -> R.string.preferences_demo_activation_dialog_pixstar_message_1
            else -> R.string.preferences_demo_activation_dialog_briledor_message_1
        }
        // The dialog is built on the hosting activity rather than the fragment's context.
        BasicDialog2.show(preferenceFragment.requireActivity(),
            titleRes = R.string.preferences_demo_activation_dialog_title,
            messageRes = messageResId,
            positiveRes = CommonR.string.common_yes,
            negativeRes = CommonR.string.common_no,
            listener = { dialog, which ->
                dialog.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showSecondDemoConfirmationDialog(preferenceFragment, preferenceManager)
                } else {
                    resetDemoCheckbox(context, preferenceManager)
                }
            })
    }

    private fun showSecondDemoConfirmationDialog(preferenceFragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = preferenceFragment.requireContext()
        val messageResId = when {
            DeviceUtils.isPixStarTouch() -> R.string.preferences_demo_activation_dialog_pixstar_message_2
            else -> R.string.preferences_demo_activation_dialog_briledor_message_2
        }
        BasicDialog2.show(preferenceFragment.requireActivity(),
            titleRes = R.string.preferences_demo_activation_dialog_title,
            messageRes = messageResId,
            positiveRes = CommonR.string.common_yes,
            negativeRes = CommonR.string.common_no_launch_counter,
            listener = { dialog, which ->
                dialog.dismiss()
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    DemoModeManager.i(preferenceFragment.requireActivity()).activateAndStart(this@BriledorSection, true)
                } else {
                    resetDemoCheckbox(context, preferenceManager)
                }
            })
    }

    private fun resetDemoCheckbox(context: Context, preferenceManager: PreferenceManager){
        // Points the manager at the launcherPreferences file in private mode before the lookup, so
        // the unchecked value is written there. The preference is then found by the demo mode key
        // from the common library's resources.
        preferenceManager.sharedPreferencesName = "launcherPreferences"
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
        val preference = preferenceManager.findPreference<CheckBoxPreference>(context.getString(CommonR.string.preferences_demo_mode_key))
        preference?.isChecked = false
    }
}
