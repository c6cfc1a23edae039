/*
 * Every start helper builds an Intent and hands it to startActivity, which runs the start inside
 * safe, so a start that fails returns false. Helpers chain fallbacks with ||, so the next target
 * is tried only when the previous call returned false. Package helpers wrap PackageManager lookups
 * the same way: an unknown package yields false, -1 or null. The maker's own apps are tried first
 * only after isPackageEnabled confirms them.
 */
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat

/**
 * Starts the screens the apps open (settings, store, browser, email, camera...) and answers
 * package queries. Every start returns false instead of throwing when nothing can handle it.
 */
object ApplicationsUtils {

    private const val BRILEDOR_BROWSER_PACKAGE = "com.briledor.android.browser"
    private const val BRILEDOR_STORE_PACKAGE = "com.briledor.android.store"
    private const val BRILEDOR_CAMERA_PACKAGE = "com.briledor.android.camera"
    private const val GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending"
    private const val WEATHER_ACTION = "com.briledor.android.launcher.START_WEATHER"

    /** Extra of the store's launch intent asking it to open its updates page. */
    const val EXTRA_STORE_SHOW_UPDATES = "showUpdates"

    // region Start

    /**
     * Starts [intent], else an intent of [intentAction], else [activity]. A context that is not an
     * Activity always starts a new task.
     */
    fun startActivity(
        context: Context,
        activity: Class<out Activity>? = null,
        isNewTask: Boolean = false,
        intent: Intent? = null,
        intentAction: String? = null,
        withAnimation: Boolean = false,
    ): Boolean {
        // The first non-null source wins, so when both intent and intentAction are passed the
        // action is ignored. With none of the three, the call returns false and starts nothing.
        val launchIntent = intent ?: intentAction?.let { Intent(it) } ?: activity?.let { Intent(context, it) } ?: return false
        // A context that is not an Activity has no task to join, so the system rejects a start
        // without FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own Intent object when
        // one is passed.
        if (isNewTask || context !is Activity) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // safe logs and swallows the exception, for example ActivityNotFoundException when no app
        // handles the intent. The elvis operator then maps that null to false.
        return safe {
            context.startActivity(launchIntent)
            // withAnimation has no effect for a context that is not an Activity, since only an
            // Activity can override its transition.
            if (withAnimation && context is Activity) {
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            true
        } ?: false
    }

    /** Starts the intent, in a new task when the context is not an Activity. */
    fun launchInternalActivity(context: Context, intent: Intent) = startActivity(context, intent = intent)

    /**
     * makeMainSelectorActivity puts the category in the intent's selector, so the system opens the
     * app registered for it, such as the default contacts or email app.
     */
    fun startActivityByCategory(context: Context, category: String) =
        startActivity(context, intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category))

    fun resolveDefaultIntentOfPackage(context: Context, packageName: String): Intent? =
        context.packageManager.getLaunchIntentForPackage(packageName)

    private fun startPackage(context: Context, packageName: String) =
        resolveDefaultIntentOfPackage(context, packageName)?.let { startActivity(context, intent = it) } ?: false

    /** The maker's store; [showUpdates] opens its updates page. */
    fun startBriledorStore(context: Context, showUpdates: Boolean = false) =
        resolveDefaultIntentOfPackage(context, BRILEDOR_STORE_PACKAGE)?.let {
            // putExtra changes and returns the same resolved intent, so the store's launch intent
            // always carries showUpdates, whether it is true or false.
            startActivity(context, intent = it.putExtra(EXTRA_STORE_SHOW_UPDATES, showUpdates))
        } ?: false

    fun startGooglePlayStore(context: Context) = startPackage(context, GOOGLE_PLAY_STORE_PACKAGE)

    /**
     * When no app declares the weather action, startActivity returns false and the default browser
     * opens on its main screen instead.
     */
    fun startWeather(context: Context) =
        startActivity(context, intentAction = WEATHER_ACTION) || startDefaultBrowser(context)

    /** The maker's browser when installed, else the user's default browser. */
    fun startDefaultBrowser(context: Context, url: String? = null): Boolean {
        // With a url the intent views that address. Without one it opens a browser app's main
        // screen.
        val intent = url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        // Intent(intent) copies the intent before setPackage, so the fallback on the last line
        // stays unbound. Binding the original would send the fallback to the same package.
        // Example: maker's browser disabled, isPackageEnabled is false, so the plain intent is
        // started.
        return (isPackageEnabled(context, BRILEDOR_BROWSER_PACKAGE)
                && startActivity(context, intent = Intent(intent).setPackage(BRILEDOR_BROWSER_PACKAGE)))
                || startActivity(context, intent = intent)
    }

    /**
     * Unlike startDefaultBrowser, this never prefers the maker's browser; the system's own choice
     * handles the url.
     */
    fun startUserDefaultBrowser(context: Context, url: String) =
        startActivity(context, intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** A browser action (e.g. its search or bookmarks), else the default browser. */
    fun startBrowserAction(context: Context, action: String) =
        startActivity(context, intentAction = action) || startDefaultBrowser(context)

    fun startDefaultEmailInbox(context: Context) =
        startActivityByCategory(context, Intent.CATEGORY_APP_EMAIL)

    /** The compose screen, else the inbox. */
    fun startDefaultEmailCompose(context: Context) =
        startActivity(context, intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))) || startDefaultEmailInbox(context)

    fun startContacts(context: Context) = startActivityByCategory(context, Intent.CATEGORY_APP_CONTACTS)

    fun startDefaultSms(context: Context) = startActivityByCategory(context, Intent.CATEGORY_APP_MESSAGING)

    /**
     * ACTION_DIAL opens the dialer with no number and needs no call permission.
     */
    fun startDialer(context: Context) = startActivity(context, intent = Intent(Intent.ACTION_DIAL))

    /**
     * Returns false both when the camera package is missing or disabled and when its start fails.
     * startNativePhoto sends the same intent to any camera.
     */
    fun startBriledorPhoto(context: Context) = isPackageEnabled(context, BRILEDOR_CAMERA_PACKAGE)
            && startActivity(context, intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).setPackage(BRILEDOR_CAMERA_PACKAGE))

    fun startNativePhoto(context: Context) =
        startActivity(context, intent = Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA))

    /**
     * The chooser lists every wallpaper picker even when one is set as default. A null title lets
     * the system use its own.
     */
    fun startWallpaperChooser(context: Context) =
        startActivity(context, intent = Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), null))

    fun startNativeSettings(context: Context) = startActivity(context, intentAction = Settings.ACTION_SETTINGS)

    fun startNativeWifiSettings(context: Context) = startActivity(context, intentAction = Settings.ACTION_WIFI_SETTINGS)

    fun startNativeHomeSettings(context: Context) = startActivity(context, intentAction = Settings.ACTION_HOME_SETTINGS)

    fun startDisplayAndroidSettings(context: Context) = startActivity(context, intentAction = Settings.ACTION_DISPLAY_SETTINGS)

    fun startNativeHardKeyboardSettings(context: Context) =
        startActivity(context, intentAction = Settings.ACTION_HARD_KEYBOARD_SETTINGS)

    fun startNativeAccessNotificationsSettings(context: Context) =
        startActivity(context, intentAction = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)

    // endregion

    // region Packages

    fun isPackageInstalled(context: Context, packageName: String) =
        safe { context.packageManager.getPackageInfo(packageName, 0) } != null

    /**
     * getApplicationInfo throws for an unknown package, so an absent package counts as not
     * enabled. An installed package the user disabled also gives false.
     */
    fun isPackageEnabled(context: Context, packageName: String) =
        safe { context.packageManager.getApplicationInfo(packageName, 0).enabled } == true

    /** -1 when the package is not installed. */
    fun getPackageVersionCode(context: Context, packageName: String): Long =
        safe { PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0)) } ?: -1L

    private fun getPackageVersionName(context: Context, packageName: String): String? =
        safe { context.packageManager.getPackageInfo(packageName, 0).versionName }

    fun getLauncherTabVersionName(context: Context) = getPackageVersionName(context, "com.briledor.android.tablet.launcher")

    fun getLauncherVersionName(context: Context) = getPackageVersionName(context, "com.briledor.android.launcher")

    /** "name (code)" of the maker's dialer, null when it is not installed. */
    fun getDialerVersionFormatted(context: Context): String? {
        val packageName = "com.briledor.android.dialer"
        // The code is looked up only after the name was found: name 3.1 and code 310 give "3.1
        // (310)".
        return getPackageVersionName(context, packageName)?.let { "$it (${getPackageVersionCode(context, packageName)})" }
    }

    /** The package the system starts for the intent without asking, null when it would ask. */
    private fun getDefaultPackage(context: Context, intent: Intent): String? =
        context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName?.takeIf { it != "android" }

    /**
     * Resolves the same mailto: intent that startDefaultEmailCompose starts.
     */
    fun getDefaultEmailPackage(context: Context) =
        getDefaultPackage(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))

    fun getDefaultBrowserPackage(context: Context) =
        getDefaultPackage(context, Intent(Intent.ACTION_VIEW, Uri.parse("http://")))

    /**
     * With no default home app chosen, the system returns its resolver entry, which is filtered
     * out, so the result is null.
     */
    fun getDefaultHomePackageName(context: Context) =
        getDefaultPackage(context, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))

    // endregion
}
