package com.briledor.android.library.utils.demo_mode

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.WindowManager
import org.junit.Assert.assertEquals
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

    private val app = RuntimeEnvironment.getApplication()

    private class Listener : DemoModeManager.DemoModeManagerListener {
        val calls = mutableListOf<Any>()
        override fun onDemoModeFailedToLoad() {
            calls += "failed"
        }

        override fun onDemoModeCanBeStarted(videoFile: File) {
            calls += videoFile
        }
    }

    private fun minutes(count: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(count))

    private fun Activity.keepsScreenOn() =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** J16: what an activity does on resume and on pause while demo mode is on. */
    @Test
    fun screenKeptOnAndCountdownRestartedOnResumeAndPause() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = DemoModeManager.i(activity)
        val listener = Listener()

        DemoModeManager.disableScreenOffOnActivity(activity)
        manager.activateAndStart(listener, 300000L)
        assertEquals(true, activity.keepsScreenOn())
        minutes(4)
        DemoModeManager.reEnableScreenOffOnActivity(activity)
        manager.activateAndStart(listener, 300000L)
        assertEquals(false, activity.keepsScreenOn())
        minutes(4)
        assertEquals(emptyList<Any>(), listener.calls)
        minutes(1)
        assertEquals(listOf<Any>("failed"), listener.calls)

        val video = File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "demo.mp4").apply { writeBytes(ByteArray(8)) }
        manager.activateAndStart(listener, true)
        minutes(0)
        assertEquals(listOf("failed", video), listener.calls)
        val demo = shadowOf(app).nextStartedActivity
        assertEquals(DemoModeActivity::class.java.name, demo.component?.className)
        assertEquals(video.path, demo.getStringExtra(DemoModeActivity.EXTRA_VIDEO_PATH))

        manager.activateAndStart(listener, 300000L)
        manager.clearDelayedActivation()
        minutes(10)
        assertEquals(2, listener.calls.size)
    }
}
