/*
 * Builds a user agent suffix from the package name, the version name and the device model.
 */
package com.briledor.android.library.utils

import android.content.Context
import android.os.Build

object WebUtils {

    /** What the app adds to a WebView's user agent: "package/version (model)". */
    fun generateUserAgent(context: Context?): String {
        val versionName = context?.let { safe { it.packageManager.getPackageInfo(it.packageName, 0).versionName } }
        // A null context yields "null/null (model)", since string templates print null as text.
        return "${context?.packageName}/$versionName (${Build.MODEL})"
    }
}
