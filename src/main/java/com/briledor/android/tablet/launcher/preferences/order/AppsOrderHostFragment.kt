/*
 * Shows the apps ordering layout with a small fixed toolbar when there is a navigation bar, then
 * titles the toolbar and adds a return item once the view exists.
 */
package com.briledor.android.tablet.launcher.preferences.order

import android.os.Bundle
import android.view.View

import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.toolbar.BriledorToolbarView
import com.briledor.android.tablet.launcher.R

internal class AppsOrderHostFragment: BriledorFragment() {
    companion object {
        /**
         * Identifier given to the return toolbar item so the base fragment can tell it apart from
         * other items.
         */
        private const val TOOLBAR_RETURN_ID = 981
    }

    override val config =
        Config(
            layoutRes = R.layout.launcher_tab_fragment_apps_order,
            fixedSmallToolbarWhenNavBar = true,
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configures the toolbar.
        briledorToolbarView?.apply {
            // When briledorToolbarView is null, this title and the return item are both skipped.
            setTitle(R.string.launcher_tab_preferences_order_favorite_apps_fragment_title)
            addReturnToolbarItem(TOOLBAR_RETURN_ID)
        }
    }
}
