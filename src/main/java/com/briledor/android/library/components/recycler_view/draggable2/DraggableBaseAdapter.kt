/*
 * Fills only BaseAdapter2's first slot and leaves dummy views in the other two. The constructor
 * attaches an ItemTouchHelper to the given RecyclerView. Every row made by onCreateViewHolder is
 * set draggable, and a touch down on its handle starts a drag. Each step of a drag moves the model
 * in items at once and reports the move, so items always follows the on-screen order. The touch
 * helper marks the row selected when the drag starts and unmarks it when the row settles.
 */
package com.briledor.android.library.components.recycler_view.draggable2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.recycler_view.ItemModel
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.components.recycler_view.neww.ItemView2

/**
 * Adapter of a list whose rows the user reorders by dragging their handle up or down.
 * getCopyListItems gives the items in the order they are shown.
 */
class DraggableBaseAdapter<T : ItemModel, L : ItemView2.Listener, V : DraggableItemView<T, L>>(
    recyclerView: RecyclerView,
    itemViewClass: Class<V>,
    listener: L?
) : BaseAdapter2<T, L, V, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
    itemViewClass, DummyItemView::class.java, DummyItemView::class.java, listener
) {

    /**
     * Drag flags are UP or DOWN and swipe flags are 0, so rows can only be dragged vertically, and
     * onSwiped is never reached.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

        // Drags start from the handle only.
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            // Remove-then-insert shifts the rows between from and to. For example, [A,B,C] with
            // from 0 and to 2: removeAt(0) leaves [B,C], and add(2, A) gives [B,C,A].
            items.add(to, items.removeAt(from))
            notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        // Called with the dragged holder when a drag starts and with a null holder when it ends;
        // the safe casts skip the null.
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            (viewHolder?.itemView as? DraggableItemView<*, *>)?.setDraggableSelected(true)
        }

        // Runs when the dragged row has settled, so the row loses its selected mark only after its
        // move animation.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            (viewHolder.itemView as DraggableItemView<*, *>).setDraggableSelected(false)
        }
    })

    /**
     * Binds drags to the RecyclerView given to the constructor, from the moment the adapter
     * exists.
     */
    init {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val view = holder.itemView as DraggableItemView<*, *>
        view.setDraggable(true)
        // The drag starts only on ACTION_DOWN and only while the row reports isDraggable.
        // Returning false leaves the event to the handle's own touch handling. A row whose
        // getDraggableTouchView is null can never be dragged.
        view.getDraggableTouchView()?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && view.isDraggable()) {
                itemTouchHelper.startDrag(holder)
            }
            false
        }
        return holder
    }

    fun setListItems(list: List<T>) {
        // Rebinds every row at once rather than diffing, so no moves are animated.
        update(list, notifyDataSetChanged = true)
    }

    /**
     * A copy, so later drags do not change a list already handed out.
     */
    fun getCopyListItems(): List<T> = items.toList()
}
