/*
 * Returns the shared EmptyItems for an empty list. Otherwise it returns an unmodifiable view that
 * still shows later changes made through list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListOptimizer {
   public static List readOnly(List list) {
      return list.isEmpty() ? EmptyItems.INSTANCE : Collections.unmodifiableList(list);
   }
}
