/*
 * Holds the weather values one view shows, along with its loading, placeholder and error markers.
 * The companion builds an instance either from a NowWeather reply or as an empty state. In the
 * NowWeather case, missing values become 0.0, -1 or empty text.
 */
package com.briledor.android.modules.weather.model

import androidx.annotation.StringRes
import com.briledor.android.modules.weather.R

data class WeatherData(
    val city: String = "",
    val minTemp: Double = 0.0,
    val maxTemp: Double = 0.0,
    val currentTemp: Double = 0.0,
    val title: String = "",
    val code: Int = -1,
    val isLoading: Boolean? = null,
    val placeHolderRes: Int? = null,
    val errorId: Int? = null
) {
    companion object {
        /**
         * The city name falls back from city to weatherCity to empty text. errorId stays null and
         * isLoading stays null, so WeatherView treats the result as valid data and shows the
         * weather scene.
         */
        fun fromNowWeather(nowWeather: NowWeather): WeatherData {
            return WeatherData(
                nowWeather.city ?: nowWeather.weatherCity ?: "",
                nowWeather.temperature?.min ?: 0.0,
                nowWeather.temperature?.max ?: 0.0,
                nowWeather.temperature?.current ?: 0.0,
                nowWeather.weather?.label?.getLocalized() ?: "",
                nowWeather.weather?.code ?: -1,
                placeHolderRes = R.string.weather_network_error
            )
        }

        /**
         * isLoading defaults to false here, while the constructor defaults it to null. Every
         * weather field keeps its constructor default.
         */
        fun emptyNowWeather(
            isLoading: Boolean? = false,
            @StringRes errorId: Int? = null,
            @StringRes placeHolderRes: Int? = null
        ): WeatherData {
            return WeatherData(
                isLoading = isLoading,
                placeHolderRes = placeHolderRes,
                errorId = errorId
            )
        }
    }

}
