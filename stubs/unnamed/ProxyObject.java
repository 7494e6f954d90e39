// Stand-in for an instance that the generated channel glue makes for Dart (the library can't be had here).
package unnamed;

public final class ProxyObject {
   public final ProxyApi api;

   public ProxyObject(ProxyApi api) {
      this.api = api;
   }
}
