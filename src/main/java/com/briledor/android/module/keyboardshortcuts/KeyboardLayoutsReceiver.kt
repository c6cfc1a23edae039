/*
 * An empty receiver whose onReceive returns at once without reading the context or the intent, so
 * a delivered broadcast would have no effect.
 */
package com.briledor.android.module.keyboardshortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The receiver of android.hardware.input.action.QUERY_KEYBOARD_LAYOUTS that the platform asks
 * for: it reads the layouts from this receiver's meta-data (xml/keyboard_layouts) and never
 * delivers the broadcast, so there is nothing to do here.
 */
class KeyboardLayoutsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = Unit
}
