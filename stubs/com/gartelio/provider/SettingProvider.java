package com.gartelio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.gartelio.utils.HikContentResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the settings provider that another app serves on the head unit under
 * HikContentResolver.AUTHORITY. It keeps rows in memory, one table per URI, keyed by value1.
 */
public class SettingProvider extends ContentProvider {
    private final Map<Uri, Map<String, String>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<String, String> table(Uri uri) {
        return tables.computeIfAbsent(uri, u -> new HashMap<>());
    }

    /** The selection is the key; a key with no row gives null, as HikContentResolver expects. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, String> rows = table(uri);
        if (!rows.containsKey(selection)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{HikContentResolver.CONTENT_VALUE_KEY_2});
        cursor.addRow(new Object[]{rows.get(selection)});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table(uri).put(values.getAsString(HikContentResolver.CONTENT_VALUE_KEY_1),
                values.getAsString(HikContentResolver.CONTENT_VALUE_KEY_2));
        return uri;
    }

    /** The row is found by the values' key, since HikContentResolver passes no selection. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Map<String, String> rows = table(uri);
        String key = values.getAsString(HikContentResolver.CONTENT_VALUE_KEY_1);
        if (!rows.containsKey(key)) {
            return 0;
        }
        rows.put(key, values.getAsString(HikContentResolver.CONTENT_VALUE_KEY_2));
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
