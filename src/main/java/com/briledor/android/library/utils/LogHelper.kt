/*
 * Renders a Bundle for logs; each value prints through its toString.
 */
package com.briledor.android.library.utils

import android.os.Bundle

object LogHelper {

    /** "key=value, ..." of the bundle, for logs. */
    @Suppress("DEPRECATION")
    fun extractBundle(bundle: Bundle) = bundle.keySet().joinToString(", ") { "$it=${bundle.get(it)}" }
}
