// Stand-in for the coroutines library's cancellable continuation (the library can't be had here): it keeps the
// value it was resumed with.
package unnamed;

public final class CancellableTask {
   public boolean resumed;
   public Object value;

   public void resume(Object value) {
      // A second resume overwrites the value here, whereas the coroutines library's continuation
      // throws when resumed twice.
      this.resumed = true;
      this.value = value;
   }
}
