/*
 * Checks DemoModeManager's countdown by advancing the main looper's clock. In the first test, the
 * demo_mode preference is set and a video file exists, so a launcher activity keeps the screen on
 * while resumed. Pausing it clears that flag and restarts the countdown, so the demo starts five
 * minutes after the pause, carrying the video path. The second test drives the singleton directly.
 * It checks a failure callback when no video exists, an immediate start that hands the file to the
 * listener, and clearDelayedActivation cancelling a pending start.
 */
package com.briledor.android.library.utils.demo_mode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.WindowManager
import com.briledor.android.tablet.launcher.LauncherTabletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DemoModeManagerTest {

    /** One of the app's activities. */
    class AnyLauncherActivity : LauncherTabletActivity()

    private class Listener : DemoModeManager.DemoModeManagerListener {
        val calls = mutableListOf<Any>()
        override fun onDemoModeFailedToLoad() {
            calls += "failed"
        }

        override fun onDemoModeCanBeStarted(videoFile: File) {
            calls += videoFile
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The file's mere existence decides the outcome: eight zero bytes are enough for the manager
     * to report that it can start.
     */
    private val video = File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "demo.mp4")

    @Before
    fun setUp() {
        // the manager is one per process: a new one for this test's application
        DemoModeManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * idleFor advances the looper clock and runs the tasks that fall due, so minutes(0) runs only
     * tasks that are already due.
     */
    private fun minutes(count: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(count))

    private fun Activity.keepsScreenOn() =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /**
     * The sequence pops recorded intents until none remain. It returns the first demo intent and
     * discards intents for other activities.
     */
    private fun startedDemo(): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == DemoModeActivity::class.java.name }

    @Test
    fun demoModeKeepsTheScreenOnAndRestartsTheCountdownOnResumeAndPause() {
        // commit writes synchronously, so the preference is in place before the activity starts.
        app.getSharedPreferences("launcherPreferences", Context.MODE_PRIVATE).edit().putBoolean("demo_mode", true).commit()
        video.writeBytes(ByteArray(8))
        val controller = Robolectric.buildActivity(AnyLauncherActivity::class.java).setup()
        assertEquals(true, controller.get().keepsScreenOn())

        minutes(4)
        controller.pause()
        assertEquals(false, controller.get().keepsScreenOn())
        minutes(4)
        // Eight minutes have passed in total, but only four since the pause, so no demo has
        // started yet.
        assertNull(startedDemo())
        minutes(1)
        // Five minutes after the pause, the demo starts with the video's path.
        assertEquals(video.path, startedDemo()?.getStringExtra(DemoModeActivity.EXTRA_VIDEO_PATH))
    }

    @Test
    fun theCountdownReachesTheListener() {
        val manager = DemoModeManager.i(app)
        val listener = Listener()
        // 300000 ms is five minutes. With no video present, the listener gets "failed" when the
        // countdown ends, and no activity starts.
        manager.activateAndStart(listener, 300000L)
        minutes(5)
        assertEquals(listOf<Any>("failed"), listener.calls)
        assertNull(startedDemo())

        video.writeBytes(ByteArray(8))
        // With the Boolean overload, the start happens without waiting, so running the tasks
        // already due is enough.
        manager.activateAndStart(listener, true)
        minutes(0)
        assertEquals(listOf("failed", video), listener.calls)
        assertEquals(video.path, startedDemo()?.getStringExtra(DemoModeActivity.EXTRA_VIDEO_PATH))

        manager.activateAndStart(listener, 300000L)
        manager.clearDelayedActivation()
        minutes(10)
        // The call count stays at two after ten minutes, so the cleared countdown never fired.
        assertEquals(2, listener.calls.size)
    }
}
