/*
 * Turns a flavor name into its constant by upper-casing it in the root locale; a name with no
 * matching constant makes valueOf throw.
 */
package com.briledor.android.module.docktablet

import java.util.Locale

/** The app's product flavor (BuildConfig.FLAVOR). */
enum class Flavor {
    BRILEDOR;

    companion object {
        fun fromBuildConfig(flavor: String): Flavor = valueOf(flavor.uppercase(Locale.ROOT))
    }
}
