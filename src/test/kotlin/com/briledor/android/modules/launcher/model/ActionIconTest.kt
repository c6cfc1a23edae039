/*
 * Checks that Action.loadIconInto leaves a 144-pixel-wide bitmap in an IconView, using
 * Robolectric's native graphics so real pixels can be read. loadBitmap starts the load and then
 * waits for the returned Job. Each test compares sampled pixels of the result with the colour of
 * the drawable expected at that point.
 */
package com.briledor.android.modules.launcher.model

import android.graphics.Bitmap
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.icon.IconView
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActionIconTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Idles the main looper between short sleeps so that work posted there can run while the Job
     * is pending, and stops after ten seconds at most. If no bitmap was set by then,
     * requireNotNull fails the test.
     */
    private fun loadBitmap(action: Action): Bitmap {
        val iconView = IconView(context)
        val job: Job = action.loadIconInto(iconView)
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return requireNotNull(iconView.getBitmap())
    }

    /**
     * Renders the drawable at 50 by 50 and takes its middle pixel, (25, 25), as the colour that
     * drawable paints.
     */
    private fun colourOf(drawableRes: Int) =
        ContextCompat.getDrawable(context, drawableRes)!!.toBitmap(50, 50).getPixel(25, 25)

    @Test
    fun calendarIconIsDrawnOnItsBackground() {
        val bitmap = loadBitmap(Action.ManualShortcut(Action.ManualShortcut.Type.CALENDAR))

        assertEquals(144, bitmap.width)
        assertEquals(colourOf(R.drawable.launcher_ic_calendar2), bitmap.getPixel(20, 72))
    }

    @Test
    fun folderIconShowsItsFirstActions() {
        val folder = Action.Folder(listOf(
            Action.ManualShortcut(Action.ManualShortcut.Type.SMS),
            Action.ManualShortcut(Action.ManualShortcut.Type.DIALER)
        ), adapterItemId = 1)

        val bitmap = loadBitmap(folder)

        assertEquals(144, bitmap.width)
        // The folder background is expected at (44, 97), and the icons of the folder's first two
        // actions at x 45 and x 100 on the same upper row.
        assertEquals(colourOf(R.drawable.launcher_ic_folder), bitmap.getPixel(44, 97))
        assertEquals(colourOf(R.drawable.icon_sms), bitmap.getPixel(45, 42))
        assertEquals(colourOf(R.drawable.icon_dialer), bitmap.getPixel(100, 42))
    }
}
