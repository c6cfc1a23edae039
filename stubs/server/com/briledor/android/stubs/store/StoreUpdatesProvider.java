/*
 * Stand-in for the maker's store app (package com.briledor.android.store), which is not here: the content
 * provider of pending updates that StoreUpdates queries. It answers one row for each app of its catalogue
 * (stubs/server/store-catalogue.csv, or the file named by the system property store.catalogue; read on each
 * query) that is installed (PackageManager) with a lower version code than the catalogue's.
 * Register it under Robolectric: Robolectric.buildContentProvider(StoreUpdatesProvider.class).create(StoreUpdates.AUTHORITY)
 */
package com.briledor.android.stubs.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StoreUpdatesProvider extends ContentProvider {

    public static final String DEFAULT_CATALOGUE = "stubs/server/store-catalogue.csv";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"package_name", "installed_version_code", "available_version_code"});
        PackageManager packageManager = getContext().getPackageManager();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("store.catalogue", DEFAULT_CATALOGUE)))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(";");
                long available = Long.parseLong(fields[1].trim());
                try {
                    long installed = packageManager.getPackageInfo(fields[0].trim(), 0).getLongVersionCode();
                    if (installed < available) {
                        cursor.addRow(new Object[]{fields[0].trim(), installed, available});
                    }
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    // not installed: nothing to update
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
