// Stand-in for the camera library's image listener (the library can't be had here).
package unnamed;

public interface ImageAvailableListener {
   void onImageAvailable(ImageSource reader);
}
