/*
 * Answers whether the device is online from the system's active network.
 */
package com.briledor.android.library.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the active network is connected. A null context is offline.
     */
    @Suppress("DEPRECATION")
    fun isOnline(context: Context?): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no active network the chain gives null, and null compared with true gives false.
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
