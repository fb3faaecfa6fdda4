/*
 * Exposes the app's default shared preferences through a read-only content provider: query returns
 * them as a single-row cursor, and insert, update, delete and getType do nothing.
 */
package com.security.protector.applocker.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Map;

public class PreferencesProvider extends ContentProvider {

    static {
        Uri.parse("content://com.security.protector.applocker.contentproviderpreference");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String[] columns;
        Object[] values;
        Map<String, ?> map = preferences.getAll();
        int count;
        // Arrays are sized for the most columns possible, either every entry or every projection
        // name, and trimmed to the match count afterwards.
        count = projection == null ? map.size() : projection.length;
        columns = new String[count];
        values = new Object[count];
        count = 0;
        for (Map.Entry<String, ?> entry : map.entrySet()){
            // Entries with a null key or value are skipped, and each value is stored as its
            // toString text.
            if (entry.getKey() != null && entry.getValue() != null){
                if (projection == null) {
                    columns[count] = entry.getKey();
                    values[count] = entry.getValue().toString();
                    count++;
                }else {
                    // Only keys named in the projection are kept; e.g. preferences {a=1, b=true}
                    // with projection [b, c] fill one slot, giving column b with value "true".
                    for (int i=0;i<projection.length; i++){
                        if (entry.getKey().equals(projection[i])) {
                            columns[count] = entry.getKey();
                            values[count] = entry.getValue().toString();
                            count++;
                        }
                    }
                }
            }
        }
        // No matching entries, including empty preferences, yields null rather than an empty
        // cursor.
        if (count == 0){
            return null;
        }
        columns = Arrays.copyOf(columns, count);
        values = Arrays.copyOf(values, count);
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
