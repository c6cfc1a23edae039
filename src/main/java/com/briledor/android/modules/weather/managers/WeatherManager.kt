/*
 * Fetches the current weather from a remote HTTP service and keeps two cached results: one for
 * calls made with coordinates and one for calls made without. Both caches live in memory and are
 * also stored as JSON in private SharedPreferences. now() reloads the stored caches when it is
 * given a Context. It then returns a valid cached value, which for coordinate calls must also be
 * near the requested position, or else calls the service synchronously and caches the new result.
 * nowAsync wraps now() in a coroutine with a callback, and loadStandalone first asks GpsManager
 * for one location before taking either path.
 */
package com.briledor.android.modules.weather.managers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.briledor.android.library.utils.launchIo
import com.briledor.android.modules.weather.api.WeatherService
import com.briledor.android.modules.weather.model.NowWeather
import com.briledor.android.modules.weather.model.NowWeatherCache
import kotlinx.coroutines.isActive
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * A singleton, so init runs once, on first access, and builds the single Retrofit service that
 * every call shares.
 */
object WeatherManager {

    private const val WEATHER_CACHE_SHARED_PREFERENCES_FILE =
        "com.briledor.android.modules.weather.WEATHER_CACHE_SHARED_PREFERENCES_FILE"
    private const val NOW_WEATHER_CACHE_NAME = "nowWeather"
    private const val NOW_WEATHER_LAT_LONG_CACHE_NAME = "nowWeatherLatLong"

    private val weatherService: WeatherService
    /**
     * Cache for calls without coordinates; every write goes through setNowWeatherCache, which also
     * logs the value.
     */
    private var nowWeatherCache: NowWeatherCache? = null
    /**
     * Cache for coordinate calls; it is reused only when it is valid and close to the requested
     * position.
     */
    private var nowWeatherLatLongCache: NowWeatherCache? = null
    private var gpsManager: GpsManager =
        GpsManager()

    init {

        val httpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        val okhttpClient = OkHttpClient.Builder().build()
        val retrofit = Retrofit.Builder()
            // The system property "weather.api.url" points a run or a test at another server.
            .baseUrl(System.getProperty("weather.api.url", "https://api.vendor.example/v1/weather/"))
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        weatherService = retrofit.create(WeatherService::class.java)
    }

    /**
     * Replaces an in-memory cache only when its key exists in the file; a missing key leaves the
     * memory value as it was. Because now() calls this on every call that has a Context, stored
     * values overwrite memory each time.
     */
    private fun restoreCache(context: Context) {
        Timber.d("WeatherManager restoreCache")
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(WEATHER_CACHE_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
        val gson = Gson()
        val nowCacheJson: String? = sharedPreferences.getString(NOW_WEATHER_CACHE_NAME, null)
        val nowLatLongCacheJson: String? = sharedPreferences.getString(NOW_WEATHER_LAT_LONG_CACHE_NAME, null)
        if (nowCacheJson != null) {
            setNowWeatherCache(gson.fromJson(nowCacheJson, NowWeatherCache::class.java))
        }
        if (nowLatLongCacheJson != null) {
            nowWeatherLatLongCache = gson.fromJson(nowLatLongCacheJson, NowWeatherCache::class.java)
        }
    }

    /**
     * Writes only the caches passed as non-null, so saving one cache leaves the other key
     * untouched. With a null context nothing is stored and results stay in memory only; commit()
     * writes synchronously on the calling thread.
     */
    private fun saveCache(
        context: Context? = null,
        nowWeatherLatLongCache: NowWeatherCache? = null,
        nowWeatherCache: NowWeatherCache? = null
    ) {
        Timber.d("WeatherManager saveCache")
        if (context == null) return
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(WEATHER_CACHE_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val gson = Gson()
        if (nowWeatherCache != null) {
            editor.putString(NOW_WEATHER_CACHE_NAME, gson.toJson(nowWeatherCache))
        }
        if (nowWeatherLatLongCache != null) {
            editor.putString(NOW_WEATHER_LAT_LONG_CACHE_NAME, gson.toJson(nowWeatherLatLongCache))
        }
        editor.commit()
    }

    /**
     * Empties both in-memory caches and removes every key in the preferences file, so the next
     * now() must call the service.
     */
    fun clearCache(context: Context) {
        Timber.d("WeatherManager clearCache")
        setNowWeatherCache(null)
        nowWeatherLatLongCache = null
        context.getSharedPreferences(WEATHER_CACHE_SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
            .clear().commit()
    }

    @Throws(Exception::class)
    fun now(context: Context? = null, latitude: Double? = null, longitude: Double? = null): NowWeather {
        context?.let {
            restoreCache(it)
        }
        if (latitude != null && longitude != null) {
            val cache: NowWeatherCache? = nowWeatherLatLongCache
            // A valid cache for a different place fails this test, so the service is called and
            // the cache is replaced with the new location.
            if (cache?.isValid == true && (cache.nowWeather.similarLatitude(latitude) && cache.nowWeather.similarLongitude(
                    longitude
                ))
            ) {
                return cache.nowWeather
            } else {
                Timber.d("WeatherManager now: CALL now() latitude=$latitude longitude=$longitude")
                val nowWeather: NowWeather = weatherService.now(latitude, longitude).execute().body()!!
                // The cache keeps a copy(), so the cached object is a different instance from the
                // one returned.
                nowWeatherLatLongCache = NowWeatherCache(nowWeather.copy())
                saveCache(context = context, nowWeatherLatLongCache = nowWeatherLatLongCache)
                return nowWeather
            }
        } else {
            val cache: NowWeatherCache? = nowWeatherCache
            return if (cache?.isValid == true) {
                cache.nowWeather
            } else {
                Timber.d("WeatherManager now: CALL now()")
                val nowWeather: NowWeather = weatherService.now().execute().body()!!
                setNowWeatherCache(NowWeatherCache(nowWeather.copy()))
                saveCache(context = context, nowWeatherCache = nowWeatherCache)
                nowWeather
            }
        }
    }

    private fun setNowWeatherCache(value: NowWeatherCache?) {
        nowWeatherCache = value
        Timber.d("WeatherManager SET CACHE " + value?.nowWeather.toString())
    }

    /**
     * Prefers the coordinate cache whenever it exists, without checking isValid.
     */
    val weatherCache: NowWeatherCache?
        get() = nowWeatherLatLongCache ?: nowWeatherCache

    fun nowAsync(
        context: Context? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        listener: (Result<NowWeather>) -> Unit
    ) {
        // The listener runs on the coroutine, not on the caller's thread.
        launchIo {
            try {
                val nowWeather: NowWeather = now(context, latitude, longitude)
                // If the coroutine was cancelled, the listener is skipped and the result is
                // dropped.
                if (isActive) {
                    listener(Result.success(nowWeather))
                }
            } catch (e: Exception) {
                if (isActive) {
                    listener(Result.failure(e))
                }
            }
        }
    }

    /**
     * A null context does nothing, and the listener is never called.
     */
    fun loadStandalone(context: Context? = null, listener: ((Result<NowWeather>) -> Unit)?) {

        Timber.d("WeatherManager loadStandalone")

        context?.let {
            gpsManager.requestSingleLocation(context, GpsManager.PRIORITY_BALANCED_POWER_ACCURACY) { result ->
                if (result.isSuccess) {
                    result.getOrNull()?.let {
                        Timber.d("WeatherManager load: GPS RESULT = ${it.first} ${it.second}")
                        nowAsync(context, it.second.latitude, it.second.longitude) { nowResult ->
                            handleNowResult(nowResult, listener)
                        }
                    }
                }
                // A success with a null location reaches neither branch, so the listener gets no
                // result.
                if (result.exceptionOrNull() != null) {
                    Timber.d("WeatherManager load: GPS FAILURE")
                    // Reads only the in-memory cache, without restoring from disk;
                    // nowAsync(context) below does restore it before deciding.
                    val cache = nowWeatherCache
                    if (cache?.isValid == true) {
                        handleNowResult(Result.success(cache.nowWeather), listener)
                    } else {
                        nowAsync(context) { nowResult ->
                            handleNowResult(nowResult, listener)
                        }
                    }
                }
            }
        }
    }

    private fun handleNowResult(nowResult: Result<NowWeather>, listener: ((Result<NowWeather>) -> Unit)?) {
        listener?.invoke(nowResult)
    }

    /**
     * Only GpsManager is released; the caches and the service stay in place.
     */
    fun release() {
        gpsManager.release()
    }

}
