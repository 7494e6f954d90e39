// Stand-in for the generated channel glue's mapping of an identifier (the library can't be had here).
package unnamed;

public interface LongMapper {
   Object map(Long value);
}
