/*
 * Builds the three action lists a phone launcher home screen asks for: a fixed favorites set, an
 * optional set and a dock. Each call builds new lists, in the order of the add calls. Entries that
 * depend on installed software go through private helpers. These check whether a package is
 * enabled or whether some activity resolves an intent, and fall back to an AppNotInstalled
 * placeholder or to null. Dock entries also read notification flags from NotificationManager at
 * the moment the list is built.
 */
package com.briledor.android.modules.launcher.workers

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import android.provider.Telephony

import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.notifications.NotificationManager

// ---------------------------------------------------------------------------------------------------------------------
// PhoneAppsProvider
// ---------------------------------------------------------------------------------------------------------------------
/**
 * Provides the launcher actions for phone devices.
 */
class PhoneAppsProvider : AppsWorker.DeviceAppsProvider
{
    override fun getHomeBriledorFixedActions(context: Context): List<Action>
    {
        // The list holds 11 entries, plus one each when the video camera and Play Store entries
        // apply, so 11 to 13 in all.
        val list = ArrayList<Action>()

        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.MAILS, true))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.INTERNET, true))
        list.add(Action.BriledorShortcut(
                "com.briledor.android.launcher.START_WEB_SEARCH",
                R.string.shortcut_web_search, R.drawable.icon_web_search, true))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.CALENDAR, true))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.CONTACTS, true))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.GALLERY, true))

        list.add(getMapsAction(context))
        // The video camera entry is only added on these two device models; on other phones it is
        // skipped rather than replaced by a placeholder.
        if (DeviceUtils.isBriledorNumero1() || DeviceUtils.isBriledorNumero1Mini())
            list.add(Action.AndroidShortcut("com.briledor.android.camera.VIDEO",
                    labelRes = R.string.app_name_video_camera, iconRes = R.drawable.icon_video_camera, isFixed = true))

        list.add(Action.BriledorShortcut(
                "com.briledor.android.launcher.START_WEATHER",
                R.string.shortcut_weather, R.drawable.icon_weather, true))

        // getRealPlayStoreAction may return null, and in that case no slot is added.
        AppsWorker.getRealPlayStoreAction(context)?.let { list.add(it) }

        list.add(getCalculatorAction(context))
        list.add(Action.BriledorShortcut(
                "com.briledor.android.launcher.START_PREFERENCES",
                R.string.shortcut_preferences, R.drawable.icon_settings, true))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.ALL_APPS, true))

        // ensure all actions are favorites
        list.forEach { it.isFavorite = true }
        return list
    }

    override fun getHomeBriledorOptionalActions(context: Context): List<Action>
    {
        val list = ArrayList<Action>()

        // The alarm, torch, YouTube and help entries are always present; the club entry is dropped
        // when null, giving 4 or 5 entries.
        list.add(getAlarmAction(context))
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.TORCH))
        list.add(getYoutubeAction(context))
        getClubAction(context)?.let { list.add(it) }
        list.add(Action.BriledorShortcut(
                "com.briledor.android.launcher.START_USER_MANUAL",
                R.string.app_name_help, R.drawable.icon_help))

        return list
    }

    override fun getHomeDockActions(context: Context): List<Action>
    {
        return ArrayList<Action>().apply {
            add(Action.ManualShortcut(Action.ManualShortcut.Type.SMS).apply {
                // getDefaultSmsPackage returns null when no default SMS app is set;
                // hasNotifications then keeps whatever value the constructor gave it.
                Telephony.Sms.getDefaultSmsPackage(context)?.let { packageName ->
                    hasNotifications = NotificationManager.isPackageNameHasNotifications(packageName)
                }
            })
            add(Action.ManualShortcut(Action.ManualShortcut.Type.DIALER).apply {
                // The flag is read for this one package name, whichever dialer the device actually
                // uses.
                hasNotifications = NotificationManager.isPackageNameHasNotifications("com.android.dialer") })
            add(Action.ManualShortcut(Action.ManualShortcut.Type.PHOTO))
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Internal
    //-----------------------------------------------------------------------------------------------------------------
    private fun getCalculatorAction(context: Context): Action
    {
        // Candidates are tried in order: the two known calculator packages, then any activity
        // declaring CATEGORY_APP_CALCULATOR, then a name match among launcher activities, and
        // finally a placeholder that still keeps its fixed slot.
        return when {
            ApplicationsUtils.isPackageEnabled(context, "com.android.calculator2") ->
                Action.AndroidApp(packageName = "com.android.calculator2", labelRes = R.string.app_name_calculator, iconRes = R.drawable.icon_calculator, isFixed = true)
            ApplicationsUtils.isPackageEnabled(context, "com.google.android.calculator") ->
                Action.AndroidApp(packageName = "com.google.android.calculator", labelRes = R.string.app_name_calculator, iconRes = R.drawable.icon_calculator, isFixed = true)
            else ->
            {
                val appCalcIntent = Intent(Intent.ACTION_MAIN)
                appCalcIntent.addCategory(Intent.CATEGORY_APP_CALCULATOR)
                // With flags 0, resolveActivity returns the single best match or null when nothing
                // handles the intent.
                val bestActivity = context.packageManager.resolveActivity(appCalcIntent, 0)
                if (bestActivity != null)
                {
                    // This shortcut carries only the action and category, not the package that
                    // resolveActivity found.
                    Action.AndroidShortcut(Intent.ACTION_MAIN,
                            category = Intent.CATEGORY_APP_CALCULATOR,
                            labelRes = R.string.app_name_calculator, iconRes = R.drawable.icon_calculator, isFixed = true)
                }
                else
                {
                    // fall back to the first launchable package whose name mentions a calculator
                    val calcIntent = Intent(Intent.ACTION_MAIN)
                    calcIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    val calculatorActivities = context.packageManager.queryIntentActivities(calcIntent, 0)
                    // The first match wins, in queryIntentActivities order. Matching ignores case,
                    // so a package named a.b.MyCalculator is picked.
                    val calculatorPackageName = calculatorActivities.map { it.activityInfo.packageName }.firstOrNull { it.contains("calculator", ignoreCase = true) }
                    if (calculatorPackageName != null)
                        Action.AndroidApp(calculatorPackageName,
                                labelRes = R.string.app_name_calculator, iconRes = R.drawable.icon_calculator, isFixed = true)
                    else
                        Action.AppNotInstalled(R.string.launcher_error_no_calculator_installed,
                                R.string.app_name_calculator, R.drawable.icon_calculator, isFixed = true)
                }
            }
        }

    }

    // Opens the alarm list when some activity handles ACTION_SHOW_ALARMS, otherwise returns a
    // placeholder. Neither sets isFixed, unlike the fixed entries.
    private fun getAlarmAction(context: Context): Action
    {
        val alarmActivityIntent = Intent(AlarmClock.ACTION_SHOW_ALARMS)
        val bestActivity = context.packageManager.resolveActivity(alarmActivityIntent, 0)
        if (bestActivity != null)
            return Action.AndroidShortcut(AlarmClock.ACTION_SHOW_ALARMS,
                    labelRes = R.string.app_name_alarm, iconRes = R.drawable.icon_clock)
        else
            return Action.AppNotInstalled(R.string.launcher_error_no_alarm_installed,
                    R.string.app_name_alarm, R.drawable.icon_clock)
    }

    private fun getMapsAction(context: Context): Action
    {
        // Even when the maps package is disabled, the placeholder keeps isFixed, so the fixed list
        // never loses this slot.
        return if (ApplicationsUtils.isPackageEnabled(context, "com.google.android.apps.maps"))
            Action.AndroidApp("com.google.android.apps.maps", labelRes = R.string.app_name_maps, iconRes = R.drawable.icon_maps, isFixed = true)
        else
            Action.AppNotInstalled(R.string.launcher_error_no_maps_installed,
                    R.string.app_name_maps, R.drawable.icon_maps, isFixed = true)
    }

    private fun getYoutubeAction(context: Context): Action
    {
        // Unlike maps, neither branch sets isFixed, because this entry belongs to the optional
        // list.
        return if (ApplicationsUtils.isPackageEnabled(context, "com.google.android.youtube"))
            Action.AndroidApp("com.google.android.youtube", labelRes = R.string.app_name_youtube, iconRes = R.drawable.icon_youtube)
        else
            Action.AppNotInstalled(R.string.launcher_error_no_youtube_installed,
                    R.string.app_name_youtube, R.drawable.icon_youtube)
    }

    // Returns null rather than a placeholder, so the caller simply omits the club entry when its
    // package is not enabled.
    private fun getClubAction(context: Context): Action?
    {
        return if (ApplicationsUtils.isPackageEnabled(context, "com.briledor.android.club.managed"))
            Action.AndroidApp("com.briledor.android.club.managed",
                    labelRes = R.string.app_name_club, iconRes = R.drawable.launcher_ic_club)
        else
            null
    }
}
