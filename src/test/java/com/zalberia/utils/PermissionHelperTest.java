/*
 * Tests PermissionHelper's flow from a permission type to a callback, driven through the
 * activity's permission results and dialogs. Type 4 is checked as CAMERA and type 5 as
 * ACCESS_FINE_LOCATION. The request code equals the type. Rationale and settings dialogs appear
 * only when their static flags are on. Each test resets the pending callback and both flags, since
 * they are static and shared across tests.
 */
package com.zalberia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * Records each callback as text, so the order and count of events can be asserted.
     */
    static final class Recorder implements PermissionHelper.PermissionCallback {
        final List<String> events = new ArrayList<>();

        public void onSettingsRequested(int permissionType) {
            events.add("settings " + permissionType);
        }

        public void onPermissionResult(int permissionType, boolean isGranted) {
            events.add(permissionType + " " + isGranted);
        }
    }

    private AppActivity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        activity = Engine.start();
        PermissionHelper.pendingCallback = null;
        PermissionHelper.setShowRationale(false);
        PermissionHelper.setShowSettingsDialog(false);
    }

    /**
     * Replays the last permission request into the activity with a single grant value.
     */
    private void answer(int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { grant });
    }

    /**
     * Clicks a button on the newest dialog, then runs the work that click queued.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedCallsBackAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermission(4, recorder);
        assertEquals(Arrays.asList("4 true"), recorder.events);
        // An already granted permission calls back true at once, without asking the system.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingIsRequestedAndAnsweredOnce() {
        PermissionHelper.requestPermission(5, recorder);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, request.requestedPermissions);
        answer(PackageManager.PERMISSION_GRANTED);
        // The second answer is ignored, since the pending callback was cleared by the first.
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("5 true"), recorder.events);
    }

    @Test
    public void denialShowsSettingsDialog() {
        PermissionHelper.setShowSettingsDialog(true);
        PermissionHelper.requestPermission(4, recorder);
        answer(PackageManager.PERMISSION_DENIED);
        click(AlertDialog.BUTTON_POSITIVE);
        // With the settings dialog on, a denial offers app settings; the positive button opens
        // them and reports a settings event.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("settings 4"), recorder.events);

        answer(PackageManager.PERMISSION_DENIED);
        click(AlertDialog.BUTTON_NEGATIVE);
        // A later denial followed by the negative button reports the permission as refused.
        assertEquals(Arrays.asList("settings 4", "4 false"), recorder.events);
    }

    @Test
    public void rationaleOnlyWhenEnabledAndAsked() {
        // Even when the system would show a rationale, none appears while the flag is off; the
        // request goes straight out.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionHelper.requestPermission(4, recorder);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity = Engine.start();
        PermissionHelper.setShowRationale(true);
        // With the flag on, the message dialog comes first and no request is made until it is
        // accepted.
        PermissionHelper.requestPermissionWithMessage(4, recorder, "Need camera");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Need camera", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        PermissionHelper.requestPermission(4, recorder);
        click(AlertDialog.BUTTON_NEGATIVE);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Declining yields a single '4 false', so the callback fires once per request.
        assertEquals(Arrays.asList("4 false"), recorder.events);
    }

    @Test
    public void backgroundCallRunsOnUiThread() throws Exception {
        // A call from a background thread is moved to the main looper, so the request appears only
        // after the looper is idled.
        Thread thread = new Thread(() -> PermissionHelper.requestPermission(4, recorder));
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
