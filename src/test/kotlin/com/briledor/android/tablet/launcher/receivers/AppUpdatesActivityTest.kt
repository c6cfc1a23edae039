/*
 * Starts the update-prompt activity with the store installed and presses one button on its dialog.
 * Either button finishes the activity, and only the positive button starts the store.
 */
package com.briledor.android.tablet.launcher.receivers

import android.content.DialogInterface
import android.os.Looper
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.modules.launcher.actionlist.installLauncherApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update prompt; accept opens the store, cancel only closes. */
@RunWith(RobolectricTestRunner::class)
class AppUpdatesActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun pressOnThePrompt(button: Int): AppUpdatesActivity {
        // The store is installed with a launcher entry first, so accepting has a package to open.
        installLauncherApp(app, StoreUpdates.STORE_PACKAGE, "Store")
        val activity = Robolectric.buildActivity(AppUpdatesActivity::class.java).setup().get()
        // The prompt is the platform's android.app.AlertDialog, not the AndroidX one, which is why
        // the cast and getButton use that class.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        // Runs posted work, so the button's handler completes and the activity has called finish
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun acceptOpensTheStore() {
        pressOnThePrompt(DialogInterface.BUTTON_POSITIVE)
        assertEquals(StoreUpdates.STORE_PACKAGE, shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun cancelOnlyCloses() {
        pressOnThePrompt(DialogInterface.BUTTON_NEGATIVE)
        // Cancel starts nothing, so the queue is empty.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
