/*
 * Stands for "no value" with one shared instance; the private constructor keeps it single.
 */
package unnamed;

/** The value of a call that answers nothing. */
public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   private UnitValue() {
   }
}
