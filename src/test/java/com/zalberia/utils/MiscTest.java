/*
 * Covers Misc helpers: dialogs and toasts, clipboard, URL opening, hashing, file copy, date
 * parsing, bitmap encoding and saving to the gallery. UI results arrive as engine scripts, and
 * escaped strings are checked in their quoted form.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    /**
     * The dialog is shown through queued main-thread work, so the looper is idled before it is
     * fetched.
     */
    private static AlertDialog showDialog(String ok, String cancel) {
        Misc.alertDialog("Title", "Text", ok, cancel, "onAlert");
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertDialogReportsTheButton() {
        Engine.start();
        AlertDialog dialog = showDialog("OK", "Cancel");
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Text", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The callback receives the button constant: -1 for positive, -2 for negative.
        assertEquals("onAlert(-1)", Engine.last());

        // An empty ok text hides the positive button.
        dialog = showDialog("", "Cancel");
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("onAlert(-2)", Engine.last());
    }

    @Test
    public void toastShowsText() {
        Engine.start();
        // true selects the long toast duration.
        Misc.toast("hello", true);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void clipboardRoundTripIsEscaped() {
        AppActivity activity = Engine.start();
        Misc.getClipboardText("onPaste");
        // An empty clipboard yields an empty string.
        assertEquals("onPaste('')", Engine.last());
        Misc.setClipboardText("it's a\\b\nc");
        Misc.getClipboardText("onPaste");
        // A quote, a backslash and a newline each come back escaped.
        assertEquals("onPaste('it\\'s a\\\\b\\nc')", Engine.last());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://x/y")));
        // A clip holding only a URI is read back as the URI's text.
        Misc.getClipboardText("onPaste");
        assertEquals("onPaste('https://x/y')", Engine.last());
    }

    @Test
    public void openUrlStartsView() {
        AppActivity activity = Engine.start();
        Misc.openURL("https://example.com/x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // openURL starts a VIEW intent whose data is the given URL.
        assertEquals("https://example.com/x", intent.getDataString());
    }

    @Test
    public void hashesAndFiles() throws Exception {
        // MD5 is lowercase hex; null hashes as empty input, giving the empty-input digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Misc.calcMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Misc.calcMD5(null));
        // Two hex digits per byte, with negative bytes as two's complement: -1 gives ff.
        assertEquals("00ff7f", Misc.bytesToHex(new byte[] { 0, -1, 127 }));

        File dir = Files.createTempDirectory("misc").toFile();
        File src = new File(dir, "a.txt");
        Files.write(src.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Misc.getFileMD5(src.getPath()));
        // A directory or a missing file gives an empty string rather than an error.
        assertEquals("", Misc.getFileMD5(dir.getPath()));
        assertEquals("", Misc.getFileMD5(new File(dir, "none").getPath()));

        File copy = new File(dir, "b.txt");
        assertTrue(Misc.fileCopy(src.getPath(), copy.getPath()));
        assertArrayEquals("abc".getBytes("UTF-8"), Files.readAllBytes(copy.toPath()));
        // Copy returns false when the source is missing.
        assertFalse(Misc.fileCopy(new File(dir, "none").getPath(), copy.getPath()));

        // Only the yyyy-MM-dd HH:mm:ss format parses; any other format gives null.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"), Misc.strToDate("2020-01-02 03:04:05"));
        assertNull(Misc.strToDate("02/01/2020"));

        byte[] png = Misc.bmpToByteArray(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), true);
        // true encodes PNG, checked by the first four signature bytes.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
    }

    @Test
    public void saveToGalleryCopiesIntoMediaStore() throws Exception {
        AppActivity activity = Engine.start();
        File src = File.createTempFile("pic", ".jpg");
        Files.write(src.toPath(), new byte[] { 1, 2, 3 });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already granted, the save completes at once and reports empty error
        // and result.
        Misc.saveToGallery(src.getPath(), "saved.jpg", "onSaved");
        assertEquals("onSaved('','')", Engine.last());
        // The saved entry is found by display name, then read back by id to compare its bytes.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { "saved.jpg" }, null)) {
            assertTrue(cursor.moveToFirst());
            try (InputStream in = activity.getContentResolver().openInputStream(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(cursor.getColumnIndexOrThrow("_id"))).build())) {
                assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
            }
        }
    }

    @Test
    public void saveToGalleryReportsErrorAfterDenial() {
        AppActivity activity = Engine.start();
        // Without the permission, a request is made under code 8; it is answered with a denial.
        Misc.saveToGallery("/tmp/it's-missing.jpg", "saved.jpg", "onSaved");
        activity.onRequestPermissionsResult(8, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { -1 });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the dialog is dismissed, the callback carries the file's error message, escaped,
        // and a no-permission toast is shown.
        assertEquals("onSaved('/tmp/it\\'s-missing.jpg (No such file or directory)','')", Engine.last());
        assertEquals("No permission, request failed!", ShadowToast.getTextOfLatestToast());
    }
}
