/*
 * Shows a folder's actions as a grid, either placed in a layout or filling a focusable popup made
 * by showAsPopupWindow. update fills the title and the grid from an Action.Folder. Tapping an item
 * launches its action, and tapping the background or the return button closes the folder. Both
 * close paths clear the adapter and then post hide(). hide() dismisses any popup, sets the view
 * GONE and tells the listener whether a popup was showing. Only showAsPopupWindow sets
 * popupWindow, so on a view placed in a layout hide() just hides it.
 */
package com.briledor.android.modules.launcher.folder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.briledor.android.library.R
import com.briledor.android.library.components.recycler_view.neww.BaseAdapter2
import com.briledor.android.library.components.recycler_view.neww.DummyItem
import com.briledor.android.library.components.recycler_view.neww.DummyItemView
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.library.utils.extensions.isLandscape
import com.briledor.android.library.utils.extensions.isPhone
import com.briledor.android.library.utils.extensions.isPortrait
import com.briledor.android.library.utils.extensions.isTablet
import com.briledor.android.modules.launcher.databinding.LauncherModViewFolderBinding
import com.briledor.android.modules.launcher.model.Action

class FolderView @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), FolderItemView.Listener, View.OnClickListener {

    /**
     * Called once per hide(). hiddenFromPopupWindow is true only when the view was still showing
     * in its popup at that moment.
     */
    interface Listener {
        fun onFolderViewHidden(folderView : FolderView, hiddenFromPopupWindow : Boolean)
    }

    companion object {

        private fun View.setFullScreenImmersive() {
            systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    )
        }

        /**
         * Builds a fresh FolderView and fills it before showing it. It then anchors a full-size
         * focusable popup below parent. The caller keeps the returned view so it can update or
         * hide it later.
         */
        fun showAsPopupWindow(context : Context, parent : View, folder: Action.Folder, listener: Listener? = null): FolderView {
            val folderView = FolderView(context)
            folderView.listener = listener
            folderView.update(folder)

            if (folderView.popupWindow?.isShowing == true) folderView.popupWindow?.dismiss()

            folderView.popupWindow = PopupWindow(folderView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
            folderView.popupWindow?.also {
                it.showAsDropDown(parent)
                if (DeviceUtils.isTablet(context)) {
                    // On tablets the popup content also switches to immersive full screen, and
                    // update() pushes the changed state to the window that is already showing.
                    it.contentView.setFullScreenImmersive()
                    it.isFocusable = true
                    it.update()
                }
            }

            return folderView
        }
    }

    private val binding = LauncherModViewFolderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Rows are FolderItemView instances with this view as their listener, so item taps arrive in
     * onClickOnActionItem.
     */
    private val adapter = BaseAdapter2<Action, FolderItemView.Listener, FolderItemView, DummyItem, DummyItemView.Listener, DummyItemView, DummyItem, DummyItemView.Listener, DummyItemView>(FolderItemView::class.java, DummyItemView::class.java, DummyItemView::class.java, this)

    var listener: Listener? = null

    private var popupWindow : PopupWindow? = null

    init {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.launcher_background_color))

        this.setOnClickListener(this)

        binding.folderReturnButton.setOnClickListener(this)

        // Column count by form factor: phone portrait gets 2, phone landscape 3 and tablet
        // portrait 3. Tablet landscape falls through to else and gets 4.
        binding.folderActionsRecyclerView.layoutManager = GridLayoutManager(context,
            when {
                this.isPhone() && this.isPortrait() -> 2
                this.isPhone() && this.isLandscape() -> 3
                this.isTablet() && this.isPortrait() -> 3
                this.isPhone() && this.isLandscape() -> 4
                else -> 4
            }
        )
        binding.folderActionsRecyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        // Clears the grid, then runs hide() on a later pass of the main loop rather than inside
        // this click.
        adapter.clear()
        binding.folderActionsRecyclerView.post { this.hide() }
    }

    /**
     * Sets the title from the folder label and replaces the whole item list, redrawing it with
     * notifyDataSetChanged.
     */
    fun update(folder: Action.Folder) {
        binding.folderTitleTextView.text = folder.loadLabel(context)
        adapter.update(folder.actions, notifyDataSetChanged = true)
    }

    fun hide() {
        // Récupère l'info que la vue était affichée dans une popupWindow
        val popupWindowWasShowing = popupWindow?.isShowing ?: false

        // isShowing was read above before this call because dismiss() turns it false, and the
        // listener would then always see false.
        popupWindow?.dismiss()

        this.hide(View.GONE)
        listener?.onFolderViewHidden(this, popupWindowWasShowing)
    }

    /**
     * Launches the tapped action with this view's context, then closes the folder the same way a
     * background tap does.
     */
    override fun onClickOnActionItem(folderItemView: FolderItemView, action: Action) {
        context?.also {
            action.launch(it)
        }
        adapter.clear()
        binding.folderActionsRecyclerView.post { this.hide() }
    }
}
