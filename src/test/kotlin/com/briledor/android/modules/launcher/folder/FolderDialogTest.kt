/*
 * Checks the two ways a folder of actions is shown. In the first test, a dialog lists the folder's
 * actions in the given order, and a tap launches one app and closes the dialog. In the second, a
 * popup over the activity closes from its return button and reports that it was hidden from a
 * popup. Both tests poll the main looper, because items and window changes arrive after posted
 * work.
 */
package com.briledor.android.modules.launcher.folder

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.actionlist.descendants
import com.briledor.android.modules.launcher.actionlist.installLauncherApp
import com.briledor.android.modules.launcher.actionlist.waitUntil
import com.briledor.android.modules.launcher.model.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FolderDialogTest {

    @Test
    fun folderShowsItsActionsAndATapLaunchesOneAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val notes = installLauncherApp(activity, "org.example.notes", "Notes")
        val clock = installLauncherApp(activity, "org.example.clock", "Clock")
        // Clock is listed after Notes, so the item order checked below is the folder's order, not
        // a sorted one.
        val folder = Action.Folder(
            listOf(
                Action.AndroidApp(notes.packageName, notes.className, label = "Notes"),
                Action.AndroidApp(clock.packageName, clock.className, label = "Clock")
            ),
            adapterItemId = 42
        )

        val dialog = FolderDialog(activity)
        dialog.show()
        // The folder is given after show(), and its items then appear through posted work.
        dialog.update(folder)
        waitUntil { dialog.folderView!!.descendants<FolderItemView>().size == 2 }

        val items = dialog.folderView!!.descendants<FolderItemView>()
        assertEquals(listOf("Notes", "Clock"), items.map { it.findViewById<TextView>(R.id.folderItemActionTextView).text.toString() })

        items[1].performClick()
        waitUntil { !dialog.isShowing }
        // The second item is Clock, so its component is the one started.
        assertEquals(clock, shadowOf(activity).nextStartedActivity.component)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun popupOfTheOpenListClosesOnItsReturnButtonAndTellsItsListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No app is installed here, because the test never launches the item.
        val folder = Action.Folder(listOf(Action.AndroidApp("org.example.notes", "org.example.notes.MainActivity", label = "Notes")), adapterItemId = 42)
        val hidden = mutableListOf<Boolean>()
        val listener = object : FolderView.Listener {
            override fun onFolderViewHidden(folderView: FolderView, hiddenFromPopupWindow: Boolean) {
                hidden += hiddenFromPopupWindow
            }
        }

        // The popup is anchored to the activity's decor view, and the listener is handed in for
        // its hide callback.
        val folderView = FolderView.showAsPopupWindow(activity, activity.window.decorView, folder, listener)
        waitUntil { folderView.isAttachedToWindow }
        folderView.findViewById<Button>(R.id.folderReturnButton).performClick()
        waitUntil { hidden.isNotEmpty() }

        // The listener is called exactly once, with the flag set because the view was hidden from
        // the popup window.
        assertEquals(listOf(true), hidden)
        assertFalse(folderView.isAttachedToWindow)
    }
}
