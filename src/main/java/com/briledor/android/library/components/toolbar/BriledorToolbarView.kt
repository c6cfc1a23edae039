/*
 * Lays out its children in one horizontal row. The title has weight 1, so it fills the free space
 * and pushes end items to the far end. addReturnToolbarItem puts its item at index 0 and
 * addEndToolbarItem appends. setSearchView hides the title and puts the search view just after it.
 * Each call adds a new child, so calling one twice adds two views.
 */
package com.briledor.android.library.components.toolbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.briledor.android.library.R

/**
 * Toolbar of BriledorFragment: the return item at the start, then the title or the search view,
 * then the end items.
 */
class BriledorToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleTextView = TextView(context).apply {
        textSize = 20f
        val padding = resources.getDimensionPixelSize(R.dimen.default_padding_x0_5)
        setPadding(padding, padding, padding, padding)
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // A width of 0 with weight 1 makes the title take whatever the items leave.
        addView(titleTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(@StringRes titleRes: Int) {
        titleTextView.setText(titleRes)
    }

    /**
     * The return item goes back as the Back key does.
     */
    fun addReturnToolbarItem(id: Int) {
        val item = ToolbarItemView.Item(id, titleRes = R.string.common_return, listener = object : ToolbarItemView.Listener {
            override fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: ToolbarItemView.Item) {
                @Suppress("DEPRECATION")
                (context as? Activity)?.onBackPressed()
            }
        })
        // Index 0 keeps the return item before the title even when end items were added first.
        addView(ToolbarItemView(context, item), 0)
    }

    fun addEndToolbarItem(item: ToolbarItemView.Item) {
        addView(ToolbarItemView(context, item))
    }

    /**
     * The search view takes the title's place.
     */
    fun setSearchView(listener: SearchView.Listener, @DrawableRes icon: Int) {
        titleTextView.visibility = GONE
        // The title stays a child while GONE, so the index after it places the search view where
        // the title was, before any end items, with the same weight.
        addView(SearchView(context, listener, icon), indexOfChild(titleTextView) + 1, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
