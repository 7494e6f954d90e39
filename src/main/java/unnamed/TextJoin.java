/*
 * Wraps a value's string form between prefix and suffix, with nulls printed as "null".
 */
package unnamed;

public final class TextJoin {
   public static String around(Object value, String prefix, String suffix) {
      return prefix + value + suffix;
   }
}
