/*
 * Receives package installer status broadcasts and acts only on STATUS_PENDING_USER_ACTION.
 * Success, failure and every other status are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.zalvalia.transfer.MainActivity;

/** Takes the package installer's status: a pending user action starts the system's confirmation. */
public final class TransferReceiver extends BroadcastReceiver {
   public final MainActivity activity;

   public TransferReceiver(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A missing status extra defaults to STATUS_FAILURE, so it is ignored like any other
      // non-pending status.
      if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            == PackageInstaller.STATUS_PENDING_USER_ACTION) {
         Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
         // Without a confirmation Intent in the extras nothing starts, and the install waits
         // unconfirmed.
         if (confirm != null) {
            activity.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
         }
      }
   }
}
