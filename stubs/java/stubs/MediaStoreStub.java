package stubs;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's MediaStore images provider (authority "media"), a device part that
 * Robolectric lacks. Register it with Robolectric.setupContentProvider(MediaStoreStub.class,
 * MediaStore.AUTHORITY). Rows are real files under the external storage (the folder that holds
 * Pictures): insert creates the file at relative_path/_display_name, openOutputStream writes it,
 * query finds files written there directly too, as the device's media scanner would, and delete
 * removes them. MediaStore.createDeleteRequest gets a PendingIntent that stands for the system's
 * confirmation dialog: sending it (the user's OK) deletes the files.
 */
public class MediaStoreStub extends ContentProvider {
    private static final String ACTION_CONFIRM_DELETE = "stubs.MediaStoreStub.CONFIRM_DELETE";
    private static final Pattern LIKE_SELECTION = Pattern.compile("\\s*(\\w+)\\s+LIKE\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);

    private final Map<Long, File> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Uri uri : intent.<Uri>getParcelableArrayListExtra("uris")) {
                    delete(uri, null, null);
                }
            }
        }, new IntentFilter(ACTION_CONFIRM_DELETE), Context.RECEIVER_NOT_EXPORTED);
        return true;
    }

    private static File storageRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
    }

    /** What the media scanner does: every file under the storage has a row, and gone files have none. */
    private void scan() {
        rows.values().removeIf(file -> !file.isFile());
        ArrayList<File> found = new ArrayList<>();
        collect(storageRoot(), found);
        for (File file : found) {
            if (!rows.containsValue(file)) rows.put(nextId++, file);
        }
    }

    private static void collect(File dir, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else out.add(child);
        }
    }

    private static boolean isImagesTable(Uri uri) {
        return uri.getPath() != null && uri.getPath().startsWith("/external/images/media");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!isImagesTable(uri)) return null;
        String relativePath = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES;
        File file = new File(new File(storageRoot(), relativePath), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        scan();
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            if (row.getValue().equals(file)) return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getKey());
        }
        return null;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The images table with no selection or with "column LIKE ?" (SQL LIKE: % any run, _ any one
     * character, case-insensitive); other tables are not kept here and give null.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImagesTable(uri)) return null;
        Pattern like = null;
        String likeColumn = null;
        if (selection != null) {
            Matcher m = LIKE_SELECTION.matcher(selection);
            if (!m.matches()) throw new IllegalArgumentException("Unsupported selection: " + selection);
            likeColumn = m.group(1);
            StringBuilder regex = new StringBuilder();
            for (char ch : selectionArgs[0].toCharArray()) {
                regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            like = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        scan();
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != row.getKey()) continue;
            Map<String, Object> values = new HashMap<>();
            File file = row.getValue();
            values.put(MediaStore.MediaColumns._ID, row.getKey());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    file.getParentFile().getAbsolutePath().substring(storageRoot().getAbsolutePath().length() + 1) + "/");
            if (like != null && !(values.containsKey(likeColumn) && like.matcher(String.valueOf(values.get(likeColumn))).matches())) continue;
            Object[] out = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) out[i] = values.get(columns[i]);
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null || !file.delete()) return 0;
        rows.remove(ContentUris.parseId(uri));
        return 1;
    }

    /** MediaStore.createDeleteRequest: a PendingIntent whose sending confirms the delete. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return null;
        ClipData clip = extras.getParcelable("clip_data");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        Intent confirm = new Intent(ACTION_CONFIRM_DELETE).setPackage(getContext().getPackageName())
                .putParcelableArrayListExtra("uris", uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getBroadcast(getContext(), 0, confirm,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return isImagesTable(uri) ? "image/jpeg" : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not used by the app");
    }
}
