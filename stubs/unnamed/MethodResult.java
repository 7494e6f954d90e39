// Stand-in for the Flutter engine's method-call result (the engine can't be had here): it keeps the answer it is
// given, and how many it was given, for whoever plays Dart.
package unnamed;

public class MethodResult {
   public int answers;
   public Object value;
   public String errorCode;
   public String errorMessage;
   public boolean unimplemented;

   public void success(Object value) {
      this.answers++;
      this.value = value;
   }

   public void error(String code, String message, Object details) {
      this.answers++;
      // details is dropped here, whereas Flutter passes it on to Dart with the error.
      this.errorCode = code;
      this.errorMessage = message;
   }

   public void notImplemented() {
      this.answers++;
      this.unimplemented = true;
   }
}
