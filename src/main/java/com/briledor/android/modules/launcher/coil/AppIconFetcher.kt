/*
 * Coil fetcher that turns an AppIconRequest into an app icon Drawable from PackageManager, working
 * on the IO dispatcher. Factory builds one fetcher per request. fetch delegates to loadAppIcon and
 * wraps the drawable as an unsampled result.
 */
package com.briledor.android.modules.launcher.coil

import android.content.Context
import android.graphics.drawable.Drawable
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetcher that loads app icons using PackageManager
 */
class AppIconFetcher(
    private val data: AppIconRequest,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult = withContext(Dispatchers.IO) {
        val context = options.context
        val drawable = loadAppIcon(context)
        DrawableResult(
            drawable = drawable,
            isSampled = false,
            dataSource = DataSource.DISK
        )
    }

    /**
     * Tries each source in turn and returns the first non-null icon: the unbadged activity icon,
     * then the badged activity icon, then the application icon. Any exception moves on to the next
     * source, and the default activity icon ends the chain.
     */
    private fun loadAppIcon(context: Context): Drawable {
        val pm = context.packageManager

        // Try ActivityInfo first
        data.activityInfo?.let { activityInfo ->
            try {
                activityInfo.loadUnbadgedIcon(pm)?.let { return it }
            } catch (_: Exception) {}

            try {
                activityInfo.loadIcon(pm)?.let { return it }
            } catch (_: Exception) {}
        }

        // Fallback to ApplicationInfo
        try {
            // This throws if the package is not installed, and the catch below then falls through
            // to the default icon.
            val applicationInfo = pm.getApplicationInfo(data.packageName, 0)
            applicationInfo.loadIcon(pm)?.let { return it }
        } catch (_: Exception) {}

        // Return default activity icon as last resort
        return pm.defaultActivityIcon
    }

    class Factory : Fetcher.Factory<AppIconRequest> {

        override fun create(data: AppIconRequest, options: Options, imageLoader: ImageLoader): Fetcher {
            return AppIconFetcher(data, options)
        }
    }
}
