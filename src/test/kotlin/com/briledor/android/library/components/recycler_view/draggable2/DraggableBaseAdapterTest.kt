/*
 * Drives a DraggableBaseAdapter with raw touch events and checks that dragging a row by its handle
 * reorders the list. HandleRowView's drag handle is a 50x50 plain View at its top left. Its
 * draggable state is read from and written to that handle's visibility, and its selected state is
 * a plain flag. The test lays out three 100 px rows in a 400x800 RecyclerView. It presses at (20,
 * 20) on the first row's handle, moves down in 10 px steps to y=170 and releases, then expects the
 * first two rows to have swapped.
 */
package com.briledor.android.library.components.recycler_view.draggable2

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.recycler_view.ItemModel
import com.briledor.android.library.components.recycler_view.neww.ItemView2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DraggableBaseAdapterTest {

    /**
     * Identity is the id alone, and content always counts as the same, so only order and ids
     * matter to the adapter in this test.
     */
    class Row(override val adapterItemId: Long) : ItemModel {
        override fun isItemSame(item: ItemModel) = item.adapterItemId == adapterItemId
        override fun isContentSame(item: ItemModel) = true
    }

    class HandleRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        DraggableItemView<Row, HandleRowView.Listener>(context, attrs, defStyleAttr) {

        interface Listener : ItemView2.Listener

        override var listener: Listener? = null
        private val handle = View(context)
        private var selected = false

        init {
            // With 100 px rows, the rows span 0-100, 100-200 and 200-300, so y=170 is inside the
            // second row.
            minimumHeight = 100
            // The handle sits at (0, 0) with size 50x50, so the touches at x=20, y=20 start on it.
            addView(handle, LayoutParams(50, 50))
        }

        override fun getDraggableTouchView(): View = handle
        /**
         * isDraggable reads back the visibility written here, so the two stay consistent. GONE
         * also removes the handle as a touch target.
         */
        override fun setDraggable(value: Boolean) {
            handle.visibility = if (value) VISIBLE else GONE
        }
        override fun isDraggable() = handle.visibility == VISIBLE
        override fun isDraggableSelected() = selected
        override fun setDraggableSelected(value: Boolean) {
            selected = value
        }
        override fun update(model: Row) {
        }
    }

    @Test
    fun draggingARowByItsHandleChangesTheOrder() {
        val recyclerView = RecyclerView(RuntimeEnvironment.getApplication())
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = DraggableBaseAdapter(recyclerView, HandleRowView::class.java, null)
        recyclerView.adapter = adapter
        adapter.setListItems(listOf(Row(1), Row(2), Row(3)))
        // The view is measured and laid out by hand because it has no window. Without this, no row
        // views exist to receive the touches.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 400, 800)

        // The first row's handle is pressed and dragged below the second row.
        touch(recyclerView, MotionEvent.ACTION_DOWN, 20f)
        // Moves arrive 10 px apart, from 40 to 170 inclusive. That is fourteen events, ending 70
        // px into the second row.
        for (y in 40..170 step 10) {
            touch(recyclerView, MotionEvent.ACTION_MOVE, y.toFloat())
        }
        touch(recyclerView, MotionEvent.ACTION_UP, 170f)

        assertEquals(listOf(2L, 1L, 3L), adapter.getCopyListItems().map { it.adapterItemId })
    }

    private fun touch(view: View, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        // downTime and eventTime are equal, x stays in the handle's column and metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 20f, y, 0))
    }
}
