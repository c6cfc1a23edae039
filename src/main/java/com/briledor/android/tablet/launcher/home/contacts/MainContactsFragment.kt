/*
 * Sets up the home contacts tab. Once its view exists, it finds the ContactsListFragment embedded
 * in the layout and gives it a new additionalConfig in which isGroupIndicatorMaxLinesOne is false.
 */
package com.briledor.android.tablet.launcher.home.contacts

import android.os.Bundle
import android.view.View
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.modules.contacts.ui.list.fragment.ContactsListFragment
import com.briledor.android.tablet.launcher.R

class MainContactsFragment : BriledorFragment() {

    override val config: Config =
        Config(R.layout.launcher_tab_fragment_home_contacts, null, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contactsListFragment =
            childFragmentManager.findFragmentById(R.id.contactsHomeFragment) as? ContactsListFragment
        // If the child is missing, is another type, or has no additionalConfig, nothing changes.
        // Otherwise copy keeps every other setting of the current config.
        contactsListFragment?.additionalConfig?.apply {
            contactsListFragment.additionalConfig =
                this.copy(
                    isGroupIndicatorMaxLinesOne = false,
                )
        }
    }

}
