package com.briledor.android.tablet.launcher.onboarding

import android.Manifest
import android.content.Context
import android.os.Bundle
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.extensions.hide
import com.briledor.android.tablet.launcher.LauncherTabletActivity
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.databinding.LauncherTabActivityOnboardingBinding
import com.briledor.android.tablet.launcher.preferences.LauncherPreferences

/**
 * The on boarding Activity.
 * It is used when the app is started to ask user to grant certain permissions needed by the launcher.
 *
 */
class OnBoardingActivity : LauncherTabletActivity() {

    // region Overriding Activity methods
    private lateinit var binding : LauncherTabActivityOnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_tab_activity_onboarding)
        binding = LauncherTabActivityOnboardingBinding.bind(findViewById(R.id.rootOnBoardingConstraintLayout))

        // The flag is set as soon as this screen opens, so isMustBeStarted returns false from then
        // on, even if the user leaves without granting anything. Onboarding is offered only once.
        LauncherPreferences.setOnBoardingPassed(this, true)

        // If every permission is already granted, the button just closes the screen. Otherwise it
        // asks for the permissions, and onRequestPermissionsResult closes the screen afterwards.
        binding.nextOnBoardingButton.setOnClickListener { v ->
            if (PermissionsUtils.hasPermissions(this, *REQUIRED_PERMISSIONS)) {
                finish()
            } else {
                PermissionsUtils.requestPermissions(this, PERMISSIONS_REQUEST_CODE, *REQUIRED_PERMISSIONS)
            }
        }

        // PixStar Touch devices hide the header. The safe calls are there because these bindings
        // are nullable: the views are not present in every layout variant.
        if (DeviceUtils.isPixStarTouch()) {
            binding.headerTextView?.hide()
            binding.headerImageView?.hide()
        }
    }
    // endregion Override Activity methods

    // region Override Activity methods

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsUtils.handlePermissionsResult(this, requestCode, permissions, grantResults)
        // The screen closes whatever the user answered. A denial is not asked again, because the
        // passed flag is already set.
        finish()
    }
    // endregion Override Activity methods

    companion object {

        /** Application permissions request code  */
        const val PERMISSIONS_REQUEST_CODE = 3641

        /** Permissions required by launcher  */
        val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )

        /**
         * Tests if on boarding activity must be displayed.
         *
         * @param context The context.
         * @return `true` if on boarding activity must be displayed; `false` otherwise.
         */
        fun isMustBeStarted(context: Context): Boolean {
            val isOnBoardingPassed = LauncherPreferences.isOnBoardingPassed(context)
            val hasAllPermissions = PermissionsUtils.hasPermissions(context, *REQUIRED_PERMISSIONS)
            val canRequestPermissions = PermissionsUtils.canRequestPermissions(context, *REQUIRED_PERMISSIONS)
            // Nothing is left to ask when all permissions are granted or none can be requested any
            // more, so onboarding is marked as passed without being shown.
            if (!isOnBoardingPassed && (hasAllPermissions || !canRequestPermissions)) {
                LauncherPreferences.setOnBoardingPassed(context, true)
            }
            // Shown only when a permission is missing, can still be requested, and onboarding is
            // not passed. Example: first launch with everything already granted stores the flag
            // and returns false.
            return !hasAllPermissions && canRequestPermissions && !isOnBoardingPassed
        }

        /**
         * Starts on boarding activity.
         *
         * @param context The context.
         */
        fun start(context: Context) {
            ApplicationsUtils.startActivity(context, OnBoardingActivity::class.java, false, null, null, true)
        }

    }
}
