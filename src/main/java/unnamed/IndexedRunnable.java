/*
 * Runs small completion steps chosen by kind. Each either completes a Completer or releases a
 * camera from a CameraRegistry under its lock.
 */
package unnamed;

import java.util.Collection;

/**
 * Kind 3 completes the completer (second) with the session (first). Kind 9 marks the camera (second) of the
 * registry (first) released; the last one finishes the registry's deinit. Kind 11 completes the completer (second).
 */
public final class IndexedRunnable implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;

   public IndexedRunnable(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public void run() {
      // Kinds other than 3 and 9 take the default branch, so kind 11 is not matched by value.
      switch (kind) {
         case 3:
            ((Completer) second).set(first);
            return;
         case 9: {
            CameraRegistry registry = (CameraRegistry) first;
            // Holding registry.lock makes removal and the emptiness check one step against other
            // holders of that lock. Only the run that leaves the collection empty completes the
            // deinit.
            synchronized (registry.lock) {
               Collection releasing = registry.releasingCameras;
               releasing.remove(second);
               if (releasing.isEmpty()) {
                  // A repeated or unknown camera leaves the collection unchanged. If it is already
                  // empty, the completer is null from the earlier run, so only the fields are
                  // cleared again.
                  Completer completer = registry.deinitCompleter;
                  if (completer != null) {
                     completer.set(null);
                  }
                  registry.deinitCompleter = null;
                  registry.deinitFuture = null;
               }
            }
            return;
         }
         default:
            ((Completer) second).set(null);
      }
   }
}
