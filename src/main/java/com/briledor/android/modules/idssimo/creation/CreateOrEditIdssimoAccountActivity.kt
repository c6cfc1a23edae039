/*
 * Screen that shows the account creation or edit fragment from its layout and routes back presses
 * through it. A back press goes first to the fragment's web history. Only when the fragment
 * declines does the screen call IdssimoManager.delayIdssimo and close.
 */
package com.briledor.android.modules.idssimo.creation

import android.content.Context
import android.os.Bundle

import com.briledor.android.library.components.activities.BriledorActivity
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.modules.idssimo.R
import com.briledor.android.modules.idssimo.managers.IdssimoManager

class CreateOrEditIdssimoAccountActivity : BriledorActivity() {
    // region properties

    companion object {
        /**
         * Starts this screen through ApplicationsUtils with its start animation turned on.
         */
        fun start(context: Context) {
            ApplicationsUtils.startActivity(
                context=context,
                activity=CreateOrEditIdssimoAccountActivity::class.java,
                withAnimation=true
            )
        }
    }

    /**
     * Looked up by tag on every access, so the cast throws if no fragment with that tag is
     * attached.
     */
    private val editAccountFragment: CreateOrEditIdssimoAccountFragment
        get() = supportFragmentManager.findFragmentByTag("editAccountFragment") as CreateOrEditIdssimoAccountFragment
    // endregion

    // region cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.idssimo_mod_activity_create_edit_account)
    }

    override fun onBackPressed() {
        // The fragment returns true after stepping back in its web history, so the delay and the
        // close happen only once there is no page left to go back to.
        if (!editAccountFragment.onBackPressed()) {
            IdssimoManager.delayIdssimo()
            super.onBackPressed()
        }
    }
    // endregion
}
