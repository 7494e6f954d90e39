/*
 * Splits and blank-checks CharSequences by scanning characters directly, without regular
 * expressions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TextOps {
   /** The parts between any of the delimiters, empty parts kept. */
   public static List split(CharSequence text, char[] delimiters) {
      ArrayList parts = new ArrayList();
      int start = 0;
      // Splitting "a,,b," on ',' gives "a", "", "b", "". Empty text gives one empty part.
      for (int i = 0; i < text.length(); i++) {
         for (char delimiter : delimiters) {
            if (text.charAt(i) == delimiter) {
               parts.add(text.subSequence(start, i).toString());
               start = i + 1;
               // The first matching delimiter ends the part, and the remaining delimiters are not
               // checked for this character.
               break;
            }
         }
      }
      parts.add(text.subSequence(start, text.length()).toString());
      return parts;
   }

   /**
    * Empty text counts as blank. Character.isWhitespace decides the rest, so a non-breaking space
    * is not treated as whitespace.
    */
   public static boolean isBlank(CharSequence text) {
      for (int i = 0; i < text.length(); i++) {
         if (!Character.isWhitespace(text.charAt(i))) {
            return false;
         }
      }
      return true;
   }
}
