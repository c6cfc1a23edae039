/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern, in the default locale and time zone,
 * building a new formatter on each call.
 */
package com.briledor.android.library.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    fun formatDate(timeMillis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
