/*
 * Checks and requests runtime permissions and records refusals. handlePermissionsResult writes
 * blocked permissions after each request result, and canRequestPermissions reads them before
 * asking. Both use one private preferences file, and an entry stays once written.
 */
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.briledor.android.library.R

/**
 * Runtime permissions. A permission that the user refused for good ("don't ask again", or one the
 * system refuses without asking) is stored as blocked, in the launcher preferences under
 * R.string.preferences_blocked_permissions_key, and is not asked again.
 */
object PermissionsUtils {

    private const val PREFERENCES_FILE_NAME = "launcherPreferences"

    /**
     * all is true for an empty list, so a call with no permissions returns true.
     */
    fun hasPermissions(context: Context, vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when at least one of the permissions is missing and not blocked.
     */
    fun canRequestPermissions(context: Context, vararg permissions: String): Boolean {
        val blocked = getBlockedPermissions(context)
        // Example: camera granted and location missing but not blocked gives true; once location
        // is blocked, false. No permissions at all gives false.
        return permissions.any { !hasPermissions(context, it) && it !in blocked }
    }

    fun requestPermissions(activity: Activity, requestCode: Int, vararg permissions: String) =
        ActivityCompat.requestPermissions(activity, arrayOf(*permissions), requestCode)

    @Suppress("DEPRECATION")
    fun requestPermissions(fragment: Fragment, requestCode: Int, vararg permissions: String) =
        fragment.requestPermissions(arrayOf(*permissions), requestCode)

    /**
     * Stores as blocked every refused permission that the system would no longer ask for.
     */
    fun handlePermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A permission counts as refused for good when it was not granted and no rationale would
        // be shown. A missing result, from a shorter grantResults, counts as not granted.
        val refusedForGood = permissions.filterIndexed { index, permission ->
            grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
        if (refusedForGood.isNotEmpty()) {
            val key = activity.getString(R.string.preferences_blocked_permissions_key)
            // The stored set becomes the union of the old one and the new refusals, so duplicates
            // collapse. apply writes it in the background.
            preferences(activity).edit().putStringSet(key, getBlockedPermissions(activity) + refusedForGood).apply()
        }
    }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

    private fun getBlockedPermissions(context: Context): Set<String> =
        preferences(context).getStringSet(context.getString(R.string.preferences_blocked_permissions_key), null) ?: emptySet()
}
