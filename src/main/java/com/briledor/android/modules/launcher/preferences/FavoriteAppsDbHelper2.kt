/*
 * Stores the favourites in one SQLite table whose rows hold a position, an action id and, for
 * Android apps only, a package and an activity name. Reads go through getFavoriteApp, which
 * returns the rows sorted by position. The other calls match those rows against live Action
 * objects with FavoriteApp.isSameAction, and the write calls also set each action's isFavorite to
 * match what they wrote. The database opens through a single helper built on the application
 * context, and the write methods are synchronized on this object.
 */
package com.briledor.android.modules.launcher.preferences

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.briledor.android.modules.launcher.model.Action

/**
 * The home favourites, in their position order. An app is stored by package and activity, any
 * other action by its adapterItemId. FavoriteAppsDbHelperOld is the older form of this helper.
 */
object FavoriteAppsDbHelper2 {

    private const val DB_NAME = "favoriteApps2.db"
    private const val DB_VERSION = 1
    private const val TABLE_FAVORITE_APPS = "favoriteApps"
    private const val COL_ID = "id"
    private const val COL_POSITION = "position"
    private const val COL_ACTION_ID = "actionId"
    private const val COL_PACKAGE_NAME = "packageName"
    private const val COL_ACTIVITY_NAME = "activityName"

    /**
     * Database table row favorite app.
     */
    data class FavoriteApp(
        val id: Long,
        val position: Int,
        val actionId: Long,
        val packageName: String?,
        val activityName: String?
    ) {
        /**
         * A row with an activity name matches only an AndroidApp with the same package and
         * activity, whatever its adapterItemId. Any other row matches on adapterItemId alone, so a
         * non-app action must keep the same id across starts to stay a favourite.
         */
        fun isSameAction(action: Action): Boolean {
            return if (activityName != null)
                action is Action.AndroidApp && action.packageName == packageName && action.activityName == activityName
            else
                action.adapterItemId == actionId
        }
    }

    private class DbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. No column is unique,
            // so only the check in putAction keeps duplicates out.
            db.execSQL("CREATE TABLE $TABLE_FAVORITE_APPS ($COL_ID INTEGER PRIMARY KEY, $COL_POSITION INTEGER, " +
                    "$COL_ACTION_ID INTEGER, $COL_PACKAGE_NAME TEXT, $COL_ACTIVITY_NAME TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    private var dbHelper: DbHelper? = null

    @Synchronized
    private fun database(context: Context): SQLiteDatabase {
        // The helper is built once on the application context and reused; later calls only fetch
        // writableDatabase from it.
        val helper = dbHelper ?: DbHelper(context.applicationContext).also { dbHelper = it }
        return helper.writableDatabase
    }

    /**
     * Opens the database of this application (created on its first start).
     */
    @Synchronized
    fun initialize(context: Context) {
        // Replaces any helper that an earlier lazy call made, then opens the database right away.
        dbHelper = DbHelper(context.applicationContext)
        database(context)
    }

    fun getFavoriteApp(context: Context): List<FavoriteApp> {
        val favoriteApps = mutableListOf<FavoriteApp>()
        // No selection and COL_POSITION as orderBy return every row by ascending position. The row
        // ids read here are what removeAction deletes by.
        database(context).query(TABLE_FAVORITE_APPS, null, null, null, null, null, COL_POSITION).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are found by name, so their order in the table does not matter. A NULL
                // activity name reads as null, which makes isSameAction match on the action id.
                favoriteApps.add(FavoriteApp(
                    cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COL_POSITION)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COL_ACTION_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COL_PACKAGE_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COL_ACTIVITY_NAME))
                ))
            }
        }
        return favoriteApps
    }

    /**
     * Sets isFavorite of each action that is not fixed from the database. Fixed actions stay as
     * their provider made them.
     */
    fun checkAndSetIfFavoriteApps(context: Context, actions: List<Action>) {
        val favoriteApps = getFavoriteApp(context)
        // An action with no matching row gets isFavorite false, so the flag is cleared as well as
        // set.
        actions.filterNot { it.isFixed }.forEach { action ->
            action.isFavorite = favoriteApps.any { it.isSameAction(action) }
        }
    }

    /**
     * The actions of the list that are favourites, in the order of their positions.
     */
    fun getFavoriteAppsOfList(context: Context, actions: List<Action>): List<Action> {
        // The order comes from the rows, not from actions. A row whose action is not in the list
        // is skipped, and when several actions match one row, only the first in the list is
        // returned.
        return getFavoriteApp(context).mapNotNull { favoriteApp -> actions.firstOrNull { favoriteApp.isSameAction(it) } }
    }

    /**
     * Adds the action after the last favourite, unless it is one already.
     */
    @Synchronized
    fun putAction(context: Context, action: Action) {
        val favoriteApps = getFavoriteApp(context)
        // The table is read again first, so an action already stored is not inserted twice;
        // isFavorite is set to true in either case.
        if (favoriteApps.none { it.isSameAction(action) }) {
            // The new row goes one past the largest position: with rows at 0, 1 and 4 it gets 5,
            // and an empty table gives -1 + 1 = 0. Gaps that removals leave are not closed here.
            val position = (favoriteApps.maxOfOrNull { it.position } ?: -1) + 1
            database(context).insert(TABLE_FAVORITE_APPS, null, toContentValues(action, position))
        }
        action.isFavorite = true
    }

    @Synchronized
    fun removeAction(context: Context, action: Action) {
        // Every matching row is deleted by its id, so duplicates go as well.
        getFavoriteApp(context).filter { it.isSameAction(action) }.forEach {
            database(context).delete(TABLE_FAVORITE_APPS, "$COL_ID = ?", arrayOf(it.id.toString()))
        }
        action.isFavorite = false
    }

    @Synchronized
    fun removeFavoriteItemsOfPackage(context: Context, packageName: String) {
        // Matches on the package column only, so every activity of that package goes. Rows of
        // non-app actions hold NULL there, and NULL = ? is never true in SQL, so they are never
        // deleted here.
        database(context).delete(TABLE_FAVORITE_APPS, "$COL_PACKAGE_NAME = ?", arrayOf(packageName))
    }

    /**
     * Stores the given actions as the favourites, in the order of the list.
     */
    @Synchronized
    fun replaceActions(context: Context, actions: List<Action>) {
        val db = database(context)
        // The delete and every insert run in one transaction; if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old favourites remain.
        db.beginTransaction()
        try {
            db.delete(TABLE_FAVORITE_APPS, null, null)
            // Positions become the list indexes 0, 1, 2 and so on, which closes any gaps.
            // isFavorite on the actions is not changed here.
            actions.forEachIndexed { position, action ->
                db.insert(TABLE_FAVORITE_APPS, null, toContentValues(action, position))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun toContentValues(action: Action, position: Int): ContentValues {
        // Non-app actions store null package and activity names, which makes isSameAction match
        // them by adapterItemId. An app stores its adapterItemId too, but that value is not used
        // to match app rows.
        val app = action as? Action.AndroidApp
        return ContentValues().apply {
            put(COL_POSITION, position)
            put(COL_ACTION_ID, action.adapterItemId)
            put(COL_PACKAGE_NAME, app?.packageName)
            put(COL_ACTIVITY_NAME, app?.activityName)
        }
    }
}
