/*
 * Gets one device location for a caller and answers through a Result callback that carries a
 * source tag and the Location. RequestLocationTask checks sources in this order: a copy cached in
 * shared preferences if it is younger than MAX_CACHED_TIME, then the fused provider's last known
 * location, then live updates limited by a timeout timer. Fresh fixes are written back to the
 * preferences, so a repeat request within the limit is answered as "sp". The outcomes that report
 * end in release, which clears the task's listener, context, updates and timer. GpsManager keeps
 * one current task and releases the previous one before it starts another.
 */
package com.briledor.android.modules.weather.managers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.safe
import java.util.Timer
import java.util.TimerTask

class GpsManager {

    /**
     * These exceptions reach callers only as Result.failure values passed to the listener.
     */
    class NoLocationException: Exception("No Location")
    class NoLocationPermissionsException: Exception("No Location permissions")
    class PlayServicesNotFoundException: Exception("No Play Services found")

    /**
     * Replaced by requestSingleLocation and cleared by release.
     */
    private var requestSingleLocationTask: RequestLocationTask? = null

    class RequestLocationTask {
        private var context: Context? = null
        private var fusedLocationClient: FusedLocationProviderClient? = null
        /**
         * The string in the Pair names the source: "sp" for preferences, "last" for the last known
         * location, and "gps" for a live update.
         */
        private var listener: ((Result<Pair<String, Location>>) -> Unit)? = null
        /**
         * Set true when requestLocation starts and false by release. The update callback and the
         * timeout report only while it is true.
         */
        var isActive = false
            private set
        private var timeoutTimer: Timer? = null
        private val locationCallback: LocationCallback = object: LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                // The first location in the batch is used. A null result leaves location null, and
                // nothing is cached or reported.
                val location = locationResult?.locations?.get(0)
                // Locked with the timeout task, which checks and clears the same state on the
                // timer thread.
                synchronized(this@RequestLocationTask) {
                    // The fix is cached before it is reported, so a following request within
                    // MAX_CACHED_TIME is served from preferences.
                    if (context != null && location != null) saveLocationInSp(context!!, location)
                    if (isActive && location != null) {
                        listener?.invoke(Result.success(Pair("gps", location)))
                        release()
                    }
                }
            }
        }

        /**
         * Runs inside launchIo. The permission check below is the reason MissingPermission is
         * suppressed.
         */
        @SuppressLint("MissingPermission")
        internal fun requestLocation(context: Context, priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY, listener: (Result<Pair<String, Location>>) -> Unit) = launchIo {
            // The state is set before any branch, so the release call at the end of each branch
            // resets all of it.
            isActive = true
            this@RequestLocationTask.context = context
            this@RequestLocationTask.listener = listener
            if(hasLocationPermissions(context)) {
                val locationInSp = getLocationInSp(context)//old location
                val currentTimeMillis: Long = System.currentTimeMillis()
                // Suppose the cached time is T. At T plus one hour the difference is 3,600,000,
                // which is below 28,800,000, so the cache is returned. At T plus nine hours the
                // difference is 32,400,000, so a new lookup is made.
                if(locationInSp == null || currentTimeMillis - locationInSp.time >= MAX_CACHED_TIME) {
                    // Fails with NoLocationException when neither the GPS provider nor the network
                    // provider is enabled.
                    if (checkLocationSettings()) {
                        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                            listener(Result.failure(PlayServicesNotFoundException()))
                            release()
                        } else {
                            fusedLocationClient = safe { LocationServices.getFusedLocationProviderClient(context) }
                            if (fusedLocationClient == null) {
                                listener(Result.failure(NoLocationException()))
                                release()
                                return@launchIo
                            }
                            // The completion listener runs later. It reads the task's fields
                            // instead of the parameters because release may clear them in the
                            // meantime, and then the invoke calls do nothing.
                            fusedLocationClient!!.lastLocation.addOnCompleteListener { task ->
                                val safeResult: Location? = safe { task.result }
                                // The same age limit as the preferences cache applies, so a stale
                                // last location falls through to live updates.
                                if (safeResult != null && System.currentTimeMillis() - safeResult.time < MAX_CACHED_TIME) {
                                    if (this@RequestLocationTask.context != null) saveLocationInSp(this@RequestLocationTask.context!!, safeResult)
                                    this@RequestLocationTask.listener?.invoke(Result.success(Pair("last", safeResult)))
                                    release()
                                } else {
                                    if(fusedLocationClient != null) {
                                        // The updates are requested every 2000 ms and at most
                                        // every 1000 ms. The callback releases the task after the
                                        // first non-null fix, which removes the updates.
                                        val locationRequest = LocationRequest()
                                            .setPriority(priority)
                                            .setInterval(2000)
                                            .setFastestInterval(1000)
                                        fusedLocationClient!!.requestLocationUpdates(
                                            locationRequest,
                                            locationCallback,
                                            Looper.myLooper()
                                        )
                                        // The timer starts only after updates are requested, so it
                                        // limits only the live-update wait.
                                        startTimeoutTimer()
                                    } else this@RequestLocationTask.listener?.invoke(
                                        Result.failure(
                                            NoLocationException()
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        listener(Result.failure(NoLocationException()))
                        release()
                    }
                } else {
                    listener(Result.success(Pair("sp", locationInSp)))
                    release()
                }
            } else {
                listener(Result.failure(NoLocationPermissionsException()))
                release()
            }
        }

        private fun startTimeoutTimer() {
            // The timer thread is not a daemon. Its cancel call in release ends the thread.
            val timer = Timer("RequestLocationTimeoutTimer", false)
            timeoutTimer = timer
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // This uses the same lock as the update callback, so a fix and the timeout
                    // cannot both report. Whichever enters first calls release and clears
                    // isActive.
                    synchronized(this@RequestLocationTask) {
                        // If no fix arrives within TIMEOUT (10,000 ms, that is 10 s), the caller
                        // gets NoLocationException. release then runs whether or not the task is
                        // active.
                        if (isActive)
                            listener?.invoke(Result.failure(NoLocationException()))
                        release()
                    }
                }
            }, TIMEOUT)
        }

        /**
         * Returns false when context is null or the location service is unavailable.
         */
        private fun checkLocationSettings(): Boolean {
            val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return false
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        /**
         * Can be called repeatedly. Clearing the listener keeps later callbacks from reporting
         * anything; cancelling the timer ends its thread.
         */
        fun release() {
            isActive = false
            fusedLocationClient?.removeLocationUpdates(locationCallback)
            fusedLocationClient = null
            timeoutTimer?.cancel()
            timeoutTimer = null
            listener = null
            context = null
        }
    }

    companion object {

        /**
         * The limit is in milliseconds: 28,800,000 ms is eight hours.
         */
        private const val MAX_CACHED_TIME = 28800000

        val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * The file name is the class's canonical name followed by ".preferences.xml".
         */
        private val GPS_SHARED_PREF_FILE = GpsManager::class.java.canonicalName + ".preferences.xml"
        private const val GPS_LAST_LOCATION_LAT_KEY = "lastLocationLatitude"
        private const val GPS_LAST_LOCATION_LON_KEY = "lastLocationLongitude"
        private const val GPS_LAST_LOCATION_PROVIDER_KEY = "lastLocationProvider"
        private const val GPS_LAST_LOCATION_TIME_KEY = "lastLocationTime"

        /**
         * Save location in shared preferences.
         * @param context Application context.
         * @param location Location object.
         */
        private fun saveLocationInSp(context: Context, location: Location) {
            // Latitude and longitude are stored as strings and the fix time as a long. These are
            // the forms getLocationInSp reads back.
            val spLoc = context.getSharedPreferences(GPS_SHARED_PREF_FILE, Context.MODE_PRIVATE)
            val editor = spLoc.edit()
            editor.putString(GPS_LAST_LOCATION_LON_KEY, location.longitude.toString())
            editor.putString(GPS_LAST_LOCATION_LAT_KEY, location.latitude.toString())
            editor.putString(GPS_LAST_LOCATION_PROVIDER_KEY, location.provider)
            editor.putLong(GPS_LAST_LOCATION_TIME_KEY, location.time)
            editor.commit()
            editor.apply()
        }

        /**
         * Get location from shared preferences.
         * @param context Application context.
         * @return Returns location object if load is success and null otherwise.
         */
        private fun getLocationInSp(context: Context): Location? {
            val spLoc = context.getSharedPreferences(GPS_SHARED_PREF_FILE, Context.MODE_PRIVATE)
            val lon = spLoc.getString(GPS_LAST_LOCATION_LON_KEY, null)?.toDouble()
            val lat = spLoc.getString(GPS_LAST_LOCATION_LAT_KEY, null)?.toDouble()
            val provider = spLoc.getString(GPS_LAST_LOCATION_PROVIDER_KEY, null)
            val time = spLoc.getLong(GPS_LAST_LOCATION_TIME_KEY, 0)
            // A missing coordinate or provider, or a time of 0 or less, gives null.
            // requestLocation treats null as stale and looks again.
            return if(lon == null || lat == null || provider == null || time <= 0) null
                else Location(provider).apply {
                    longitude = lon
                    latitude = lat
                    this.time = time
                }
        }

        /**
         * Clear saved location in shared preferences.
         * @param context Application context.
         */
        fun clearLocationInSp(context: Context) {
            val spLoc = context.getSharedPreferences(GPS_SHARED_PREF_FILE, Context.MODE_PRIVATE)
            // After this call, getLocationInSp returns null, so the next request skips the cache.
            spLoc.edit().clear().commit()
        }

        /**
         * Passes both entries of LOCATION_PERMISSIONS to PermissionsUtils.hasPermissions.
         */
        fun hasLocationPermissions(context: Context) = PermissionsUtils.hasPermissions(context, *LOCATION_PERMISSIONS)

        /**
         * The delay in milliseconds before startTimeoutTimer reports a failure.
         */
        private const val TIMEOUT = 10000L

        /**
         * These copy the LocationRequest priorities so callers can pass them as priority.
         */
        const val PRIORITY_HIGH_ACCURACY = LocationRequest.PRIORITY_HIGH_ACCURACY
        const val PRIORITY_BALANCED_POWER_ACCURACY = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        const val PRIORITY_LOW_POWER = LocationRequest.PRIORITY_LOW_POWER
        const val PRIORITY_NO_POWER = LocationRequest.PRIORITY_NO_POWER
    }

    /**
     * Permissions are checked here on the caller's thread. If they are missing, the failure is
     * reported at once and null is returned, and no task is created. Otherwise the previous task
     * is released first, so its pending callbacks report nothing, and the new task is returned.
     */
    fun requestSingleLocation(context: Context, priority: Int = PRIORITY_HIGH_ACCURACY,listener: (Result<Pair<String, Location>>) -> Unit): RequestLocationTask? {
        if(!hasLocationPermissions(context)) {
            listener.invoke(Result.failure(NoLocationPermissionsException()))
            return null
        } else {
            requestSingleLocationTask?.release()
            requestSingleLocationTask = RequestLocationTask().apply {
                requestLocation(context, priority, listener)
            }
        }
        return requestSingleLocationTask
    }

    /**
     * Releases the current task, if there is one, and drops the reference. A later
     * requestSingleLocation starts a fresh task.
     */
    fun release() {
        requestSingleLocationTask?.release()
        requestSingleLocationTask = null
    }
}
