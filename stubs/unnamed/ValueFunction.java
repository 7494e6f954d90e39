// Stand-in for the futures library's value function (the library can't be had here).
package unnamed;

public interface ValueFunction {
   Object convert(Object value);
}
