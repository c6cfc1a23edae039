/*
 * Constants grouped by platform in nested objects. The Android group holds package names that
 * callers read as plain values.
 */
package com.briledor.android.library.utils

object Constants2 {

    object Android {

        /** The Google apps gathered in the Google folder, in its order. */
        val GOOGLE_APPS_PACKAGES_FOLDER = listOf(
            "com.google.android.googlequicksearchbox",
            "com.android.chrome",
            "com.google.android.gm",
            "com.google.android.apps.maps",
            "com.google.android.youtube",
            "com.google.android.apps.docs",
            "com.google.android.apps.photos",
            "com.google.android.calendar",
            "com.google.android.keep",
            "com.google.android.apps.translate",
        )
    }
}
