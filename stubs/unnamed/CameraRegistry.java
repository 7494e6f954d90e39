// Stand-in for the camera library's camera repository (the library can't be had here).
package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CameraRegistry {
   public final Object lock = new Object();
   public final Map cameras = new LinkedHashMap();
   public final Set releasingCameras = new HashSet();
   public AsyncResult deinitFuture;
   public Completer deinitCompleter;
}
