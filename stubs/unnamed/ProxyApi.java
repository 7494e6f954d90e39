// Stand-in for the generated channel glue's proxy API (the library can't be had here): its registrar's instance
// manager maps identifiers to instances and refuses an identifier in use.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ProxyApi {
   public final Registrar registrar = new Registrar();

   public static final class Registrar {
      public final InstanceManager instanceManager = new InstanceManager();
   }

   public static final class InstanceManager {
      public final Map instances = new HashMap();

      public synchronized void addInstance(long identifier, Object instance) {
         if (instances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier already in use: " + identifier);
         }
         instances.put(identifier, instance);
      }
   }
}
