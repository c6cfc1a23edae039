/*
 * Checks when the onboarding activity is due and what its Next button does. With a required
 * permission missing, onboarding is due until the activity has been created once, and Next
 * requests REQUIRED_PERMISSIONS with PERMISSIONS_REQUEST_CODE and finishes once the result
 * arrives. With every permission granted, onboarding is not due and Next only finishes the
 * activity.
 */
package com.briledor.android.tablet.launcher.onboarding

import android.widget.Button
import com.briledor.android.tablet.launcher.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding shown once while a permission is missing; Next asks them and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class OnBoardingActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun shownOnceWhileAPermissionIsMissingAndNextAsksThem() {
        // A fresh Robolectric application has no runtime permissions granted, so a required one is
        // missing.
        assertTrue(OnBoardingActivity.isMustBeStarted(app))
        // start only queues an intent; the activity is built from that same intent below.
        OnBoardingActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        // Once the activity has been created, onboarding is no longer due, even though the
        // permissions are still missing.
        assertFalse(OnBoardingActivity.isMustBeStarted(app))

        activity.findViewById<Button>(R.id.nextOnBoardingButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(OnBoardingActivity.PERMISSIONS_REQUEST_CODE, request.requestCode)
        assertArrayEquals(OnBoardingActivity.REQUIRED_PERMISSIONS, request.requestedPermissions)
        // An IntArray holds zeros by default, and 0 is PERMISSION_GRANTED, so every permission is
        // answered as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withEveryPermissionGrantedItIsNotShownAndNextCloses() {
        shadowOf(app).grantPermissions(*OnBoardingActivity.REQUIRED_PERMISSIONS)
        assertFalse(OnBoardingActivity.isMustBeStarted(app))

        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.nextOnBoardingButton).performClick()
        assertTrue(activity.isFinishing)
        // No request was made because no permission was missing.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }
}
