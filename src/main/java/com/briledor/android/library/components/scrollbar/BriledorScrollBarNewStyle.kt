/*
 * Changes only the protected paint in init. The parent's own paint setup runs first, so the accent
 * colour and bold typeface replace dark grey and the default typeface. onDraw reads that same
 * paint every time, so every letter is drawn this way.
 */
package com.briledor.android.library.components.scrollbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.briledor.android.library.R

/**
 * BriledorScrollBar of the newer screens: the same letters, listener and configuration, drawn in
 * bold in the accent colour.
 */
class BriledorScrollBarNewStyle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BriledorScrollBar(context, attrs, defStyleAttr) {

    init {
        paint.color = ContextCompat.getColor(context, R.color.colorAccent)
        paint.typeface = Typeface.DEFAULT_BOLD
    }
}
