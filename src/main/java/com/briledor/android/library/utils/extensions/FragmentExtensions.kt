/*
 * Checks the device form and the keyboard for a Fragment. The device type comes from DeviceUtils
 * through the fragment's context. The keyboard state comes from comparing the root view's height
 * with the window's visible frame.
 */
package com.briledor.android.library.utils.extensions

import android.graphics.Rect
import androidx.fragment.app.Fragment
import com.briledor.android.library.utils.DeviceUtils

val Fragment.isTablet: Boolean
    get() = context?.let { DeviceUtils.isTablet(it) } == true

fun Fragment.isPhone() = !isTablet

/**
 * Whether the soft keyboard is up, measured from the part of the window it leaves visible (more
 * than a quarter of the screen hidden); null while the fragment has no laid-out view.
 */
fun Fragment.isKeyboardUpMeasured(): Boolean? {
    val rootView = view?.rootView ?: return null
    if (rootView.height == 0) return null
    val visibleFrame = Rect()
    rootView.getWindowVisibleDisplayFrame(visibleFrame)
    // Example: height 2000 and visible bottom 1200 hide 800, which is over 500, so true; a bottom
    // of 1900 hides 100, so false.
    return rootView.height - visibleFrame.bottom > rootView.height / 4
}

fun Fragment.isKeyboardDownMeasured(): Boolean? = isKeyboardUpMeasured()?.not()
