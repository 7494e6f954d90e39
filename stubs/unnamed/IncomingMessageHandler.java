// Stand-in for the Flutter engine's interface (the engine can't be had here): the handler of a message from Dart.
package unnamed;

public interface IncomingMessageHandler {
   void onMessage(Object message, ChannelCall reply);
}
