// Stand-in for the Flutter engine's interface (the engine can't be had here): the handler of a key event's answer.
package unnamed;

public interface ResponseHandler {
   void onResponse(boolean handled);
}
