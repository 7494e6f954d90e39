/*
 * Tells failure from success by type inside an Outcome. raise is a separate helper that throws
 * IllegalStateException.
 */
package unnamed;

/** The failed value of an Outcome. */
public final class Failure {
   public final Throwable exception;

   public Failure(Throwable exception) {
      this.exception = exception;
   }

   public static void raise(String message) {
      throw new IllegalStateException(message);
   }
}
