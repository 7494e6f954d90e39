/*
 * Attaches a notification to a running JobService job. Below API 34, where JobService has no
 * setNotification, it does nothing.
 */
package unnamed;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

public final class JobNotifications {
   /** From API 34 a user-initiated job shows its notification, removed when the job ends. */
   public static void attach(JobService job, JobParameters params, Notification notification) {
      if (Build.VERSION.SDK_INT >= 34) {
         job.setNotification(params, 7, notification, JobService.JOB_END_NOTIFICATION_POLICY_REMOVE);
      }
   }
}
