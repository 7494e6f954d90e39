/*
 * Provides static helpers for threading, notifications and the foreground service. As an Executor,
 * DIRECT runs tasks at once on the calling thread, while instances from mainExecutor post to the
 * main looper. setServiceRunning writes TransferService's static fields before asking the system
 * to start or stop it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalvalia.transfer.MainActivity;
import com.zalvalia.transfer.TransferService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/** Shared helpers; an instance is an executor that posts to its handler, or runs in place without one. */
public final class Utils implements Executor {
   private static final String TRANSFER_CHANNEL = "transfers";
   /**
    * The null handler is what makes execute run tasks in place.
    */
   private static final Utils DIRECT = new Utils(null);

   private final Handler handler;

   private Utils(Handler handler) {
      this.handler = handler;
   }

   @Override
   public void execute(Runnable task) {
      if (handler == null) {
         task.run();
      } else {
         handler.post(task);
      }
   }

   public static Executor directExecutor() {
      return DIRECT;
   }

   public static Executor mainExecutor() {
      // Each call makes a new Handler, but all share the main looper, so posted tasks run one at a
      // time on the main thread in post order.
      return new Utils(new Handler(Looper.getMainLooper()));
   }

   public static List singletonList(Object value) {
      // Returns an immutable one-element list; add and set throw.
      return Collections.singletonList(value);
   }

   /**
    * An ongoing notification on the transfer channel that opens the app when tapped, with a progress bar out of 100
    * unless progress is -1.
    */
   public static Notification buildNotification(Context context, String title, String text, int progress) {
      NotificationManager manager = context.getSystemService(NotificationManager.class);
      // The channel is created on first use and reused afterwards. IMPORTANCE_LOW shows it without
      // sound.
      if (manager.getNotificationChannel(TRANSFER_CHANNEL) == null) {
         manager.createNotificationChannel(
               new NotificationChannel(TRANSFER_CHANNEL, "Transfers", NotificationManager.IMPORTANCE_LOW));
      }
      // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
      // PendingIntent, updated in place.
      PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      Notification.Builder builder = new Notification.Builder(context, TRANSFER_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setContentIntent(open);
      // progress is out of 100, so 40 fills 40 percent. Any negative value hides the bar, not only
      // -1.
      if (progress >= 0) {
         builder.setProgress(100, progress, false);
      }
      return builder.build();
   }

   /** Starts TransferService in the foreground with notification, or stops it. */
   public static void setServiceRunning(Context context, boolean on, Notification notification) {
      Intent intent = new Intent(context, TransferService.class);
      if (on) {
         // The fields are set before the start request, so they already hold the new values when
         // the service runs.
         TransferService.notification = notification;
         TransferService.running = true;
         context.startForegroundService(intent);
      } else {
         TransferService.running = false;
         context.stopService(intent);
      }
   }
}
