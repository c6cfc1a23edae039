package com.briledor.android.modules.launcher.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briledor.android.modules.launcher.model.PredefinedAndroidApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper for all favorite apps db access.
 */
@Deprecated
public class FavoriteAppsDbHelperOld extends SQLiteOpenHelper
{
	/** Table that contains the favorite apps. It contains position and app type. */
	public static final String TABLE_FAVORITE_APPS = "favoriteApps";

	/** Db name. */
	public static final String DB_NAME = "favoriteApps.db";

	/** Db version. */
	public static final int DB_VERSION = 1;

	/** Column id in TABLE_FAVORITE_APPS. */
	public static final String COL_ID = "id";

	/** Column position in TABLE_FAVORITE_APPS. */
	public static final String COL_POSITION = "position";

	/** Column predefinedAndroidAppType in TABLE_FAVORITE_APPS. */
	public static final String COL_PREDEFINEDANDROIDAPP_TYPE = "predefinedAndroidAppType";

	/** Column package name in TABLE_FAVORITE_APPS */
	public static final String COL_PACKAGE_NAME = "packageName";

	/** Context, only kept when the db file does not exist yet; cleared once the db is created. */
	private Context context;

	/**
	 * Create favoriteApps Db.
	 * 	@param context context.
	 */
	public FavoriteAppsDbHelperOld(final Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);

		// Must run before anything opens the db, because opening creates the file. The context is
		// therefore kept only for a helper whose db is not created yet, and onCreate clears it.
		File favoriteAppsDbFile = context.getDatabasePath(DB_NAME);
		if (favoriteAppsDbFile == null || !favoriteAppsDbFile.exists())
		{
			this.context = context;
		}
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		// An INTEGER PRIMARY KEY aliases the rowid, so insert returns the id of the new row.
		db.execSQL("CREATE TABLE " + TABLE_FAVORITE_APPS  + "(" + COL_ID  + " INTEGER PRIMARY KEY,"
											+ COL_POSITION  + " INTEGER,"
											+ COL_PREDEFINEDANDROIDAPP_TYPE  + " TEXT,"
											+ COL_PACKAGE_NAME  + " TEXT" + ")");

		context = null;
	}

	/**
	 * Runs only when DB_VERSION is raised above the stored version; it changes no schema.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
	}

	/**
	 * Get a list of favorite which are in the db. This list may be outdated or incomplete.
	 * @return The list.
	 */
	public List<DbFavoriteApp> getDbFavoriteAppsOrderedByPosition()
	{
		List<DbFavoriteApp> favoriteAppsDb = new ArrayList<DbFavoriteApp>();

		SQLiteDatabase db = getReadableDatabase();
		if (db != null && db.isOpen())
		{
			Cursor apps = db.query(TABLE_FAVORITE_APPS, new String[] {COL_ID, COL_POSITION, COL_PREDEFINEDANDROIDAPP_TYPE, COL_PACKAGE_NAME},
										   null, null, null, null, COL_POSITION);

			// moveToFirst is false on an empty cursor; the count check guards the do-while loop.
			if (apps != null && apps.getCount() > 0 && apps.moveToFirst())
			{
				do
				{
					DbFavoriteApp favoriteApp = new DbFavoriteApp();
					favoriteApp.id = apps.getInt(apps.getColumnIndex(COL_ID));
					favoriteApp.position = apps.getInt(apps.getColumnIndex(COL_POSITION));
					favoriteApp.type = apps.getString(apps.getColumnIndex(COL_PREDEFINEDANDROIDAPP_TYPE));
					favoriteApp.packageName = apps.getString(apps.getColumnIndex(COL_PACKAGE_NAME));
					favoriteAppsDb.add(favoriteApp);
				}
				while(apps.moveToNext());
			}

			if (apps != null)
			{
				apps.close();
			}
		}
		return favoriteAppsDb;
	}

	/**
	 * Get a list of all real favorite apps instances which are really in the pre Defined List parameter.
	 * This list will fill only the instances which match one of the db favorite app.
	 * @return The filled list.
	 */
	public List<PredefinedAndroidApp> getFavoriteAppsOfList(final List<PredefinedAndroidApp> preDefinedAppsList)
	{
		List<PredefinedAndroidApp> favoriteApps = new ArrayList<PredefinedAndroidApp>();

		List<DbFavoriteApp> favoriteAppsDb = getDbFavoriteAppsOrderedByPosition();
		// Rows come in position order, so the result follows db positions. The contains check
		// keeps one entry per app when several rows match it.
		for (DbFavoriteApp favoriteApp : favoriteAppsDb)
		{
			for (PredefinedAndroidApp preDefinedApp : preDefinedAppsList)
			{
				// Matching compares the enum constant name with the stored text, so renaming a
				// Type constant stops it matching existing rows. ANDROID_APP entries also need the
				// same package name; other types match on type alone.
				if (preDefinedApp.getType() != null && preDefinedApp.getType() == PredefinedAndroidApp.Type.ANDROID_APP
							&& preDefinedApp.getType().name().equals(favoriteApp.type) && preDefinedApp.getPackageName() != null
							&& preDefinedApp.getPackageName().equals(favoriteApp.packageName) && !listContainsSamePredefinedAndroidApp(favoriteApps,preDefinedApp))
				{
					preDefinedApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_FAVORITE);
					favoriteApps.add(preDefinedApp);
				}
				else if (preDefinedApp.getType() != null && preDefinedApp.getType() != PredefinedAndroidApp.Type.ANDROID_APP
									   && preDefinedApp.getType().name().equals(favoriteApp.type) && !listContainsSamePredefinedAndroidApp(favoriteApps,preDefinedApp))
				{
					preDefinedApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_FAVORITE);
					favoriteApps.add(preDefinedApp);
				}
			}
		}

		return favoriteApps;
	}

	/**
	 * Check and set if an app is in favorite DB for real launcher applications.
	 * @param preDefinedAppsList The real launcher applications.
	 */
	public void checkAndSetIfFavoriteApps(final List<PredefinedAndroidApp> preDefinedAppsList)
	{
		List<DbFavoriteApp> favoriteAppsDb = getDbFavoriteAppsOrderedByPosition();
		for (DbFavoriteApp favoriteApp : favoriteAppsDb)
		{
			for (PredefinedAndroidApp preDefinedApp : preDefinedAppsList)
			{
				// Only ever sets the favorite state and never clears it. When several rows match
				// one app, the last one, the highest position, sets its db id.
				if (preDefinedApp.getType() != null && preDefinedApp.getType() == PredefinedAndroidApp.Type.ANDROID_APP
							&& preDefinedApp.getType().name().equals(favoriteApp.type) && preDefinedApp.getPackageName() != null
							&& preDefinedApp.getPackageName().equals(favoriteApp.packageName))
				{
					preDefinedApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_FAVORITE);
					preDefinedApp.setDbId(favoriteApp.id);
				}
				else if (preDefinedApp.getType() != null && preDefinedApp.getType() != PredefinedAndroidApp.Type.ANDROID_APP
									   && preDefinedApp.getType().name().equals(favoriteApp.type))
				{
					preDefinedApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_FAVORITE);
					preDefinedApp.setDbId(favoriteApp.id);
				}
			}
		}
	}

	/**
	 * Check and set if an app is in favorite DB for real launcher applications.
	 * @param preDefinedApp The real launcher application.
	 */
	public void checkAndSetIfFavoriteApp(final PredefinedAndroidApp preDefinedApp)
	{
		List<PredefinedAndroidApp> preDefinedAppsList = new ArrayList<PredefinedAndroidApp>(1);
		preDefinedAppsList.add(preDefinedApp);

		// Wraps the app in a one-element list so the same matching rules apply.
		checkAndSetIfFavoriteApps(preDefinedAppsList);
	}

	/**
	 * Put a favorite app with database for real PredefinedAndroidApp.
	 * @param favoriteApp The favorite app.
	 */
	public void putFavoriteApp(final PredefinedAndroidApp favoriteApp)
	{
		int position = getNextAvailablePosition();
		DbFavoriteApp dbFavoriteApp = new DbFavoriteApp(favoriteApp);
		// An app that already has a db id above 0 is treated as an existing row: later rows are
		// shifted up and the app is rewritten at its stored position. The computed next position
		// is used only for new rows.
		if (dbFavoriteApp.id > 0)
		{
			// Available slots to 'position'
			moveFavoriteAppsAfterPosition(dbFavoriteApp.position);

			// Update app at 'position'
			moveDbFavoriteApp(dbFavoriteApp, dbFavoriteApp.position);
		}
		else
		{
			dbFavoriteApp.position = position;

			SQLiteDatabase db = getWritableDatabase();
			if (db != null && db.isOpen())
			{
				long id = db.insert(TABLE_FAVORITE_APPS, null, dbFavoriteApp.toContentValues(false));
				// insert returns the new row id, or -1 if the insert failed.
				favoriteApp.setDbId(id);
				favoriteApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_FAVORITE);
			}
		}
	}

	/**
	 * Move all favorite apps to the suitable position after a position.  The position parameter will be left as available place.
	 * @param fromPosition The position from which we will move apps. 'fromPosition = i' parameter -> apps at i+1 will go to i+2....
	 */
	private void moveFavoriteAppsAfterPosition(final int fromPosition)
	{
		List<DbFavoriteApp> favoriteApps = getDbFavoriteAppsOrderedByPosition();
		// Starts at list index fromPosition, not at a stored position, so it lines up only when
		// positions run 0, 1, 2... without gaps. Each app goes one above its own stored position:
		// with positions 0-4 and fromPosition 2, apps at 2, 3, 4 move to 3, 4, 5.
		for (int i = fromPosition; i < favoriteApps.size(); i++)
		{
			moveDbFavoriteApp(favoriteApps.get(i), (favoriteApps.get(i).position + 1));
		}
	}

	/**
	 * Move a favorite app to a suitable position.
	 * @param favoriteApp The app to move.
	 * @param position The new position.
	 */
	private void moveDbFavoriteApp(final DbFavoriteApp favoriteApp, final int position)
	{
		SQLiteDatabase db = getWritableDatabase();
		if (db != null && db.isOpen())
		{
			// Every column except id is rewritten; position is then overridden.
			ContentValues favoriteApplication = favoriteApp.toContentValues(false);
			favoriteApplication.put(COL_POSITION, position);
			// Rows are updated by id. The in-memory position changes only when exactly one row was
			// updated.
			boolean isOk = (db.update(TABLE_FAVORITE_APPS, favoriteApplication, COL_ID + " = ?", new String[] {String.valueOf(favoriteApp.id)}) == 1);
			if (isOk)
			{
				favoriteApp.position = position;
			}
		}
	}

	/**
	 * Remove a favorite application from database.
	 * @param favoriteApp App to remove.
	 * @return True if it succeed and false either.
	 */
	public boolean removeFavoriteApp(final PredefinedAndroidApp favoriteApp)
	{
		SQLiteDatabase db = getWritableDatabase();
		if (db != null && db.isOpen())
		{
			int deletedRow = db.delete(TABLE_FAVORITE_APPS, COL_ID + " = ?", new String[] {String.valueOf(new DbFavoriteApp(favoriteApp).id)});
			// The app is marked non-favorite even when no row had its id. Positions are then
			// renumbered either way.
			favoriteApp.setAppState(PredefinedAndroidApp.AppState.OPTIONAL_NO_FAVORITE);
			favoriteApp.setDbId(-1);

			// Put all application at the good position, with suitable index
			changeDbFavoriteAppsToSuitablePosition();

			if (deletedRow >= 1)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove a favorite app defined by an package name from database. Can remove one or more
	 * favorite apps.
	 * @param favoriteAppPackageName App package name.
	 * @return True only if one or more lines were deleted.
	 */
	public boolean removeFavoriteApp(final String favoriteAppPackageName)
	{
		SQLiteDatabase db = getWritableDatabase();
		if (db != null && db.isOpen())
		{
			// Deletes every row with this package name, whatever its type.
			int deletedRow = db.delete(TABLE_FAVORITE_APPS, COL_PACKAGE_NAME + " = ?", new String[] {favoriteAppPackageName});
			changeDbFavoriteAppsToSuitablePosition();
			if (deletedRow >= 1)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if favorite app was set in db.
	 * @param favoriteApp The app to check.
	 * @return True if favorite appears in db, and false either.
	 */
	public boolean containsApps(final PredefinedAndroidApp favoriteApp)
	{
		boolean containsDb = false;

		SQLiteDatabase db = getReadableDatabase();
		if (db != null && db.isOpen())
		{
			Cursor apps = db.query(TABLE_FAVORITE_APPS, new String[] {COL_ID, COL_POSITION, COL_PREDEFINEDANDROIDAPP_TYPE, COL_PACKAGE_NAME},
										   COL_ID + "=?",
										   new String[] {String.valueOf(favoriteApp.getDbId())},
										   null, null, COL_POSITION);

			if (apps != null && apps.getCount() > 0)
			{
				containsDb = true;
			}

			if (apps != null)
			{
				apps.close();
			}
		}
		return containsDb;
	}

	/**
	 * Move all favorite apps index table to the suitable position.
	 */
	private void changeDbFavoriteAppsToSuitablePosition()
	{
		// Renumbers rows to 0..n-1 while keeping their order, e.g. positions 1, 3, 7 become 0, 1,
		// 2. This costs one update per row.
		List<DbFavoriteApp> favoriteApps = getDbFavoriteAppsOrderedByPosition();
		for (int i = 0; i < favoriteApps.size(); i++)
		{
			moveDbFavoriteApp(favoriteApps.get(i), i);
		}
	}

	/**
	 * Give the first available last position of favorite apps.
	 * @return the good available last index to put a new favorite apps.
	 */
	private int getNextAvailablePosition()
	{
		int position = 0;

		SQLiteDatabase db = getReadableDatabase();
		if (db != null && db.isOpen())
		{
			Cursor apps = db.rawQuery("SELECT MAX(" + COL_POSITION +  ") FROM "
									  + TABLE_FAVORITE_APPS, null);

			if (apps != null && apps.getCount() > 0)
			{
				apps.moveToFirst();
				// MAX is null on an empty table, where the first app takes position 0.
				if (apps.isNull(0))
				{
					apps.close();
					return 0;
				}
				position = apps.getInt(0);
				apps.close();
			}
		}

		// MAX(position) plus one appends after the last row, e.g. max 4 gives 5. A negative max is
		// returned unchanged.
		return ((position >= 0) ? position + 1 : position);
	}

	/**
	 * Delete all lines from db.
	 * @return True if it succeed.
	 */
	public boolean clear()
	{
		boolean succeed = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db != null && db.isOpen())
		{
			int deletedLines = db.delete(TABLE_FAVORITE_APPS, null, null);
			// delete never returns a negative count, so this is true whenever the db was open,
			// even for an empty table.
			if (deletedLines >= 0)
			{
				succeed = true;
			}
		}
		return succeed;
	}

	/**
	 * Close db.
	 */
	public void release()
	{
		// A later getReadableDatabase or getWritableDatabase call reopens the db.
		this.close();
	}

	/**
	 * Database table row favorite app.
	 */
	public static class DbFavoriteApp
	{
		/** Id. */
		public long id;

		/** Position. */
		public int position;

		/** Type of app. */
		public String type;

		/** Package name. */
		public String packageName;

		/**
		 * Default constructor.
		 */
		DbFavoriteApp()
		{
			// -1 marks an instance not yet read from the db.
			id = -1;
		}

		/**
		 * Default constructor with PredefinedAndroidApp reference.
		 * @param favoriteApp Favorite PredefinedAndroidApp app.
		 */
		DbFavoriteApp(final PredefinedAndroidApp favoriteApp)
		{
			// An id of 0 or less means the app has no row; putFavoriteApp relies on this.
			id = favoriteApp.getDbId();
			position = favoriteApp.getPositionInDbFavoriteApps();
			// The app must have a non-null type, otherwise this throws.
			type = favoriteApp.getType().name();
			packageName = favoriteApp.getPackageName();
		}

		/**
		 * Transform fields to ContentValues format.
		 * @param idWanted True to get id in contentValues, and false either.
		 * @return The ContentValues.
		 */
		ContentValues toContentValues(final boolean idWanted)
		{
			ContentValues values = new ContentValues(4);
			// Inserts and updates pass false, so SQLite assigns the id and existing ids are never
			// rewritten.
			if (idWanted)
			{
				values.put(COL_ID, id);
			}
			values.put(COL_POSITION, position);
			values.put(COL_PREDEFINEDANDROIDAPP_TYPE, type);
			values.put(COL_PACKAGE_NAME, packageName);
			return values;
		}

		/**
		 * Transform db formatted favorite app to string.
		 * @return The string.
		 */
		@Override
		public String toString()
		{
			return "id=" + id + " position=" + position + " type=" + type + " packageName=" + packageName;
		}
	}

	/**
	 * Check if a list contains the same PredefinedAndroidApp as the parameter.
	 * @param preDefinedAndroidApps The list.
	 * @param searchedApp The searched app.
	 * @return True if a PredefinedAndroidApp in the list is similar to  searchedApp, and false either.
	 */
	public boolean listContainsSamePredefinedAndroidApp(final List<PredefinedAndroidApp> preDefinedAndroidApps, final PredefinedAndroidApp searchedApp)
	{
		boolean containsSearchedApp = false;
		for (PredefinedAndroidApp predefinedAndroidAppFromList : preDefinedAndroidApps)
		{
			// Relies on PredefinedAndroidApp.equals; each call is a linear scan.
			if (searchedApp.equals(predefinedAndroidAppFromList))
			{
				containsSearchedApp = true;
				break;
			}
		}
		return containsSearchedApp;
	}
}
