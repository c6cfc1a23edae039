/*
 * Hosts the three-page home pager and opens on the middle page. It returns to that page on back
 * press or on a main start intent, and hides the keyboard when the user reaches it. On resume it
 * counts launches and asks once per instance for the home role. On Briledor devices it also counts
 * resumes until the count reaches 50, after which every resume runs an account check that may open
 * the account creation screen. The activity adds itself as the pager's page listener in onCreate
 * and removes itself in onDestroy.
 */
package com.briledor.android.tablet.launcher.home

import android.app.role.RoleManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.briledor.android.library.utils.ComponentsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.modules.idssimo.creation.CreateOrEditIdssimoAccountActivity
import com.briledor.android.modules.idssimo.managers.IdssimoManager
import com.briledor.android.tablet.launcher.LauncherTabletActivity
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.databinding.LauncherTabActivityHomeBinding
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences
import com.briledor.android.tablet.launcher.preferences.PreferencesHelper
import timber.log.Timber

/**
 * Home activite qui contient le [MainHomeFragment]
 *
 */
class HomeActivity : LauncherTabletActivity(), OnPageChangeListener {

    private lateinit var binding: LauncherTabActivityHomeBinding

    private lateinit var homeViewPagerAdapter: HomeViewPager

    /**
     * Not saved in instance state, so a recreated activity may ask for the role again.
     */
    private var hasRequestedRoleLauncher = false

    /**
     * Registered as a property initializer so it exists before the activity starts, as the result
     * API requires; a refused request is only left unlogged.
     */
    private val requestRoleLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode == RESULT_OK) {
            Timber.d("HomeActivity: Role launcher granted")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LauncherPreferences.incrementHomeCreateCount(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.launcher_tab_activity_home)
        // Binds to the view that setContentView already inflated instead of inflating the layout a
        // second time.
        binding = LauncherTabActivityHomeBinding.bind(findViewById(R.id.rootHomeFrameLayout))

        this.homeViewPagerAdapter = HomeViewPager(this.supportFragmentManager)

        this.binding.homeViewPager.adapter = this.homeViewPagerAdapter
        // Index 1 is MainHomeFragment in HomeViewPager; a limit of 1 keeps both neighbouring pages
        // created.
        this.binding.homeViewPager.currentItem = 1
        this.binding.homeViewPager.offscreenPageLimit = 1

        this.addOnViewPagerPageChangeListener(this)
    }

    override fun onResume() {
        LauncherPreferences.incrementHomeResumeCount(this)
        super.onResume()

        if (!this.hasRequestedRoleLauncher) {
            val roleManager = getSystemService(RoleManager::class.java)
            // Asked only when the role is not held; once the flag is set, a declined request is
            // not repeated by this instance.
            if (!roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                // The app doesn't hold the role. Get an intent to add the role.
                this.hasRequestedRoleLauncher = true
                val roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME)
                this.requestRoleLauncher.launch(roleIntent)
            }
        }

        if (DeviceUtils.isBriledor) {
            Timber.d("HomeActivity onResume: appResumed=${PreferencesHelper.i(this).appResumed}")
            // For example, at 49 the counter goes up to 50 and no check runs; from the next resume
            // on, the check runs each time and the counter stops growing.
            if (PreferencesHelper.i(this).appResumed >= 50) {
                // The callback may arrive after the activity is gone, so it opens the account
                // screen only while the activity is alive.
                IdssimoManager.check(this) { result ->
                    if (!this.isDestroyed && result == IdssimoManager.CheckResult.NeedToLaunchIdssimo) {
                        CreateOrEditIdssimoAccountActivity.start(this)
                    }
                }
            } else {
                PreferencesHelper.i(this).incrementAppResumed()
            }
        }
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate, so the pager no longer calls back into this
        // activity.
        this.removeOnViewPagerPageChangeListener(this)

        super.onDestroy()
    }

    fun addOnViewPagerPageChangeListener(onPageChangeListener: OnPageChangeListener) {
        this.binding.homeViewPager.addOnPageChangeListener(onPageChangeListener)
    }

    fun removeOnViewPagerPageChangeListener(onPageChangeListener: OnPageChangeListener) {
        this.binding.homeViewPager.removeOnPageChangeListener(onPageChangeListener)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A home intent delivered again brings the pager back to the middle page; the check avoids
        // resetting it when it is already there.
        if (intent?.action == "com.briledor.android.tablet.launcher.START_MAIN" || intent?.action == Intent.ACTION_MAIN) {
            if (this.binding.homeViewPager.currentItem != 1) {
                this.binding.homeViewPager.currentItem = 1
            }
        }
    }

    /**
     * Does not call super, so back never finishes the home screen and only returns to the middle
     * page.
     */
    override fun onBackPressed() {
        if (this.binding.homeViewPager.currentItem != 1) {
            this.binding.homeViewPager.currentItem = 1
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Hides the keyboard when the user swipes back to the middle page while it is still up.
        if (position == 1 && this.isKeyboardUp) {
            ComponentsUtils.hideKeyboard(this@HomeActivity)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
