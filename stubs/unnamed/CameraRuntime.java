// Stand-in for the camera library's runtime (the library can't be had here).
package unnamed;

import java.util.concurrent.Executor;

public final class CameraRuntime {
   public final AsyncResult pendingInit = new AsyncResult();
   public final LazyValue rotationProvider;
   public final CameraRegistry cameraRegistry = new CameraRegistry();
   public final Executor executor;

   public CameraRuntime(LazyValue rotationProvider, Executor executor) {
      this.rotationProvider = rotationProvider;
      this.executor = executor;
   }
}
