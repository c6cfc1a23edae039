package com.briledor.android.module.docktablet

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.briledor.android.library.components.activities.BriledorActivity

/**
 * Base of the app's activities.
 */
open class DockTabletBaseActivity : BriledorActivity() {

    /** Whether the soft keyboard shows over this activity. */
    val isKeyboardUp: Boolean
        get() = ViewCompat.getRootWindowInsets(window.decorView)?.isVisible(WindowInsetsCompat.Type.ime()) == true
}
