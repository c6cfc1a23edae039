/*
 * Runs WeatherManager.loadStandalone against a local WeatherServer and checks three results: the
 * one without a location, the cached one, and the one for a location the server refuses. setUp
 * starts the server once, points the weather.api.url system property at it, and clears the
 * manager's cache so each test starts from the network. loadStandalone turns the callback into a
 * blocking call by waiting on a latch.
 */
package com.briledor.android.modules.weather

import android.content.Context
import com.briledor.android.modules.weather.managers.GpsManager
import com.briledor.android.modules.weather.managers.WeatherManager
import com.briledor.android.modules.weather.model.NowWeather
import com.briledor.android.stubs.weather.WeatherServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The weather through WeatherManager.loadStandalone against the weather stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WeatherManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // WeatherManager reads the URL once per class loader: one server serves every test and is left running.
        if (System.getProperty("weather.api.url") == null) {
            // Port 0 lets the system pick a free port; the port actually bound is read back from
            // the server's address to build the URL.
            val server = WeatherServer.start(0, Paths.get(WeatherServer.DEFAULT_PLACES))
            System.setProperty("weather.api.url", "http://127.0.0.1:${server.address.port}/v1/weather/")
        }
        // Clearing the cache makes the first load of each test go to the server, so fromCache is
        // false there.
        WeatherManager.clearCache(app)
    }

    private fun loadStandalone(): Result<NowWeather> {
        val done = CountDownLatch(1)
        // The result is set on the callback's thread and read after the await. The latch's
        // countDown and await order that write before the read.
        var result: Result<NowWeather>? = null
        WeatherManager.loadStandalone(app) {
            result = it
            done.countDown()
        }
        // If no answer comes within ten seconds, the test fails here rather than on a null result.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun withoutLocationTheFirstPlaceComesBackThenTheCacheAnswers() {
        val first = loadStandalone().getOrThrow()
        assertEquals("Paris", first.city)
        assertEquals(14.5, first.temperature!!.current, 0.0)
        assertFalse(first.fromCache)

        // The second call, with no clearing in between, is expected to be answered from the cache.
        val second = loadStandalone().getOrThrow()
        assertEquals("Paris", second.city)
        assertTrue(second.fromCache)
    }

    @Test
    fun anErrorAnswerGivesAFailure() {
        // A saved fix the server refuses (latitude past 90): the request with coordinates gets an error answer.
        shadowOf(app).grantPermissions(*GpsManager.LOCATION_PERMISSIONS)
        // Writes the saved fix into the preferences file named after GpsManager, with the current
        // time, after the location permissions have been granted.
        app.getSharedPreferences(GpsManager::class.java.canonicalName + ".preferences.xml", Context.MODE_PRIVATE).edit()
            .putString("lastLocationLatitude", "95.0").putString("lastLocationLongitude", "2.35")
            .putString("lastLocationProvider", "gps").putLong("lastLocationTime", System.currentTimeMillis()).commit()

        assertTrue(loadStandalone().isFailure)
    }
}
