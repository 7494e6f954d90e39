/*
 * Holds two values that never change. MapFactory.fromEntries reads first as the key and second as
 * the value.
 */
package unnamed;

/** A pair: a map entry for MapFactory, or any two values. */
public final class KeyValue {
   public final Object first;
   public final Object second;

   public KeyValue(Object first, Object second) {
      this.first = first;
      this.second = second;
   }
}
