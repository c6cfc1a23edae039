/*
 * Builds the fragment's view from its Config on every onCreateView, reading the abstract config
 * once per call. Without a toolbar the layout itself is returned, and containerView and
 * briledorToolbarView stay null. With one, the layout is inflated into a FrameLayout, and the
 * toolbar gets its title and return item. Both views are then stacked in a vertical LinearLayout,
 * and both are kept in the fields. onDestroyView drops both references, so they live only as long
 * as the fragment's current view.
 */
package com.briledor.android.library.components.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.briledor.android.library.components.toolbar.BriledorToolbarView

/**
 * A fragment whose view is the layout of its [config]. When the config asks for a toolbar, the
 * view is a column holding a [BriledorToolbarView] (at the bottom with hasBottomToolbar, else at
 * the top) and [containerView], whose only child is the layout.
 */
abstract class BriledorFragment : Fragment() {

    /**
     * [titleRes] is the toolbar's title; [showBackButton] adds a return item to the toolbar.
     */
    class Config(
        @LayoutRes val layoutRes: Int,
        @StringRes val titleRes: Int? = null,
        val showBackButton: Boolean = false,
        val hasBottomToolbar: Boolean = false,
        val fixedSmallToolbarWhenNavBar: Boolean = false,
    ) {
        /**
         * Any one of the four options turns the toolbar on. For example, Config(layout,
         * hasBottomToolbar = true) gives a toolbar with no title and no return item. In the shown
         * code, fixedSmallToolbarWhenNavBar affects only this flag.
         */
        val hasToolbar: Boolean
            get() = titleRes != null || showBackButton || hasBottomToolbar || fixedSmallToolbarWhenNavBar
    }

    /**
     * Read once per onCreateView, so a getter that builds a new Config each time is evaluated once
     * per view.
     */
    abstract val config: Config

    /**
     * Set only on the toolbar path of onCreateView, and null before that and after onDestroyView.
     */
    var containerView: ViewGroup? = null
        private set

    var briledorToolbarView: BriledorToolbarView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = config
        if (!config.hasToolbar) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return inflater.inflate(config.layoutRes, container, false)
        }
        val context = inflater.context
        val toolbar = BriledorToolbarView(context)
        // The layout is attached to the FrameLayout, so its root's layout params are resolved as
        // FrameLayout params, and the FrameLayout is its only parent.
        val content = FrameLayout(context).apply { inflater.inflate(config.layoutRes, this, true) }
        config.titleRes?.let { toolbar.setTitle(it) }
        if (config.showBackButton) {
            toolbar.addReturnToolbarItem(TOOLBAR_RETURN_ID)
        }
        briledorToolbarView = toolbar
        containerView = content
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val toolbarParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A height of 0 with weight 1 gives the content all the height left after the
            // toolbar's wrap_content height, whichever end the toolbar sits at.
            val contentParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            if (config.hasBottomToolbar) {
                addView(content, contentParams)
                addView(toolbar, toolbarParams)
            } else {
                addView(toolbar, toolbarParams)
                addView(content, contentParams)
            }
        }
    }

    /**
     * Cleared after super, so the views can be collected with the destroyed view and are not
     * reused by the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        briledorToolbarView = null
        containerView = null
    }

    companion object {
        /** Id of the return item added for Config.showBackButton. */
        const val TOOLBAR_RETURN_ID = 1
    }
}
