/*
 * Tests Voice recording and playback under shadow media classes. Recording requires microphone
 * permission and writes AMR-NB to the given path. Playback hands out rising ids and reuses a
 * stopped player instead of creating a new one.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Test
    public void recordAsksForMicFirst() throws Exception {
        AppActivity activity = Engine.start();
        // Without the mic permission, recording does not start; the permission is requested
        // instead.
        assertFalse(Voice.startRecord("/tmp/voice.amr"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // A denial shows a dialog explaining why the microphone is needed.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("Using this feature requires your authorization to access the microphone.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(Voice.startRecord("/tmp/voice.amr"));
        // The recorder is a private static field, so reflection fetches it to check its output
        // settings.
        java.lang.reflect.Field field = Voice.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(null));
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals("/tmp/voice.amr", recorder.getOutputPath());
        assertTrue(Voice.stopRecord());
        // Stopping succeeds once; a second stop returns false because nothing is recording.
        assertFalse(Voice.stopRecord());
    }

    @Test
    public void playersAreReusedWithNewIds() {
        Engine.start();
        List<MediaPlayer> created = new ArrayList<>();
        // Collects every player created, so reuse can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        // Registers a 60-second duration for the path so the shadow player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/a.amr"), new ShadowMediaPlayer.MediaInfo(60000, 0));

        int first = Voice.startPlay("/tmp/a.amr", 1f);
        int second = Voice.startPlay("/tmp/a.amr", 1f);
        // Two plays running at once need two players.
        assertEquals(2, created.size());
        assertTrue(created.get(0).isPlaying() && created.get(1).isPlaying());

        Voice.stopPlay(first);
        assertFalse(created.get(0).isPlaying());
        int third = Voice.startPlay("/tmp/a.amr", 0.5f);
        // The stopped player is reused, so no third player is made, yet the new id is still
        // higher.
        assertEquals(2, created.size());
        assertTrue(third > second && second > first);

        Voice.stopPlayAll();
        // stopPlayAll stops every player still playing.
        assertFalse(created.get(0).isPlaying() || created.get(1).isPlaying());
    }
}
