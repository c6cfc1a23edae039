/*
 * Keeps BaseAdapter2's unused slots filled. @JvmOverloads gives it the Context-only constructor
 * that BaseAdapter2's reflection looks up.
 */
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.util.AttributeSet

/**
 * Row view of the BaseAdapter2 slots that a list leaves unused; it shows nothing.
 */
class DummyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemView2<DummyItem, DummyItemView.Listener>(context, attrs, defStyleAttr) {

    interface Listener : ItemView2.Listener

    override var listener: Listener? = null

    /**
     * Binds nothing; the stored listener is not read in this class.
     */
    override fun update(model: DummyItem) {
    }
}
