/*
 * Full-screen dialog that hosts a FolderView to show a folder's contents and closes itself when
 * that view reports it was hidden. onCreate sizes the window and sets the layout. update binds a
 * folder and makes the dialog the view's listener. show sets focus and system-bar flags around the
 * base show.
 */
package com.briledor.android.modules.launcher.folder

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.model.Action

class FolderDialog : Dialog, FolderView.Listener {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**
     * Looked up on every access. It is null until the layout is set, and in that case update does
     * nothing.
     */
    val folderView: FolderView? get() = findViewById(R.id.folderDialogFolderView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set layout
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(com.briledor.android.library.R.drawable.bg_card_primary)

        setContentView(R.layout.launcher_mod_dialog_folder)
    }

    fun update(folder: Action.Folder) {
        folderView?.apply {
            visibility = View.VISIBLE
            this.listener = this@FolderDialog
            update(folder)
        }
    }

    override fun show() {

        val isTablet = DeviceUtils.isTablet(context)

        // The window stays non-focusable while it is shown and, on tablets, while the immersive
        // flags are applied. Focus is allowed again only after both steps.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        super.show()

        if (isTablet) {

            // Hide system bars
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
        }

        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // The size is applied again after the base show so the window still fills the screen once
        // it is displayed.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * The dialog is dismissed however the view was hidden; hiddenFromPopupWindow changes nothing
     * here.
     */
    override fun onFolderViewHidden(folderView: FolderView, hiddenFromPopupWindow: Boolean) {
        dismiss()
    }
}
