package com.briledor.android.tablet.launcher.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The Launcher preferences.
 * This allows to save and retrieve data to/from the shared preferences system.
 *
 */
object LauncherPreferences {

    // region Constants
    /** Preferences keys  */
    private const val DEMO_MODE = "demo_mode"
    private const val DISPLAYED_CONTACT_ACCOUNTS = "displayedContactAccounts"
    private const val HOME_RESUME_COUNT = "homeResumeCount"
    private const val HOME_CREATE_COUNT = "homeCreateCount"
    private const val ONBOARDING_PASSED_KEY = "onBoardingPassed"
    // endregion Constants

    /**
     * Get shared preferences.
     *
     * @param context The context
     * @return The shared preferences.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        // The same "launcherPreferences" file is opened by PreferencesFragment and
        // PreferencesProvider. Renaming it here alone would split the data.
        return context.getSharedPreferences("launcherPreferences", Context.MODE_PRIVATE)
    }

    /**
     * Get shared preferences editor.
     *
     * @param context The context
     * @return The shared preferences editor.
     */
    private fun getEditor(context: Context): SharedPreferences.Editor {
        // Each call returns a new editor. Nothing is stored until the caller commits it.
        return getSharedPreferences(context).edit()
    }

    /**
     * Set whether or not on boarding has been passed.
     *
     * @param context           The context.
     * @param onBoardingPassed Whether or not on boarding has been passed.
     */
    fun setOnBoardingPassed(context: Context, onBoardingPassed: Boolean) {
        val editor = getEditor(context)
        editor.putBoolean(ONBOARDING_PASSED_KEY, onBoardingPassed)
        // commit() writes synchronously, so a read right afterwards, such as in isMustBeStarted,
        // sees the new value.
        editor.commit()
    }

    /**
     * Whether or not on boarding has been passed.
     *
     * @param context The context.
     * @return `true` if on boarding has been passed; `false` otherwise.
     */
    fun isOnBoardingPassed(context: Context): Boolean {
        // The default is false when the key was never written, so a fresh install counts as not
        // passed.
        return getSharedPreferences(context).getBoolean(ONBOARDING_PASSED_KEY, false)
    }

    /**
     * Sets the displayed contacts account res ids.
     *
     * @param context The context.
     * @param displayedContactAccounts The displayed contacts account res ids.
     */
    fun setDisplayedContactAccounts(context: Context, displayedContactAccounts: Array<String>) {
        val editor = getEditor(context)
        // Stored as a set, so duplicate entries collapse and the array order is not kept.
        editor.putStringSet(DISPLAYED_CONTACT_ACCOUNTS, displayedContactAccounts.toSet())
        editor.commit()
    }

    /**
     * The displayed contacts account res ids.
     *
     * @param context The context.
     * @return The displayed contacts account res ids.
     */
    fun getDisplayedContactAccounts(context: Context): List<String> {
        // The order of the returned list is not guaranteed. A missing key gives an empty list.
        return getSharedPreferences(context).getStringSet(DISPLAYED_CONTACT_ACCOUNTS, null)?.toList() ?: emptyList()
    }

    /**
     * Gets the home resume count.
     *
     * @param context The context.
     * @return The home resume count.
     */
    fun getHomeResumeCount(context: Context): Long {
        return getSharedPreferences(context).getLong(HOME_RESUME_COUNT, 0)
    }

    /**
     * Increments the home resume count.
     *
     * @param context The context.
     * @return The SharedPreferences editor or null if context is null.
     */
    fun incrementHomeResumeCount(context: Context?): SharedPreferences.Editor? {
        // A null context stores nothing and returns null.
        if(context != null) {
            val editor = getEditor(context)
            // The count starts at 0 when the key is missing, so the first call stores 1; a stored
            // 4 becomes 5.
            editor.putLong(HOME_RESUME_COUNT, getHomeResumeCount(context) + 1)
            editor.commit()
            // The returned editor is already committed. Any later put on it needs another commit
            // or apply.
            return editor
        }
        return null
    }

    /**
     * Gets the home creation count.
     *
     * @param context The context.
     * @return The home creation count.
     */
    fun getHomeCreateCount(context: Context): Long {
        return getSharedPreferences(context).getLong(HOME_CREATE_COUNT, 0)
    }

    /**
     * Increments the home creation count.
     *
     * @param context The context.
     * @return The SharedPreferences editor or null if context is null.
     */
    fun incrementHomeCreateCount(context: Context?): SharedPreferences.Editor? {
        if(context != null) {
            val editor = getEditor(context)
            editor.putLong(HOME_CREATE_COUNT, getHomeCreateCount(context) + 1)
            editor.commit()
            return editor
        }
        return null
    }

    /**
     * Get the demo mode activation status.
     *
     * @param context The context.
     * @return Whether or not the demo mode is activated.
     */
    fun isDemoModeActivated(context: Context): Boolean {
        // The default is false when the key is absent.
        return getSharedPreferences(context).getBoolean(DEMO_MODE, false)
    }

}
