/*
 * Builds a map that iterates in insertion order from KeyValue pairs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
   /** A map of the entries in their order; a later entry with the same key wins. */
   public static Map fromEntries(KeyValue... entries) {
      // Twice the entry count stays above the 0.75 load-factor threshold, so filling never
      // resizes. Four entries give capacity 8 and threshold 6.
      LinkedHashMap map = new LinkedHashMap(entries.length * 2);
      for (KeyValue entry : entries) {
         map.put(entry.first, entry.second);
      }
      return map;
   }
}
