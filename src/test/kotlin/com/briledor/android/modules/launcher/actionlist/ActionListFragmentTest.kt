/*
 * Hosts the open app list inside a subclass that records launches instead of starting activities.
 * The test checks loading, searching, the clear button, the empty state and the hand-off of taps.
 * The subclass swaps the fragment's start dispatcher for one that appends each action to a list.
 * It also exposes the fragment's empty-list check for the search bar. The test waits on the main
 * looper while the list loads, then types into the search field and inspects rows, error view and
 * clear button.
 */
package com.briledor.android.modules.launcher.actionlist

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.FragmentActivity
import com.briledor.android.library.ui.ContactSearchBarView
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A host of the open list: it hands the taps to its own start dispatcher.
 */
class HostActionListFragment : ActionListFragment() {
    /**
     * Every action handed to the dispatcher, in tap order.
     */
    val started = mutableListOf<Action>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so this dispatcher is the one the fragment uses for taps.
        actionStartDispatcher = object : Action.StartDispatcher {
            // MutableList.add always returns true here, so every action counts as handled.
            override fun launch(action: Action, any: Any?): Boolean = started.add(action)
        }
    }

    fun isListEmpty() = isListEmpty(requireView().findViewById<ContactSearchBarView>(R.id.searchMainAppsContactSearchBarView)!!)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class ActionListFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun hostedListSearchesClearsAndHandsTapsToTheHostsDispatcher() {
        // The favourites database must be ready before the fragment loads its list.
        FavoriteAppsDbHelper2.initialize(app)
        installLauncherApp(app, "org.example.notes", "Notes")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HostActionListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<View>(R.id.appsMainRecyclerView)
        fun labels() = list.descendants<LineActionItemView>().map { it.action!!.loadLabel(app).toString() }
        waitUntil { labels().isNotEmpty() }
        // Fixed actions are sorted in among the installed apps by label, and only the first four
        // entries are compared.
        assertEquals(listOf("Briledor browser", "Maps", "Notes", "Preferences"), labels().take(4))

        val searchBar = activity.findViewById<ContactSearchBarView>(R.id.searchMainAppsContactSearchBarView)
        val clearButton = searchBar.descendants<ImageButton>().single()
        searchBar.descendants<EditText>().single().setText("note")
        // The clear button shows as soon as text is entered, before the filtered list arrives.
        assertEquals(View.VISIBLE, clearButton.visibility)
        waitUntil { labels() == listOf("Notes") }
        list.descendants<LineActionItemView>().single().performClick()
        // The tapped row reaches the host's dispatcher as an app action for the notes package.
        assertEquals(listOf("org.example.notes"), fragment.started.map { (it as Action.AndroidApp).packageName })

        searchBar.descendants<EditText>().single().setText("zzz")
        waitUntil { activity.findViewById<View>(R.id.errorAppsMainErrorView).visibility == View.VISIBLE }
        // No match shows the error view, and the fragment reports its list as empty.
        assertTrue(fragment.isListEmpty())

        clearButton.performClick()
        assertEquals(View.GONE, clearButton.visibility)
        waitUntil { list.visibility == View.VISIBLE && labels().size > 1 }
        // Clearing hides the button, restores the full list and makes the fragment report it as
        // non-empty again.
        assertEquals(false, fragment.isListEmpty())
    }
}
