// Stand-in for the Flutter engine's renderer (the engine can't be had here): a texture registry whose ids count up
// and whose producers draw on a Surface made from a SurfaceTexture.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

public final class FlutterRenderer implements TextureRegistry {

    private long nextId = 0;

    @Override
    public SurfaceProducer createSurfaceProducer() {
        return new Producer(nextId++);
    }

    static final class Producer implements SurfaceProducer {
        private final long id;
        private final SurfaceTexture texture = new SurfaceTexture(false);
        private final Surface surface = new Surface(texture);

        Producer(long id) {
            this.id = id;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void setSize(int width, int height) {
            texture.setDefaultBufferSize(width, height);
        }

        @Override
        public void release() {
            // Only the Surface and SurfaceTexture are freed here, whereas Flutter's producer also
            // unregisters its texture from the engine.
            surface.release();
            texture.release();
        }
    }
}
