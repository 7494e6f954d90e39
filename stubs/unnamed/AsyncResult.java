// Stand-in for the futures library's listenable future (the library can't be had here), over a JDK
// CompletableFuture.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class AsyncResult {
   public final CompletableFuture future = new CompletableFuture();

   /** Runs listener on executor once the future is done, however it ends. */
   public void addListener(Runnable listener, Executor executor) {
      future.whenCompleteAsync(new Done(listener), executor);
   }

   public void cancel() {
      future.cancel(false);
   }

   static final class Done implements BiConsumer {
      private final Runnable listener;

      Done(Runnable listener) {
         this.listener = listener;
      }

      @Override
      public void accept(Object value, Object failure) {
         listener.run();
      }
   }
}
