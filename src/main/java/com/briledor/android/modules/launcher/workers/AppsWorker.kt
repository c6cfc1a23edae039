package com.briledor.android.modules.launcher.workers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.briledor.android.library.R
import com.briledor.android.library.utils.AndroidUtils
import com.briledor.android.library.utils.Constants2
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.model.ActionComparator
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class AppsWorker {

    /**
     * Interface for device-specific apps providers
     */
    interface DeviceAppsProvider {
        fun getHomeBriledorFixedActions(context : Context) : List<Action>
        fun getHomeBriledorOptionalActions(context : Context) : List<Action>
        fun getHomeDockActions(context : Context) : List<Action>
    }

    private class PerformanceProfiler(private val tag: String) {
        private val startTime = System.currentTimeMillis()
        private var lastCheckpoint = startTime
        private val checkpoints = mutableListOf<Pair<String, Long>>()

        fun checkpoint(name: String) {
            val now = System.currentTimeMillis()
            // Each checkpoint records time since the previous checkpoint, not since start.
            val elapsed = now - lastCheckpoint
            checkpoints.add(name to elapsed)
            Timber.d("$tag - $name: ${elapsed}ms")
            lastCheckpoint = now
        }

        fun finish(name: String = "TOTAL") {
            val total = System.currentTimeMillis() - startTime
            Timber.d("$tag - ========================================")
            Timber.d("$tag - PERFORMANCE SUMMARY:")
            checkpoints.forEach { (checkpointName, elapsed) ->
                val percentage = (elapsed * 100.0 / total).toInt()
                Timber.d("$tag -   $checkpointName: ${elapsed}ms ($percentage%)")
            }
            Timber.d("$tag - $name: ${total}ms")
            Timber.d("$tag - ========================================")
        }
    }

    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        val GOOGLE_FOLDER_ADAPTER_ID = AndroidUtils.randomId()

        // Max retries for PackageManager operations
        private const val MAX_QUERY_RETRIES = 3
        private const val RETRY_DELAY_MS = 100L

        /**
         * Queries installed apps with automatic retry on failure.
         */
        private fun queryIntentActivitiesWithRetry(
            context: Context, intent: Intent, retries: Int = MAX_QUERY_RETRIES
        ): List<ResolveInfo> {
            // repeat is inline, so the return exits the whole function on the first success. Up to
            // three attempts are made, with waits of 100 ms and then 200 ms between them, and no
            // wait after the last attempt.
            repeat(retries) { attempt ->
                try {
                    return context.packageManager.queryIntentActivities(
                        intent, PackageManager.MATCH_ALL
                    )
                } catch (e: Exception) {
                    Timber.w("AppsWorker - queryIntentActivities failed (attempt ${attempt + 1}/$retries): ${e.message}")
                    if (attempt < retries - 1) {
                        // runBlocking makes the caller's thread sleep for the backoff.
                        runBlocking { delay(RETRY_DELAY_MS * (attempt + 1)) }
                    }
                }
            }
            Timber.e("AppsWorker - queryIntentActivities failed after $retries attempts, returning empty list")
            // Callers cannot tell a failed query from a device with no launcher apps.
            return emptyList()
        }

        // Cache avec timestamp pour gérer la validité
        private data class AppListCache(val apps: List<Action.AndroidApp>, val timestamp: Long)

        private var appListCache: AppListCache? = null
        private const val CACHE_VALIDITY_MS = 60_000L // Cache valide 60 secondes

        // Cache for labels by "package|activity" to avoid expensive loadLabel() calls
        private val labelCache = mutableMapOf<String, CharSequence>()

        /**
         * Vide le cache des applications.
         */
        fun clearCache() {
            // Labels are cleared too, so labels cached as "" after a failure are loaded again.
            appListCache = null
            labelCache.clear()
        }

        /**
         * Loads a label with caching to avoid expensive loadLabel() calls.
         * Uses composite key (package|activity) for proper uniqueness.
         */
        private fun loadLabelCached(context: Context, info: ResolveInfo): CharSequence {
            // Without activityInfo an empty label is returned and nothing is cached.
            val packageName = info.activityInfo?.packageName ?: return ""
            val activityName = info.activityInfo?.name ?: return ""
            val cacheKey = "$packageName|$activityName"
            return labelCache.getOrPut(cacheKey) {
                info.activityInfo?.loadLabel(context.packageManager) ?: ""
            }
        }

        /**
         * Loads labels for multiple apps in parallel using coroutines.
         */
        private fun loadLabelsParallel(
            context: Context,
            infos: List<ResolveInfo>
        ): Map<String, CharSequence> {
            val result = mutableMapOf<String, CharSequence>()
            val toLoad = mutableListOf<ResolveInfo>()

            // First, check cache for all apps (using composite key)
            infos.forEach { info ->
                val packageName = info.activityInfo?.packageName ?: return@forEach
                // Entries without activityInfo are skipped entirely, so they get no label in the
                // result.
                val activityName = info.activityInfo?.name ?: return@forEach
                val cacheKey = "$packageName|$activityName"
                val cachedLabel = labelCache[cacheKey]
                if (cachedLabel != null) {
                    result[cacheKey] = cachedLabel
                } else {
                    toLoad.add(info)
                }
            }

            // Load uncached labels in parallel
            if (toLoad.isNotEmpty()) {
                // Blocks the calling thread until every uncached label is loaded. Each load
                // catches its own exception, so one failing app yields "" instead of cancelling
                // the sibling loads.
                runBlocking(Dispatchers.IO) {
                    val deferredLabels = toLoad.map { info ->
                        async {
                            val packageName = info.activityInfo?.packageName ?: ""
                            val activityName = info.activityInfo?.name ?: ""
                            val cacheKey = "$packageName|$activityName"
                            val label = try {
                                info.activityInfo?.loadLabel(context.packageManager) ?: ""
                            } catch (e: Exception) {
                                Timber.w("Failed to load label for $packageName: ${e.message}")
                                ""
                            }
                            cacheKey to label
                        }
                    }
                    // Results are written sequentially after awaitAll, not inside the async
                    // blocks. A label that failed is cached as "" and is not retried until
                    // clearCache.
                    deferredLabels.awaitAll().forEach { (key, label) ->
                        // Cache this label (to avoid loading it again at next invocation)
                        labelCache[key] = label
                        // Add it to this series of loading to reduce Map lookup later
                        result[key] = label
                    }
                }
            }

            return result
        }

        private val tabletAppsProvider by lazy {
            TabletAppsProvider()
        }

        private val phoneAppsProvider by lazy {
            PhoneAppsProvider()
        }

        private fun getDeviceAppsProvider(context: Context) : DeviceAppsProvider {
            // The isTablet boolean resource picks the provider. Each provider is created lazily on
            // first use and then reused.
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            return if (isTablet) {
                tabletAppsProvider
            } else {
                phoneAppsProvider
            }
        }

        /**
         * This method returns a list of all android app in the device.
         * The result is cached when no filter is applied.
         *
         * @param context android context mandatory to load package list with PackageManager
         * @param ignoredPackage the list of packages to ignore (filter them out)
         * @param favoriteActions if not empty, only applications included in this list are returned.
         */
        fun getAppActions(context: Context, ignoredPackage : List<String>, favoriteActions : List<FavoriteAppsDbHelper2.FavoriteApp> ) : List<Action.AndroidApp> {
            val profiler = PerformanceProfiler("getAppActions")
            val now = System.currentTimeMillis()

            // Vérifier le cache
            val cached = appListCache
            // The cache is read only when neither filter is set, matching the write condition
            // below. For example, a list cached at time t is reused for a call at t+59_999 and
            // rebuilt at t+60_000.
            if (ignoredPackage.isEmpty() && favoriteActions.isEmpty() &&
                cached != null && (now - cached.timestamp) < CACHE_VALIDITY_MS) {
                Timber.d("AppsWorker - getAppActions: ✓ Using cached apps (${cached.apps.size} apps)")
                // The cached list instance itself is returned, so every unfiltered caller within
                // the window shares the same Action objects. In-place changes made by later steps
                // (IDs, favorite flags) are seen by all of them.
                return cached.apps
            }
            profiler.checkpoint("Cache check")

            // Recherche de tous les packages réagissant à un intent de launcher
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            Timber.d("AppsWorker - getAppActions: Querying PackageManager...")
            val resInfoList = queryIntentActivitiesWithRetry(context, intent)
            profiler.checkpoint("PackageManager query (${resInfoList.size} apps)")

            val actions = mutableListOf<Action.AndroidApp>()

            // Convert ignored packages to Set for O(1) lookups
            val ignoredPackagesSet = ignoredPackage.toSet()

            // Convert favorite list to Set with composite key (package|activity) for proper filtering
            // Must match the cache key format: "package|activity" for consistency with labelCache
            val favoritePackagesSet = if (favoriteActions.isNotEmpty()) {
                // Favorites lacking a package or activity name are dropped. If every entry is
                // dropped, the set is empty and no favorite filtering happens, so all non-ignored
                // apps are returned.
                favoriteActions
                    .filter { it.packageName != null && it.activityName != null }
                    .map { "${it.packageName}|${it.activityName}" }
                    .toSet()
            } else {
                emptySet()
            }
            profiler.checkpoint("Create filter sets")

            // Filter apps first (fast operations)
            val filteredInfoList = mutableListOf<ResolveInfo>()
            var ignoredCount = 0
            var filteredOutCount = 0
            for (info in resInfoList) {
                // activityInfo is accessed without a null check here, unlike in the label helpers.
                val packageName = info.activityInfo.packageName
                val activityName = info.activityInfo.name

                // Skip ignored packages
                if (ignoredPackagesSet.contains(packageName)) {
                    ignoredCount++
                    continue
                }

                // Note that if favoriteActions is empty, we add all apps (not favorite or favorite)
                if (favoritePackagesSet.isNotEmpty() &&
                    !favoritePackagesSet.contains("$packageName|$activityName")) {
                    filteredOutCount++
                    continue
                }

                filteredInfoList.add(info)
            }
            profiler.checkpoint("Filter apps (kept: ${filteredInfoList.size}, ignored: $ignoredCount, not favorite: $filteredOutCount)")

            // Load all labels in parallel
            val labels = loadLabelsParallel(context, filteredInfoList)
            profiler.checkpoint("Load labels in parallel (${labels.size} labels)")

            // Create Action objects
            for (info in filteredInfoList) {
                val packageName = info.activityInfo.packageName
                val activityName = info.activityInfo.name
                val cacheKey = "$packageName|$activityName"
                // A filtered app whose label is missing from the map gets an empty name.
                val label = labels[cacheKey] ?: ""

                val androidAction = Action.AndroidApp(
                    packageName = packageName,
                    activityName = activityName,
                    activityInfo = info.activityInfo,
                    label = label
                )

                actions.add(
                    androidAction
                )
            }
            profiler.checkpoint("Create Action objects (${actions.size} apps)")

            fixDuplicateIds(actions)
            profiler.checkpoint("Fix duplicate IDs")

            // Mettre à jour le cache uniquement si pas de filtre appliqué
            if (ignoredPackage.isEmpty() && favoriteActions.isEmpty()) {
                // The timestamp is the time taken on entry, so the time spent querying and loading
                // counts against the 60 s validity.
                appListCache = AppListCache(actions, now)
                Timber.d("AppsWorker - getAppActions: ✓ Cached ${actions.size} apps")
            }
            profiler.checkpoint("Cache result")
            profiler.finish("getAppActions TOTAL")
            return actions
        }

        /**
         * Returns _all_ actions that can be done (android and briledor fixed actions) except
         * when onlyFavorites is true: android apps are then limited to the favorite ones.
         * The favorite status of the returned actions is set in place.
         */
        fun getAllActions(context: Context, onlyFavorites: Boolean) : List<Action> {
            val profiler = PerformanceProfiler("getAllActions")
            val actions = mutableListOf<Action>()

            // Get Briledor fixed actions
            val briledorActions = getHomeBriledorActions(context).toMutableList()
            // These packages are passed as ignored to getAppActions. This keeps those apps from
            // appearing twice, and it also means that call does not use or fill the unfiltered
            // cache whenever any fixed or optional action is an app.
            val briledorActionsPackages = briledorActions.mapNotNull { (it as? Action.AndroidApp)?.packageName }
            profiler.checkpoint("Get Briledor fixed actions (${briledorActions.size} items)")

            // Get favorite list from database
            val favoriteList = if (onlyFavorites) {
                FavoriteAppsDbHelper2.getFavoriteApp(context)
                    .also { profiler.checkpoint("Get favorites from DB (${it.size} items)") }
            } else {
                emptyList()
            }

            // Get app actions
            val androidActions = getAppActions(context, briledorActionsPackages, favoriteList)
                .toMutableList()
            profiler.checkpoint("Get app actions (${androidActions.size} items)")

            // Then merge both lists
            val totalSize = briledorActions.size + androidActions.size
            // Merge order matters only for ties. sortWith on a MutableList is stable, so
            // equal-named items keep the apps-before-fixed-actions order.
            actions.addAll(androidActions)
            actions.addAll(briledorActions)
            profiler.checkpoint("Merge lists (${totalSize} total items)")

            // Filter out Briledor system apps
            val systemAppsPackageNames = setOf(
                "com.briledor.android.browser",
                "com.briledor.android.contacts",
                "com.briledor.android.email",
                "com.briledor.android.gallery",
                "com.briledor.android.launcher",
                "com.briledor.android.tablet.launcher"
            )
            val removed = actions.size
            // This also removes fixed or optional actions whose package is in this set.
            actions.removeAll {
                val packageName = (it as? Action.AndroidApp)?.packageName
                packageName != null && systemAppsPackageNames.contains(packageName)
            }
            val remaining = actions.size
            profiler.checkpoint("Filter system apps (removed: ${removed - remaining}, remaining: $remaining)")

            // Sort actions by name
            actions.sortWith(ActionComparator(context))
            profiler.checkpoint("Sort by label (${remaining} items)")

            // This runs after sorting, so the item that comes first in display order keeps its ID.
            fixDuplicateIds(actions)
            profiler.checkpoint("Fix duplicate IDs")

            //Set or unset "isfavorite" field of the Action. Actions are updated in-place
            FavoriteAppsDbHelper2.checkAndSetIfFavoriteApps(context, actions)
            profiler.checkpoint("Check and set favorites")
            profiler.finish("getAllActions TOTAL")
            return actions
        }

        /**
         * Returns the Briledor fixed actions followed by the favorite apps
         * that are not yet in fixed actions.
         */
        fun getHomeActions(context: Context) : List<Action> {
            val profiler = PerformanceProfiler("getHomeActions")
            val result = mutableListOf<Action>()

            // Get Briledor actions
            val briledorFixedActions = getDeviceAppsProvider(context).getHomeBriledorFixedActions(context)
            profiler.checkpoint("Get Briledor home fixed actions (${briledorFixedActions.size} items)")

            // Find the favorite apps of other actions and merge them to this list
            val allActions = getAllActions(context, true)
            profiler.checkpoint("Get all actions with favorites filter")

            val favorites = FavoriteAppsDbHelper2.getFavoriteAppsOfList(context, allActions)
            profiler.checkpoint("Get favorite apps of list (${favorites.size} items)")

            val uniqueFavorites = mutableListOf<Action>()
            if (favorites.isNotEmpty()) {
                for (favorite in favorites) {
                    // Fixed actions take precedence. A favorite equal to one of them is left out,
                    // and fixed actions come first in the result.
                    if (!briledorFixedActions.contains(favorite)) {
                        uniqueFavorites.add(favorite)
                    }
                }
            }
            profiler.checkpoint("Remove duplicates (${uniqueFavorites.size} unique favorites)")

            // Then merge both lists
            result.addAll(briledorFixedActions)
            result.addAll(uniqueFavorites)

            // Fix duplicate adapter IDs
            fixDuplicateIds(result)
            profiler.checkpoint("Fix duplicate IDs (${result.size} total items)")

            profiler.finish("getHomeActions TOTAL")
            return result
        }

        /**
         * Returns the Briledor fixed and optional actions.
         */
        fun getHomeBriledorActions(context: Context) : List<Action> {
            val homeBriledorActions = mutableListOf<Action>()

            // Add Briledor fixed actions
            val briledorFixedActions = getDeviceAppsProvider(context).getHomeBriledorFixedActions(context)
            val briledorOptionalActions = getDeviceAppsProvider(context).getHomeBriledorOptionalActions(context)

            homeBriledorActions.addAll(briledorFixedActions)
            homeBriledorActions.addAll(briledorOptionalActions)

            fixDuplicateIds(homeBriledorActions)

            return homeBriledorActions
        }

        /**
         * Return all actions that are relative to this package name
         */
        fun getActionsOfPackage(context: Context, packageName : String) : List<Action> {
            val allActions = getAllActions(context, false)
            val relatedActions : MutableList<Action> = mutableListOf()
            for (item in allActions) {
                // getAllActions already filters out the system packages listed there, so for those
                // packages this returns an empty list.
                if ((item as? Action.AndroidApp)?.packageName == packageName) {
                    relatedActions.add(item)
                }
            }
            return relatedActions
        }

        /**
         * Internals: only check android adapter IDs are unique in given list.
         */
        private fun fixDuplicateIds(list: List<Action>) {
            // The first occurrence of an ID keeps it and later duplicates get a fresh one. For
            // example, IDs [5, 7, 5] keep 5 and 7, and the third item gets a random ID outside {5,
            // 7}. Items are changed in place.
            val ids = mutableSetOf<Long>() // mixed of Android app actions and fixed actions
            list.forEach {
                // Double check that IDs are all unique
                if (ids.contains(it.adapterItemId)) {
                    var randomId = AndroidUtils.randomId()
                    // Draws again until the ID is unused in this list.
                    while (ids.contains(randomId)) {
                        randomId = AndroidUtils.randomId() //next random ID
                    }
                    it.adapterItemId = randomId
                }
                ids.add(it.adapterItemId)
            }
        }

        /**
         * Returns the Briledor optional actions.
         */
        fun getHomeBriledorOptionalActions(context: Context) : List<Action> {
            return getDeviceAppsProvider(context).getHomeBriledorOptionalActions(context)
        }

        /**
         * Return some actions that are displayed in the bottom of the home.
         */
        fun getHomeDockActions(context: Context) : List<Action> {
            return getDeviceAppsProvider(context).getHomeDockActions(context)
        }

        /**
         * Return the favorite actions among all actions.
         */
        fun getHomeFavoriteActions(context: Context) : List<Action> {
            return FavoriteAppsDbHelper2.getFavoriteAppsOfList(context, getAllActions(context, false))
        }

        fun getRealPlayStoreAction(context : Context) : Action.AndroidApp? {
            return run {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.setPackage("com.android.vending")
                val infoList = queryIntentActivitiesWithRetry(context, intent)
                // Only the first resolved activity is used. The result is null if nothing resolves
                // or the query failed after its retries.
                infoList.firstOrNull()?.let {
                    val packageName = it.activityInfo.packageName
                    val activityName = it.activityInfo.name
                    val label = loadLabelCached(context, it)
                    Action.AndroidApp(
                        packageName = packageName,
                        activityName = activityName,
                        activityInfo = it.activityInfo,
                        label = label
                    )
                }
            }
        }

        fun getGoogleAppsActions(context: Context) : List<Action.AndroidApp> {
            // The unfiltered call can be served from the 60 s cache.
            val allActions = getAppActions(context, emptyList(), emptyList())
            val googleActions = mutableListOf<Action.AndroidApp>()
            // The result follows the order of GOOGLE_APPS_PACKAGES_FOLDER with at most one action
            // per package. Packages that are not installed are skipped.
            for (packageName in Constants2.Android.GOOGLE_APPS_PACKAGES_FOLDER) {
                allActions.firstOrNull { it.packageName == packageName }?.let {
                    googleActions.add(it)
                }
            }
            return googleActions
        }


    }
}
