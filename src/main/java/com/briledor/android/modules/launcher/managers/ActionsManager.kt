/*
 * Keeps launcher actions in step with installed packages and with the user's favorites, and tells
 * registered listeners when they change. A package broadcast updates the favorites store and then
 * marks the full app list as invalid for every listener. Home, full, dock and home-favorite action
 * lists come from AppsWorker, either directly on the caller's thread or on an IO coroutine that
 * hands a Result to a callback. A favorite is added or removed in FavoriteAppsDbHelper2 first, and
 * only after that is each listener told on the main context.
 */
package com.briledor.android.modules.launcher.managers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.briledor.android.library.utils.LogHelper
import com.briledor.android.library.utils.launch
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.withContextMain
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import com.briledor.android.modules.launcher.workers.AppsWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object ActionsManager {

    /**
     * Each field holds the job most recently launched by an async loader; a new load replaces the
     * reference and does not stop the earlier job.
     */
    private var homeActionsJob: Job? = null
    private var allActionsJob: Job? = null
    private var dockActionsJob: Job? = null

    /**
     * onFullAppsActionListInvalidated fires after every handled package broadcast;
     * onActionFavoriteUpdate fires after a favorite is added or removed.
     */
    interface Listener {
        fun onFullAppsActionListInvalidated()
        fun onActionFavoriteUpdate(action: Action)
    }

    /**
     * A copy-on-write list lets the forEach loops below work on a snapshot while listeners are
     * added or removed from other threads.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        // A listener that is already registered is skipped, so each one gets every event once.
        if (listener in listeners) return
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * With a null intent, or an intent without package data, no favorite is changed, but listeners
     * are still told to invalidate.
     */
    fun handleAppChanged(context: Context, androidIntent: Intent? = null) = launchIo {
        // Package broadcasts carry a package URI, so the scheme-specific part is the package name.
        val packageName = androidIntent?.data?.schemeSpecificPart
        val extras = androidIntent?.extras

        extras?.let {
            Timber.d("ActionsManager - handleAppChanged: ${LogHelper.extractBundle(it)}")
        }

        if (androidIntent != null && packageName != null) {
            when (androidIntent.action) {
                Intent.ACTION_PACKAGE_ADDED -> {
                    // EXTRA_REPLACING is true when an installed package is being updated; in that
                    // case its favorites are left unchanged.
                    val isReplacing = androidIntent.extras?.getBoolean(Intent.EXTRA_REPLACING, false)!!
                    // Freshly installed apps, except the bundled ones, are added to the favorites
                    if (!isReplacing && packageName !in listOf(
                            "com.briledor.android.dialer",
                            "com.briledor.android.browser",
                            "com.briledor.android.gallery",
                            "com.briledor.android.email",
                            "com.briledor.android.contacts"
                        )
                    ) {
                        // Every action the new package exposes is stored as a favorite, one row
                        // per action.
                        val actions = AppsWorker.getActionsOfPackage(context, packageName)
                        for(action in actions){
                            FavoriteAppsDbHelper2.putAction(context, action)
                        }
                    }
                }
                // A changed package leads to no store update, only the invalidation below.
                Intent.ACTION_PACKAGE_CHANGED -> {
                }
                Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                    // Only the fully-removed broadcast clears favorites, so an uninstall that is
                    // part of an update keeps them.
                    FavoriteAppsDbHelper2.removeFavoriteItemsOfPackage(context, packageName)
                }
            }
        }
        // This runs on the IO coroutine, not the main context, so listeners must switch threads
        // before touching UI.
        listeners.forEach {it.onFullAppsActionListInvalidated()}
    }

    @Throws(Exception::class)
    fun getHomeActions(context: Context): List<Action> = AppsWorker.getHomeActions(context)

    fun getHomeActionsAsync(
        context: Context,
        resultListener: (value: Result<List<Action>>) -> Unit
    ) {
        Timber.d("------------- ActionsManager - getHomeActionsAsync")
        // The callback runs on the IO dispatcher. A loader exception is logged and passed on as
        // Result.failure instead of being thrown.
        homeActionsJob = launch(Dispatchers.IO) {
            try {
                val actions = getHomeActions(context)
                resultListener.invoke(Result.success(actions))
            } catch (e: Exception) {
                Timber.e("ActionsManager - getHomeActionsAsync: ", e)
                resultListener.invoke(Result.failure(e))
            }
        }
    }

    @Throws(Exception::class)
    fun getAllActions(context: Context) : List<Action> {
        Timber.d("------------- ActionsManager AppsWorker.getAllActions2")
        return AppsWorker.getAllActions(context, false)
    }

    fun getAllActionsAsync(
        context: Context,
        resultListener: (value: Result<List<Action>>) -> Unit
    ) {
        allActionsJob = launch(Dispatchers.IO) {
            try {
                val actions = getAllActions(context)
                resultListener.invoke(Result.success(actions))
            } catch (e: Exception) {
                Timber.e("ActionsManager - getAllActionsAsync: ", e)
                resultListener.invoke(Result.failure(e))
            }
        }
    }

    @Throws(Exception::class)
    fun getDockActions(context: Context): List<Action> = AppsWorker.getHomeDockActions(context)

    fun getDockActionsAsync(
        context: Context,
        resultListener: (value: Result<List<Action>>) -> Unit
    ) {
        dockActionsJob = launch(Dispatchers.IO) {
            try {
                val actions = getDockActions(context)
                resultListener.invoke(Result.success(actions))
            } catch (e: Exception) {
                // Failures here go to the callback without being logged, unlike the home and
                // full-list loaders.
                resultListener.invoke(Result.failure(e))
            }
        }
    }

    fun getHomeFavoriteActions(context: Context) : List<Action> {
        Timber.d("------------- ActionsManager - getHomeFavoriteActions")
        return AppsWorker.getHomeFavoriteActions(context)
    }

    fun getHomeFavoriteActionsAsync(
        context: Context,
        resultListener: (value: Result<List<Action>>) -> Unit
    ) {
        dockActionsJob = launch(Dispatchers.IO) {
            try {
                val actions = getHomeFavoriteActions(context)
                resultListener.invoke(Result.success(actions))
            } catch (e: Exception) {
                resultListener.invoke(Result.failure(e))
            }
        }
    }

    fun addFavoriteAction(context: Context, action: Action) = launchIo {
        FavoriteAppsDbHelper2.putAction(context, action)
        // Listeners are called one after another, each in its own switch to the main context, and
        // only after the store write has returned.
        listeners.forEach { withContextMain { it.onActionFavoriteUpdate(action)  }}
    }

    fun removeFavoriteAction(context: Context, action: Action) = launchIo {
        // The callback is the same one used when adding, so by itself it does not say whether the
        // action was added or removed.
        FavoriteAppsDbHelper2.removeAction(context, action)
        listeners.forEach { withContextMain { it.onActionFavoriteUpdate(action)  }}
    }
}
