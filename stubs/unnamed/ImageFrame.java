// Stand-in for the camera library's image (the library can't be had here).
package unnamed;

public final class ImageFrame {
}
