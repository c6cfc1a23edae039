/*
 * Keeps the history as one comma-separated string of version codes, in a private preferences file
 * of its own.
 */
package com.briledor.android.library.utils

import android.content.Context

/**
 * Keeps, in order, the versions of the app that ran on this device.
 */
object VersionsHistoryPreference {

    private const val PREFERENCES_FILE_NAME = "versionsHistory"
    private const val KEY_VERSIONS = "versions"

    /** Adds the running version when it differs from the last one kept. */
    fun update(context: Context) {
        val preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
        val versions = preferences.getString(KEY_VERSIONS, null)?.split(",").orEmpty()
        val current = ApplicationsUtils.getPackageVersionCode(context, context.packageName).toString()
        // Example: stored "10,12" with current 13 gives "10,12,13"; current 12 writes nothing.
        // Going back to 10 appends 10 again, since only the last entry is compared.
        if (versions.lastOrNull() != current) {
            preferences.edit().putString(KEY_VERSIONS, (versions + current).joinToString(",")).apply()
        }
    }
}
