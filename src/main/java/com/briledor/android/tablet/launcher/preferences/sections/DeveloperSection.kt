/*
 * Sets up a preference category of diagnostic buttons, but only when LauncherApp.isDeveloperMode
 * is set; otherwise init returns and leaves the screen unchanged. Each button gets a summary
 * showing some current state, plus a click listener that runs an action and then refreshes that
 * summary. IdssimoManager.check and StoreUpdates.check report through callbacks, and their summary
 * updates are posted to the main looper so that the Preference objects are changed on the UI
 * thread. The private helpers rebuild each summary from PreferencesHelper or IdssimoManager, so
 * the same code serves both the first display and the refresh after a click.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.tablet.launcher.LauncherApp
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeveloperSection {

    /**
     * Every key fetched with !! must exist on the screen, or init throws NullPointerException.
     * Only the three Idssimo keys on non-Briledor devices are optional.
     */
    fun init(context: Context, preferenceManager: PreferenceManager) {
        // Mode développeur uniquement
        if (!LauncherApp.isDeveloperMode) return

        // Section développeur
        val developer = preferenceManager.findPreference<Preference>("developerCategory")!!
        // Visibility is set only after the mode check has passed, so this category is switched on
        // only in developer mode.
        developer.isVisible = true

        // ---------------------------
        // Section Idssimo (développeur - BRILEDOR uniquement)
        // ---------------------------
        if (DeviceUtils.isBriledor) {
            // Bouton pour lancer une vérification Idssimo et en afficher le résultat
            val showIdssimoScreen = preferenceManager.findPreference<Preference>("checkIdssimo")!!

            // The check runs once at init so the summary is filled before any click, and each
            // click starts a fresh check whose result replaces the summary.
            setShowIdssimoScreenSummary(context, showIdssimoScreen)
            showIdssimoScreen.setOnPreferenceClickListener {
                setShowIdssimoScreenSummary(context, showIdssimoScreen)
                true
            }

            val clearIdssimoConditions = preferenceManager.findPreference<Preference>("clearIdssimo")!!

            // On met à jour l'affichage du statut
            setClearIdssimoConditionsSummary(clearIdssimoConditions)

            // Boutton pour effacer le stockage de Idssimo
            clearIdssimoConditions.setOnPreferenceClickListener {
                // On supprime les clés
                IdssimoManager.clearAll()

                // On remet dans le bon état les conditions
                setClearIdssimoConditionsSummary(clearIdssimoConditions)

                // Returning true marks the click as handled, so no further default click handling
                // happens for this preference.
                true
            }

            val validateAppResumedCondition = preferenceManager.findPreference<Preference>("validateAppResumedCondition")!!
            // Shows the stored counter against a fixed target of 50, for example "AppResumed: 12 /
            // 50".
            validateAppResumedCondition.summary = "AppResumed: ${PreferencesHelper.i(context).getAppResumed()} / 50"
            validateAppResumedCondition.setOnPreferenceClickListener {

                PreferencesHelper.i(context).validateAppResumed()
                // The summary is written with the literal value 50 instead of reading the counter
                // again after validateAppResumed.
                validateAppResumedCondition.summary = "AppResumed: 50  / 50"

                true
            }
        }
        else {
            // These lookups are nullable rather than using !!, so a screen without these keys is
            // accepted; any key that is present is hidden.
            val showIdssimoScreen = preferenceManager.findPreference<Preference>("checkIdssimo")
            if (showIdssimoScreen != null) showIdssimoScreen.isVisible = false

            val clearIdssimoConditions = preferenceManager.findPreference<Preference>("clearIdssimo")
            if (clearIdssimoConditions != null) clearIdssimoConditions.isVisible = false

            val validateAppResumedCondition = preferenceManager.findPreference<Preference>("validateAppResumedCondition")
            if (validateAppResumedCondition != null) validateAppResumedCondition.isVisible = false
        }

        // ---------------------------
        // Section StoreUpdates
        // ---------------------------
        val checkStoreUpdate = preferenceManager.findPreference<Preference>("checkStoreUpdate")!!
        // The listener returns true at once, and the result comes later through the callback.
        checkStoreUpdate.setOnPreferenceClickListener {
            StoreUpdates.check(context) { toUpdate ->
                val badge = StoreUpdates.pendingCount(context)
                Timber.d("DeveloperSection updatesAvailable=$toUpdate pending=$badge")
                // Whatever thread the callback runs on, posting to the main looper keeps the
                // summary change on the UI thread.
                Handler(Looper.getMainLooper()).post {
                    updateStoreUpdatesSummary(checkStoreUpdate, toUpdate, badge)
                }
            }
            true
        }

        val clearStoreLastCheck = preferenceManager.findPreference<Preference>("clearStoreLastCheck")!!
        // The summary is filled at init and built again after clearing, so it shows "Last check:
        // null" once the stored value is reset.
        setClearStoreLastCheckSummary(context, clearStoreLastCheck)

        clearStoreLastCheck.setOnPreferenceClickListener {
            PreferencesHelper.i(context).clearLastBackgroundUpdatesCheck()

            setClearStoreLastCheckSummary(context, clearStoreLastCheck)

            true
        }

        // ---------------------------
        // Section Email & Browser (tests)
        // ---------------------------
        val testEmailInbox = preferenceManager.findPreference<Preference>("testEmailInbox")!!
        testEmailInbox.summary = "startDefaultEmailInbox (with fallback)"
        testEmailInbox.setOnPreferenceClickListener {
            ApplicationsUtils.startDefaultEmailInbox(context)
            true
        }

        val testEmailCompose = preferenceManager.findPreference<Preference>("testEmailCompose")!!
        testEmailCompose.summary = "startDefaultEmailCompose (with fallback)"
        testEmailCompose.setOnPreferenceClickListener {
            ApplicationsUtils.startDefaultEmailCompose(context)
            true
        }

        // Builds the intent directly instead of going through the ApplicationsUtils helpers, so
        // platform intent resolution is tested without them.
        val testEmailImplicit = preferenceManager.findPreference<Preference>("testEmailImplicit")!!
        testEmailImplicit.summary = "Raw ACTION_SENDTO mailto: (no fallback)"
        testEmailImplicit.setOnPreferenceClickListener {
            val intent = android.content.Intent(
                android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("mailto:")
            )
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
            // starting an activity from a non-Activity context requires it.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }

        val testBrowserDefault = preferenceManager.findPreference<Preference>("testBrowserDefault")!!
        // The default browser package is read only once, at init, so the summary does not change
        // if the default changes while the screen is open.
        testBrowserDefault.summary = "Default: ${ApplicationsUtils.getDefaultBrowserPackage(context)}"
        testBrowserDefault.setOnPreferenceClickListener {
            ApplicationsUtils.startUserDefaultBrowser(context, "https://www.google.com")
            true
        }

        val testBrowserImplicit = preferenceManager.findPreference<Preference>("testBrowserImplicit")!!
        testBrowserImplicit.summary = "Raw ACTION_VIEW http: (no fallback)"
        testBrowserImplicit.setOnPreferenceClickListener {
            val intent = android.content.Intent(
                android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.google.com")
            )
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }
    }

    private fun updateStoreUpdatesSummary(preference: Preference, toUpdate: Boolean, badge: Int) {
        // For example, a check with updates and three pending gives "toUpdate: true, badge: 3".
        preference.summary = "toUpdate: $toUpdate, badge: $badge"
    }

    private fun setClearStoreLastCheckSummary(context: Context, clearStoreLastCheck: Preference) {
        // Uses a fixed French locale with day-first dates and a 24-hour clock; for example, noon
        // on the first of March 2024 prints as "01/03/2024 12:00:00".
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE)

        var lastAppCheck: String? = null
        val lastCheckLong = PreferencesHelper.i(context).getLastBackgroundUpdatesCheck()
        // A stored value of -1L means no check has been recorded, so lastAppCheck stays null and
        // the template prints "Last check: null".
        if (lastCheckLong != -1L) lastAppCheck = dateFormat.format(Date(lastCheckLong))

        clearStoreLastCheck.summary = "Last check: $lastAppCheck"
    }

    private fun setShowIdssimoScreenSummary(context: Context, showIdssimoScreen: Preference) {
        // The check is asynchronous, and this method returns before the summary is set; the
        // callback result is handed to the main thread.
        IdssimoManager.check(context) { checkResult ->
            Handler(Looper.getMainLooper()).post {
                updateShowIdssimoScreenSummary(showIdssimoScreen, checkResult)
            }
        }
    }

    private fun updateShowIdssimoScreenSummary(showIdssimoScreen: Preference, checkResult: IdssimoManager.CheckResult) {
        // The text shown is whatever CheckResult.toString produces.
        showIdssimoScreen.summary = checkResult.toString()
    }

    private fun setClearIdssimoConditionsSummary(clearIdssimoConditions: Preference) {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE)
        val idssimoInfo = IdssimoManager.readIdssimoLocalInfo()
        // A null timestamp skips formatting and stays null, so that line of the summary reads
        // "lastCheck: null".
        val lastCheck = idssimoInfo.lastCheck?.let { dateFormat.format(Date(it)) }
        val nextCheck = idssimoInfo.nextCheck?.let { dateFormat.format(Date(it)) }
        // Builds a six-line summary with one field per line; the last line ends with a trailing
        // space.
        clearIdssimoConditions.summary =
                "accountId: ${idssimoInfo.accountId}\n" +
                        "deviceId: ${idssimoInfo.deviceId}\n" +
                        "accountApiKey: ${idssimoInfo.accountApiKey}\n" +
                        "language: ${idssimoInfo.language}\n" +
                        "lastCheck: ${lastCheck}\n" +
                        "nextCheck: ${nextCheck} "
    }
}
