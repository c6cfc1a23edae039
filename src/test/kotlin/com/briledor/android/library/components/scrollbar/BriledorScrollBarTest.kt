/*
 * Checks BriledorScrollBar in two ways. The first test checks that a touch's y position selects a
 * letter section and scrolls the attached RecyclerView to the first item whose name starts with
 * that letter. The second checks that the bar reports the keyboard as up when its height shrinks.
 * The Listener gives the bar each item's name by casting it back to Name, and records onKeyboardUp
 * in keyboardUp. The bar is always laid out 40 px wide, at a height chosen by each test.
 */
package com.briledor.android.library.components.scrollbar

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BriledorScrollBarTest {

    class Name(val name: String) : BriledorScrollBar.ListItem

    private val context: Context = RuntimeEnvironment.getApplication()
    private var keyboardUp = false
    private val listener = object : BriledorScrollBar.Listener {
        // The cast holds because only Name items are ever attached.
        override fun getScrollBarItemName(context: Context, listItem: BriledorScrollBar.ListItem) = (listItem as Name).name
        override fun onKeyboardUp() {
            keyboardUp = true
        }
        override fun onKeyboardDown() {
        }
    }

    @Test
    fun touchingALetterScrollsToTheFirstItemWithIt() {
        // Indexes: apple 0 and avocado 1 (A), banana 2 and blueberry 3 (B), cherry 4 (C), and date
        // 1 to date 20 at 5 to 24 (D). At 100 px each, the 25 rows are far taller than 400 px, so
        // item 5 can be scrolled to the top.
        val names = listOf("apple", "avocado", "banana", "blueberry", "cherry") + (1..20).map { "date $it" }
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = names.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 100 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            }
        }
        val scrollBar = BriledorScrollBar(context)
        scrollBar.setListener(listener)
        scrollBar.attachRecyclerView(recyclerView)
        scrollBar.attachData(names.map { Name(it) })
        // A 400 px bar with four sections gives 100 px per letter.
        layout(scrollBar, 400)

        // A, B, C and D: the second quarter of the bar is B.
        touch(scrollBar, 150f)
        // The list is laid out again before it is read, so the requested scroll is applied. y=150
        // falls in 100-200, and the first B name, banana, is index 2.
        layout(recyclerView, 400)
        assertEquals(2, (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // A-C and D: the second half of the bar is D.
        scrollBar.setConfiguration(BriledorScrollBar.Configuration.THREE_LETTERS)
        // With two 200 px halves, y=300 falls in the second one, and the first D name, date 1, is
        // index 5.
        touch(scrollBar, 300f)
        layout(recyclerView, 400)
        assertEquals(5, (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun aShrinkingBarTellsTheKeyboardIsUp() {
        // No RecyclerView or data is attached, so only the height change and the listener take
        // part.
        val scrollBar = BriledorScrollBar(context)
        scrollBar.setListener(listener)
        layout(scrollBar, 400)
        // The drop from 400 to 200 px between two layouts is what makes the bar call onKeyboardUp.
        layout(scrollBar, 200)
        assertTrue(keyboardUp)
    }

    private fun layout(view: View, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 40, height)
    }

    private fun touch(view: View, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the tests expect the scroll to happen on the press alone.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20f, y, 0))
    }
}
