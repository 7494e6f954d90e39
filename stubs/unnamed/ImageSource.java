// Stand-in for the camera library's image reader (the library can't be had here): it hands out its latest image once.
package unnamed;

public final class ImageSource {
   public ImageFrame latest;

   public ImageFrame acquireLatestImage() {
      ImageFrame image = latest;
      latest = null;
      return image;
   }
}
