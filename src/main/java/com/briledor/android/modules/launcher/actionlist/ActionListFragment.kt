/*
 * Shows the launcher's searchable list of actions from ActionListViewModel and switches between
 * loading, list and error views as the model's scene changes. onCreate registers the observers
 * before any view exists. onViewCreated binds the view, registers the scenes with SceneManager and
 * sets up the RecyclerView and scroll bar, and onDestroyView undoes this. Observers therefore
 * reach the views only through the nullable _binding. Clicks open folders as popups or pass the
 * action to the view model, typed search text goes to viewModel.searchText, and the scroll bar
 * switches between one-letter and three-letter modes with the keyboard.
 */
package com.briledor.android.modules.launcher.actionlist

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.geronimostudios.coffeescene.SceneCreator
import com.geronimostudios.coffeescene.SceneManager
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.recycler_view.NpaLinearLayoutManager
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.components.scrollbar.BriledorScrollBar
import com.briledor.android.library.ui.ContactSearchBarView
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.extensions.isKeyboardDownMeasured
import com.briledor.android.library.utils.extensions.isKeyboardUpMeasured
import com.briledor.android.library.utils.extensions.isPhone
import com.briledor.android.library.utils.extensions.normalize
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.databinding.LauncherModFragmentActionListBinding
import com.briledor.android.modules.launcher.folder.FolderView
import com.briledor.android.modules.launcher.model.Action
import java.util.Locale

open class ActionListFragment : BriledorFragment(), LineActionItemView.Listener, ContactSearchBarView.Listener, BriledorScrollBar.Listener {
    override val config = Config(R.layout.launcher_mod_fragment_action_list)
    /**
     * Throws between onDestroyView and the next onViewCreated, so only view-lifetime callbacks may
     * use it.
     */
    private val binding get() = _binding!!
    private var _binding: LauncherModFragmentActionListBinding? = null
    private lateinit var viewModel: ActionListViewModel
    /**
     * The adapter is a field, so it outlives each view; it renders Action rows with
     * LineActionItemView and uses DummyItemView for the other two slots, with this fragment as row
     * listener.
     */
    private val adapter = BaseAdapter2<Action, LineActionItemView.Listener, LineActionItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
        LineActionItemView::class.java, DummyItemView::class.java, DummyItemView::class.java, this
    )
    /**
     * Delegates to the view model, so reading or writing it before onCreate throws because
     * viewModel is lateinit.
     */
    protected var actionStartDispatcher: Action.StartDispatcher?
        get() = viewModel.actionStartDispatcher
        set(value) {
            viewModel.actionStartDispatcher = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built directly from the application, so each onCreate gets a fresh instance;
        // registerLifecycle gives it the fragment's lifecycle.
        viewModel = ActionListViewModel(requireActivity().application).apply {
            registerLifecycle(lifecycle)
        }
        // Observers use the fragment, not the view, as owner, so they can fire while no view is
        // bound.
        viewModel.scene.observe(this) { newScene ->
            if (newScene == ActionListViewModel.SCENE_ERROR) {
                // Runs before the binding check below, and only does anything when a view is
                // bound.
                _binding?.searchMainAppsContactSearchBarView?.onSearchResultsEmpty()
            }
            // The visibility changes below repeat the scene-to-view mapping declared in
            // onViewCreated.
            SceneManager.scene(this@ActionListFragment, newScene)
            val binding = _binding ?: return@observe
            if (newScene == ActionListViewModel.SCENE_APPS) {
                binding.appsMainRecyclerView.visibility = View.VISIBLE
                binding.appsMainBriledorScrollBar.visibility = View.VISIBLE
                binding.progressAppsMainProgressBar.visibility = View.GONE
                binding.errorAppsMainErrorView.visibility = View.GONE
                binding.appsMainRecyclerView.requestLayout()
            } else if (newScene == ActionListViewModel.SCENE_LOADING) {
                binding.progressAppsMainProgressBar.visibility = View.VISIBLE
                binding.appsMainRecyclerView.visibility = View.GONE
                binding.appsMainBriledorScrollBar.visibility = View.GONE
                binding.errorAppsMainErrorView.visibility = View.GONE
            } else if (newScene == ActionListViewModel.SCENE_ERROR) {
                binding.errorAppsMainErrorView.visibility = View.VISIBLE
                binding.appsMainRecyclerView.visibility = View.GONE
                binding.appsMainBriledorScrollBar.visibility = View.GONE
                binding.progressAppsMainProgressBar.visibility = View.GONE
            }
        }
        viewModel.error.observe(this) { errorType ->
            _binding?.errorAppsMainErrorView?.update(errorType)
        }
        viewModel.apps.observe(this) { showableApps ->
            val notHiddenApps = showableApps.filterNot { app -> app.virtualApp }
            adapter.update(notHiddenApps)
            _binding?.appsMainBriledorScrollBar?.attachData(notHiddenApps)
        }
        viewModel.uiEvent.observe(this) { event ->
            when (event) {
                is ActionListViewModel.UiEvent.UpdateAction -> {
                    // Redraws only the row of that action instead of rebinding the whole list.
                    adapter.notifyItemChanged(event.action)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = LauncherModFragmentActionListBinding.bind(view)
        // Set before the adapter is attached below, since RecyclerView rejects a stable-id change
        // once the adapter has observers.
        adapter.setHasStableIds(true)
        // SCENE_APPS shows both the list and its scroll bar; the screen starts in SCENE_LOADING
        // until the model reports otherwise.
        SceneManager.create(
            SceneCreator.with(this).add(ActionListViewModel.SCENE_LOADING, R.id.progressAppsMainProgressBar).add(ActionListViewModel.SCENE_APPS, R.id.appsMainRecyclerView).add(ActionListViewModel.SCENE_APPS, R.id.appsMainBriledorScrollBar)
                .add(ActionListViewModel.SCENE_ERROR, R.id.errorAppsMainErrorView).first(ActionListViewModel.SCENE_LOADING)
        )
        binding.appsMainRecyclerView.apply {
            layoutManager = NpaLinearLayoutManager(context)
            adapter = this@ActionListFragment.adapter
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Keeps 20 off-screen rows bound and lets the shared pool hold 30 views of view type
            // 0, so fast scrolling reuses views instead of inflating them.
            setItemViewCacheSize(20)
            setHasFixedSize(true)
            val pool = RecyclerView.RecycledViewPool()
            pool.setMaxRecycledViews(0, 30)
            setRecycledViewPool(pool)
        }
        binding.appsMainBriledorScrollBar.run {
            setListener(this@ActionListFragment)
            // Lets the scroll bar follow and drive the list's scroll position.
            attachRecyclerView(binding.appsMainRecyclerView)
        }
        // On phones the search button is hidden and the shared search hint is used instead.
        if (isPhone()) {
            binding.searchMainAppsContactSearchBarView.setSearchButtonVisible(false)
            binding.searchMainAppsContactSearchBarView.setSearchHint(getString(com.briledor.android.library.R.string.common_search))
        }
        binding.searchMainAppsContactSearchBarView.setListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Keyboard callbacks may have been missed while paused, so the scroll bar mode is brought
        // back in line here.
        handleKeyboardState()
    }

    override fun onDestroyView() {
        // Released while the binding still exists, before the views are dropped.
        SceneManager.release(this)
        // Detaching the adapter stops the long-lived adapter from holding the destroyed
        // RecyclerView.
        binding.appsMainRecyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun handleKeyboardState() {
        // Both are nullable; only an explicit true changes anything, so an unknown state leaves
        // the current mode alone.
        val isKeyboardDown = isKeyboardDownMeasured()
        val isKeyboardUp = isKeyboardUpMeasured()
        when {
            // For example, a keyboard measured down while the bar shows THREE_LETTERS switches it
            // to ONE_LETTER; a bar already in ONE_LETTER is left as is.
            isKeyboardDown == true && binding.appsMainBriledorScrollBar.getConfiguration() == BriledorScrollBar.Configuration.THREE_LETTERS -> {
                binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.ONE_LETTER)
            }

            isKeyboardUp == true && binding.appsMainBriledorScrollBar.getConfiguration() == BriledorScrollBar.Configuration.ONE_LETTER -> {
                binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.THREE_LETTERS)
            }
        }
    }

    override fun onLineActionItemClick(lineActionItemView: LineActionItemView, action: Action) {
        // Ignores clicks that arrive after the fragment lost its context or view, since both are
        // required below.
        if (context != null && view != null) {
            if (action is Action.Folder) {
                FolderView.showAsPopupWindow(requireContext(), requireView(), action)
            } else {
                viewModel.startAction(action)
            }
        }
    }

    override fun onLineActionItemFavoriteClick(lineActionItemView: LineActionItemView, action: Action) {
        // Fixed actions cannot be favorites, so a dialog explains this; without a context the
        // click is dropped.
        if (action.isFixed) {
            BasicDialog2.show(
                context ?: return,
                null,
                R.string.launcher_dialog_cannot_add_fixed_app_as_favorite_title,
                null,
                R.string.launcher_dialog_cannot_add_fixed_app_as_favorite_message,
                null,
                com.briledor.android.library.R.string.common_return
            )
        } else {
            viewModel.invertFavoriteAction(action)
        }
    }

    override fun onSearchBarAdditionalButtonClick(searchBarView: ContactSearchBarView) {
        super.onSearchBarAdditionalButtonClick(searchBarView)
        //clear EditText
        binding.searchMainAppsContactSearchBarView.clearSearchText()
        //hide additional button
        binding.searchMainAppsContactSearchBarView.setAdditionalButtonVisible(false)
    }

    override fun isListEmpty(searchBarView: ContactSearchBarView): Boolean {
        // Reports the list as empty in both the loading and error scenes, not only when there are
        // no results.
        return SceneManager.current(this@ActionListFragment) != ActionListViewModel.SCENE_APPS
    }

    /*
     * Text listener.
     */
    override fun onSearchBarText(searchBarView: ContactSearchBarView, searchText: String) {
        super.onSearchBarText(searchBarView, searchText)
        //hide/show clear button
        if (searchText.length > 0) {
            // The additional button acts as a clear button while text is present;
            // onSearchBarAdditionalButtonClick empties the text and hides it again.
            binding.searchMainAppsContactSearchBarView.setAdditionalButtonIcon(com.briledor.android.library.R.drawable.ic_close_blue_48dp)
            binding.searchMainAppsContactSearchBarView.setAdditionalButtonVisible(true)
        } else {
            binding.searchMainAppsContactSearchBarView.setAdditionalButtonVisible(false)
        }
        // Filtering happens in the view model, which answers through the apps and scene observers.
        viewModel.searchText = searchText
    }

    override fun onKeyboardUp() {
        // Same mapping as handleKeyboardState: keyboard up gives three letters, keyboard down
        // gives one.
        binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.THREE_LETTERS)
    }

    override fun onKeyboardDown() {
        binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.ONE_LETTER)
    }

    override fun getScrollBarItemName(context: Context, listItem: BriledorScrollBar.ListItem): CharSequence {
        // The cast relies on attachData only ever receiving Action lists; labels are lowercased
        // with Locale.ROOT so that indexing does not depend on the device locale.
        val itemTitle = (listItem as Action).loadLabel(context).toString().lowercase(Locale.ROOT)
        return itemTitle.normalize()
    }
}
