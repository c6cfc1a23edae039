/*
 * Shows one launcher action as a full-width list row with icon, label and heart marker, and
 * forwards taps to a Listener. The constructor inflates the binding and sets the background,
 * vertical padding and both click handlers. update then binds an Action and stores it, so taps
 * reach the listener only after the first update.
 */
package com.briledor.android.modules.launcher.actionlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.briledor.android.library.R
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.library.utils.extensions.setPadding
import com.briledor.android.modules.launcher.databinding.LauncherModViewLineActionItemBinding
import com.briledor.android.modules.launcher.model.Action

class LineActionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ItemView2<Action, LineActionItemView.Listener>(context, attrs, defStyleAttr) {

    private val binding = LauncherModViewLineActionItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Last Action bound by update. Outside code can read it but only this class sets it, and it
     * stays null until the first bind.
     */
    var action: Action? = null
        private set

    override var listener: Listener? = null

    interface Listener : ItemView2.Listener {
        fun onLineActionItemClick(lineActionItemView: LineActionItemView, action: Action)
        fun onLineActionItemFavoriteClick(lineActionItemView: LineActionItemView, action: Action)
    }

    init {

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Selectable background
        background = ContextCompat.getDrawable(context, R.drawable.selectable_item_background)

        setPadding(
            top = context.resources.getDimensionPixelSize(R.dimen.lib_launcher_list_item_paddingTop),
            bottom = context.resources.getDimensionPixelSize(R.dimen.lib_launcher_list_item_paddingBottom)
        )

        // A tap on the row and a tap on the heart go to different listener methods. Both pass the
        // currently bound action and are dropped while it is null.
        setOnClickListener { action?.let { listener?.onLineActionItemClick(this@LineActionItemView, it) } }

        binding.heartLineActionItemImageView.setOnClickListener { action?.let { listener?.onLineActionItemFavoriteClick(this@LineActionItemView, it) } }
    }

    override fun update(model: Action) {
        this.action = model

        model.loadIconInto(binding.iconLineActionIconView)

        binding.heartLineActionItemImageView.setImageResource(
            when {
                model.isFixed -> R.drawable.ic_heart_locked_pink
                model.isFavorite -> R.drawable.ic_heart_pink
                else -> R.drawable.ic_heart_grey
            })

        binding.labelLineActionItemView.text = model.loadLabel(context)
    }
}
