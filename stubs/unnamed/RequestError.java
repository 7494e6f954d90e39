// Stand-in for the camera library's failed request (the library can't be had here).
package unnamed;

public final class RequestError {
   public final int requestId;
   public final CaptureException exception;

   public RequestError(int requestId, CaptureException exception) {
      this.requestId = requestId;
      this.exception = exception;
   }
}
