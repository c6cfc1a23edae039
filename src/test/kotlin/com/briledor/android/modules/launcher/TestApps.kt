/*
 * Installs a fake package with one activity labelled as given, with a main/launcher filter so that
 * launcher queries list it.
 */
package com.briledor.android.modules.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.Shadows.shadowOf

/**
 * Installs a package with one launcher activity of the given label.
 */
fun installApp(context: Context, packageName: String, label: String) {
    val packageManager = shadowOf(context.packageManager)
    val component = ComponentName(packageName, "$packageName.MainActivity")
    val activityInfo = packageManager.addActivityIfNotPresent(component)
    activityInfo.nonLocalizedLabel = label
    // The label is set on the returned info, and the activity is then registered again with it.
    packageManager.addOrUpdateActivity(activityInfo)
    packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_LAUNCHER)
    })
}
