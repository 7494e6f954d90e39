/*
 * Job service whose instance and parameters are kept in static fields while a job runs, with a
 * prepared notification attached through JobNotifications when the job starts.
 */
package com.zalvalia.transfer;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.JobNotifications;
import unnamed.Utils;

public final class TransferJob
extends JobService {

    public TransferJob() {}

    public static boolean running = false;
    public static JobParameters jobParams;
    public static TransferJob instance = null;
    public static Notification notification;

    @Override
    public final boolean onStartJob(JobParameters params) {
        instance = this;
        jobParams = params;

        // Falls back to an empty notification when none has been prepared.
        Notification notif = notification;
        if (notif == null) {
            notif = Utils.buildNotification(this, "", "", -1);
        }

        JobNotifications.attach(this, params, notif);

        // true tells the scheduler the work goes on after this callback returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters job) {
        instance = null;
        jobParams = null;

        // false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
