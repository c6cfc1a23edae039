/*
 * In onResume, if READ_CONTACTS is granted, reads into contactNames the contacts of the accounts
 * stored in the displayed-accounts setting, as id and name pairs sorted by the default locale's
 * Collator. updateList turns those pairs into Contact rows, giving a group letter only to the
 * first row of each run that shares a letter, and shows or hides the empty-list text. Setting
 * additionalConfig rebuilds the rows from the cached pairs without a new query. Row clicks come
 * back through ContactItemView.Listener and open the contact by id with ACTION_VIEW.
 */
package com.briledor.android.modules.contacts.ui.list.fragment

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.recycler_view.NpaLinearLayoutManager
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.modules.contacts.R
import com.briledor.android.modules.contacts.ui.list.Contact
import com.briledor.android.modules.contacts.ui.list.ContactItemView
import com.briledor.android.modules.contacts.workers.ContactsAccount
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import java.text.Collator
import java.text.Normalizer

/**
 * The device's contacts of the displayed accounts (all accounts when none is chosen), sorted by
 * name and grouped by first letter. Tapping a contact opens it. The list is read again on resume.
 */
class ContactsListFragment : BriledorFragment(), ContactItemView.Listener {

    data class AdditionalConfig(val isGroupIndicatorMaxLinesOne: Boolean = true)

    override val config = Config(R.layout.contacts_mod_fragment_list)

    /**
     * A null config falls back to one-line indicators, the same result as the default.
     */
    var additionalConfig: AdditionalConfig? = AdditionalConfig()
        set(value) {
            field = value
            /**
             * This setter can run before the view exists; updateList then only fills the adapter,
             * because the lookup of the empty-list text finds no view.
             */
            updateList()
        }

    /**
     * The last query result, kept so that setting additionalConfig can rebuild the rows without
     * querying again.
     */
    private var contactNames: List<Pair<Long, String>> = emptyList()

    private val adapter = BaseAdapter2<Contact, ContactItemView.Listener, ContactItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
        ContactItemView::class.java, DummyItemView::class.java, DummyItemView::class.java, this
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.contactsListRecyclerView)
        recyclerView.layoutManager = NpaLinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // Without the permission the list becomes empty instead of being queried, which brings up
        // the empty-list text.
        contactNames = if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            queryContacts(context, PreferencesHelper.i(context).displayedContactAccounts)
        } else {
            emptyList()
        }
        updateList()
    }

    override fun onContactItemClick(contact: Contact) {
        ApplicationsUtils.startActivity(requireContext(), intent = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id)))
    }

    private fun updateList() {
        val maxLinesOne = additionalConfig?.isGroupIndicatorMaxLinesOne ?: true
        // Holds the letter of the row before, in sorted order. A letter that comes back after a
        // different one starts a new group again.
        var previousLetter: String? = null
        adapter.update(contactNames.map { (id, name) ->
            val letter = groupLetter(name)
            // For the names "Émile", "Eva" and "Zoé" the letters are E, E and Z, so the indicators
            // are "E", null and "Z".
            Contact(id, name, letter.takeIf { it != previousLetter }, maxLinesOne).also { previousLetter = letter }
        })
        view?.findViewById<View>(R.id.emptyContactsListTextView)?.visibility = if (contactNames.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The first letter without its accent, in upper case; "#" for a name that starts otherwise.
     */
    private fun groupLetter(name: String): String {
        // NFD splits an accented letter into its base letter and combining marks, so the first
        // char is the base letter: "Émile" gives 'E'. An empty name gives null, and a digit or
        // symbol fails isLetter; both give "#".
        val first = Normalizer.normalize(name.take(1), Normalizer.Form.NFD).firstOrNull()
        return if (first != null && first.isLetter()) first.uppercase() else "#"
    }

    /**
     * Ids and names of the contacts that have a raw contact in one of the accounts, sorted by name.
     */
    private fun queryContacts(context: Context, accounts: List<ContactsAccount>): List<Pair<Long, String>> {
        // Deleted raw contacts are always left out. With two accounts, the account clause becomes
        // " AND ((name = ? AND type = ?) OR (name = ? AND type = ?))", and the arguments are each
        // account's name and then its type, in the same order.
        val selection = StringBuilder("${RawContacts.DELETED} = 0")
        // With no accounts chosen, there is no account clause and no argument, so contacts of
        // every account are read.
        if (accounts.isNotEmpty()) {
            selection.append(accounts.joinToString(" OR ", " AND (", ")") {
                "(${RawContacts.ACCOUNT_NAME} = ? AND ${RawContacts.ACCOUNT_TYPE} = ?)"
            })
        }
        // Keyed by contact id, so a contact with several raw contacts appears once. getOrPut keeps
        // the name of the first raw contact read and never overwrites it.
        val contacts = LinkedHashMap<Long, String>()
        context.contentResolver.query(
            RawContacts.CONTENT_URI,
            arrayOf(RawContacts.CONTACT_ID, RawContacts.DISPLAY_NAME_PRIMARY),
            selection.toString(),
            accounts.flatMap { listOf(it.name, it.type) }.toTypedArray(),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A null display name becomes an empty string, which sorts before every other name
                // and groups under "#".
                contacts.getOrPut(cursor.getLong(0)) { cursor.getString(1).orEmpty() }
            }
        }
        val collator = Collator.getInstance()
        // Collator.getInstance follows the default locale, so the order uses that language's rules
        // and not raw character codes.
        return contacts.toList().sortedWith { a, b -> collator.compare(a.second, b.second) }
    }
}
