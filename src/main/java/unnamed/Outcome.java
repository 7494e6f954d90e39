/*
 * Holds either a result value or a Failure; readers tell them apart with instanceof on value.
 */
package unnamed;

/** A result: its value, or a Failure. */
public final class Outcome {
   public final Object value;

   public Outcome(Object value) {
      this.value = value;
   }
}
