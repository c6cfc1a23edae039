/*
 * Checks StoreUpdates against StoreUpdatesProvider, which reads a semicolon-separated catalogue
 * file named by the store.catalogue system property. pendingCount counts packages that are both
 * installed and older than their catalogue version. Catalogue entries that are not installed are
 * not counted, and the file is read again on each call. check reports through its callback whether
 * anything is pending. Without a registered provider, the count is 0 and check reports false.
 */
package com.briledor.android.library.utils.serviceconnection

import android.content.pm.PackageInfo
import com.briledor.android.stubs.store.StoreUpdatesProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StoreUpdatesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test instance gets its own temp file. tearDown deletes it and clears the property, so
     * no test sees another's catalogue.
     */
    private val catalogue: File = File.createTempFile("store-catalogue", ".csv")

    @After
    fun tearDown() {
        System.clearProperty("store.catalogue")
        catalogue.delete()
    }

    private fun install(packageName: String, versionCode: Long) {
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.longVersionCode = versionCode
        })
    }

    private fun check(): Boolean {
        val result = CompletableFuture<Boolean>()
        // The result arrives through a callback. The future blocks up to 10 seconds and throws if
        // it is never completed.
        StoreUpdates.check(app) { result.complete(it) }
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun countAndCheckFollowTheCatalogueAndTheInstalledVersions() {
        // The line starting with # is a header, and only the three package lines are counted.
        catalogue.writeText("# package_name;version_code\ncom.briledor.android.email;57\ncom.briledor.android.browser;41\ncom.briledor.android.gallery;33\n")
        System.setProperty("store.catalogue", catalogue.path)
        Robolectric.buildContentProvider(StoreUpdatesProvider::class.java).create(StoreUpdates.AUTHORITY)
        install("com.briledor.android.email", 56)
        install("com.briledor.android.browser", 41)

        // Email 56 < 57 is pending, browser 41 = 41 is not, and gallery is not installed, so the
        // count is 1.
        assertEquals(1, StoreUpdates.pendingCount(app))
        assertEquals(true, check())

        install("com.briledor.android.browser", 40)
        install("com.briledor.android.gallery", 30)
        // Installing a package again replaces its version: email 56, browser 40 and gallery 30 are
        // all behind, so the count is 3.
        assertEquals(3, StoreUpdates.pendingCount(app))

        install("com.briledor.android.email", 57)
        install("com.briledor.android.browser", 41)
        install("com.briledor.android.gallery", 34)
        // Gallery 34 is newer than the catalogue's 33, which does not count as pending.
        assertEquals(0, StoreUpdates.pendingCount(app))
        assertEquals(false, check())

        catalogue.appendText("com.briledor.android.gallery;35\n")
        // The provider is not recreated, yet the appended line changes the count, so each call
        // reads the file afresh.
        assertEquals(1, StoreUpdates.pendingCount(app))
    }

    @Test
    fun withoutTheStoreNoUpdate() {
        assertEquals(0, StoreUpdates.pendingCount(app))
        assertEquals(false, check())
    }
}
