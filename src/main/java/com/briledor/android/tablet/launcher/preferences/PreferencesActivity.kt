/*
 * Hosts the launcher preferences screen: after the base activity's setup it only inflates
 * launcher_tab_activity_preferences, and that layout supplies all the content.
 */
package com.briledor.android.tablet.launcher.preferences

import android.os.Bundle
import com.briledor.android.tablet.launcher.LauncherTabletActivity
import com.briledor.android.tablet.launcher.R

class PreferencesActivity : LauncherTabletActivity() {

    // region Overriding Activity methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_tab_activity_preferences)
    }
    // endregion Override Activity methods
}
