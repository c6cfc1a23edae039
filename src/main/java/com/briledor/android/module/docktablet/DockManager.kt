/*
 * Holds the product flavor that the application passes once at start; reading flavor before
 * initialize has run throws, because the property is lateinit.
 */
package com.briledor.android.module.docktablet

import android.content.Context

object DockManager {

    lateinit var flavor: Flavor
        private set

    /** Called once by the application at start. */
    fun initialize(context: Context, flavor: Flavor) {
        this.flavor = flavor
    }
}
