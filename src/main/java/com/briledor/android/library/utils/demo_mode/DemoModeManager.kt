/*
 * A process-wide singleton, obtained with i, owns one main-thread Handler and one Runnable.
 * activateAndStart posts the Runnable and clearDelayedActivation removes it. When it runs, start
 * checks for the video, launches DemoModeActivity and tells the latest listener.
 */
package com.briledor.android.library.utils.demo_mode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import java.io.File

/**
 * Demo mode: when a countdown ends without being restarted or cleared, the demo video
 * ([demoVideoFile]) plays full screen in [DemoModeActivity]. The listener given to
 * [activateAndStart] is told whether the demo could start.
 */
class DemoModeManager private constructor(context: Context) {

    interface DemoModeManagerListener {
        fun onDemoModeFailedToLoad()
        fun onDemoModeCanBeStarted(videoFile: File)
    }

    companion object {
        /** Countdown used when [activateAndStart] is not asked to start at once. */
        const val DEFAULT_DELAY_MS = 300000L

        const val DEMO_VIDEO_FILE_NAME = "demo.mp4"

        private var instance: DemoModeManager? = null

        /**
         * Synchronized so that two threads cannot create two instances; the context of the first
         * call is the one kept.
         */
        @Synchronized
        fun i(context: Context): DemoModeManager =
            instance ?: DemoModeManager(context).also { instance = it }

        fun disableScreenOffOnActivity(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        fun reEnableScreenOffOnActivity(activity: Activity) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The application context outlives activities, so the singleton never holds an Activity.
     */
    private val context: Context = context.applicationContext

    private val handler = Handler(Looper.getMainLooper())

    private var listener: DemoModeManagerListener? = null

    /**
     * The same Runnable instance is reused so that removeCallbacks can find a pending post; a new
     * lambda on each call would not match.
     */
    private val startDemo = Runnable { start() }

    /** The video the distributor puts in the app's external Movies folder; null when absent. */
    val demoVideoFile: File?
        get() = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            ?.let { File(it, DEMO_VIDEO_FILE_NAME) }
            ?.takeIf { it.isFile }

    /**
     * (Re)starts the countdown: a pending one is dropped.
     */
    fun activateAndStart(listener: DemoModeManagerListener?, delayMs: Long) {
        // Clearing first keeps a single pending start: two calls within the delay run start once,
        // a full delay after the second call.
        clearDelayedActivation()
        this.listener = listener
        // A delay of 0 still posts, so start runs on a later turn of the main loop, never inside
        // this call.
        handler.postDelayed(startDemo, delayMs)
    }

    /**
     * [immediately]: no countdown.
     */
    fun activateAndStart(listener: DemoModeManagerListener?, immediately: Boolean) {
        // With false, the countdown is DEFAULT_DELAY_MS: 300000 ms, or five minutes.
        activateAndStart(listener, if (immediately) 0L else DEFAULT_DELAY_MS)
    }

    fun clearDelayedActivation() {
        handler.removeCallbacks(startDemo)
    }

    private fun start() {
        // The file is checked when the countdown ends, not when it is set, so a video added in the
        // meantime is found.
        val videoFile = demoVideoFile
        if (videoFile == null) {
            listener?.onDemoModeFailedToLoad()
            return
        }
        // The application context is not an Activity, so it needs FLAG_ACTIVITY_NEW_TASK to start
        // the demo.
        context.startActivity(
            Intent(context, DemoModeActivity::class.java)
                .putExtra(DemoModeActivity.EXTRA_VIDEO_PATH, videoFile.path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        listener?.onDemoModeCanBeStarted(videoFile)
    }
}
