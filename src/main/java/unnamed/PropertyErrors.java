/*
 * Throws an IllegalStateException naming a required property that was read before it was set.
 */
package unnamed;

public final class PropertyErrors {
   public static void uninitialized(String name) {
      throw new IllegalStateException("lateinit property " + name + " has not been initialized");
   }
}
