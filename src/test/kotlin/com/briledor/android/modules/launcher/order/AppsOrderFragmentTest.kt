/*
 * Drives AppsOrderFragment with real touch events to check that dragging a row reorders the
 * favourites stored by FavoriteAppsDbHelper2, and that ActionsManager's home list follows. Three
 * apps are installed and stored as favourites, and the fragment is added to a bare
 * FragmentActivity. Once its RecyclerView shows three DragAppItemView rows, the first row's drag
 * handle is pressed, moved down and released. The activity is paused before the database is read,
 * and the test then checks both the stored package order and the labels of the non-fixed home
 * actions.
 */
package com.briledor.android.modules.launcher.order

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.R
import com.briledor.android.modules.launcher.actionlist.descendants
import com.briledor.android.modules.launcher.actionlist.installLauncherApp
import com.briledor.android.modules.launcher.actionlist.waitUntil
import com.briledor.android.modules.launcher.managers.ActionsManager
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppsOrderFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun draggingARowChangesTheStoredOrderAndTheHomeListFollows() {
        FavoriteAppsDbHelper2.initialize(app)
        val favourites = listOf("Alpha", "Bravo", "Charlie").map { label ->
            val component = installLauncherApp(app, "org.example.${label.lowercase()}", label)
            Action.AndroidApp(component.packageName, component.className, label = label)
        }
        FavoriteAppsDbHelper2.replaceActions(app, favourites)

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // commitNow attaches the fragment synchronously, so its view, with the draggable
        // RecyclerView, is in the activity before findViewById searches for it.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, AppsOrderFragment.newInstance()).commitNow()
        val list = controller.get().findViewById<RecyclerView>(R.id.common_draggable_recycler_view)!!
        // Rows may be bound after the fragment is added, so the test waits for all three before it
        // reads their labels.
        waitUntil { list.descendants<DragAppItemView>().size == 3 }
        val rows = list.descendants<DragAppItemView>()
        assertEquals(listOf("Alpha", "Bravo", "Charlie"), rows.map { it.label() })

        // Alpha's handle is pressed and dragged below Bravo.
        val handle = rows[0].getDraggableTouchView()!!
        // Touch coordinates are in the RecyclerView's space: the row's offset in the list plus the
        // handle's offset in the row, aimed at the handle's centre.
        val x = rows[0].left + handle.left + handle.width / 2f
        val y = rows[0].top + handle.top + handle.height / 2f
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        val rowHeight = rows[0].height
        // Fifteen moves spread the drag over 1.5 row heights, a tenth of a row per step. For
        // example, step 5 is at y plus half a row, and step 15 ends past Bravo's middle, between
        // Bravo and Charlie.
        for (step in 1..15) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + rowHeight * 1.5f * step / 15)
        }
        touch(list, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f)
        // Pausing runs the activity's onPause. The stored order is read only after it, so the
        // assertion holds only if the new order has been saved by then.
        controller.pause()

        val stored = FavoriteAppsDbHelper2.getFavoriteApp(app).map { it.packageName }
        assertEquals(listOf("org.example.bravo", "org.example.alpha", "org.example.charlie"), stored)
        val home = ActionsManager.getHomeActions(app).filterNot { it.isFixed }.map { it.loadLabel(app).toString() }
        assertEquals(listOf("Bravo", "Alpha", "Charlie"), home)
    }

    private fun DragAppItemView.label() = findViewById<TextView>(com.briledor.android.modules.launcher.R.id.appItemNameTextView).text.toString()

    /**
     * Each event uses the current uptime as both its down time and its event time, with no meta
     * state. The DOWN, MOVE and UP events of one gesture go to the same view in order.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}
