package com.briledor.android.modules.contacts.ui.list.fragment

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.modules.contacts.R
import com.briledor.android.tablet.launcher.home.contacts.MainContactsFragment
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactsListFragmentTest {

    /**
     * The contacts provider's raw contacts, in an in-memory table.
     */
    class RawContactsProvider : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) gives a database that lives only in memory and is gone with
         * the provider. Its column names are the platform's RawContacts column names, so the app's
         * projections and selections run as written.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE raw_contacts (contact_id INTEGER, display_name TEXT, account_name TEXT, account_type TEXT, deleted INTEGER)")
        }

        override fun onCreate() = true

        /**
         * The URI is ignored, so every query, whatever its path, runs against this one table with
         * the caller's projection, selection and sort order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder)

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            // Inserts also ignore the URI, and the given URI is handed back instead of a row URI.
            db.insert("raw_contacts", null, values)
            return uri
        }

        override fun getType(uri: Uri): String? = null

        /**
         * Updates and deletes change nothing and report zero rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(RawContactsProvider::class.java).create(ContactsContract.AUTHORITY)
        // Contact 1 is in both accounts, and contact 4 is marked deleted in the first account.
        listOf(
            arrayOf(1L, "Émile", "ann@mail.example", "com.google", 0),
            arrayOf(2L, "bob", "ann@mail.example", "com.google", 0),
            arrayOf(3L, "Eva", "ann@mail.example", "com.google", 0),
            arrayOf(4L, "Anna", "ann@mail.example", "com.google", 1),
            arrayOf(1L, "Émile", "work@corp.example", "com.example.exchange", 0),
            arrayOf(5L, "Zoé", "work@corp.example", "com.example.exchange", 0),
        ).forEach { (id, name, accountName, accountType, deleted) ->
            app.contentResolver.insert(RawContacts.CONTENT_URI, ContentValues().apply {
                // The row arrays mix types, so each value is cast to select the matching
                // ContentValues.put overload.
                put(RawContacts.CONTACT_ID, id as Long)
                put(RawContacts.DISPLAY_NAME_PRIMARY, name as String)
                put(RawContacts.ACCOUNT_NAME, accountName as String)
                put(RawContacts.ACCOUNT_TYPE, accountType as String)
                put(RawContacts.DELETED, deleted as Int)
            })
        }
        // Without this grant, the fragment cannot read the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The shared helper may still hold the application of an earlier test.
        PreferencesHelper.i(app).release()
    }

    /** The rows of the contacts page, as the home screen shows it. */
    private fun showContactsPage(): List<View> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, and the idle call then runs the load posted to
        // the main thread.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MainContactsFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val recyclerView = activity.findViewById<RecyclerView>(R.id.contactsListRecyclerView)
        // Only the children the RecyclerView has laid out are returned, which covers every row of
        // these short lists.
        return recyclerView.children.toList()
    }

    private fun List<View>.texts(id: Int) = map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun listsTheContactsOfTheChosenAccountsByLetterAndATapOpensOne() {
        LauncherPreferences.setDisplayedContactAccounts(app, arrayOf("ann@mail.example:com.google"))

        val rows = showContactsPage()

        // Anna is dropped because she is deleted. Sorting ignores case and accents, so bob comes
        // before Émile, and Émile ("emile") comes before Eva.
        assertEquals(listOf("bob", "Émile", "Eva"), rows.texts(R.id.nameContactItemTextView))
        // Only the first row of each letter shows the letter: Émile opens the E group, so Eva's
        // header is empty.
        assertEquals(listOf("B", "E", ""), rows.texts(R.id.groupIndicatorContactItemTextView))
        // MainContactsFragment lifts the one-line limit of the group indicators.
        assertEquals(Int.MAX_VALUE, rows[0].findViewById<TextView>(R.id.groupIndicatorContactItemTextView).maxLines)

        // rows[1] is Émile, whose contact_id 1 becomes the id in the viewed contact URI.
        rows[1].performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("content://com.android.contacts/contacts/1"), started.data)
    }

    @Test
    fun listsEveryAccountsContactsOnceWhenNoneIsChosen() {
        val rows = showContactsPage()

        // Émile appears once even though he has a raw contact in each account, and Zoé from the
        // second account is now included.
        assertEquals(listOf("bob", "Émile", "Eva", "Zoé"), rows.texts(R.id.nameContactItemTextView))
    }
}
