// Stand-in for the Flutter engine's method call and message reply (the engine can't be had here): a method name
// with its arguments, and the reply given to it, kept for whoever plays Dart.
package unnamed;

import java.util.Map;

public final class ChannelCall {
   public final String method;
   public final Object arguments;
   public Object reply;

   public ChannelCall(String method, Object arguments) {
      this.method = method;
      this.arguments = arguments;
   }

   public Object argument(String key) {
      return arguments == null ? null : ((Map) arguments).get(key);
   }

   public void reply(Object value) {
      this.reply = value;
   }
}
