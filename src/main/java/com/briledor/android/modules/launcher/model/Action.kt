/*
 * Models every item the launcher can show and start (installed apps, generic intents, in-app
 * shortcuts, built-in shortcuts, unavailable apps and folders) as subclasses of one sealed type.
 * Each subclass supplies its label and icon resources, its own launch routine and, where needed,
 * its own icon drawing. By default, loadIconInto starts a main-thread coroutine that runs
 * loadIconIntoBlock, which calls loadIcon on the IO dispatcher and puts the result into the
 * IconView. List diffing relies on adapterItemId for identity and isContentSame for redraws.
 * Equality covers only constructor properties, so isFavorite, badgeCount, hasNotifications and
 * additionalData never affect equals or hashCode.
 */
package com.briledor.android.modules.launcher.model

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briledor.android.library.components.recycler_view.ItemModel
import com.briledor.android.library.components.scrollbar.BriledorScrollBar
import com.briledor.android.library.utils.AndroidUtils
import com.briledor.android.library.utils.ApplicationsUtils
import com.briledor.android.library.utils.PermissionsUtils
import com.briledor.android.library.utils.UiUtils
import com.briledor.android.library.utils.analytics.AnalyticsManager
import com.briledor.android.library.utils.extensions.areItemsAndContentsSame
import com.briledor.android.library.utils.extensions.isUrlOrDomainOrIp
import com.briledor.android.library.utils.extensions.normalize
import com.briledor.android.library.utils.launchIo
import com.briledor.android.library.utils.launchMain
import com.briledor.android.library.utils.withContextIo
import com.briledor.android.library.utils.withContextMain
import com.briledor.android.modules.launcher.R
import com.briledor.android.modules.launcher.coil.AppIconRequest
import com.briledor.android.modules.launcher.icon.CustomIconsUtils
import com.briledor.android.modules.launcher.icon.IconView
import com.briledor.android.modules.launcher.icon.loadAppIcon
import com.briledor.android.modules.launcher.managers.CameraChoice
import com.briledor.android.modules.launcher.managers.TorchManager
import com.briledor.android.modules.launcher.utils.FolderUtils
import com.briledor.android.modules.weather.model.NowWeather
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Root of the action hierarchy; each subclass passes a fixed Type to this constructor.
 * AppNotInstalled also reports ANDROID_APP, so type alone does not tell an installed app from a
 * missing one.
 */
sealed class Action(
    val type: Type
) : ItemModel, BriledorScrollBar.ListItem {

    /**
     * Coarse category of an action, chosen by the subclass and never changed afterwards.
     */
    enum class Type {
        ANDROID_APP, ANDROID_SHORTCUT, BRILEDOR_SHORTCUT, MANUAL_SHORTCUT, FOLDER
    }

    /* *****************************
     * Implementation
     * *****************************/

    interface StartDispatcher {
        /**
         * Starts the given action, with an optional extra argument, and returns whether the start
         * succeeded.
         */
        fun launch(action: Action, any: Any? = null): Boolean
    }

    /**
     * Free-form data attached at runtime. The weather shortcut reads it as NowWeather when drawing
     * its icon, and calendar ManualShortcuts compare it in isContentSame. It is not part of equals
     * or hashCode.
     */
    var additionalData: Any? = null

    /**
     * Computed lazily on first read while it still holds the -1 sentinel, then cached. labelRes
     * takes priority, then iconRes, then a random id; for example, a labelRes of 42 gives an id of
     * 42L. Two actions with the same labelRes therefore share an id, while two equal actions with
     * neither resource get different random ids.
     */
    override var adapterItemId: Long = -1
        get() {
            // -1 marks "not computed yet". Explicitly setting the id back to -1 causes it to be
            // recomputed on the next read.
            if (field == -1L) {
                field = labelRes?.toLong()
                    ?: iconRes?.toLong()
                            ?: AndroidUtils.randomId()
            }
            // Because the value is cached in the backing field, the random fallback stays stable
            // for the lifetime of this instance.
            return field
        }

    /**
     * Only subclasses may change it through this declaration. Every concrete subclass overrides it
     * as a constructor var.
     */
    open var isFixed: Boolean = false
        protected set
    /**
     * Compared by the base isContentSame, so toggling it makes the list treat the item as changed.
     * AndroidApp's override does not compare it.
     */
    var isFavorite: Boolean = false

    /**
     * Part of the content comparison in the base class and in AndroidApp, but not in Folder.
     */
    var badgeCount: Int = 0


    /* *****************************
     * Fields
     * *****************************/

    protected open val label: CharSequence? = null
    /**
     * Default text for loadLabel, and the first fallback when deriving adapterItemId.
     */
    protected open val labelRes: Int? = null
    /**
     * Drawable resource used by the default loadIcon, which only accepts positive values; it is
     * also the second fallback for adapterItemId.
     */
    protected open val iconRes: Int? = null

    /**
     * Runtime flag that is excluded from equality and from content comparison.
     */
    var hasNotifications = false

    /**
     * Only ManualShortcut sets this through its constructor, and only ManualShortcut includes it
     * in equals.
     */
    open val virtualApp: Boolean = false


    /* *****************************
     * Analytics
     * *****************************/

    open var analyticsEvent: String? = null


    /* *****************************
     * App
     * *****************************/

    open fun launch(context: Context): Boolean = false

    /**
     * Returns the coroutine Job so the caller can cancel or wait for the icon load. Resolving the
     * drawable happens on the IO dispatcher inside loadIconIntoBlock.
     */
    open fun loadIconInto(iconView: IconView, placeHolder: Int? = null): Job =
        launchMain(loadIconIntoBlock(iconView, placeHolder = placeHolder, action = this))

    /**
     * Synchronous resource lookup: a null, zero or negative iconRes yields null, so
     * loadIconIntoBlock falls back to the placeholder.
     */
    open fun loadIcon(context: Context): Drawable? {
        val iconRes = iconRes
        return if (iconRes != null && iconRes > 0) {
            ContextCompat.getDrawable(context, iconRes)
        } else null
    }

    /**
     * Delegates to the Context overload, so subclasses only need to override launch(context) to
     * support both entry points.
     */
    open fun launch(activity: Activity): Boolean {
        return launch(context = activity)
    }

    /**
     * Precedence is the literal label first, then the string resource, then an empty string. The
     * result is never null.
     */
    open fun loadLabel(context: Context): CharSequence {
        label?.let { return it }
        labelRes?.let { return context.getString(it) }
        return ""
    }

    /**
     * Applies the project's normalize extension to the label text that loadLabel resolves.
     */
    fun getLabelNormalized(context: Context): String {
        return loadLabel(context).toString().normalize()
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the device language; for example, the Turkish
     * locale would otherwise map "I" to a dotless i.
     */
    fun getLabelNormalizedLowerCase(context: Context): String {
        return getLabelNormalized(context).lowercase(Locale.ROOT)
    }

    /**
     * Identity for list diffing rests only on adapterItemId, so it inherits that id's sharing and
     * random-fallback behaviour.
     */
    override fun isItemSame(item: ItemModel): Boolean {
        return adapterItemId == item.adapterItemId
    }

    /**
     * Content is considered the same only when the other item is also an Action with the same
     * favorite flag and badge count.
     */
    override fun isContentSame(item: ItemModel): Boolean {
        return item is Action
                && isFavorite == item.isFavorite
                && badgeCount == item.badgeCount
    }


    /* *****************************
     * Models
     * *****************************/

    data class AndroidApp(
        val packageName: String,
        val activityName: String? = null,
        var activityInfo: ActivityInfo? = null,
        override val label: CharSequence? = null,
        override val labelRes: Int? = null,
        override val iconRes: Int? = null,
        override var isFixed: Boolean = false,
        override var analyticsEvent: String? = null,
    ) : Action(Type.ANDROID_APP) {

        /**
         * With an activityName, the id is derived from the package name concatenated with the
         * activity name. Without one, it is iconRes plus labelRes when both are set; for example,
         * 10 and 20 give 30, and so do 20 and 10. Otherwise it is random. The result is cached
         * like the base id.
         */
        override var adapterItemId: Long = -1
            get() {
                if (field == -1L) {
                    field = if (activityName != null) AndroidUtils.idFromString(packageName + activityName)
                    else if (iconRes != null && labelRes != null) iconRes.toLong() + labelRes
                    else AndroidUtils.randomId()
                }
                return field
            }

        /**
         * Tries the unbadged activity icon first, then the iconRes resource, then the badged
         * activity icon. With no activityInfo, only the resource lookup can succeed.
         */
        override fun loadIcon(context: Context): Drawable? {
            val activityInfo = activityInfo
            return activityInfo?.loadUnbadgedIcon(context.packageManager)
                ?: super.loadIcon(context)
                ?: activityInfo?.loadIcon(context.packageManager)
        }

        /**
         * Both branches run inside a main-thread coroutine. A set iconRes takes the base resource
         * path; otherwise an AppIconRequest built from the package, activity and ActivityInfo is
         * handed to the loadAppIcon extension along with the placeholder.
         */
        override fun loadIconInto(iconView: IconView, placeHolder: Int?): Job {
            return launchMain {
                if (this@AndroidApp.iconRes != null) {
                    super.loadIconInto(iconView, placeHolder)
                } else {
                    val iconRequest = AppIconRequest(packageName, activityName, activityInfo)

                    iconView.loadAppIcon(
                        appIconRequest = iconRequest,
                        placeholder = placeHolder
                    )
                }
            }
        }

        /**
         * Logs the analytics event, when one is set, before starting anything, so the event is
         * recorded even if the start fails.
         */
        override fun launch(context: Context): Boolean {

            analyticsEvent?.let { event ->
                AnalyticsManager.logEvent(
                    context,
                    event,
                    "package_name",
                    packageName
                )
            }

            return when {
                // An explicit activity is started through an ACTION_MAIN intent aimed at that
                // exact component, in a new task.
                activityName != null -> {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.component = ComponentName(packageName, activityName)
                    ApplicationsUtils.startActivity(
                        context = context,
                        intent = intent,
                        isNewTask = true
                    )
                }
                else -> {
                    // Without an activity name, the package's default intent is resolved. If none
                    // is found, the method returns false and no activity is started.
                    val defaultIntent =
                        ApplicationsUtils.resolveDefaultIntentOfPackage(context, packageName)

                    defaultIntent?.let {
                        ApplicationsUtils.startActivity(
                            context = context,
                            intent = defaultIntent,
                            isNewTask = true
                        )
                    } ?: false
                }
            }
        }


        /**
         * Reading adapterItemId here triggers its lazy computation, so logging an instance also
         * fixes its id.
         */
        override fun toString(): String {
            return "AndroidApp -> adapterItemId=$adapterItemId packageName=$packageName activityName=$activityName label=$label labelRes=$labelRes iconRes=$iconRes isFixed=$isFixed isFavorite=$isFavorite"
        }

        /**
         * Unlike the base version, this comparison ignores isFavorite and instead checks the
         * label, labelRes and iconRes alongside badgeCount.
         */
        override fun isContentSame(item: ItemModel): Boolean {
            return item is AndroidApp
                    && label == item.label
                    && labelRes == item.labelRes
                    && iconRes == item.iconRes
                    && badgeCount == item.badgeCount
        }

        /**
         * Compares every constructor property, including the ActivityInfo reference. State
         * declared in the base class is not compared.
         */
        @Suppress("SimplifyBooleanWithConstants")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AndroidApp) return false

            if (packageName != other.packageName) return false
            if (activityName != other.activityName) return false
            if (activityInfo != other.activityInfo) return false
            if (label != other.label) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (isFixed != other.isFixed) return false
            if (analyticsEvent != other.analyticsEvent) return false

            return true
        }

        /**
         * Uses the usual 31-multiplier combination over the same fields as equals, with 0 for each
         * null field, so equal instances hash alike.
         */
        override fun hashCode(): Int {
            var result = packageName.hashCode()
            result = 31 * result + (activityName?.hashCode() ?: 0)
            result = 31 * result + (activityInfo?.hashCode() ?: 0)
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (labelRes?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            result = 31 * result + isFixed.hashCode()
            result = 31 * result + (analyticsEvent?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Describes an arbitrary intent through its action string plus optional category, extras, data
     * URI, target package and MIME type.
     */
    data class AndroidShortcut(
        val action: String,
        val category: String? = null,
        val extras: Bundle? = null,
        val data: Uri? = null,
        val packageName: String? = null,
        val mimeType: String? = null,
        override val labelRes: Int? = null,
        override val iconRes: Int? = null,
        override var isFixed: Boolean = false,
        override var analyticsEvent: String? = null,
    ) : Action(Type.ANDROID_SHORTCUT) {

        /**
         * Logs the package, action and data URI as analytics parameters before building and
         * starting the intent.
         */
        override fun launch(context: Context): Boolean {

            analyticsEvent?.let { event ->
                AnalyticsManager.logEvent(
                    context,
                    event,
                    "package_name",
                    packageName,
                    "action",
                    action,
                    "data",
                    data?.toString()
                )
            }

            // Each optional part is applied to the intent only when it is non-null.
            val intent = Intent(action).also { intent ->
                category?.let { categoryName ->
                    intent.addCategory(categoryName)
                }
                data?.let {
                    intent.data = it
                }
                extras?.let {
                    intent.putExtras(it)
                }
                mimeType?.let {
                    intent.type = it
                }
                // Setting the package limits intent resolution to components of that package.
                packageName?.let {
                    intent.setPackage(packageName)
                }
            }

            // Without a category or extras, a data value that passes the URL/domain/IP check is
            // opened in the default browser, and the built intent is not used. A null data becomes
            // the string "null" before the check.
            return if (category == null && extras == null && data.toString().isUrlOrDomainOrIp()) {
                ApplicationsUtils.startDefaultBrowser(context = context, data.toString())
            } else {
                ApplicationsUtils.startActivity(
                    context = context,
                    intent = intent
                )
            }
        }

        /**
         * Compares all constructor properties. The extras Bundle does not override equals, so two
         * distinct Bundles with the same content make the shortcuts unequal.
         */
        @Suppress("SimplifyBooleanWithConstants")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AndroidShortcut) return false

            if (action != other.action) return false
            if (category != other.category) return false
            if (extras != other.extras) return false
            if (data != other.data) return false
            if (packageName != other.packageName) return false
            if (mimeType != other.mimeType) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (isFixed != other.isFixed) return false
            if (analyticsEvent != other.analyticsEvent) return false

            return true
        }

        /**
         * Combines the same ten fields as equals with a multiplier of 31, using 0 for nulls.
         */
        override fun hashCode(): Int {
            var result = action.hashCode()
            result = 31 * result + (category?.hashCode() ?: 0)
            result = 31 * result + (extras?.hashCode() ?: 0)
            result = 31 * result + (data?.hashCode() ?: 0)
            result = 31 * result + (packageName?.hashCode() ?: 0)
            result = 31 * result + (mimeType?.hashCode() ?: 0)
            result = 31 * result + (labelRes?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            result = 31 * result + isFixed.hashCode()
            result = 31 * result + (analyticsEvent?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AndroidShortcut(action=$action, category=$category, extras=$extras, data=$data, packageName=$packageName, mimeType=$mimeType, labelRes=$labelRes, iconRes=$iconRes, isFixed=$isFixed, analyticsEvent=$analyticsEvent)"
        }

    }

    /**
     * Stands in for an app that cannot be launched, and reports the ANDROID_APP type.
     */
    data class AppNotInstalled(
        @StringRes
        val errorMessageRes: Int,
        override val labelRes: Int? = null,
        override val iconRes: Int? = null,
        override var isFixed: Boolean = false,
    ) : Action(Type.ANDROID_APP) {

        /**
         * Shows the error message resource as a toast and always reports failure.
         */
        override fun launch(context: Context): Boolean {
            UiUtils.showToast(context = context, message = errorMessageRes)
            return false
        }

        /**
         * Compares the error message, the resources and isFixed, which are all of this class's
         * constructor properties.
         */
        @Suppress("SimplifyBooleanWithConstants", "KotlinConstantConditions")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppNotInstalled) return false

            if (errorMessageRes != other.errorMessageRes) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (isFixed != other.isFixed) return false

            return true
        }

        override fun hashCode(): Int {
            var result = errorMessageRes.hashCode()
            result = 31 * result + (labelRes?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            result = 31 * result + isFixed.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppNotInstalled(errorMessageRes=$errorMessageRes, labelRes=$labelRes, iconRes=$iconRes, isFixed=$isFixed)"
        }
    }

    /**
     * In-app shortcut identified only by an intent action string.
     */
    data class BriledorShortcut(
        val action: String,
        override val labelRes: Int? = null,
        override val iconRes: Int? = null,
        override var isFixed: Boolean = false,
        override var analyticsEvent: String? = null,
    ) : Action(Type.BRILEDOR_SHORTCUT) {

        /**
         * First tries to start an activity for the action. If that fails, the two browser
         * start/bookmarks actions open the default browser with no URL, the browser search action
         * opens it on a fixed search page, and any other action returns false.
         */
        override fun launch(context: Context): Boolean {
            analyticsEvent?.let {
                AnalyticsManager.logEvent(
                    context,
                    it,
                    "package_name", null,
                    "action", action
                )
            }
            return if (ApplicationsUtils.startActivity(
                    context = context, intentAction = action
                )
            ) true
            else when (action) {
                "com.briledor.android.browser.START_MAIN", "com.briledor.android.browser.START_BOOKMARKS" -> {
                    ApplicationsUtils.startDefaultBrowser(context = context)
                }
                "com.briledor.android.browser.START_SEARCH" -> {
                    ApplicationsUtils.startDefaultBrowser(
                        context = context,
                        url = "https://www.google.com"
                    )
                }
                else -> false
            }
        }

        /**
         * Variant that places the given Bundle into the intent's extras. It has none of the
         * browser fallbacks of the single-argument launch.
         */
        fun launch(context: Context, bundle: Bundle): Boolean {
            analyticsEvent?.let {
                AnalyticsManager.logEvent(
                    context,
                    it,
                    "package_name", null,
                    "action", action
                )
            }

            return ApplicationsUtils.startActivity(
                context = context, intent = Intent(action).apply {
                    putExtras(bundle)
                }
            )
        }

        /**
         * The weather action has no static drawable, so this returns null and any caller of
         * loadIcon would show a placeholder.
         */
        override fun loadIcon(context: Context): Drawable? {
            return when (action) {
                "com.briledor.android.launcher.START_WEATHER" -> null
                else -> super.loadIcon(context)
            }
        }

        /**
         * The weather icon is drawn from additionalData instead of a resource, so it bypasses
         * loadIconIntoBlock entirely.
         */
        override fun loadIconInto(iconView: IconView, placeHolder: Int?): Job {
            return when (action) {
                "com.briledor.android.launcher.START_WEATHER" -> {
                    // The bitmap is built on the IO dispatcher, and the block switches to the main
                    // thread only to set it.
                    launchIo(loadWeatherIconBlock(iconView = iconView, action = this))
                }
                else -> super.loadIconInto(iconView, placeHolder)
            }
        }

        @Suppress("SimplifyBooleanWithConstants", "KotlinConstantConditions")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BriledorShortcut) return false

            if (action != other.action) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (isFixed != other.isFixed) return false
            if (analyticsEvent != other.analyticsEvent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = action.hashCode()
            result = 31 * result + (labelRes?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            result = 31 * result + isFixed.hashCode()
            result = 31 * result + (analyticsEvent?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BriledorShortcut(action=$action, labelRes=$labelRes, iconRes=$iconRes, isFixed=$isFixed, analyticsEvent=$analyticsEvent)"
        }

    }

    /**
     * Built-in shortcut whose label and icon default to the values of its nested Type. That nested
     * Type shadows Action.Type, which is why the superclass argument is written as
     * Action.Type.MANUAL_SHORTCUT.
     */
    data class ManualShortcut(
        val manualShortcutType: Type,
        override var isFixed: Boolean = false,
        override val labelRes: Int = manualShortcutType.labelRes,
        override val iconRes: Int = manualShortcutType.iconRes,
        override var analyticsEvent: String? = null,
        override val virtualApp: Boolean = false
    ) : Action(Action.Type.MANUAL_SHORTCUT) {

        /**
         * The id is 900 plus the enum ordinal; for example, TORCH at ordinal 4 gives 904, and the
         * ten types span 900 to 909. Reordering the enum changes these ids, and two shortcuts of
         * the same type share one id.
         */
        override var adapterItemId: Long = -1L
            get() {
                if (field == -1L) field = 900L + manualShortcutType.ordinal
                return field
            }

        /**
         * The calendar has no static drawable because it is drawn dynamically. The torch always
         * returns the "off" drawable, whatever the torch's actual state.
         */
        override fun loadIcon(context: Context): Drawable? {
            return when (manualShortcutType) {
                Type.CALENDAR -> null
                Type.TORCH -> { // Torch off
                    ContextCompat.getDrawable(context, R.drawable.icon_torch_off)
                }
                else -> super.loadIcon(context)
            }
        }

        /**
         * Only the calendar gets a generated bitmap, built on the IO dispatcher; every other type
         * uses the resource path.
         */
        override fun loadIconInto(iconView: IconView, placeHolder: Int?): Job {
            return when (manualShortcutType) {
                Type.CALENDAR -> launchIo(loadCalendarIconBlock(iconView = iconView))
                else -> super.loadIconInto(iconView, placeHolder)
            }
        }

        /**
         * Logs the shortcut type's enum name as the analytics parameter.
         */
        override fun launch(context: Context): Boolean {
            analyticsEvent?.let { event ->
                AnalyticsManager.logEvent(
                    context,
                    event,
                    "type",
                    manualShortcutType.name
                )
            }
            // MAILS, INTERNET, GALLERY and ALL_APPS reach the else branch and report failure here.
            return when (manualShortcutType) {
                // The calendar is found by the calendar app category, not by a specific package.
                Type.CALENDAR -> {
                    ApplicationsUtils.startActivityByCategory(
                        context = context,
                        category = Intent.CATEGORY_APP_CALENDAR
                    )
                }
                Type.CONTACTS -> {
                    ApplicationsUtils.startContacts(context = context)
                }
                // The torch is toggled only when the camera permission is already granted, yet the
                // method returns true even without that permission.
                Type.TORCH -> {
                    if (PermissionsUtils.hasPermissions(context, Manifest.permission.CAMERA)) {
                        TorchManager.i().invert()
                    }

                    true
                }
                Type.SMS -> {
                    ApplicationsUtils.startDefaultSms(context = context)
                }
                Type.DIALER -> {
                    ApplicationsUtils.startDialer(context = context)
                }
                // CameraChoice decides whether the in-app or the native camera is tried first, and
                // falls back to the other if the first fails.
                Type.PHOTO -> {
                    CameraChoice.startPhoto(context = context)
                }
                else -> false
            }
        }

        /**
         * Pairs each built-in shortcut with its label and icon resources. The declaration order
         * sets the ordinal, which adapterItemId depends on.
         */
        enum class Type(@StringRes val labelRes: Int, @DrawableRes val iconRes: Int) {
            MAILS(
                R.string.app_name_email,
                R.drawable.icon_email
            ),
            INTERNET(
                R.string.app_name_browser,
                R.drawable.icon_browser
            ),
            CALENDAR(
                R.string.app_name_calendar,
                R.drawable.icon_calendar
            ),
            CONTACTS(
                R.string.app_name_contacts,
                R.drawable.icon_contacts
            ),
            TORCH(
                R.string.shortcut_torch,
                R.drawable.icon_torch_off
            ),
            SMS(
                R.string.app_name_sms,
                R.drawable.icon_sms
            ),
            DIALER(
                R.string.app_name_dial,
                R.drawable.icon_dialer
            ),
            PHOTO(
                R.string.app_name_photo_camera,
                R.drawable.icon_photo_camera
            ),
            GALLERY(
                R.string.app_name_gallery,
                R.drawable.icon_gallery
            ),
            ALL_APPS(
                R.string.app_name_all_apps,
                R.drawable.icon_all_apps
            );
        }

        /**
         * Two calendar shortcuts whose additionalData differ are reported as changed, so their
         * generated icon gets redrawn. All other cases fall back to the favorite and badge check.
         */
        override fun isContentSame(item: ItemModel): Boolean {
            return when {
                manualShortcutType == Type.CALENDAR && item is ManualShortcut
                        && item.manualShortcutType == Type.CALENDAR
                        && additionalData != item.additionalData -> false
                else -> super.isContentSame(item)
            }
        }

        /**
         * additionalData is deliberately outside equality, so a calendar shortcut stays equal
         * while its data changes; only isContentSame reacts to that change.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ManualShortcut) return false

            if (manualShortcutType != other.manualShortcutType) return false
            if (isFixed != other.isFixed) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (analyticsEvent != other.analyticsEvent) return false
            if (virtualApp != other.virtualApp) return false

            return true
        }

        /**
         * Combines the same six fields as equals, with a multiplier of 31.
         */
        override fun hashCode(): Int {
            var result = manualShortcutType.hashCode()
            result = 31 * result + isFixed.hashCode()
            result = 31 * result + labelRes.hashCode()
            result = 31 * result + iconRes.hashCode()
            result = 31 * result + (analyticsEvent?.hashCode() ?: 0)
            result = 31 * result + virtualApp.hashCode()
            return result
        }
    }

    /**
     * Groups child actions. Unlike the other subclasses, its adapterItemId must be supplied by the
     * caller and is not derived lazily.
     */
    data class Folder(
        val actions: List<Action>,
        override var adapterItemId: Long,
        override val labelRes: Int? = null,
        override val iconRes: Int? = null,
        override var isFixed: Boolean = false,
        override var analyticsEvent: String? = null,
    ) : Action(Type.FOLDER) {

        /**
         * A folder has no single drawable; its icon is composed from its children in loadIconInto.
         */
        override fun loadIcon(context: Context): Drawable? {
            return null
        }

        /**
         * FolderUtils builds the composite bitmap on the IO dispatcher before it is set on the
         * main thread.
         */
        override fun loadIconInto(iconView: IconView, placeHolder: Int?): Job {
            return launchIo(loadFolderIconBlock(iconView = iconView, action = this))
        }

        /**
         * Launching a folder through this method does nothing and reports failure.
         */
        override fun launch(context: Context): Boolean {
            return false
        }

        /**
         * Content is the same only when both children lists match in both identity and content
         * according to areItemsAndContentsSame. The folder's own label and badge are not compared.
         */
        override fun isContentSame(item: ItemModel): Boolean {
            return item is Folder && item.actions.areItemsAndContentsSame(actions)
        }

        @Suppress("SimplifyBooleanWithConstants")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Folder) return false

            // List equality delegates to each child's equals, so a nested change in any child
            // makes the folders unequal.
            if (actions != other.actions) return false
            if (adapterItemId != other.adapterItemId) return false
            if (labelRes != other.labelRes) return false
            if (iconRes != other.iconRes) return false
            if (isFixed != other.isFixed) return false
            if (analyticsEvent != other.analyticsEvent) return false

            return true
        }

        override fun hashCode(): Int {
            var result = actions.hashCode()
            result = 31 * result + adapterItemId.hashCode()
            result = 31 * result + (labelRes?.hashCode() ?: 0)
            result = 31 * result + (iconRes?.hashCode() ?: 0)
            result = 31 * result + isFixed.hashCode()
            result = 31 * result + (analyticsEvent?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Folder(actions=$actions, adapterItemId=$adapterItemId, labelRes=$labelRes, iconRes=$iconRes, isFixed=$isFixed, analyticsEvent=$analyticsEvent)"
        }


    }
}

//region Folder

fun loadFolderIconBlock(iconView: IconView, action: Action.Folder): suspend CoroutineScope.() -> Unit = {
    val bitmap = FolderUtils.createFolderIconBitmap(iconView.context, action)
    withContextMain {
        // View mutations must happen on the main thread, hence the switch back after building the
        // bitmap.
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

//region ManualShortcut

fun loadCalendarIconBlock(iconView: IconView): suspend CoroutineScope.() -> Unit = {
    val bitmap = CustomIconsUtils.createCalendarIcon(iconView.context)
    withContextMain {
        // The calendar bitmap is built on the caller's dispatcher (IO when launched from
        // ManualShortcut) and only applied on the main thread.
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

//region BriledorShortcut

fun loadWeatherIconBlock(iconView: IconView, action: Action.BriledorShortcut): suspend CoroutineScope.() -> Unit = {
    val bitmap = CustomIconsUtils.createWeatherIcon(iconView.context, action.additionalData as? NowWeather)
    withContextMain {
        // A null or non-NowWeather additionalData is passed on as null to createWeatherIcon.
        iconView.setImageBitmap(bitmap)
    }
}

//endregion

/**
 * Cette méthode récupère l'icône d'une Action sur un thread IO et la charge dans une IconView.
 */
fun loadIconIntoBlock(iconView: IconView, placeHolder: Int?, action: Action): suspend CoroutineScope.() -> Unit = block@{
    // Prefers the application context for the resource lookup and falls back to the view's own
    // context.
    val context = iconView.context?.applicationContext ?: iconView.context
    // Annule si l'Activity à qui est associée l'IconView a été détruite
    if((iconView.context as? Activity)?.isDestroyed == true)
        // Leaves the view untouched, without applying even the placeholder.
        return@block
    // Sans contexte, affiche directement le placeholder s'il y en a un
    if(context == null && placeHolder != null) {
        iconView.setImageResource(placeHolder)
        return@block
    }

    // The drawable is resolved on the IO dispatcher, and the lines below run back on the launching
    // (main) dispatcher.
    val iconDrawable = withContextIo { action.loadIcon(context!!) }
    // A null drawable shows the placeholder when one is given; with no placeholder,
    // setImageDrawable(null) clears the view.
    if(iconDrawable == null && placeHolder != null)
        iconView.setImageResource(placeHolder)
    else
        iconView.setImageDrawable(iconDrawable)
}
