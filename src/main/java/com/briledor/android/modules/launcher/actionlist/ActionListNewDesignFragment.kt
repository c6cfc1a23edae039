/*
 * Shows the launcher's actions as a searchable list backed by ActionListViewModel. onCreate builds
 * the view model and observes its scene, error, list and row-change LiveData. onViewCreated binds
 * the layout, wires the RecyclerView and scroll bar, and adds toolbar items. Taps launch an action
 * or open a folder dialog, favorite taps go to the view model, and search text is passed to the
 * view model, which reloads the list. onDestroyView releases everything tied to the view, so the
 * binding is usable only between onViewCreated and onDestroyView.
 */
package com.briledor.android.modules.launcher.actionlist

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.recycler_view.NpaLinearLayoutManager
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.components.scrollbar.BriledorScrollBar
import com.briledor.android.library.components.toolbar.SearchView
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.databinding.LauncherModFragmentActionListNewDesignBinding
import com.briledor.android.modules.launcher.folder.FolderDialog
import com.briledor.android.modules.launcher.model.Action

class ActionListNewDesignFragment : BriledorFragment(),
	LineActionItemView.Listener,
	BriledorScrollBar.Listener,
	SearchView.Listener,
	ToolbarItemView.Listener {

	companion object {
		private const val TOOLBAR_ID_UPDATES = 729
	}

	override val config = Config(
		R.layout.launcher_mod_fragment_action_list_new_design,
		showBackButton = true
	)

	/**
	 * Throws if read before onViewCreated or after onDestroyView, when _binding is null.
	 */
	private val binding: LauncherModFragmentActionListNewDesignBinding
		get() = _binding!!

	private var _binding: LauncherModFragmentActionListNewDesignBinding? = null

	private lateinit var viewModel: ActionListViewModel
	private var folderDialog: FolderDialog? = null

	/**
	 * Action rows are drawn with LineActionItemView and report clicks to this fragment; both other
	 * item slots use DummyItemView.
	 */
	private val adapter = BaseAdapter2<Action, LineActionItemView.Listener, LineActionItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(
		LineActionItemView::class.java,
		DummyItemView::class.java,
		DummyItemView::class.java,
		this
	)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewModel = ActionListViewModel(requireActivity().application)
		viewModel.registerLifecycle(lifecycle)

		// These observers are tied to the fragment, which outlives its view, so they go through
		// _binding? and do nothing while no view exists.
		viewModel.scene.observe(this, Observer {
			_binding?.apply {
				// Each scene shows exactly one of the progress bar, the list with its scroll bar,
				// or the error view; any other value leaves visibility unchanged.
				when (it) {
					ActionListViewModel.SCENE_LOADING -> {
						progressAppsMainProgressBar.visibility = View.VISIBLE
						appsMainRecyclerView.visibility = View.GONE
						appsMainBriledorScrollBar.visibility = View.GONE
						errorAppsMainErrorView.visibility = View.GONE
					}

					ActionListViewModel.SCENE_APPS -> {
						progressAppsMainProgressBar.visibility = View.GONE
						appsMainRecyclerView.visibility = View.VISIBLE
						appsMainBriledorScrollBar.visibility = View.VISIBLE
						errorAppsMainErrorView.visibility = View.GONE
					}

					ActionListViewModel.SCENE_ERROR -> {
						progressAppsMainProgressBar.visibility = View.GONE
						appsMainRecyclerView.visibility = View.GONE
						appsMainBriledorScrollBar.visibility = View.GONE
						errorAppsMainErrorView.visibility = View.VISIBLE
					}
				}
			}
		})

		viewModel.error.observe(this, Observer {
			_binding?.errorAppsMainErrorView?.update(it)
		})

		viewModel.apps.observe(this, Observer {
			// The same list feeds the adapter and the scroll bar, whose items getScrollBarItemName
			// later casts back to Action.
			adapter.update(it)
			_binding?.appsMainBriledorScrollBar?.attachData(it)
		})

		viewModel.uiEvent.observe(this, Observer {
			when (it) {
				is ActionListViewModel.UiEvent.UpdateAction -> {
					// Refreshes only the row of the action whose favorite state the view model
					// reported as changed.
					adapter.notifyItemChanged(it.action)
				}
			}
		})
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The root of this fragment's layout is the first child of the container view, when there is one
		_binding = LauncherModFragmentActionListNewDesignBinding.bind(containerView?.getChildAt(0) ?: view)

		// Must be set before the adapter is attached below, because RecyclerView refuses to change
		// stable-id mode once the adapter has observers.
		adapter.setHasStableIds(true)
		binding.appsMainRecyclerView.layoutManager = NpaLinearLayoutManager(context)
		binding.appsMainRecyclerView.adapter = adapter
		binding.appsMainRecyclerView.addItemDecoration(
			SimpleDividerItemDecoration(context)
		)
		binding.appsMainBriledorScrollBar.setListener(this)
		binding.appsMainBriledorScrollBar.attachRecyclerView(binding.appsMainRecyclerView)

		briledorToolbarView?.apply {
			// The updates item is added only when that store package is installed, since its click
			// opens that store.
			if (ApplicationsUtils.isPackageInstalled(requireContext(), "com.briledor.android.store")) {
				addEndToolbarItem(
					ToolbarItemView.Item(
						TOOLBAR_ID_UPDATES,
						iconRes = com.briledor.android.library.R.drawable.ic_update_light_24,
						titleRes = R.string.launcher_action_updates,
						listener = this@ActionListNewDesignFragment
					)
				)
			}
			setSearchView(
				this@ActionListNewDesignFragment,
				com.briledor.android.library.R.drawable.ic_android_light_24
			)
		}
	}

	// LineActionItemView.Listener

	override fun onLineActionItemClick(lineActionItemView: LineActionItemView, action: Action) {
		// Nothing happens while the fragment has no context, for example after it is detached.
		context?.let {
			when (action) {
				is Action.Folder -> {
					// One folder dialog is created on the first folder tap and reused for later
					// ones; update fills it with the tapped folder after it is shown.
					if (folderDialog == null) {
						folderDialog = context?.let { FolderDialog(it) }
					}

					folderDialog?.show()
					folderDialog?.update(action)
				}

				else -> {
					action.launch(it)
				}
			}
		}
	}

	override fun onLineActionItemFavoriteClick(lineActionItemView: LineActionItemView, action: Action) {
		// Fixed actions cannot become favorites, so the user sees an explanatory dialog instead of
		// a toggle.
		if (action.isFixed) {
			BasicDialog2.show(
				requireContext(),
				titleRes = R.string.launcher_dialog_cannot_add_fixed_app_as_favorite_title,
				messageRes = R.string.launcher_dialog_cannot_add_fixed_app_as_favorite_message,
				positiveRes = com.briledor.android.library.R.string.common_return
			)
		} else {
			viewModel.invertFavoriteAction(action)
		}
	}

	override fun onKeyboardUp() {
		binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.THREE_LETTERS)
	}

	override fun onKeyboardDown() {
		binding.appsMainBriledorScrollBar.setConfiguration(BriledorScrollBar.Configuration.ONE_LETTER)
	}

	override fun getScrollBarItemName(context: Context, listItem: BriledorScrollBar.ListItem): CharSequence? {
		// Assumes every scroll bar item is an Action, as attached in the apps observer; any other
		// type throws ClassCastException.
		return (listItem as Action).getLabelNormalizedLowerCase(context)
	}

	override fun onSearchViewText(searchView: SearchView, searchText: String) {
		super.onSearchViewText(searchView, searchText)
		// Assigning searchText makes the view model's setter reload and filter the list.
		viewModel.searchText = searchText
	}

	override fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: ToolbarItemView.Item) {
		when (item.id) {
			TOOLBAR_ID_UPDATES -> ApplicationsUtils.startBriledorStore(requireActivity())
		}
	}

	override fun onDestroyView() {
		// The adapter is a fragment field that outlives the view, so it is detached here; the
		// folder dialog is dismissed and dropped, and the binding is cleared last because these
		// steps still read it.
		binding.appsMainRecyclerView.adapter = null
		folderDialog?.dismiss()
		folderDialog = null
		_binding = null
		super.onDestroyView()
	}
}
