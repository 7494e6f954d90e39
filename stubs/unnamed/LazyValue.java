// Stand-in for the language runtime's lazy value (the library can't be had here): made on first use.
package unnamed;

import java.util.function.Supplier;

public final class LazyValue {
   private final Supplier initializer;
   private Object value;
   private boolean initialized;

   public LazyValue(Supplier initializer) {
      this.initializer = initializer;
   }

   public synchronized boolean isInitialized() {
      return initialized;
   }

   public synchronized Object getValue() {
      if (!initialized) {
         value = initializer.get();
         initialized = true;
      }
      return value;
   }
}
