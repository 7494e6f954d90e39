/*
 * Orders ValueTriples by their second field.
 */
package unnamed;

import java.util.Comparator;

/** Kind 1 orders ValueTriples by their second value, the name. */
public final class EntryComparator implements Comparator {
   public final int kind;

   public EntryComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public int compare(Object a, Object b) {
      // Both arguments must be ValueTriples whose second values are mutually Comparable, or a
      // ClassCastException follows. Strings compare by character code, so "B" sorts before "a",
      // and a null name throws NullPointerException.
      return ((Comparable) ((ValueTriple) a).second).compareTo(((ValueTriple) b).second);
   }
}
