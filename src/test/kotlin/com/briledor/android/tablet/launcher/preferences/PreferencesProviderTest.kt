/*
 * Reads and writes the launcher's preferences content provider through a content resolver. The
 * provider's single row mirrors the stored settings as strings, and only the onboarding flag can
 * be written, through either update or insert. setUp resets the preferences helper and registers
 * the provider under its authority before each test.
 */
package com.briledor.android.tablet.launcher.preferences

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesProviderTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * This authority must match the one passed to setupContentProvider, or the resolver finds no
     * provider.
     */
    private val uri = Uri.parse("content://com.briledor.android.launcher.provider.preferences")

    @Before
    fun setUp() {
        // The helper is a process-wide singleton that keeps the first context it was given.
        PreferencesHelper.i(context).release()
        Robolectric.setupContentProvider(PreferencesProvider::class.java, uri.authority)
    }

    /** The provider's only row, column by column. */
    private fun row(): Map<String, String?> = context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
        assertEquals(1, cursor.count)
        cursor.moveToFirst()
        // Every column is read as a string, so the flags are compared as the text "1" or "0".
        cursor.columnNames.associateWith { cursor.getString(cursor.getColumnIndexOrThrow(it)) }
    }

    @Test
    fun theRowReflectsTheSettings() {
        // Written straight into the launcherPreferences file, where the provider reads the name
        // format.
        context.getSharedPreferences("launcherPreferences", Context.MODE_PRIVATE).edit()
            .putString("contacts_name_format", "last_name_first").apply()
        LauncherPreferences.setDisplayedContactAccounts(context, arrayOf("alice@example.com:com.google"))

        val row = row()

        assertEquals("last_name_first", row["COLUMN_NAME_FORMAT"])
        assertEquals("alice@example.com:com.google", row["COLUMN_IS_DISPLAY_CONTACT_ACCOUNTS"])
        // On fresh preferences, onboarding reads as completed and demo mode as off.
        assertEquals("1", row["COLUMN_IS_ONBOARDING_COMPLETED"])
        assertEquals("0", row["COLUMN_IS_IN_DEMO_MODE"])
    }

    @Test
    fun insertAndUpdateSetTheDialerOnboardingFlag() {
        val resolver = context.contentResolver
        val notCompleted = ContentValues().apply { put("COLUMN_IS_ONBOARDING_COMPLETED", "false") }
        // update reports one changed row; the string "false" is taken as a boolean, and the row
        // then shows 0.
        assertEquals(1, resolver.update(uri, notCompleted, null, null))
        assertEquals("0", row()["COLUMN_IS_ONBOARDING_COMPLETED"])

        // insert accepts the same column and sets the flag again.
        resolver.insert(uri, ContentValues().apply { put("COLUMN_IS_ONBOARDING_COMPLETED", "true") })
        assertEquals("1", row()["COLUMN_IS_ONBOARDING_COMPLETED"])

        // Other values are not written.
        assertEquals(0, resolver.update(uri, ContentValues().apply { put("COLUMN_NAME_FORMAT", "last_name_first") }, null, null))
        // The update that carried only the name format changed no row, and the format keeps its
        // default, first_name_first.
        assertEquals("first_name_first", row()["COLUMN_NAME_FORMAT"])
    }
}
