/*
 * Shows the item's title and start icon, each only when given, with a ripple background. Clicks go
 * back to the item's listener along with the view and the item. An item with neither title nor
 * icon gives an empty but clickable view.
 */
package com.briledor.android.library.components.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.briledor.android.library.R

/**
 * One item of BriledorToolbarView: its icon and title. A click goes to the item's listener.
 */
@SuppressLint("ViewConstructor")
class ToolbarItemView(context: Context, val item: Item) : TextView(context) {

    interface Listener {
        fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: Item)
    }

    /**
     * This view does not read id itself; it comes back to the listener inside the item.
     */
    class Item(
        val id: Int,
        @StringRes val titleRes: Int? = null,
        @DrawableRes val iconRes: Int? = null,
        val listener: Listener? = null
    )

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.default_padding_x0_5)
        setPadding(padding, padding, padding, padding)
        compoundDrawablePadding = padding
        setBackgroundResource(R.drawable.selectable_item_background)
        item.titleRes?.let { setText(it) }
        /**
         * The icon goes on the start side (left in left-to-right text, right in right-to-left
         * text), separated from the title by compoundDrawablePadding.
         */
        item.iconRes?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0) }
        /**
         * When the item has no listener, a click does nothing.
         */
        setOnClickListener { item.listener?.onToolbarItemClick(this, item) }
    }
}
