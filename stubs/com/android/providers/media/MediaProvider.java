/*
 * Stand-in for the device's media library (the "media" provider), which only a device has. It
 * keeps audio tracks in SQLite and answers the tracks, the artists and an artist's albums from
 * them, with the selection and sort order asked. A run or test registers it; the app's manifest
 * never does.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Tracks live in an in-memory database (the helper gets no file name), so they last only for the
 * process, unlike the device's library, which keeps them on disk; only four audio paths answer
 * here, where the device's provider serves many more.
 */
public final class MediaProvider extends ContentProvider {

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ARTISTS = 3;
    private static final int ARTIST_ALBUMS = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/artists/#/albums", ARTIST_ALBUMS);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                        + " album TEXT, album_id INTEGER, duration INTEGER)");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS"
                        + " number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id FROM audio"
                        + " WHERE album_id IS NOT NULL GROUP BY album_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // A row or an artist named by the URI narrows the selection; its id goes in as a parameter.
        String idColumn = null;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                builder.setTables("audio");
                break;
            case MEDIA_ID:
                builder.setTables("audio");
                idColumn = "_id";
                break;
            case ARTISTS:
                builder.setTables("artists");
                break;
            case ARTIST_ALBUMS:
                builder.setTables("albums");
                idColumn = "artist_id";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] args = selectionArgs;
        if (idColumn != null) {
            selection = idColumn + "=?" + (selection == null ? "" : " AND (" + selection + ")");
            args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = uri.getPathSegments().get(3);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
        }
        Cursor c = builder.query(mHelper.getReadableDatabase(), projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MEDIA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = mHelper.getWritableDatabase().insertOrThrow("audio", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws, unlike the device's provider, which updates and deletes rows.
        throw new UnsupportedOperationException("Only inserts are kept");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Only inserts are kept");
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type, unlike the device's provider.
        return null;
    }
}
