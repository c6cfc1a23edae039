/*
 * Checks that FavoriteAppsDbHelper2 keeps favourites in position order, marks actions as
 * favourites, and follows removals and replacements. One sequence of put, remove, replace and
 * package removal runs against a store initialised before each test. The state is read back
 * through getFavoriteAppsOfList over the same three actions.
 */
package com.briledor.android.modules.launcher.preferences

import com.briledor.android.modules.launcher.model.Action
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoriteAppsDbHelper2Test {

    private val context = RuntimeEnvironment.getApplication()
    private val mail = Action.AndroidApp("org.example.mail", "org.example.mail.Main", label = "Mail")
    private val notes = Action.AndroidApp("org.example.notes", "org.example.notes.Main", label = "Notes")
    private val torch = Action.ManualShortcut(Action.ManualShortcut.Type.TORCH)

    @Before
    fun setUp() {
        FavoriteAppsDbHelper2.initialize(context)
    }

    @Test
    fun putRemoveAndReplaceKeepThePositionOrder() {
        val all = listOf(mail, notes, torch)
        FavoriteAppsDbHelper2.putAction(context, notes)
        FavoriteAppsDbHelper2.putAction(context, torch)
        FavoriteAppsDbHelper2.putAction(context, mail)
        // Putting notes a second time keeps it in its first place rather than moving it to the
        // end, as the expected order notes, torch, mail shows.
        FavoriteAppsDbHelper2.putAction(context, notes)
        // The result follows the stored position order, not the order of the list passed in (mail,
        // notes, torch).
        assertEquals(listOf(notes, torch, mail), FavoriteAppsDbHelper2.getFavoriteAppsOfList(context, all))
        assertTrue(mail.isFavorite)

        FavoriteAppsDbHelper2.removeAction(context, torch)
        assertFalse(torch.isFavorite)
        assertEquals(listOf(notes, mail), FavoriteAppsDbHelper2.getFavoriteAppsOfList(context, all))

        // Replacing sets the whole order at once, so the next read gives exactly this sequence.
        FavoriteAppsDbHelper2.replaceActions(context, listOf(mail, torch, notes))
        assertEquals(listOf(mail, torch, notes), FavoriteAppsDbHelper2.getFavoriteAppsOfList(context, all))

        FavoriteAppsDbHelper2.removeFavoriteItemsOfPackage(context, "org.example.mail")
        // Fresh copies let checkAndSetIfFavoriteApps set isFavorite from the store alone. Mail
        // comes out false because its package's entries were removed just before.
        val copies = listOf(mail.copy(), notes.copy(), torch.copy())
        FavoriteAppsDbHelper2.checkAndSetIfFavoriteApps(context, copies)
        assertEquals(listOf(false, true, true), copies.map { it.isFavorite })
    }
}
