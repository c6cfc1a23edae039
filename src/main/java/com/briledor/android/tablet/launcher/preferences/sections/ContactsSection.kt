/*
 * Opens the screen for choosing which contact accounts are displayed and stores the user's choice
 * when it returns. init attaches the click listener, which starts
 * DisplayedContactAccountsActivity2 with the current selection and a fixed request code. The
 * hosting fragment must then forward its results to onActivityResult, which saves the returned
 * account types only when the request code matches, the result is OK, and the extra is present.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Intent

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import com.briledor.android.modules.contacts.preferences.contactaccount.DisplayedContactAccountsActivity2
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences

class ContactsSection {
    companion object {
        /**
         * Code used to control the return of [DisplayedContactAccountsActivity2] started from [init].
         */
        const val DISPLAYED_CONTACT_ACCOUNTS_REQUEST_CODE = 238
    }

    fun init(fragment: PreferenceFragmentCompat, preferenceManager: PreferenceManager) {
        val context = fragment.requireContext()
        preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_contacts_source_key))?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // The stored selection is passed along so the chooser starts from what is
                // currently displayed.
                val selectedContactAccounts =
                    LauncherPreferences.getDisplayedContactAccounts(context)
                DisplayedContactAccountsActivity2.start(
                    null,
                    fragment,
                    DISPLAYED_CONTACT_ACCOUNTS_REQUEST_CODE,
                    selectedContactAccounts
                )
                true
            }
    }

    fun onActivityResult(
        fragment: PreferenceFragmentCompat,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A cancelled result or a result for another request is ignored, and the stored accounts
        // stay as they were.
        if (requestCode == DISPLAYED_CONTACT_ACCOUNTS_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            val selectedContactAccountTypes =
                data?.getStringArrayExtra("extraSelectedContactAccountTypes")
            // A result without the extra leaves the saved selection unchanged. An empty array is
            // still saved.
            if (selectedContactAccountTypes != null) {
                LauncherPreferences.setDisplayedContactAccounts(
                    fragment.requireContext(),
                    selectedContactAccountTypes
                )
            }
        }
    }
}
