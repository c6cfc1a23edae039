/*
 * Loads the launcher's actions for the list screen, filters them by searchText and publishes the
 * result, a scene code and any error through LiveData. Lifecycle callbacks keep it registered with
 * ActionsManager while resumed and reload on each resume. ActionsManager callbacks either trigger
 * a full reload or post a single-row update event.
 */
package com.briledor.android.modules.launcher.actionlist

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.briledor.android.library.utils.BaseAndroidViewModel
import com.briledor.android.library.utils.ErrorData
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.update
import com.briledor.android.library.utils.extensions.normalize
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.managers.ActionsManager
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.workers.AppsWorker

import kotlinx.coroutines.Job

@Suppress("unused")
class ActionListViewModel(application: Application) : BaseAndroidViewModel(application), ActionsManager.Listener {

	companion object {
		// Scene of application (when application is loading, when applications is loaded, application have encountered an error)
		const val SCENE_LOADING = 22
		const val SCENE_ERROR = 23
		const val SCENE_APPS = 24
	}

	// Define Events that can be propagated to fragment
	sealed class UiEvent {
		data class UpdateAction(val action: Action) : UiEvent()
	}

	/**
	 * Every assignment, even of the same text, starts a new load.
	 */
	var searchText = ""
		set(value) {
			field = value
			loadApps()
		}

	var actionStartDispatcher: Action.StartDispatcher? = null

	var apps = MutableLiveData<List<Action>>()
	val uiEvent = MutableLiveData<UiEvent>()
	val scene = MutableLiveData<Int>()
	val error = MutableLiveData<ErrorData>()
	private var loadAppsJob: Job? = null

	//
	// Init
	//

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	private fun register() {
		ActionsManager.addListener(this)
	}

	/**
	 * Paired with register, so ActionsManager notifications arrive only between resume and pause.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	private fun unregister() {
		ActionsManager.removeListener(this)
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	private fun loadApps() {
		// A load started for earlier search text is cancelled before the new one begins.
		loadAppsJob?.cancel()
		loadAppsJob = launchIo {
			// The loading scene appears only while no list has been shown yet, so later reloads
			// keep the current list on screen.
			if (apps.value.isNullOrEmpty()) {
				update(scene, SCENE_LOADING)
			}

			val all = AppsWorker.getAllActions(getApp(), false).run {
				if (searchText.isNotEmpty()) {
					// Case- and accent-insensitive substring match, so "MAÏL" matches a label containing
					// "mail".
					filter { item -> item.getLabelNormalizedLowerCase(getApp()).contains(searchText.normalize(), ignoreCase = true) }
				} else {
					this
				}
			}

			// An empty result, such as a search with no matching label, switches to the error
			// scene with the no-apps message while apps keeps its old value; clearing the text
			// reloads the full list.
			if (all.isEmpty()) {
				update(error, ErrorData(
					1,
					R.string.launcher_no_apps_found_message,
					null,
					null,
					null,
					false
				))
				update(scene, SCENE_ERROR)
			} else {
				update(apps, all.toMutableList())
				update(scene, SCENE_APPS)
				// The count is recorded only for the unfiltered list, so a search does not
				// overwrite it with a smaller number.
				if (searchText.isEmpty()) {
					AnalyticsManager.setUserProperty(
						context = getApp(),
						key = "num_all_apps",
						value = all.size.toString()
					)
				}
			}
		}
	}

	//
	// Actions
	//

	fun startAction(action: Action) {
		actionStartDispatcher?.launch(action)
	}

	fun invertFavoriteAction(action: Action) {
		if (action.isFavorite) {
			ActionsManager.removeFavoriteAction(getApp(), action)
		} else {
			ActionsManager.addFavoriteAction(getApp(), action)
		}
	}

	//
	// ActionsManager.Listener
	//

	override fun onFullAppsActionListInvalidated() {
		loadApps()
	}

	override fun onActionFavoriteUpdate(action: Action) {
		// Sent as an event so the fragment refreshes just that row instead of reloading the list.
		update(uiEvent, UiEvent.UpdateAction(action))
	}
}
