/*
 * Holds the analytics property and event key strings, and one function that collects device and
 * app state into a user-properties map. updateUserProperties reads the installed version codes of
 * six hard-coded packages, the default home and browser packages, build identifiers, the
 * notification badge setting and SIM state. It turns every value into a string and passes the map
 * to AnalyticsManager.setUserProperties. Each call works out every value again, so the properties
 * reflect the state at call time.
 */
package com.briledor.android.tablet.launcher.utils

import android.content.Context
import android.os.Build
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.module.docktablet.notifications.NotificationsManager

/**
 * Regroupe la définition des événements et des propriétés utilisés pour l'analyse des usages.
 */
class LauncherTabAnalytics {

    companion object {

        /**
         * These strings are the names recorded by analytics, so renaming one changes the key under
         * which its value is stored.
         */
        const val PROPERTY_LAUNCHER_VERSION = "launcher_version"
        const val PROPERTY_GALLERY_VERSION = "gallery_version"
        const val PROPERTY_MAIL_VERSION = "mail_version"
        const val PROPERTY_BROWSER_VERSION = "browser_version"
        const val PROPERTY_STORE_VERSION = "store_version"
        const val PROPERTY_CONTACTS_VERSION = "contacts_version"
        const val PROPERTY_DEFAULT_HOME = "default_home"
        const val PROPERTY_DEFAULT_BROWSER = "default_browser"
        const val PROPERTY_PACKAGE_NAME = "package_name"
        const val PROPERTY_FINGERPRINT = "fingerprint"
        const val PROPERTY_MODEL = "model"
        const val PROPERTY_BRAND = "brand"
        const val PROPERTY_NOTIFICATIONS_BADGES = "notifications_badges"
        const val PROPERTY_SIM_SUPPORT = "sim_support"
        const val PROPERTY_SIM_PRESENT = "sim_present"

        const val EVENT_START_APP = "start_app"

        /**
         * Mets à jour les propriétés utilisateur (version des applications, package par défaut, ...)
         *
         * @param context the context to use.
         */
        fun updateUserProperties(context: Context) {
            // Version codes and booleans are converted with toString (giving "true" or "false"),
            // while the default home and browser values are passed as returned. The package names
            // are literals, so each one must match the installed app's package name for its
            // version to be found.
            AnalyticsManager.setUserProperties(context, mapOf(
                PROPERTY_LAUNCHER_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.tablet.launcher").toString(),
                PROPERTY_GALLERY_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.gallery").toString(),
                PROPERTY_MAIL_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.email").toString(),
                PROPERTY_BROWSER_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.browser").toString(),
                PROPERTY_STORE_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.store").toString(),
                PROPERTY_CONTACTS_VERSION to ApplicationsUtils.getPackageVersionCode(context, "com.briledor.android.contacts").toString(),
                PROPERTY_DEFAULT_HOME to ApplicationsUtils.getDefaultHomePackageName(context),
                PROPERTY_DEFAULT_BROWSER to ApplicationsUtils.getDefaultBrowserPackage(context),
                PROPERTY_FINGERPRINT to Build.FINGERPRINT,
                PROPERTY_MODEL to Build.MODEL,
                PROPERTY_BRAND to Build.BRAND,
                PROPERTY_NOTIFICATIONS_BADGES to NotificationsManager.allowed.toString(),
                PROPERTY_SIM_SUPPORT to DeviceUtils.isSupportSim(context).toString(),
                PROPERTY_SIM_PRESENT to DeviceUtils.isSimPresent(context).toString()
            ))
        }
    }

}
