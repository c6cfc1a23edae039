/*
 * Builds the list from the device accounts whose type has a sync adapter for the contacts
 * authority. It marks as selected those whose "name:type" key is in the intent extra, and shows
 * them in ContactAccountItemView rows. Those rows write their check state into the same
 * ContactsAccount objects that accounts holds, so the OK handler only filters that list and
 * rebuilds the keys. The result uses the same extra name and key format as the input, so a caller
 * can pass it back in on the next start.
 */
package com.briledor.android.modules.contacts.preferences.contactaccount

import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.activities.BriledorActivity
import com.briledor.android.library.components.recycler_view.NpaLinearLayoutManager
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.utils.AndroidUtils
import com.briledor.android.modules.contacts.R
import com.briledor.android.modules.contacts.workers.ContactsAccount

/**
 * Lists the device's accounts that hold contacts, each with a check box; the accounts given to
 * [start] come checked. OK returns the checked ones as "name:type" strings in
 * [EXTRA_SELECTED_CONTACT_ACCOUNT_TYPES]; Back returns nothing.
 */
class DisplayedContactAccountsActivity2 : BriledorActivity() {

    companion object {
        const val EXTRA_SELECTED_CONTACT_ACCOUNT_TYPES = "extraSelectedContactAccountTypes"

        /**
         * The result goes to the fragment when one is given, else to the activity.
         */
        fun start(activity: Activity?, fragment: Fragment?, requestCode: Int, selectedContactAccounts: List<String>) {
            // An activity wins over a fragment as the context; with neither given there is nothing
            // to start from, and the call returns without doing anything.
            val context = activity ?: fragment?.requireContext() ?: return
            val intent = Intent(context, DisplayedContactAccountsActivity2::class.java)
                .putExtra(EXTRA_SELECTED_CONTACT_ACCOUNT_TYPES, selectedContactAccounts.toTypedArray())
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                activity?.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * The adapter receives these same objects, so check changes made in the rows land in this
     * list.
     */
    private var accounts: List<ContactsAccount> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contacts_mod_activity_displayed_accounts)

        // A missing extra gives an empty array, so no account starts checked.
        val selected = intent.getStringArrayExtra(EXTRA_SELECTED_CONTACT_ACCOUNT_TYPES).orEmpty()
        // Each sync adapter type pairs an authority with an account type; keeping those for
        // ContactsContract.AUTHORITY gives the account types that sync contacts. The list may hold
        // duplicates, which is harmless since it is only tested for membership.
        val contactsAccountTypes = ContentResolver.getSyncAdapterTypes()
            .filter { it.authority == ContactsContract.AUTHORITY }
            .map { it.accountType }
        // An account with name n and type t is kept when t is in that list and starts checked when
        // "n:t" is among the selected keys. displayName repeats the name, and the row id comes
        // from AndroidUtils.randomId, not from the account.
        accounts = AccountManager.get(this).accounts
            .filter { it.type in contactsAccountTypes }
            .map { ContactsAccount(it.name, it.type, it.name, "${it.name}:${it.type}" in selected, AndroidUtils.randomId()) }

        // Only the first item type is used; the DummyItem type arguments and classes fill the
        // adapter's other two slots. A null listener is passed because ContactAccountItemView
        // declares no callbacks.
        val adapter = BaseAdapter2<ContactsAccount, ContactAccountItemView.Listener, ContactAccountItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
            ContactAccountItemView::class.java, DummyItemView::class.java, DummyItemView::class.java, null
        )
        val recyclerView = findViewById<RecyclerView>(R.id.displayedAccountsRecyclerView)
        recyclerView.layoutManager = NpaLinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.update(accounts)

        findViewById<View>(R.id.displayedAccountsOkButton).setOnClickListener {
            // The keys are rebuilt from the isSelected flags the rows have set. A key that came in
            // selected but matches no account on the device is not part of the result.
            val selectedTypes = accounts.filter { it.isSelected }.map { "${it.name}:${it.type}" }
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTED_CONTACT_ACCOUNT_TYPES, selectedTypes.toTypedArray()))
            finish()
        }
    }
}
