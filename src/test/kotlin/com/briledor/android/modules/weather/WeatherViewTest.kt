/*
 * Checks how WeatherView shows its error, loading and valid states when weatherData is set: which
 * of the placeholder text, progress bar and city and temperature views are visible, and what they
 * say. The first test steps through the three states under a French default locale, which is
 * restored after each test. The second attaches the view to an activity and walks valid, error and
 * loading data. It then detaches and re-attaches the view to check that the current temperature
 * stays hidden until valid data comes again.
 */
package com.briledor.android.modules.weather

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briledor.android.modules.weather.model.WeatherData
import com.briledor.android.modules.weather.ui.WeatherView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WeatherViewTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Saved when the test instance is built, so tearDown can restore it. Locale.setDefault is
     * process wide and would otherwise carry into later tests.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun tearDown() = Locale.setDefault(defaultLocale)

    @Test
    fun showsTheErrorLoadingAndValidScenes() {
        // The default locale changes only here and is reset in tearDown. The expected strings are
        // read from the same resources the view uses.
        Locale.setDefault(Locale.FRANCE)
        val view = WeatherView(app)
        val placeHolder = view.findViewById<TextView>(R.id.placeHolderWeatherTextView)
        val progress = view.findViewById<View>(R.id.loadingWeatherProgressBar)
        val city = view.findViewById<TextView>(R.id.cityWeatherTextView)
        // Idles the main looper before reading visibility, so updates the view posted to the main
        // thread have been applied. A null view counts as not shown.
        fun shown(v: View?): Boolean {
            shadowOf(Looper.getMainLooper()).idle()
            return v?.visibility == View.VISIBLE
        }

        // An error id with a placeholder string gives the error scene: the placeholder shows that
        // text, the progress bar and city are hidden, and isValid is false.
        view.weatherData = WeatherData.emptyNowWeather(errorId = 1, placeHolderRes = R.string.weather_network_error)
        assertTrue(shown(placeHolder) && !shown(progress) && !shown(city))
        assertEquals(app.getString(R.string.weather_network_error), placeHolder.text.toString())
        assertFalse(view.isValid)

        // A first argument of true gives the loading scene: the placeholder and the progress bar
        // are both shown and isLoading is true.
        view.weatherData = WeatherData.emptyNowWeather(true, placeHolderRes = R.string.weather_loading)
        assertTrue(shown(placeHolder) && shown(progress) && !shown(city))
        assertEquals(app.getString(R.string.weather_loading), placeHolder.text.toString())
        assertTrue(view.isLoading)

        // Valid data shows the city. A current temperature of 16.2 is expected as the Celsius
        // string formatted with 16, so the view shows a whole number.
        view.weatherData = WeatherData(city = "Lyon", currentTemp = 16.2, minTemp = 11.0, maxTemp = 19.5, title = "Nuageux", code = 3)
        assertTrue(shown(city) && !shown(placeHolder) && !shown(progress))
        assertEquals("Lyon", city.text.toString())
        assertEquals(app.getString(R.string.weather_temp_celsius_with_value, 16),
            view.findViewById<TextView>(R.id.currentTempWeatherTextView)?.text.toString())
        assertTrue(view.isValid && !view.isLoading)
    }

    @Test
    fun theCurrentTemperatureFollowsTheScenesAlsoAfterTheViewIsAttachedAgain() {
        // Unlike the first test, the view sits in an activity's content, so it can be detached and
        // attached again.
        val content = Robolectric.buildActivity(Activity::class.java).setup().get()
            .findViewById<ViewGroup>(android.R.id.content)
        val view = WeatherView(content.context).also { content.addView(it) }
        val current = view.findViewById<TextView>(R.id.currentTempWeatherTextView)
        val placeHolder = view.findViewById<TextView>(R.id.placeHolderWeatherTextView)
        val valid = WeatherData(city = "Lyon", currentTemp = 16.2, code = 3)

        view.weatherData = valid
        // Visibility is read here without idling the looper, so these checks expect the change to
        // apply as soon as weatherData is set.
        view.weatherData = WeatherData.emptyNowWeather(errorId = 1, placeHolderRes = R.string.weather_network_error)
        assertTrue(placeHolder.visibility == View.VISIBLE && current.visibility == View.GONE)
        view.weatherData = WeatherData.emptyNowWeather(true, placeHolderRes = R.string.weather_loading)
        assertEquals(View.GONE, current.visibility)

        // Removing and adding the view runs its detach and attach. The loading scene set before
        // must survive this, with the current temperature still gone.
        content.removeView(view)
        content.addView(view)
        assertTrue(placeHolder.visibility == View.VISIBLE && current.visibility == View.GONE)
        // Setting the valid data again must bring the temperature back and hide the placeholder.
        view.weatherData = valid
        assertTrue(current.visibility == View.VISIBLE && placeHolder.visibility == View.GONE)
    }
}
