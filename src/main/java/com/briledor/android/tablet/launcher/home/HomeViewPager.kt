/*
 * Supplies the three home pages to the pager by position: contacts at 0, the main home at 1 and
 * the action list at 2. FragmentPagerAdapter calls getItem only when a page has no fragment yet,
 * and each call builds a new instance.
 */
package com.briledor.android.tablet.launcher.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.modules.launcher.actionlist.ActionListNewDesignFragment
import com.briledor.android.tablet.launcher.home.contacts.MainContactsFragment
import com.briledor.android.tablet.launcher.home.main.MainHomeFragment

/**
 * Pager adapter for the home pages, with the [MainHomeFragment] in the middle
 */
internal class HomeViewPager(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = NUM_PAGES

    override fun getItem(position: Int): Fragment {

        val result: BriledorFragment? = when (position) {
            0 -> MainContactsFragment()
            1 -> MainHomeFragment()
            2 -> ActionListNewDesignFragment()
            else -> null
        }
        // Any position outside 0 to 2 leaves result null, and checkNotNull then throws
        // IllegalStateException.
        return checkNotNull(result)
    }

    companion object {
        /**
         * Must match the branches in getItem; raising it without adding a branch makes getItem
         * throw for the new position.
         */
        private const val NUM_PAGES = 3
    }
}
