package com.briledor.android.library.utils

import android.content.Context
import android.content.Intent

object ApplicationsUtils {

    /** Starts the intent, in a new task when the context is not an Activity. */
    fun launchInternalActivity(context: Context, intent: Intent) = ApplicationsUtils2.startActivity(context, intent = intent)
}
