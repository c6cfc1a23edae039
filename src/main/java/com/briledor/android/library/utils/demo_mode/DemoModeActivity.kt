/*
 * Started by DemoModeManager.start with the video path extra. It keeps the window on through the
 * manager and clears the manager's pending start on every resume.
 */
package com.briledor.android.library.utils.demo_mode

import android.app.Activity
import android.os.Bundle
import android.widget.VideoView

/**
 * The demo: plays the demo video full screen in a loop, with the screen kept on, until the user
 * touches the screen. The countdown starts again when the launcher comes back.
 */
class DemoModeActivity : Activity() {

    companion object {
        const val EXTRA_VIDEO_PATH = "extraVideoPath"
    }

    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoView = VideoView(this)
        setContentView(videoView)
        // The MediaPlayer is only handed over once prepared, so looping is set in this listener.
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.setVideoPath(intent.getStringExtra(EXTRA_VIDEO_PATH))
        DemoModeManager.disableScreenOffOnActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // The launcher restarted the countdown when it paused: the demo is already showing.
        DemoModeManager.i(this).clearDelayedActivation()
        videoView.start()
    }

    override fun onPause() {
        // Pausing before super stops playback while the activity leaves the foreground; onResume
        // starts it again.
        videoView.pause()
        super.onPause()
    }

    override fun onUserInteraction() {
        // Every touch, key or trackball event reaches this method, so the first one ends the demo.
        finish()
    }
}
