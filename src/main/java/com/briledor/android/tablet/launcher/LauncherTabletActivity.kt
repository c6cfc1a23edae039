/*
 * Base activity that refreshes the analytics user properties when created. While demo mode is on
 * in the launcher preferences, it also hands screen-off handling to DemoModeManager on each resume
 * and pause. The preference is read again on every lifecycle call, so toggling it takes effect at
 * the next resume or pause.
 */
package com.briledor.android.tablet.launcher

import android.os.Bundle
import com.briledor.android.library.utils.demo_mode.DemoModeManager
import com.briledor.android.module.docktablet.DockTabletBaseActivity
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.utils.LauncherTabAnalytics

/**
 * Activité de base, de laquelle toutes les autres activités doivent hériter; sinon le mode démo ne pourra pas
 * s'activer.
 */
abstract class LauncherTabletActivity : DockTabletBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LauncherTabAnalytics.updateUserProperties(this)
    }

    override fun onResume() {
        super.onResume()
        if (LauncherPreferences.isDemoModeActivated(this)) {
            DemoModeManager.disableScreenOffOnActivity(this)
            // Started again on both resume and pause with the same arguments, so the demo keeps
            // running across activity switches.
            DemoModeManager.i(this).activateAndStart(null, 300000L)
        }
    }

    override fun onPause() {
        if (LauncherPreferences.isDemoModeActivated(this)) {
            DemoModeManager.reEnableScreenOffOnActivity(this)
            DemoModeManager.i(this).activateAndStart(null, 300000L)
        }
        super.onPause()
    }
}
