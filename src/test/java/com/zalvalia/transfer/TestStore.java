/*
 * Plays two content providers for the tests. Under "media" it keeps inserted rows in memory and
 * serves files named media-<row id> from folder; under any other authority it serves a read-only
 * tree whose document ids are relative paths below folder. query and openFile both find their file
 * through fileOf, and query describes files on disk, never the kept rows. A test must set folder
 * before calling either of them.
 */
package com.zalvalia.transfer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * For the tests, which register it themselves (Robolectric has neither): under "media" a MediaStore that keeps rows
 * and files, under any other authority a documents tree whose document ids are paths below folder.
 */
public class TestStore extends ContentProvider {
    /**
     * Shared by every instance; query builds document ids relative to it, so it has to be a
     * directory.
     */
    static File folder;
    /**
     * While set, insert answers null instead of a row Uri.
     */
    static boolean refuseInserts;
    /**
     * Rows keyed by the Uri that insert answered, in insertion order; update and delete look them
     * up by that exact Uri.
     */
    final Map<Uri, ContentValues> rows = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    boolean isMedia(Uri uri) {
        return "media".equals(uri.getAuthority());
    }

    File fileOf(Uri uri) {
        // A media Uri ending in 3 maps to folder/media-3, and a document Uri maps to folder/<its
        // document id>.
        return new File(folder, isMedia(uri) ? "media-" + uri.getLastPathSegment() : DocumentsContract.getDocumentId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection, query returns the five document columns in this order.
        String[] columns = projection != null ? projection
                : new String[]{"document_id", "_display_name", "mime_type", "_size", "last_modified"};
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = fileOf(uri);
        // A Uri ending in /children lists the folder's entries; any other Uri gives the one file
        // itself.
        for (File each : uri.getPath().endsWith("/children") ? file.listFiles() : new File[]{file}) {
            // Ids are relative to folder, so folder/a/b.txt gives a/b.txt. A directory keeps a
            // trailing slash, as in a/, because File.toURI ends a directory's URI with one. Every
            // plain file reports text/plain.
            Map<String, Object> row = Map.of("document_id", folder.toURI().relativize(each.toURI()).getPath(),
                    "_display_name", each.getName(),
                    "mime_type", each.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "text/plain",
                    "_size", each.length(), "last_modified", each.lastModified());
            MatrixCursor.RowBuilder builder = cursor.newRow();
            // A projected column that row lacks gets null.
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseInserts) {
            return null;
        }
        Uri row = uri.buildUpon().appendPath(String.valueOf(rows.size() + 1)).build();
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Merges the values into the kept row and always reports one row changed.
        rows.get(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (!isMedia(uri)) {
            throw new SecurityException("The documents are read-only");
        }
        // Answers 1 if a row had that Uri, else 0.
        return rows.remove(uri) != null ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
