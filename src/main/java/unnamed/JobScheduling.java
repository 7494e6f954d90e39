/*
 * Switches the single transfer job on or off. It reads and writes TransferJob's static instance,
 * jobParams and notification, which this class and the job share.
 */
package unnamed;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.zalvalia.transfer.TransferJob;

public final class JobScheduling {
   public static final int JOB_ID = 7;

   /**
    * On: a running job only takes the new notification; otherwise TransferJob is scheduled as a user-initiated job
    * that needs any network, answering whether the scheduler took it. Off: the running job is finished and the job
    * cancelled.
    */
   public static boolean schedule(Context context, boolean on, Notification notification) {
      JobScheduler scheduler = context.getSystemService(JobScheduler.class);
      TransferJob job = TransferJob.instance;
      // Off clears the shared fields even when no job runs, and cancelling an unscheduled id does
      // nothing, so turning off twice is allowed.
      if (!on) {
         if (job != null) {
            // false asks the scheduler not to reschedule the finished job.
            job.jobFinished(TransferJob.jobParams, false);
         }
         TransferJob.instance = null;
         TransferJob.jobParams = null;
         scheduler.cancel(JOB_ID);
         return true;
      }
      // Stored on both on-paths, so TransferJob.notification always holds the latest notification
      // passed with on.
      TransferJob.notification = notification;
      if (job != null) {
         JobNotifications.attach(job, TransferJob.jobParams, notification);
         return true;
      }
      // Scheduling under the fixed JOB_ID replaces any pending job with that id instead of adding
      // a second.
      JobInfo info = new JobInfo.Builder(JOB_ID, new ComponentName(context, TransferJob.class))
            .setUserInitiated(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build();
      // Any result other than RESULT_SUCCESS comes back as false.
      return scheduler.schedule(info) == JobScheduler.RESULT_SUCCESS;
   }
}
