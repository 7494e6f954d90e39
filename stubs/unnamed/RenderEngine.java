// Stand-in for the Flutter engine (it can't be had here): it holds the renderer that video textures come from.
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class RenderEngine {
   public final FlutterRenderer renderer = new FlutterRenderer();
}
