// Stand-in for the generated channel glue's strong reference (the library can't be had here).
package unnamed;

public final class StrongReference {
   public final long identifier;

   public StrongReference(long identifier) {
      this.identifier = identifier;
   }
}
