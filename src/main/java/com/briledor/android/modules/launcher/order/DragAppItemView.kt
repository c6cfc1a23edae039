/*
 * Draws one Action row for the draggable list: the action's label and icon, a drag handle, and an
 * accent background when selected. Its DraggableItemView overrides link the base class's draggable
 * state to the handle's visibility. They also keep the selected state in a local flag that is
 * shown as the background color. update binds a model by loading its label and icon straight into
 * the bound views.
 */
package com.briledor.android.modules.launcher.order

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.briledor.android.library.R
import com.briledor.android.library.components.recycler_view.draggable2.DraggableItemView
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import com.briledor.android.modules.launcher.databinding.LauncherModViewDragAppItemBinding
import com.briledor.android.modules.launcher.model.Action

class DragAppItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DraggableItemView<Action, DragAppItemView.Listener>(
    context,
    attrs,
    defStyle
) {

    /**
     * Adds no members to ItemView2.Listener; it gives the listener type a name tied to this view.
     */
    interface Listener : ItemView2.Listener

    //region Fields

    private val binding = LauncherModViewDragAppItemBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * Backs isDraggableSelected, because the selection appears only as a background color and is
     * not read back from the view.
     */
    private var isDraggableSelected: Boolean = false

    //endregion

    //region Method Register

    init {
        // Makes each row fill the list's width and wrap its content's height.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Gives touch feedback. Once setDraggableSelected runs, this drawable is replaced by a
        // plain color, either the accent color or transparent.
        this.setBackgroundResource(
            R.drawable.selectable_item_background
        )
    }

    //endregion

    //region getters Overrides

    override var listener: DragAppItemView.Listener? = null

    override fun getDraggableTouchView(): View? {
        return this.binding.draggableImageView
    }

    /**
     * When the value is true, the icon's margins are set to 0.75x default padding on the left and
     * 0.25x on the right before the handle is shown. When it is false, the handle is hidden with
     * GONE and the margins stay as they were.
     */
    override fun setDraggable(value: Boolean) {
        this.getDraggableTouchView()?.also { view ->
            view.visibility = if (value) {
                // Margins change only if the icon already has MarginLayoutParams; in other cases
                // the handle still becomes visible.
                this.binding.appItemImageView.layoutParams?.let { params ->
                    (params as? ViewGroup.MarginLayoutParams)
                }?.also { marginLayoutParams ->
                    marginLayoutParams.setMargins(
                        this.context.resources.getDimensionPixelSize(R.dimen.default_padding_x0_75),
                        0,
                        this.context.resources.getDimensionPixelSize(R.dimen.default_padding_x0_25),
                        0
                    )
                    // Assigning the params again makes the view request a layout, so the new
                    // margins take effect.
                    this.binding.appItemImageView.layoutParams = marginLayoutParams
                }
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun isDraggable(): Boolean {
        // The draggable state is read back from the handle's visibility, so it matches whatever
        // setDraggable last applied.
        return this.getDraggableTouchView()?.visibility == View.VISIBLE
    }

    override fun isDraggableSelected(): Boolean {
        return this.isDraggableSelected
    }

    override fun setDraggableSelected(value: Boolean) {
        // The flag is stored before the color changes, so isDraggableSelected reports the new
        // state right away.
        this.isDraggableSelected = value
        if (value) {
            this.setBackgroundColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.colorAccent
                )
            )
        } else {
            this.setBackgroundColor(
                Color.TRANSPARENT
            )
        }
    }

    //endregion

    //region update

    override fun update(model: Action) {
        // Both the label and the icon come from the Action itself with this view's context; the
        // row keeps no reference to the model.
        this.binding.appItemNameTextView.text = model.loadLabel(this.context)
        this.binding.appItemImageView.also { iconView ->
            model.loadIconInto(iconView)
        }
    }

    //endregion
}
