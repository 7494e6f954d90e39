// Stand-in for the Flutter engine's host activity (the engine can't be had here): it makes the engine when created
// and hands it to configureFlutterEngine, as the real one does before the Dart screens run.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterHostActivity extends Activity {
   /** The engine's holder; its field b is the engine. */
   public EngineHolder b;

   public static final class EngineHolder {
      public final RenderEngine b = new RenderEngine();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.b = new EngineHolder();
      configureFlutterEngine(this.b.b);
   }

   public void configureFlutterEngine(RenderEngine engine) {
   }
}
