/*
 * Shares launcher settings with other apps as a ContentProvider: query returns a one-row snapshot
 * read through PreferencesHelper, and insert and update can change only the dialer onboarding flag
 * before notifying observers of the uri. delete edits the launcherPreferences file directly,
 * through the SharedPreferences opened in onCreate.
 */
package com.briledor.android.tablet.launcher.preferences

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class PreferencesProvider : ContentProvider() {

    // region ContentProvider methods
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * sharedPreferences is assigned only when context is non-null, and delete relies on it.
     * Returning true reports a successful start.
     */
    override fun onCreate(): Boolean {
        this.context?.also { context ->
            sharedPreferences = context.getSharedPreferences("launcherPreferences", Context.MODE_PRIVATE)
        }
        return true
    }

    /**
     * uri, projection, selection and sortOrder are ignored: the cursor always has these seven
     * columns and exactly one row. Booleans become 1 or 0, and account names are joined with "::",
     * so [a, b] gives "a::b".
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val matrixCursor = MatrixCursor(
            arrayOf(
                "COLUMN_NAME_FORMAT",
                "COLUMN_IS_ONBOARDING_COMPLETED",
                "COLUMN_IS_FAVORITES_ICONS_VISIBLE",
                "COLUMN_IS_IN_DEMO_MODE",
                "COLUMN_VOICE_MAIL_NUMBER",
                "COLUMN_IS_DISPLAY_CONTACT_ACCOUNTS",
                "COLUMN_FAVORITE_CONTACTS_ORDER"
            )
        )
        matrixCursor.addRow(
            arrayOf(
                PreferencesHelper.i(context).nameFormat,
                if (PreferencesHelper.i(context).isDialerOnboardingCompleted) 1 else 0,
                if (PreferencesHelper.i(context).isFavoriteIconsVisible) 1 else 0,
                if (PreferencesHelper.i(context).isInDemoMode) 1 else 0,
                PreferencesHelper.i(context).voicemailNumber,
                PreferencesHelper.i(context).displayedContactAccountsAsStringList.joinToString("::"),
                PreferencesHelper.i(context).favoriteContactsOrder,
            )
        )
        return matrixCursor
    }

    override fun getType(uri: Uri): String? {
        // Every uri gets the same single-item MIME type.
        return "vnd.android.cursor.item/vnd.com.briledor.android.launcher.provider.preferences"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // String.toBoolean is true only for "true" in any letter case, so "1" stores false. The
        // uri that was passed in is returned unchanged.
        values?.getAsString("COLUMN_IS_ONBOARDING_COMPLETED")?.also {
            PreferencesHelper.i(context).isDialerOnboardingCompleted = it.toBoolean()
        }

        context?.contentResolver?.notifyChange(uri, null)
        return uri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Removes choice
        sharedPreferences.edit().remove("COLUMN_NAME_FORMAT").apply()
        return 1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        var count = 0

        values?.getAsString("COLUMN_NAME_FORMAT")
        // Only the onboarding column is counted: values that hold only COLUMN_NAME_FORMAT give a
        // count of 0, so no change notification is sent and 0 is returned.
        values?.getAsString("COLUMN_IS_ONBOARDING_COMPLETED")?.also {
            PreferencesHelper.i(context).isDialerOnboardingCompleted = it.toBoolean()
            count++
        }
        if(count > 0) {
            context?.contentResolver?.notifyChange(uri, null)
        }
        return count
    }
    // endregion ContentProvider methods
}
