/*
 * Covers the two-step image flow, pick then crop, driven by activity results. setUp asks for a
 * 120x80 crop into a fixed path, which starts a gallery pick under request code 100. A successful
 * pick starts a crop under code 101. The onCrop callback receives an error text and the output
 * path, and it is delivered once.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Engine.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every test starts with the pick already launched.
        Image.pickAndCrop(120, 80, "onCrop", "/tmp/out.jpg");
    }

    /**
     * Pops the next activity started for a result and checks its request code.
     */
    private ShadowActivity.IntentForResult started(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void pickThenCropGivesOutputPath() {
        Intent pick = started(100).intent;
        // The pick targets the media store's external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        // The crop receives the picked URI as data and the output path as a file URI, with the
        // requested size and JPEG at quality 80.
        Intent crop = started(101).intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/1"), crop.getData());
        assertEquals(Uri.parse("file:///tmp/out.jpg"), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(Arrays.asList(120, 80, "JPEG", 80), Arrays.asList(crop.getIntExtra("outputX", 0),
                crop.getIntExtra("outputY", 0), crop.getStringExtra("outputFormat"), crop.getIntExtra("outputQuality", 0)));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // Success reports an empty error followed by the output path.
        assertEquals("onCrop('','/tmp/out.jpg')", Engine.last());
    }

    @Test
    public void cancelledPickCallsBackOnce() {
        Intent pick = started(100).intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The repeated result adds nothing, because the callback was already used up.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("onCrop('Canceled','')"), Engine.scripts());
    }

    @Test
    public void cancelledCropCallsBack() {
        shadowOf(activity).receiveResult(started(100).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(activity).receiveResult(started(101).intent, Activity.RESULT_CANCELED, null);
        assertEquals("onCrop('Canceled','')", Engine.last());
        // A cancelled crop also clears the stored callback name.
        assertNull(Image.pendingCallbackName);
    }
}
