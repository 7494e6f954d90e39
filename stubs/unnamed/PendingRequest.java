// Stand-in for the camera library's capture request (the library can't be had here).
package unnamed;

public final class PendingRequest {
   public final int id;

   public PendingRequest(int id) {
      this.id = id;
   }
}
