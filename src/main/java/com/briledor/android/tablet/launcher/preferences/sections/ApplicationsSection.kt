/*
 * Builds the applications section of the launcher preferences. Some entries come from the
 * preference tree and get listeners: the store update entry, whose summary also follows an
 * asynchronous update check, choose home, and the application list. Others are created in code and
 * added to the applications category at fixed orders: email at 2, browser at 3, and camera at 4
 * when the camera package is enabled. The email and browser rows are kept in fields so
 * refreshDefaultAppSummaries can recompute their labels later. Labels fall back from app label to
 * package name to a built-in default text.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager

import com.briledor.android.library.R as LibraryR
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.tablet.launcher.R

class ApplicationsSection {
    /**
     * Both fields are assigned by addDefaultAppChoose and read by refreshDefaultAppSummaries. They
     * stay null until init runs, and also when the applications category is missing.
     */
    private var browserPreference: Preference? = null
    private var emailPreference: Preference? = null

    /**
     * addDefaultAppChoose must run before any refreshDefaultAppSummaries call, or that refresh
     * finds null fields and changes nothing.
     */
    fun init(context: Context, preferenceManager: PreferenceManager) {
        initUpdateBriledorAppsPreference(context, preferenceManager)
        initChooseHomePreference(context, preferenceManager)
        initApplicationListPreference(context, preferenceManager)
        addDefaultAppChoose(context, preferenceManager)
        addCameraChoose(context, preferenceManager)
    }

    private fun initChooseHomePreference(
        context: Context,
        preferenceManager: PreferenceManager
    ) {
        preferenceManager.findPreference<Preference>(context.getString(LibraryR.string.preferences_choose_home_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            ApplicationsUtils.startNativeHomeSettings(context)
            true
        }
    }

    private fun addCameraChoose(context: Context, preferenceManager: PreferenceManager) {
        // The camera choice is added only when this package is installed and enabled; otherwise
        // the section has no camera row.
        if (ApplicationsUtils.isPackageEnabled(
                context,
                "com.briledor.android.camera"
            )
        ) {

            // The ListPreference must be attached to a category. With no category found, the
            // method returns without building it.
            val category =
                preferenceManager.findPreference<PreferenceCategory>(context.getString(R.string.launcher_tab_preferences_applications_key))
                    ?: return

            // Entries supply the labels shown and entry values the stored strings. They come from
            // two arrays that are expected to match index by index.
            val chooseCamera = ListPreference(context).apply {
                setIcon(R.drawable.launcher_tab_ic_preferences_take_photo)
                setEntries(LibraryR.array.preferences_choose_camera_formatted)
                setEntryValues(LibraryR.array.preferences_choose_camera_data)
                key = context.getString(LibraryR.string.preferences_choose_camera)
                setDefaultValue(context.getString(LibraryR.string.preferences_choose_camera_default_value))
                setTitle(R.string.launcher_tab_preferences_choose_camera_title)
                setDialogTitle(R.string.launcher_tab_preferences_choose_camera_title) // dialogTitle is the title of the dialog displayed to choose a camera. Title is the title of the preference itself.
                // The summary shows the entry label that matches the stored value, for example the
                // label at index 1 when the value at index 1 is stored.
                summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
                layoutResource = R.layout.launcher_tab_view_preference_simple_text
                // Order 4 places the camera row after the email (2) and browser (3) rows added in
                // addDefaultAppChoose.
                order = 4

            }
            category.addPreference(chooseCamera)
        }
    }

    private fun initUpdateBriledorAppsPreference(
        context: Context,
        preferenceManager: PreferenceManager
    ) {
        // Returns early when the key is missing, so neither the store link nor the update check is
        // started.
        val preference =
            preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_update_briledor_apps_key))
                ?: return
        preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            ApplicationsUtils.startBriledorStore(context, true)
            true
        }

        // The summary changes only after the check answers. The change is posted to the main
        // looper, so it runs on the main thread whichever thread invokes the callback.
        StoreUpdates.check(context) { updateAvailable ->
            Handler(Looper.getMainLooper()).post {
                preference.summary =
                    context.getString(if (updateAvailable) R.string.launcher_tab_preferences_update_available else R.string.launcher_tab_preferences_up_to_date)
            }
        }
    }

    private fun initApplicationListPreference(
        context: Context,
        preferenceManager: PreferenceManager
    ) {
        preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_application_list_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            ApplicationsUtils.launchInternalActivity(
                context,
                Intent(Settings.ACTION_APPLICATION_SETTINGS)
            )
            true
        }
    }

    /**
     * Recomputes both labels from the current defaults and leaves a summary untouched when its
     * preference was never created.
     */
    fun refreshDefaultAppSummaries(context: Context) {
        emailPreference?.summary = getEmailAppLabel(context)
        browserPreference?.summary = getBrowserAppLabel(context)
    }

    /**
     * Three outcomes: no default package gives the built-in default text, a package found by the
     * package manager gives its label, and a package it cannot find gives the raw package name.
     */
    private fun getEmailAppLabel(context: Context): String {
        val emailPackage = ApplicationsUtils.getDefaultEmailPackage(context)
        if (emailPackage == null) {
            return context.getString(R.string.launcher_tab_preferences_email_default_briledor)
        } else {
            try {
                val applicationInfo =
                    context.packageManager.getApplicationInfo(emailPackage, 0)
                return context.packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                return emailPackage
            }
        }
    }

    private fun getBrowserAppLabel(context: Context): String {
        val browserPackage = ApplicationsUtils.getDefaultBrowserPackage(context)
        // The package that equals com.briledor.android.browser is treated like having no default,
        // so both show the same built-in text.
        if (browserPackage == null || browserPackage == "com.briledor.android.browser") {
            return context.getString(R.string.launcher_tab_preferences_browser_default_briledor)
        } else {
            try {
                val applicationInfo =
                    context.packageManager.getApplicationInfo(browserPackage, 0)
                return context.packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                return browserPackage
            }
        }
    }

    private fun addDefaultAppChoose(context: Context, preferenceManager: PreferenceManager) {
        // Both default-app rows depend on this category. Without it, neither row is built and both
        // fields stay null.
        val category =
            preferenceManager.findPreference<PreferenceCategory>(context.getString(R.string.launcher_tab_preferences_applications_key))
                ?: return

        emailPreference = Preference(context).apply {
            setIcon(R.drawable.launcher_tab_ic_preferences_email)
            setTitle(R.string.launcher_tab_preferences_choose_mails_title)
            layoutResource = R.layout.launcher_tab_view_preference_simple_text
            order = 2
            // The summary is computed once here. Later changes only appear after
            // refreshDefaultAppSummaries is called.
            summary = getEmailAppLabel(context)
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The default is read again at click time, so the branch follows the current state
                // rather than the one seen when the row was built.
                val emailPackage = ApplicationsUtils.getDefaultEmailPackage(context)
                if (emailPackage != null) {
                    // A default app is set, open Android settings to allow user to choose
                    val listener = DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Open app settings to clear defaults
                            val settingsIntent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    // The package: scheme URI selects the details screen of that
                                    // specific app, where its defaults can be cleared.
                                    data = Uri.parse("package:$emailPackage")
                                }
                            context.startActivity(settingsIntent)
                        }
                    }
                    BasicDialog2.show(
                        context = context,
                        titleRes = R.string.launcher_tab_preferences_choose_mails_title,
                        messageRes = R.string.launcher_tab_preferences_email_clear_defaults_explanation,
                        positiveRes = LibraryR.string.common_ok,
                        negativeRes = LibraryR.string.common_cancel,
                        gravity = Gravity.START,
                        listener = listener
                    )
                } else {
                    // Open one of the detected installed mail apps
                    val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse("mailto:") // Default to any app that supports MAILTO (should filter mail rather than chat applications)
                    )
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not
                    // be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // resolveActivity returns null when no installed app handles mailto, and the
                    // default apps settings screen is opened instead.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    } else {
                        // Open default app setting screen for user to chose app
                        val settingsIntent =
                            Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(settingsIntent)
                    }
                }
                true
            }
        }
        // emailPreference was assigned in the statement just above, so the not-null assertion
        // holds here.
        category.addPreference(emailPreference!!)

        browserPreference = Preference(context).apply {
            setIcon(R.drawable.launcher_tab_ic_preferences_browser)
            setTitle(R.string.launcher_tab_preferences_choose_browser_title)
            layoutResource = R.layout.launcher_tab_view_preference_simple_text
            order = 3
            summary = getBrowserAppLabel(context)
            // Unlike email, the browser click always goes to the default apps screen, whatever
            // default is set.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Open the default app settings screen
                val settingsIntent = Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(settingsIntent)
                true
            }
        }
        category.addPreference(browserPreference!!)
    }
}
