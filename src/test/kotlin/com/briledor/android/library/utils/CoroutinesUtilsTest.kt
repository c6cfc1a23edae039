/*
 * Checks update(liveData, value). On the main thread, the value is set at once. From a launchIo
 * coroutine, it appears only after the main looper is idled, which shows the update is posted to
 * the main thread.
 */
package com.briledor.android.library.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoroutinesUtilsTest {

    @Test
    fun updateFromAnotherThreadReachesTheMainThread() {
        val liveData = MutableLiveData<Int>()
        update(liveData, 1)
        assertEquals(1, liveData.value)

        // join waits for the coroutine to finish, so the post has been made before the value is
        // checked.
        runBlocking { launchIo { update(liveData, 2) }.join() }
        assertEquals(1, liveData.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, liveData.value)
    }

}
