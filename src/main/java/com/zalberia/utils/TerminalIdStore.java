/*
 * Keeps a terminal id in shared storage so the app can find it again later. On Android 10 and
 * later the id is read from a small file stored as a JPEG in the media store; before that, from a
 * plain file under external storage. When no id is cached, getTerminalId starts a load: it fetches
 * the advertising id, asks for write permission with both dialogs off, and lets
 * TerminalIdPermissionCallback read, save or generate the id into the static terminalId. The call
 * returns before that finishes, so callers get an empty id and must ask again later.
 */
package com.zalberia.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public final class TerminalIdStore {
    private static boolean isValidTerminalId(String id) {
        if (id == null) {
            return false;
        }
        // Lowercase letters, digits and dashes, 32 to 50 characters; a 36-character UUID or a
        // 40-character "rnd-" id passes, anything with uppercase letters is rejected.
        String match = "[0-9a-z-]{32,50}";
        return Pattern.matches(match, id);
    }

    public static String getTerminalId() {
        if (!Misc.isEmpty(terminalId)) {
            return terminalId;
        }

        // The advertising id lookup must not run on the main thread, so the load goes to a new
        // thread there; each uncached call from the main thread starts another.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new TerminalIdLoadTask()).start();
        } else {
            requestStorageAndGenerateId();
        }
        // Usually still empty here: the main-thread path returns before the load runs, and other
        // threads only post the permission request to the UI thread.
        return terminalId;
    }

    static void loadTerminalIdAsync() {
        requestStorageAndGenerateId();
    }

    private static String readTerminalIdFromUri(ContentResolver resolver, Uri uri) {
        String content = null;

        // The buffer is sized by available() and filled by one read; any failure leaves content
        // null, which fails validation.
        try (InputStream stream = resolver.openInputStream(uri)) {
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invalid or unreadable content gives an empty string, never null.
        return !isValidTerminalId(content) ? "" : content;
    }

    private static String getDeviceId() {
        String id = null;

        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(Cocos2dxActivity.getContext()).getId();
        } catch (Exception e) {
        }

        if (id == null) {
            id = "";
        }

        // Lowercased so the id can pass isValidTerminalId, which accepts no uppercase.
        return id.toLowerCase();
    }

    static String readTerminalIdFromMediaStore() {
        // Before Android 10 the plain file under external storage is used instead of the media
        // store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return readTerminalIdFromFile();
        }

        Cursor cursor = null;

        try {
            AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
            ContentResolver resolver = activity.getContentResolver();
            // Matches every image whose display name contains hyTerminalId and ends in .jpg,
            // newest first, so several saved copies are tried in order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_display_name LIKE '%hyTerminalId%.jpg'", null, "date_modified DESC");

            int fileColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            // The first entry whose content passes validation wins; unreadable or invalid ones are
            // skipped.
            while (cursor.moveToNext()) {
                cursor.getString(dataColumn);
                long fileId = cursor.getLong(fileColumn);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileId);
                String data = readTerminalIdFromUri(resolver, uri);

                if (!Misc.isEmpty(data)) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when nothing matched or the query failed.
        return "";
    }

    private static String readTerminalIdFromFile() {
        String content = null;

        try {
            String path = Environment.getExternalStorageDirectory() + File.separator + "hpgames99" + File.separator;
            File file = new File(path + "terminal_id");
            try (FileInputStream stream = new FileInputStream(file)) {
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                content = new String(buffer, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return !isValidTerminalId(content) ? "" : content;
    }

    static boolean saveTerminalIdToMediaStore(String id) {
        // Matches readTerminalIdFromMediaStore: before Android 10 the plain file is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveTerminalIdToFile(id);
        }

        AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
        boolean result = false;

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "hyTerminalId.jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // Saved under Pictures/hy with a .jpg name so the read query's display-name pattern
            // finds it.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/hy");

            ContentResolver resolver = activity.getContentResolver();
            // Each save inserts a new entry; the read takes the newest valid one by date_modified.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed write closes the stream and removes the entry it left empty.
            try (OutputStream stream = resolver.openOutputStream(uri)) {
                stream.write(id.getBytes("UTF-8"));
            } catch (Exception e) {
                resolver.delete(uri, null, null);
                throw e;
            }
            // Reached only when the write succeeded; any failure, including a null uri from
            // insert, ends in the outer catch and returns false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean saveTerminalIdToFile(String id) {
        boolean result = false;

        try {
            String path = Environment.getExternalStorageDirectory() + File.separator + "hpgames99";
            // The result of mkdirs is not checked; a folder that cannot be made shows up as the
            // stream failing below.
            new File(path).mkdirs();

            File file = new File(path, "terminal_id");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(id.getBytes());
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static void requestStorageAndGenerateId() {
        // The advertising id is fetched here on the calling thread, before the permission request
        // is posted.
        String id = getDeviceId();
        // These flags are shared, so they stay off for every later permission request too.
        PermissionHelper.setShowRationale(false);
        PermissionHelper.setShowSettingsDialog(false);
        // Type 8 is WRITE_EXTERNAL_STORAGE; the callback reads, saves or generates the id whatever
        // the answer.
        PermissionHelper.requestPermission(8, new TerminalIdPermissionCallback(id));
    }

    /**
     * Empty means not yet known; getTerminalId returns it once it is non-empty.
     */
    static String terminalId = "";
}
