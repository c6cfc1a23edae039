/*
 * Robolectric tests of how BriledorFragment builds its view from its Config. Without a bottom
 * toolbar, the inflated layout is the fragment's view itself and both toolbar fields stay null.
 * With one, the layout is wrapped in a container, and that container and a toolbar view are the
 * first and second children of a shared root. Each test adds a fragment subclass to a freshly
 * set-up FragmentActivity through show and inspects it right away.
 */
package com.briledor.android.library.components.fragments

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BriledorFragmentTest {

    class PlainFragment : BriledorFragment() {
        override val config = Config(android.R.layout.simple_list_item_1)
    }

    class BottomToolbarFragment : BriledorFragment() {
        override val config = Config(android.R.layout.simple_list_item_1, hasBottomToolbar = true)
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's view has been created before
     * show returns. android.R.id.content is the activity's content frame.
     */
    private fun <T : BriledorFragment> show(fragment: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun withoutToolbarTheLayoutIsTheView() {
        val fragment = show(PlainFragment())
        assertTrue(fragment.view is TextView)
        assertNull(fragment.briledorToolbarView)
        assertNull(fragment.containerView)
    }

    @Test
    fun aBottomToolbarComesUnderTheContainerOfTheLayout() {
        val fragment = show(BottomToolbarFragment())
        val root = fragment.requireView() as ViewGroup
        // Child order is part of the contract: index 0 is the container holding the layout and
        // index 1 is the toolbar, which places the toolbar under the content.
        assertSame(fragment.containerView, root.getChildAt(0))
        assertTrue(fragment.containerView!!.getChildAt(0) is TextView)
        assertSame(fragment.briledorToolbarView, root.getChildAt(1))
    }
}
