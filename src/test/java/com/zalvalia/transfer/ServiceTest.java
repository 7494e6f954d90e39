/*
 * Checks how the "service" call keeps a transfer running. The first choice is a user-initiated job
 * run by TransferJob. If the scheduler refuses it, the fallback is the foreground TransferService
 * holding wake and Wi-Fi locks. Both classes keep static state (running, jobActive, instance,
 * notification), which setUp resets so no test sees another's leftovers. The service helper sends
 * on, title, text and progress, and asserts the call is answered exactly once.
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.net.wifi.WifiManager;
import android.os.PersistableBundle;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.JobScheduling;

public class ServiceTest extends AppTest {
    MainActivity activity;
    JobScheduler scheduler;

    @Before
    public void setUp() {
        TransferService.running = false;
        TransferService.jobActive = false;
        TransferJob.instance = null;
        activity = launch();
        scheduler = activity.getSystemService(JobScheduler.class);
    }

    void service(boolean on, int progress) {
        assertEquals(1, call(activity, "service", "on", on, "title", "Sending", "text", "a.txt", "progress", progress).answers);
    }

    @Test
    public void serviceRunsAsAUserInitiatedJob() {
        // Turning on schedules one user-initiated job that needs any network and starts no
        // service.
        service(true, 10);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(JobScheduling.JOB_ID);
        assertTrue(job.isUserInitiated());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertEquals(TransferJob.class.getName(), job.getService().getClassName());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        ServiceController<TransferJob> controller = Robolectric.buildService(TransferJob.class).create();
        JobParameters params = new JobParameters(null, null, JobScheduling.JOB_ID, new PersistableBundle(), null, null,
                0, false, false, true, null, null, null);
        // Starting the job records it in TransferJob.instance, which later calls use to reach it.
        assertTrue(controller.get().onStartJob(params));
        assertTrue(TransferJob.instance == controller.get());

        // Another on call while the job runs schedules nothing new and updates the notification's
        // progress and title.
        service(true, 40);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(40, TransferJob.notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Sending", TransferJob.notification.extras.getString(Notification.EXTRA_TITLE));

        // Turning off finishes the job, cancels it and clears both the instance and jobActive.
        service(false, -1);
        assertTrue(((ShadowJobService) Shadow.extract(controller.get())).getIsJobFinished());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertNull(TransferJob.instance);
        assertFalse(TransferService.jobActive);
    }

    @Test
    public void aRefusedJobFallsBackToTheForegroundService() {
        // When scheduling the job fails, the call starts TransferService instead and marks it
        // running.
        shadowOf(scheduler).failOnJob(JobScheduling.JOB_ID);
        service(true, -1);
        assertEquals(TransferService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(TransferService.running);

        // Starting the command puts the service in the foreground with the shared notification and
        // takes a partial wake lock and a Wi-Fi lock. A second start reuses both, and destroy
        // releases them.
        ServiceController<TransferService> controller = Robolectric.buildService(TransferService.class).create().startCommand(0, 1);
        TransferService service = controller.get();
        assertTrue(shadowOf(service).getLastForegroundNotification() == TransferService.notification);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        WifiManager.WifiLock wifiLock = service.wifiLock;
        assertTrue(wakeLock.isHeld() && wifiLock.isHeld());
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(wakeLock, "mFlags"));
        controller.startCommand(0, 2);
        assertTrue(wakeLock == service.wakeLock && wifiLock == service.wifiLock);
        controller.destroy();
        assertFalse(wakeLock.isHeld() || wifiLock.isHeld());

        // Turning off clears running and stops the service.
        service(false, -1);
        assertFalse(TransferService.running);
        assertEquals(TransferService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
