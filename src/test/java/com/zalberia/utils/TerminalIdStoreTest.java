/*
 * Tests how a terminal id is loaded: a valid id stored in MediaStore as hyTerminalId.jpg wins,
 * otherwise a random one is made and saved there. The first getTerminalId call returns empty and
 * loading happens in the background. load() polls until the cached value fills.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TerminalIdStoreTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Engine.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The id is cached in a static field, so it is cleared to force a fresh load in each test.
        TerminalIdStore.terminalId = "";
    }

    private String load() throws InterruptedException {
        // Empty on the first call because loading has only just begun.
        assertEquals("", Status.getTerminalId("vid"));
        // Polls for up to about 5 seconds (500 x 10 ms), running main-thread work between checks.
        for (int i = 0; i < 500 && TerminalIdStore.terminalId.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return TerminalIdStore.getTerminalId();
    }

    /**
     * Places text as the content of an image entry with the name the store looks for.
     */
    private void store(String text) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "hyTerminalId.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void randomIdIsSavedAndKept() throws Exception {
        String id = load();
        // A random id is "rnd-" plus a 36-character UUID form, and it is written back to
        // MediaStore.
        assertTrue(id, id.matches("rnd-[0-9a-f-]{36}"));
        assertEquals(id, Status.getTerminalId("vid"));
        assertEquals(id, TerminalIdStore.readTerminalIdFromMediaStore());
    }

    @Test
    public void storedIdWins() throws Exception {
        store("0123456789abcdef0123456789abcdef-stored");
        // A valid stored value is returned as is, instead of a new random id.
        assertEquals("0123456789abcdef0123456789abcdef-stored", load());
    }

    @Test
    public void invalidStoredTextReadsAsAbsent() throws Exception {
        store("NOT-AN-ID");
        // Text not in the id format counts as absent, so a random id is made.
        assertTrue(load().startsWith("rnd-"));
    }
}
