// Stand-in for the Flutter engine's method channel (the engine can't be had here). Dart's calls reach the handler
// set on it; what the app sends to Dart is kept in sent, so whoever plays Dart can read it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PlatformHandle {
   public final RenderEngine engine;
   public final String name;
   public CallHandler handler;
   /** Every call sent to Dart, in order, as a ChannelCall. */
   public final List sent = new ArrayList();

   public PlatformHandle(RenderEngine engine, String name) {
      this.engine = engine;
      this.name = name;
   }

   public void setHandler(CallHandler handler) {
      this.handler = handler;
   }

   public void send(String method, Object arguments, MethodResult callback) {
      // callback is never answered here, whereas Flutter's channel calls it with Dart's reply.
      sent.add(new ChannelCall(method, arguments));
   }
}
