/*
 * Is the base of every row that BaseAdapter2 binds. On each bind the adapter sets listener and
 * then calls update with the row's model, so update may read the listener.
 */
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Row view of BaseAdapter2. Subclasses inflate their merge layout into this ConstraintLayout; the
 * adapter hands each row its listener and binds it through update.
 */
abstract class ItemView2<T, L : ItemView2.Listener>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface Listener

    /**
     * Abstract, so each subclass narrows it to its own Listener type.
     */
    abstract var listener: L?

    abstract fun update(model: T)
}
