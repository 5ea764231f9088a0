// Stand-in for Android's media provider (authority "media"), absent under Robolectric. Inserted
// rows are kept in memory; each row's file lies in shared storage at its RELATIVE_PATH, whose top
// folder (DCIM, Pictures, ...) is the matching public directory, as on a device.
package stub.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {
        MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA
    };

    private final Map<Uri, Row> rows = new LinkedHashMap<>();
    private long nextId = 1;

    private static class Row {
        final String mimeType;
        final String relativePath;
        final File file;

        Row(String mimeType, String relativePath, File file) {
            this.mimeType = mimeType;
            this.relativePath = relativePath;
            this.file = file;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = System.currentTimeMillis() + extension(mimeType);
        }
        String[] parts = relativePath.split("/", 2);
        File dir = new File(Environment.getExternalStoragePublicDirectory(parts[0]),
                parts.length > 1 ? parts[1] : "");
        dir.mkdirs();
        Uri rowUri = ContentUris.withAppendedId(uri, nextId++);
        // A repeated display name gives a new row for the same file; the real provider makes the
        // file name unique instead.
        rows.put(rowUri, new Row(mimeType, relativePath, new File(dir, name)));
        return rowUri;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row row = rows.get(uri);
        if (row == null) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Lists the kept rows (only the given one for a row Uri); selection and order are ignored. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Always these four columns, whatever projection is asked for; the real provider returns
        // the requested columns.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Map.Entry<Uri, Row> entry : rows.entrySet()) {
            if (!rows.containsKey(uri) || entry.getKey().equals(uri)) {
                Row row = entry.getValue();
                cursor.addRow(new Object[] {
                    ContentUris.parseId(entry.getKey()), row.file.getName(), row.relativePath,
                    row.file.getPath()
                });
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Row row = rows.remove(uri);
        if (row == null) {
            return 0;
        }
        row.file.delete();
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports no rows; the real provider writes the given values to the
        // row.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Row row = rows.get(uri);
        return row == null ? null : row.mimeType;
    }

    private static String extension(String mimeType) {
        if (mimeType == null || !mimeType.startsWith("image/")) {
            return "";
        }
        return "image/jpeg".equals(mimeType) ? ".jpg" : ".png";
    }
}
