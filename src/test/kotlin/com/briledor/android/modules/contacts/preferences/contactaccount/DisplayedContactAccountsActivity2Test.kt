/*
 * Drives the screen for choosing contact accounts from start to result. Three accounts are
 * registered, but only two of them have a sync adapter for the contacts authority. The screen is
 * started for a result by a host activity, with one stored selection in "name:type" form. The test
 * checks which accounts are listed and which are ticked, toggles both boxes, confirms, and reads
 * the returned selection.
 */
package com.briledor.android.modules.contacts.preferences.contactaccount

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.SyncAdapterType
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.modules.contacts.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class DisplayedContactAccountsActivity2Test {

    @Test
    fun listsTheContactAccountsWithTheStoredOnesCheckedAndReturnsTheCheckedOnes() {
        val accountManager = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        accountManager.addAccount(Account("ann@mail.example", "com.google"))
        accountManager.addAccount(Account("work@corp.example", "com.example.exchange"))
        accountManager.addAccount(Account("player", "com.example.game"))
        // The third account syncs only a calendar authority, so it must not appear among the
        // contact accounts.
        ShadowContentResolver.setSyncAdapterTypes(arrayOf(
            SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, true),
            SyncAdapterType(ContactsContract.AUTHORITY, "com.example.exchange", true, true),
            SyncAdapterType("com.android.calendar", "com.example.game", true, true),
        ))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The stored entry marks the work account as already chosen.
        DisplayedContactAccountsActivity2.start(host, null, 238, listOf("work@corp.example:com.example.exchange"))

        // The screen is built from the intent the host actually sent, so the test uses the same
        // extras that start() puts in it.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(DisplayedContactAccountsActivity2::class.java, intent).setup().get()
        // Idling the main looper lets the list load and bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val checkBoxes = activity.findViewById<RecyclerView>(R.id.displayedAccountsRecyclerView).children
            .map { it.findViewById<CheckBox>(R.id.accountItemCheckBox) }.toList()

        assertEquals(listOf("ann@mail.example", "work@corp.example"), checkBoxes.map { it.text.toString() })
        // Rows follow the account order, and only the stored account starts ticked.
        assertEquals(listOf(false, true), checkBoxes.map { it.isChecked })

        checkBoxes[0].performClick()
        // Both clicks flip the state: ann becomes ticked and work becomes unticked.
        checkBoxes[1].performClick()
        activity.findViewById<View>(R.id.displayedAccountsOkButton).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result holds only the ticked account, encoded again as name:type.
        assertEquals(listOf("ann@mail.example:com.google"),
            shadowOf(activity).resultIntent.getStringArrayExtra("extraSelectedContactAccountTypes")!!.toList())
    }
}
