/*
 * Listens for broadcasts about packages being added, fully removed or changed, and passes each
 * non-null intent to ActionsManager.handleAppChanged. register builds the filter, marks the new
 * instance as created through it, and registers it on the given context. The receiver it returns
 * is the object a later unregisterReceiver call needs.
 */
package com.briledor.android.modules.launcher.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.briledor.android.modules.launcher.managers.ActionsManager
import timber.log.Timber

class AppsChangedReceiver : BroadcastReceiver() {

    //region Fields

    private var isInstanceFromActivity: Boolean = false

    //endregion

    //region Method Override BroadcastReceiver

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            Timber.d(
                "onReceive: action=$action isInstanceFromActivity=${isInstanceFromActivity}"
            )
            ActionsManager.handleAppChanged(
                context,
                intent
            )
        }
    }

    //endregion

    //region companion object

    companion object {

        fun register(context: Context): AppsChangedReceiver {
            val filter = IntentFilter().also { filter ->
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                // FULLY_REMOVED is used rather than REMOVED, so a package that is uninstalled only
                // to be replaced by an update does not count as removed.
                filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
                filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
                // Package broadcasts carry a package: URI as their data, so without this scheme
                // the filter would match none of them.
                filter.addDataScheme("package")
            }

            val receiver = AppsChangedReceiver().also { receiver ->
                receiver.isInstanceFromActivity = true
            }
            context.registerReceiver(
                receiver,
                filter
            )
            return receiver
        }
    }

    //endregion
}
