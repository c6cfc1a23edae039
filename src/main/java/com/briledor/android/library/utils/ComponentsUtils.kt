/*
 * hideKeyboard posts to the activity's UI thread and asks InputMethodManager to close input for
 * its window. A null activity does nothing.
 */
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object ComponentsUtils {

    /** Hides the soft keyboard of the activity's window; may be called from any thread. */
    fun hideKeyboard(activity: Activity?) {
        activity?.runOnUiThread {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The decor view's token identifies the whole window, so the keyboard closes whichever
            // view holds focus.
            inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
}
