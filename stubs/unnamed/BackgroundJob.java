// Stand-in for the coroutines library's job (the library can't be had here): its completion handlers run once it
// finishes, with the cause it failed with or null.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundJob {
   private final List handlers = new ArrayList();
   private boolean finished;
   private Throwable cause;

   public void onCompletion(IndexedFunction handler) {
      synchronized (this) {
         if (!finished) {
            handlers.add(handler);
            return;
         }
      }
      handler.invoke(cause);
   }

   public void finish(Throwable cause) {
      synchronized (this) {
         this.finished = true;
         this.cause = cause;
      }
      for (Object handler : handlers) {
         ((IndexedFunction) handler).invoke(cause);
      }
      handlers.clear();
   }
}
