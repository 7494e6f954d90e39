// Stand-in for the camera library's capture failure (the library can't be had here).
package unnamed;

public final class CaptureException extends Exception {
   public final int code;

   public CaptureException(int code, String message, Throwable cause) {
      super(message, cause);
      this.code = code;
   }
}
