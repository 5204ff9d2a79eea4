package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenneren.allformatplayer.allvideoplayerhd.Activity.DefaultPlayerActivity;

/**
 * Turns content and document URIs into file paths.
 */
public class UriPathResolver {
    /**
     * The last URI DefaultPlayerActivity was opened with.
     */
    public static Uri currentUri;

    /**
     * Returns the "_data" column (the file path) of the first row the query finds, or null when
     * the uri is null, nothing matches or the provider refuses the query.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        final String column = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        return DefaultPlayerActivity.getPath(context, uri);
    }
}
