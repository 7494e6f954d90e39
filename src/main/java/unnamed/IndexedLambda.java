/*
 * Serves as the one-shot callback that PlayerSession calls, turning its Outcome into a
 * MethodResult answer.
 */
package unnamed;

/**
 * Kind 2 answers a video open with the player's Outcome: its value, or error "native" for a Failure. Only the first
 * Outcome is answered; the flag drops any later one.
 */
public final class IndexedLambda {
   public final Object activity;
   public final ResultFlag replied;
   public final MethodResult result;
   public final int kind;

   public IndexedLambda(Object activity, ResultFlag replied, MethodResult result, int kind) {
      this.activity = activity;
      this.replied = replied;
      this.result = result;
      this.kind = kind;
   }

   public Object invoke(Object outcome) {
      // The player can report more than once, for example an error after preparing. The shared
      // flag makes every call after the first return without touching result.
      if (replied.answered) {
         return null;
      }
      replied.answered = true;
      Object value = ((Outcome) outcome).value;
      // The Failure type marks an error, not a null value, so a success map passes through
      // unchanged. A null exception message yields an error with a null message.
      if (value instanceof Failure) {
         result.error("native", ((Failure) value).exception.getMessage(), null);
      } else {
         result.success(value);
      }
      return null;
   }
}
