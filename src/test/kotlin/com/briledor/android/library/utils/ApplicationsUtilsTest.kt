/*
 * Checks ApplicationsUtils. An activity started from the Application context must carry
 * FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting an activity from a
 * non-activity context. startDefaultBrowser must leave the intent's package unset until one
 * specific browser package is installed, and then target that package with the URL as data.
 */
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationsUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anActivityStartedFromTheApplicationGetsANewTask() {
        assertTrue(ApplicationsUtils.startActivity(app, Activity::class.java))
        // nextStartedActivity removes and returns the intent Robolectric recorded for the start.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun theDefaultBrowserIsTheMakersOneWhenInstalled() {
        ApplicationsUtils.startDefaultBrowser(app, "https://example.com")
        // With the browser package absent, the intent names no package, so the system resolves it.
        assertEquals(null, shadowOf(app).nextStartedActivity.`package`)

        // After installPackage, the package manager knows the package, and the next call targets
        // it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.briledor.android.browser"
            applicationInfo = ApplicationInfo().apply { packageName = "com.briledor.android.browser" }
        })
        ApplicationsUtils.startDefaultBrowser(app, "https://example.com")
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.briledor.android.browser", started.`package`)
        assertEquals("https://example.com", started.dataString)
    }
}
