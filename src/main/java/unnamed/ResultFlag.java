/*
 * Holds a mutable boolean that one-shot callbacks share; it starts false.
 */
package unnamed;

/** Set once a call has been answered. */
public final class ResultFlag {
   public boolean answered;
}
