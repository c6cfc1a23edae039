/*
 * Grid cell for one action inside a folder, showing its icon and label with a circular ripple and
 * equal small margins, and forwarding taps to a Listener. update stores the action and binds the
 * icon and label. The click handler set in init reads that stored action, so taps before the first
 * update are ignored.
 */
package com.briledor.android.modules.launcher.folder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.R
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.modules.launcher.databinding.LauncherModViewFolderActionItemBinding
import com.briledor.android.modules.launcher.model.Action

class FolderItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ItemView2<Action, FolderItemView.Listener>(context, attrs, defStyleAttr) {

    private val binding = LauncherModViewFolderActionItemBinding.inflate(LayoutInflater.from(context), this)

    private var action: Action? = null

    interface Listener : ItemView2.Listener {
        fun onClickOnActionItem(folderItemView: FolderItemView, action: Action)
    }

    init {
        // Ripple effect
        background = ContextCompat.getDrawable(context, R.drawable.selectable_item_background_circle)

        setOnClickListener { action?.let { listener?.onClickOnActionItem(this@FolderItemView, it) } }

        // Layout params with small margins on every side
        val lp = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        lp.rightMargin = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        // Start and end margins get the same value as left and right, so the spacing is the same
        // in either layout direction.
        lp.marginStart = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        lp.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        lp.topMargin = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        lp.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.default_padding_x0_5)
        layoutParams = lp
    }

    override fun update(model: Action) {
        this.action = model

        model.loadIconInto(binding.folderItemActionIconView)

        // action was set to model just above, so the non-null assertion cannot fail here.
        binding.folderItemActionTextView.text = this.action!!.loadLabel(context)
    }

    /**
     * This is declared after init, so its null initializer runs after the click handler is set.
     * That handler reads the property only when tapped, so a listener assigned later is still
     * used.
     */
    override var listener: Listener? = null
}
