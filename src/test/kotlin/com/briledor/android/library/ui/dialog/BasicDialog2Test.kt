/*
 * Checks BasicDialog2.show: the returned dialog is showing, each button reaches the listener with
 * its which constant, and without a listener a button click still closes the dialog. After each
 * performClick, the main looper is idled so any posted dismissal runs before isShowing is read.
 */
package com.briledor.android.library.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BasicDialog2Test {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun eachButtonReachesTheListenerWithItsWhich() {
        val clicks = mutableListOf<Int>()
        // One dialog is shown per button, positive first and then negative, and the listener
        // dismisses each one itself.
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).forEach { button ->
            val dialog = BasicDialog2.show(activity, titleRes = android.R.string.dialog_alert_title, messageRes = android.R.string.copy,
                positiveRes = android.R.string.ok, negativeRes = android.R.string.cancel,
                listener = { dialog, which -> clicks.add(which); dialog.dismiss() })
            assertTrue(dialog.isShowing)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
        // Each click is reported exactly once, in the order the buttons were pressed.
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks)
    }

    @Test
    fun withoutListenerAButtonCloses() {
        // Positional form: title text, title resource, message text, message resource, positive text, positive resource.
        val dialog = BasicDialog2.show(activity, "Title", null, "Message", null, null, android.R.string.ok)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog closes even though no listener was given.
        assertFalse(dialog.isShowing)
    }
}
