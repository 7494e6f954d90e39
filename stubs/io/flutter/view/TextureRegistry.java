// Stand-in for the Flutter engine's texture registry (the engine can't be had here): the members the app calls.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {

    SurfaceProducer createSurfaceProducer();

    /** A texture that Flutter shows, drawn through its Surface. */
    interface SurfaceProducer {
        long id();

        Surface getSurface();

        void setSize(int width, int height);

        void release();
    }
}
