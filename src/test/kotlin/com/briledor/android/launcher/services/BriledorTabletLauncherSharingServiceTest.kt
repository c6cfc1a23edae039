/*
 * Robolectric tests of the sharing service's caller check. setUp gives this app and a second
 * package the same signature and a third package a different one, each package mapped to its own
 * uid. bindAs sets the calling uid, creates and binds the service, and wraps the returned binder
 * in the AIDL interface, so each test calls the service as that uid. One test expects the stored
 * values to come back for the caller with the same signature; the other expects a refusal and a
 * RemoteException for the caller with another key.
 */
package com.briledor.android.launcher.services

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.RemoteException
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BriledorTabletLauncherSharingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val ourKey = Signature("0a0b0c0d")

    @Before
    fun setUp() {
        PreferencesHelper.i(app).release()
        // What LauncherApp does at start, and an account that the account check stored.
        IdssimoManager.initialize(app)
        File(app.filesDir, "idssimo").mkdirs()
        // The first test expects device-7 as the device id and account-42 as the account id, the
        // values written to this file.
        File(app.filesDir, "idssimo/config").writeText("""{"a":"device-7","b":"account-42"}""")
        // A single key in name:type form, which must come back unchanged as the only displayed
        // account.
        LauncherPreferences.setDisplayedContactAccounts(app, arrayOf("alice@example.com:com.google"))

        val packageManager = shadowOf(app.packageManager)
        // This app's package gets ourKey, the same key the second package is installed with, so
        // the two are signed alike.
        packageManager.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(ourKey)
        install(packageManager, "com.briledor.android.dialer", 10001, ourKey)
        install(packageManager, "com.example.other", 10002, Signature("0f0f0f0f"))
    }

    private fun install(packageManager: org.robolectric.shadows.ShadowPackageManager, name: String, uid: Int, key: Signature) {
        packageManager.installPackage(PackageInfo().apply { packageName = name; signatures = arrayOf(key) })
        // setNameForUid links the uid to the package name, so a calling uid set to this value
        // resolves to this package.
        packageManager.setNameForUid(uid, name)
    }

    private fun bindAs(uid: Int): IBriledorLauncherSharingService {
        // From here on, Binder.getCallingUid returns this uid, including inside calls made through
        // the interface returned below.
        ShadowBinder.setCallingUid(uid)
        val service = Robolectric.buildService(BriledorTabletLauncherSharingService::class.java).create().get()
        return IBriledorLauncherSharingService.Stub.asInterface(service.onBind(Intent()))
    }

    @Test
    fun aSameSignatureAppGetsTheSharedValues() {
        val sharing = bindAs(10001)

        assertTrue(sharing.isAuthorizedToCommunicate)
        assertEquals("account-42", sharing.idssimoAccountId)
        assertEquals("device-7", sharing.idssimoDeviceId)
        // No name format is stored in setUp, so this is the value the service returns when none
        // has been set.
        assertEquals("first_name_first", sharing.contactNameFormat)
        assertEquals(listOf("alice@example.com:com.google"), sharing.displayedContactAccounts)
    }

    @Test
    fun anotherAppIsRefused() {
        val sharing = bindAs(10002)

        assertFalse(sharing.isAuthorizedToCommunicate)
        // Reading a shared value must throw for the refused caller; returning any value fails the
        // test.
        try {
            sharing.idssimoAccountId
            fail("the account id reached an app signed with another key")
        } catch (expected: RemoteException) {
        }
    }
}
