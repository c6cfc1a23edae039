/*
 * Opens the preferences activity with Robolectric and walks its settings: columns and reordering,
 * blocked permissions, the tablet dialog and update rows, the contacts chooser, the toolbar,
 * system settings, the applications category with its store summary, demo mode, weather, and the
 * developer category. Each test reaches the inner preference fragment through open(), which goes
 * through the activity's host fragment and its child manager. setUp resets the preferences helper
 * and developer mode and points WeatherManager at a local weather server started once per JVM.
 * Background results are awaited with idleUntil, which runs the main looper between polls.
 */
package com.briledor.android.tablet.launcher.preferences

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.toolbar.BriledorToolbarView
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.utils.demo_mode.DemoModeActivity
import com.briledor.android.library.utils.demo_mode.DemoModeManager
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.stubs.weather.WeatherServer
import com.briledor.android.modules.launcher.order.AppsOrderFragment
import com.briledor.android.modules.weather.managers.WeatherManager
import com.briledor.android.stubs.store.StoreUpdatesProvider
import com.briledor.android.tablet.launcher.LauncherApp
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.preferences.PreferencesFragment.InternalPreferencesFragment
import com.briledor.android.tablet.launcher.preferences.order.AppsOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/** The preferences screen, section by section, as PreferencesActivity shows it. */
@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The helper is a process-wide singleton that keeps the first context it was given.
        PreferencesHelper.i(app).release()
        // isDeveloperMode is a static flag that outlives a test; resetting it keeps the test that
        // sets it from affecting the others.
        LauncherApp.isDeveloperMode = false
        // The weather stand-in server: WeatherManager reads its URL once per JVM, when the screen first touches it.
        if (System.getProperty("weather.api.url") == null) {
            val server = WeatherServer.start(0, Paths.get(WeatherServer.DEFAULT_PLACES))
            // Set only when absent, so every later test reuses the first server's URL instead of
            // starting another server.
            System.setProperty("weather.api.url", "http://127.0.0.1:${server.address.port}/v1/weather/")
        }
    }

    private fun open(): InternalPreferencesFragment {
        val activity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        // The inner fragment lives in the host fragment's child manager, so looking it up in the
        // activity's manager alone would not find it.
        val host = activity.supportFragmentManager.findFragmentById(R.id.preferencesFragment)!!
        return host.childFragmentManager.findFragmentById(R.id.internalPreferencesFragment) as InternalPreferencesFragment
    }

    /**
     * Reads the texts of the toolbar's direct TextView children only; nested views are not
     * searched.
     */
    private fun BriledorToolbarView.texts() = children.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * The !! turns a missing key into an immediate test failure.
     */
    private fun InternalPreferencesFragment.click(key: String) = findPreference<Preference>(key)!!.performClick()

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** Runs the main looper until [done] holds (work reported from background threads), at most 10 s. */
    private fun idleUntil(done: () -> Boolean) {
        // Polls against a 10 000 ms deadline; each round runs the main looper's queued work, then
        // sleeps 20 ms so background threads can post more.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of passing silently.
        assertTrue(done())
    }

    @Test
    fun appearanceColumnsReachTheHomeGridAndOrderOpensTheReorderScreen() {
        val fragment = open()
        val columns = fragment.findPreference<ListPreference>(app.getString(com.briledor.android.library.R.string.preferences_columns_number_key))!!
        // With no stored value, the summary shows the default of 5 columns.
        assertEquals("5", columns.summary)

        // What the list dialog does with the chosen entry.
        if (columns.callChangeListener("3")) columns.value = "3"

        assertEquals("3", columns.summary)
        // The new value is read back through PreferencesHelper as the Int 3.
        assertEquals(3, PreferencesHelper.i(app).columnsNumber)

        fragment.click(app.getString(com.briledor.android.library.R.string.preferences_order_favorite_apps_key))
        // The click started the reorder activity, and its intent is popped from the queue to build
        // it.
        val order = Robolectric.buildActivity(AppsOrderActivity::class.java, started()).setup().get()
        val host = order.supportFragmentManager.findFragmentById(R.id.appsOrderHostFragment) as BriledorFragment
        // The reorder host shows its title in the toolbar and holds AppsOrderFragment as a child.
        assertTrue(app.getString(R.string.launcher_tab_preferences_order_favorite_apps_fragment_title) in host.briledorToolbarView!!.texts())
        assertTrue(host.childFragmentManager.findFragmentById(R.id.appsOrderFragment) is AppsOrderFragment)
    }

    @Test
    fun emptyColumnsGiveFiveAndEachBlockedPermissionReachesTheFile() {
        val helper = PreferencesHelper.i(app)
        // An empty string, as opposed to a missing value, still gives the default of 5 columns.
        app.getSharedPreferences(PreferencesHelper.preferencesFileName, 0).edit()
            .putString(app.getString(com.briledor.android.library.R.string.preferences_columns_number_key), "").commit()
        assertEquals(5, helper.columnsNumber)

        helper.addBlockedPermission("android.permission.CAMERA")
        helper.addBlockedPermission("android.permission.READ_CONTACTS")
        // What the next start reads: the file.
        val file = File(app.dataDir, "shared_prefs/${PreferencesHelper.preferencesFileName}.xml")
        // The write may reach disk later, so the file is reread until the second permission
        // appears in it.
        idleUntil { file.readText().contains("android.permission.READ_CONTACTS") }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    fun tabletDialogClosedWithItsScreenAndRecycledUpdateRows() {
        // Uses the controller instead of open(), so the activity can be taken through pause, stop
        // and destroy below.
        val controller = Robolectric.buildActivity(PreferencesActivity::class.java).setup()
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.preferencesFragment)!!
        val fragment = host.childFragmentManager.findFragmentById(R.id.internalPreferencesFragment) as InternalPreferencesFragment
        // Clicking the list preference opens its dialog.
        fragment.click(app.getString(com.briledor.android.library.R.string.preferences_columns_number_key))
        // The screen goes within the dialog's 250 ms.
        controller.pause().stop().destroy()
        // 300 ms of main-looper time covers the dialog's 250 ms after the screen has been
        // destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        // One row shown for a hidden button, then for a visible one.
        val row = LayoutInflater.from(app).inflate(R.layout.launcher_tab_view_preference_simple_text_update_button, null)
        // One holder is bound twice, as when a recycled row is reused.
        val holder = PreferenceViewHolder.createInstanceForTests(row)
        val key = R.string.launcher_tab_preferences_update_briledor_apps_key
        // The first bind hides the button and the second, with the default, must show it again, so
        // the visibility has to be set on every bind.
        UpdateButtonPreference(app, key, R.string.launcher_tab_preferences_briledor_applications, endButtonVisible = false).onBindViewHolder(holder)
        UpdateButtonPreference(app, key, R.string.launcher_tab_preferences_briledor_applications).onBindViewHolder(holder)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.preferenceSimpleTextUpdateButton).visibility)
    }

    @Test
    fun contactsChooserResultIsStored() {
        val fragment = open()
        // The click starts the account chooser, and its intent serves as the request to answer.
        fragment.click(app.getString(R.string.launcher_tab_preferences_contacts_source_key))
        val request = started()!!
        val chosen = arrayOf("alice@example.com:com.google")

        // receiveResult delivers RESULT_OK and the chosen accounts to the activity that started
        // the request, as the chooser would.
        shadowOf(fragment.requireActivity()).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra("extraSelectedContactAccountTypes", chosen))

        // The stored list keeps the same entries in the same order.
        assertEquals(chosen.toList(), LauncherPreferences.getDisplayedContactAccounts(app))
    }

    @Test
    fun toolbarShowsTheTitleAndHelpOpensTheTutorials() {
        // The toolbar belongs to the outer PreferencesFragment, the parent of the inner fragment.
        val toolbar = (open().parentFragment as PreferencesFragment).briledorToolbarView!!
        assertTrue(app.getString(com.briledor.android.library.R.string.application_name_preferences) in toolbar.texts())

        // The help item is found by its id 980; single fails if the item is missing or repeated.
        toolbar.children.filterIsInstance<ToolbarItemView>().single { it.item.id == 980 }.performClick()
        // Only the link's prefix is checked.
        assertTrue(started()!!.dataString!!.startsWith("https://www.tutorials.example/"))
    }

    @Test
    fun androidSettingsAreStarted() {
        open().click(app.getString(R.string.launcher_tab_preferences_android_settings_key))
        // Only the action is checked: the entry opens the system's main settings screen.
        assertEquals(Settings.ACTION_SETTINGS, started()!!.action)
    }

    @Test
    fun applicationsListEmailBrowserAndCameraAndTheStoreSummaryFollowsTheStore() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.briledor.android.camera"; applicationInfo = ApplicationInfo().apply { packageName = "com.briledor.android.camera" } })
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.briledor.android.email"; longVersionCode = 56 })
        // Registers the update provider, so the store entry's summary has something to query.
        Robolectric.buildContentProvider(StoreUpdatesProvider::class.java).create(StoreUpdates.AUTHORITY)

        val fragment = open()
        val category = fragment.findPreference<PreferenceCategory>(app.getString(R.string.launcher_tab_preferences_applications_key))!!
        // The children are sorted by their order value, not by insertion order, before their
        // titles are compared.
        val titles = (0 until category.preferenceCount).map { category.getPreference(it) }.sortedBy { it.order }.map { it.title.toString() }
        // Six titles in this exact order; any added, removed or moved entry in the category fails
        // the comparison.
        assertEquals(listOf(R.string.launcher_tab_preferences_briledor_applications, R.string.launcher_tab_preferences_choose_home_screen_title,
            R.string.launcher_tab_preferences_choose_mails_title, R.string.launcher_tab_preferences_choose_browser_title,
            R.string.launcher_tab_preferences_choose_camera_title, R.string.launcher_tab_preferences_application_list_title).map { app.getString(it) }, titles)

        val store = fragment.findPreference<Preference>(app.getString(R.string.launcher_tab_preferences_update_briledor_apps_key))!!
        // The summary changes after a background query, so the looper is run until it reads update
        // available.
        idleUntil { store.summary == app.getString(R.string.launcher_tab_preferences_update_available) }
    }

    @Test
    fun demoModeNeedsBothConfirmationsAndWeatherRefreshUpdatesItsSummary() {
        // The demo manager is one per process: a new one for this test's application, with a demo video to start.
        DemoModeManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        WeatherManager.clearCache(app)
        // The parent directories are created first, because writeText does not create them.
        File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), DemoModeManager.DEMO_VIDEO_FILE_NAME).apply { parentFile!!.mkdirs() }.writeText("video")
        val fragment = open()
        val demo = fragment.findPreference<CheckBoxPreference>(app.getString(R.string.launcher_tab_preferences_demo_mode_key))!!
        // Presses a button on the newest alert dialog, then runs the main looper so the click's
        // posted work runs and any next dialog appears.
        fun answer(button: Int) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        demo.performClick()
        // Declining the first dialog leaves demo mode unchecked.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(demo.isChecked)

        demo.performClick()
        // Accepting the first dialog starts nothing yet; a second dialog follows.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertNull(started())
        // The second dialog's negative button starts the demo without the countdown.
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Demo mode is now checked, and DemoModeActivity was started.
        assertTrue(demo.isChecked)
        assertEquals(DemoModeActivity::class.java.name, started()!!.component!!.className)

        val weather = fragment.findPreference<Preference>(app.getString(R.string.launcher_tab_preferences_weather_key))!!
        // With the weather cache cleared above, the entry has no summary before the click.
        assertNull(weather.summary)
        weather.performClick()
        // The refreshed summary begins with the city the local server returns, followed by " (".
        idleUntil { weather.summary?.startsWith("Paris (") == true }
    }

    @Test
    fun developerCategoryOnlyInDeveloperMode() {
        // Each open() builds a new activity, so the category's visibility follows the flag as it
        // stands when the screen is built.
        assertFalse(open().findPreference<Preference>("developerCategory")!!.isVisible)
        LauncherApp.isDeveloperMode = true
        assertTrue(open().findPreference<Preference>("developerCategory")!!.isVisible)

        // PixStar Touch devices load their own tree, which holds the developer keys too.
        ShadowBuild.setManufacturer("PixStar")
        ShadowBuild.setModel("Touch 10")
        val pixStar = open()
        // The other tree gives the main entry a different title, which shows that it was loaded.
        assertEquals(app.getString(R.string.launcher_tab_preferences_pixstar_title), pixStar.findPreference<Preference>(app.getString(R.string.launcher_tab_preferences_briledor_key))!!.title)
        assertTrue(pixStar.findPreference<Preference>("developerCategory")!!.isVisible)
    }
}
