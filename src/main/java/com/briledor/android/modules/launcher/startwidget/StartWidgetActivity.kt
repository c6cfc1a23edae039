/*
 * Acts as a trampoline screen with no UI of its own. On creation it broadcasts a request to make
 * this app the default launcher. It then finishes and starts this package's launcher entry in a
 * fresh task.
 */
package com.briledor.android.modules.launcher.startwidget

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber

class StartWidgetActivity : AppCompatActivity() {
    //region Companion

    companion object {
        const val ACTION_START = "com.briledor.android.modules.launcher.ACTION_START_WIDGET_ACTIVITY"
    }

    //endregion

    //region Android Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setBriledorAsDefaultLauncher()
        startBriledorLauncher()
    }
    //endregion

    //region Methods
    private fun setBriledorAsDefaultLauncher() {
        Timber.d("SET default my app")
        // This is an implicit broadcast with only an action string and no package set, so only
        // receivers registered for that action get it.
        val broadcastIntent = Intent("UPDATE_BRILEDOR_LAUNCHER_DEFAULT")
        sendBroadcast(broadcastIntent)
    }

    private fun startBriledorLauncher() {
        val homeIntent = Intent(Intent.ACTION_MAIN).also {
            it.addCategory(Intent.CATEGORY_LAUNCHER)
            it.setPackage(packageName)
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target before the
            // launcher entry starts, so it opens at the root.
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        finish()
        startActivity(homeIntent)
    }
    //endregion
}
