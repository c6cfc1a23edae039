/*
 * Shows an icon next to a single-line text field. Each change of the text, typed or set from code,
 * is passed to the listener with the whole current text.
 */
package com.briledor.android.library.components.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.widget.doAfterTextChanged
import com.briledor.android.library.R

/**
 * Search field of BriledorToolbarView: an icon and a text field. Each change of the text goes to
 * the listener.
 */
@SuppressLint("ViewConstructor")
class SearchView(context: Context, listener: Listener, @DrawableRes icon: Int) : LinearLayout(context) {

    interface Listener {
        /**
         * Has an empty default body, so implementers override it only if they need it.
         */
        fun onSearchViewText(searchView: SearchView, searchText: String) {
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context).apply { setImageResource(icon) })
        addView(EditText(context).apply {
            isSingleLine = true
            setHint(R.string.common_search)
            // Fires after every edit, so the listener gets the full text once per keystroke, not
            // once per search.
            doAfterTextChanged { listener.onSearchViewText(this@SearchView, it.toString()) }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
