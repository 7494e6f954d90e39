// Stand-in for the futures library's adapter (the library can't be had here): it makes a future and hands its
// completer to the resolver.
package unnamed;

public final class FutureAdapter {
   public static AsyncResult getFuture(CompleterResolver resolver) {
      AsyncResult result = new AsyncResult();
      resolver.onComplete(new Completer(result));
      return result;
   }
}
