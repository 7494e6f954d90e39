// Stand-in for the generated channel glue's error (the library can't be had here).
package unnamed;

public final class ChannelError extends Throwable {
   public final String code;
   public final String message;
   public final Object details;

   public ChannelError(String code, String message, Object details) {
      super(message);
      this.code = code;
      this.message = message;
      this.details = details;
   }
}
