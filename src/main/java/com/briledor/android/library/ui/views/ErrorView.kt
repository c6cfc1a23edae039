/*
 * Renders an ErrorData into a centered TextView: title and message become its text, one per line,
 * and the icon becomes the top compound drawable. Call update again for each new error.
 */
package com.briledor.android.library.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.briledor.android.library.utils.ErrorData

/**
 * Shows an error: its icon above its title and message.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
    }

    fun update(errorData: ErrorData) {
        // Absent parts are dropped before joining, so an error with only a title shows one line
        // and no trailing break. Literal message text wins over messageRes.
        text = listOfNotNull(
            errorData.titleRes?.let { context.getString(it) },
            errorData.message ?: errorData.messageRes?.let { context.getString(it) }
        ).joinToString("\n")
        // The top slot holds the icon. A null iconRes passes 0, which also removes the icon of a
        // previous error.
        setCompoundDrawablesWithIntrinsicBounds(0, errorData.iconRes ?: 0, 0, 0)
    }
}
