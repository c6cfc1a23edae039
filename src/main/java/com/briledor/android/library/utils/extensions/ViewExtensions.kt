/*
 * View helpers for visibility, relative padding, and the device form or orientation read through
 * the view's own resources.
 */
package com.briledor.android.library.utils.extensions

import android.content.res.Configuration
import android.view.View
import com.briledor.android.library.utils.DeviceUtils

fun View.hide(visibility: Int = View.GONE) {
    // this is needed because the parameter shadows the visibility property. Pass View.INVISIBLE to
    // keep the view's space.
    this.visibility = visibility
}

fun View.show() {
    visibility = View.VISIBLE
}

/** Sets the given paddings (relative: start and end follow the layout direction), keeps the others. */
fun View.setPadding(start: Int = paddingStart, top: Int = paddingTop, end: Int = paddingEnd, bottom: Int = paddingBottom) =
    setPaddingRelative(start, top, end, bottom)

fun View.isTablet() = DeviceUtils.isTablet(context)

fun View.isPhone() = !isTablet()

/**
 * A square or undefined orientation is neither portrait nor landscape, so both checks give false.
 */
fun View.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun View.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
