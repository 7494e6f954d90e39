// Stand-in for the camera library's forwarding image reader (the library can't be had here): it counts images and
// hands each reader on to its listener.
package unnamed;

public final class ForwardingImageReader {
   public final Object lock = new Object();
   public int imageCount;
   public final ImageAvailableListener listener;

   public ForwardingImageReader(ImageAvailableListener listener) {
      this.listener = listener;
   }

   public void dispatchImage(ImageSource source) {
      listener.onImageAvailable(source);
   }
}
