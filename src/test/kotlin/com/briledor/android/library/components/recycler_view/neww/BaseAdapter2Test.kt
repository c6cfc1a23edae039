/*
 * Checks BaseAdapter2's diffing with stable ids. The list goes from [1a, 2b, 3c] to [4d, 1a, 2B,
 * 3c]. RowView.update must run only for the inserted row and the row whose content changed, and
 * rows 1 and 3 must keep their item view instances. Every bind is recorded in drawn through
 * RowView's Listener, so the recorded strings show exactly which rows were redrawn. DummyItem and
 * DummyItemView fill the adapter's two other model, listener and view type slots.
 */
package com.briledor.android.library.components.recycler_view.neww

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.recycler_view.ItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseAdapter2Test {

    class Row(override val adapterItemId: Long, val content: String) : ItemModel {
        override fun isItemSame(item: ItemModel) = item.adapterItemId == adapterItemId
        /**
         * Row(2, "b") and Row(2, "B") count as the same item with different content, which is what
         * forces row 2 to be rebound.
         */
        override fun isContentSame(item: ItemModel) = item is Row && item.content == content
    }

    class RowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ItemView2<Row, RowView.Listener>(context, attrs, defStyleAttr) {

        interface Listener : ItemView2.Listener {
            fun onRowDrawn(row: Row)
        }

        override var listener: Listener? = null

        init {
            minimumHeight = 100
        }

        override fun update(model: Row) {
            // Each bind of a Row reaches onRowDrawn, which is how the test counts redraws.
            listener?.onRowDrawn(model)
        }
    }

    @Test
    fun diffUpdateKeepsStableIdsAndRedrawsOnlyChangedRows() {
        val drawn = mutableListOf<String>()
        val adapter = BaseAdapter2<Row, RowView.Listener, RowView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
            RowView::class.java, DummyItemView::class.java, DummyItemView::class.java,
            object : RowView.Listener {
                override fun onRowDrawn(row: Row) {
                    drawn += row.content
                }
            }
        )
        // RecyclerView.findViewHolderForItemId returns null unless the adapter has stable ids, so
        // this must be set before the lookups below.
        adapter.setHasStableIds(true)
        val recyclerView = RecyclerView(RuntimeEnvironment.getApplication())
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.update(listOf(Row(1, "a"), Row(2, "b"), Row(3, "c")))
        layout(recyclerView)
        val firstView = recyclerView.findViewHolderForItemId(1).itemView
        val thirdView = recyclerView.findViewHolderForItemId(3).itemView
        // Binds from the first layout are discarded, so only the second update's redraws are
        // counted.
        drawn.clear()

        adapter.update(listOf(Row(4, "d"), Row(1, "a"), Row(2, "B"), Row(3, "c")))
        layout(recyclerView)

        // The comparison is a set because bind order is not fixed. "d" comes from the insertion
        // and "B" from the content change, while "a" and "c" are not redrawn.
        assertEquals(setOf("d", "B"), drawn.toSet())
        // The same instance shows that rows shifted down by the insertion were moved rather than
        // recreated.
        assertSame(firstView, recyclerView.findViewHolderForItemId(1).itemView)
        assertSame(thirdView, recyclerView.findViewHolderForItemId(3).itemView)
    }

    private fun layout(view: View) {
        // At 400x800 with 100 px rows, all four rows fit, so every holder exists after layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
    }
}
