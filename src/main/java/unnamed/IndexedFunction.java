/*
 * Turns a job's completion callback into the Completer held in target. A null cause completes it
 * with null. Any other cause must be a Throwable and fails it. invoke always returns null.
 */
package unnamed;

/** Kind 1: a job finished; the completer completes, or fails with the cause the job failed with. */
public final class IndexedFunction {
   public final int kind;
   public final Object target;

   public IndexedFunction(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public Object invoke(Object cause) {
      Completer completer = (Completer) target;
      if (cause == null) {
         completer.set(null);
      } else {
         completer.setException((Throwable) cause);
      }
      return null;
   }
}
