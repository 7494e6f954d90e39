/*
 * Concatenates four values by string conversion, writing "null" for any null value.
 */
package unnamed;

public final class Strings {
   public static String concat(Object a, Object b, Object c, Object d) {
      return String.valueOf(a) + b + c + d;
   }
}
