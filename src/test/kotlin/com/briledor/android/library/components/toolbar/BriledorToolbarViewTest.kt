/*
 * Checks that a search view set on BriledorToolbarView forwards typed text to its listener. The
 * test finds the single SearchView among the toolbar's children, then the single EditText inside
 * it, and sets its text. single() fails the test if either one is absent or appears more than
 * once.
 */
package com.briledor.android.library.components.toolbar

import android.widget.EditText
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BriledorToolbarViewTest {

    @Test
    fun searchTextReachesTheListener() {
        val texts = mutableListOf<String>()
        val toolbar = BriledorToolbarView(RuntimeEnvironment.getApplication())
        toolbar.setSearchView(object : SearchView.Listener {
            override fun onSearchViewText(searchView: SearchView, searchText: String) {
                texts += searchText
            }
        }, android.R.drawable.ic_menu_search)

        toolbar.children.filterIsInstance<SearchView>().single().children.filterIsInstance<EditText>().single().setText("cam")

        // One setText call must give exactly one callback carrying the whole text.
        assertEquals(listOf("cam"), texts)
    }
}
