/*
 * Runs one unit of work on the calling thread and then answers a MethodResult on the main thread.
 * The same object runs twice. The first run computes a value or catches an exception, sets done,
 * and posts itself through a fresh main-thread executor. The second run sees done and answers
 * success or error. value and failure are written in the first run and read only in the second, so
 * each task object serves exactly one answer.
 */
package unnamed;

import android.net.Uri;

import com.zalvalia.transfer.MainActivity;

import java.util.concurrent.Callable;

/**
 * Work off the main thread whose value is answered on it, or error "native" with the exception's message. Kind 15
 * lists the picked tree (second) of the activity (first); kind 16 calls the task (first) for the activity (second).
 */
public final class BackgroundTask implements Runnable {
   public final Object first;
   public final Object second;
   public final MethodResult result;
   public final int kind;
   private boolean done;
   private Object value;
   private Exception failure;

   public BackgroundTask(Object first, Object second, MethodResult result, int kind) {
      this.first = first;
      this.second = second;
      this.result = result;
      this.kind = kind;
   }

   /** The first run does the work and posts this task to the main thread, where the second run answers. */
   @Override
   public void run() {
      if (!done) {
         try {
            // Every kind other than 15 takes the default branch, so kind 16 is not checked by
            // value; first must then be a Callable.
            switch (kind) {
               case 15:
                  value = ((MainActivity) first).listTreeFiles((Uri) second);
                  break;
               default:
                  value = ((Callable) first).call();
            }
         } catch (Exception e) {
            failure = e;
         }
         // done must be set before posting, or the main-thread run would redo the work instead of
         // answering.
         done = true;
         Utils.mainExecutor().execute(this);
         return;
      }
      if (failure != null) {
         // The exception's message can be null, in which case the error is sent with a null
         // message.
         result.error("native", failure.getMessage(), null);
      } else {
         result.success(value);
      }
   }
}
