package unnamed;

import java.util.Map;

public final class TypeChecks {
   /** The value as a map that may be changed; a ClassCastException for anything else. */
   public static Map asMutableMap(Object value) {
      return (Map) value;
   }
}
