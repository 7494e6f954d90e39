// Stand-in for the Flutter engine's interface (the engine can't be had here): the handler of a reply from Dart.
package unnamed;

public interface ReplyHandler {
   void onResult(Object reply);
}
