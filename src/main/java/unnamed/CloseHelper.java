/*
 * Keeps the first exception as the one that propagates. Catching Throwable means even an Error
 * from close is attached instead of thrown, and cause must not be null.
 */
package unnamed;

import java.io.Closeable;

public final class CloseHelper {
   /** Closes after cause was thrown; a failure to close is added to cause as suppressed. */
   public static void closeAfter(Closeable closeable, Throwable cause) {
      try {
         closeable.close();
      } catch (Throwable closeFailure) {
         cause.addSuppressed(closeFailure);
      }
   }
}
