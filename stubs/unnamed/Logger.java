// Stand-in for the camera library's logger (the library can't be had here): it writes to android.util.Log.
package unnamed;

import android.util.Log;

public final class Logger {
   public static void debug(String tag, String message) {
      Log.d(tag, message);
   }
}
