/*
 * Shows a two-button dialog about available updates as soon as the activity is created. Either
 * button dismisses the dialog and finishes the activity. Only the positive button then calls
 * ApplicationsUtils.startBriledorStore, passing true.
 */
package com.briledor.android.tablet.launcher.receivers

import android.content.DialogInterface
import android.os.Bundle
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.module.docktablet.DockTabletBaseActivity
import com.briledor.android.tablet.launcher.R

class AppUpdatesActivity : DockTabletBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BasicDialog2.show(this, null,
                R.string.launcher_tab_dialog_new_updates_available_title,
                getString( R.string.launcher_tab_dialog_new_updates_available_message),
                null, null, com.briledor.android.library.R.string.launcher_tab_dialog_new_updates_available_accept_btn_title, null,
                null, com.briledor.android.library.R.string.launcher_tab_dialog_new_updates_available_cancel_btn_title,
                listener = { dialog, which ->
                    dialog.dismiss()
                    finish()

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // This launch runs after finish() has been called, yet still uses this
                        // activity as its context.
                        ApplicationsUtils.startBriledorStore(this, true)
                    }
                }
        )
    }

}
