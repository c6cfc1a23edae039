/*
 * Is a search bar in which every text change first restores the saved text colours and then passes
 * the text to the listener. Searching, by the button or by any editor action, asks the listener
 * whether its list is empty. If it is, the text turns red; otherwise the keyboard is hidden. Until
 * setListener is called, changes go nowhere and a search only hides the keyboard. The additional
 * button stays hidden until setAdditionalButtonVisible(true).
 */
package com.briledor.android.library.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.briledor.android.library.R

/**
 * Search bar of a list: a text field, an additional button the caller sets up, and a search
 * button. Each change of the text goes to the listener. Searching (the button or the keyboard's
 * search key) hides the keyboard to show the results, or shows the empty-results state when the
 * listener's list is empty; the next change of the text leaves that state.
 */
class ContactSearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onSearchBarText(searchBarView: ContactSearchBarView, searchText: String) {
        }

        fun onSearchBarAdditionalButtonClick(searchBarView: ContactSearchBarView) {
        }

        /**
         * Has no default body, so every listener must answer it.
         */
        fun isListEmpty(searchBarView: ContactSearchBarView): Boolean
    }

    private var listener: Listener? = null

    private val searchEditText = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }
    /**
     * Captured at construction, before any red is applied, so the reset restores the field's
     * original colours.
     */
    private val textColors = searchEditText.textColors
    private val additionalButton = ImageButton(context).apply {
        visibility = GONE
        setBackgroundResource(R.drawable.selectable_item_background_circle)
    }
    private val searchButton = Button(context).apply { setText(R.string.common_search) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(searchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(additionalButton)
        addView(searchButton)
        searchEditText.doAfterTextChanged {
            // Runs on every change, including clearSearchText, so any edit leaves the red
            // empty-results look.
            searchEditText.setTextColor(textColors)
            listener?.onSearchBarText(this, it.toString())
        }
        // Any editor action counts, not only the search key. Returning true consumes it, so the
        // keyboard's default handling of the action does not run.
        searchEditText.setOnEditorActionListener { _, _, _ ->
            search()
            true
        }
        searchButton.setOnClickListener { search() }
        additionalButton.setOnClickListener { listener?.onSearchBarAdditionalButtonClick(this) }
    }

    private fun search() {
        // The comparison with true sends a missing listener to the else branch, which hides the
        // keyboard.
        if (listener?.isListEmpty(this) == true) {
            onSearchResultsEmpty()
        } else {
            context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Public, so a caller whose results arrive later can mark the search as empty itself.
     */
    fun onSearchResultsEmpty() {
        searchEditText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSearchHint(hint: String) {
        searchEditText.hint = hint
    }

    fun clearSearchText() {
        // Setting null empties the field and fires the text watcher, so the listener hears an
        // empty string and the colour resets.
        searchEditText.text = null
    }

    fun setSearchButtonVisible(visible: Boolean) {
        searchButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setAdditionalButtonVisible(visible: Boolean) {
        additionalButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setAdditionalButtonIcon(@DrawableRes icon: Int) {
        additionalButton.setImageResource(icon)
    }
}
