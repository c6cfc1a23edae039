/*
 * Declares Retrofit calls to the now.json endpoint that return NowWeather, either with no
 * parameters or with latitude and longitude as query values.
 */
package com.briledor.android.modules.weather.api

import com.briledor.android.modules.weather.model.NowWeather
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherService {

    @GET("now.json")
    fun now(): Call<NowWeather>

    @GET("now.json")
    fun now(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Call<NowWeather>
}
