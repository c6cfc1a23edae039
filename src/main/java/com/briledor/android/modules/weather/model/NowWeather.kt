/*
 * Holds current weather for a place as parsed by Gson from snake_case JSON keys, with nested
 * Temperature and Weather types and a localized label. The similar* checks let callers match
 * stored coordinates against new ones, and fromCache is set when the object is wrapped for
 * caching.
 */
package com.briledor.android.modules.weather.model

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class NowWeather(
    var fromCache: Boolean = false,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("zip_code")
    val zipCode: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("latitude")

    val latitude: Double = 0.0,

    @SerializedName("weather_city")
    val weatherCity: String? = null,

    @SerializedName("temperature")
    val temperature: Temperature? = null,

    @SerializedName("weather")
    val weather: Weather? = null) {

    /**
     * Compares by formatting both values to three decimals, so 48.85661 and 48.8572 both give
     * "48.857" and match, while 48.8564 and 48.8566 differ across a rounding edge.
     */
    fun similarLatitude(latitude: Double): Boolean {
        return String.format("%.3f", latitude) == String.format("%.3f", this.latitude)
    }

    /**
     * Same three-decimal rule as similarLatitude, applied to longitude.
     */
    fun similarLongitude(longitude: Double): Boolean {
        return String.format("%.3f", longitude) == String.format("%.3f", this.longitude)
    }

    data class Temperature(
        @SerializedName("current")
        val current: Double = 0.0,
        @SerializedName("min")
        val min: Double = 0.0,
        @SerializedName("max")
        val max: Double = 0.0
    )

    /**
     * code stays -1 when the JSON omits it.
     */
    data class Weather(
        @SerializedName("code")
        val code: Int = -1,
        @SerializedName("label")
        val label: Label? = null
    ) {
        data class Label(
            @SerializedName("fr")
            val fr: String? = null,
            @SerializedName("en")
            val en: String? = null,
            @SerializedName("de")
            val de: String? = null,
            @SerializedName("nl")
            val nl: String? = null,
            @SerializedName("es")
            val es: String? = null,
            @SerializedName("it")
            val it: String? = null
        ) {

            /**
             * Only French and English locales return a label; every other language, even those
             * with fields here, gives null.
             */
            fun getLocalized(): String? {
                val locale = Locale.getDefault()
                return when {
                    locale.language.startsWith("fr") -> {
                        fr
                    }
                    locale.language.startsWith("en") -> {
                        en
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }
}
