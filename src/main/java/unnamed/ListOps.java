/*
 * List and string helpers over any Iterable, each walking the items once in iteration order.
 * toList and sortedWith build a fresh ArrayList, so sorting never reorders the caller's
 * collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

public final class ListOps {
   public static List toList(Iterable items) {
      ArrayList list = new ArrayList();
      for (Object item : items) {
         list.add(item);
      }
      return list;
   }

   public static Object first(Iterable items) {
      Iterator iterator = items.iterator();
      // An empty Iterable throws instead of returning null, so a returned null is a real null
      // first element.
      if (!iterator.hasNext()) {
         throw new NoSuchElementException("List is empty.");
      }
      return iterator.next();
   }

   /** A new list of the items in the comparator's order; equal items keep their order. */
   public static List sortedWith(Iterable items, Comparator comparator) {
      List list = toList(items);
      // A null comparator sorts by natural order, and the items must then be Comparable.
      list.sort(comparator);
      return list;
   }

   /**
    * The items joined by separator between prefix and postfix, each through transform; a null prefix, postfix or
    * transform means none. mask is the caller's defaults mask and changes nothing here.
    */
   public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
         CharSequence postfix, Function transform, int mask) {
      StringBuilder builder = new StringBuilder();
      if (prefix != null) {
         builder.append(prefix);
      }
      // Empty items give only prefix and postfix: "[" and "]" give "[]".
      int count = 0;
      for (Object item : items) {
         // The separator goes before every item but the first: a, b, c with ", " give "a, b, c". A
         // null separator is appended as "null", so it matters only from two items on.
         if (count++ > 0) {
            builder.append(separator);
         }
         // StringBuilder writes a null item, or a null result of transform, as "null".
         builder.append(transform == null ? item : transform.apply(item));
      }
      if (postfix != null) {
         builder.append(postfix);
      }
      return builder.toString();
   }
}
