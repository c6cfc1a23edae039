/*
 * Checks the new-design app list: sorted apps and fixed actions, search, launching, the updates
 * entry and the favourite hearts. Each test installs a notes app, hosts the fragment in a new
 * activity and waits until rows appear. The helpers find rows by label and read which drawable
 * resource a row's heart was created from, so a heart's state is compared by resource id.
 * Favourites are checked against the favourites database after each toggle.
 */
package com.briledor.android.modules.launcher.actionlist

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.ui.views.ErrorView
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class ActionListNewDesignFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Replaced by each call to host(), and read by the row helpers.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        FavoriteAppsDbHelper2.initialize(app)
        installLauncherApp(app, "org.example.notes", "Notes")
    }

    private fun host(): ActionListNewDesignFragment {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ActionListNewDesignFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment loads its rows off the main thread, so the test waits until they are bound.
        waitUntil { rows().isNotEmpty() }
        return fragment
    }

    private fun rows() = activity.findViewById<View>(R.id.appsMainRecyclerView).descendants<LineActionItemView>()

    /**
     * single() fails if no row, or more than one row, has the label.
     */
    private fun row(label: String) = rows().single { it.action!!.loadLabel(app) == label }

    private fun labels() = rows().map { it.action!!.loadLabel(app).toString() }

    private fun heartOf(label: String) = row(label).findViewById<ImageView>(R.id.heartLineActionItemImageView)

    /**
     * Gives the resource id the heart's drawable was built from, so a heart's state is a resource
     * comparison.
     */
    private fun heartResource(label: String) = shadowOf(heartOf(label).drawable).createdFromResId

    @Test
    fun listShowsAppsAndFixedActionsSortedAndTheSearchFiltersIt() {
        // Installed before hosting, so the toolbar is built with the store present.
        installLauncherApp(app, "com.briledor.android.store", "Store")
        val fragment = host()
        assertEquals(listOf("Briledor browser", "Maps", "Notes", "Preferences"), labels().take(4))

        val search = fragment.briledorToolbarView!!.descendants<EditText>().single()
        // Upper case with an accent still finds Notes, so the search ignores case and accents.
        search.setText("NOTÉ")
        waitUntil { labels() == listOf("Notes") }
        row("Notes").performClick()
        // Here the tap starts the app's activity itself.
        assertEquals("org.example.notes", shadowOf(activity).nextStartedActivity.component!!.packageName)

        search.setText("zzz")
        val error = activity.findViewById<ErrorView>(R.id.errorAppsMainErrorView)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.launcher_no_apps_found_message), error.text.toString())
        // With no match, the error view replaces the list, which is hidden entirely.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.appsMainRecyclerView).visibility)

        // The store being installed, the toolbar offers its updates.
        fragment.briledorToolbarView!!.descendants<ToolbarItemView>().single { it.text == app.getString(R.string.launcher_action_updates) }.performClick()
        assertEquals("com.briledor.android.store", shadowOf(activity).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun heartTogglesAHomeFavouriteAndAFixedActionShowsTheDialog() {
        host()
        // A non-favourite app starts with the grey heart.
        assertEquals(com.briledor.android.library.R.drawable.ic_heart_grey, heartResource("Notes"))

        heartOf("Notes").performClick()
        waitUntil { heartResource("Notes") == com.briledor.android.library.R.drawable.ic_heart_pink }
        // The first tap stores Notes as the only favourite and turns its heart pink.
        assertEquals(listOf("org.example.notes"), FavoriteAppsDbHelper2.getFavoriteApp(app).map { it.packageName })

        heartOf("Notes").performClick()
        waitUntil { heartResource("Notes") == com.briledor.android.library.R.drawable.ic_heart_grey }
        // The second tap removes the favourite again.
        assertTrue(FavoriteAppsDbHelper2.getFavoriteApp(app).isEmpty())

        // A fixed action shows a locked pink heart, and a tap on it opens a dialog instead of
        // changing favourites.
        assertEquals(com.briledor.android.library.R.drawable.ic_heart_locked_pink, heartResource("Maps"))
        heartOf("Maps").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.launcher_dialog_cannot_add_fixed_app_as_favorite_title), shadowOf(dialog).title.toString())
        assertTrue(FavoriteAppsDbHelper2.getFavoriteApp(app).isEmpty())
    }
}
