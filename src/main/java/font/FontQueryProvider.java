/*
 * Asks a downloadable-fonts provider for the fonts a FontRequest names. The provider is found by
 * its authority through the PackageManager and must belong to the request's package, else
 * NameNotFoundException. Its content URI is queried with "query = ?" and the request's query, and
 * each row becomes a FontInfo: the font file is content://<authority>/file/<file_id> (or
 * content://<authority>/<_id> without a file_id column), and a missing ttc index, weight, italic
 * or result code column reads as 0, 400, upright and 0 (OK). The result's status is 0; no rows, or
 * no cursor, give an empty font list.
 */
package font;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.BaseColumns;

import androidx.core.provider.FontsContractCompat.Columns;

import java.util.ArrayList;

abstract class FontQueryProvider {

    static FontProviderApi.FontResult queryFonts(Context context, FontRequest request, CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        String authority = request.getProviderAuthority();
        ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 0);
        if (providerInfo == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
        }
        if (!providerInfo.packageName.equals(request.getProviderPackage())) {
            throw new PackageManager.NameNotFoundException("Provider " + authority + " is not in package " + request.getProviderPackage());
        }

        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        Uri fileBaseUri = uri.buildUpon().appendPath("file").build();
        ArrayList<FontProviderApi.FontInfo> fonts = new ArrayList<FontProviderApi.FontInfo>();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {BaseColumns._ID, Columns.FILE_ID, Columns.TTC_INDEX, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE},
                "query = ?", new String[] {request.getQuery()}, null, cancellationSignal);
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex(BaseColumns._ID);
                int fileIdColumn = cursor.getColumnIndex(Columns.FILE_ID);
                int ttcIndexColumn = cursor.getColumnIndex(Columns.TTC_INDEX);
                int weightColumn = cursor.getColumnIndex(Columns.WEIGHT);
                int italicColumn = cursor.getColumnIndex(Columns.ITALIC);
                int resultCodeColumn = cursor.getColumnIndex(Columns.RESULT_CODE);
                while (cursor.moveToNext()) {
                    Uri fileUri = fileIdColumn != -1
                            ? ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn))
                            : ContentUris.withAppendedId(uri, cursor.getLong(idColumn));
                    int ttcIndex = ttcIndexColumn != -1 ? cursor.getInt(ttcIndexColumn) : 0;
                    int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                    boolean italic = italicColumn != -1 && cursor.getInt(italicColumn) == 1;
                    int resultCode = resultCodeColumn != -1 ? cursor.getInt(resultCodeColumn) : Columns.RESULT_CODE_OK;
                    fonts.add(FontProviderApi.FontInfo.createFontInfo(fileUri, ttcIndex, weight, italic, resultCode));
                }
            } finally {
                cursor.close();
            }
        }
        return FontProviderApi.FontResult.createFontResult(0, fonts.toArray(new FontProviderApi.FontInfo[0]));
    }
}
