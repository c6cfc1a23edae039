package com.briledor.android.library.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What an error view shows: a message (resource or text), an optional title and icon, and whether
 * its retry button is visible. [type] tells errors apart for the caller.
 */
data class ErrorData(
    val type: Int,
    @StringRes val messageRes: Int?,
    val message: CharSequence?,
    @StringRes val titleRes: Int?,
    @DrawableRes val iconRes: Int?,
    val isRetryVisible: Boolean,
)
