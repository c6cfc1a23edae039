/*
 * Checks PermissionsUtils. hasPermissions is true only when every listed permission is granted.
 * canRequestPermissions is true while at least one listed permission is neither granted nor
 * refused for good. A refusal becomes permanent when it is passed to handlePermissionsResult with
 * an activity.
 */
package com.briledor.android.library.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPermissionRefusedForGoodCanNoLongerBeAsked() {
        val contacts = Manifest.permission.READ_CONTACTS
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        assertFalse(PermissionsUtils.hasPermissions(app, contacts, location))
        assertTrue(PermissionsUtils.canRequestPermissions(app, contacts, location))

        // Refused without a rationale to show: "don't ask again".
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionsUtils.handlePermissionsResult(activity, 1, arrayOf(contacts), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Contacts alone can no longer be asked, but adding location, which is still unasked,
        // makes a request possible again.
        assertFalse(PermissionsUtils.canRequestPermissions(app, contacts))
        assertTrue(PermissionsUtils.canRequestPermissions(app, contacts, location))

        // Granted permissions are not asked either.
        shadowOf(app).grantPermissions(location)
        assertTrue(PermissionsUtils.hasPermissions(app, location))
        // Now contacts is refused for good and location is granted, so nothing in the list is left
        // to ask.
        assertFalse(PermissionsUtils.canRequestPermissions(app, contacts, location))
    }
}
