/*
 * Creates every row by reflection from itemViewClass, whatever the viewType. update, clear and
 * notifyItemChanged change items and then notify RecyclerView. onBindViewHolder reads the model at
 * the bound position, hands the row the listener and then the model. Because rows are always of
 * the first class, only T1 models are ever bound.
 */
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.recycler_view.ItemModel

/**
 * Adapter whose rows are ItemView2 views built from their classes. Each row gets the adapter's
 * listener and is bound through update(model); a row's id is its model's adapterItemId, so with
 * setHasStableIds(true) rows keep their views across updates.
 *
 * The three view classes name the adapter's three slots. The lists of this code fill only the
 * first one, so the views of the other two are never created.
 */
open class BaseAdapter2<T1 : ItemModel, L1 : ItemView2.Listener, V1 : ItemView2<T1, L1>,
        T2 : ItemModel, L2 : ItemView2.Listener, V2 : ItemView2<T2, L2>,
        T3 : ItemModel, L3 : ItemView2.Listener, V3 : ItemView2<T3, L3>>(
    private val itemViewClass: Class<V1>,
    @Suppress("UNUSED_PARAMETER") secondItemViewClass: Class<V2>,
    @Suppress("UNUSED_PARAMETER") thirdItemViewClass: Class<V3>,
    private val listener: L1?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Protected so subclasses can reorder it directly, which the draggable adapter does. Every
     * change must be followed by a matching notify call, or RecyclerView's view of the list goes
     * stale.
     */
    protected val items = mutableListOf<T1>()

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].adapterItemId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view class needs a public constructor that takes only a Context, such as the one
        // @JvmOverloads generates; without one, getConstructor throws NoSuchMethodException.
        val view = itemViewClass.getConstructor(Context::class.java).newInstance(parent.context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as V1
        // The listener is set before update, so update can use it, and a recycled row picks up the
        // adapter's current listener again.
        view.listener = listener
        view.update(items[position])
    }

    /**
     * Replaces the list. Unless notifyDataSetChanged is asked, DiffUtil compares the two lists
     * with isItemSame and isContentSame, so only the rows that changed are redrawn.
     */
    fun update(list: List<T1>, notifyDataSetChanged: Boolean = false) {
        // The snapshot is taken before items is cleared, because the DiffUtil callback compares it
        // with the refilled items.
        val oldItems = items.toList()
        items.clear()
        items.addAll(list)
        // Every row is rebound, with no per-row diff and no move animations.
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = items.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition].isItemSame(items[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition].isContentSame(items[newItemPosition])
        }).dispatchUpdatesTo(this)
    }

    /**
     * Redraws the row of this model, which takes the place of the one the list held.
     */
    fun notifyItemChanged(item: T1) {
        // Only the first match is replaced. For example, with [A, B] and a newer B that isItemSame
        // as B, position is 1, the model there is swapped and row 1 is rebound. With no match,
        // nothing changes and the item is not added.
        val position = items.indexOfFirst { it.isItemSame(item) }
        if (position >= 0) {
            items[position] = item
            notifyItemChanged(position)
        }
    }

    /**
     * Empties the list and rebinds everything, leaving the adapter with zero rows.
     */
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
