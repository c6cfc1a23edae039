/*
 * Wraps a NowWeather, flags it as cached and stamps its creation time.
 */
package com.briledor.android.modules.weather.model

data class NowWeatherCache(
    val nowWeather: NowWeather
) {
    val time = System.currentTimeMillis()

    init {
        nowWeather.fromCache = true
    }

    /**
     * True while under two hours (7,200,000 ms) old.
     */
    val isValid: Boolean
        get() = (System.currentTimeMillis() - time < 2 * 60 * 60 * 1000)
}
