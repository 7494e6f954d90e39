/*
 * Returns a fixed-size list backed by the varargs array: set works, add and remove throw.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class Lists {
   public static List of(Object... values) {
      return Arrays.asList(values);
   }
}
