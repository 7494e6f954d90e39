/*
 * Throws an IllegalArgumentException with the given message, so a call to raise never returns
 * normally.
 */
package unnamed;

public final class ArgumentFailure {
   public static void raise(String message) {
      throw new IllegalArgumentException(message);
   }
}
