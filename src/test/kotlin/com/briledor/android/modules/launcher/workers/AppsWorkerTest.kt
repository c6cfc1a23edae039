/*
 * Checks AppsWorker's list of all actions and its list of home actions on a large-screen
 * configuration with four installed apps. getAllActions is expected to hold the fixed actions plus
 * the installed apps, sorted by normalized lower-case label, with favourites marked.
 * getHomeActions is expected to give the fixed actions first, then the favourites in the order
 * they were stored.
 */
package com.briledor.android.modules.launcher.workers

import com.briledor.android.modules.launcher.installApp
import com.briledor.android.modules.launcher.model.Action
import com.briledor.android.modules.launcher.preferences.FavoriteAppsDbHelper2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp")
class AppsWorkerTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FavoriteAppsDbHelper2.initialize(context)
        installApp(context, "org.example.zither", "Zither")
        // The expected order is abacus, Éclair, Zither. It holds only if neither the lower-case
        // first letter nor the accent decides the sort.
        installApp(context, "org.example.eclair", "Éclair")
        installApp(context, "org.example.abacus", "abacus")
        // An app in the launcher's own package family is installed but must not appear among the
        // actions.
        installApp(context, "com.briledor.android.email", "Maker mail")
    }

    @Test
    fun allActionsAreTheAppsAndFixedActionsSortedWithFavouritesMarked() {
        FavoriteAppsDbHelper2.putAction(context, Action.AndroidApp("org.example.eclair", "org.example.eclair.MainActivity"))

        val actions = AppsWorker.getAllActions(context, false)

        val labels = actions.map { it.getLabelNormalizedLowerCase(context) }
        // Comparing with a sorted copy checks the order without fixing what the normalized labels
        // look like.
        assertEquals(labels.sorted(), labels)
        val apps = actions.filterIsInstance<Action.AndroidApp>().filter { it.packageName.startsWith("org.example") }
        assertEquals(listOf("abacus", "Éclair", "Zither"), apps.map { it.loadLabel(context).toString() })
        assertEquals(listOf(false, true, false), apps.map { it.isFavorite })
        assertTrue(actions.none { (it as? Action.AndroidApp)?.packageName == "com.briledor.android.email" })
        val fixed = TabletAppsProvider().getHomeBriledorFixedActions(context)
        assertTrue(actions.containsAll(fixed))
        // The size is the fixed actions plus the three org.example apps, so nothing else slipped
        // in. For example, with five fixed actions the list holds eight.
        assertEquals(fixed.size + 3, actions.size)
    }

    @Test
    fun homeActionsAreTheFixedOnesThenTheFavouritesInTheirOrder() {
        FavoriteAppsDbHelper2.putAction(context, Action.AndroidApp("org.example.zither", "org.example.zither.MainActivity"))
        FavoriteAppsDbHelper2.putAction(context, Action.AndroidApp("org.example.abacus", "org.example.abacus.MainActivity"))

        val home = AppsWorker.getHomeActions(context)

        val fixed = TabletAppsProvider().getHomeBriledorFixedActions(context)
        // The fixed actions come first and match the provider's list element for element. The
        // favourites follow in put order, zither before abacus, not alphabetically.
        assertEquals(fixed, home.take(fixed.size))
        assertEquals(listOf("org.example.zither", "org.example.abacus"),
            home.drop(fixed.size).map { (it as Action.AndroidApp).packageName })
    }
}
