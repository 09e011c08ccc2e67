package com.zallarix.albumvideoclipsdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The media store for tests: rows the test inserts; a query on an item URI gives that row, any other all rows.
 * An item's content is the file named by its _data, or by "file" when the row leaves _data out.
 */
public class TestMediaStore extends ContentProvider {
    static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
    final ArrayList<Object[]> rows = new ArrayList<>();
    final ArrayList<String> files = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    private Object[] row(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? rows.get(Integer.parseInt(last) - 1) : null;
    }

    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] row = row(uri);
        if (row != null) cursor.addRow(row);
        else for (Object[] each : rows) cursor.addRow(each);
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        Object[] row = new Object[COLUMNS.length];
        row[0] = rows.size() + 1;
        for (int i = 1; i < COLUMNS.length; i++) row[i] = values.get(COLUMNS[i]);
        rows.add(row);
        files.add(values.containsKey("file") ? values.getAsString("file") : (String) row[1]);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
