/*
 * Stand-in for a downloadable-fonts provider app (no such app is installed on the machines this
 * project is built and tested on). It answers the font query that font.FontQueryProvider makes:
 * the query QUERY gives one row for DejaVu Sans (regular, weight 400, file id FILE_ID), any other
 * query gives no rows. openFile serves that font: a copy, made on first use in the app's cache
 * folder, of /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf from Debian's fonts-dejavu-core.
 * Register it under AUTHORITY, in package PACKAGE, e.g. with Robolectric.setupContentProvider and
 * a ProviderInfo for the PackageManager.
 */
package fontprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;

import androidx.core.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class FontProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "fontprovider.standin";
    public static final String PACKAGE = "fontprovider.standin";
    public static final String QUERY = "name=DejaVu Sans";
    public static final long FILE_ID = 1;

    private static final File SOURCE = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {
                BaseColumns._ID, Columns.FILE_ID, Columns.TTC_INDEX, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
        if (selectionArgs != null && selectionArgs.length == 1 && QUERY.equals(selectionArgs[0])) {
            cursor.addRow(new Object[] {1, FILE_ID, 0, 400, 0, Columns.RESULT_CODE_OK});
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"file".equals(uri.getPathSegments().get(0)) || ContentUris.parseId(uri) != FILE_ID) {
            throw new FileNotFoundException("No font file " + uri);
        }
        File copy = new File(getContext().getCacheDir(), SOURCE.getName());
        if (!copy.exists()) {
            try {
                Files.copy(SOURCE.toPath(), copy.toPath());
            } catch (IOException e) {
                throw new FileNotFoundException("Cannot copy " + SOURCE + ": " + e);
            }
        }
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Font files have no MIME type of their own here.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }
}
