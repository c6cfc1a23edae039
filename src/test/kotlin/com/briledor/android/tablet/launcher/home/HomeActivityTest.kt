/*
 * Drives the home activity through Robolectric in a 1280x800 landscape configuration and checks
 * what a launcher start shows. It covers the three-page pager landing on its middle page, the
 * action grid with fixed actions before favourites, the store badge and update prompt, and the
 * date/weather block with its shortcut and error tap. setUp resets preferences and favourites and
 * points WeatherManager at a local weather server started once per JVM. Each test seeds apps,
 * favourites or preferences before start() builds the activity. Work finished off the main thread
 * is awaited with waitUntil, and started activities are popped from the application's shadow
 * queue.
 */
package com.briledor.android.tablet.launcher.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.modules.contacts.ui.list.fragment.ContactsListFragment
import com.briledor.android.modules.launcher.actionlist.ActionListNewDesignFragment
import com.briledor.android.modules.launcher.actionlist.descendants
import com.briledor.android.modules.launcher.actionlist.installLauncherApp
import com.briledor.android.modules.launcher.actionlist.waitUntil
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import com.briledor.android.modules.weather.managers.GpsManager
import com.briledor.android.modules.weather.managers.WeatherManager
import com.briledor.android.modules.weather.ui.WeatherView
import com.briledor.android.stubs.store.StoreUpdatesProvider
import com.briledor.android.stubs.weather.WeatherServer
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.home.contacts.MainContactsFragment
import com.briledor.android.tablet.launcher.home.main.ActionItemView2
import com.briledor.android.tablet.launcher.home.main.MainHomeFragment
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import com.briledor.android.tablet.launcher.receivers.AppUpdatesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Paths
import java.text.DateFormat
import java.util.Date

/** The home activity started as the system starts a launcher, with its three pages, grid and date/weather block. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class HomeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The MAIN/HOME intent the system sends to a launcher; the tests reuse it with newIntent to
     * check that the pager returns to its middle page.
     */
    private val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    /**
     * JUnit makes a new instance per test method, so each test gets its own file; only the store
     * test fills it, and tearDown deletes it.
     */
    private val catalogue: File = File.createTempFile("store-catalogue", ".csv")

    @Before
    fun setUp() {
        // The helper is a process-wide singleton that keeps the first context it was given.
        PreferencesHelper.i(app).release()
        // Called before the tests add favourites or start the activity, both of which go through
        // this database.
        FavoriteAppsDbHelper2.initialize(app)
        // WeatherManager reads the URL once per class loader: one server serves every test and is left running.
        if (System.getProperty("weather.api.url") == null) {
            // Port 0 lets the system pick a free port, and the URL on the next line is built from
            // the port actually bound.
            val server = WeatherServer.start(0, Paths.get(WeatherServer.DEFAULT_PLACES))
            System.setProperty("weather.api.url", "http://127.0.0.1:${server.address.port}/v1/weather/")
        }
        // Drops WeatherManager's cached answer for this application, so each test's WeatherView
        // makes its own request and the error test gets the server's error instead of an earlier
        // success.
        WeatherManager.clearCache(app)
    }

    @After
    fun tearDown() {
        // Only the store test sets this property; clearing it keeps the catalogue path from
        // reaching later tests in the same JVM.
        System.clearProperty("store.catalogue")
        catalogue.delete()
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the controller holds a
     * resumed activity that is attached to a window.
     */
    private fun start(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup()

    /**
     * The list is rebuilt on every call, so polling it inside waitUntil sees cells that are bound
     * later.
     */
    private fun cells(activity: HomeActivity) = activity.findViewById<View>(R.id.actionsMainHomeRecyclerView).descendants<ActionItemView2>()

    /**
     * single throws when no cell or more than one cell has the label, so a duplicated favourite
     * fails the test here.
     */
    private fun cell(activity: HomeActivity, label: String) =
        cells(activity).single { it.findViewById<TextView>(R.id.labelActionItemTextView).text == label }

    /**
     * Removes and returns the oldest intent in the application's started-activity queue; null
     * means the queue is empty.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun drainStarted() {
        // Empties the queue, so the next nextStarted() sees only the intent caused by the tap that
        // follows.
        while (nextStarted() != null) Unit
    }

    @Test
    fun threePagesOpenOnHomeAndHomeStartMainAndBackReturnToIt() {
        val controller = start()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.homeViewPager)
        // The pager has three pages, and index 1 is the page the activity opens on and returns to.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // Compared as a set of classes, so neither page order nor a second fragment of the same
        // class is checked.
        assertEquals(setOf(MainContactsFragment::class, MainHomeFragment::class, ActionListNewDesignFragment::class),
            activity.supportFragmentManager.fragments.map { it::class }.toSet())
        val contactsPage = activity.supportFragmentManager.fragments.single { it is MainContactsFragment }
        // The contacts page holds the contacts list as a child fragment in its own manager.
        assertTrue(contactsPage.childFragmentManager.findFragmentById(R.id.contactsHomeFragment) is ContactsListFragment)

        // The home role is asked for once per activity instance.
        val started = generateSequence { nextStarted() }.toList()
        // generateSequence pops every intent started during setup, and exactly one of them must be
        // the role request.
        assertEquals(1, started.count { it.action == "android.app.role.action.REQUEST_ROLE" })
        // Pause and resume run onResume again on the same instance; the next line drains whatever
        // that started and checks that no role request is among it.
        controller.pause().resume()
        assertTrue(generateSequence { nextStarted() }.none { it.action == "android.app.role.action.REQUEST_ROLE" })

        pager.currentItem = 0
        // A second home intent, as when Home is pressed while the launcher is showing, reaches
        // onNewIntent and must bring the pager back to index 1.
        controller.newIntent(homeIntent)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 2
        // The app's own START_MAIN action has the same effect from the last page.
        controller.newIntent(Intent("com.briledor.android.tablet.launcher.START_MAIN"))
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertEquals(1, pager.currentItem)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theGridShowsFixedActionsThenFavouritesInTheChosenColumnsAndATapStartsTheApp() {
        // The column count is stored as a string under the library's key, and commit writes it
        // before the activity reads it.
        app.getSharedPreferences(PreferencesHelper.preferencesFileName, Context.MODE_PRIVATE).edit()
            .putString(app.getString(com.briledor.android.library.R.string.preferences_columns_number_key), "7").commit()
        installLauncherApp(app, "org.example.notes", "Notes")
        // The favourite names an activity, so a tap on its cell has a component to start.
        FavoriteAppsDbHelper2.putAction(app, Action.AndroidApp("org.example.notes", "org.example.notes.MainActivity"))

        val activity = start().get()
        // Favourites reach the grid off the main thread, so the grid is polled until the Notes
        // cell is bound.
        waitUntil { cells(activity).any { it.findViewById<TextView>(R.id.labelActionItemTextView).text == "Notes" } }
        val grid = activity.findViewById<RecyclerView>(R.id.actionsMainHomeRecyclerView)
        // The span count comes from the stored "7", not from the default.
        assertEquals(7, (grid.layoutManager as GridLayoutManager).spanCount)
        val labels = cells(activity).map { it.findViewById<TextView>(R.id.labelActionItemTextView).text.toString() }
        // Fixed actions come before favourites: the first cell is the receive-emails action and
        // the last is the only favourite.
        assertEquals(app.getString(com.briledor.android.modules.launcher.R.string.launcher_action_receive_emails), labels.first())
        assertEquals("Notes", labels.last())

        drainStarted()
        cell(activity, "Notes").performClick()
        // The tap starts an explicit intent for the favourite's package.
        assertEquals("org.example.notes", nextStarted()!!.component!!.packageName)
    }

    @Test
    fun theStoreBadgeShowsTheStoreCountAndTheDailyCheckOpensTheUpdatePrompt() {
        // Each line pairs a package with a version code. Both installed versions below are lower
        // (56 < 57, 30 < 33), which gives the badge its count of 2.
        catalogue.writeText("com.briledor.android.email;57\ncom.briledor.android.gallery;33\n")
        // The catalogue path is handed over through this property, which tearDown clears.
        System.setProperty("store.catalogue", catalogue.path)
        // Registers the update provider under StoreUpdates.AUTHORITY, so the launcher's queries
        // reach it.
        Robolectric.buildContentProvider(StoreUpdatesProvider::class.java).create(StoreUpdates.AUTHORITY)
        // These packages are installed with version codes only; they need no launcher entry to be
        // counted.
        listOf("com.briledor.android.email" to 56L, "com.briledor.android.gallery" to 30L).forEach { (name, version) ->
            shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = name; it.longVersionCode = version })
        }
        // The store needs both a launcher entry and a favourite to get a grid cell whose badge can
        // be read.
        installLauncherApp(app, StoreUpdates.STORE_PACKAGE, "Store")
        FavoriteAppsDbHelper2.putAction(app, Action.AndroidApp(StoreUpdates.STORE_PACKAGE, "${StoreUpdates.STORE_PACKAGE}.MainActivity"))
        LauncherPreferences.setOnBoardingPassed(app, true)

        val activity = start().get()
        waitUntil { cells(activity).any { it.findViewById<TextView>(R.id.labelActionItemTextView).text == "Store" } }
        val badge = cell(activity, "Store").findViewById<TextView>(R.id.badgeActionItemTextView)
        // The badge is shown once the count has come back from the provider, off the main thread.
        waitUntil { badge.visibility == View.VISIBLE }
        assertEquals("2", badge.text.toString())
        // Other intents may be queued before the prompt, so every queued intent is scanned on each
        // poll; the scanned intents are consumed.
        waitUntil { generateSequence { nextStarted() }.any { it.component?.className == AppUpdatesActivity::class.java.name } }
    }

    private fun tap(view: View) {
        // Both events share one down time and the up comes 50 ms later, which makes a short tap at
        // (10, 10) inside the view.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    @Test
    fun theDateTheStandInWeatherAndThePlayStoreShortcutAreShown() {
        // Installs the package that the date/weather block's shortcut opens; the shortcut shows
        // its label once it finds it.
        installLauncherApp(app, "com.android.vending", "Play Store")
        val activity = start().get()
        val weather = activity.findViewById<WeatherView>(R.id.mainDateWeatherWeatherView)
        val city = weather.findViewById<TextView>(com.briledor.android.modules.weather.R.id.cityWeatherTextView)
        // Both conditions are polled because the weather comes from a network request answered off
        // the main thread.
        waitUntil { weather.isValid && city.text == "Paris" }
        // The full date in the JVM's default locale; both sides are lower-cased, so only
        // capitalisation may differ.
        val today = DateFormat.getDateInstance(DateFormat.FULL).format(Date())
        assertEquals(today.lowercase(), weather.dateFormatted.toString().lowercase())

        val playStore = activity.findViewById<TextView>(R.id.playStoreMainDateWeatherTextView)
        // The label is filled in asynchronously, after the package has been found.
        waitUntil { playStore.text == "Play Store" }
        drainStarted()
        // Dispatched as touch events, so any touch listener on the view runs, which performClick
        // would skip.
        tap(playStore)
        assertEquals("com.android.vending", nextStarted()!!.component!!.packageName)
    }

    @Test
    fun aTapOnAWeatherErrorOpensTheWifiSettings() {
        // A saved fix the server refuses (latitude past 90): the weather request gets an error answer.
        shadowOf(app).grantPermissions(*GpsManager.LOCATION_PERMISSIONS)
        // GpsManager keeps its last fix in a preferences file named after its class, with latitude
        // and longitude as strings and the time as a long set to now.
        app.getSharedPreferences(GpsManager::class.java.canonicalName + ".preferences.xml", Context.MODE_PRIVATE).edit()
            .putString("lastLocationLatitude", "95.0").putString("lastLocationLongitude", "2.35")
            .putString("lastLocationProvider", "gps").putLong("lastLocationTime", System.currentTimeMillis()).commit()

        val activity = start().get()
        val weather = activity.findViewById<WeatherView>(R.id.mainDateWeatherWeatherView)
        val placeHolder = weather.findViewById<TextView>(com.briledor.android.modules.weather.R.id.placeHolderWeatherTextView)
        // Waits for loading to end with the network-error text in the placeholder, which is how
        // the error answer is shown.
        waitUntil { !weather.isLoading && placeHolder.text == app.getString(com.briledor.android.modules.weather.R.string.weather_network_error) }
        // With no valid weather, the tap below is handled as a tap on an error.
        assertFalse(weather.isValid)

        drainStarted()
        tap(weather)
        // A tap on the error opens the Wi-Fi settings; only the intent action is checked.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted()!!.action)
    }
}
