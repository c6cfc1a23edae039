/*
 * Shows the launcher's settings screen: the outer fragment fills the toolbar with a return item
 * and a help item, while the nested InternalPreferencesFragment inflates the preference hierarchy
 * and passes it to six section objects. Preferences are stored in the "launcherPreferences" file,
 * the same file that LauncherPreferences and PreferencesProvider open, so values changed here are
 * the ones they read. The sections are initialized once when the preferences are created, two of
 * them are refreshed on each resume, and activity results go to the contacts section.
 */
package com.briledor.android.tablet.launcher.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.briledor.android.library.components.fragments.BriledorFragment
import com.briledor.android.library.components.toolbar.BriledorToolbarView
import com.briledor.android.library.components.toolbar.ToolbarItemView
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.extensions.isTablet
import com.briledor.android.tablet.launcher.R
import com.briledor.android.tablet.launcher.preferences.sections.AndroidSection
import com.briledor.android.tablet.launcher.preferences.sections.AppearanceSection
import com.briledor.android.tablet.launcher.preferences.sections.ApplicationsSection
import com.briledor.android.tablet.launcher.preferences.sections.ContactsSection
import com.briledor.android.tablet.launcher.preferences.sections.DeveloperSection
import com.briledor.android.tablet.launcher.preferences.sections.BriledorSection

/**
 * Launcher preferences fragment.
 *
 */
class PreferencesFragment : BriledorFragment(), ToolbarItemView.Listener {

    // region Overriding ToolbarFragment methods
    override val config = Config(
        layoutRes = R.layout.launcher_tab_fragment_preferences,
        hasBottomToolbar = true
    )

    /**
     * Runs after the base fragment has inflated config.layoutRes; the toolbar is accessed
     * null-safely, so when briledorToolbarView is null no title or items are set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbars
        this.briledorToolbarView?.setTitle(com.briledor.android.library.R.string.application_name_preferences)
        // The return item is added with TOOLBAR_RETURN_ID and, unlike the help item, without this
        // fragment as its listener.
        this.briledorToolbarView?.addReturnToolbarItem(TOOLBAR_RETURN_ID)
        // Registering this fragment as the listener is what sends help clicks to
        // onToolbarItemClick.
        this.briledorToolbarView?.addEndToolbarItem(ToolbarItemView.Item(TOOLBAR_HELP_ID, titleRes = com.briledor.android.library.R.string.helpTitle, iconRes = com.briledor.android.library.R.drawable.dock_tablet_ic_buoy, listener = this))
    }
    // endregion Override ToolbarFragment methods

    // region Overriding ToolbarItemView.Listener methods
    override fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: ToolbarItemView.Item) {
        // The clicked item is not checked, so any click delivered here opens help; a detached
        // fragment has no context, and then nothing happens. Tablets and other devices get
        // different tutorial pages.
        this.context?.also { context ->
            ApplicationsUtils.startDefaultBrowser(context, if (DeviceUtils.isTablet(context)) "https://www.tutorials.example/practical-sheets/205" else "https://www.tutorials.example/link/smartphone-tutorials")
        }
    }
    // endregion Override ToolbarItemView.Listener methods

    // region Companion object
    companion object {
        // region Constants
        /** Toolbar items identifiers.  */
        private const val TOOLBAR_HELP_ID = 980
        private const val TOOLBAR_RETURN_ID = 981
        // endregion Constants
    }
    // endregion Companion object

    /**
     * Internal fragment used to display preferences.
     *
     */
    class InternalPreferencesFragment : PreferenceFragmentCompat() {

        // region Attributes
        /** The appearance preference section  */
        private val appearanceSection = AppearanceSection()

        /** The contacts preference section  */
        private val contactsSection = ContactsSection()

        /** The Android preference section  */
        private val androidSection = AndroidSection()

        /** The applications preference section  */
        private val applicationsSection = ApplicationsSection()

        /** The Briledor preference section  */
        private val briledorSection = BriledorSection()

        /** The developer preference section  */
        private val developerSection = DeveloperSection()
        // endregion Attributes

        // region Override PreferenceFragment methods
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Changes default shared preferences name
            preferenceManager.sharedPreferencesName = "launcherPreferences"
            // Name and mode are set before the XML is inflated, so the inflated preferences read
            // and write launcherPreferences instead of the default preferences file.
            preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE

            // A device check picks an alternate preferences XML; both calls pass rootKey, so a
            // non-null key inflates only that sub-screen.
            if (DeviceUtils.isPixStarTouch()) {
                setPreferencesFromResource(R.xml.pixstar_launcher_tab_preferences, rootKey)
            } else {
                setPreferencesFromResource(R.xml.launcher_tab_preferences, rootKey)
            }

            // Initializes appearance section
            appearanceSection.init(requireContext(), preferenceManager)

            // Initializes contacts section
            contactsSection.init(this, preferenceManager)

            // Initializes Android section
            androidSection.init(requireContext(), preferenceManager)

            // Initializes applications section
            applicationsSection.init(requireContext(), preferenceManager)

            // Initializes Briledor section
            briledorSection.init(this, preferenceManager)

            // Initializes developer section
            developerSection.init(requireContext(), preferenceManager)
        }

        /**
         * Runs on every resume, including the first one right after onCreatePreferences; only the
         * Briledor and applications sections are refreshed here, and the others are set up only at
         * creation.
         */
        override fun onResume() {
            super.onResume()
            briledorSection.onResume(this, preferenceManager)
            applicationsSection.refreshDefaultAppSummaries(requireContext())
        }

        override fun onDisplayPreferenceDialog(preference: Preference) {
            super.onDisplayPreferenceDialog(preference)
            if (isTablet) {
                // Runs only on tablets: 250 ms after the dialog is shown, the decor view's system
                // UI visibility is reset to a fixed flag value. activity is read null-safely
                // because the fragment may be detached by then. Handler() uses the calling
                // thread's looper, here the main thread.
                Handler().postDelayed({ activity?.window?.decorView?.systemUiVisibility = 5638 }, 250)
            }
        }
        // endregion Override PreferenceFragment methods

        // region Override Activity methods
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Every result reaches the contacts section, whatever its request code; this fragment
            // was also handed to that section in init.
            contactsSection.onActivityResult(this, requestCode, resultCode, data)
        }
        // endregion Override Activity methods
    }
}
