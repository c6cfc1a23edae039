/*
 * Checks that ContactSearchBarView reports text changes to its listener. Text set on its only
 * EditText child arrives first, and clearSearchText then reports the empty string. The expected
 * list fixes both the order and the count: one callback per change.
 */
package com.briledor.android.library.ui

import android.widget.EditText
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactSearchBarViewTest {

    @Test
    fun searchTextReachesTheListener() {
        val texts = mutableListOf<String>()
        val searchBar = ContactSearchBarView(RuntimeEnvironment.getApplication())
        searchBar.setListener(object : ContactSearchBarView.Listener {
            override fun onSearchBarText(searchBarView: ContactSearchBarView, searchText: String) {
                texts += searchText
            }
            override fun isListEmpty(searchBarView: ContactSearchBarView) = false
        })

        searchBar.children.filterIsInstance<EditText>().single().setText("mail")
        searchBar.clearSearchText()

        // Clearing is reported as "", not skipped, so a listener can reset its filtering.
        assertEquals(listOf("mail", ""), texts)
    }
}
