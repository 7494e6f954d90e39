// Stand-in for the Flutter engine's interface (the engine can't be had here): the handler of a method channel.
package unnamed;

public interface CallHandler {
   void onMethodCall(ChannelCall call, MethodResult result);
}
