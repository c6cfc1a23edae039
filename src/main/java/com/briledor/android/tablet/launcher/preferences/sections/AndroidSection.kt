/*
 * Makes the Android settings entry open the device's native settings screen. If that key is not
 * found in the preference manager, no listener is attached.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Context

import androidx.preference.Preference
import androidx.preference.PreferenceManager

import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.tablet.launcher.R

class AndroidSection {
    fun init(context: Context, preferenceManager: PreferenceManager) {
        preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_android_settings_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            ApplicationsUtils.startNativeSettings(context)
            // Returning true reports the click as handled.
            true
        }
    }
}
