/*
 * Answers a Collection's exact size without iterating it; any other Iterable gives fallback
 * unchanged.
 */
package unnamed;

import java.util.Collection;

public final class Iterables {
   /** The size of a collection, or fallback for any other iterable. */
   public static int sizeOrDefault(Iterable items, int fallback) {
      return items instanceof Collection ? ((Collection) items).size() : fallback;
   }
}
