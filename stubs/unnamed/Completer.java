// Stand-in for the futures library's completer (the library can't be had here): it finishes its future.
package unnamed;

public final class Completer {
   public final AsyncResult result;

   public Completer(AsyncResult result) {
      this.result = result;
   }

   public boolean set(Object value) {
      return result.future.complete(value);
   }

   public boolean setException(Throwable failure) {
      return result.future.completeExceptionally(failure);
   }
}
