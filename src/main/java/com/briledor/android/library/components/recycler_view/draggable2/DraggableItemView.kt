/*
 * Declares what DraggableBaseAdapter needs from a row. It needs a handle view and a draggable
 * flag, which the adapter sets to true on creation and reads on each touch down. It also needs a
 * selected flag, which the touch helper sets and clears.
 */
package com.briledor.android.library.components.recycler_view.draggable2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.briledor.android.library.components.recycler_view.neww.ItemView2

/**
 * Row of DraggableBaseAdapter. A drag starts on the touch view while the row is draggable, and
 * the row is marked selected while it is dragged.
 */
abstract class DraggableItemView<T, L : ItemView2.Listener>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ItemView2<T, L>(context, attrs, defStyleAttr) {

    /**
     * Null means the row has no handle, so no drag can start on it.
     */
    abstract fun getDraggableTouchView(): View?

    abstract fun setDraggable(value: Boolean)

    abstract fun isDraggable(): Boolean

    abstract fun isDraggableSelected(): Boolean

    abstract fun setDraggableSelected(value: Boolean)
}
