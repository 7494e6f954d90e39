// Stand-in for the camera library's rotation provider (the library can't be had here): it turns the device's
// orientation into a quarter-turn rotation.
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public final class RotationProvider {
   public final Object lock = new Object();
   public final OrientationEventListener orientationListener;
   public final List listeners = new ArrayList();
   public int rotation = -1;

   public RotationProvider(Context context) {
      this.orientationListener = new Orientation(context, this);
   }

   static final class Orientation extends OrientationEventListener {
      private final RotationProvider provider;

      Orientation(Context context, RotationProvider provider) {
         super(context);
         this.provider = provider;
      }

      @Override
      public void onOrientationChanged(int degrees) {
         if (degrees == ORIENTATION_UNKNOWN) {
            return;
         }
         synchronized (provider.lock) {
            // The listeners in the list are never called here, whereas the camera library's
            // provider tells them of each change of rotation.
            provider.rotation = ((degrees + 45) / 90) % 4;
         }
      }
   }
}
