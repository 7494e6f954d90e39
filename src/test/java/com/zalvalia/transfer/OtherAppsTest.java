/*
 * Checks the calls that hand work to other apps: viewing a file, sharing uris through a chooser,
 * detecting the package used by the "whatsApp" call, and installing an APK from a file. Before
 * each test the MIME map learns pdf and jpg, so types derived from file name extensions are
 * predictable, and a fresh activity is launched. Results are read from the intents the activity
 * starts, taken one at a time through started().
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MethodResult;

public class OtherAppsTest extends AppTest {
    MainActivity activity;

    @Before
    public void setUp() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        activity = launch();
    }

    Intent started() {
        // Removes and returns the oldest started intent not yet taken, so each call moves on to
        // the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openViewsTheFileWithItsType() {
        Uri uri = Uri.parse("content://docs/file/1");
        assertEquals(true, call(activity, "open", "uri", uri.toString(), "name", "Report.PDF").value);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        call(activity, "open", "uri", uri.toString(), "name", "notes");
        assertEquals("*/*", started().getType());

        // With activity checking on and no viewer registered, open answers false instead of
        // failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call(activity, "open", "uri", uri.toString(), "name", "Report.pdf").value);
    }

    @Test
    public void shareSendsTheUrisInOrderThroughAChooser() {
        assertEquals(true, call(activity, "share", "uris", List.of("content://a/1", "content://a/2"),
                "names", List.of("a.jpg", "b.pdf"), "title", "Send to").value);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals(List.of(Uri.parse("content://a/1"), Uri.parse("content://a/2")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
        ClipData clip = send.getClipData();
        assertEquals(2, clip.getItemCount());
        assertEquals(Uri.parse("content://a/2"), clip.getItemAt(1).getUri());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A single uri uses SEND, a type taken from its name (a.jpg gives image/jpeg) and a single
        // stream extra.
        call(activity, "share", "uris", List.of("content://a/1"), "names", List.of("a.jpg"), "title", "Send to");
        send = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://a/1"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void whatsAppIsFoundOnceInstalled() {
        // Until the package is installed, both the check and a share with whatsApp set answer
        // false.
        assertEquals(false, call(activity, "whatsApp").value);
        assertEquals(false, call(activity, "share", "uris", List.of("content://a/1"), "names", List.of("a.jpg"),
                "whatsApp", true).value);
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        // Installing only the business package name is enough: the check answers true and the
        // targeted share is addressed to that package.
        shadowOf(activity.getPackageManager()).installPackage(business);
        assertEquals(true, call(activity, "whatsApp").value);
        assertEquals(true, call(activity, "share", "uris", List.of("content://a/1"), "names", List.of("a.jpg"),
                "whatsApp", true).value);
        assertEquals("com.whatsapp.w4b", started().getPackage());
    }

    @Test
    public void installCommitsASessionWhoseConfirmationStarts() throws Exception {
        // A missing APK fails with "native". An existing file answers true and leaves exactly one
        // session, even though its bytes are not a real APK.
        MethodResult missing = call(activity, "install", "apk", "/no/such.apk");
        assertEquals("native", missing.errorCode);

        String apk = file("app.apk", "not really an apk").getPath();
        assertEquals(true, call(activity, "install", "apk", apk).value);
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        assertEquals(1, sessions.size());

        // The session's status receiver is read from the installer's internals, so the test can
        // deliver the pending-user-action status itself.
        Object session = ((Map) ReflectionHelpers.getField(shadowOf(installer), "sessions")).get(sessions.get(0).getSessionId());
        IntentSender status = ReflectionHelpers.getField(Shadow.extract(session), "statusReceiver");
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        status.sendIntent(activity, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        // Idling the main looper delivers the status. The activity then starts the confirmation
        // intent with FLAG_ACTIVITY_NEW_TASK.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent startedConfirm = started();
        assertEquals(confirm.getAction(), startedConfirm.getAction());
        assertTrue((startedConfirm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
