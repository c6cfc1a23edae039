/*
 * Tests the Parcelable round trip of AndroidApp and PredefinedAndroidApp, the app state each
 * PredefinedAndroidApp constructor gives, and the torch icon once the torch stays off. roundTrip
 * writes a value into a fresh Parcel, rewinds it and reads it back through the given CREATOR. The
 * parcel is recycled whether or not the read succeeds.
 */
package com.briledor.android.modules.launcher.model

import android.os.Parcel
import android.os.Parcelable
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.managers.TorchManager
import com.briledor.android.modules.launcher.model.PredefinedAndroidApp.AppState
import com.briledor.android.modules.launcher.model.PredefinedAndroidApp.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PredefinedAndroidAppTest {

    /**
     * Rewinding with setDataPosition(0) is needed because writeToParcel leaves the position at the
     * end of the data. Without it, createFromParcel would start reading past what was written.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun appsWithoutIconOrLabelGoThroughAParcel() {
        // Only a cached label is set and no icon, so the parcel must carry an app without an icon.
        // The second round trip of the restored value checks that the read-back object can itself
        // be written again.
        val notes = AndroidApp.fromPackageName("org.example.notes").apply { setCacheLabel("Notes") }

        val restored = roundTrip(notes, AndroidApp.CREATOR)
        assertEquals("Notes", restored.getLabel(null))
        assertEquals("org.example.notes", roundTrip(restored, AndroidApp.CREATOR).packageName)
        assertEquals("org.example.clock", roundTrip(AndroidApp.fromPackageName("org.example.clock"), AndroidApp.CREATOR).packageName)
    }

    @Test
    fun constructedAppsKeepTheirStateThroughAParcel() {
        // As the asserts below show, the five- and six-argument forms keep the state passed in,
        // the four-argument form gives OPTIONAL_NO_FAVORITE, and a two-argument DIAL comes back
        // from the parcel as FIXED_FAVORITE.
        val custom = PredefinedAndroidApp(Type.DIAL, null, null, AppState.OPTIONAL_FAVORITE, false)
        val sixArguments = PredefinedAndroidApp(Type.DIAL, null, null, AppState.OPTIONAL_FAVORITE, false, false)
        val fourArguments = PredefinedAndroidApp(Type.DIAL, null, null, false)
        // An ANDROID_APP built from two arguments must come back equal to the original and with
        // OPTIONAL_NO_FAVORITE.
        val notes = PredefinedAndroidApp(Type.ANDROID_APP, AndroidApp.fromPackageName("org.example.notes"))
        val dial = PredefinedAndroidApp(Type.DIAL, null)

        assertEquals(AppState.OPTIONAL_FAVORITE, custom.appState)
        assertEquals(AppState.OPTIONAL_FAVORITE, sixArguments.appState)
        assertEquals(AppState.OPTIONAL_NO_FAVORITE, fourArguments.appState)
        assertEquals(AppState.OPTIONAL_FAVORITE, roundTrip(custom, PredefinedAndroidApp.CREATOR).appState)
        assertEquals(AppState.FIXED_FAVORITE, roundTrip(dial, PredefinedAndroidApp.CREATOR).appState)
        val restoredNotes = roundTrip(notes, PredefinedAndroidApp.CREATOR)
        assertEquals(notes, restoredNotes)
        assertEquals(AppState.OPTIONAL_NO_FAVORITE, restoredNotes.appState)
    }

    @Test
    fun torchOnACameraWithoutFlashStaysOff() {
        // The camera of the test device reports no flash mode.
        TorchManager.i().invert()
        // TorchManager is the shared instance reached through i(). After invert, the test polls
        // isActive for up to five seconds instead of reading it at once, so a change that lands
        // later is still seen.
        val end = System.currentTimeMillis() + 5_000
        while (TorchManager.i().isActive && System.currentTimeMillis() < end) Thread.sleep(10)

        assertFalse(TorchManager.i().isActive)
        // With the torch inactive, a newly built TORCH app reports the off icon.
        assertEquals(R.drawable.icon_torch_off, PredefinedAndroidApp(Type.TORCH, null).iconId)
    }
}
