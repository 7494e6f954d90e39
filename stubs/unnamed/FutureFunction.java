// Stand-in for the futures library's function that answers a future (the library can't be had here).
package unnamed;

public interface FutureFunction {
   AsyncResult apply(Object value);
}
