/*
 * Boots the launcher under Robolectric with native graphics on a 1280 by 800 landscape mdpi
 * screen, then saves a picture and the visible texts of each home page. Before the class runs,
 * local weather and account servers start and their URLs are set as system properties. The test
 * installs the apps from the store catalogue file plus the store app, creates
 * StoreUpdatesProvider, and builds HomeActivity. settle runs after each step so background loads
 * land before anything is drawn.
 */
package com.briledor.android.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.briledor.android.library.utils.serviceconnection.StoreUpdates
import com.briledor.android.modules.launcher.installApp
import com.briledor.android.stubs.account.AccountServer
import com.briledor.android.stubs.store.StoreUpdatesProvider
import com.briledor.android.stubs.weather.WeatherServer
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.home.HomeActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The start: runs the launcher in its host as the system starts a home app, with Robolectric as
 * the tablet. The stand-ins of stubs/ are up on 127.0.0.1 and the URL settings point at them; the
 * device has the maker's apps (those of the store stand-in's catalogue) and the store app. Then the
 * application starts, HomeActivity comes from a MAIN/HOME intent, and each of the three pages is
 * written to target/start-page-N.png with the texts it shows printed.
 *
 *     mvn -B test -Dtest=LauncherStart
 *
 * The test run leaves it out (surefire excludes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LauncherStart {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() {
            // Both servers take port 0 and the URLs use the ports they actually got. The
            // properties are set before the application starts, so whatever reads them finds the
            // local servers.
            val weather = WeatherServer.start(0, Paths.get(WeatherServer.DEFAULT_PLACES))
            System.setProperty("weather.api.url", "http://127.0.0.1:${weather.address.port}/v1/weather/")
            System.setProperty("account.api.url", "http://127.0.0.1:${AccountServer.start(0).address.port}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Each catalogue line up to its first semicolon is taken as a package name. Blank lines,
        // lines starting with # and the app's own package are skipped. The label is the last dot
        // segment with its first letter upper-cased; for example, org.example.clock becomes Clock.
        File(StoreUpdatesProvider.DEFAULT_CATALOGUE).readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") && !it.startsWith(app.packageName) }
            .forEach { line -> line.substringBefore(';').let { installApp(app, it, it.substringAfterLast('.').replaceFirstChar(Char::uppercase)) } }
        installApp(app, "com.briledor.android.store", "Store")
        // The provider is created under StoreUpdates.AUTHORITY, so content queries to that
        // authority reach this instance.
        Robolectric.buildContentProvider(StoreUpdatesProvider::class.java).create(StoreUpdates.AUTHORITY)

        val home = Robolectric.buildActivity(
            HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        ).setup().get()
        // Settling before the pager is looked up lets the first layout and the background loads
        // finish.
        settle()

        val pager = home.findViewById<ViewPager>(R.id.homeViewPager)
        // Each page is selected without smooth scrolling and then settled, so the drawn frame
        // shows that page and not a transition between pages.
        for (page in 0 until pager.adapter!!.count) {
            pager.setCurrentItem(page, false)
            settle()
            val decor = home.window.decorView
            // The bitmap takes the decor view's laid-out size, so drawing the decor captures the
            // whole window.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target", "start-page-$page.png")
            // Bitmap.compress ignores the quality value for PNG, which is lossless. The file goes
            // under target, relative to the working directory.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("page $page (${file.path}): " + shownTexts(decor).joinToString(" | "))
        }
    }

    /** Lets the background loads (weather, apps, store) come back and the main thread draw them. */
    private fun settle() {
        // Thirty rounds of 100 ms move the main looper's clock forward three seconds in total,
        // while background threads get about three seconds of real time.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun shownTexts(view: View): List<String> {
        // A view that is not shown or has no visible part on screen adds nothing, and neither do
        // its children. Otherwise texts are collected depth first, parent before children, and
        // blank ones are dropped.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { shownTexts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }
}
