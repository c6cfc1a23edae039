/*
 * Counts the rows that the store's content provider returns for its pending-updates URI.
 * pendingCount does this on the caller's thread, and check does it on an IO coroutine and reports
 * only whether the count is above zero.
 */
package com.briledor.android.library.utils.serviceconnection

import android.content.Context
import android.net.Uri
import com.briledor.android.library.utils.launchIo

/**
 * Asks the maker's store app ([STORE_PACKAGE]) for the updates it has pending for the installed
 * apps, through the store's content provider: one row a pending update. Without the store app
 * there is no update and the count is 0.
 */
object StoreUpdates {

    const val STORE_PACKAGE = "com.briledor.android.store"

    const val AUTHORITY = "$STORE_PACKAGE.provider.updates"

    /**
     * pendingCount queries this URI with no projection, selection or sort order, so every row the
     * provider returns counts as one update.
     */
    val PENDING_UPDATES_URI: Uri = Uri.parse("content://$AUTHORITY/pending")

    /**
     * Blocking: call it off the main thread.
     */
    fun pendingCount(context: Context): Int =
        context.contentResolver.query(PENDING_UPDATES_URI, null, null, null, null)?.use { it.count } ?: 0

    /**
     * The callback runs on a background thread.
     */
    fun check(context: Context, callback: (hasActiveUpdate: Boolean) -> Unit) {
        // The background job captures only the application context, so a short-lived context
        // passed in, such as an activity, is not kept referenced while the query runs.
        val appContext = context.applicationContext
        // When no provider answers the authority, query gives a null cursor, which pendingCount
        // turns into 0 and so into false here.
        launchIo { callback(pendingCount(appContext) > 0) }
    }
}
