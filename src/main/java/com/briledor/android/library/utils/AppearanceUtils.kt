/*
 * Converts dp to pixels by display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.briledor.android.library.utils

import android.content.Context
import kotlin.math.roundToInt

object AppearanceUtils {

    fun convertDpToPxInt(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).roundToInt()
}
