/*
 * Shows a preference row whose layout carries an end button and passes that button's clicks to an
 * optional Listener. The init block sets the layout and resolves the key resource to a string, so
 * clicks can report it as text. Title and summary are also set there. Each time the row is bound,
 * the button is looked up again, wired to this object as its click handler, shown or hidden, and
 * given its text. onClick then forwards this preference and its key to the listener.
 */
package com.briledor.android.tablet.launcher.preferences

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.show
import com.briledor.android.library.utils.extensions.string
import com.briledor.android.tablet.launcher.R

/**
 * Allow the display of a [Preference] with style [R.layout.launcher_tab_view_preference_simple_text_update_button].
 */
internal class UpdateButtonPreference(
    context: Context,
    @StringRes key: Int,
    @StringRes title: Int,
    summary: CharSequence? = null,
    @StringRes private val endButtonTextRes: Int? = null,
    private val listener: Listener? = null,
    private val endButtonVisible: Boolean = true,
) : Preference(context), View.OnClickListener {

    /**
     * The default body does nothing, so an implementer only overrides it when it needs to react.
     */
    interface Listener {
        /**
         * Called when the button was clicked.
         * [key] contains the key string resolved from the resource passed in the constructor.
         */
        fun onUpdateButtonClick(updateButtonPreference: UpdateButtonPreference, key: String) = Unit
    }

    init {
        layoutResource = R.layout.launcher_tab_view_preference_simple_text_update_button
        // The constructor parameter is an Int resource id that shadows the inherited key property,
        // so this.key is needed to store the resolved string that onClick later passes on.
        this.key = string(context, key)
        setTitle(title)
        summary?.let { setSummary(it) }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)

        // If the bound layout has no view with this id, button is null and every call below is
        // skipped.
        val button: Button? = holder?.itemView?.findViewById(R.id.preferenceSimpleTextUpdateButton)
        button?.setOnClickListener(this)

        if (endButtonVisible) button?.show() else button?.hide()
        // With a null resource the button keeps the text defined in the layout.
        endButtonTextRes?.let { button?.setText(it) }
    }

    override fun onClick(v: View?) {
        // Without a listener a click on the button has no effect.
        listener?.onUpdateButtonClick(this, key)
    }
}
