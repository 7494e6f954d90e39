// Stand-in for the coroutines library's disposable handle (the library can't be had here).
package unnamed;

public interface Disposable {
   void dispose();
}
