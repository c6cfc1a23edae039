/*
 * Shows one launcher Action as a row in a RecyclerView. The init block inflates and binds the
 * layout, installs the click handler and sets the row's size and padding. update then stores the
 * Action and fills the icon, label and badge. Clicks are passed to the listener only once update
 * has stored an action.
 */
package com.briledor.android.tablet.launcher.home.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.R as LibraryR
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.databinding.LauncherTabViewActionItemBinding

class ActionItemView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemView2<Action, ActionItemView2.Listener>(context, attrs, defStyleAttr) {

    private val binding: LauncherTabViewActionItemBinding
    private var action: Action? = null

    override var listener: Listener? = null

    interface Listener: ItemView2.Listener {
        fun onClickOnActionItem(actionItemView: ActionItemView2, action: Action)
    }

    init {
        inflate(context, R.layout.launcher_tab_view_action_item, this)
        binding = LauncherTabViewActionItemBinding.bind(this)

        background = ContextCompat.getDrawable(context, LibraryR.drawable.selectable_item_background)
        // A click before the first update finds action null and is ignored.
        setOnClickListener {
            action?.let { action ->
                listener?.onClickOnActionItem(this, action)
            }
        }


        //region paramètres layout rangée
        val layoutParam = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Gives a top padding of twice the default padding. For example, a default_padding of 20px
        // yields padding 20, 40, 20, 20.
        val paddingDp20 = context.resources.getDimensionPixelOffset(LibraryR.dimen.default_padding)
        // equivalent du "layout_marginTop"
        setPadding(paddingDp20,paddingDp20*2,paddingDp20,paddingDp20)
        // The row fills the parent's width, and its height wraps its content.
        setLayoutParams(layoutParam)
        //endregion



    }

    override fun update(model: Action) {
        action = model
        binding.iconActionItemIconView.apply {
            model.loadIconInto(this)
        }

        binding.labelActionItemTextView.apply {
            // action was set from model just above, so the non-null assertion holds here.
            text = action!!.loadLabel(context)
        }

        binding.badgeActionItemTextView.apply {
            // A zero or negative count hides the badge, though its text is still set.
            visibility = if (model.badgeCount > 0) View.VISIBLE else View.GONE
            text = model.badgeCount.toString()
        }
    }

}
