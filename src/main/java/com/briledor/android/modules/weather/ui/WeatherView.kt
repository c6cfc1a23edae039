/*
 * A ConstraintLayout that shows one of three scenes: weather values, loading, or an error
 * placeholder. The WeatherData assigned to weatherData chooses the scene. The setter selects the
 * scene through SceneManager and fills the bound views. Temperatures are converted from Celsius to
 * Fahrenheit when the locale's preferred temperature unit is Fahrenheit. Scenes are registered in
 * init and released on detach. On the next attach they are registered again and the setter is
 * re-run to restore the scene. The companion maps weather codes to drawable icons.
 */
package com.briledor.android.modules.weather.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.util.LocalePreferences
import androidx.core.view.isVisible
import com.geronimostudios.coffeescene.SceneCreator
import com.geronimostudios.coffeescene.SceneManager
import com.geronimostudios.coffeescene.animations.SceneAnimations
import com.briledor.android.modules.weather.R
import com.briledor.android.modules.weather.databinding.ViewWeatherBinding
import com.briledor.android.modules.weather.model.WeatherData
import kotlin.math.roundToInt

class WeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The initial WeatherData() goes straight into the backing field, so the setter does not run
     * before binding exists.
     */
    var weatherData: WeatherData = WeatherData()
        set(value) {
            field = value
            // errorId wins over isLoading. A loading value that also carries an error shows the
            // error scene.
            if (value.errorId != null) {
                SceneManager.scene(this, STATE_IS_ERROR)
                // Only a positive resource id is used; null or zero falls back to the shared error
                // string.
                if (value.placeHolderRes != null && value.placeHolderRes > 0) {
                    binding.placeHolderWeatherTextView.setText(value.placeHolderRes)
                } else {
                    binding.placeHolderWeatherTextView.setText(com.briledor.android.library.R.string.common_error)
                }
            } else if (weatherData.isLoading == true) {
                SceneManager.scene(this, STATE_IS_LOADING)
                if (value.placeHolderRes != null && value.placeHolderRes > 0) {
                    binding.placeHolderWeatherTextView.setText(value.placeHolderRes)
                } else {
                    binding.placeHolderWeatherTextView.setText(com.briledor.android.library.R.string.common_loading)
                }
            } else {
                SceneManager.scene(this, STATE_VALID)
                binding.cityWeatherTextView.text = value.city
                // The unit is read again on every assignment, so a locale change shows on the next
                // update.
                val isFahrenheit = LocalePreferences.getTemperatureUnit() == LocalePreferences.TemperatureUnit.FAHRENHEIT
                // Min and max use the unit-free format. Only the current temperature gets a
                // unit-specific string.
                binding.minTempWeatherTextView.text = context.getString(
                    R.string.weather_temp_with_value,
                    value.minTemp.displayedTemp(isFahrenheit)
                )
                binding.maxTempWeatherTextView.text = context.getString(
                    R.string.weather_temp_with_value,
                    value.maxTemp.displayedTemp(isFahrenheit)
                )

                binding.currentTempWeatherTextView.text = when (isFahrenheit) {
                    true -> context.getString(
                        R.string.weather_temp_fahrenheit_with_value,
                        value.currentTemp.displayedTemp(isFahrenheit)
                    )
                    false -> context.getString(
                        R.string.weather_temp_celsius_with_value,
                        value.currentTemp.displayedTemp(isFahrenheit)
                    )
                }

                binding.titleWeatherTextView.text = value.title
                val icon = weatherIconFromCode(value.code)
                binding.iconWeatherTextView.setImageResource(icon)
            }
        }

    /**
     * Example: 21.6 in Fahrenheit mode gives 21.6*9/5+32 = 70.88, which rounds to 71. In Celsius
     * mode it rounds to 22. Ties round up, and a NaN input makes roundToInt throw.
     */
    private fun Double.displayedTemp(isFahrenheit: Boolean): Int {
        return when (isFahrenheit) {
            true -> {
                val fahrenheit = ((this * 9 / 5) + 32)
                fahrenheit.roundToInt()
            }
            false -> {
                this.roundToInt()
            }
        }
    }

    /**
     * Setting null hides both the date and its separator, and the getter then returns null rather
     * than the old text.
     */
    var dateFormatted: CharSequence?
        get() = if (binding.dateWeatherTextView.isVisible) {
            binding.dateWeatherTextView.text
        } else {
            null
        }
        set(value) {
            if (value != null) {
                binding.dateWeatherTextView.text = value
                binding.dateWeatherTextView.visibility = VISIBLE
                binding.dateSeparatorView.visibility = VISIBLE
            } else {
                binding.dateWeatherTextView.visibility = GONE
                binding.dateSeparatorView.visibility = GONE
            }
        }

    val isValid: Boolean
        get() {
            // Only errorId is checked, so a loading state also counts as valid.
            return weatherData.errorId == null
        }

    val isLoading: Boolean
        get() {
            // A null isLoading counts as not loading.
            return weatherData.isLoading ?: false
        }

    private val binding: ViewWeatherBinding = ViewWeatherBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The scenes made in init, registered again by onAttachedToWindow after a detach.
     */
    private lateinit var scenes: SceneCreator

    /**
     * The placeholder text view belongs to both the placeholder and loading groups, so it shows in
     * either state. The view starts on the error scene until data is assigned.
     */
    init {
        SceneManager.create(
            SceneCreator.with(this)
                .add(MODULE_WEATHER, R.id.cityWeatherTextView)
                .add(MODULE_WEATHER, R.id.minTempWeatherTextView)
                .add(MODULE_WEATHER, R.id.iconWeatherTextView)
                .add(MODULE_WEATHER, R.id.maxTempWeatherTextView)
                .add(MODULE_WEATHER, R.id.currentTempWeatherTextView)
                .add(MODULE_WEATHER, R.id.titleWeatherTextView)

                .add(MODULE_PLACE_HOLDER, R.id.placeHolderWeatherTextView)
                .add(MODULE_LOADING, R.id.placeHolderWeatherTextView)
                .add(MODULE_LOADING, R.id.loadingWeatherProgressBar)
                .animation(SceneAnimations.ALPHA_ENABLE)
                .first(STATE_IS_ERROR)
                .also { scenes = it }
        )
    }

    /**
     * Registers the scenes again when a detach released them, and shows the scene of the data held.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // NO_SCENE means the registration was released by a detach. Re-assigning weatherData to
        // itself re-runs the setter to select the scene again.
        if (SceneManager.current(this) == SceneManager.NO_SCENE) {
            SceneManager.create(scenes)
            weatherData = weatherData
        }
    }

    /**
     * Releases this view's scene registration when it leaves the window; onAttachedToWindow
     * registers it again.
     */
    override fun onDetachedFromWindow() {
        SceneManager.release(this)
        super.onDetachedFromWindow()
    }

    @DrawableRes
    private fun weatherIconFromCode(code: Int): Int {
        return getWeatherIconFromCode(code)
    }

    /**
     * Width and height are set to the same size. Assigning layoutParams back to the view makes it
     * lay out again with the new size.
     */
    fun updateWeatherIconSize(sizePx: Int) {
        val layoutParams = binding.iconWeatherTextView.layoutParams
        layoutParams.width = sizePx
        layoutParams.height = sizePx
        binding.iconWeatherTextView.layoutParams = layoutParams
    }

    companion object {
        // Scene ids: each view group is shown by the scene of the same id
        private const val MODULE_WEATHER = 1056
        private const val MODULE_LOADING = 1057
        private const val MODULE_PLACE_HOLDER = 1059
        /**
         * Each state id equals its module id, so selecting a state shows the group registered
         * under that id.
         */
        private const val STATE_VALID = MODULE_WEATHER
        private const val STATE_IS_LOADING = MODULE_LOADING
        private const val STATE_IS_ERROR = MODULE_PLACE_HOLDER

        // Weather Icon reference
        private val sWeatherIconReferences = listOf(
            1 to R.drawable.meteo09,
            2 to R.drawable.meteo10,
            3 to R.drawable.meteo13,
            4 to R.drawable.meteo11,
            5 to R.drawable.meteo20,
            6 to R.drawable.meteo17,
            7 to R.drawable.meteo23,
            8 to R.drawable.meteo24,
            9 to R.drawable.meteo08,
            10 to R.drawable.meteo14,
            11 to R.drawable.meteo01,
            12 to R.drawable.meteo00,
            13 to R.drawable.meteo00,
        )

        @DrawableRes
        fun getWeatherIconFromCode(code: Int): Int {
            // The first pair whose code matches is used. Codes 12 and 13 share an icon. Any
            // unlisted code, including the -1 default, falls back to meteo11, which code 4 also
            // uses.
            val icon = sWeatherIconReferences.firstOrNull { it.first == code }
            return icon?.second ?: R.drawable.meteo11
        }
    }
}
