/*
 * Shows the launcher home screen: a grid of action items and a header with the date, weather and a
 * Play Store entry. onCreate builds the view model and observes its LiveData with the fragment as
 * owner. Those observers stay active across view recreation, so they write through the nullable
 * _binding, which is set in onViewCreated and cleared in onDestroyView. View model UI events
 * refresh single rows, request permissions or start the widget bind screen. Header touches count
 * as taps only when the down and up X match, and item clicks are routed by action kind.
 */
package com.briledor.android.tablet.launcher.home.main

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.UiUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.extensions.setPadding
import com.briledor.android.modules.launcher.folder.FolderDialog
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.databinding.LauncherTabFragmentMainHomeBinding
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper

class MainHomeFragment : BriledorFragment(),
    View.OnTouchListener,
    ActionItemView2.Listener {

    private var _binding: LauncherTabFragmentMainHomeBinding? = null
    /**
     * Throws when _binding is null, so use it only between onViewCreated and onDestroyView, or
     * from view callbacks that fire while the view exists.
     */
    private val binding get() = _binding!!

    override val config = Config(R.layout.launcher_tab_fragment_main_home)

    private lateinit var viewModel: MainHomeViewModel

    private var folderDialog: FolderDialog? = null

    /**
     * Built once per fragment instance, so it survives view recreation and is reattached in
     * onViewCreated. The fragment is passed last, in its role as ActionItemView2.Listener.
     */
    private val actionsAdapter = BaseAdapter2(
        ActionItemView2::class.java,
        DummyItemView::class.java,
        DummyItemView::class.java,
        this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application

        // Must run before the adapter is attached to a RecyclerView, because RecyclerView rejects
        // changes to stable ids once observers are registered.
        actionsAdapter.setHasStableIds(true)

        viewModel = MainHomeViewModel(app)
        // Paired with unregisterLifecycle in onDestroy, so the view model is tied to the
        // fragment's lifecycle rather than the view's.
        viewModel.registerLifecycle(this.lifecycle)

        viewModel.actions.observe(this) {
            // Asserts non-null, so a null emission would crash. The weather data below is asserted
            // the same way, while the date and Play Store values may be null.
            actionsAdapter.update(it!!)
        }

        viewModel.dateFormatted.observe(this) {
            _binding?.mainHomeDateWeatherMainHomeView?.dateFormatted = it
        }

        viewModel.dateWeatherData.observe(this) {
            _binding?.mainHomeDateWeatherMainHomeView?.weatherData = it!!
        }

        viewModel.playStoreAction.observe(this) {
            _binding?.mainHomeDateWeatherMainHomeView?.playStoreAction = it
        }

        viewModel.uiEvent.observe(this) { event ->
            when (event) {
                is MainHomeViewModel.UiEvent.UpdateItem -> {
                    // Refreshes only the one changed row. The grid's item animator is null, so the
                    // change is not animated.
                    actionsAdapter.notifyItemChanged(event.action)
                }
                is MainHomeViewModel.UiEvent.AskPermissions -> {
                    // The result comes back through onRequestPermissionsResult with code 953 and
                    // is handed to the view model.
                    PermissionsUtils.requestPermissions(
                        this,
                        PERMISSIONS_REQUEST_CODE,
                        *event.permissions
                    )
                }
                is MainHomeViewModel.UiEvent.StartBindAppWidget -> {
                    // Asks the user to allow binding the given widget id to the provider for that
                    // provider's profile, with the result tagged by code 952.
                    val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, event.widgetId)
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, event.widgetProviderInfo.provider)
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, event.widgetProviderInfo.profile)
                    this.startActivityForResult(intent, APPWIDGET_BIND_REQUEST_CODE)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the inner root layout when it is present, otherwise to the whole inflated view.
        val bindingRoot = view.findViewById<View>(R.id.rootMainHomeConstraintLayout) ?: view
        _binding = LauncherTabFragmentMainHomeBinding.bind(bindingRoot)

        // These three header views share onTouch, which tells taps from swipes and sends other
        // touches to the grid.
        binding.mainHomeDateWeatherMainHomeView.mainDateWeatherWeatherView.setOnTouchListener(this)

        binding.mainHomeDateWeatherMainHomeView.playStoreMainDateWeatherIconView.setOnTouchListener(this)
        binding.mainHomeDateWeatherMainHomeView.playStoreMainDateWeatherTextView.setOnTouchListener(this)

        // in portrait, remove the end padding of the grid
        val context = requireContext()
        if (UiUtils.isOrientationPortrait(context)) {
            binding.actionsMainHomeRecyclerView.setPadding(end = 0)
        }

        // recycler view //
        binding.actionsMainHomeRecyclerView.itemAnimator = null
        // The column count is read from preferences when the view is created. onResume reapplies
        // it if it has changed since.
        binding.actionsMainHomeRecyclerView.layoutManager = GridLayoutManager(getContext(), PreferencesHelper.i(requireContext()).columnsNumber)
        binding.actionsMainHomeRecyclerView.adapter = actionsAdapter
    }

    override fun onResume() {
        super.onResume()
        val layoutManager = _binding?.actionsMainHomeRecyclerView?.layoutManager as? GridLayoutManager
        val columnsNumber = PreferencesHelper.i(requireContext()).columnsNumber
        // Lets a new column setting take effect on return to the screen without rebuilding the
        // view. Nothing happens if there is no view or the count is unchanged.
        if (layoutManager != null && layoutManager.spanCount != columnsNumber) {
            layoutManager.spanCount = columnsNumber
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // LiveData observers check for null here, so updates that arrive while there is no view
        // are dropped.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterLifecycle(this.lifecycle)
        // Closes a folder dialog left open so it does not outlive the fragment.
        folderDialog?.dismiss()
    }

    // ---------------------------------------------------------------------------------------------

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw results, and the view model decides what to do from the request code.
        viewModel.handlePermissionsResult2(requestCode, permissions, grantResults)
    }

    /**
     * Shared by all three header views. Both stay -1 until the first touch.
     */
    private var weatherOnTouchDownX = -1f
    private var weatherOnTouchUpX = -1f

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            weatherOnTouchDownX = event.getX(0)
        }

        if (event != null && (event.action == MotionEvent.ACTION_UP)) {
            weatherOnTouchUpX = event.getX(0)
        }

        // Computed as down X minus up X, only on ACTION_UP. For example, down 120 and up 120 give
        // 0, a tap, while up 90 gives 30, which is not a tap. Other actions yield -1, which never
        // matches.
        val swipeX = if (event != null && (event.action == MotionEvent.ACTION_UP)) weatherOnTouchDownX - weatherOnTouchUpX else -1f

        // Only an exact zero counts as a tap. The context check skips the handling when the
        // fragment is detached.
        if ((swipeX == 0f) && (context != null)) {
            if (v === binding.mainHomeDateWeatherMainHomeView.mainDateWeatherWeatherView) {
                // toucher up
                val mainDateWeatherWeatherView = binding.mainHomeDateWeatherMainHomeView.mainDateWeatherWeatherView
                // An invalid weather view opens Wi-Fi settings. While it is loading, the tap is
                // consumed and nothing opens.
                if (!mainDateWeatherWeatherView.isValid) {
                    ApplicationsUtils.startNativeWifiSettings(requireContext())
                } else if (!mainDateWeatherWeatherView.isLoading) {
                    AnalyticsManager.logEvent(context, "start_app", "package_name", "com.briledor.android.browser", "type", "WEATHER")
                    ApplicationsUtils.startWeather(requireContext())
                }
            } else if (v === binding.mainHomeDateWeatherMainHomeView.playStoreMainDateWeatherIconView) {
                startPlayStore()
            } else if (v === binding.mainHomeDateWeatherMainHomeView.playStoreMainDateWeatherTextView) {
                startPlayStore()
            }
            return true
        }

        // Touches that are not taps reach the grid, and the event is always reported as consumed.
        binding.actionsMainHomeRecyclerView.onTouchEvent(event)
        return true
    }

    private fun startPlayStore() {
        AnalyticsManager.logEvent(context, "start_app", "package_name", "com.android.vending")
        ApplicationsUtils.startGooglePlayStore(requireContext())
    }

    // ---------------------------------------------------------------------------------------------

    override fun onClickOnActionItem(actionItemView: ActionItemView2, action: Action) {
        // Every branch below needs an activity, so clicks are ignored once the fragment is
        // detached.
        val activity = this.activity ?: return

        if ((action.type == Action.Type.FOLDER) && (action is Action.Folder)) {
            action.analyticsEvent?.let { analyticsEvent ->
                AnalyticsManager.logEvent(context, analyticsEvent)
            }
            // One dialog is created lazily and reused for every folder, then shown and refilled
            // with the clicked folder.
            if (folderDialog == null) {
                folderDialog = context?.let { FolderDialog(it) }
            }
            folderDialog?.show()
            folderDialog?.update(action)
            return
        }

        if (action is Action.AndroidShortcut) {
            // Shortcuts for this email package skip their own intent: ACTION_MAIN opens the inbox
            // and any other action opens compose.
            if (action.packageName == "com.briledor.android.email") {
                if (action.action == Intent.ACTION_MAIN) {
                    ApplicationsUtils.startDefaultEmailInbox(activity)
                } else {
                    ApplicationsUtils.startDefaultEmailCompose(activity)
                }
                return
            }
        }

        if (action is Action.BriledorShortcut) {
            // Browser actions with this prefix are passed whole to the browser helper.
            if (action.action.startsWith("com.briledor.android.browser.")) {
                ApplicationsUtils.startBrowserAction(activity, action.action)
                return
            }
        }

        // Any action not handled above launches itself.
        action.launch(activity)
    }

    // ---------------------------------------------------------------------------------------------

    companion object {

        /**
         * Kept distinct from the permissions code so each result can be matched to its request.
         */
        const val APPWIDGET_BIND_REQUEST_CODE = 952

        const val PERMISSIONS_REQUEST_CODE = 953

    }
}
