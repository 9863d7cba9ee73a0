/*
 * Serves a single-row cursor of session values to callers that query the "prefs" path. Insert,
 * update, delete and getType do nothing and return null or 0. The row holds an _id of 0, then a
 * block of four login values and a block of five migration values. Each block is filled from
 * Session through ValueEncoder.encode or padded with empty strings, depending on two Session
 * flags. The column names and the URI matcher are static and are set up before any query runs.
 */
package com.cysatro.android.mycontrol.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cysatro.android.mycontrol.model.Installation;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Session;
import unnamed.ValueEncoder;

public final class PreferencesProvider extends ContentProvider {

    @Override
    public final boolean onCreate() {
        // No setup is done here, because the matcher and the columns are static and initialised
        // with the class.
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        Cursor cursor = null;

        // Any URI other than the registered prefs path gives a null cursor.
        if (uriMatcher.match(uri) == 1) {
            List<Object> cellList = new ArrayList<Object>();

            // Fills the _id column, and is always 0.
            cellList.add(0);

            // Login block for country, language, username and password, encoded when "remember on
            // this device" is set. When that flag is off but migration is pending, four empty
            // strings keep the migration values under their own columns. When both flags are off,
            // the block is left out.
            if (Session.isRememberOnThisDevice()) {
                cellList.add(ValueEncoder.encode(Session.getCountryCode()));
                cellList.add(ValueEncoder.encode(Session.getLanguageCode()));
                cellList.add(ValueEncoder.encode(Session.getCurrentUserHash()));
                cellList.add(ValueEncoder.encode(Session.getStoredPassword()));
            } else if (Session.isSosLicenseToBeMigrated()) {
                cellList.add("");
                cellList.add("");
                cellList.add("");
                cellList.add("");
            }

            // Migration block for user, installation, device_id, name and phone, mirroring the
            // block above. It is padded with five empties only when remember is on. For example,
            // remember off and migration on gives 0, four "", then five encoded values, which is
            // ten cells for ten columns.
            if (Session.isSosLicenseToBeMigrated()) {
                cellList.add(ValueEncoder.encode(Session.getCurrentUserHash()));
                Installation installation = Session.getCurrentInstallation();
                // Fails with an exception rather than adding a null when there is no current
                // installation.
                Intrinsics.checkNotNullExpressionValue(installation, "SessionUtils.getSelectedInstallation()");
                cellList.add(ValueEncoder.encode(installation.getNumber()));
                cellList.add(ValueEncoder.encode(Session.getSosDeviceId()));
                cellList.add(ValueEncoder.encode(Session.getSosName()));
                cellList.add(ValueEncoder.encode(Session.getSosPhone()));
            } else if (Session.isRememberOnThisDevice()) {
                cellList.add("");
                cellList.add("");
                cellList.add("");
                cellList.add("");
                cellList.add("");
            }

            MatrixCursor matrixCursor = new MatrixCursor(columns);
            matrixCursor.addRow(cellList);

            cursor = matrixCursor;
        }

        return cursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        return 0;
    }

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The order must match the cell order built in query: _id, then the four login columns, then
     * the five migration columns.
     */
    private static final String[] columns = new String[]{"_id", "country", "language", "username", "password", "user", "installation", "device_id", "name", "phone"};

    static {
        uriMatcher.addURI("com.cysatro.android.PreferencesProvider", "prefs", 1);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
