/*
 * Analytics calls keep their usual parameters but only log: each method writes one Timber line
 * under TAG, and setUserProperties calls setUserProperty once per entry.
 */
package com.briledor.android.library.utils.analytics

import android.content.Context
import timber.log.Timber

/**
 * Events and user properties of the apps. No analytics back end is reached from this build: what
 * would be sent is written to the log (Timber), under the tag "Analytics".
 */
object AnalyticsManager {

    private const val TAG = "Analytics"

    fun initialize(context: Context) {
        Timber.tag(TAG).i("initialize %s", context.packageName)
    }

    /** [params] are key, value pairs. */
    fun logEvent(context: Context?, event: String, vararg params: String?) {
        // Params are paired in order, and an odd last one gets null: ("screen", "home", "from")
        // logs "screen=home, from=null".
        val pairs = params.toList().chunked(2).joinToString(", ") { "${it[0]}=${it.getOrNull(1)}" }
        Timber.tag(TAG).i("event %s {%s}", event, pairs)
    }

    fun setUserProperty(context: Context, key: String, value: String?) {
        Timber.tag(TAG).i("user property %s=%s", key, value)
    }

    fun setUserProperties(context: Context, properties: Map<String, String?>) {
        properties.forEach { (key, value) -> setUserProperty(context, key, value) }
    }
}
