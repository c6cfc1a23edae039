/*
 * Wires the appearance preferences, each looked up by its key string and left alone when absent.
 * Wallpaper, ordering and text size entries get click listeners that launch the wallpaper chooser,
 * the ordering activity, or a confirmation dialog leading to the Android display settings. The
 * column count entry shows its stored value as summary and refreshes it on every change.
 */
package com.briledor.android.tablet.launcher.preferences.sections

import android.content.Context
import android.content.DialogInterface

import androidx.preference.Preference
import androidx.preference.PreferenceManager

import com.briledor.android.library.R as LibraryR
import com.briledor.android.library.ui.dialog.BasicDialog2
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import com.briledor.android.tablet.launcher.preferences.order.AppsOrderActivity

class AppearanceSection {
    /**
     * Each step is independent, so a missing preference only disables its own wiring.
     */
    fun init(context: Context, preferenceManager: PreferenceManager) {
        initWallpaperPreference(context, preferenceManager)
        initColumnNumberPreference(context, preferenceManager)
        initOrderPreference(context, preferenceManager)
        initTextSizePreference(context, preferenceManager)
    }

    private fun initOrderPreference(
        context: Context,
        preferenceManager: PreferenceManager
    ) {
        preferenceManager.findPreference<Preference>(context.getString(LibraryR.string.preferences_order_favorite_apps_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            AppsOrderActivity.start(context)
            true
        }
    }

    private fun initColumnNumberPreference(context: Context, preferenceManager: PreferenceManager) {
        // Without this preference there is neither a summary to fill nor a listener to attach, so
        // the method stops.
        val columnsNumberPreference = preferenceManager.findPreference<Preference>(context.getString(LibraryR.string.preferences_columns_number_key)) ?: return

        // The summary starts from the value read through PreferencesHelper, for example 4 becomes
        // the text "4".
        columnsNumberPreference.summary = PreferencesHelper.i(context).getColumnsNumber().toString()

        columnsNumberPreference.setOnPreferenceChangeListener { _, newValue ->
            columnsNumberPreference.summary = newValue as String
            true
        }
    }

    private fun initWallpaperPreference(context: Context, preferenceManager: PreferenceManager) {
        preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_change_wallpaper_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            ApplicationsUtils.startWallpaperChooser(context)
            true
        }
    }

    private fun initTextSizePreference(
        context: Context,
        preferenceManager: PreferenceManager
    ) {
        preferenceManager.findPreference<Preference>(context.getString(R.string.launcher_tab_preferences_change_text_size_key))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // Nothing is launched straight from the click. The dialog first explains the step, and
            // the display settings open only after the user confirms.
            BasicDialog2.show(
                context = context,
                titleRes = R.string.launcher_tab_preferences_dialog_change_font_size_title,
                messageRes = R.string.launcher_tab_preferences_dialog_change_font_size_message,
                positiveRes = LibraryR.string.common_next,
                negativeRes = LibraryR.string.common_cancel,
                listener = { dialog, button ->
                    dialog.dismiss()
                    if (button == DialogInterface.BUTTON_POSITIVE) {
                        // Only the positive button leads here; the dialog is dismissed first in
                        // both cases.
                        ApplicationsUtils.startDisplayAndroidSettings(context)
                    }
                }
            )
            // Reports the click as handled as soon as the dialog is shown, before the user
            // answers.
            true
        }
    }
}
