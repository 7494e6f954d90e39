/*
 * Covers MainActivity's own channel calls and lifecycle: handing out launch shares, forwarding
 * later shares, the multi-file picker, releasing descriptors, the device name, the multicast lock,
 * notification permission, deletes, error replies and cleanup on destroy. Tests call methods by
 * name and inspect the returned MethodResult. Its value, errorCode, unimplemented and answers
 * fields record how the call was answered. Descriptors opened for shares stay in openDescriptors,
 * keyed by their /proc/self/fd path, until they are released or the activity is destroyed.
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ChannelCall;
import unnamed.MethodResult;

public class MainActivityTest extends AppTest {

    @Test
    public void takeSharedAnswersTheLaunchSharesOnce() throws Exception {
        File a = file("a.txt", "hello");
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri(a)));
        // Each share becomes a map whose keys come in the fixed order path, name, size, modified,
        // uri. The path names a descriptor the activity opened, so reading it returns the file's
        // content.
        List shared = (List) call(activity, "takeShared").value;
        assertEquals(1, shared.size());
        Map entry = (Map) shared.get(0);
        assertEquals(List.of("path", "name", "size", "modified", "uri"), new ArrayList(entry.keySet()));
        assertTrue(((String) entry.get("path")).startsWith("/proc/self/fd/"));
        assertEquals("hello", Files.readString(Paths.get((String) entry.get("path"))));
        assertEquals("a.txt", entry.get("name"));
        assertEquals(5L, entry.get("size"));
        assertEquals(uri(a).toString(), entry.get("uri"));
        // A second takeShared answers an empty list, because launch shares are handed out only
        // once.
        assertEquals(List.of(), call(activity, "takeShared").value);

        ArrayList<Uri> two = new ArrayList<>(List.of(uri(a), uri(file("b.txt", "bee"))));
        // SEND_MULTIPLE carries a list of uris under EXTRA_STREAM and yields one entry per uri.
        MainActivity many = launch(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, two));
        assertEquals(2, ((List) call(many, "takeShared").value).size());
    }

    @Test
    public void aShareArrivingLaterGoesToDart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A share delivered to a running activity through newIntent is pushed out as a "shared"
        // channel call carrying the same entry maps, instead of waiting for takeShared.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri(file("a.txt", "x"))));
        List sent = controller.get().channel.sent;
        assertEquals(1, sent.size());
        assertEquals("shared", ((ChannelCall) sent.get(0)).method);
        assertEquals("a.txt", ((Map) ((List) ((ChannelCall) sent.get(0)).arguments).get(0)).get("name"));
    }

    @Test
    public void pickFilesAnswersThePickedFiles() throws Exception {
        MainActivity activity = launch();
        MethodResult first = call(activity, "pickFiles");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals(41, started.requestCode);
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Calling pickFiles while a picker is open answers the earlier call with an empty list, so
        // only the newest call receives the picked files.
        MethodResult second = call(activity, "pickFiles");
        assertEquals(List.of(), first.value);
        // Several picked files arrive as ClipData items, two here, rather than as the intent's
        // data.
        ClipData clip = ClipData.newRawUri("", uri(file("a.txt", "a")));
        clip.addItem(new ClipData.Item(uri(file("b.txt", "b"))));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        assertEquals(2, ((List) second.value).size());

        MethodResult cancelled = call(activity, "pickFiles");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), cancelled.value);
        // second still shows a single answer after the later cancel, so the cancel answered only
        // the newest call.
        assertEquals(1, second.answers);
    }

    @Test
    public void releaseClosesThePathsDescriptor() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri(file("a.txt", "hello"))));
        String path = (String) ((Map) ((List) call(activity, "takeShared").value).get(0)).get("path");
        ParcelFileDescriptor descriptor = (ParcelFileDescriptor) activity.openDescriptors.get(path);
        // Releasing a path with no open descriptor still answers once and leaves the map
        // unchanged.
        assertEquals(1, call(activity, "release", "path", "/proc/self/fd/999999").answers);
        assertEquals(1, activity.openDescriptors.size());
        call(activity, "release", "path", path);
        assertTrue(activity.openDescriptors.isEmpty());
        // Release closes the descriptor, not just the map entry, so a later read of that path
        // fails with "native".
        assertFalse(descriptor.getFileDescriptor().valid());
        assertEquals("native", await(call(activity, "read", "path", path, "offset", 0, "length", 5)).errorCode);
    }

    @Test
    public void deviceNameIsTheSettingOrTheMakeAndModel() {
        MainActivity activity = launch();
        // Without the device_name global setting, the name is the manufacturer and model joined by
        // a space. Once the setting exists, it is used instead.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, call(activity, "deviceName").value);
        Settings.Global.putString(activity.getContentResolver(), "device_name", "Kitchen tablet");
        assertEquals("Kitchen tablet", call(activity, "deviceName").value);
    }

    @Test
    public void multicastHoldsALockUntilTurnedOff() {
        MainActivity activity = launch();
        call(activity, "multicast", "on", true);
        WifiManager.MulticastLock lock = activity.multicastLock;
        assertTrue(lock.isHeld());
        // Turning multicast on twice keeps the same lock object. Off releases it and clears the
        // field.
        call(activity, "multicast", "on", true);
        assertTrue(lock == activity.multicastLock);
        call(activity, "multicast", "on", false);
        assertFalse(lock.isHeld());
        assertNull(activity.multicastLock);
    }

    @Test
    public void notificationsAreAskedForUntilAllowed() {
        MainActivity activity = launch();
        // Before the permission is granted, askNotifications answers once and requests
        // POST_NOTIFICATIONS with request code 7.
        assertEquals(false, call(activity, "notificationsAllowed").value);
        assertEquals(1, call(activity, "askNotifications").answers);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertEquals(true, call(activity, "notificationsAllowed").value);
        call(activity, "askNotifications");
        // Once the permission is granted, asking again starts no new request; the last request is
        // still the earlier one.
        assertTrue(request == shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deleteAnswersWhetherARowWent() {
        TestStore media = Robolectric.setupContentProvider(TestStore.class, "media");
        Robolectric.setupContentProvider(TestStore.class, "docs");
        MainActivity activity = launch();
        Uri row = media.insert(Uri.parse("content://media/external/downloads"), new android.content.ContentValues());
        // delete answers true only when a row was removed. Deleting the same row again, or a docs
        // uri, answers false rather than an error.
        assertEquals(true, call(activity, "delete", "uri", row.toString()).value);
        assertEquals(false, call(activity, "delete", "uri", row.toString()).value);
        assertEquals(false, call(activity, "delete", "uri", "content://docs/tree/a/document/a").value);
    }

    @Test
    public void unknownAndFailingCallsAnswerAsChannelsDo() {
        MainActivity activity = launch();
        // An unknown method is answered as not implemented.
        assertTrue(call(activity, "teleport").unimplemented);
        call(activity, "videoOpen", "uri", "file:///none.mp4", "name", "none.mp4");
        // "ms" is cast without conversion, so a String causes a ClassCastException. The handler
        // turns it into a "native" error carrying the exception message.
        MethodResult failed = call(activity, "videoSeek", "ms", "soon");
        assertEquals("native", failed.errorCode);
        assertTrue(failed.errorMessage.contains("java.lang.String cannot be cast"));
    }

    @Test
    public void destroyReleasesTheLockAndEveryDescriptor() throws Exception {
        ArrayList<Uri> two = new ArrayList<>(List.of(uri(file("a.txt", "a")), uri(file("b.txt", "b"))));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, two)).setup();
        call(controller.get(), "multicast", "on", true);
        WifiManager.MulticastLock lock = controller.get().multicastLock;
        List<ParcelFileDescriptor> open = new ArrayList<>(controller.get().openDescriptors.values());
        assertEquals(2, open.size());
        // Destroy must release the multicast lock and close the descriptors opened for both launch
        // shares, even though takeShared was never called.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertTrue(controller.get().openDescriptors.isEmpty());
        for (ParcelFileDescriptor descriptor : open) {
            assertFalse(descriptor.getFileDescriptor().valid());
        }
    }
}
