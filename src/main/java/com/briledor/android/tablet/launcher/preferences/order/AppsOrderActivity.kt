/*
 * Hosts the favourite-apps ordering screen on the launcher's base activity: start builds an
 * explicit intent for this class and launches it from any context, and onCreate inflates the
 * ordering layout.
 */
package com.briledor.android.tablet.launcher.preferences.order

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.briledor.android.tablet.launcher.LauncherTabletActivity
import com.briledor.android.tablet.launcher.R

internal class AppsOrderActivity : LauncherTabletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base activity's onCreate runs first, and the content view is set only after it
        // returns.
        setContentView(R.layout.launcher_tab_activity_apps_order)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AppsOrderActivity::class.java)
            context.startActivity(intent)
        }
    }
}
