// Stand-in for the futures library's already-finished future (the library can't be had here).
package unnamed;

public final class ImmediateFuture extends AsyncResult {
   public static final AsyncResult EMPTY = new ImmediateFuture();

   private ImmediateFuture() {
      future.complete(null);
   }
}
