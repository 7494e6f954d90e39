// Stand-in for the camera library's camera (the library can't be had here): releasing it finishes its future.
package unnamed;

public final class CameraHandle {
   public final AsyncResult released = new AsyncResult();

   public AsyncResult release() {
      released.future.complete(null);
      return released;
   }
}
