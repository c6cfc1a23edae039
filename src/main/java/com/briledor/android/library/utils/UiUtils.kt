/*
 * Screen helpers: orientation from the current configuration, and a short toast of a string
 * resource.
 */
package com.briledor.android.library.utils

import android.content.Context
import android.content.res.Configuration
import android.widget.Toast
import androidx.annotation.StringRes

object UiUtils {

    /**
     * Landscape, square and undefined orientations all give false.
     */
    fun isOrientationPortrait(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    fun showToast(context: Context, @StringRes message: Int) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
