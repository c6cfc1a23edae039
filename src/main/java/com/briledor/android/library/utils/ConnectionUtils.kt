/*
 * Delegates to NetworkUtils.isOnline; here the context may not be null.
 */
package com.briledor.android.library.utils

import android.content.Context

object ConnectionUtils {

    fun isConnected(context: Context) = NetworkUtils.isOnline(context)
}
