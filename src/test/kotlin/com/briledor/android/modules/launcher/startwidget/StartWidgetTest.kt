/*
 * Checks the start widget from tap to launch. A tap on the widget must start StartWidgetActivity,
 * which sends an update broadcast, starts the home activity in a fresh task and finishes.
 * ShadowProviderAppWidgetManager lets views pushed by provider name reach the widget that
 * createWidgets builds, so getViewFor returns what the provider set.
 */
package com.briledor.android.modules.launcher.startwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.RemoteViews
import com.briledor.android.modules.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/** Robolectric ignores an update by provider; this applies it to each of the provider's widgets, as the service does. */
@Implements(AppWidgetManager::class)
class ShadowProviderAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * getAppWidgetIds gives only the widgets bound to this provider, such as those made by
     * createWidgets, and the id-based overload stores the views for each of them.
     */
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        updateAppWidget(getAppWidgetIds(provider), views)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProviderAppWidgetManager::class])
class StartWidgetTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tapOnTheWidgetReachesTheActivityWhichRestartsTheLauncher() {
        val manager = AppWidgetManager.getInstance(app)
        // Creates one widget of the provider with its layout. getViewFor gives the view inflated
        // from that widget's current RemoteViews.
        val ids = shadowOf(manager).createWidgets(StartWidgetProvider::class.java, R.layout.launcher_mod_widget_layout, 1)
        val widget = shadowOf(manager).getViewFor(ids[0])

        // performClick returns true only when a click listener ran, so this also checks that the
        // root frame has one.
        assertTrue(widget.findViewById<android.view.View>(R.id.rootStartWidgetFrameLayout).performClick())
        // The started intent is resolved through the package manager, so the check covers which
        // activity it really reaches and not only what it says.
        val tapIntent = shadowOf(app).nextStartedActivity
        assertNotNull("the tap started nothing", tapIntent)
        val target = app.packageManager.resolveActivity(tapIntent, 0)
        assertEquals(StartWidgetActivity::class.java.name, target!!.activityInfo.name)

        // The activity is started with the tap's own intent; setup takes it through create, start
        // and resume.
        val activity = Robolectric.buildActivity(StartWidgetActivity::class.java, tapIntent).setup().get()

        assertTrue(activity.isFinishing)
        // single() also checks that exactly one broadcast was sent.
        assertEquals("UPDATE_BRILEDOR_LAUNCHER_DEFAULT", shadowOf(app).broadcastIntents.single().action)
        val home = shadowOf(app).nextStartedActivity
        // The home intent must start a new task and clear any existing one, with exactly these two
        // flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
        assertEquals("com.briledor.android.tablet.launcher.home.HomeActivity", app.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
    }
}
