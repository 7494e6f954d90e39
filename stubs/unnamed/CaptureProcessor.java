// Stand-in for the camera library's capture node (the library can't be had here): it keeps the images and the
// failures it is handed.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CaptureProcessor {
   public PendingRequest currentRequest;
   public final List acquired = new ArrayList();
   public final List failures = new ArrayList();

   public void onImageAcquired(ImageFrame image) {
      acquired.add(image);
   }

   public void onRequestFailed(RequestError error) {
      failures.add(error);
   }
}
