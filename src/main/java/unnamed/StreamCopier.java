/*
 * Copies every remaining byte with InputStream.transferTo and returns the count. Neither stream is
 * closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {
   public static long copy(InputStream in, OutputStream out) throws IOException {
      return in.transferTo(out);
   }
}
