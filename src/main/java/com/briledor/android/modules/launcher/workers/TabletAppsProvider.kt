/*
 * Supplies the tablet versions of the same three lists. The fixed list is hard-coded and points at
 * specific packages, service actions or a web address, with no check that anything is installed.
 * The optional list is always empty. The dock is built the same way as on phones, with
 * notification flags read when the list is built.
 */
package com.briledor.android.modules.launcher.workers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Telephony

import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.notifications.NotificationManager

// ---------------------------------------------------------------------------------------------------------------------
// TabletAppsProvider
// ---------------------------------------------------------------------------------------------------------------------
/**
 * Provides the launcher actions for tablet devices.
 */
class TabletAppsProvider : AppsWorker.DeviceAppsProvider
{
    // Event name constants kept as strings on the class; the actions below pass the literal
    // "start_app" as their analytics event.
    companion object
    {
        const val EVENT_START_RECEIVE_EMAILS = "start_main_receive_emails"
        const val EVENT_START_SEND_EMAIL = "start_main_send_email"
        const val EVENT_START_WEB_SEARCH = "start_main_web_search"
        const val EVENT_START_FAVORITE_WEBSITES = "start_main_favorite_websites"
        const val EVENT_START_CONTACTS = "start_main_contacts"
        const val EVENT_START_MY_PHOTOS = "start_main_my_photos"
        const val EVENT_START_TAKE_A_PHOTO = "start_main_take_a_photo"
        const val EVENT_START_SETTINGS = "start_main_settings"
        const val EVENT_START_MAP = "start_main_map"
        const val EVENT_START_YOUTUBE = "start_main_youtube"
        const val EVENT_START_GOOGLE_FOLDER = "start_main_google_folder"
        const val EVENT_START_ORDISSINAUTE = "start_main_ordissinaute"
    }

    // Every entry carries analyticsEvent "start_app", and the loop at the end marks all of them favorite.
    override fun getHomeBriledorFixedActions(context: Context): List<Action>
    {
        val list = ArrayList<Action>()

        list.add(Action.AndroidShortcut(Intent.ACTION_MAIN, packageName = "com.briledor.android.email", labelRes = R.string.launcher_action_receive_emails, iconRes = R.drawable.launcher_ic_receive_emails,
                isFixed = true, analyticsEvent = "start_app"))
        // Unlike the entry above, this one uses ACTION_SEND with an empty mailto: URI and is
        // pinned to the same email package, so the two differ only in action and data.
        list.add(Action.AndroidShortcut(Intent.ACTION_SEND, data = Uri.parse("mailto:"), packageName = "com.briledor.android.email", labelRes = R.string.launcher_action_send_email, iconRes = R.drawable.launcher_ic_send_email,
                isFixed = true, analyticsEvent = "start_app"))

        // These action strings are handed to BriledorShortcut rather than turned into intents
        // here.
        val serviceActionSearch = "com.briledor.android.browser.START_SEARCH"
        list.add(Action.BriledorShortcut(serviceActionSearch, R.string.launcher_action_search_on_internet, R.drawable.launcher_ic_web_search, true, "start_app"))

        val serviceActionBookmarks = "com.briledor.android.browser.START_BOOKMARKS"
        list.add(Action.BriledorShortcut(serviceActionBookmarks, R.string.launcher_action_see_my_bookmarks, R.drawable.launcher_ic_browser, true, "start_app"))

        list.add(Action.AndroidShortcut(Intent.ACTION_MAIN, packageName = "com.briledor.android.contacts", labelRes = R.string.launcher_action_see_my_contacts, iconRes = R.drawable.launcher_ic_contacts,
                isFixed = true, analyticsEvent = "start_app"))

        list.add(Action.AndroidShortcut(Intent.ACTION_MAIN, packageName = "com.briledor.android.gallery", labelRes = R.string.launcher_action_see_my_photos, iconRes = R.drawable.launcher_ic_gallery,
                isFixed = true, analyticsEvent = "start_app"))
        // The same PHOTO type is reused in the dock, but here the label and icon are overridden
        // and the entry is marked fixed.
        list.add(Action.ManualShortcut(Action.ManualShortcut.Type.PHOTO, true, labelRes = R.string.launcher_action_take_a_photo, iconRes = R.drawable.launcher_ic_take_photo,
                analyticsEvent = "start_app"))

        list.add(Action.BriledorShortcut("com.briledor.android.tablet.launcher.START_PREFERENCES", R.string.shortcut_preferences, R.drawable.launcher_ic_settings, true,
                "start_app"))

        // Maps and YouTube are added unconditionally; nothing checks the packages are enabled, and
        // no AppNotInstalled placeholder takes their place.
        list.add(Action.AndroidApp("com.google.android.apps.maps", labelRes = R.string.launcher_action_maps, iconRes = R.drawable.launcher_ic_maps,
                isFixed = true, analyticsEvent = "start_app"))
        list.add(Action.AndroidApp("com.google.android.youtube", labelRes = R.string.launcher_action_youtube, iconRes = R.drawable.launcher_ic_youtube,
                isFixed = true, analyticsEvent = "start_app"))
        // ACTION_VIEW on a fixed address with no package set, so any activity that handles the URI
        // can open it.
        list.add(Action.AndroidShortcut(Intent.ACTION_VIEW, data = Uri.parse("https://www.portal.example"), labelRes = R.string.launcher_action_ordissiaute, iconRes = R.drawable.launcher_ic_ordissinaute,
                isFixed = true, analyticsEvent = "start_app"))

        // ensure all actions are favorites
        list.forEach { it.isFavorite = true }
        return list
    }

    override fun getHomeBriledorOptionalActions(context: Context): List<Action>
    {
        // Tablets contribute no optional actions; callers always receive an empty list.
        return emptyList()
    }

    override fun getHomeDockActions(context: Context): List<Action>
    {
        // Same three entries and notification lookups as the phone dock; a missing default SMS
        // package leaves the SMS flag unset.
        return ArrayList<Action>().apply {
            add(Action.ManualShortcut(Action.ManualShortcut.Type.SMS).apply {
                Telephony.Sms.getDefaultSmsPackage(context)?.let { packageName ->
                    hasNotifications = NotificationManager.isPackageNameHasNotifications(packageName)
                }
            })
            add(Action.ManualShortcut(Action.ManualShortcut.Type.DIALER).apply {
                hasNotifications = NotificationManager.isPackageNameHasNotifications("com.android.dialer") })
            add(Action.ManualShortcut(Action.ManualShortcut.Type.PHOTO))
        }
    }
}
