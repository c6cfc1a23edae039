/*
 * Shows the home favorite actions as a vertical list with dividers, where rows can be dragged to
 * reorder them, and stores the resulting order when the fragment pauses. onViewCreated builds the
 * RecyclerView and a DraggableBaseAdapter that makes DragAppItemView rows with this fragment as
 * their listener, then fills it from ActionsManager. The adapter is kept in a field so that
 * onPause can pass the adapter's current list to FavoriteAppsDbHelper2.replaceActions.
 */
package com.briledor.android.modules.launcher.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briledor.android.library.R
import com.briledor.android.library.components.recycler_view.draggable2.DraggableBaseAdapter
import com.briledor.android.modules.launcher.actionlist.SimpleDividerItemDecoration
import com.briledor.android.modules.launcher.managers.ActionsManager
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2

class AppsOrderFragment : Fragment(), DragAppItemView.Listener {

    //region Fields

    private var adapter: DraggableBaseAdapter<Action, DragAppItemView.Listener, DragAppItemView>? =
        null

    //endregion

    //region Methods Fragment Override

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.common_draggable_recycler_view,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view
            .findViewById<RecyclerView>(R.id.common_draggable_recycler_view)!!

        // This tells RecyclerView that changes to the adapter's contents do not change the list's
        // own size, so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager =
            LinearLayoutManager(this.requireContext())
        recyclerView.addItemDecoration(
            SimpleDividerItemDecoration(this.requireContext(), SimpleDividerItemDecoration.VERTICAL_LIST)
        )

        val adapter =
            DraggableBaseAdapter(
                recyclerView,
                DragAppItemView::class.java,
                this
            )
        recyclerView.adapter = adapter

        val actions =
            ActionsManager.getHomeFavoriteActions(this.requireContext())
        adapter.setListItems(actions)

        // The field is set only after the list is filled, so until onViewCreated has run, onPause
        // finds null and saves nothing.
        this.adapter = adapter
    }

    override fun onPause() {
        // This runs on every pause, so the order is written each time the user leaves the screen,
        // including drags made since the last pause.
        this.adapter?.also { adapter ->
            FavoriteAppsDbHelper2.replaceActions(
                this.requireActivity(),
                adapter.getCopyListItems()
            )
        }
        super.onPause()
    }

    companion object {

        fun newInstance(): AppsOrderFragment {
            return AppsOrderFragment()
        }
    }
}
