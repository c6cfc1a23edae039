package com.briledor.android.modules.launcher.coil

import android.content.pm.ActivityInfo

/**
 * Request for loading an app icon
 */
data class AppIconRequest(
    val packageName: String,
    val activityName: String?,
    val activityInfo: ActivityInfo?,
)
