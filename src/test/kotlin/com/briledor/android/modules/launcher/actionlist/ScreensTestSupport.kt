/*
 * Shared helpers for the launcher screen tests: installing fake launcher apps, polling the main
 * looper until a condition holds, and collecting the views of a tree by type.
 */
package com.briledor.android.modules.launcher.actionlist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf

/**
 * Installs an app with one launcher activity, named by its label.
 */
fun installLauncherApp(context: Context, packageName: String, label: String): ComponentName {
    val component = ComponentName(packageName, "$packageName.MainActivity")
    val packageManager = shadowOf(context.packageManager)
    // The label is set on the activity info that the shadow package manager keeps.
    packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
    packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    // The component is returned so that tests can compare launched intents with it.
    return component
}

/**
 * Runs the main looper until the condition holds: the lists load on the IO dispatcher and post
 * their results to the main thread.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // Throws IllegalStateException after 10 seconds. Each pass idles the main looper and
        // sleeps 10 ms so background work can post its results.
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Pre-order walk: a view comes before its children, which come in child index order, at every
 * depth.
 */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

/**
 * The view itself is included when it has the requested type.
 */
inline fun <reified T : View> View.descendants(): List<T> = allViews().filterIsInstance<T>()
