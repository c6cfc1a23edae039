/*
 * Checks that BaseAndroidViewModel.registerLifecycle makes a lifecycle call the model's
 * @OnLifecycleEvent methods and that unregisterLifecycle stops those calls. One ON_RESUME is
 * counted while the model is registered. After unregistering, a pause and a resume leave the count
 * at 1.
 */
package com.briledor.android.library.utils

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseAndroidViewModelTest {

    class ResumeCountingViewModel(application: Application) : BaseAndroidViewModel(application) {
        var resumes = 0

        @Suppress("DEPRECATION")
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private fun onResume() {
            resumes++
        }
    }

    @Test
    fun theRegisteredLifecycleDrivesTheModelsEventMethods() {
        val owner = object : LifecycleOwner {
            // A bare LifecycleRegistry is enough: the test moves its state by hand through
            // handleLifecycleEvent.
            val registry = LifecycleRegistry(this)
            override fun getLifecycle() = registry
        }
        val viewModel = ResumeCountingViewModel(RuntimeEnvironment.getApplication())
        viewModel.registerLifecycle(owner.lifecycle)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(1, viewModel.resumes)

        viewModel.unregisterLifecycle(owner.lifecycle)
        // The pause comes first so that the next ON_RESUME is a real transition. A registry that
        // is already resumed dispatches nothing, and the second assertion would then pass without
        // showing that unregistering worked.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(1, viewModel.resumes)
    }
}
