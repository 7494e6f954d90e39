// Stand-in for the Flutter engine's host activity (the engine can't be had here): it makes the engine when created
// and hands it to configureFlutterEngine, as the real one does before the Dart screens run.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterHostActivity extends Activity {
   public EngineHolder engineHolder;

   public static final class EngineHolder {
      public final RenderEngine engine = new RenderEngine();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.engineHolder = new EngineHolder();
      configureFlutterEngine(this.engineHolder.engine);
   }

   /**
    * The body is empty here, whereas Flutter's activity registers the generated plugins in this
    * method.
    */
   public void configureFlutterEngine(RenderEngine engine) {
   }
}
